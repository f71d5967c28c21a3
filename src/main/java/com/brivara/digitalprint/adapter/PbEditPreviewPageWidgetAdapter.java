/*
 * Supplies the views of a photo-book edit preview, one spread per item, filling one inflated
 * layout that has seven image slots per page plus a background, a colour and shadows. getView
 * reuses views through ViewHolder and hands each position to setViewContent, which tags the slots,
 * publishes them in the static all_image_view_map and renders position -1 as the cover, 0 to
 * count-1 as two-page spreads, and count as the closing page. Each page's layout comes from
 * template JSON in tempInfoMap, keyed by a group id plus an image count, and template coordinates
 * are scaled to half the usable screen width. The very first rendering uses a simpler path than
 * later ones, chosen by getViewNum. Page kind and slot clicks are reported to the owning screen
 * only as uiHandler messages.
 */
package com.brivara.digitalprint.adapter;

import static com.brivara.digitalprint.activity.photobook.PhotoBookEditPreviewActivity.realProportion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.photobook.PhotoBookCoverActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookEditPreviewActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item p is the spread of page 2p on the left and page 2p+1 on the right; pic_uri_map,
 * group_id_map and change_bitMap_map are all indexed by page, while colorGroupList is indexed by
 * spread.
 */
public class PbEditPreviewPageWidgetAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Key 0 holds the top (left-page) slot list and key 1 the bottom (right-page) list. These are
	 * the same list objects this adapter clears and refills on every render, so the map always
	 * shows the slots of the view rendered last; being static, it is shared by every instance.
	 */
	public static Map<Integer, List<ImageView>> all_image_view_map = new HashMap<Integer, List<ImageView>>();
	/**
	 * Page index to that page's image paths; the list size picks the template and how many of the
	 * seven slots are shown.
	 */
	private Map<Integer, ArrayList<String>> pic_uri_map;
	private List<String> images;
	private boolean isEnlarge;
	private String pageItemMsg;
	private String totalMsg;
	private List<Integer> pageItemImgNum;
	/**
	 * Template JSON strings with "backgroundimg" and "userimgs" fields, keyed by a group id
	 * concatenated with an image count.
	 */
	private Map<String, String> tempInfoMap = new HashMap<String, String>();
	/**
	 * Grows by one per placed image on the first render, and afterwards by one per spread that
	 * differs from the one rendered just before.
	 */
	private int start_image = 0;
	/**
	 * Starts at -2, a value no rendered position takes, so the first spread rendered on a later
	 * pass is always counted.
	 */
	private int postion = -2;
	private ArrayList<PhotoBookProductInfoBean> productInfoList = new ArrayList<PhotoBookProductInfoBean>();
	private ArrayList<String> colorGroupList;
	private int count;
	private LayoutInflater inflater;
	private Handler uiHandler;
	private String groupId = null;
	private RelativeLayout leftLayout, rightLayout;
	private SeekBar seekbar;
	private List<ImageView> topImaageList = new ArrayList<ImageView>();
	private List<ImageView> bottomImageList = new ArrayList<ImageView>();
	public List<String> colorListTotal;
	/**
	 * Counts setViewContent calls; zero selects the first-render path.
	 */
	private int getViewNum = 0;
	private float x = 0, y = 0;
	private boolean isLeft = true;
	private boolean isChangePage = true;
	// ***************** 获取是否是左边 **********************//
	public boolean getisLeft()
	{
		return isLeft;
	}
	public void setLeft(boolean flag)
	{
		// Stores the flag that getisLeft returns; isEnlarge has no effect on the stored value.
		if ((flag == true && isEnlarge == true) || flag == false) {
		}
		isLeft = flag;
	}
	public void setIsEnlarge(boolean flag)
	{
		isEnlarge = flag;
	}
	/**
	 * @param pageNum
	 *            总页面数
	 * @param images
	 *            每页的详细信息
	 * @param pageItemImgNum
	 *            每面的图片信息
	 * @param pageItemMsg
	 *            封面加上每页的详细信息
	 * @param tempMap
	 *            每页图片的编号
	 * @param groupId
	 *            封面的groupid
	 * @param context
	 *            context
	 * @param totalMsg
	 *            存储点完页码后头尾的信息
	 */
	public PbEditPreviewPageWidgetAdapter(int pageNum, List<String> images, List<Integer> pageItemImgNum,
			String pageItemMsg, Map<String, String> tempMap, String groupId, Context context, String totalMsg,
			ArrayList<String> colorGroupList, Map<Integer, ArrayList<String>> pic_uri_map, SeekBar seekbar,
			List<String> colorListTotal, boolean isEnlarge, Handler handler,boolean isChangePage) {

		// The lists and maps are kept by reference, so changes the caller makes to them show up on
		// the next getView.
		inflater = LayoutInflater.from(context);
		this.images = images;
		this.context = context;
		// Integer division: 20 pages give 10 spreads, and 21 pages also give 10.
		this.count = pageNum / 2;
		this.pageItemMsg = pageItemMsg;
		this.pageItemImgNum = pageItemImgNum;
		this.totalMsg = totalMsg;
		this.colorGroupList = colorGroupList;
		this.groupId = groupId;
		this.tempInfoMap = tempMap;
		this.pic_uri_map = pic_uri_map;
		this.seekbar = seekbar;
		this.colorListTotal = colorListTotal;
		this.isEnlarge = isEnlarge;
		uiHandler = handler;
		this.isChangePage = isChangePage;

	}
	@Override
	public int getCount() {

		// getView and setViewContent also accept -1 for the cover and count for the closing page,
		// which fall outside 0 to count-1.
		return count;
	}
	@Override
	public Object getItem(int position) {
		// No data object is exposed; all content is read from the maps and lists passed to the
		// constructor.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 重新更改pic_uri_map图片数组的操作;
	 * 
	 * @param map
	 */
	public void setPicMap(Map<Integer, ArrayList<String>> map) {

		// Only the reference is replaced; the new paths show on the next getView, and nothing here
		// triggers a redraw.
		this.pic_uri_map = map;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// The activity's static field records the last position passed here, whether or not that
		// view ends up on screen.
		PhotoBookEditPreviewActivity.position = position;
		ViewHolder holder = null;
		// A new view gets a ViewHolder in its tag; a recycled one reuses it, but setViewContent
		// looks up every slot again anyway.
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.pb_edit_preview_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Positions below -1 or above count return the view untouched, so a recycled view keeps
		// its previous content.
		if (position >= -1 && position <= count) {
			setViewContent(view, position, holder);
		}
		return view;
	}
	/**
	 * Apart from the root, every field is set in setViewContent on each render, not in the
	 * constructor.
	 */
	class ViewHolder {
		private View group;
		private ImageView image_one, image_two, image_three, image_four;
		// 布局下面的7个小的展示图片
		private ImageView image_bottom_one, image_bottom_two, image_bottom_three, image_bottom_four;
		// 布局上面的7个小的展示
		private ImageView image_five, image_six, image_seven;
		private ImageView image_bottom_five, image_bottom_six, image_bottom_seven;
		/**
		 * 左右的阴影图片
		 */
		private ImageView Shadow_left, Shadow_right;
		private ImageView imageviewLeft;
		private ImageView imageviewRight;
		public ViewHolder(View v) {
			group = v;
		}
	}
	/**
	 * 获取图片剪切后的Bitmap
	 */
	private Bitmap getCropUserImage(Bitmap bitmap, ImageCropInfoBean bean) {
		// A null bitmap gives null; otherwise bean is required and its left, top, width and height
		// are fractions of the rotated bitmap.
		if (bitmap == null) {
			return null;
		}
		// 如果有角度,首先旋转一下
		if (bean.getRotateAngle() != 0) {
			Matrix m = new Matrix();
			// Rotating about the centre with createBitmap yields the bounding box of the result,
			// so a 90-degree turn swaps width and height before the crop fractions apply.
			m.postRotate(bean.getRotateAngle(), bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Fractions are truncated to pixels: on 1000x800, left 0.1, top 0.25, width 0.5, height
		// 0.5 crop x 100, y 200, size 500x400. createBitmap throws IllegalArgumentException if the
		// rectangle leaves the bitmap.
		int startX = (int) (bean.getLeft() * bitmapWidth);
		int startY = (int) (bean.getTop() * bitmapHeight);
		int w = (int) (bean.getWidth() * bitmapWidth);
		int h = (int) (bean.getHeight() * bitmapHeight);

		return Bitmap.createBitmap(bitmap, startX, startY, w, h);
	}
	/**
	 * Decodes the file and scales it uniformly so its width is 600 pixels.
	 */
	private Bitmap getBitmap(String filePath) {
		Bitmap bitmap2 = null;
		File file = new File(filePath);
		if (file.exists()) {
			bitmap2 = BitmapFactory.decodeFile(filePath);
		}
		int w = bitmap2.getWidth(); // 得到图片的宽，高
		int h = bitmap2.getHeight();
		int newWidth = 600;
		// One factor for both axes keeps the aspect ratio: 1200x900 gives 0.5 and 600x450, while
		// 300x200 gives 2 and 600x400.
		float scaleWidth = ((float) newWidth) / w;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap2, 0, 0, w, h, matrix, true);
		@SuppressWarnings("deprecation")
		BitmapDrawable bd = new BitmapDrawable(newbm);
		return bd.getBitmap();
	}
	/**
	 * 设置页码图片
	 * 
	 * @param view
	 * @param position
	 * @param holder
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setViewContent(final View view, final int position, ViewHolder holder) {
		// These lists are the ones held in all_image_view_map, so clearing them here also empties
		// the map's entries until they are refilled below.
		topImaageList.clear();
		bottomImageList.clear();
		holder.image_one = (ImageView) view.findViewById(R.id.image_one);
		// The slot index 0 to 6 stored under tag_top is sent as arg1 by the click listeners; it
		// matches both the list order and the index into the page's path list.
		holder.image_one.setTag(R.id.tag_top, 0);
		holder.image_two = (ImageView) view.findViewById(R.id.image_two);
		holder.image_two.setTag(R.id.tag_top, 1);
		holder.image_three = (ImageView) view.findViewById(R.id.image_three);
		holder.image_three.setTag(R.id.tag_top, 2);
		holder.image_four = (ImageView) view.findViewById(R.id.image_four);
		holder.image_four.setTag(R.id.tag_top, 3);
		holder.image_five = (ImageView) view.findViewById(R.id.image_five);
		holder.image_five.setTag(R.id.tag_top, 4);
		holder.image_six = (ImageView) view.findViewById(R.id.image_six);
		holder.image_six.setTag(R.id.tag_top, 5);
		holder.image_seven = (ImageView) view.findViewById(R.id.image_seven);
		holder.image_seven.setTag(R.id.tag_top, 6);
		topImaageList.add(holder.image_one);
		topImaageList.add(holder.image_two);
		topImaageList.add(holder.image_three);
		topImaageList.add(holder.image_four);
		topImaageList.add(holder.image_five);
		topImaageList.add(holder.image_six);
		topImaageList.add(holder.image_seven);
		holder.image_bottom_one = (ImageView) view.findViewById(R.id.image_bottom_one);
		// Bottom slots carry the same 0 to 6 indexes under a separate tag, tag_bottom, read by the
		// right-page listeners.
		holder.image_bottom_one.setTag(R.id.tag_bottom, 0);
		holder.image_bottom_two = (ImageView) view.findViewById(R.id.image_bottom_two);
		holder.image_bottom_two.setTag(R.id.tag_bottom, 1);
		holder.image_bottom_three = (ImageView) view.findViewById(R.id.image_bottom_three);
		holder.image_bottom_three.setTag(R.id.tag_bottom, 2);
		holder.image_bottom_four = (ImageView) view.findViewById(R.id.image_bottom_four);
		holder.image_bottom_four.setTag(R.id.tag_bottom, 3);
		holder.image_bottom_five = (ImageView) view.findViewById(R.id.image_bottom_five);
		holder.image_bottom_five.setTag(R.id.tag_bottom, 4);
		holder.image_bottom_six = (ImageView) view.findViewById(R.id.image_bottom_six);
		holder.image_bottom_six.setTag(R.id.tag_bottom, 5);
		holder.image_bottom_seven = (ImageView) view.findViewById(R.id.image_bottom_seven);
		holder.image_bottom_seven.setTag(R.id.tag_bottom, 6);
		bottomImageList.add(holder.image_bottom_one);
		bottomImageList.add(holder.image_bottom_two);
		bottomImageList.add(holder.image_bottom_three);
		bottomImageList.add(holder.image_bottom_four);
		bottomImageList.add(holder.image_bottom_five);
		bottomImageList.add(holder.image_bottom_six);
		bottomImageList.add(holder.image_bottom_seven);
		all_image_view_map.put(0, topImaageList);
		all_image_view_map.put(1, bottomImageList);
		holder.Shadow_left = (ImageView) view.findViewById(R.id.Shadow_left);
		holder.Shadow_right = (ImageView) view.findViewById(R.id.Shadow_right);
		// The first call to this method renders the requested position in this branch, and every
		// later call in the one below. getViewNum only grows, so this holds for the adapter's life.
		if (getViewNum == 0) {
			// Raising the counter first means every later call takes the second branch, even if
			// this render fails.
			getViewNum++;
			leftLayout = (RelativeLayout) view.findViewById(R.id.rel_left);
			holder.imageviewLeft = (ImageView) view.findViewById(R.id.image_left);

			try {
				// Cover on the first render: the template key is groupId plus
				// pageItemImgNum.get(2) as text, so "g5" with 3 gives "g53".
				if (position == -1) {
					uiHandler.sendEmptyMessage(9);
					JSONObject jsonCover = new JSONObject(tempInfoMap.get(groupId + pageItemImgNum.get(2)));
					BackGroundImg backGroundImg = new BackGroundImg(jsonCover.getJSONObject("backgroundimg"));
					// The result is discarded, but a malformed "userimgs" value still throws here
					// and ends the render in the catch below.
					new JSONArray(jsonCover.getString("userimgs"));

					// 右边阴影的大小
					WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = manager.getDefaultDisplay();
					int width1 = display.getWidth();
					float margin = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float widthLeft = width1 - margin * 2;
					// Half the usable width, times the template's height-to-width ratio. With a
					// 1080-pixel screen and a 40-pixel margin, widthLeft is 1000; a 2000x1400
					// template gives 1400*1000/2/2000 = 350, so the shadow is 500x350.
					float hightLeft = backGroundImg.getH() * widthLeft / 2 / backGroundImg.getW();
					// The cast binds before the division, so 1001.5 becomes 1001 and then 500 by
					// integer division.
					LayoutParams leftShadowLP = new LayoutParams((int) widthLeft / 2, (int) hightLeft);
					holder.imageviewRight = (ImageView) view.findViewById(R.id.image_right);
					// The cover uses only the right half of the spread.
					leftLayout.setVisibility(View.INVISIBLE);
					rightLayout = (RelativeLayout) view.findViewById(R.id.rel_right);
					holder.imageviewRight.setScaleType(ScaleType.CENTER_CROP);
					// With isChangePage false, the right image is not loaded here and keeps
					// whatever the reused view last showed.
					if (isChangePage) {
						Glide.with(context).load("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + PhotoBookCoverActivity.time + "test.png")
						.into(holder.imageviewRight);
					}					
					// totalMsg must be a JSON array whose first object holds the shadow image
					// addresses.
					JSONArray getArray = new JSONArray(totalMsg);
					Glide.with(context).load(getArray.getJSONObject(0).getString("Shadow_right")).into(holder.Shadow_right);
					holder.Shadow_right.setLayoutParams(leftShadowLP);
					holder.Shadow_right.setScaleType(ScaleType.CENTER_CROP);
				} else if (position != count) {
					uiHandler.sendEmptyMessage(11);
					JSONObject jsonCover = new JSONObject(tempInfoMap.get(PhotoBookEditPreviewActivity.group_id_map.get(position * 2) + pic_uri_map.get(position * 2).size()));
					BackGroundImg backGroundImg = new BackGroundImg(jsonCover.getJSONObject(("backgroundimg"))); 
					JSONArray jsonArray = new JSONArray(jsonCover.getString("userimgs"));
					holder.Shadow_left.setVisibility(View.GONE);
					holder.Shadow_right.setVisibility(View.GONE);
					WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = manager.getDefaultDisplay();
					int width1 = display.getWidth();
					float margin = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					// Screen pixels per template unit. With 1000 usable pixels and a template
					// width of 2000, this is 1000/2/2000 = 0.25, so a user image at x 400, y 200
					// of size 800x600 gets margins 100 and 50 and a size of 200x150.
					float proportion = (width1 - margin * 2) / 2 / backGroundImg.getW();// 背景相对手机分辨率的比例
					leftLayout.setVisibility(View.VISIBLE);
					// Both pages of a spread take the colour at the spread's index; parseColor
					// throws IllegalArgumentException on an unknown colour string.
					leftLayout.setBackgroundColor(Color.parseColor(colorGroupList.get(position)));
					ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), holder.imageviewLeft);
					// Needs at least as many "userimgs" entries as paths, and at most seven paths,
					// since there are seven slots.
					for (int j = 0; j < (pic_uri_map.get(position * 2)).size(); j++) {
						UserImgs userImgs = new UserImgs(jsonArray.getJSONObject(j));
						topImaageList.get(j).setScaleType(ImageView.ScaleType.CENTER_CROP);
						topImaageList.get(j).setVisibility(View.VISIBLE);
						// Sends message 7 with the clicked slot's tag_top index as arg1.
						topImaageList.get(j).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Message m = new Message();
								m.what = 7;
								m.arg1 = (Integer) v.getTag(R.id.tag_top);
								uiHandler.sendMessage(m);
							}
						});
						ImageView imageView = topImaageList.get(j);
						ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + pic_uri_map.get(position * 2).get(j), imageView);
						// 设置这些图片的宽度,高度,marginleft,marginTop;
						RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion), (int) (userImgs.getH() * proportion));
						leftParams.setMargins((int) (userImgs.getX() * proportion), (int) (userImgs.getY() * proportion), 0, 0);
						topImaageList.get(j).setLayoutParams(leftParams);
						start_image++;
					}
					// 需要在for循环外面去消除的图片;
					for (int i = 0; i < (7 - pic_uri_map.get(position * 2).size()); i++) {
						topImaageList.get(6 - i).setVisibility(View.GONE);
					}
					String backUrl = "";
					/**
					 * 页码右边页面
					 */
					JSONObject jsonRight = new JSONObject(tempInfoMap.get(PhotoBookEditPreviewActivity.group_id_map.get(position * 2 + 1) + pic_uri_map.get(position * 2 + 1).size()));
					BackGroundImg bImgRight = new BackGroundImg(jsonRight.getJSONObject("backgroundimg"));
					JSONArray jsonArrayRight = new JSONArray(jsonRight.getString("userimgs"));
					final RelativeLayout bottomRelativeLayout = (RelativeLayout) view.findViewById(R.id.rel_right);
					holder.imageviewRight = (ImageView) view.findViewById(R.id.image_right);
					bottomRelativeLayout.setVisibility(View.VISIBLE);
					bottomRelativeLayout.setBackgroundColor(Color.parseColor(colorGroupList.get(position)));
					backUrl = PhotoBookCoverActivity.serverUrl + bImgRight.getBackimg();

					ImageLoader.getInstance().displayImage(backUrl, holder.imageviewRight);
					/**
					 * 获取到下面照片以及大小数据
					 */
					for (int j = 0; j < pic_uri_map.get(position * 2 + 1).size(); j++) {
						UserImgs userImgs = new UserImgs(jsonArrayRight.getJSONObject(j));
						bottomImageList.get(j).setScaleType(ImageView.ScaleType.CENTER_CROP);
						bottomImageList.get(j).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Message m = new Message();
								m.what = 8;
								m.arg1 = (Integer) v.getTag(R.id.tag_bottom);
								uiHandler.sendMessage(m);
							}
						});
						// 显示图片的配置
						ImageView imageView = bottomImageList.get(j);
						String picLocal = pic_uri_map.get(position * 2 + 1).get(j);
						ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + pic_uri_map.get(position * 2 + 1).get(j), imageView);
						RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion), (int) (userImgs.getH() * proportion));
						bottomParams.setMargins((int) (userImgs.getX() * proportion), (int) (userImgs.getY() * proportion), 0, 0);
						bottomImageList.get(j).setLayoutParams(bottomParams);
						start_image++;
					}
					for (int j = 0; j < (7 - pic_uri_map.get(position * 2 + 1).size()); j++) {
						bottomImageList.get(6 - j).setVisibility(View.GONE);
					}
					// Ends the render once both pages are filled.
					return;
				} else {
					// Closing page on the first render: it uses the same template key as the
					// cover, hides the right half and shows the left shadow.
					uiHandler.sendEmptyMessage(10);
					JSONObject jsonCover = new JSONObject(tempInfoMap.get(groupId + pageItemImgNum.get(2)));
					BackGroundImg backGroundImg = new BackGroundImg(jsonCover.getJSONObject("backgroundimg"));
					new JSONArray(jsonCover.getString("userimgs"));
					// 左边阴影的大小
					WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = manager.getDefaultDisplay();
					int width2 = display.getWidth();
					float margin = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float widthLeft = width2 - margin * 2;
					float hightLeft = backGroundImg.getH() * widthLeft / 2 / backGroundImg.getW();
					LayoutParams leftShadowLP = new LayoutParams((int) widthLeft / 2, (int) hightLeft);
					Log.e("position == count", "position == count");
					rightLayout = (RelativeLayout) view.findViewById(R.id.rel_right);
					rightLayout.setVisibility(View.INVISIBLE);
					holder.Shadow_left.setVisibility(View.VISIBLE);
					JSONArray getArray = new JSONArray(totalMsg);
					holder.Shadow_left.setLayoutParams(leftShadowLP);
					holder.Shadow_left.setScaleType(ScaleType.CENTER_CROP);
					Glide.with(context).load(getArray.getJSONObject(0).getString("Shadow_left")).into(holder.Shadow_left);
				}
			} catch (Exception e) {
			}
		} else {
			// After this increment getViewNum is at least 2, so the condition below holds on every
			// later call.
			getViewNum++;
			if (getViewNum > 1) {
				leftLayout = (RelativeLayout) view.findViewById(R.id.rel_left);
				holder.imageviewLeft = (ImageView) view.findViewById(R.id.image_left);
				try {
					/**
					 * 解析页面的数据
					 */
					if (position > -1) {
						// Closing page: the template key is groupId plus the image count of page
						// 2p-1, so with count 10 and position 10 that is page 19.
						if (position >= count) {
							uiHandler.sendEmptyMessage(10);
							Log.e("adapter_count", "  adapter count  " + position);
							JSONObject jsonCover = new JSONObject(tempInfoMap.get(groupId + pic_uri_map.get(position * 2 - 1).size()));
							Log.e("pic_uri_map", new JSONObject(tempInfoMap).toString());
							// 封页背景
							BackGroundImg backGroundImg = new BackGroundImg(jsonCover.getJSONObject("backgroundimg"));
							// 封页的数组
							new JSONArray(jsonCover.getString("userimgs"));
							WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
							Display display = manager.getDefaultDisplay();
							int width2 = display.getWidth();
							float margin = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
							float widthLeft = width2 - margin * 2;
							float hightLeft = backGroundImg.getH() * widthLeft / 2 / backGroundImg.getW();
							LayoutParams leftParams = null;
							leftLayout.setVisibility(View.VISIBLE);
							// Enlarged mode multiplies both sides by the activity's static
							// realProportion: 500x350 with 1.5 becomes 750x525.
							if (isEnlarge) {// 放大之后的大小
								leftParams = new LayoutParams((int) (widthLeft / 2.0f * realProportion), (int)(hightLeft * realProportion));
							} else {// 正常大小
								leftParams = new LayoutParams((int) widthLeft / 2, (int) hightLeft);

							}
							holder.imageviewLeft.setScaleType(ScaleType.CENTER_CROP);
							holder.imageviewLeft.setVisibility(View.VISIBLE);
							// The background comes from the cover screen's static Pagelist at its
							// scrollSelect index, not from this template.
							ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + PhotoBookCoverActivity.Pagelist.get(PhotoBookCoverActivity.scrollSelect).getBackgbackgroundimgbean().getBcimg(), holder.imageviewLeft);
							RelativeLayout rightLayout= (RelativeLayout) view.findViewById(R.id.rel_right);
							rightLayout.setVisibility(View.INVISIBLE);
							holder.imageviewLeft.setScaleType(ScaleType.CENTER_CROP);
							// The closing page shows no user images, so every top slot is hidden.
							for (int i = 0; i < topImaageList.size(); i++) {
								topImaageList.get(i).setVisibility(View.GONE);
							}
							// Shadow errors are only logged here; the method returns either way.
							try { 
								holder.Shadow_left.setVisibility(View.VISIBLE);
								Log.e("catch --success", "catch --success");
								JSONArray getArray = new JSONArray(totalMsg);
								holder.Shadow_left.setLayoutParams(leftParams);
								// The shadow and the background share one LayoutParams object, so
								// both get the same size.
								holder.imageviewLeft.setLayoutParams(leftParams);
								holder.Shadow_left.setScaleType(ScaleType.CENTER_CROP);
								Glide.with(context).load(getArray.getJSONObject(0).getString("Shadow_left")).into(holder.Shadow_left);
							} catch (Exception e) {
								Log.e("catch --error", "error");
							}
							return;
						}
						// Inner spread on later renders; unlike the first render, it also honours
						// enlarged mode and edited bitmaps.
						uiHandler.sendEmptyMessage(11);
						JSONObject jsonCover = new JSONObject(tempInfoMap.get(PhotoBookEditPreviewActivity.group_id_map.get(position * 2) + pic_uri_map.get(position * 2).size()));
						BackGroundImg backGroundImg = new BackGroundImg(jsonCover.getJSONObject(("backgroundimg"))); 
						JSONArray jsonArray = new JSONArray(jsonCover.getString("userimgs"));
						holder.Shadow_left.setVisibility(View.GONE);
						holder.Shadow_right.setVisibility(View.GONE);
						WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display display = manager.getDefaultDisplay();
						int width1 = display.getWidth();
						float margin = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
						float proportion = (width1 - margin * 2) / 2 / backGroundImg.getW();// 背景相对手机分辨率的比例
						// MATCH_PARENT in both directions, so the background fills the
						// left page.
						LayoutParams leftlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						holder.imageviewLeft.setLayoutParams(leftlayoutParams);
						/**设置背景*/
						ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), holder.imageviewLeft);
						String bcolor = colorGroupList.get(position);
						leftLayout.setVisibility(View.VISIBLE);
						leftLayout.setBackgroundColor(Color.parseColor(bcolor));
						// The activity's static flag is cleared before the seek bar is moved
						// below.
						PhotoBookEditPreviewActivity.seekbarTouch = false;
						// Progress is the colour's index times 100 divided by the list size: index
						// 3 of 8 gives 37. With duplicates, the last match wins; with no match,
						// the progress is unchanged.
						for(int i = 0;i<colorListTotal.size();i++){
							if(colorListTotal.get(i).equals(bcolor)){
								seekbar.setProgress(i*100/colorListTotal.size());
							}
						}
						for (int j = 0; j < (pic_uri_map.get(position * 2)).size(); j++) {
							Log.e("pic_uri_map_size", "pic_uri_map_size" + (pic_uri_map.get(position * 2)).size());

							UserImgs userImgs = new UserImgs(jsonArray.getJSONObject(j));
							topImaageList.get(j).setScaleType(ImageView.ScaleType.CENTER_CROP);
							topImaageList.get(j).setVisibility(View.VISIBLE);
							Log.e("TAG ", "TAG : " + topImaageList.get(j).getTag(R.id.tag_top));
							topImaageList.get(j).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Message m = new Message();
									m.what = 7;
									m.arg1 = (Integer) v.getTag(R.id.tag_top);
									Log.e("arg1", "arg1 : " + m.arg1);
									uiHandler.sendMessage(m);
								}
							});
							// An edited slot shows the stored bitmap directly, and any other slot
							// loads from its path; the map must hold an entry for every slot j of
							// the page.
							if (PhotoBookEditPreviewActivity.change_bitMap_map.get((position * 2)).get(j).getisEdit()) {
								topImaageList.get(j).setImageBitmap(
										PhotoBookEditPreviewActivity.change_bitMap_map.get((position * 2)).get(j).getBitmap());
							} else {
								Log.e("nochangeBitmap", "正常的load照片url  :" + PhotoBookCoverActivity.sdCardTitle + pic_uri_map.get(position * 2).get(j));
								ImageView imageView = topImaageList.get(j);
								ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + pic_uri_map.get(position * 2).get(j), imageView);
							}
							RelativeLayout.LayoutParams leftParams = null;
							// Enlarged mode scales margins as well as sizes, so the layout grows
							// about the page's top-left corner.
							if (isEnlarge) {

								leftParams = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion * realProportion),
										(int) (userImgs.getH() * proportion * realProportion));
								leftParams.setMargins((int) (userImgs.getX() * proportion * realProportion),
										(int) (userImgs.getY() * proportion * realProportion), 0, 0);
							} else {
								leftParams = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion), (int) (userImgs.getH() * proportion));
								leftParams.setMargins((int) (userImgs.getX() * proportion), (int) (userImgs.getY() * proportion), 0, 0);

							}
							topImaageList.get(j).setLayoutParams(leftParams);
							topImaageList.get(j).setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						// 需要在for循环外面去消除的图片;
						for (int i = 0; i < (7 - pic_uri_map.get(position * 2).size()); i++) {
							topImaageList.get(6 - i).setVisibility(View.GONE);
						}
						String backUrl = "";
						/**
						 * 页码右边页面
						 */
						JSONObject jsonRight = new JSONObject(tempInfoMap.get(
								PhotoBookEditPreviewActivity.group_id_map.get(position * 2 + 1) + pic_uri_map.get(position * 2 + 1).size()));
						BackGroundImg bImgRight = new BackGroundImg(jsonRight.getJSONObject("backgroundimg"));
						JSONArray jsonArrayRight = new JSONArray(jsonRight.getString("userimgs"));
						final RelativeLayout bottomRelativeLayout = (RelativeLayout) view.findViewById(R.id.rel_right);
						holder.imageviewRight = (ImageView) view.findViewById(R.id.image_right);
						bottomRelativeLayout.setVisibility(View.VISIBLE);
						bottomRelativeLayout.setBackgroundColor(Color.parseColor(colorGroupList.get(position)));
						backUrl = PhotoBookCoverActivity.serverUrl + bImgRight.getBackimg();

						ImageLoader.getInstance().displayImage(backUrl, holder.imageviewRight);
						/**
						 * 获取到下面照片以及大小数据
						 */
						for (int j = 0; j < pic_uri_map.get(position * 2 + 1).size(); j++) {
							UserImgs userImgs = new UserImgs(jsonArrayRight.getJSONObject(j));
							bottomImageList.get(j).setScaleType(ImageView.ScaleType.CENTER_CROP);
							// 计算前面页面的图片总数
							int pageNum = 0;
							for (int i = 0; i < position * 2 + 1; i++) {
								pageNum += pageItemImgNum.get(i);
							}
							bottomImageList.get(j).setVisibility(View.VISIBLE);
							bottomImageList.get(j).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Message m = new Message();
									m.what = 8;
									m.arg1 = (Integer) v.getTag(R.id.tag_bottom);
									Log.e("arg1", "arg1 : " + m.arg1);
									uiHandler.sendMessage(m);
								}
							});
							// 显示图片的配置
							if (PhotoBookEditPreviewActivity.change_bitMap_map.get((position * 2) + 1).get(j).getisEdit()) {
								bottomImageList.get(j).setImageBitmap(
										PhotoBookEditPreviewActivity.change_bitMap_map.get((position * 2 + 1)).get(j).getBitmap());
							} else {
								ImageView imageView = bottomImageList.get(j);
								String picLocal = pic_uri_map.get(position * 2 + 1).get(j);
								ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + pic_uri_map.get(position * 2 + 1).get(j), imageView);
							}
							RelativeLayout.LayoutParams leftParams = null;
							if (isEnlarge) {
								leftParams = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion * realProportion),
										(int) (userImgs.getH() * proportion * realProportion));
								leftParams.setMargins((int) (userImgs.getX() * proportion * realProportion),
										(int) (userImgs.getY() * proportion * realProportion), 0, 0);
							} else {
								leftParams = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion), (int) (userImgs.getH() * proportion));
								leftParams.setMargins((int) (userImgs.getX() * proportion), (int) (userImgs.getY() * proportion), 0, 0);
							}
							bottomImageList.get(j).setLayoutParams(leftParams);
							bottomImageList.get(j).setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Counts a spread once, on its first image, and only when it differs
							// from the previous render: positions 2, 2, 3 add 1, 0, 1.
							if (position != postion) {
								postion = position;
								start_image++;
							}
						}
						// 需要在for循环外面去消除的图片;
						for (int i = 0; i < (7 - pic_uri_map.get(position * 2 + 1).size()); i++) {
							Log.e("需要消除的数量", i + "");
							bottomImageList.get(6 - i).setVisibility(View.GONE);
						}
						return;
					}
					// **********************加载封面的数据****************************
					uiHandler.sendEmptyMessage(9);
					JSONObject jsonCover = new JSONObject(tempInfoMap.get(groupId + pageItemImgNum.get(2)));
					BackGroundImg backGroundImg = new BackGroundImg(jsonCover.getJSONObject("backgroundimg"));
					new JSONArray(jsonCover.getString("userimgs"));
					// 右边阴影的大小
					WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = manager.getDefaultDisplay();
					int width1 = display.getWidth();
					float margin = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float widthLeft = width1 - margin * 2;
					float hightLeft = backGroundImg.getH() * widthLeft / 2 / backGroundImg.getW();
					// Here the float is halved before the cast; this gives the same pixel count as
					// the cast-first form above.
					LayoutParams leftShadowLP = new LayoutParams((int) (widthLeft / 2f), (int) hightLeft);
					holder.imageviewRight = (ImageView) view.findViewById(R.id.image_right);
					leftLayout.setVisibility(View.INVISIBLE);
					final RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.rel_right);
					rightLayout.setVisibility(View.VISIBLE);

					for (int i = 0; i < bottomImageList.size(); i++) {
						bottomImageList.get(i).setVisibility(View.GONE);
					}
					holder.imageviewRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + PhotoBookCoverActivity.time + "test.png", holder.imageviewRight);
					// Shadow failures are ignored, so the cover still shows without a shadow.
					try {
						holder.Shadow_right.setVisibility(View.VISIBLE);
						JSONArray getArray = new JSONArray(totalMsg);
						holder.Shadow_right.setLayoutParams(leftShadowLP);
						holder.Shadow_right.setScaleType(ScaleType.CENTER_CROP);
						Glide.with(context).load(getArray.getJSONObject(0).getString("Shadow_right")).into(holder.Shadow_right);
					} catch (Exception e) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Sends message 7 with the position given at construction, instead of reading a view tag.
	 */
	class MyAdapterListener implements OnClickListener {

		private int position;

		public MyAdapterListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			Message m = new Message();
			m.what = 7;
			m.arg1 = position;
			Log.e("arg1", "arg1 : " + position);
			uiHandler.sendMessage(m);
		}
	}

}
