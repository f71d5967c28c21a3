/*
 * Shows the details of a monthly subscription: its name, its monthly price, its pay time and a
 * masked phone number. The four values come from intent extras. If any of them is empty, all four
 * are fetched through VIPApi and the views are filled again. The stop button opens the unsubscribe
 * screen and closes this one. The history row opens the history screen. Both of these first
 * require a network connection, and resume and pause are reported to Umeng analytics.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.VIPApi;
import com.evberia.wocloud.android.lib.pojos.vip.GetConvergeInfoResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VIPPhoneInfo extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
	private Context mContext;
	private NetworkStatus networkStatus;
	// title
	private TextView mTitleTx;
	// body
	private TextView mMonPayTypeTx;
	private TextView mMonPayPriceTx;
	private TextView mMonPayDateTx;
	private TextView mMonPayPhoneTx;
	// bottom
	private LinearLayout mCancelLin;
	private LinearLayout mMonPayHisLin;
	private Button mMonPayStopBtn;
	/**
	 * These four strings are filled from the intent extras or from the server result, and setData
	 * renders only from them.
	 */
	private String mMonPayNameSelf;
	private String mMonPayDateSelf;
	private String mMonPayPhoneSelf;
	private String mMonPayMoneySelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_phone_info);
		mContext = this;
		networkStatus = new NetworkStatus(VIPPhoneInfo.this);
		mMonPayNameSelf = getIntent().getStringExtra("mMonPayNameSelf");
		mMonPayDateSelf = getIntent().getStringExtra("mMonPayDateSelf");
		mMonPayPhoneSelf = getIntent().getStringExtra("mMonPayPhoneSelf");
		mMonPayMoneySelf = getIntent().getStringExtra("mMonPayMoneySelf");
		// The views must be looked up before initData runs, because its callback calls setData.
		// initView also calls setData, so extras that were passed in are shown at once.
		initView();
		// If any one value is missing, all four are replaced with the server values.
		if (StringUtil.isNullOrEmpty(mMonPayNameSelf) || StringUtil.isNullOrEmpty(mMonPayDateSelf)
				|| StringUtil.isNullOrEmpty(mMonPayPhoneSelf) || StringUtil.isNullOrEmpty(mMonPayMoneySelf)) {
			initData();
		}

	}

	private void initView() {
		// title
		mTitleTx = (TextView) findViewById(R.id.head_title_text);
		// body
		mMonPayTypeTx = (TextView) findViewById(R.id.monthly_payment_type);
		mMonPayPriceTx = (TextView) findViewById(R.id.monthly_payment_price);
		mMonPayDateTx = (TextView) findViewById(R.id.mon_pay_info_date);
		mMonPayPhoneTx = (TextView) findViewById(R.id.mon_pay_info_phone);
		// bottom
		mCancelLin = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
		mMonPayHisLin = (LinearLayout) findViewById(R.id.monthly_payment_his);
		mMonPayStopBtn = (Button) findViewById(R.id.monthly_payment_stop_pay);
		mMonPayStopBtn.setOnClickListener(this);
		mMonPayHisLin.setOnClickListener(this);
		mCancelLin.setOnClickListener(this);
		setData();

	}

	private void setData() {
		// values not passed in yet are loaded later by initData
		if (StringUtil.isNullOrEmpty(mMonPayDateSelf) || StringUtil.isNullOrEmpty(mMonPayPhoneSelf)) {
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		// The pay time is read as seconds since the epoch and scaled to milliseconds; for example
		// "1500000000" becomes 1500000000000 ms. A non-numeric value makes parseLong throw
		// NumberFormatException.
		String time = sdf.format(new Date(Long.parseLong(mMonPayDateSelf) * 1000));
		mMonPayTypeTx.setText(mMonPayNameSelf);
		mMonPayPriceTx.setText("￥" + mMonPayMoneySelf + "/月");
		mMonPayDateTx.setText(time);
		// Characters 3 to 6 are replaced by stars, so "13812345678" becomes "138****5678". This
		// needs at least 7 characters, or substring throws.
		String mobile = mMonPayPhoneSelf.substring(0, 3) + "****" + mMonPayPhoneSelf.substring(7);
		mMonPayPhoneTx.setText(mobile);
		mTitleTx.setText("包月详情");
	}
	private void initData() {
		// On success, all four fields are overwritten and the views are filled. On error nothing
		// happens, so the views keep their layout defaults.
		VIPApi.getInstance().getConvergeInfo(new VIPApi.GetConvergeInfoLinstener() {
			@Override
			public void onSuccess(GetConvergeInfoResult result) {
				mMonPayNameSelf = result.getSubject();
				mMonPayDateSelf = result.getPaytime();
				mMonPayPhoneSelf = result.getMobile();
				mMonPayMoneySelf = result.getA_fee();
				setData();

			}

			@Override
			public void onError(int errcode, String errmsg) {

			}
		});

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			break;
		case R.id.monthly_payment_stop_pay:
			// 终止包月流程
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
				break;
			}
			Intent intent = new Intent(VIPPhoneInfo.this, VIPUnsubscribeActivity.class);
			// The full, unmasked number is passed on. This screen is then finished, so Back skips
			// it.
			intent.putExtra("unsubscribe_phone", mMonPayPhoneSelf);
			startActivity(intent);
			finish();
			break;
		case R.id.monthly_payment_his:
			// 包月详单
			if (!networkStatus.isConnected()) {
				WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
				break;
			}
			Intent intentHis = new Intent(VIPPhoneInfo.this, VIPPhoneHistoryActivity.class);
			startActivity(intentHis);
			break;
		default:
			break;
		}
	}

	// 统计
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session timing relies on this call being paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
