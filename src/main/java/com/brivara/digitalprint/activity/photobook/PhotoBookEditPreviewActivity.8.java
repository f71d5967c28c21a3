package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookCoverBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTempInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.view.CustomDialog;
import com.brivara.digitalprint.view.CustomProgressDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookEditPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	public static int pageNum;
	public static int position;
	public static ArrayList<String> images = null;

	public static ArrayList<Integer> PageItemImageNum = null;
	public static String pageItemMsg = null;
	
	// 编辑内页
	public static Map<String, String> tempInfoMap = new HashMap<String, String>();
	// 内页规格ID
	public static String groupId = null;
	public static String totalMsg = null;
	public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();
	public static ArrayList<String> colorGroupList = new ArrayList<String>();
	public static ArrayList<String> colorGroupListTotal = new ArrayList<String>();
	private static String inpage = null;

	// 获取单个内页模板所有参数
	public static ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<PhotoBookProductInfoBean>();

	// 存放编辑的模板内容
	public static List<PhotoBookBookPageBean> pageBeanList = new ArrayList<PhotoBookBookPageBean>();
	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();
	public static Map<Integer, String> group_id_map = new HashMap<Integer, String>();
	public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<Integer, ArrayList<ImageBean>>();

	public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();
	private boolean firstFail = true;
	private String TAG = "PhotoBookEditPreviewActivity";
	private int intentToInPageSet = 2;
	private int EDIT_ALL_IMAGE_OVER = 10;
	private Map<String, ImageCropInfoBean> cropInfoMap = new HashMap<String, ImageCropInfoBean>();

	/**
	 * Confirming does not add to the cart directly. It first prepares crops for every image, and
	 * the upload and cart steps follow from the handler.
	 */
	public void showNoticeAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("确定加入购物车？");
		builder.setMessage(R.string.diy_product_addshoppoing_notice);
		builder.setPositiveButton("加入购物车",
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						setAllImagesCropRect();
					}
				});
		builder.setNegativeButton("返回编辑", new DialogInterface.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		builder.create().show();
	}

	/**
	 * On confirm, this opens the inner-page setup screen for a result, passing the current totals,
	 * inner-page data and image list.
	 */
	public void showNoticeAlertEdit(String title, String msg,
			String leftBtn, String rightBtn) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(rightBtn,
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();

						Intent intent = new Intent();
						intent.setClass(PhotoBookEditPreviewActivity.this,
								PhotoBookInPageSetActivity.class);
						intent.putExtra("clickBtn", "topBtnInpage");
						intent.putExtra("totalMsg", totalMsg);
						intent.putExtra("inpage", inpage);

						intent.putStringArrayListExtra("images", images);
						startActivityForResult(intent, intentToInPageSet);
					}
				});
		builder.setNegativeButton(leftBtn,
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * @Description: 模板中所有图片都裁剪设置
	 */
	private void setAllImagesCropRect() {
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageSelectionOperation.getImageBean(i).setUploadResult(false);
		}

		// Pages are read by integer key 0..size-1, so the maps must hold consecutive keys from 0.
		// The JSON key is group ID plus image count, as in setPhotoIDIntoTemplate.
		for (int i = 0; i < pic_uri_map.size(); i++) {

			for (int j = 0; j < pic_uri_map.get(i).size(); j++) {
				try {
					JSONObject object = new JSONObject(
							tempInfoMap.get(group_id_map.get(i)
									+ pic_uri_map.get(i).size() + ""));
					JSONArray array = new JSONArray(object.getString("userimgs"));
					UserImgs userImg = new UserImgs(array.getJSONObject(j));
					// Images the user cropped take their stored crop info and are flagged as
					// edited, so the worker thread below skips them. Others only get a path and
					// the aspect ratio of their slot, e.g. a 600x400 slot gives 1.5.
					if (crop_info_map.get(i).get(j).getIsChange()) {
						ImageBean imageBean = image_bean_map.get(i).get(j);
						imageBean.setEdit(true);
						imageBean.setUserArerRatio((float) userImg.getW()
								/ userImg.getH());
						imageBean.setImagePath(pic_uri_map.get(i).get(j));
						imageBean.setImageThumbnailPath(pic_uri_map.get(i)
								.get(j));
						imageBean.setCropBean(crop_info_map.get(i).get(j));
						ImageSelectionOperation.addImageBeanToList(imageBean);
					} else {
						ImageBean imageBean = image_bean_map.get(i).get(j);
						imageBean.setImagePath(pic_uri_map.get(i).get(j));
						imageBean.setUserArerRatio((float) userImg.getW()
								/ userImg.getH());
						imageBean.setImageThumbnailPath(pic_uri_map.get(i)
								.get(j));
						ImageSelectionOperation.addImageBeanToList(imageBean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageSelectionOperation.getImageBean(i).setUploadResult(false);
		}
		Log.e("list.size", "list.size : "
				+ ImageSelectionOperation.getSelectedImages().size());

		showProgressDialog();
		// Crop calculation runs off the UI thread. Completion is signalled to the handler with
		// EDIT_ALL_IMAGE_OVER, not done here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					ImageBean ib = ImageSelectionOperation.getImageBean(i);
					Log.e("Thread", " setAllImagesCropRect : " + i);
					if (!ib.isEdit()) {
						setSingleImageCropRect(ImageSelectionOperation
								.getImageBean(i));
					}
				}

				photoBookEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
			}
		}).start();
	}

	/**
	 * @Description: 添加到购物车
	 */
	private void addShoppingCart() {
		Log.e("addShoppingCart",
				"templateid : " + photoBookTemplateInfoDetailBean.getTemplateID());
		// Type 2 is passed to the cart manager. The static editing state is cleared right after
		// the request is issued.
		AddShoppingCartManager addManager = new AddShoppingCartManager(this);
		addManager.setTemplateInfoDetail(photoBookTemplateInfoDetailBean.toJSONObject()
				.toString());
		addManager.addShoppingCart(2);
		clearMemory();
	}
	
	/**
	 * Resets every static field shared by the cover, edit-preview and template-preview screens, so
	 * the next photo book starts empty. Any new shared static state must be cleared here too.
	 */
	public void clearMemory(){
		PhotoBookCoverActivity.txtMap.clear();
		PhotoBookCoverActivity.list_image_map = null;
		PhotoBookCoverAdapter.imageViewClickMap.clear();
		PhotoBookCoverAdapter.poLiMap.clear();
		PhotoBookCoverAdapter.poLieditMap.clear();
		PhotoBookCoverAdapter.pictureList.clear();
		PhotoBookCoverAdapter.editTextClickList.clear();
		PhotoBookCoverAdapter.editproduct.clear();
		PhotoBookCoverAdapter.imageViewEditMap.clear();
		PhotoBookCoverAdapter.editPictureMap.clear();
		PhotoBookCoverAdapter.pictureMap.clear();
		PhotoBookCoverAdapter.scrollEditPictureMap.clear();
		colorGroupListTotal.clear();
		PhotoBookEditPreviewActivity.images = null;
		PhotoBookEditPreviewActivity.PageItemImageNum = null;
		PhotoBookEditPreviewActivity.groupId = null;
		PhotoBookEditPreviewActivity.pageItemMsg = null;
		PhotoBookEditPreviewActivity.colorGroupList.clear();
		PhotoBookEditPreviewActivity.position = 0;
		PhotoBookEditPreviewActivity.tempInfoMap.clear();
		PhotoBookEditPreviewActivity.pic_uri_map.clear();
		PhotoBookEditPreviewActivity.group_id_map.clear();
		PhotoBookEditPreviewActivity.change_bitMap_map.clear();
		PhotoBookEditPreviewActivity.crop_info_map.clear();
		PhotoBookEditPreviewActivity.listTotal.clear();
		
		PhotoBookTemplatePreviewActivity.change_bitMap_map.clear();
		PhotoBookTemplatePreviewActivity.crop_info_map.clear();
		PhotoBookTemplatePreviewActivity.pic_uri_map.clear();
		PhotoBookTemplatePreviewActivity.group_bookPage_List.clear();
		PhotoBookTemplatePreviewActivity.image_bean_map.clear();
		PhotoBookTemplatePreviewActivity.group_id_map.clear();
		PhotoBookTemplatePreviewActivity.real_bookPage_map.clear();
		PhotoBookTemplatePreviewActivity.images = null;
		PhotoBookTemplatePreviewActivity.template_info_total.clear();		
	}

	public void showUploadMessageAlert(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		String selectMsg = "取消上传";
		// A retry is offered only once. After the first retry, firstFail is false, so a later
		// failure leaves only the cancel button.
		if (firstFail) {
			builder.setPositiveButton("重新上传",
					new DialogInterface.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							// A retry uploads only the images that failed, so the expected total
							// becomes the previous failure count.
							uploadCount = uploadFailCount;
							uploadSuccessCount = 0;
							uploadFailCount = 0;
							uploadImages();
							firstFail = false;
						}
					});
			selectMsg = "取消上传";
		}

		builder.setNegativeButton(selectMsg,
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// Cancelling rebuilds the selection from the chosen cover's images alone.
						// Images with a crop entry under key coverIndex + imageIndex, e.g. "2" +
						// "0" = "20", get that crop and are flagged as edited.
						ImageSelectionOperation.clearAllImageBean();
						Map<Integer, List<ImageBean>> imageMap = PhotoBookCoverActivity.list_image_map;
						// 取消上传, 将所有选中的图片赋值给imageBeanList
						int index = PhotoBookCoverActivity.scrollSelect;
						for (int i = 0; i < imageMap.get(index).size(); i++) {
							if (PhotoBookCoverAdapter.cropInfoMap
									.containsKey(index + "" + i)) {
								ImageBean imageBean = imageMap.get(index).get(
										i);
								imageBean.setEdit(true);
								imageBean
										.setCropBean(PhotoBookCoverAdapter.cropInfoMap
												.get(index + "" + i));
								ImageSelectionOperation
										.addImageBeanToList(imageBean);
								Log.e("----编辑过的相片---",
										"----编辑过的相片--- scrollSelect : " + index
												+ "  i  :" + i);
							} else {
								ImageSelectionOperation
										.addImageBeanToList(imageMap.get(index)
												.get(i));
							}
						}

					}
				});
		builder.create().show();
	}

	/**
	 * @Description: 将上传图片后获得的photoID放入相应的模板
	 */
	@SuppressLint("NewApi")
	private void setPhotoIDIntoTemplate() {
		JSONArray jsonaArray = new JSONArray();

		// Running position into ImageSelectionOperation. Photo IDs are assigned in the same order
		// the images were added in setAllImagesCropRect, cover images first, then each inner page
		// in map order, so both loops must keep that order.
		int index = 0;
		// Index 0 is the cover, built from the selected cover layout; indices 1..pageNum are inner
		// pages looked up through group_id_map and pic_uri_map at i - 1.
		for (int i = 0; i < pageNum + 1; i++) {
			if (i == 0) {

				List<PhotoBookCoverBean.PagesBean> Pagelist = PhotoBookCoverActivity.Pagelist;

				int scroll = PhotoBookCoverActivity.scrollSelect;
				try {
					// Slot 0 of pageids holds the selected cover index as a string, not a page
					// bean ID.
					jsonaArray.put(i, new StringBuilder(String.valueOf(scroll))
							.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				PhotoBookTempInfoBean photoBookTempInfoBean = new PhotoBookTempInfoBean(
						Pagelist.get(scroll).toJsonObject().toString());

				try {
					JSONArray jsonArray = photoBookTempInfoBean.getUserimgs();
					JSONArray jsonArrayPtexts = photoBookTempInfoBean
							.getPtexts();
					
					for (int j = 0; j < jsonArrayPtexts.length(); j++) {
						Log.e("ptexts-----object", jsonArrayPtexts
								.getJSONObject(j).toString());

						int key;
						// Each text box j on the cover takes the edited text stored under key j.
						// Boxes with no entry keep their template value.
						for (Map.Entry<Integer, String> entry : PhotoBookCoverActivity.editTextMap
								.entrySet()) {

							if (entry.getKey() == j) {
								key = entry.getKey();

								jsonArrayPtexts.getJSONObject(j).put(
										"textvalue", entry.getValue());

								System.out.println("key= " + key
										+ " and value= " + entry.getValue());
								break;
							}
						}
					}

					int size = jsonArray.length();
					for (int j = 0; j < size; j++) {
						jsonArray.getJSONObject(j).put("photoid",
								ImageSelectionOperation.getImageBean(index)
										.getUploadID());
						index++;
					}
					photoBookTempInfoBean.setPtexts(jsonArrayPtexts);
					photoBookTempInfoBean.setUserimgs(jsonArray);
					Log.e("info", " info : " + photoBookTempInfoBean.getPtexts());
					templateInfoBeanList.add(photoBookTempInfoBean);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				// The first page bean whose group ID and image count both match this page supplies
				// the page ID for position i in pageids. If none matches, that slot is never set.
				for (int j = 0; j < pageBeanList.size(); j++) {
					String groupId = group_id_map.get(i - 1);
					Log.e(TAG, "pageNum" + (i - 1));
					String imgNum = pic_uri_map.get(i - 1).size() + "";
					if (groupId.equals(pageBeanList.get(j).getGroupid())
							&& imgNum.equals(pageBeanList.get(j).getImgnum())) {

						try {
							jsonaArray.put(i, pageBeanList.get(j).getId());
							break;
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}

				// The template JSON is keyed by group ID followed by the page's image count, e.g.
				// group "12" with 3 images gives key "123". The same key is built in
				// setAllImagesCropRect.
				PhotoBookTempInfoBean photoBookTempInfoBean = new PhotoBookTempInfoBean(
						tempInfoMap.get(group_id_map.get(i - 1)
								+ pic_uri_map.get(i - 1).size() + ""));
				Log.e(TAG, "index : " + index);
				JSONArray userImgsArray = null;
				JSONObject backGroundObject = null;
				try {
					backGroundObject = photoBookTempInfoBean.getBackgroundimg();
					// Two inner pages share one background color: pages 1 and 2 (i-1 = 0, 1) take
					// entry 0, pages 3 and 4 take entry 1.
					backGroundObject.put("backcolor", colorGroupListTotal.get((i-1)/2));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				for (int j = 0; j < pic_uri_map.get(i - 1).size(); j++) {

					try {
						userImgsArray = photoBookTempInfoBean.getUserimgs();

						userImgsArray.getJSONObject(j).put("photoid",
								ImageSelectionOperation.getImageBean(index)
										.getUploadID());
						index++;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				photoBookTempInfoBean.setBackgroundimg(backGroundObject);
				photoBookTempInfoBean.setUserimgs(userImgsArray);
				templateInfoBeanList.add(photoBookTempInfoBean);
			}
		}

		JSONArray newPages = new JSONArray();

		for (int i = 0; i < templateInfoBeanList.size(); i++) {
			JSONObject object = templateInfoBeanList.get(i).toJsonObject();
			newPages.put(object);
		}
		// The page-level settings (bleed, shadows, template ID) all come from the first entry of
		// listTotal, so listTotal must not be empty at this point.
		photoBookTemplateInfoDetailBean.setPages(newPages);
		photoBookTemplateInfoDetailBean.setPageNum(pageNum + "");
		photoBookTemplateInfoDetailBean.setBleed(listTotal.get(0).getBleed());
		photoBookTemplateInfoDetailBean.setIsSimple(listTotal.get(0)
				.getIssimple());
		photoBookTemplateInfoDetailBean.setPageBleed(listTotal.get(0)
				.getPageBleed());
		photoBookTemplateInfoDetailBean.setShadowAll(listTotal.get(0)
				.getShadow_all());
		photoBookTemplateInfoDetailBean.setShadowLeft(listTotal.get(0)
				.getShadow_left());
		photoBookTemplateInfoDetailBean.setShadowRight(listTotal.get(0)
				.getShadow_right());
		photoBookTemplateInfoDetailBean.setTemplateID(listTotal.get(0)
				.getTemplateID());
		// The image count is the total of cover and inner-page images in the selection.
		photoBookTemplateInfoDetailBean.setImgNum(ImageSelectionOperation
				.getSelectedImages().size() + "");
		photoBookTemplateInfoDetailBean.setPageids(jsonaArray);
	}

	

	/*** template upload ***/
	private CustomProgressDialog customProgressDialog = null;
	private UploadManager uploadManager = null;

	private int uploadSuccessCount = 0;
	private int uploadFailCount = 0;
	private int uploadCount = 0;
	private List<PhotoBookTempInfoBean> templateInfoBeanList = new ArrayList<PhotoBookTempInfoBean>();
	private PhotoBookTemplateInfoDetailBean photoBookTemplateInfoDetailBean = new PhotoBookTemplateInfoDetailBean();


	public void dismissCustomProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}

	/**
	 * @Description: 动态设置模板时上传图片
	 */
	private void uploadImages() {
		showCustomProgressDialog(1);
		uploadManager = new UploadManager(
				Global.selectedPrintProduct.getProductID(),
				"image", "3", photoBookEditHandler);
		uploadManager.uploadImages();
	}

	/**
	 * @Description: 图片上传加载dialog
	 * @param index 上传进度序号
	 */
	public void showCustomProgressDialog(int index) {
		// The dialog is created once and reused. It cannot be cancelled, by touch or otherwise,
		// and its key events go to onKeyListener.
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog
					.createDialog(PhotoBookEditPreviewActivity.this);
			customProgressDialog.setCancelable(false);
			customProgressDialog.setCanceledOnTouchOutside(false);
			customProgressDialog.setOnKeyListener(onKeyListener);
		}
		if (customProgressDialog != null) {
			// The progress text shows the index out of uploadCount, so uploadCount must be set
			// before this is called.
			customProgressDialog.setCustomIndex(index, uploadCount);
			customProgressDialog.setCustomNotice("正在上传图片");
		}
		if (!customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}
	}

	
}
