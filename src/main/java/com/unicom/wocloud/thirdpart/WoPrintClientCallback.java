/*
 * Bridges a digital-print component's client callbacks to this app's screens: it opens the album
 * picker for image selection, shows upload progress in a dialog, and turns a print order into the
 * payment screen's parameters. setUploadProcess drives displayProgressDialog, which keeps one
 * dialog per context in the two fields below, so progress calls for the same context reuse it
 * until a hide call clears it.
 */
package com.unicom.wocloud.thirdpart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evberia.wocloud.R;
import com.evberia.wocloud.wxapi.PaySelectActivity;
import com.brivara.digitalprint.interfaces.OnClientListener;
import com.google.gson.Gson;
import com.unicom.wocloud.activity.ServerAlbumsActivity;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.SerializableMap;
import com.unicom.wocloud.utils.SerializableMapObject;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class WoPrintClientCallback implements OnClientListener
{
	private WoCloudProgressBarDialog mProgressDialog;
	private Context mContext;
	
	@Override
	public void setImageRatioInfo(float scalx, float scaly)
	{
		/**
		 * 获取图片框的比例
		 */
	}

	/**
	 * 获取选择图片的界面
	 * 
	 * @param width
	 *             图片宽度
	 *             
	 * @param height
	 *            图片高度

	 * @param maxCount
	 *            最大选择图片数
	 *            
	 * @param minCount
	 *            最少选择图片数
	 *             
	 * @param bUpload
	 *            是否上传图片
	 *            
	 * @param productType
	 *            产品类型
	 */
	@Override
	public void getSelectImageView(Context context,String width, String height,int maxCount, int minCount, Map<Object, Object> mapImgPath, boolean bUpload, String productType) {
		// Width and height must be decimal integer strings, or Integer.valueOf throws
		// NumberFormatException. The image map is wrapped in SerializableMapObject so it can
		// travel in the Bundle under "map".
		Intent intent = new Intent(context, ServerAlbumsActivity.class);
		intent.putExtra("minWidth", Integer.valueOf(width));
		intent.putExtra("minHeigth", Integer.valueOf(height));
		intent.putExtra("productType", productType);
		intent.putExtra("maxCount", maxCount);
		intent.putExtra("minCount", minCount);
		SerializableMapObject mMap = new SerializableMapObject();
		mMap.setMap(mapImgPath);// 将map数据添加到封装的myMap中
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", mMap);
		intent.putExtras(bundle);
		if (null != context) {
			context.startActivity(intent);	
		}
	}

	/**
	 * 图片上传进度
	 * 
	 * @param process
	 *             已经上传图片数
	 *             
	 * @param total
	 *             上传图片总数
	 */
	@Override
	public void setUploadProcess(Context context,String process, String total) {
		// process counts images already uploaded, so the label names the one in progress: process
		// "2" with total "5" shows 正在上传3/5, while process "5" with total "5" gives 6, which is
		// above total, so the dialog is hidden.
		int num = Integer.parseInt(process);
		num++;
		if (num <= Integer.parseInt(total)) {
			displayProgressDialog(context,true, "正在上传" + num + "/" + total);
		} else {
			displayProgressDialog(context,false, "");
		}
	}

	/**
	 * 支付界面
	 * 
	 * @param context
	 *           上下文
	 *           
	 * @param map
	 *          支付界面相关参数
	 */
	@Override
	public void payForPPTakeProduct(Context context,Map<Object, Object> map) {
		// TreeMap keeps keys sorted, so the JSON string and the serialized map list the fields in
		// the same alphabetical order.
		Map<String, Object> mapOrderPay = new TreeMap<String, Object>();
		// Joined in the order county, province, city, address, separated by "-"; a missing key
		// appears as "null".
		String address = map.get("county") + "-" + map.get("province") + "-" + map.get("city") + "-" + map.get("address");

		DecimalFormat df2 = new DecimalFormat("######0.00");
		// Amounts arrive in cents: total_pay "1250" becomes 12.5 and is formatted "12.50". A
		// missing total_pay, send_fee or ordertime throws NullPointerException from toString.
		Double dd = Double.valueOf(map.get("total_pay").toString())/100;
		String total = String.valueOf(df2.format(dd));  

		mapOrderPay.put("wo_userid", AppInitializer.getUserId());
		mapOrderPay.put("userid", AppInitializer.getUserId());
		mapOrderPay.put("ordernumber", map.get("print_no"));
		mapOrderPay.put("orderfee", total);

		DecimalFormat dfFee = new DecimalFormat("######0.00");
		Double dFee = Double.valueOf(map.get("send_fee").toString())/100;

		mapOrderPay.put("transfee", String.valueOf(dfFee.format(dFee)));
		mapOrderPay.put("address", address);
		mapOrderPay.put("count", map.get("total_num"));
		mapOrderPay.put("ordertime", getTimes(map.get("ordertime").toString()));
		mapOrderPay.put("orderstatus", "0");
		mapOrderPay.put("remarks", map.get("remarks"));
		mapOrderPay.put("coupons", map.get("coupons"));

		Intent intent = new Intent(context, PaySelectActivity.class);
		// The order goes out three ways: as JSON in product_info, as a serialized map in the
		// Bundle, and as the formatted total in "total".
		intent.putExtra("product_info", new Gson().toJson(mapOrderPay));

		SerializableMap myMap = new SerializableMap();
		myMap.setMap(mapOrderPay);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", myMap);
		intent.putExtras(bundle);

		intent.putExtra("total", total);
		context.startActivity(intent);
	}

	@Override
	public void loginToSystem(Context context) {
	}
	
	
	@Override
	public void logout(Context context, String strErr ) {
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and keeps the first 10 digits of the
	 * millisecond value, giving Unix seconds while that value has 13 digits. Returns null if
	 * parsing fails.
	 */
	private String getTimes(String time) {
		String trtime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			Date d = sdf.parse(time);
			// 转换成时间戳
			long l = d.getTime();
			trtime = String.valueOf(l).substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trtime;
	}
	
	public void displayProgressDialog(Context ctx, boolean bShow,String strMessage)
	{
		//判断context是否一致，不一致强制创建dialog；
		if(null == mContext || mContext != ctx )
		{
			mContext = ctx;
			mProgressDialog = null;
		}
			
		if(null == mProgressDialog)
		{			
			mProgressDialog = new WoCloudProgressBarDialog(ctx, R.style.wocloud_dialog,"");
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
		}
		
		// Hiding also clears the reference, so the next show builds a fresh dialog. Showing with
		// an empty message creates the dialog but does not display it.
		if (!bShow)
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			
			mProgressDialog = null;
		}
		else if (!TextUtils.isEmpty(strMessage))
		{
			mProgressDialog.setMessage(strMessage);
			mProgressDialog.show();
		}
    }
	
}
