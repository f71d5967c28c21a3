/*
 * Builds the photo book's cover step from the product JSON passed in as totalMsg, then hands off
 * to the page editor. onCreate parses the product and its cover designs, resets the static maps,
 * and makes one pager page and one row of empty picture beans per design. The adapter reports taps
 * through coverHandler, which opens the cloud picker, the crop screen or a text dialog. Picked and
 * cropped pictures are stored in list_image_map and the adapter's static maps, under the design on
 * screen at the time. The next button checks every frame of that design and opens the picker for
 * the page pictures; pagesSelectedListener queues the cover beans and then passes the page
 * pictures on to PhotoBookTemplatePreviewActivity.
 */
package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookCoverBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.SDKTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册封面编辑: the photo book's first step. The user swipes through the cover designs of the
 * chosen product (its TempInfo), fills each picture frame of the design with a cloud picture
 * (tap an empty frame to choose, a filled one to crop it), types the cover texts, then chooses the
 * pictures for the pages, which opens the page editor (PhotoBookTemplatePreviewActivity) once the
 * pictures are on the device.
 *
 * The static fields hold the cover for the later steps: the designs (Pagelist), the chosen one
 * (scrollSelect), its pictures (list_image_map, by design) and texts (editTextMap, by text box of
 * the design), and the print server's file address (serverUrl) that template pictures are under.
 */
public class PhotoBookCoverActivity extends BaseActivity {

	/**
	 * What the adapter puts in msg.what when a frame or a text box is tapped; msg.obj then holds
	 * the frame index or click index as an Integer.
	 */
	public static final int CHOOSE_PICTURE = 1;
	public static final int CHANGE_PICTURE = 2;
	public static final int ADD_TEXT = 3;
	/**
	 * Request code of the crop screen, which onActivityResult matches.
	 */
	private static final int EDIT_COVER_IMAGE = 10;

	/** Template files on the print server: its address plus "/print/". */
	public static String serverUrl = "";
	/** Prefix of a picture file on this device. */
	public static String sdCardTitle = "file://";
	/** Name stamp of a saved cover snapshot ("" when none is saved). */
	public static String time = "";
	/**
	 * Pager position of the design on screen; onPageSelected keeps it current, and every lookup by
	 * design uses it.
	 */
	public static int scrollSelect = 0;
	public static List<PhotoBookCoverBean.PagesBean> Pagelist = new ArrayList<PhotoBookCoverBean.PagesBean>();
	/**
	 * One list per design, keyed by pager position, with one ImageBean per picture frame in the
	 * design's frame order; a bean with the null type marks a frame that is still empty.
	 */
	public static Map<Integer, List<ImageBean>> list_image_map = new HashMap<Integer, List<ImageBean>>();
	/** Cover text by text box index of the chosen design. */
	public static Map<Integer, String> editTextMap = new HashMap<Integer, String>();
	/** Cover text by the order the text boxes were first tapped. */
	public static Map<Integer, String> txtMap = new HashMap<Integer, String>();

	/**
	 * Set from the first element of the totalMsg array in onCreate.
	 */
	private PhotoBookProductInfoBean productInfo;
	private String totalMsg;
	/**
	 * Frame index of the last tap, which coverSelectedListener reads; at -1 that listener ignores
	 * what the picker returns.
	 */
	private int slotIndex = -1;

	@SuppressLint("HandlerLeak")
	private Handler coverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created while the activity is constructed, so it runs on the main
			// thread, and taps and changes to the static maps happen one after another.
			if (msg.what == CHOOSE_PICTURE) {
				slotIndex = (Integer) msg.obj;
				// The listener is set again on every choice because chooseInnerPictures puts
				// pagesSelectedListener on the same SDKTools hook.
				SDKTools.setOnSelectedListener(coverSelectedListener);
				SDKTools.getSelectImageView(PhotoBookCoverActivity.this, productInfo.getXminpt(),
						productInfo.getYminpt(), 1, 1, PPtakeManager.getInstance().getCallbackInfo(), false,
						"photoBook");
			} else if (msg.what == CHANGE_PICTURE) {
				slotIndex = (Integer) msg.obj;
				// The frame's size comes from the design on screen, looked up by the tapped index.
				PhotoBookCoverBean.PagesBean.userimgsBean slot = Pagelist.get(scrollSelect).getUserimgsList()
						.get(slotIndex);
				Intent intent = new Intent(PhotoBookCoverActivity.this, PhotoBookCoverImageEditActivity.class);
				intent.putExtra("imageIndex", slotIndex);
				// The crop screen keeps the frame's shape: a frame with w "300" and h "200" gives
				// 1.5. A size that is not a number throws NumberFormatException here.
				intent.putExtra("aspectRatio", Float.parseFloat(slot.getW()) / Float.parseFloat(slot.getH()));
				startActivityForResult(intent, EDIT_COVER_IMAGE);
			} else if (msg.what == ADD_TEXT) {
				showTextInput((Integer) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photobookcover);
		setTitle("封面编辑");
		setBackRelativeLayoutVisibility(true);
		// Removes "HttpReq" from the servlet address, leaving the base that background and preview
		// picture names are appended to.
		serverUrl = PPtakeCallService.getServletUrl().replace("HttpReq", "");
		totalMsg = getIntent().getStringExtra("totalMsg");
		try {
			// Only the first product of the array is used; its TempInfo is itself a JSON string
			// that holds the cover designs.
			productInfo = new PhotoBookProductInfoBean(new JSONArray(totalMsg).getJSONObject(0));
			PhotoBookCoverBean cover = new PhotoBookCoverBean(new JSONObject(productInfo.getTempInfo()));
			// A missing page list becomes empty, so the loop below makes no pages instead of
			// failing.
			Pagelist = cover.getPagelist() == null ? new ArrayList<PhotoBookCoverBean.PagesBean>() : cover.getPagelist();
		} catch (JSONException e) {
			// onCreate stops here, so no pages, listeners or product fields are set up behind the
			// alert.
			showSingleButtonMessageAlert("提示", "相册模板信息有误", "知道了");
			return;
		}
		// the product being made, for the upload and the cart
		Global.selectedPrintProduct = new SelectedPrintProdctuBean();
		Global.selectedPrintProduct.setProductID(productInfo.getProductID());
		Global.selectedPrintProduct.setProductName(productInfo.getProductName());
		Global.selectedPrintProduct.setTemplateID(productInfo.getTemplateID());
		Global.selectedPrintProduct.setRateX(Float.valueOf(productInfo.getXrate()));
		Global.selectedPrintProduct.setRateY(Float.valueOf(productInfo.getYrate()));
		// parseInt turns a missing or non-numeric minimum into 0 instead of throwing.
		Global.selectedPrintProduct.setMinX(parseInt(productInfo.getXminpt()));
		Global.selectedPrintProduct.setMinY(parseInt(productInfo.getYminpt()));
		// The statics outlive this screen, so they are reset here; otherwise a previous book's
		// pictures and texts would carry over into this one.
		scrollSelect = 0;
		list_image_map = new HashMap<Integer, List<ImageBean>>();
		editTextMap.clear();
		txtMap.clear();
		List<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < Pagelist.size(); i++) {
			View page = inflater.inflate(R.layout.adapter_photobookcover, null);
			// The page's tag carries its background address for the adapter to load.
			page.setTag(serverUrl + Pagelist.get(i).getBackgbackgroundimgbean().getBackimg());
			pages.add(page);
			List<ImageBean> slots = new ArrayList<ImageBean>();
			for (int j = 0; j < Pagelist.get(i).getUserimgsList().size(); j++) {
				ImageBean empty = new ImageBean();
				empty.setNullType(true);
				slots.add(empty);
			}
			// Keyed by i, the same index the pager uses as its position.
			list_image_map.put(i, slots);
		}
		PhotoBookCoverAdapter adapter = new PhotoBookCoverAdapter(pages, Pagelist, this, false, coverHandler,
				serverUrl + productInfo.getViewimg());
		adapter.setBleed(parseInt(productInfo.getBleed()));
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_activityPhotoBookCover);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				scrollSelect = position;
				// The texts are rebuilt from the new design's boxes, keeping only boxes tagged
				// tag_one, so editTextMap always follows the design on screen; txtMap is not
				// rebuilt.
				editTextMap.clear();
				List<?> boxes = PhotoBookCoverAdapter.poLieditMap.get(position);
				for (int i = 0; boxes != null && i < boxes.size(); i++) {
					TextView box = (TextView) boxes.get(i);
					if (Boolean.TRUE.equals(box.getTag(R.id.tag_one))) {
						editTextMap.put(i, box.getText().toString());
					}
				}
			}
		});
		Button next = (Button) findViewById(R.id.button_activityPhotoBookCover_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseInnerPictures();
			}
		});
	}

	/**
	 * Trims, then parses: " 12 " gives 12, while "abc" or null gives 0, because
	 * NumberFormatException and NullPointerException are both RuntimeExceptions.
	 */
	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	/** The chosen cloud picture goes into the tapped frame once it is on this device. */
	private OnSelectedImagesListener coverSelectedListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images, String token, String type) {
			// Nothing was chosen, or no frame was tapped first, so there is no frame to fill.
			if (images.isEmpty() || slotIndex < 0) {
				return;
			}
			// The frame and design are captured now, so a swipe or another tap during the download
			// does not send the picture to a different frame.
			final int slot = slotIndex;
			final int design = scrollSelect;
			final ImageBean bean = new ImageBean();
			bean.setImageType(Global.SDK_FOR);
			bean.setImageID(images.get(0));
			showProgressDialog();
			// The frame index also goes to the loader as its index; the callback uses the captured
			// value instead.
			NativeImageLoader.getInstance().loadWoCloudImage(bean.getImagePath(), PPtakeManager.getInstance().getToken(),
					slot, new NativeImageLoader.WoyunImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path, int index) {
							dismissProgressDialog();
							// On a failed download the frame keeps its empty bean.
							if (bitmap == null) {
								showNetErrorToast();
								return;
							}
							bean.setDownload(true);
							bean.setDownloadSuccess(true);
							list_image_map.get(design).set(slot, bean);
							PhotoBookCoverAdapter.pictureMap.put(slot, sdCardTitle + ImageUtils.getImageLocalPath(path));
							// A crop made for this frame's earlier picture does not fit the new
							// one, so it is dropped.
							PhotoBookCoverAdapter.cropInfoMap.remove(design + "" + slot);
							ImageView frame = PhotoBookCoverAdapter.imageViewClickMap.get(slot);
							// Frames the adapter has not bound yet are skipped; the bean and the
							// map entries above still hold the picture.
							if (frame != null) {
								frame.setImageBitmap(bitmap);
								frame.setTag(1);
							}
						}
					});
		}
	};

	private void showTextInput(final int clickIndex) {
		// clickIndex counts text boxes in the order they were first tapped, while boxIndex is the
		// box's place in the design's list that editTextMap is keyed by; indexOf gives -1 when the
		// box is not in the design on screen.
		final TextView textBox = PhotoBookCoverAdapter.editTextClickList.get(clickIndex);
		final int boxIndex = PhotoBookCoverAdapter.poLieditMap.get(scrollSelect).indexOf(textBox);
		final EditText input = new EditText(this);
		// tag_zero holds the box's length limit; a missing or non-numeric tag becomes 0, and the
		// input is then not limited.
		int maxLength = parseInt(String.valueOf(textBox.getTag(R.id.tag_zero)));
		if (maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		// A box that was typed in before opens with its text.
		if (editTextMap.containsKey(boxIndex)) {
			input.setText(editTextMap.get(boxIndex));
		}
		new AlertDialog.Builder(this).setTitle("输入封面文字").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString();
						textBox.setText(text);
						// tag_one marks a box the user has typed in; onPageSelected checks it when
						// it rebuilds editTextMap.
						textBox.setTag(R.id.tag_one, true);
						txtMap.put(clickIndex, text);
						if (boxIndex >= 0) {
							editTextMap.put(boxIndex, text);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Every frame of the chosen design needs a picture before the pages can be made. */
	private void chooseInnerPictures() {
		// Only the design on screen is checked; other designs may still have empty frames.
		for (ImageBean bean : list_image_map.get(scrollSelect)) {
			if (bean.isNullType()) {
				showSingleButtonMessageAlert("提示", "请为封面的每个相框选择照片", "知道了");
				return;
			}
		}
		SDKTools.setOnSelectedListener(pagesSelectedListener);
		// Asks for as many pictures as the product's image number; a missing number becomes 0.
		SDKTools.getSelectImageView(this, productInfo.getXminpt(), productInfo.getYminpt(),
				parseInt(productInfo.getImgNum()), 1, PPtakeManager.getInstance().getCallbackInfo(), false, "photoBook");
	}

	/** The page pictures: the cover's pictures go first in the selection, the pages' follow. */
	private OnSelectedImagesListener pagesSelectedListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images, String token, String type) {
			// The shared selection list is emptied first, so a second pass through this listener
			// does not queue the cover twice.
			ImageSelectionOperation.clearAllImageBean();
			List<ImageBean> cover = list_image_map.get(scrollSelect);
			for (int i = 0; i < cover.size(); i++) {
				ImageBean bean = cover.get(i);
				// The key is the design and the frame index joined as text: design 0, frame 2
				// gives "02".
				ImageCropInfoBean crop = PhotoBookCoverAdapter.cropInfoMap.get(scrollSelect + "" + i);
				if (crop != null) {
					bean.setEdit(true);
					bean.setCropBean(crop);
				}
				ImageSelectionOperation.addImageBeanToList(bean);
			}
			// In the PPtake build the picker's results go straight to the editor; for other hosts
			// the cloud pictures are downloaded first.
			if (Global.SDK_FOR.equals(Global.PPTAKE)) {
				editPages(new ArrayList<String>(images));
			} else {
				fetchPagePictures(images);
			}
		}
	};

	/**
	 * The page editor works on pictures on this device: the host's cloud pictures are fetched
	 * first (into the download folder) and the editor gets their files, in the order chosen.
	 */
	private void fetchPagePictures(final List<String> images) {
		// Each file goes in at its loader index, so the order chosen survives downloads that
		// finish out of order; the counter is an array so the anonymous callbacks can count it
		// down.
		final String[] files = new String[images.size()];
		final int[] left = { images.size() };
		showProgressDialog();
		for (int i = 0; i < images.size(); i++) {
			ImageBean bean = new ImageBean();
			bean.setImageType(Global.SDK_FOR);
			bean.setImageID(images.get(i));
			NativeImageLoader.getInstance().loadWoCloudImage(bean.getImagePath(), PPtakeManager.getInstance().getToken(),
					i, new NativeImageLoader.WoyunImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path, int index) {
							files[index] = bitmap == null ? null : ImageUtils.getImageLocalPath(path);
							// Only the callback that arrives last goes on.
							if (--left[0] > 0) {
								return;
							}
							dismissProgressDialog();
							ArrayList<String> pages = new ArrayList<String>();
							for (String file : files) {
								// One failed download stops the whole hand-off: with three
								// pictures and the second one null, the toast shows and the editor
								// never opens.
								if (file == null || file.length() == 0) {
									showNetErrorToast();
									return;
								}
								pages.add(file);
							}
							editPages(pages);
						}
					});
		}
	}

	/**
	 * The editor gets the local paths, the same product JSON and "cover" as its origin; the cover
	 * itself travels in this class's static fields.
	 */
	private void editPages(ArrayList<String> images) {
		Intent intent = new Intent(PhotoBookCoverActivity.this, PhotoBookTemplatePreviewActivity.class);
		intent.putStringArrayListExtra("images", images);
		intent.putExtra("totalMsg", totalMsg);
		intent.putExtra("from", "cover");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed crop is stored; a cancelled crop leaves the frame's earlier crop in
		// place.
		if (requestCode == EDIT_COVER_IMAGE && resultCode == RESULT_OK && data != null) {
			int index = data.getIntExtra("imageIndex", -1);
			// The key matches the lookups in pagesSelectedListener and the removal when a new
			// picture arrives; a result without imageIndex is stored under index -1.
			PhotoBookCoverAdapter.cropInfoMap.put(scrollSelect + "" + index,
					new ImageCropInfoBean(data.getStringExtra("cropInfo")));
		}
	}
}
