/*
 * Builds the overall preview list of a photo book. Row 0 shows the cover spread, and each later
 * row shows two inner pages side by side. The constructor turns the page JSON into PreviewBean
 * objects and parses the template info. It then deals the flat photo list out to the pages in
 * order: the cover takes the first photos, each inner page takes the next run, and the map stores
 * them by page index minus one. getView inflates or recycles a row, and ViewInit scales each
 * page's background, photo slots and cover texts from template units to screen pixels with one
 * factor per row. The three view lists are shared scratch state, refilled on every ViewInit call.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.DPApplicacation;
import com.brivara.digitalprint.activity.photobook.PhotoBookCoverActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.CoverBackGroundBean;
import com.brivara.digitalprint.bean.PhotoListBean;
import com.brivara.digitalprint.bean.PreviewBean;
import com.brivara.digitalprint.bean.PtextsBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册总概预览显示Adapter
 */
public class PhotoBookPreviewOverAllAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Every photo of the book in page order: the cover's photos first, then each inner page's.
	 */
	private List<PhotoListBean> photoListBeans = new ArrayList<PhotoListBean>();
	/**
	 * Index 0 is the cover; indices 1 and up are the inner pages in order.
	 */
	private List<PreviewBean> previewBeans = new ArrayList<PreviewBean>();
	/**
	 * Key k holds the photos of previewBeans index k+1, so key 0 is the first inner page.
	 */
	private Map<Integer, List<PhotoListBean>> map = new HashMap<Integer, List<PhotoListBean>>();
	/**
	 * Stays null when the template string is not valid JSON.
	 */
	private JSONObject templateInfoObj = null;
	/**
	 * When true, each inner page gets the background colour from its bean.
	 */
	private boolean isSimple = true;
	/**
	 * These three lists only ever hold the views of the row being filled, indexed by slot number.
	 */
	private List<ImageView> imageViews_left = new ArrayList<ImageView>();
	private List<ImageView> imageViews_right = new ArrayList<ImageView>();
	private List<TextView> textViews = new ArrayList<TextView>();

	/**
	 * Expects pages_array to hold at least one page, with the cover at index 0. photolist_array
	 * should hold at least as many photos as all pages' user image slots together, in page order.
	 * A page or photo that fails to parse is logged and skipped, which shifts every later entry
	 * down one index.
	 */
	public PhotoBookPreviewOverAllAdapter(Context context, JSONArray pages_array, JSONArray photolist_array, String tempinfo, boolean isSimple) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isSimple = isSimple;
		for (int i = 0; i < pages_array.length(); i++) {
			try {
				PreviewBean previewBean = new PreviewBean(pages_array.getJSONObject(i));
				previewBeans.add(previewBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			templateInfoObj = new JSONObject(tempinfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 相册数据处理
		int image_num = previewBeans.get(0).getUserimgs().length();
		// image_num starts at the cover's slot count, so the cover's photos are passed over when
		// inner pages are filled; ViewInit reads the cover's photos straight from photoListBeans
		// by index.
		for (int i = 0; i < photolist_array.length(); i++) {
			try {
				PhotoListBean photoListBean = new PhotoListBean(photolist_array.getJSONObject(i));
				photoListBeans.add(photoListBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Each inner page takes the next run of photos, as many as it has slots. Example: a cover
		// with 2 slots, page 1 with 3 and page 2 with 1 gives map key 0 photos 2 to 4 and map key
		// 1 photo 5.
		for (int i = 1; i < previewBeans.size(); i++) {
			List<PhotoListBean> photoListBeans_item = new ArrayList<PhotoListBean>();
			int num = previewBeans.get(i).getUserimgs().length();
			for (int j = 0; j < num; j++) {
				photoListBeans_item.add(photoListBeans.get(image_num));
				image_num++;
			}
			map.put(i - 1, photoListBeans_item);
		}
	}

	@Override
	public int getCount() {
		// One row for the cover plus one per pair of inner pages. Example: 21 beans (cover plus 20
		// pages) gives 21/2+1 = 11 rows, the last showing pages 19 and 20; 22 beans gives 12 rows,
		// and the last has only a left page.
		return previewBeans.size() / 2 + 1;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
		// as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_over_all_preview, null);
			holder = new ViewHolder();
			holder.txt_one = (TextView) convertView.findViewById(R.id.txt_one);
			holder.txt_two = (TextView) convertView.findViewById(R.id.txt_two);
			holder.txt_three = (TextView) convertView.findViewById(R.id.txt_three);
			holder.view_adapterCalendarProductEdit = (TextView) convertView.findViewById(R.id.textview_line);
			holder.image_back_left = (ImageView) convertView.findViewById(R.id.image_back_left);
			holder.image_zero_left = (ImageView) convertView.findViewById(R.id.image_zero_left);
			holder.image_one_left = (ImageView) convertView.findViewById(R.id.image_one_left);
			holder.image_two_left = (ImageView) convertView.findViewById(R.id.image_two_left);
			holder.image_three_left = (ImageView) convertView.findViewById(R.id.image_three_left);
			holder.image_four_left = (ImageView) convertView.findViewById(R.id.image_four_left);
			holder.image_five_left = (ImageView) convertView.findViewById(R.id.image_five_left);
			holder.image_six_left = (ImageView) convertView.findViewById(R.id.image_six_left);
			holder.page_left = (RelativeLayout) convertView.findViewById(R.id.page_left);
			holder.image_shadow_left = (ImageView) convertView.findViewById(R.id.image_shadow_left);
			holder.image_shadow_right = (ImageView) convertView.findViewById(R.id.image_shadow_right);
			holder.image_back_right = (ImageView) convertView.findViewById(R.id.image_back_right);
			holder.image_zero_right = (ImageView) convertView.findViewById(R.id.image_zero_right);
			holder.image_one_right = (ImageView) convertView.findViewById(R.id.image_one_right);
			holder.image_two_right = (ImageView) convertView.findViewById(R.id.image_two_right);
			holder.image_three_right = (ImageView) convertView.findViewById(R.id.image_three_right);
			holder.image_four_right = (ImageView) convertView.findViewById(R.id.image_four_right);
			holder.image_five_right = (ImageView) convertView.findViewById(R.id.image_five_right);
			holder.image_six_right = (ImageView) convertView.findViewById(R.id.image_six_right);
			holder.page_right = (RelativeLayout) convertView.findViewById(R.id.page_right);
			holder.pb_over_all_name = (TextView) convertView.findViewById(R.id.pb_over_all_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// ViewInit sets sizes, visibility and images on every call, since a recycled row may still
		// show the state of a cover row or a spread row.
		ViewInit(convertView, holder, position);
		return convertView;
	}

	/**
	 * Fills one row. It first refills the shared lists with this row's views, so slot i maps to
	 * the i-th image or text view. Each page offers seven photo slots, and three text fields exist
	 * for the cover.
	 */
	private void ViewInit(View convertView, ViewHolder holder, int position) {
		imageViews_left.clear();
		imageViews_right.clear();
		textViews.clear();
		imageViews_left.add(holder.image_zero_left);
		imageViews_left.add(holder.image_one_left);
		imageViews_left.add(holder.image_two_left);
		imageViews_left.add(holder.image_three_left);
		imageViews_left.add(holder.image_four_left);
		imageViews_left.add(holder.image_five_left);
		imageViews_left.add(holder.image_six_left);

		textViews.add(holder.txt_one);
		textViews.add(holder.txt_two);
		textViews.add(holder.txt_three);

		imageViews_right.add(holder.image_zero_right);
		imageViews_right.add(holder.image_one_right);
		imageViews_right.add(holder.image_two_right);
		imageViews_right.add(holder.image_three_right);
		imageViews_right.add(holder.image_four_right);
		imageViews_right.add(holder.image_five_right);
		imageViews_right.add(holder.image_six_right);

		// 封面封底处理
		if (position == 0) {
			// Cover row: the left page shows the image named by getBcimg and the right page the
			// one named by getCimg, both appended to the server URL; the shadows come from the
			// template info.
			holder.pb_over_all_name.setText("封底/封面");
			CoverBackGroundBean backGroundImg = new CoverBackGroundBean(previewBeans.get(position).getBackgroundimg());
			JSONArray array = previewBeans.get(position).getUserimgs();
			JSONArray ptxtArray = previewBeans.get(position).getPtexts();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			float marWidth = context.getResources().getDimension(R.dimen.calendaredit_content_right);
			float marWidthRight = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_marleft);
			holder.image_shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.image_shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				ImageLoader.getInstance().displayImage(templateInfoObj.getString("Shadow_right"), holder.image_shadow_right);
				ImageLoader.getInstance().displayImage(templateInfoObj.getString("Shadow_left"), holder.image_shadow_left);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Usable width is the screen width minus two margin dimensions, and proportion maps
			// template units onto half that width. Example: a 1080 px screen with margins of 40
			// and 40 gives width 1000; a background width of 500 gives proportion 1.0, so a
			// 700-unit-tall background is drawn 700 px high.
			float width = screenWidth - marWidth - marWidthRight;
			float proportion = width / 2 / (float) backGroundImg.getW();

			// Both cover pages share this one LayoutParams object, sized from the cover
			// background.
			LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams((int) width, (int) (backGroundImg.getH() * proportion), 1);
			holder.page_left.setLayoutParams(backLayoutParams);
			RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.image_back_left.setLayoutParams(params_left);
			Log.e("Bcimg", backGroundImg.getBcimg());
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImg.getBcimg(), holder.image_back_left);
			holder.page_right.setLayoutParams(backLayoutParams);
			holder.page_right.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.image_back_right.setLayoutParams(params_right);
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImg.getCimg(), holder.image_back_right);

			// Cover photos are the first entries of photoListBeans, the same ones the constructor
			// passed over. They are drawn only on the right page, at the template's x, y, w and h
			// multiplied by proportion.
			for (int i = 0; i < array.length(); i++) {
				UserImgs userImgs = null;
				try {
					userImgs = new UserImgs(array.getJSONObject(i));
					imageViews_right.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews_right.get(i).setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(photoListBeans.get(i).getPhotoURL(), imageViews_right.get(i));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion), (int) (userImgs.getH() * proportion));
					params.setMargins((int) (userImgs.getX() * proportion), (int) (userImgs.getY() * proportion), 0, 0);
					imageViews_right.get(i).setLayoutParams(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Hides unused slots from the top down. Example: with 3 cover photos it hides slots 6,
			// 5, 4 and 3.
			for (int i = 0; i < 7 - array.length(); i++) {
				imageViews_right.get(6 - i).setVisibility(View.GONE);
			}
			// The cover has no left-page photos. Both page backgrounds are cleared because a
			// recycled spread row may have set a page colour.
			for (int i = 0; i < imageViews_left.size(); i++) {
				imageViews_left.get(i).setVisibility(View.GONE);
			}
			holder.page_left.setBackgroundColor(Color.TRANSPARENT);
			holder.page_right.setBackgroundColor(Color.TRANSPARENT);

			float line_width = context.getResources().getDimension(R.dimen.pb_book_all_line_width);

			float mar_top_21 = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_martop);
			float pb_book_all_12 = context.getResources().getDimension(R.dimen.pb_book_all_12);
			float mar_left = context.getResources().getDimension(R.dimen.pb_book_line_mar_left);
			// The divider line's height is two top margins, plus the title text dimension, plus
			// the scaled page height, plus 50 extra pixels.
			RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams((int) line_width, (int) (mar_top_21 * 2 + pb_book_all_12 + backGroundImg.getH() * proportion + 50));
			line_params.setMargins((int) mar_left, 0, 0, 0);
			holder.view_adapterCalendarProductEdit.setLayoutParams(line_params);

			Log.e("ptxtArray.length", " length : " + ptxtArray.length());
			// Each cover text is placed and sized from its template box. W, H, X and Y arrive as
			// strings and are parsed as integers before scaling.
			for (int i = 0; i < ptxtArray.length(); i++) {
				try {
					JSONObject object = ptxtArray.getJSONObject(i);
					PtextsBean ptextBean = new PtextsBean(object);
					textViews.get(i).setVisibility(View.VISIBLE);
					textViews.get(i).setText(ptextBean.getTextvalue());
					// 预算文本宽度
					int budgetWidth = Integer.parseInt(ptextBean.getW());
					// 预算文本高度
					int budgetHeight = Integer.parseInt(ptextBean.getH());
					// 设定LayoutParams
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (budgetWidth * proportion), (int) (budgetHeight * proportion));
					// 预算文左边距
					int budgetmarLeft = Integer.parseInt(ptextBean.getX());
					// 预算文上边距
					int budgetmarTop = Integer.parseInt(ptextBean.getY());
					params.setMargins((int) (budgetmarLeft * proportion), (int) (budgetmarTop * proportion * 0.998), 0, 0);
					// 设置字体大小
					int size_text = px2sp(context, budgetHeight * proportion);
					// Font size is the scaled box height converted to sp, then reduced to 83%.
					// Example: height 60, proportion 1.0 and scaledDensity 3.0 give px2sp 20, and
					// 20 × 0.83 = 16.6 is cast down to 16 sp.
					textViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (size_text * 0.83));
					textViews.get(i).setGravity(Gravity.CENTER);
					textViews.get(i).setLayoutParams(params);
					// The colour string must be in a form Color.parseColor accepts, such as
					// #RRGGBB.
					textViews.get(i).setTextColor(Color.parseColor(ptextBean.getTextcolor()));// 此处为设置字体的颜色
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Hides the unused text views out of three, from the last one down.
			for (int i = 0; i < 3 - ptxtArray.length(); i++) {
				textViews.get(2 - i).setVisibility(View.GONE);
			}
		} else {
			// Spread rows carry no texts, so all three text views are hidden.
			for (int i = 0; i < textViews.size(); i++) {
				textViews.get(i).setVisibility(View.GONE);
			}
			// Row p shows pages 2p-1 and 2p. Example: row 3 is titled 第5页/第6页.
			holder.pb_over_all_name.setText("第" + ((position - 1) * 2 + 1) + "页/第" + ((position - 1) * 2 + 2) + "页");
			holder.image_shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.image_shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Spread rows use the bundled shadow drawables instead of the template's shadow
			// images.
			holder.image_shadow_left.setImageDrawable(context.getResources().getDrawable(R.drawable.page_shadow_left));
			holder.image_shadow_right.setImageDrawable(context.getResources().getDrawable(R.drawable.page_shadow_right));

			// Uses previewBeans indices 2p-1 and 2p. When index 2p is past the end of the list,
			// the right page is hidden.
			BackGroundImg backGroundImgLeft = new BackGroundImg(previewBeans.get(position * 2 - 1).getBackgroundimg());
			JSONArray array = previewBeans.get(position * 2 - 1).getUserimgs();
			if (ImageLoader.getInstance() == null) {
				DPApplicacation.initImageLoader(context);
			}
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgLeft.getBackimg(), holder.image_back_left);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			float marWidth = context.getResources().getDimension(R.dimen.calendaredit_content_right);
			float marWidthRight = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_marleft);
			// Page colour is applied only when isSimple is true.
			if (isSimple) {
				String color = backGroundImgLeft.getBackcolor();
				holder.page_left.setBackgroundColor(Color.parseColor(color));
			}
			float width = screenWidth - marWidth - marWidthRight;
			// This factor, taken from the left page's width, also scales the right page, so both
			// pages of a spread share one scale.
			float proportion = width / 2 / (float) backGroundImgLeft.getW();

			LinearLayout.LayoutParams backLayoutParamsLeft = new LinearLayout.LayoutParams((int) width, (int) (backGroundImgLeft.getH() * proportion), 1);
			holder.page_left.setLayoutParams(backLayoutParamsLeft);
			RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.image_back_left.setLayoutParams(params_left);
			for (int i = 0; i < array.length(); i++) {
				UserImgs userImgs = null;
				try {
					userImgs = new UserImgs(array.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageViews_left.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews_left.get(i).setVisibility(View.VISIBLE);
				if (ImageLoader.getInstance() == null) {
					DPApplicacation.initImageLoader(context);
				}
				// Left photos come from map key 2p-2, which holds the photos of previewBeans index
				// 2p-1, the left page.
				ImageLoader.getInstance().displayImage(map.get((position - 1) * 2).get(i).getPhotoURL(), imageViews_left.get(i));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion), (int) (userImgs.getH() * proportion));
				params.setMargins((int) (userImgs.getX() * proportion), (int) (userImgs.getY() * proportion), 0, 0);
				imageViews_left.get(i).setLayoutParams(params);
			}
			// Hides the left page's unused slots from slot 6 down, as on the cover.
			for (int i = 0; i < 7 - array.length(); i++) {
				imageViews_left.get(6 - i).setVisibility(View.GONE);
			}

			// The right page is filled only while index 2p is in range. Otherwise it is made
			// INVISIBLE, which keeps its layout space, unlike GONE.
			if (position * 2 < previewBeans.size()) {
				holder.page_right.setVisibility(View.VISIBLE);
				BackGroundImg backGroundImgRight = new BackGroundImg(previewBeans.get(position * 2).getBackgroundimg());
				JSONArray arrayRight = previewBeans.get(position * 2).getUserimgs();
				if (ImageLoader.getInstance() == null) {
					DPApplicacation.initImageLoader(context);
				}
				ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgRight.getBackimg(), holder.image_back_right);
				LinearLayout.LayoutParams backLayoutParamsRight = new LinearLayout.LayoutParams((int) width, (int) (backGroundImgRight.getH() * proportion), 1);
				holder.page_right.setLayoutParams(backLayoutParamsRight);
				RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				if (isSimple) {
					String colorRight = backGroundImgRight.getBackcolor();// 背景色处理
					holder.page_right.setBackgroundColor(Color.parseColor(colorRight));
				}
				holder.image_back_right.setLayoutParams(params_right);
				for (int i = 0; i < arrayRight.length(); i++) {
					UserImgs userImgs = null;
					try {
						userImgs = new UserImgs(arrayRight.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					imageViews_right.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews_right.get(i).setVisibility(View.VISIBLE);
					if (ImageLoader.getInstance() == null) {
						DPApplicacation.initImageLoader(context);
					}
					// Map key 2p-1 holds the photos of previewBeans index 2p, the right page.
					ImageLoader.getInstance().displayImage(map.get((position - 1) * 2 + 1).get(i).getPhotoURL(), imageViews_right.get(i));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (userImgs.getW() * proportion), (int) (userImgs.getH() * proportion));
					params.setMargins((int) (userImgs.getX() * proportion), (int) (userImgs.getY() * proportion), 0, 0);
					imageViews_right.get(i).setLayoutParams(params);
				}
				for (int i = 0; i < 7 - arrayRight.length(); i++) {
					imageViews_right.get(6 - i).setVisibility(View.GONE);
				}
			} else {
				holder.page_right.setVisibility(View.INVISIBLE);
			}
			float line_width = context.getResources().getDimension(R.dimen.pb_book_all_line_width);

			float mar_top_21 = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_martop);
			float pb_book_all_12 = context.getResources().getDimension(R.dimen.pb_book_all_12);
			float mar_left = context.getResources().getDimension(R.dimen.pb_book_line_mar_left);
			// Line height follows the left page's scaled height, using the same sum as the cover
			// row.
			RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams((int) line_width, (int) (mar_top_21 * 2 + pb_book_all_12 + backGroundImgLeft.getH() * proportion) + 50);
			line_params.setMargins((int) mar_left, 0, 0, 0);
			holder.view_adapterCalendarProductEdit.setLayoutParams(line_params);
		}
	}

	/**
	 * Converts pixels to sp by dividing by the font scale density, rounding to the nearest whole
	 * number by adding 0.5 and truncating.
	 */
	private int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * Caches a row's views, found once at inflate time and kept as the row's tag.
	 */
	class ViewHolder {
		private TextView txt_one;
		private TextView txt_two;
		private TextView txt_three;
		/**
		 * Holds the divider line view (textview_line), whose height ViewInit sets on every row.
		 */
		private TextView view_adapterCalendarProductEdit;
		private TextView pb_over_all_name;
		private RelativeLayout page_left;
		private RelativeLayout page_right;
		private ImageView image_back_left;
		private ImageView image_back_right;
		private ImageView image_shadow_left;
		private ImageView image_shadow_right;
		private ImageView image_zero_left;
		private ImageView image_one_left;
		private ImageView image_two_left;
		private ImageView image_three_left;
		private ImageView image_four_left;
		private ImageView image_five_left;
		private ImageView image_six_left;
		private ImageView image_zero_right;
		private ImageView image_one_right;
		private ImageView image_two_right;
		private ImageView image_five_right;
		private ImageView image_three_right;
		private ImageView image_four_right;
		private ImageView image_six_right;
	}

}
