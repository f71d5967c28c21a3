/*
 * Lays out one spread of the ordered photo book for each page-turner position, from the page JSON
 * and the ordered photo list given to the constructor. The constructor parses the pages into the
 * static previewBeans and notes where each page's photos start in the flat photo list. getView
 * then sizes both halves from the cover's width and chooses cover, spread or back by position. It
 * fills in backgrounds and photo frames, and on the front cover also the cover texts. The scale it
 * works out is left in static fields, and after each bind the handler is told which shadow layout
 * fits.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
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
import com.brivara.digitalprint.activity.photobook.PhotoBookCoverActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.CoverBackGroundBean;
import com.brivara.digitalprint.bean.PhotoListBean;
import com.brivara.digitalprint.bean.PreviewBean;
import com.brivara.digitalprint.bean.PtextsBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Spreads of an ordered photo book for the page turner (PageWidget). Page 0 of the book is the
 * cover, pages 1..n the inner pages. Position -1 is the closed book (front cover on the right
 * half), position p (0 up to getCount() - 1) shows pages 2p+1 and 2p+2, and getCount() the back
 * cover on the left half. The photos fill the frames in order: the cover's first, then each
 * page's. Each bind tells the handler which shadows fit: 0 front cover, 1 open spread, 2 back.
 * In a simple book the pages show their colour instead of their background picture.
 */
public class PhotoBookPreviewAdapter extends BaseAdapter {

	/**
	 * Static and cleared by each new adapter, so it only ever holds the last adapter's pages.
	 */
	public static List<PreviewBean> previewBeans = new ArrayList<PreviewBean>();
	/** Names of rendered cover text pictures. */
	public static List<String> textList = new ArrayList<String>();
	public static List<String> bottomTextList = new ArrayList<String>();
	/** The position bound last. */
	public static int position = -1;
	/** Template units to pixels on the cover, across and down. */
	public static float proportion_cover_width = 1f;
	public static float proportion_cover_height = 1f;

	private final Context context;
	private final LayoutInflater inflater;
	private final Handler handler;
	private final boolean isSimple;
	private final List<PhotoListBean> photos = new ArrayList<PhotoListBean>();
	/**
	 * Index in photos of each page's first photo: a cover with 2 frames and a first page with 3
	 * give 0, 2, 5. A page that fails to parse is added to neither list.
	 */
	private final List<Integer> firstPhoto = new ArrayList<Integer>();
	private boolean isEnlarge = false;

	public PhotoBookPreviewAdapter(Context context, JSONArray pages, JSONArray photoList, Handler handler,
			boolean isSimple) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.isSimple = isSimple;
		previewBeans.clear();
		int next = 0;
		for (int i = 0; i < pages.length(); i++) {
			try {
				PreviewBean bean = new PreviewBean(pages.getJSONObject(i));
				previewBeans.add(bean);
				firstPhoto.add(next);
				// A page without userimgs counts as having 0 frames.
				next += bean.getUserimgs() == null ? 0 : bean.getUserimgs().length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < photoList.length(); i++) {
			try {
				photos.add(new PhotoListBean(photoList.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** While enlarged the page turner shows one half at a time, so no shadows are asked for. */
	public void setEnlarge(boolean isEnlarge) {
		this.isEnlarge = isEnlarge;
	}

	@Override
	public int getCount() {
		// The pages after the cover, in pairs: 21 pages (cover and 20) give 10, so positions 0 to
		// 9 show pages 1-2 up to 19-20 and position 10 shows the back; 20 pages also give 10, with
		// page 19 alone on the left at position 9.
		return previewBeans.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PhotoBookPreviewAdapter.position = position;
		// A recycled view keeps its old state, so every branch below sets visibility, pictures and
		// texts again.
		if (view == null) {
			view = inflater.inflate(R.layout.pb_over_all_preview, null);
			view.findViewById(R.id.pb_over_all_name).setVisibility(View.GONE);
			view.findViewById(R.id.textview_line).setVisibility(View.GONE);
		}
		RelativeLayout left = (RelativeLayout) view.findViewById(R.id.page_left);
		RelativeLayout right = (RelativeLayout) view.findViewById(R.id.page_right);
		// Nothing can be shown until at least one page has parsed.
		if (previewBeans.isEmpty()) {
			return view;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Both halves share the screen width minus the side margin twice, and the cover's width is
		// scaled to one half: a 1080 px screen with 40 px margins and a cover w of 1000 gives
		// proportion 0.5, halves 500 px wide and cover h × 0.5 tall. A cover width of 0 keeps the
		// scale at 1.
		float bookWidth = wm.getDefaultDisplay().getWidth() - 2
				* context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
		CoverBackGroundBean cover = new CoverBackGroundBean(previewBeans.get(0).getBackgroundimg());
		float proportion = cover.getW() == 0 ? 1f : bookWidth / 2 / cover.getW();
		proportion_cover_width = proportion;
		proportion_cover_height = proportion;
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams((int) (bookWidth / 2),
				(int) (cover.getH() * proportion));
		left.setLayoutParams(half);
		right.setLayoutParams(half);
		int shadow;
		// Position -1 is the closed book: the front cover on the right, with its texts.
		if (position < 0) {
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
			showPage(0, right, "right", proportion, PhotoBookCoverActivity.serverUrl + cover.getCimg(), null);
			showTexts(view, proportion);
			shadow = 0;
		} else if (position >= getCount()) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			// The back cover uses only the back picture; all frames on the left are hidden.
			clearPage(view, "left");
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + cover.getBcimg(),
					(ImageView) view.findViewById(R.id.image_back_left));
			hideTexts(view);
			shadow = 2;
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			// Position p shows pages 2p+1 and 2p+2; for example, p 3 shows pages 7 and 8.
			int page = position * 2 + 1;
			BackGroundImg leftBack = new BackGroundImg(previewBeans.get(page).getBackgroundimg());
			showPage(page, left, "left", proportion, PhotoBookCoverActivity.serverUrl + leftBack.getBackimg(),
					leftBack.getBackcolor());
			if (page + 1 < previewBeans.size()) {
				BackGroundImg rightBack = new BackGroundImg(previewBeans.get(page + 1).getBackgroundimg());
				showPage(page + 1, right, "right", proportion,
						PhotoBookCoverActivity.serverUrl + rightBack.getBackimg(), rightBack.getBackcolor());
			} else {
				right.setVisibility(View.INVISIBLE);
			}
			hideTexts(view);
			shadow = 1;
		}
		if (handler != null && !isEnlarge) {
			handler.sendEmptyMessage(shadow);
		}
		return view;
	}

	/**
	 * Names used in the layout's frame ids, image_<name>_<side>; a page shows at most seven
	 * frames.
	 */
	private static final String[] SLOTS = { "zero", "one", "two", "three", "four", "five", "six" };

	private ImageView slotView(View view, String side, int slot) {
		// Looked up by name at run time: frame 2 on the left is image_two_left.
		int id = context.getResources().getIdentifier("image_" + SLOTS[slot] + "_" + side, "id",
				context.getPackageName());
		return (ImageView) view.findViewById(id);
	}

	private void clearPage(View view, String side) {
		for (int i = 0; i < SLOTS.length; i++) {
			slotView(view, side, i).setVisibility(View.GONE);
		}
	}

	/** Background (picture, or colour in a simple book) and the page's photos in their frames. */
	private void showPage(int page, RelativeLayout pageView, String side, float proportion, String backUrl,
			String backColor) {
		View root = (View) pageView.getParent();
		ImageView back = (ImageView) pageView.findViewById("left".equals(side) ? R.id.image_back_left
				: R.id.image_back_right);
		// In a simple book with a colour, the picture is cleared, because a recycled view may
		// still show one; a colour that Color.parseColor cannot read falls back to white.
		if (isSimple && backColor != null && backColor.length() > 0) {
			back.setImageBitmap(null);
			try {
				pageView.setBackgroundColor(Color.parseColor(backColor));
			} catch (IllegalArgumentException e) {
				pageView.setBackgroundColor(Color.WHITE);
			}
		} else {
			ImageLoader.getInstance().displayImage(backUrl, back);
		}
		// All frames on this side are hidden first, so frames from a page shown earlier in this
		// view do not stay on screen.
		clearPage(root, side);
		JSONArray frames = previewBeans.get(page).getUserimgs();
		for (int i = 0; frames != null && i < frames.length() && i < SLOTS.length; i++) {
			try {
				UserImgs frame = new UserImgs(frames.getJSONObject(i));
				ImageView slot = slotView(root, side, i);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (frame.getW() * proportion), (int) (frame.getH() * proportion));
				// Template units times proportion: a frame at x 100 with w 400, at 0.5, sits 50 px
				// in and is 200 px wide.
				params.setMargins((int) (frame.getX() * proportion), (int) (frame.getY() * proportion), 0, 0);
				slot.setLayoutParams(params);
				slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
				slot.setVisibility(View.VISIBLE);
				// Photos fill the frames in book order; when there is no photo for a frame it
				// stays visible but empty.
				int photo = firstPhoto.get(page) + i;
				if (photo < photos.size()) {
					ImageLoader.getInstance().displayImage(photos.get(photo).getPhotoURL(), slot);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showTexts(View view, float proportion) {
		// The cover shows at most three texts; any further ones are not shown.
		int[] ids = { R.id.txt_one, R.id.txt_two, R.id.txt_three };
		JSONArray texts = previewBeans.get(0).getPtexts();
		for (int i = 0; i < ids.length; i++) {
			TextView textView = (TextView) view.findViewById(ids[i]);
			if (texts == null || i >= texts.length()) {
				textView.setVisibility(View.GONE);
				continue;
			}
			try {
				PtextsBean text = new PtextsBean(texts.getJSONObject(i));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (Integer.parseInt(text.getW()) * proportion),
						(int) (Integer.parseInt(text.getH()) * proportion));
				params.setMargins((int) (Integer.parseInt(text.getX()) * proportion),
						(int) (Integer.parseInt(text.getY()) * proportion), 0, 0);
				textView.setLayoutParams(params);
				textView.setText(text.getTextvalue());
				// The text size is 80% of the box height in pixels: h 50 at 0.5 gives 20 px.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(text.getH()) * proportion * 0.8f);
				textView.setTextColor(Color.parseColor(text.getTextcolor()));
				textView.setVisibility(View.VISIBLE);
			} catch (RuntimeException e) {
				textView.setVisibility(View.GONE);
			} catch (JSONException e) {
				textView.setVisibility(View.GONE);
			}
		}
	}

	private void hideTexts(View view) {
		view.findViewById(R.id.txt_one).setVisibility(View.GONE);
		view.findViewById(R.id.txt_two).setVisibility(View.GONE);
		view.findViewById(R.id.txt_three).setVisibility(View.GONE);
	}
}
