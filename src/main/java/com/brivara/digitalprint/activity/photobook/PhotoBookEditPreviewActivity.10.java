package com.brivara.digitalprint.activity.photobook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.utils.SeralizableMap;
import com.brivara.digitalprint.view.PageWidget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookEditPreviewActivity extends BaseActivity implements
		View.OnClickListener {
	private int intentToDelete = 7;
	private PageWidget pageWidget;

	public static String pageItemMsg = null;
	public static Map<String, String> tempInfoMap = new HashMap<String, String>();
	public static String groupId = null;
	public static int position,pageNum;
	private int INTENT_CHANGE_LAYOUT=8;
	public static String totalMsg = null;
	public static ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<PhotoBookProductInfoBean>();
	private ImageView image_zoom_add,image_add_blue_center,image_add_green_center;
	private ImageView image_add_gray_center,image_add_gray_left,image_add_gray_right;
	private ImageView image_add_green, image_add_blue;
	private RelativeLayout rel_add_image_center;
	public static Map<Integer,ArrayList<String>>pic_uri_map = new HashMap<Integer, ArrayList<String>>();
	
	private LinearLayout pb_item_page_add_image = null; 
	
	private boolean isfinish = false;
	
	private Bitmap getCropUserImage(Bitmap bitmap, ImageCropInfoBean imageCropInfoBean) {
		Bitmap targetBitmap = null;
		if (bitmap != null) {
			// Rotation happens before cropping, so the crop fractions refer to the rotated image's
			// width and height.
			if (imageCropInfoBean.getRotateAngle() != 0) {
				Matrix mMatrix = new Matrix();
				mMatrix.postRotate(imageCropInfoBean.getRotateAngle(),
						bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), mMatrix, true);

			}
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			// Crop fields are fractions of the bitmap size; e.g. left 0.25 on a 400 px width
			// starts at x = 100. The rectangle must stay inside the bitmap or createBitmap throws
			// IllegalArgumentException.
			int x = (int) (bitmapWidth * imageCropInfoBean.getLeft());
			int y = (int) (bitmapHeight * imageCropInfoBean.getTop());

			int cropW = (int) (bitmapWidth * imageCropInfoBean.getWidth());
			int cropH = (int) (bitmapHeight * imageCropInfoBean.getHeight());

			targetBitmap = Bitmap.createBitmap(bitmap, x, y, cropW, cropH);
		}

		return targetBitmap;

	}
	
	private Bitmap decodePanoramaBitmapForFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions so the sample size can be chosen before
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		final int minSideLength = 300;

		int h = opts.outHeight;
		int w = opts.outWidth;
		
		int inSampleSize = 1;
		int shortLength = h;
		
		
		if (h <= w) {
			shortLength = h;
		} else {
			shortLength = w;
		}

		if (shortLength > minSideLength) {
			// inSampleSize is the short side divided by 180, truncated, applied only above 300 px;
			// e.g. a 1200x800 image gives 800/180 = 4, decoding at 300x200. The decoder may round
			// it down to a power of two.
			float scale = shortLength / 180f;
			inSampleSize = (int) scale;
		}
		
		Log.e("inSampleSize", "inSampleSize:  " + inSampleSize);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSampleSize; // 缩放的比例，缩放后的bitmap的大小为outWidth/options.inSampleSize，
											// outHeight/options.inSampleSize。
		return BitmapFactory.decodeFile(path, opts);
	}
	
	private Bitmap getBitmap(String pathString) // 把图片按比例缩放到宽度200
	{
		Bitmap bitmap = null;
		File file = new File(pathString);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(pathString);
		}

		// If the file does not exist, bitmap is still null and this line throws
		// NullPointerException.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 200;

		// The same factor is used on both axes to keep the aspect ratio; e.g. 800x600 becomes
		// 200x150.
		float scaleWidth = ((float) newWidth) / width;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);

		Bitmap reBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);// 产生reSize后的Bitmap对象
		BitmapDrawable bd = new BitmapDrawable(reBitmap);
		return  bd.getBitmap();
	}
	
	public void changeBackGround() {
		// The result comes back to onActivityResult under request code INTENT_CHANGE_LAYOUT (8).
		Intent intent =new Intent(PhotoBookEditPreviewActivity.this, PhotoBookChangeLayoutActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("totalMsg", totalMsg);
		intent.putExtra("pageItemMsg", pageItemMsg);
		intent.putExtra("groupId", groupId);
		startActivityForResult(intent,INTENT_CHANGE_LAYOUT);
	}
	
	public void turnToDeletePicAct() {
		// Back and delete stay blocked until isfinish is set; until then the page data may not be
		// ready.
		if (!isfinish){
			return;
		}
		// Position -1 and the spread at pageNum / 2 have no photo slots, so the delete screen is
		// never opened for them.
		if (position == -1 || position == pageNum / 2) {
			return ;
		}
		JSONObject jsonObject = new JSONObject(tempInfoMap);
		Intent takePictureIntent = new Intent();
		takePictureIntent.setClass(PhotoBookEditPreviewActivity.this,
				PhotoBookDeletePicActivity.class);
		Bundle bundle = new Bundle();
		SeralizableMap tmpmap = new SeralizableMap();
		tmpmap.setMap(pic_uri_map);
		bundle.putBoolean("issimple", false);
		bundle.putInt("position", position);
		bundle.putString("pageItemMsg", pageItemMsg);
		// pic_uri_map is wrapped in SeralizableMap so it can be put in the Bundle as a
		// Serializable.
		bundle.putSerializable("pic_uri_map", tmpmap);
		bundle.putString("tempInfoMap", jsonObject.toString());
		bundle.putString("groupId", groupId);

		takePictureIntent.putExtras(bundle);
		startActivityForResult(takePictureIntent, intentToDelete);
	}
	
	public byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
	return baos.toByteArray();
    }
	
	public void addPic() {
		if (pageWidget.getIsEnlarge()) {
			if (position == -1 || position == pageNum / 2) {
				return ;
			}
			rel_add_image_center.setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = new JSONArray(totalMsg);
				// Beans are appended to the static listTotal on every call and never cleared, so
				// the list grows; only element 0 is read below, which stays the first parsed
				// product.
				for (int i = 0; i < jsonArray.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(jsonArray.getJSONObject(i));
					listTotal.add(pbpInfoBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (pageWidget.getIsLeft()) {
				// Spread position p holds pages 2p (left) and 2p+1 (right) in pic_uri_map, e.g.
				// position 3 maps to keys 6 and 7. A missing key throws NullPointerException here.
				int showNumLeft = pic_uri_map.get(position * 2).size();
				// When the page already shows as many photos as the product's image count, the add
				// button is greyed out. getImgNum must parse as an int or NumberFormatException is
				// thrown.
				int imgNumLeft = Integer.parseInt(listTotal.get(0).getImgNum());
				if (showNumLeft == imgNumLeft) {
					image_add_green_center.setVisibility(View.GONE);
					image_add_blue_center.setVisibility(View.GONE);
					image_add_gray_center.setVisibility(View.VISIBLE);
				} else {
					image_add_green_center.setVisibility(View.VISIBLE);
					image_add_blue_center.setVisibility(View.GONE);
					image_add_gray_center.setVisibility(View.GONE);
				}
				
			} else {
				// In zoomed mode only the visible page is checked: left uses the green button,
				// right the blue one.
				int showNumLeft = pic_uri_map.get(position * 2 +1).size();
				int imgNumLeft = Integer.parseInt(listTotal.get(0).getImgNum());
				if (showNumLeft == imgNumLeft) {
					image_add_green_center.setVisibility(View.GONE);
					image_add_blue_center.setVisibility(View.GONE);
					image_add_gray_center.setVisibility(View.VISIBLE);
				} else {
					image_add_green_center.setVisibility(View.GONE);
					image_add_blue_center.setVisibility(View.VISIBLE);
					image_add_gray_center.setVisibility(View.GONE);
				}
			}
		} else {
			// In the two-page view both halves get their own add button state, green for left and
			// blue for right.
			if (position == -1 || position == pageNum / 2) {
				return ;
			}
			pb_item_page_add_image.setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = new JSONArray(totalMsg);
				for (int i = 0; i < jsonArray.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(jsonArray.getJSONObject(i));
					listTotal.add(pbpInfoBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int showNumLeft = pic_uri_map.get(position * 2).size();
			int imgNumLeft = Integer.parseInt(listTotal.get(0).getImgNum());
			if (showNumLeft == imgNumLeft) {
				image_add_green.setVisibility(View.GONE);
				image_add_gray_left.setVisibility(View.VISIBLE);
			} else {
				image_add_green.setVisibility(View.VISIBLE);
				image_add_gray_left.setVisibility(View.GONE);
			}
			int showNumRight = pic_uri_map.get(position * 2 +1).size();
			int imgNumRight = Integer.parseInt(listTotal.get(0).getImgNum());
			if (showNumRight == imgNumRight) {
				image_add_blue.setVisibility(View.GONE);
				image_add_gray_right.setVisibility(View.VISIBLE);
			} else {
				image_add_blue.setVisibility(View.VISIBLE);
				image_add_gray_right.setVisibility(View.GONE);
			}
			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; the activity closes only once isfinish is true.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (isfinish){
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setImage(int position) {
		// Odd positions show the zoom-reduce icon, even ones the zoom-add icon.
		if (position % 2 == 1) {
			image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_reduce);
		} else {
			image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_add);
		}
	}
}
