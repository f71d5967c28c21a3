/*
 * Lays out one row per calendar template page in a ListView, each row sized from the item info and
 * filled with the page's background, the ring and colour strip images, the month title, an
 * optional text field, a calendar grid image and up to four user photos. Template coordinates from
 * JSON are scaled into pixel rectangles by getViewSizeByObject and applied as RelativeLayout
 * margins when a recycled row is bound. setUserImageIndex maps each page's photo slots onto one
 * flat list of user images. Tapping a photo sends a USER_OPERATION message to the supplied
 * Handler, and pressing Done in the text field saves its text to the page bean.
 */
package com.brivara.digitalprint.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.CalendarDateBean;
import com.brivara.digitalprint.bean.CalendarEditItemInfoBean;
import com.brivara.digitalprint.bean.CalendarTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.CalendarTemplatePageBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.ImageEditBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarProductEditAdapter extends BaseAdapter {

	public static final String TAG = CalendarProductEditAdapter.class.getSimpleName();

	protected LayoutInflater mInflater = null;

	// data
	private Context mContext = null;
	/**
	 * Used only to find the calendar image view by its path tag when an asynchronous load
	 * finishes.
	 */
	private ListView mListView = null;
	/**
	 * Receives USER_OPERATION messages when a user photo is tapped.
	 */
	private Handler mHandler = null;

	private CalendarTemplateInfoDetailBean templateInfoDetailBean = null;
	private CalendarEditItemInfoBean itemInfoBean = null;

	/**
	 * Read at the same position as pageBeanList, so the date for row n must sit at index n.
	 */
	private List<CalendarDateBean> dateBeanList = null;
	private List<CalendarTemplatePageBean> pageBeanList = new ArrayList<CalendarTemplatePageBean>();
	private List<ImageBean> userImageBeanList = new ArrayList<ImageBean>();

	/**
	 * Applied to every row's EditText when its holder is created, so text editing is on or off for
	 * the whole list.
	 */
	private boolean editAble = false;
	/**
	 * Pixel rectangles for the ring, the colour strip and the background area, computed once from
	 * the template. Calendar and user images are offset by gRect's top-left corner, so their
	 * template coordinates are relative to the background area.
	 */
	private Rect rRect = null;
	private Rect bRect = null;
	private Rect gRect = null;

	/**
	 * Base image URLs for the big and small calendar grids; a per-month file name is appended to
	 * them on bind.
	 */
	private String bigCalimgPath = "";
	private String smallCalimgPath = "";

	private List<Boolean> isResetLayout = new ArrayList<Boolean>();
	/**
	 * Row whose text field was touched last, or -1 when no field is being edited.
	 */
	private int editTextSelection = -1;
	
	/**
	 * Maps a "page-slot" key such as "1-0" to an index into userImageBeanList.
	 */
	private HashMap<String, Integer> indexToUserImageBeanIndex = new HashMap<String, Integer>();
	

	@SuppressLint("SimpleDateFormat")
	public CalendarProductEditAdapter(Context context, List<CalendarDateBean> dateList, CalendarTemplateInfoDetailBean detailBean,
			CalendarEditItemInfoBean infoBean, ListView listView, Handler handler, boolean editable) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);

		dateBeanList = dateList;
		templateInfoDetailBean = detailBean;
		itemInfoBean = infoBean;
		mListView = listView;
		mHandler = handler;
		editAble = editable;

		// itemInfoBean must already be assigned here, because getViewSizeByObject reads its scale.
		initTemplatePageBean(templateInfoDetailBean.getPages());

		rRect = getViewSizeByObject(templateInfoDetailBean.getRLocal());
		bRect = getViewSizeByObject(templateInfoDetailBean.getBLocal());
		gRect = getViewSizeByObject(templateInfoDetailBean.getGLocal());

		// Each URL is built by putting the template's image path in place of "HttpReq" in the
		// service URL.
		bigCalimgPath = PPtakeCallService.getServletUrl().replace("HttpReq", templateInfoDetailBean.getBigCalImg());
		smallCalimgPath = PPtakeCallService.getServletUrl().replace("HttpReq", templateInfoDetailBean.getSmallCalImg());
	}

	private void initTemplatePageBean(JSONArray bodyArray) {
		// A page whose JSON fails to parse is logged and skipped, and isResetLayout gains one
		// false entry for each page that was added.
		pageBeanList.clear();
		for(int i = 0;i < bodyArray.length();i++){
			try {
				CalendarTemplatePageBean pageBean = new CalendarTemplatePageBean(bodyArray.getJSONObject(i));
				pageBeanList.add(pageBean);
				isResetLayout.add(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setUserImageIndex(List<ImageBean> userImages){
		// Numbers every photo slot of every page in page order. For example, pages with 2, 0 and 1
		// slots give "0-0"→0, "0-1"→1, "2-0"→2. This must run before rows with photos are bound,
		// because binding looks up each slot's index in this map.
		userImageBeanList = userImages;
		indexToUserImageBeanIndex.clear();
		int sum = 0;
		for(int i = 0;i < pageBeanList.size();i++){
			CalendarTemplatePageBean pageBean = pageBeanList.get(i);
			JSONArray imageArray = pageBean.getUserImgs();
			for(int j = 0;j < imageArray.length();j ++){
				indexToUserImageBeanIndex.put(i + "-" + j, sum);
				sum++;
			}
		}
	}
	
	@Override
	public int getCount() {
		return pageBeanList == null ? 0 : pageBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return pageBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A new row is sized to the item's width and height. A recycled row keeps the
			// ViewHolder stored in its tag and is simply rebound to the new position.
			convertView = mInflater.inflate(R.layout.adapter_calendarproductedit, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemInfoBean.getWidth(),
					itemInfoBean.getHeight());
			convertView.setLayoutParams(params);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.showCalendarProductInfo(position);
		return convertView;
	}

	/**
	 * Scales x, y, w and h by the item scale, truncating each product separately. With x=10, y=20,
	 * w=100, h=50 and scale 1.5 the result is left 15, top 30, right 165, bottom 105. If a key is
	 * missing, the fields already set are kept and the rest stay 0.
	 */
	private Rect getViewSizeByObject(JSONObject object) {
		Rect rect = new Rect();
		try {
			rect.left = (int) (object.getInt("x") * itemInfoBean.getScale());
			rect.top = (int) (object.getInt("y") * itemInfoBean.getScale());
			rect.right = rect.left + (int) (object.getInt("w") * itemInfoBean.getScale());
			rect.bottom = rect.top + (int) (object.getInt("h") * itemInfoBean.getScale());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rect;
	}

	/**
	 * Holds one row's views. selectPosition is rewritten on each bind, so the listeners always act
	 * on the page currently shown in the row.
	 */
	public class ViewHolder {
		public int selectPosition;

		private RelativeLayout contentRelativeLayout;
		private RelativeLayout titleRelativeLayout;

		private ImageView ringImageView;
		private ImageView banImageView;
		private ImageView backgroundImageView;
		private ImageView calImageView;

		private EditText editText;

		private ImageView user1ImageView;
		private ImageView user2ImageView;
		private ImageView user3ImageView;
		private ImageView user4ImageView;
		
		private TextView monthTextView;
		private TextView yearTextView;

		private List<ImageView> userImageViewList = new ArrayList<ImageView>();

		private ViewHolder(View rootView) {

			monthTextView = (TextView) rootView.findViewById(R.id.textView_adapterCalendarProductEdit_month);
			yearTextView = (TextView) rootView.findViewById(R.id.textView_adapterCalendarProductEdit_year);
			
			contentRelativeLayout = (RelativeLayout) rootView
					.findViewById(R.id.relativeLayout_adapterCalendarProductEdit_Content);
			titleRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_adapterCalendarProductEdit_title);

			ringImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_ring);
			banImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_ban);
			backgroundImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_background);
			calImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_cal);

			editText = (EditText) rootView.findViewById(R.id.editText_adapterCalendarProductEdit);
			editText.setOnTouchListener(touchListener);
			editText.setOnEditorActionListener(editorActionListener);
			editText.setEnabled(editAble);

			user1ImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_user1);
			user1ImageView.setOnClickListener(viewClickListener);
			// Photo slots start out not clickable and become clickable only after a placeholder or
			// bitmap has been set during binding.
			user1ImageView.setClickable(false);
			user2ImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_user2);
			user2ImageView.setOnClickListener(viewClickListener);
			user2ImageView.setClickable(false);
			user3ImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_user3);
			user3ImageView.setOnClickListener(viewClickListener);
			user3ImageView.setClickable(false);
			user4ImageView = (ImageView) rootView.findViewById(R.id.imageView_adapterCalendarProductEdit_user4);
			user4ImageView.setOnClickListener(viewClickListener);
			user4ImageView.setClickable(false);

			userImageViewList.add(user1ImageView);
			userImageViewList.add(user2ImageView);
			userImageViewList.add(user3ImageView);
			userImageViewList.add(user4ImageView);
		}

		private View.OnClickListener viewClickListener = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// Reports the tapped slot's flat image index, the content area's on-screen
				// position, the tapped view's size and the content layout as parent. The index
				// comes from the "page-slot" tag set when the row was bound.
				VdsAgent.onClick(this, v);
				int[] location = new int[2];
				contentRelativeLayout.getLocationOnScreen(location);
				Message msg = new Message();
				ImageEditBean editBean = new ImageEditBean();
				msg.what = USER_OPERATION;
				
				String tag = (String) v.getTag(R.id.tag_imageeditindex);
				editBean.setImageBeanIndex(indexToUserImageBeanIndex.get(tag));
				editBean.setXLocation(location[0]);
				editBean.setYLocation(location[1]);
				editBean.setEditHeight(v.getHeight());
				editBean.setEditWidth(v.getWidth());
				editBean.setParentView(contentRelativeLayout);
				msg.obj = editBean;
				mHandler.sendMessage(msg);
			}
		};

		private View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// Records the row touched last. It is released when Done is pressed, so
					// a later rebind can put focus back on the row being edited.
					if (editTextSelection != selectPosition) {
						editTextSelection = selectPosition;
					}
					break;
				}

				// Returning false lets the EditText handle the touch normally, so focus and the
				// cursor still work.
				return false;
			}
		};

		private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Text is saved to the page bean only on Done. Because binding reloads the field
				// from getPTextValue, anything typed without pressing Done is replaced when the
				// row is rebound.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String value = editText.getText().toString();
					CalendarTemplatePageBean pageBean = pageBeanList.get(selectPosition);
					pageBean.setPTextValue(value);
					editTextSelection = -1;
				}
				// Returning false leaves the IME's default Done handling in place.
				return false;
			}
		};

		private void showCalendarProductInfo(int position) {
			selectPosition = position;

			// reset view layout
			resetContentViewLayout(position);

			// hide all user images
			for (int i = 0; i < userImageViewList.size(); i++) {
				userImageViewList.get(i).setVisibility(View.GONE);
			}
			
			CalendarDateBean dateBean = dateBeanList.get(position);
			if(dateBean.isShow()){
				titleRelativeLayout.setVisibility(View.VISIBLE);
				monthTextView.setText(dateBean.getMonth());
				yearTextView.setText(dateBean.getYear());
				if(dateBean.getYear().equals("")){
					yearTextView.setVisibility(View.GONE);
				}else{
					yearTextView.setVisibility(View.VISIBLE);
				}
			}else{
				titleRelativeLayout.setVisibility(View.GONE);
			}
			
			CalendarTemplatePageBean bodyBean = pageBeanList.get(position);
			
			String backpath = PPtakeCallService.getServletUrl().replace("HttpReq", bodyBean.getBackgroundImgUrl());
			// Clearing the image first keeps a recycled row from showing the previous page's
			// background while the new one loads.
			backgroundImageView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(backpath,backgroundImageView);
			Log.e("---backPath--", backpath);
			
			JSONObject textObject = bodyBean.getPText();
			if(textObject.has("textvalue")){
				editText.setVisibility(View.VISIBLE);
				editText.setText(bodyBean.getPTextValue());
				// Focus is cleared on every bind and restored only on the row recorded by the
				// touch listener, with the cursor placed at the end of the text.
				editText.clearFocus();
				if(editTextSelection != -1 && editTextSelection == position){
					editText.requestFocus();
					editText.setSelection(editText.getText().length());
				}
			}else{
				editText.setVisibility(View.GONE);
			}
			
			
			JSONObject calendarObject = bodyBean.getCalendarImg();
			if(calendarObject.has("calimg")){
				
				JSONObject calendarimgObject = bodyBean.getCalendarImg();
				if (calendarimgObject.has("calimg")) {
					Rect imgRect = getViewSizeByObject(calendarimgObject);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) calImageView.getLayoutParams();
					params.width = imgRect.width();
					params.height = imgRect.height();
					params.leftMargin = imgRect.left + gRect.left;
					params.topMargin = imgRect.top + gRect.top;
					calImageView.setLayoutParams(params);
				}
				
				String format = "%4s_%2s";
				// Builds the file name as a 4-wide year, an underscore and a 2-wide month, with
				// the month suffix character stripped and padding spaces turned into zeros. A
				// month of "7" therefore becomes "07".
				String index = String.format(format, dateBean.getYear(),dateBean.getMonth().replace("月", "")).replace(" ", "0");
				String calImg = bodyBean.getCalendarCalImg();
				// A calendar image value of "1" selects the big grid set; any other value selects
				// the small one.
				String imgPath = calImg.equals("1") ? bigCalimgPath:smallCalimgPath;
				imgPath += ("/" + index + ".png");
				// The path is stored as the view's tag so that the callback can find the view by
				// its tag. If the row has since been rebound to another month, the lookup fails
				// and the late bitmap is dropped instead of landing in the wrong row.
				calImageView.setTag(imgPath);
				calImageView.setVisibility(View.VISIBLE);
				NativeImageLoader.getInstance().loadNetworkImage(imgPath,
						new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap myBitmap, String path) {
						ImageView mImageView = (ImageView) mListView.findViewWithTag(path);
						if (myBitmap != null && mImageView != null) {
							mImageView.setImageBitmap(myBitmap);
						}
					}
				});
			}else{
				calImageView.setVisibility(View.GONE);
			}

			// layout user image and show user image
			JSONArray userArray = bodyBean.getUserImgs();
			for (int i = 0; i < userArray.length(); i++) {
				try {
					JSONObject userObject = userArray.getJSONObject(i);
					Rect userRect = getViewSizeByObject(userObject);
					// Slot i of the page's photo array uses the i-th of the four user image views.
					ImageView userImageView = userImageViewList.get(i);
					RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) userImageView
							.getLayoutParams();
					relParams.width = userRect.width();
					relParams.height = userRect.height();
					relParams.leftMargin = userRect.left+gRect.left;
					relParams.topMargin = userRect.top+gRect.top;
					userImageView.setLayoutParams(relParams);

					userImageView.setVisibility(View.VISIBLE);
					
					String tag = position + "-" + i;
					int userImageBeanIndex = indexToUserImageBeanIndex.get(tag);
					// The default tag holds the thumbnail path, and the keyed tag holds the
					// "page-slot" key that the click listener reads.
					userImageView.setTag(userImageBeanList.get(userImageBeanIndex).getImageThumbnailPath());
					userImageView.setTag(R.id.tag_imageeditindex,position + "-" + i);
					
					// The loading drawable stays in place, and the slot stays non-clickable, when
					// getUserImage returns null.
					userImageView.setImageResource(R.drawable.loading);

					if (userImageBeanList.get(userImageBeanIndex).isNullType()) {
						userImageView.setImageResource(R.drawable.diyproduct_null);
						userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						userImageView.setClickable(true);
					} else{

						Bitmap userBmp = getUserImage(userImageBeanList.get(userImageBeanIndex));

						if (userBmp != null) {
							userImageView.setImageBitmap(userBmp);
							userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							userImageView.setClickable(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		private void resetContentViewLayout(int position) {
			Log.e(TAG, "resetContentViewLayout : " + position);
			// The ring, the colour strip and the background are positioned directly by their
			// rectangles, without the background offset that photos and the calendar grid get.
			ViewGroup.LayoutParams layoutParams = ringImageView.getLayoutParams();
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) layoutParams;
			relParams.width = rRect.width();
			relParams.height = rRect.height();
			relParams.leftMargin = rRect.left;
			relParams.topMargin = rRect.top;
			ringImageView.setLayoutParams(relParams);
			// Clearing each image first stops a recycled row from briefly showing a stale bitmap.
			ringImageView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(itemInfoBean.getRingUrl(),ringImageView);
			

			layoutParams = banImageView.getLayoutParams();
			relParams = (RelativeLayout.LayoutParams) layoutParams;
			relParams.width = bRect.width();
			relParams.height = bRect.height();
			relParams.leftMargin = bRect.left;
			relParams.topMargin = bRect.top;
			banImageView.setLayoutParams(relParams);
			banImageView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(itemInfoBean.getColorUrl(),banImageView);
			
			CalendarTemplatePageBean pageBean = pageBeanList.get(position);
			
			layoutParams = backgroundImageView.getLayoutParams();
			relParams = (RelativeLayout.LayoutParams) layoutParams;
			relParams.width = gRect.width();
			relParams.height = gRect.height();
			relParams.leftMargin = gRect.left;
			relParams.topMargin = gRect.top;
			backgroundImageView.setLayoutParams(relParams);
			
			
			JSONObject textObject = pageBean.getPText();
			// The text field is positioned only when the page defines a text value. Otherwise it
			// keeps its last layout and is hidden during binding.
			if(textObject.has("textvalue")){
				Rect textRect = getViewSizeByObject(textObject);
				layoutParams = editText.getLayoutParams();
				relParams = (RelativeLayout.LayoutParams) layoutParams;
				relParams.width = textRect.width();
				relParams.height = textRect.height();
				relParams.leftMargin = textRect.left;
				relParams.topMargin = textRect.top;
				editText.setLayoutParams(relParams);
			}
			
			isResetLayout.add(position,true);
		}

		/**
		 * Picks the bitmap according to the image type and download state. PPTAKE images are
		 * decoded from the local thumbnail, falling back to the failure drawable. For other types,
		 * a bean that is not yet downloaded shows the loading drawable, and a failed download
		 * shows the failure drawable. After a successful download, the thumbnail path is resolved
		 * to a local file and decoded. In both decoding paths, an edited bean is then rotated and
		 * cropped.
		 */
		private Bitmap getUserImage(ImageBean bean) {
			Log.e(TAG, "getUserImage");
			String imageType = bean.getImageType();
			Bitmap bitmap = null;
			if (imageType.equals(Global.PPTAKE)) {
				String path = bean.getImageThumbnailPath();
				bitmap = ImageUtils.getWidth600ImageBitmap(path);
				if(bitmap == null){
					bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.diyproduct_fail);
				}else{
					if(bean.isEdit()){
						bitmap = getCropUserImage(bitmap,bean.getCropBean());
					}
				}
			} else {

				Log.e("--------------", bean.isDownload() + "-" + bean.isDownloadSuccess());
				if (bean.isDownload()) {
					if (bean.isDownloadSuccess()) {
						String imagePath = "";
						if (imageType.equals(Global.WO_YUN)) {
							imagePath = bean.getImageThumbnailPath();
						} else if (imageType.equals(Global.BAI_DU)) {

						} else if (imageType.equals(Global.NETWORK)) {
							imagePath = bean.getImageThumbnailPath();
						}
						// For types other than WO_YUN and NETWORK, no thumbnail path is copied, so
						// the path stays at its initial value.
						imagePath = ImageUtils.getImageLocalPath(imagePath);
						
						bitmap = ImageUtils.getNetworkImageBitmap(imagePath);
						if (bean.isEdit()) {
							bitmap = getCropUserImage(bitmap, bean.getCropBean());
						}
					} else {
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.diyproduct_fail);
					}
				} else {
					bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading);
				}
			}
			return bitmap;
		}
		
		/**
		 * Returns null when there is no source bitmap to crop.
		 */
		private Bitmap getCropUserImage(Bitmap sourceBitmap, ImageCropInfoBean cropBean) {
			PPtakeLog.e(TAG, "getCropUserImage");
			PPtakeLog.e(TAG, "cropBean : " + cropBean.toImageCropString());
			Bitmap croppedImage = null;
			if (sourceBitmap == null) {
				// nothing to crop
			} else {
				int angle = cropBean.getRotateAngle();
				Bitmap rotateBitmap = null;
				if(angle != 0){
					Matrix matrix = new Matrix();
					// Rotates about the centre. Bitmap.createBitmap with a rotation matrix returns
					// a bitmap sized to the rotated bounds, so a 90-degree turn swaps width and
					// height.
					matrix.postRotate(angle, sourceBitmap.getWidth() / 2,sourceBitmap.getHeight() / 2);
					rotateBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),matrix, true);
				}else{
					rotateBitmap = sourceBitmap;
				}
				int width = rotateBitmap.getWidth(), height = rotateBitmap.getHeight();
				// The crop values are fractions of the rotated size. For a 600x400 bitmap with
				// left 0.1, top 0.25, width 0.5 and height 0.5, the crop starts at (60, 100) and
				// is 300x200.
				int x = (int) (width * cropBean.getLeft());
				int y = (int) (height * cropBean.getTop());
				int cropWidth = (int) (width * cropBean.getWidth());
				int cropHeight = (int) (height * cropBean.getHeight());
				PPtakeLog.e(TAG, "source size : " + width + "-" + height);
				PPtakeLog.e(TAG, "size : " + x + "-" + y + "-" + cropWidth + "-" + cropHeight);
				croppedImage = Bitmap.createBitmap(rotateBitmap, x, y, cropWidth, cropHeight);
			}
			return croppedImage;
		}
	}

	/**
	 * Value placed in Message.what for photo-slot taps sent to mHandler.
	 */
	public static final int USER_OPERATION = 20001111;
}
