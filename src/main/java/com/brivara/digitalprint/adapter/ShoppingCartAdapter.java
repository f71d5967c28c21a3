/*
 * Binds each shopping cart entry to a list row, drawing a small preview chosen by the entry's
 * product type code, then the name, unit price times quantity, line total and a quantity field.
 * getView keeps one ViewHolder per row view, and showProductInfoMsg rewrites every part of the row
 * on each bind. For template products it parses the entry's template JSON, scales the first page's
 * coordinates into the fixed preview size and loads images asynchronously, dropping results that
 * arrive after the row shows another entry. Button clicks are posted to the supplied Handler as
 * Message codes with the row position in arg1. Quantity entry writes into the bean before posting,
 * and lastSelectPosition is shared by all holders to track which row's field is being edited.
 */
package com.brivara.digitalprint.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.CalendarTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.CalendarTemplatePageBean;
import com.brivara.digitalprint.bean.GiftsEditItemInfoBean;
import com.brivara.digitalprint.bean.GiftsTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.GiftsTemplatePageBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.LomoTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.LomoTemplatePageBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoPageBean;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.bean.ShoppingPhotoBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.model.NativeImageLoader.NativeImageCallBack;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.WoodProductView;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示购物车列表
 */
public class ShoppingCartAdapter extends BaseAdapter {

	/**
	 * Tag used by the Log calls that pass it.
	 */
	public static final String TAG = ShoppingCartAdapter.class.getSimpleName();

	// 请求传递状态
	public static final int SHOPPING_ADD = 2000000; // 添加
	/**
	 * These constants are the Message.what values the row listeners post to the handler, which can
	 * tell actions apart only by these numbers, so each must stay distinct and match what the
	 * receiver expects.
	 */
	public static final int SHOPPING_MINUS = 2000001; // 减少
	public static final int SHOPPING_SELECT = 2000002; // 选中
	public static final int SHOPPING_MONEY = 2000003; // 合计金额
	public static final int SHOPPING_NEXT = 2000004; // 跳转到编辑
	public static final int SHOPPING_CHANGED = 2000005; // 编辑

	/**
	 * Held by reference, not copied, so edits made by the owner or by setMinNum here are seen by
	 * both sides; every position used in this class indexes into it.
	 */
	private List<ShoppingCartBean> cartList = null; // 购物车列表

	/**
	 * Used only by the touch listener, to find another row's quantity field through its position
	 * tag.
	 */
	private ListView mListView = null; // 列表

	/**
	 * Receives every row action; this adapter never changes counts or selection for clicks itself
	 * and relies on the handler's owner to do it and refresh.
	 */
	private Handler mHandler; // 回传数据

	protected LayoutInflater mInflater = null;

	private Context mContext = null;

	/**
	 * Position of the row whose quantity field is being edited, or -1 for none. It is set on
	 * touch, cleared when Done is pressed, and read by every holder while rebinding so focus
	 * returns to that row.
	 */
	public int lastSelectPosition = -1;

	/**
	 * Stores the references it is given; the inflater comes from the context once so every row
	 * inflates from it.
	 */
	public ShoppingCartAdapter(Context context, List<ShoppingCartBean> cartBeans, ListView listView, Handler handler) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		cartList = cartBeans;
		mListView = listView;
		mHandler = handler;
	}

	/**
	 * Only swaps the list reference; the rows refresh when the owner calls notifyDataSetChanged
	 * afterwards.
	 */
	public void setCartBeans(List<ShoppingCartBean> cartBeans) {
		cartList = cartBeans;
	}

	@Override
	public int getCount() {
		// A null list reports no rows, so the list never calls getView or getItem in that state.
		return cartList == null ? 0 : cartList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check; callers must pass a position below getCount.
		return cartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row view already carries its holder in the tag, so view lookup and listener
		// wiring happen once per row view, not once per bind.
		if (convertView == null) {
			// Inflated without a parent so the list supplies the row layout params when it
			// attaches the view.
			convertView = mInflater.inflate(R.layout.adapter_shoppingcart, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Because the view may be recycled from another position, this call must reset every field
		// and visibility for the new entry.
		holder.showProductInfoMsg(position);

		return convertView;
	}

	/**
	 * 持有内部类
	 */
	public class ViewHolder {

		/**
		 * The entry currently bound to this holder. Async image callbacks compare the bean they
		 * captured with this field to drop results for a row that has since been rebound.
		 */
		private ShoppingCartBean cartBean = null; // 当前选中购物车中商品
		/**
		 * Read by the listeners at event time rather than captured at wiring time, so a recycled
		 * holder always reports the row it now shows.
		 */
		public int selectPosition; // 选中的位置

		public double sPriceAll = 0; // 总金额
		/**
		 * Aspect values for the wood product preview, parsed from the bean on each bind and
		 * swapped to match the photo's orientation before sizing.
		 */
		private double xRate = 0;
		private double yRate = 0;
		/**
		 * The background image loaded in the second stage of the wood preview; it is combined with
		 * sourceBitmap, which the first stage stores.
		 */
		private Bitmap topBitmap = null;
		private Bitmap sourceBitmap = null;

		/**
		 * Shown only when the entry has activity text.
		 */
		public RelativeLayout activityRelativeLayout; // 如果参加活动，就显示
		public TextView activityTextview;
		public Button selectBtn; // 选中
		// 普通，
		public ImageView imageView;
		// 木托
		public WoodProductView woodProductview;
		// 内容
		public TextView productNameTextView;
		public TextView productInfoTextView;
		public TextView allPriceTextView;
		// 控制
		public Button addBtn; // 添加
		public Button minusBtn; // 减少
		public EditText numEditText; // 显示数量
		public Button nextBtn; // 编辑按钮
		public Button clickNextBtn; // 编辑按钮

		// 日历
		public RelativeLayout calendarRLayout;
		public ImageView ringImageView;
		public ImageView banImageView;
		public ImageView backgroundCalendarImageView;
		public ImageView userCalendarImageView;
		public TextView userCalendarTextView;

		// 卡片
		public RelativeLayout lomoRLayout;
		public ImageView backgroundLomoImageView;
		public ImageView userLomoImageView;
		public TextView userLomoTextView;
		public ImageView bornerLomoImageView;

		// 微礼
		public RelativeLayout giftRLayout;
		private ImageView giftBackgroundImageView;
		private ImageView giftLocalImageView;
		private ImageView giftImageView1;
		private ImageView giftImageView2;
		private ImageView giftImageView3;
		private ImageView giftImageView4;
		private ImageView giftImageView5;
		private TextView giftTextView1;
		private TextView giftTextView2;
		private TextView giftTextView3;
		private TextView giftTextView4;
		private TextView giftTextView5;
		/**
		 * These lists give index access in slot order, so template entry i is placed in slot i;
		 * five image and five text slots exist for gifts.
		 */
		private List<ImageView> giftImageViewList = new ArrayList<ImageView>();
		private List<TextView> giftTextViewList = new ArrayList<TextView>();

		// 照书
		public RelativeLayout photoBookRLayout;
		private ImageView photoBookBackgroundImageView;
		private ImageView photoBookShadowImageView;
		private ImageView photoBookBackgroundTopImageView;
		private ImageView photoBookBackgroundRightImageView;
		private ImageView photoBookBackgroundBottomImageView;

		private ImageView photoBookImageView1;
		private ImageView photoBookImageView2;
		private ImageView photoBookImageView3;
		private ImageView photoBookImageView4;
		private ImageView photoBookImageView5;
		private ImageView photoBookImageView6;
		private ImageView photoBookImageView7;
		private ImageView photoBookImageView8;
		private ImageView photoBookImageView9;
		private TextView photoBookTextView1;
		private TextView photoBookTextView2;
		/**
		 * Nine image slots and two text slots for the photo book preview, filled in template
		 * order.
		 */
		private List<ImageView> photoBookImageViewList = new ArrayList<ImageView>();
		private List<TextView> photoBookTextViewList = new ArrayList<TextView>();

		/**
		 * Looks up every child once. All listeners attached here are fields of this holder and
		 * read selectPosition when they fire.
		 */
		private ViewHolder(View view) {
			activityRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_adapterShoppingCart_ActivityContent);
			activityTextview = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_ActivityContent);

			selectBtn = (Button) view.findViewById(R.id.button_adapterShoppingCart_select);
			// One shared listener serves select, add, minus and both edit buttons; it tells them
			// apart by view id.
			selectBtn.setOnClickListener(adapterClickListener);

			imageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart);

			woodProductview = (WoodProductView) view.findViewById(R.id.woodProductView_adapterShoppingCart);

			productNameTextView = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_productName);
			productInfoTextView = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_productPriceNum);
			allPriceTextView = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_allPrice);

			addBtn = (Button) view.findViewById(R.id.button_adapterShoppingCart_add);
			addBtn.setOnClickListener(adapterClickListener);
			minusBtn = (Button) view.findViewById(R.id.button_adapterShoppingCart_minus);
			minusBtn.setOnClickListener(adapterClickListener);
			nextBtn = (Button) view.findViewById(R.id.button_adapterShoppingCart_next);
			nextBtn.setOnClickListener(adapterClickListener);
			clickNextBtn = (Button) view.findViewById(R.id.button_adapterShoppingCart_clickNext);
			clickNextBtn.setOnClickListener(adapterClickListener);

			numEditText = (EditText) view.findViewById(R.id.editText_adapterShoppingCart_num);
			// The touch listener records which row is being edited, the editor listener commits on
			// Done, and the watcher clamps typed values.
			numEditText.setOnTouchListener(touchListener);
			numEditText.setOnEditorActionListener(editorActionListener);
			numEditText.addTextChangedListener(watcher);

			// 日历相关
			calendarRLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_adapterShoppingCart_Calendar);
			ringImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_ringCalendar);
			banImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_banCalendar);
			backgroundCalendarImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_backgroundCalendar);
			userCalendarImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userCalendar);
			userCalendarTextView = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_userCalendar);

			// 卡片
			lomoRLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_adapterShoppingCart_Lomo);
			backgroundLomoImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_backgroundLomo);
			userLomoImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userLomo);
			userLomoTextView = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_userLomo);
			bornerLomoImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_bornerLomo);

			// 微礼
			giftRLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_adapterShoppingCart_Gift);
			giftBackgroundImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_backgroundGift);
			giftLocalImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_localGift);
			giftImageView1 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userGift1);
			giftImageView2 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userGift2);
			giftImageView3 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userGift3);
			giftImageView4 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userGift4);
			giftImageView5 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userGift5);
			giftImageViewList.add(giftImageView1);
			giftImageViewList.add(giftImageView2);
			giftImageViewList.add(giftImageView3);
			giftImageViewList.add(giftImageView4);
			giftImageViewList.add(giftImageView5);
			giftTextView1 = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_contentGift1);
			giftTextView2 = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_contentGift2);
			giftTextView3 = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_contentGift3);
			giftTextView4 = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_contentGift4);
			giftTextView5 = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_contentGift5);
			giftTextViewList.add(giftTextView1);
			giftTextViewList.add(giftTextView2);
			giftTextViewList.add(giftTextView3);
			giftTextViewList.add(giftTextView4);
			giftTextViewList.add(giftTextView5);

			// 照书
			photoBookRLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_adapterShoppingCart_PhotoBook);
			photoBookBackgroundImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_backgroundPhotoBook);
			photoBookShadowImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_shadowPhotoBook);
			photoBookBackgroundTopImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_backgroundPhotoBookTop);
			photoBookBackgroundRightImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_backgroundPhotoBookRight);
			photoBookBackgroundBottomImageView = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_backgroundPhotoBookBottom);

			photoBookImageView1 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook1);
			photoBookImageView2 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook2);
			photoBookImageView3 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook3);
			photoBookImageView4 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook4);
			photoBookImageView5 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook5);
			photoBookImageView6 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook6);
			photoBookImageView7 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook7);
			photoBookImageView8 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook8);
			photoBookImageView9 = (ImageView) view.findViewById(R.id.imageView_adapterShoppingCart_userPhotoBook9);
			photoBookImageViewList.add(photoBookImageView1);
			photoBookImageViewList.add(photoBookImageView2);
			photoBookImageViewList.add(photoBookImageView3);
			photoBookImageViewList.add(photoBookImageView4);
			photoBookImageViewList.add(photoBookImageView5);
			photoBookImageViewList.add(photoBookImageView6);
			photoBookImageViewList.add(photoBookImageView7);
			photoBookImageViewList.add(photoBookImageView8);
			photoBookImageViewList.add(photoBookImageView9);

			photoBookTextView1 = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_photoBook1);
			photoBookTextView2 = (TextView) view.findViewById(R.id.textView_adapterShoppingCart_photoBook2);
			photoBookTextViewList.add(photoBookTextView1);
			photoBookTextViewList.add(photoBookTextView2);
		}

		/**
		 * 加载详细信息
		 */
		public void showProductInfoMsg(int position) {
			// Set before anything else so a listener firing during this bind already reports the
			// new position.
			selectPosition = position; // 位置

			// Replacing the bean here is what makes callbacks started for the previous entry see a
			// mismatch and return.
			cartBean = cartList.get(position);

			// 是否选中
			if (cartBean.isSelected()) {
				// Both the drawable and the selected state are set, so anything reading isSelected
				// agrees with the picture.
				selectBtn.setBackgroundResource(R.drawable.shopping_checked);
				selectBtn.setSelected(true);
			} else {
				selectBtn.setBackgroundResource(R.drawable.shopping_uncheck);
				selectBtn.setSelected(false);
			}

			// 活动
			if (cartBean.getActivityContent().equals("")) {
				activityRelativeLayout.setVisibility(View.GONE);
			} else {
				activityRelativeLayout.setVisibility(View.VISIBLE);
				activityTextview.setText(cartBean.getActivityContent());
			}

			// 图片,木托相关
			imageView.setVisibility(View.GONE);
			woodProductview.setVisibility(View.GONE);

			// 日历相关
			calendarRLayout.setVisibility(View.GONE);

			// 卡片
			lomoRLayout.setVisibility(View.GONE);

			// 微礼
			giftRLayout.setVisibility(View.GONE);

			// 照书
			photoBookRLayout.setVisibility(View.GONE);

			// 首先判断加载哪一个
			if (cartBean.getProductType().equals("1")) { // 普通冲印
				imageView.setVisibility(View.VISIBLE);
				String firstImagePath = cartBean.getShowUserPhotoUrl();
				// Universal Image Loader fetches the URL and sets it into the view; the view may
				// briefly show its previous image until then.
				ImageLoader.getInstance().displayImage(firstImagePath, imageView);
			} else if (cartBean.getProductType().equals("2")) {// 照书
				photoBookRLayout.setVisibility(View.VISIBLE);
				resetPhotoBookViewLayout(cartBean);
			} else if (cartBean.getProductType().equals("3")) { // 木托
				woodProductview.setVisibility(View.VISIBLE);

				final String woodImagePath = cartBean.getShowUserPhotoUrl();
				// The path goes on the view's tag. A late callback for a row this holder no longer
				// shows is dropped (the holder's bean has changed).
				woodProductview.setTag(woodImagePath);
				// Double.valueOf throws NumberFormatException if either value is not numeric,
				// which would abort the bind.
				xRate = Double.valueOf(cartBean.getXRate());
				yRate = Double.valueOf(cartBean.getYRate());
				woodProductview.setDirection(cartBean.getDirection());
				// The bean is captured so the callback can compare it with the holder's current
				// bean when it returns.
				final ShoppingCartBean woodBean = cartBean;
				// 加载用户图片
				NativeImageLoader.getInstance().loadNetworkImage(woodImagePath, new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// A mismatch means this holder was rebound while the photo loaded, so the
						// result is dropped and sourceBitmap is left untouched.
						if (woodBean != cartBean) {
							return;
						}
						sourceBitmap = bitmap;
						if (sourceBitmap != null) {
							// Loading the background depends on the photo's shape, so the second
							// stage starts only after the photo has arrived.
							startDownLoadBackground(sourceBitmap, woodProductview);
						}
					}
				});
			} else if (cartBean.getProductType().equals("4")) { // 日历

				calendarRLayout.setVisibility(View.VISIBLE);

				resetCalendarViewLayout(cartBean);
			} else if (cartBean.getProductType().equals("5")) {// 卡片

				lomoRLayout.setVisibility(View.VISIBLE);

				resetLomoViewLayout(cartBean);
			} else if (cartBean.getProductType().equals("6")) { // 微礼

				giftRLayout.setVisibility(View.VISIBLE);

				resetGiftViewLayout(cartBean);
			} else if (cartBean.getProductType().equals("7")) {

				imageView.setVisibility(View.VISIBLE);
				// The product picture URL is kept as the tag, matching how other image views in
				// this row are tagged by path.
				imageView.setTag(cartBean.getProductPicture());
				ImageLoader.getInstance().displayImage(cartBean.getProductPicture(), imageView);

			} else if (cartBean.getProductType().equals("9")) {

				imageView.setVisibility(View.VISIBLE);
				imageView.setTag(cartBean.getProductPicture());
				ImageLoader.getInstance().displayImage(cartBean.getProductPicture(), imageView);

			}

			// 名称
			String type = "";
			if (cartBean.getProductType().equals("1")) { // 普通冲印
				type = "冲印";
			}
			// The displayed name joins name, optional suffix, a space, then brand, category and
			// material with no separators.
			String productinfo = cartBean.getProductName() + type + " " + cartBean.getBrand() + cartBean.getCategory() + cartBean.getMaterial();
			productNameTextView.setText(productinfo);

			// The count shown multiplies copies by pages; for example 3 copies of a 20 page
			// template gives 60.
			int productNum = cartBean.getCountAll() * cartBean.getTemplateInfoPagesNum(); // 购物车数量
			String produtInfo = Global.SYMBOL + StringUtils.getFinalPrice(cartBean.getPrice()) + " x " + productNum;
			productInfoTextView.setText(produtInfo);

			// Continuing that example, a price of "2.5" gives 2.5 * 60 = 150.0, which
			// getFinalPrice formats for display.
			double price = Double.valueOf(cartBean.getPrice());
			double sumPrice = price * productNum;
			allPriceTextView.setText(Global.SYMBOL + StringUtils.getFinalPrice(String.valueOf(sumPrice)));

			// 控制相关
			numEditText.setTag(selectPosition);
			// When all photos share one count the field shows it; otherwise it shows the minimum
			// with "+" appended, e.g. 2 becomes "2+".
			if (cartBean.isSame()) {
				numEditText.setText(String.valueOf(cartBean.getMinNum()));
			} else {
				numEditText.setText(String.valueOf(cartBean.getMinNum()) + "+");
			}

			// Focus is cleared on every bind so a recycled field does not keep focus, then given
			// back only to the row being edited.
			numEditText.clearFocus();
			if (lastSelectPosition != -1) {
				// For the edited row focus is restored, the "+" marker is removed so the user
				// edits a plain number ("2+" becomes "2"), and the cursor moves to the end.
				if (lastSelectPosition == position) {
					Log.e("showProductInfoMsg", "showProductInfoMsg : " + lastSelectPosition + "--" + position);
					numEditText.requestFocus();
					String content = numEditText.getText().toString();
					if (content.endsWith("+")) {
						content = content.replace("+", "");
						numEditText.setText(content);
					}
					numEditText.setSelection(numEditText.getText().length());
				}
			}
		}

		/**
		 * 进行图片下载
		 */
		private void startDownLoadBackground(Bitmap bitmap, final WoodProductView myView) {
			// The photo's shape picks the background: wider than tall uses the horizontal URL,
			// while square or taller uses the vertical one.
			int width = bitmap.getWidth();
			int heigth = bitmap.getHeight();

			String topPath = "";
			if (width > heigth) { // 横向，获取横向的信息
				topPath = cartBean.getBackgroundURLH();
				// 判断是否反转
				exchangeRate(false);
			} else { // 纵向，获取纵向的坐标信息
				topPath = cartBean.getBackgroundURLS();
				exchangeRate(true);
			}

			// The preview fits inside a square of this size, keeping the rate ratio.
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.shopping_listview_image_size);
			int sizeWidth = size;
			int sizeHeigth = size;
			// The larger rate takes the full side; for size 200 with xRate 3 and yRate 2 the
			// height is 200 * 2 / 3 = 133. Equal rates use the else branch and give a 200 by 200
			// view.
			if (xRate > yRate) { // 横向
				sizeHeigth = (int) (sizeWidth * yRate / xRate);
			} else {
				sizeWidth = (int) (sizeHeigth * xRate / yRate);
			}

			// The view is sized before the background loads so it occupies its final space while
			// waiting.
			myView.setWoodProductViewLayout(sizeWidth, sizeHeigth);
			// Captured for the same stale check as the photo callback, since this load can finish
			// after the row is rebound.
			final ShoppingCartBean topBean = cartBean;

			// 加载顶部图片
			NativeImageLoader.getInstance().loadNetworkImage(topPath, new NativeImageCallBack() {

				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					if (topBean != cartBean) {
						return;
					}
					topBitmap = bitmap;
					if (topBitmap != null) {
						// sourceBitmap was set by the first stage; both images go to the view
						// together once the background is available.
						myView.setTopAndSourceImage(topBitmap, sourceBitmap);
					}
				}
			});

		}

		/**
		 * 对倍数进行处理
		 */
		private void exchangeRate(boolean isPortrait) {
			// 肖像模式下, 如果xRate > yRate交换
			if (isPortrait && (xRate > yRate)) {
				// Portrait photo with xRate 3 and yRate 2 swaps to 2 and 3; a landscape photo with
				// 2 and 3 swaps to 3 and 2. Equal rates are never swapped.
				exchangeXYRate();
			}
			// 水平模式下，如果xRate < yRate交换
			if (!isPortrait && (xRate < yRate)) {
				exchangeXYRate();
			}
		}

		/**
		 * 交换x和y的比率
		 */
		private void exchangeXYRate() {
			// Plain swap through a temporary; both fields belong to this holder and are reset on
			// the next bind.
			double temp = xRate;
			xRate = yRate;
			yRate = temp;
		}

		/**
		 * 获取指定位置的控件大小
		 */
		private Rect getViewSizeByObject(JSONObject object, float scale) {
			// Reads integer x, y, w and h, scales them and rounds each edge by adding 0.5 and
			// truncating. For x 100, y 40, w 300, h 200 and scale 0.5 the result is left 50, top
			// 20, right 200, bottom 120. The edges are assigned only after all four reads, so a
			// missing key returns a zero rect.
			Rect rect = new Rect();

			try {
				float left = object.getInt("x") * scale;
				float top = object.getInt("y") * scale;
				float right = object.getInt("w") * scale + left;
				float bottom = object.getInt("h") * scale + top;

				// 四舍五入
				rect.left = (int) (left + 0.5);
				rect.top = (int) (top + 0.5);
				rect.right = (int) (right + 0.5);
				rect.bottom = (int) (bottom + 0.5);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return rect;
		}

		/**
		 * 日历
		 */
		private void resetCalendarViewLayout(ShoppingCartBean cartBean) {
			// Scale is the smaller of width and height ratios so the whole template fits; size 200
			// with a width of 800 and a height of 400 gives 0.25 and 0.5, so 0.25 is used.
			Log.e(TAG, "resetContentViewLayout");
			try {
				CalendarTemplateInfoDetailBean infoBean = new CalendarTemplateInfoDetailBean(new JSONObject(cartBean.getTemplateInfo()));

				float size = mContext.getResources().getDimension(R.dimen.shopping_listview_image_size);
				float wScale = size / infoBean.getALocalWidth();
				float hScale = size / infoBean.getALocalHeight();
				float scale = wScale > hScale ? hScale : wScale;
				// 对总体的大小进行设置
				Rect aRect = getViewSizeByObject(infoBean.getALocal(), scale);
				Rect bRect = getViewSizeByObject(infoBean.getBLocal(), scale);
				Rect gRect = getViewSizeByObject(infoBean.getGLocal(), scale);
				Rect rRect = getViewSizeByObject(infoBean.getRLocal(), scale);

				// 整体
				RelativeLayout.LayoutParams cParams = (RelativeLayout.LayoutParams) calendarRLayout.getLayoutParams();
				cParams.width = aRect.width();
				cParams.height = aRect.height();
				cParams.leftMargin = aRect.left;
				cParams.topMargin = aRect.top;
				calendarRLayout.setLayoutParams(cParams);

				// 圆环
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) ringImageView.getLayoutParams();
				rParams.width = rRect.width();
				rParams.height = rRect.height();
				rParams.leftMargin = rRect.left;
				rParams.topMargin = rRect.top;
				ringImageView.setLayoutParams(rParams);
				// The old bitmap is cleared before loading so a recycled row does not show the
				// previous entry's image meanwhile.
				ringImageView.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(cartBean.getTempRing(), ringImageView);

				// 背面
				RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) banImageView.getLayoutParams();
				bParams.width = bRect.width();
				bParams.height = bRect.height();
				bParams.leftMargin = bRect.left;
				bParams.topMargin = bRect.top;
				banImageView.setLayoutParams(bParams);
				banImageView.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(cartBean.getTempColor(), banImageView);

				// 以第一个为例
				CalendarTemplatePageBean pageBean = new CalendarTemplatePageBean(infoBean.getPages().getJSONObject(0));

				// 背景
				RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backgroundCalendarImageView.getLayoutParams();
				backParams.width = gRect.width();
				backParams.height = gRect.height();
				backParams.leftMargin = gRect.left;
				backParams.topMargin = gRect.top;
				backgroundCalendarImageView.setLayoutParams(backParams);
				// The page's background path is substituted for "HttpReq" in the service URL to
				// build the full image address.
				String backPath = PPtakeCallService.getServletUrl().replace("HttpReq", pageBean.getBackgroundImgUrl());
				backgroundCalendarImageView.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(backPath, backgroundCalendarImageView);

				// 文字
				JSONObject textObject = pageBean.getPText();
				// The text view is positioned and filled only when the page text object has a
				// value.
				if (textObject.has("textvalue")) {
					Rect textRect = getViewSizeByObject(textObject, scale);
					RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) userCalendarTextView.getLayoutParams();
					textParams.width = textRect.width();
					textParams.height = textRect.height();
					textParams.leftMargin = textRect.left;
					textParams.topMargin = textRect.top;
					userCalendarTextView.setLayoutParams(textParams);
					userCalendarTextView.setText(textObject.getString("textvalue"));
				}

				// 图片
				JSONArray array = pageBean.getUserImgs();
				// Each user image entry repositions the single user image view, offset by the
				// background's origin because entry coordinates are relative to it. The photo
				// always comes from the first entry of the photo list.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Rect rect = getViewSizeByObject(object, scale);
					RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userCalendarImageView.getLayoutParams();
					userParams.width = rect.width();
					userParams.height = rect.height();
					userParams.leftMargin = rect.left + gRect.left;
					userParams.topMargin = rect.top + gRect.top;
					userCalendarImageView.setLayoutParams(userParams);

					// 加载图片
					ShoppingPhotoBean photoBean = new ShoppingPhotoBean(cartBean.getPhotoList().getJSONObject(0));
					final ImageBean imageBean = new ImageBean();
					ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
					cropInfoBean.setRotateAngle(photoBean.getRotate());
					cropInfoBean.setLeft(photoBean.getcX());
					cropInfoBean.setTop(photoBean.getcY());
					cropInfoBean.setWidth(photoBean.getcW());
					cropInfoBean.setHeight(photoBean.getcH());

					imageBean.setImageThumbnailPath(photoBean.getPhotoUrl());
					imageBean.setCropBean(cropInfoBean);
					imageBean.setEdit(photoBean.isCut());
					// 加载UserImage
					userCalendarImageView.setTag(imageBean.getImageThumbnailPath());

					NativeImageLoader.getInstance().loadNetworkImage(imageBean.getImageThumbnailPath(), new NativeImageCallBack() {

						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// 加载出图片，然后对成功下载的图片进行裁切编辑
							if (bitmap != null && imageBean.getImageThumbnailPath().equals(userCalendarImageView.getTag())) {
								// 开始剪切旋转
								Bitmap userBitmap = getUserImage(imageBean);
								userCalendarImageView.setImageBitmap(userBitmap);
								userCalendarImageView.setScaleType(ScaleType.CENTER_CROP);
							}
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 卡片
		 */
		private void resetLomoViewLayout(ShoppingCartBean cartBean) {
			// A one pixel space on each side is taken from the preview size so the border drawn
			// around the background still fits; size 200 leaves 198 for the scaled page.
			Log.e(TAG, "resetLomoViewLayout");
			try {
				LomoTemplateInfoDetailBean infoBean = new LomoTemplateInfoDetailBean(new JSONObject(cartBean.getTemplateInfo()));

				// 以第一张为例
				LomoTemplatePageBean pageBean = new LomoTemplatePageBean(infoBean.getPages().getJSONObject(0));
				// All content is shifted by space so it sits inside the border, which itself
				// starts at the unshifted origin.
				int space = 1;

				float size = mContext.getResources().getDimension(R.dimen.shopping_listview_image_size) - 2 * space;
				float wScale = size / pageBean.getBackgroundWidth();
				float hScale = size / pageBean.getBackgroundHeight();
				float scale = wScale > hScale ? hScale : wScale;

				// 背景
				Rect backRect = getViewSizeByObject(pageBean.getBackgroundImg(), scale);
				RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backgroundLomoImageView.getLayoutParams();
				backParams.width = backRect.width();
				backParams.height = backRect.height();
				backParams.leftMargin = backRect.left + space;
				backParams.topMargin = backRect.top + space;
				backgroundLomoImageView.setLayoutParams(backParams);

				ImageLoader.getInstance().displayImage(pageBean.getBackgroundImgUrl(), backgroundLomoImageView);

				Log.e("--back--", backParams.leftMargin + "-" + backParams.leftMargin + "-" + backParams.width + "-" + backParams.height);

				// 边界线
				RelativeLayout.LayoutParams bornerParams = (RelativeLayout.LayoutParams) bornerLomoImageView.getLayoutParams();
				// The border is two spaces wider and taller than the background, framing it by one
				// pixel on each side.
				bornerParams.width = backRect.width() + 2 * space;
				bornerParams.height = backRect.height() + 2 * space;
				bornerParams.leftMargin = backRect.left;
				bornerParams.topMargin = backRect.top;
				bornerLomoImageView.setLayoutParams(bornerParams);

				Log.e("resetLomoViewLayout", bornerParams.leftMargin + " - " + bornerParams.topMargin + " - " + bornerParams.width + " - " + bornerParams.height);
				// 用户图片
				Rect userRect = getViewSizeByObject(pageBean.getUserImgs().getJSONObject(0), scale);
				RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userLomoImageView.getLayoutParams();
				userParams.width = userRect.width();
				userParams.height = userRect.height();
				userParams.leftMargin = userRect.left + space;
				userParams.topMargin = userRect.top + space;

				userLomoImageView.setLayoutParams(userParams);

				// 加载图片
				ShoppingPhotoBean photoBean = new ShoppingPhotoBean(cartBean.getPhotoList().getJSONObject(0));
				final ImageBean imageBean = new ImageBean();
				ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
				cropInfoBean.setRotateAngle(photoBean.getRotate());
				cropInfoBean.setLeft(photoBean.getcX());
				cropInfoBean.setTop(photoBean.getcY());
				cropInfoBean.setWidth(photoBean.getcW());
				cropInfoBean.setHeight(photoBean.getcH());

				imageBean.setImageThumbnailPath(photoBean.getPhotoUrl());
				imageBean.setCropBean(cropInfoBean);
				imageBean.setEdit(photoBean.isCut());
				// 加载UserImage
				userLomoImageView.setTag(imageBean.getImageThumbnailPath());
				// The same tag check as the calendar drops images for a path this view no longer
				// shows.
				NativeImageLoader.getInstance().loadNetworkImage(imageBean.getImageThumbnailPath(), new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// 加载出图片，然后对成功下载的图片进行裁切编辑
						if (bitmap != null && imageBean.getImageThumbnailPath().equals(userLomoImageView.getTag())) {
							// 开始剪切旋转
							Bitmap userBitmap = getUserImage(imageBean);
							userLomoImageView.setImageBitmap(userBitmap);
							userLomoImageView.setScaleType(ScaleType.CENTER_CROP);
						}
					}
				});

				// 编辑文字
				JSONObject textObject = pageBean.getPText();
				// Text is laid out and filled only when the page text object carries a value.
				if (textObject.has("textvalue")) {

					Rect editRect = getViewSizeByObject(pageBean.getPText(), scale);
					RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) userLomoTextView.getLayoutParams();
					editParams.width = editRect.width();
					editParams.height = editRect.height();
					editParams.leftMargin = editRect.left + space;
					editParams.topMargin = editRect.top + space;

					userLomoTextView.setLayoutParams(editParams);
					// 设置文字
					userLomoTextView.setText(pageBean.getPTextValue()); // 对应的Content
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 微礼
		 */
		private void resetGiftViewLayout(ShoppingCartBean cartBean) {
			// All slots are hidden first; only those the template uses are made visible again
			// below.
			try {
				for (int i = 0; i < giftImageViewList.size(); i++) {
					giftImageViewList.get(i).setVisibility(View.GONE);
				}

				for (int i = 0; i < giftTextViewList.size(); i++) {
					giftTextViewList.get(i).setVisibility(View.GONE);
				}

				// The gift edit bean is given the preview size for both width and height and
				// supplies the scale used for every rect in this method.
				int size = (int) mContext.getResources().getDimension(R.dimen.shopping_listview_image_size);

				// 获取模板信息
				GiftsTemplateInfoDetailBean templateInfoDetailBean = new GiftsTemplateInfoDetailBean(new JSONObject(cartBean.getTemplateInfo()));
				// 获取微礼编辑状态的大小
				GiftsEditItemInfoBean editInfoBean = new GiftsEditItemInfoBean(templateInfoDetailBean.getGLocal(), size, size, cartBean.getGType(), "shopping");

				// 显示微礼编辑图片信息
				Rect localRect = getViewSizeByObject(editInfoBean.getGLocal(), editInfoBean.getScale());
				RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) giftLocalImageView.getLayoutParams();
				localParams.width = localRect.width();
				localParams.height = localRect.height();
				localParams.leftMargin = localRect.left;
				localParams.topMargin = localRect.top;
				giftLocalImageView.setLayoutParams(localParams);

				ImageLoader.getInstance().displayImage(editInfoBean.getPath(), giftLocalImageView);
				// 以第一张为例
				GiftsTemplatePageBean pageBean = new GiftsTemplatePageBean(templateInfoDetailBean.getPages().getJSONObject(0));
				// 背景
				Rect backRect = getViewSizeByObject(pageBean.getBackgroundImg(), editInfoBean.getScale());
				RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) giftBackgroundImageView.getLayoutParams();
				backParams.width = backRect.width();
				backParams.height = backRect.height();
				backParams.leftMargin = backRect.left;
				backParams.topMargin = backRect.top;
				giftBackgroundImageView.setLayoutParams(backParams);

				ImageLoader.getInstance().displayImage(pageBean.getBackgroundImgUrl(), giftBackgroundImageView);

				// 用户图片
				final JSONArray imgArray = pageBean.getUserImgs();
				for (int i = 0; i < imgArray.length(); i++) {
					Log.e("resetGiftViewLayout", "imgArray --" + i);
					JSONObject object = imgArray.getJSONObject(i);

					Rect rect = getViewSizeByObject(object, editInfoBean.getScale());

					final ImageView userImageView = giftImageViewList.get(i);

					RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userImageView.getLayoutParams();
					userParams.width = rect.width();
					userParams.height = rect.height();
					userParams.leftMargin = rect.left + backRect.left;
					userParams.topMargin = rect.top + backRect.top;

					userImageView.setLayoutParams(userParams);
					userImageView.setVisibility(View.VISIBLE);

					Log.e("-userParams-" + i, userParams.leftMargin + "-" + userParams.topMargin + "-" + userParams.width + "-" + userParams.height);
					// 加载图片
					ShoppingPhotoBean photoBean = new ShoppingPhotoBean(cartBean.getPhotoList().getJSONObject(i));
					final ImageBean imageBean = new ImageBean();
					ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
					cropInfoBean.setRotateAngle(photoBean.getRotate());
					cropInfoBean.setLeft(photoBean.getcX());
					cropInfoBean.setTop(photoBean.getcY());
					cropInfoBean.setWidth(photoBean.getcW());
					cropInfoBean.setHeight(photoBean.getcH());

					imageBean.setImageThumbnailPath(photoBean.getPhotoUrl());
					imageBean.setCropBean(cropInfoBean);
					imageBean.setEdit(photoBean.isCut());
					// 加载UserImage
					userImageView.setTag(imageBean.getImageThumbnailPath());

					Log.e("resetGiftViewLayout", (String) giftImageViewList.get(i).getTag());

					NativeImageLoader.getInstance().loadNetworkImage(imageBean.getImageThumbnailPath(), new NativeImageCallBack() {

						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// 加载出图片，然后对成功下载的图片进行裁切编辑
							if (bitmap != null && imageBean.getImageThumbnailPath().equals(userImageView.getTag())) {
								// 开始剪切旋转
								Bitmap userBitmap = getUserImage(imageBean);
								userImageView.setImageBitmap(userBitmap);
								userImageView.setScaleType(ScaleType.CENTER_CROP);
							}
						}
					});
				}

				// Text entry i fills text slot i, positioned relative to the background like the
				// images.
				JSONArray textArray = pageBean.getPText();
				for (int i = 0; i < textArray.length(); i++) {
					JSONObject object = textArray.getJSONObject(i);
					Rect rect = getViewSizeByObject(object, editInfoBean.getScale());
					TextView textView = giftTextViewList.get(i);
					RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
					userParams.width = rect.width();
					userParams.height = rect.height();
					userParams.leftMargin = rect.left + backRect.left;
					userParams.topMargin = rect.top + backRect.top;

					textView.setLayoutParams(userParams);
					textView.setVisibility(View.VISIBLE);

					// 设置文字
					textView.setText(pageBean.getPTextValue(i)); // 对应的Content
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 照书
		 */
		private void resetPhotoBookViewLayout(ShoppingCartBean cartBean) {
			// Follows the gift layout steps but with its own scale taken from the first page's
			// background size.
			Log.e("resetPhotoBookViewLayout", "=========-");
			try {

				// 设置隐藏的控件
				for (int i = 0; i < photoBookImageViewList.size(); i++) {
					photoBookImageViewList.get(i).setVisibility(View.GONE);
				}

				for (int i = 0; i < photoBookTextViewList.size(); i++) {
					photoBookTextViewList.get(i).setVisibility(View.GONE);
				}

				PhotoBookTemplateInfoDetailBean detailBean = new PhotoBookTemplateInfoDetailBean(new JSONObject(cartBean.getTemplateInfo()));

				// 以第一张为例
				PhotoBookTemplateInfoPageBean pageBean = new PhotoBookTemplateInfoPageBean(detailBean.getPages().getJSONObject(0));

				// 获取比例
				float size = mContext.getResources().getDimension(R.dimen.shopping_listview_image_size);
				float wScale = size / pageBean.getBackgroundWidth();
				float hScale = size / pageBean.getBackgroundHeight();
				// Smaller of the two ratios, so the page fits inside the square preview.
				float scale = wScale > hScale ? hScale : wScale;

				Log.e("PhotoBook Scale", scale + "-");
				// 背景
				Rect backRect = getViewSizeByObject(pageBean.getBackgroundImg(), scale);
				RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) photoBookBackgroundImageView.getLayoutParams();
				backParams.width = backRect.width();
				backParams.height = backRect.height();
				backParams.leftMargin = backRect.left;
				backParams.topMargin = backRect.top;
				photoBookBackgroundImageView.setLayoutParams(backParams);

				ImageLoader.getInstance().displayImage(pageBean.getBackgroundCImgUrl(), photoBookBackgroundImageView);
				Log.e("-backParams-", backParams.leftMargin + "-" + backParams.topMargin + "-" + backParams.width + "-" + backParams.height);
				// 背景線
				RelativeLayout.LayoutParams ShadowParams = (RelativeLayout.LayoutParams) photoBookShadowImageView.getLayoutParams();
				// The shadow is two pixels wider and starts two pixels further left, so it extends
				// past the background's left edge.
				ShadowParams.width = backRect.width() + 2;
				ShadowParams.height = backRect.height();
				ShadowParams.leftMargin = backRect.left - 2;
				ShadowParams.topMargin = backRect.top;
				photoBookShadowImageView.setLayoutParams(ShadowParams);

				ImageLoader.getInstance().displayImage(detailBean.getShadowRight(), photoBookShadowImageView);

				// 出血
				int bleed = (int) (Integer.valueOf(detailBean.getBleed()) * scale + 0.5);

				// The top and bottom strips get the bleed as height and the right strip as width;
				// their other sizes and positions come from the layout.
				RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) photoBookBackgroundTopImageView.getLayoutParams();
				topParams.height = bleed;
				photoBookBackgroundTopImageView.setLayoutParams(topParams);

				RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) photoBookBackgroundBottomImageView.getLayoutParams();
				bottomParams.height = bleed;
				photoBookBackgroundBottomImageView.setLayoutParams(bottomParams);

				RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) photoBookBackgroundRightImageView.getLayoutParams();
				rightParams.width = bleed;
				photoBookBackgroundRightImageView.setLayoutParams(rightParams);

				// 用户图片
				final JSONArray imgArray = pageBean.getUserImgs();
				for (int i = 0; i < imgArray.length(); i++) {
					JSONObject object = imgArray.getJSONObject(i);

					Rect rect = getViewSizeByObject(object, scale);

					final ImageView userImageView = photoBookImageViewList.get(i);

					RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userImageView.getLayoutParams();
					userParams.width = rect.width();
					userParams.height = rect.height();
					userParams.leftMargin = rect.left + backRect.left;
					userParams.topMargin = rect.top + backRect.top;

					userImageView.setLayoutParams(userParams);
					userImageView.setVisibility(View.VISIBLE);

					Log.e("-userParams-" + i, userParams.leftMargin + "-" + userParams.topMargin + "-" + userParams.width + "-" + userParams.height);
					// 加载图片
					ShoppingPhotoBean photoBean = new ShoppingPhotoBean(cartBean.getPhotoList().getJSONObject(i));
					final ImageBean imageBean = new ImageBean();
					ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
					cropInfoBean.setRotateAngle(photoBean.getRotate());
					cropInfoBean.setLeft(photoBean.getcX());
					cropInfoBean.setTop(photoBean.getcY());
					cropInfoBean.setWidth(photoBean.getcW());
					cropInfoBean.setHeight(photoBean.getcH());

					imageBean.setImageThumbnailPath(photoBean.getPhotoUrl());
					imageBean.setCropBean(cropInfoBean);
					imageBean.setEdit(photoBean.isCut());
					// 加载UserImage
					userImageView.setTag(imageBean.getImageThumbnailPath());

					// Same stale check as the other previews: only a view whose tag still equals
					// this path gets the cropped image.
					NativeImageLoader.getInstance().loadNetworkImage(imageBean.getImageThumbnailPath(), new NativeImageCallBack() {

						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// 加载出图片，然后对成功下载的图片进行裁切编辑
							if (bitmap != null && imageBean.getImageThumbnailPath().equals(userImageView.getTag())) {
								// 开始剪切旋转
								Bitmap userBitmap = getUserImage(imageBean);
								userImageView.setImageBitmap(userBitmap);
								userImageView.setScaleType(ScaleType.CENTER_CROP);
							}
						}
					});
				}

				JSONArray textArray = pageBean.getPText();
				for (int i = 0; i < textArray.length(); i++) {
					JSONObject object = textArray.getJSONObject(i);
					Rect rect = getViewSizeByObject(object, scale);
					TextView textView = photoBookTextViewList.get(i);
					RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
					userParams.width = rect.width();
					userParams.height = rect.height();
					userParams.leftMargin = rect.left + backRect.left;
					userParams.topMargin = rect.top + backRect.top;

					textView.setLayoutParams(userParams);
					textView.setVisibility(View.VISIBLE);

					// Text is centered and coloured from the template; Color.parseColor throws
					// IllegalArgumentException on a colour string it cannot parse.
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.parseColor(pageBean.getPTextColor(i)));
					// 设置文字
					textView.setText(pageBean.getPTextValue(i)); // 对应的Content
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 获取其他模板的用户切图
		 */
		private Bitmap getUserImage(ImageBean imageBean) {
			// Decodes the image from the local path ImageUtils derives from the URL, and applies
			// rotation and crop only when the photo is marked as edited.
			Log.e("--getUserImage--", "getUserImage");
			String filePath = imageBean.getImageThumbnailPath();
			String localPath = ImageUtils.getImageLocalPath(filePath);

			Bitmap result = ImageUtils.getNetworkImageBitmap(localPath);

			// 如果有旋转或者截图
			if (imageBean.isEdit()) {
				result = getCropUserImage(result, imageBean.getCropBean());
			}

			return result;
		}

		/**
		 * 剪切旋转后的图片
		 */
		private Bitmap getCropUserImage(Bitmap source, ImageCropInfoBean cropBean) {
			Log.e(TAG, "getCropUserImage");
			// Rotation is about the bitmap centre; createBitmap with the matrix returns a new
			// bitmap whose bounds fit the rotated image, so crop fractions below apply to those
			// bounds.
			if (cropBean.getRotateAngle() != 0) { // 旋转矩阵
				Matrix createMatrix = new Matrix();
				createMatrix.postRotate(cropBean.getRotateAngle(), source.getWidth() / 2, source.getHeight() / 2);
				source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), createMatrix, true);
			}

			int width = source.getWidth();
			int height = source.getHeight();

			// Crop values are fractions of the rotated size; for 1000 by 800 with left 0.1, top
			// 0.2, width 0.5 and height 0.5 the crop starts at 100, 160 and is 500 by 400.
			Bitmap bitmap = Bitmap.createBitmap(source, (int) (width * cropBean.getLeft()), (int) (height * cropBean.getTop()), (int) (width * cropBean.getWidth()), (int) (height * cropBean.getHeight()));

			return bitmap;

		}

		/**
		 * 添加点击事件相关
		 */
		public OnClickListener adapterClickListener = new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				// The click is passed to the analytics agent first, then handled.
				VdsAgent.onClick(this, v);
				// The what code is chosen by view id; an id outside the listed ones leaves it at 0
				// and still sends the message.
				Message nextMsg = new Message();
				// 编辑跳转
				if (v.getId() == R.id.button_adapterShoppingCart_next || v.getId() == R.id.button_adapterShoppingCart_clickNext) {
					// 跳转到下一步。没有切换的操作
					nextMsg.what = SHOPPING_NEXT;
				} else if (v.getId() == R.id.button_adapterShoppingCart_add) { // 加法
					nextMsg.what = SHOPPING_ADD;
				} else if (v.getId() == R.id.button_adapterShoppingCart_minus) { // 减法
					nextMsg.what = SHOPPING_MINUS;
				} else if (v.getId() == R.id.button_adapterShoppingCart_select) { // 选中
					nextMsg.what = SHOPPING_SELECT;
				}

				// The position read now is the row this holder shows at click time.
				nextMsg.arg1 = selectPosition;
				mHandler.sendMessage(nextMsg);
			}
		};

		// 对输入的数值变化进行处理
		private TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text and the "+" form are left alone. A plain number below 1 becomes "1",
				// and text longer than four characters keeps its first four, so "12345" becomes
				// "1234". Each replace re-enters this method, which then finds a valid value and
				// stops.
				String after = s.toString();
				if (!after.equals("") && !after.endsWith("+")) {
					if (Integer.valueOf(after) < 1) {
						s.replace(0, after.length(), "1");
					} else if (after.length() > 4) {
						String temp = after.substring(0, 4);
						s.replace(0, after.length(), temp);
					}
				}

			}
		};

		private OnTouchListener touchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Acts only on finger up. The first touch records this row; touching another row
				// resets that row's field to its stored count and "+" form, then records the new
				// row.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (lastSelectPosition == -1) {
						lastSelectPosition = selectPosition;
					} else if (lastSelectPosition != selectPosition) {
						// The other row may be off screen, in which case no view holds that tag
						// and only the marker moves.
						EditText et = (EditText) mListView.findViewWithTag(lastSelectPosition);
						if (et != null) {
							ShoppingCartBean bean = cartList.get(lastSelectPosition);
							if (bean.isSame()) {
								et.setText(String.valueOf(bean.getMinNum()));
							} else {
								et.setText(String.valueOf(bean.getMinNum()) + "+");
							}
						}
						lastSelectPosition = selectPosition;
					}
					Log.e("touchListener", "touchListener : " + lastSelectPosition);
				}

				// Not consumed, so the field still handles the touch and takes focus and the
				// cursor.
				return false;
			}
		};

		private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action commits; other editor actions pass through unchanged.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Message msg = new Message();
					msg.what = SHOPPING_CHANGED;
					msg.arg1 = selectPosition;
					String numString = numEditText.getText().toString();
					// The entered value is written into the bean only when it is positive. Empty
					// input stores 1. A value of 0 or less leaves the old value in place. The
					// message is sent unless the field still shows the mixed form ("+"), which
					// leaves each photo's number alone; the editing marker is then cleared.
					if (!numString.equals("") && !numString.endsWith("+") && Integer.valueOf(numString) > 0) {
						cartList.get(selectPosition).setMinNum(Integer.valueOf(numString));
					} else if (numString.equals("")) {
						cartList.get(selectPosition).setMinNum(1);
					}

					if (!numString.endsWith("+")) {
						mHandler.sendMessage(msg);
					}

					// Clearing the marker stops later binds from giving focus back to this field.
					lastSelectPosition = -1;

				}
				// Not consumed, so the default handling of the action still runs after this
				// commit.
				return false;
			}
		};

	}
}
