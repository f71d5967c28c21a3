package com.brivara.digitalprint.activity.photobook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PbEditPreviewPageWidgetAdapter;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.view.PageWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo book edit preview; page content lives in static maps keyed by page side index, where
 * spread position p has left side p*2 and right side p*2+1. Every side key must be present in all
 * of pic_uri_map, image_bean_map, change_bitMap_map and crop_info_map before a listener runs, or
 * get() returns null and the call throws.
 */
public class PhotoBookEditPreviewActivity extends BaseActivity implements View.OnClickListener{

	private PageWidget pageWidget; 
	private int noEnlargeposition;
	private PbEditPreviewPageWidgetAdapter adapter;

	private FrameLayout frame_change_edit_layout_container;
	private LinearLayout pb_item_page_add_image = null;

	public static List<String> colorListTotal = null;
	public static int pageNum = 0;

	//用来定义进度SeekBar
	public static SeekBar pb_seekBar = null;
	public static int position;
	public static ArrayList<String> images = null;
	public static ArrayList<Integer> PageItemImageNum = null;
	public static String pageItemMsg = null;
	/**
	 * Template JSON keyed by group id concatenated with an image count, so group "g" holding 3
	 * images is looked up as "g3".
	 */
	public static Map<String, String> tempInfoMap = new HashMap<String, String>();
	public static String groupId = null;

	public static String totalMsg = null;

	/**
	 * Per side, index i of this list lines up with index i of pic_uri_map, image_bean_map and
	 * crop_info_map; adds and replacements must touch all four lists together.
	 */
	public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();
	public static ArrayList<String> colorGroupListTotal = new ArrayList<String>();
	//每一页的图片链接信息 key 为左右页序号 0 1 2 3
	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();
	//每页组id
	public static Map<Integer, String> group_id_map = new HashMap<Integer, String>();

	private int imageViewNum;
	public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<Integer, ArrayList<ImageBean>>();
	private RelativeLayout rel_add_image_center;
	public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();

	//替换右侧页指定位置的图片
	private OnSelectedImagesListener photoBookSelectedImagesRightListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			((Activity) context).finish();
			//删除指定的图片 然后替换
			pic_uri_map.get(position * 2 + 1).remove(imageViewNum);
			pic_uri_map.get(position * 2 + 1).add(imageViewNum, images.get(0));
			//新建一个ImageBean
			ImageBean imageBean = new ImageBean();
			imageBean.setImageID(images.get(0));
			imageBean.setImagePath(images.get(0));
			imageBean.setImageThumbnailPath(images.get(0));
			imageBean.setImageType(Global.SDK_FOR);
			imageBean.setNullType(false);
			imageBean.setDownload(false);
			imageBean.setDownloadSuccess(false);
			//是否编辑过
			imageBean.setEdit(false);
			// The replacement keeps the aspect ratio of the image it displaces, since the slot's
			// shape in the template is unchanged.
			imageBean.setUserArerRatio(image_bean_map.get(position * 2 + 1).get(imageViewNum).getUserArerRatio());
			Log.e("image_bean_map", "" + image_bean_map.get(position * 2 + 1).size());
			//替换
			image_bean_map.get(position * 2 + 1).set(imageViewNum, imageBean);
			//新建空的BitmapBean
			BitmapBean bitmapBean = new BitmapBean();
			// An empty bitmap and empty crop info at the same index make the new image get loaded
			// and cropped from scratch instead of reusing the old one's data.
			change_bitMap_map.get(position * 2 + 1).set(imageViewNum, bitmapBean);
			//新的裁剪信息
			ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
			crop_info_map.get(position * 2 + 1).set(imageViewNum, imageCropInfoBean);
			frame_change_edit_layout_container.setVisibility(View.GONE);
			pageWidget.abortAnimation();
			// Fixed touch corner used to start the page turn programmatically; the same values are
			// used by every listener here.
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			// currentPosition is set one spread back and the next views are bound to position - 1
			// and position, so turning right lands on the edited spread and redraws it.
			PageWidget.currentPosition = position - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(position - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(position, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
		}
	};
	//新添加左侧图集页的图片
	private OnSelectedImagesListener pBEditPreviewLeftAddPicListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			// Each chosen image is appended to the end of the left side (key position * 2),
			// growing the layout by one slot per image.
			for (int i = 0; i < images.size(); i++) {
				//添加页的图片信息
				pic_uri_map.get(position * 2).add(images.get(i));
				//空白信息
				BitmapBean bitmapBean = new BitmapBean();
				change_bitMap_map.get(position * 2).add(bitmapBean);
				ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
				crop_info_map.get(position * 2).add(cropInfoBean);
				ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2);
				//新建一个ImageBean
				ImageBean imageBean = new ImageBean();
				imageBean.setDownload(false);
				imageBean.setDownloadSuccess(false);
				//是否编辑过
				imageBean.setEdit(false);
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setNullType(false);
				imageBean.setImageID(images.get(i));
				imageBean.setImagePath(images.get(i));
				imageBean.setImageThumbnailPath(images.get(i));
				try {
					//按组id加图片数取模板信息，得出新图片位置的宽高比
					JSONObject cntJson = new JSONObject(tempInfoMap.get(group_id_map.get(position*2) +pic_uri_map.get(position*2).size()));
					JSONArray userImgJson = new JSONArray(cntJson.getString("userimgs"));
					// The new image sits in the last slot of that template, so its userimgs entry
					// is at index count - 1; for 3 images that is index 2.
					UserImgs userImgs = new UserImgs(userImgJson.getJSONObject(pic_uri_map.get(position*2).size() - 1));
					// A parse failure is only logged and the bean keeps its default ratio; an h of
					// 0 yields an infinite or NaN float, not an exception.
					imageBean.setUserArerRatio((float)userImgs.getW()/userImgs.getH());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageBeans.add(imageBean);
				// Re-putting the same list object is redundant, since the list was already mutated
				// in place.
				image_bean_map.put(position * 2, imageBeans);
			}
			((Activity) context).finish();
			// The adapter is rebuilt so page item counts reflect the new images; the position is
			// saved first because the rebuild and re-binding below depend on it.
			noEnlargeposition = position;
			// The images passed here is the list just picked, not the static images field that the
			// parameter shadows.
			adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum, 
					pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, 
					colorGroupListTotal, pic_uri_map, pb_seekBar,
					colorListTotal, false, uiHandler,false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			pb_item_page_add_image.setVisibility(View.GONE);
		}
	};
	//新添加右侧添加图片
	private OnSelectedImagesListener pBEditPreviewRightAddPicListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			for (int i = 0; i < images.size(); i++) {
				pic_uri_map.get(position * 2 + 1).add(images.get(i));
				//空白信息
				BitmapBean bitmapBean = new BitmapBean();
				change_bitMap_map.get(position * 2 + 1).add(bitmapBean);
				ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
				crop_info_map.get(position * 2 + 1).add( imageCropInfoBean);
				
				ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2 + 1);
				//新建一个ImageBean
				ImageBean imageBean = new ImageBean();
				imageBean.setDownload(false);
				imageBean.setDownloadSuccess(false);
				//是否编辑过
				imageBean.setEdit(false);
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setNullType(false);
				imageBean.setImageID(images.get(i));
				imageBean.setImagePath(images.get(i));
				imageBean.setImageThumbnailPath(images.get(i));
				try {
					// Same template lookup as for the left side, using the right side's key
					// position * 2 + 1.
					JSONObject cntJson = new JSONObject(tempInfoMap.get(group_id_map.get(position*2+1) +pic_uri_map.get(position*2+1).size()));
					JSONArray userImgJson = new JSONArray(cntJson.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgJson.getJSONObject(pic_uri_map.get(position*2+1).size() - 1));
					imageBean.setUserArerRatio((float)userImgs.getW()/userImgs.getH());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageBeans.add(imageBean);
				image_bean_map.put(position * 2 + 1, imageBeans);
			}
			((Activity) context).finish();
			noEnlargeposition = position;
			adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum, 
					pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, 
					colorGroupListTotal, pic_uri_map, pb_seekBar,
					colorListTotal, false, uiHandler,false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			pb_item_page_add_image.setVisibility(View.GONE);
		}
	};
	
	//中间添加左侧图集页的图片
	private OnSelectedImagesListener pBEditPreviewCenterLeftAddPicListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			for (int i = 0; i < images.size(); i++) {
				//添加页的图片信息
				pic_uri_map.get(position * 2).add(images.get(i));
				ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2);
				List<ImageCropInfoBean> cropInfoBeans = crop_info_map.get(position * 2);
				//新建ImageCropInfoBean进入集合
				ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
				cropInfoBeans.add(imageCropInfoBean);
				BitmapBean bitmapBean = new BitmapBean();
				change_bitMap_map.get(position*2).add(bitmapBean);
				// Putting back the same list is redundant because cropInfoBeans was already
				// changed in place.
				crop_info_map.put(position * 2, cropInfoBeans);

				//新建一个ImageBean
				ImageBean imageBean = new ImageBean();
				imageBean.setDownload(false);
				imageBean.setDownloadSuccess(false);
				//是否编辑过
				imageBean.setEdit(false);
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setNullType(false);
				imageBean.setImageID(images.get(i));
				imageBean.setImagePath(images.get(i));
				imageBean.setImageThumbnailPath(images.get(i));
				try {
					JSONObject cntJson = new JSONObject(tempInfoMap.get(group_id_map.get(position*2) +pic_uri_map.get(position*2).size()));
					JSONArray userImgJson = new JSONArray(cntJson.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgJson.getJSONObject(pic_uri_map.get(position*2).size() - 1));
					imageBean.setUserArerRatio((float)userImgs.getW()/userImgs.getH());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageBeans.add(imageBean);
				image_bean_map.put(position * 2, imageBeans);
			}
			((Activity) context).finish();
			noEnlargeposition = position;
			adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum, 
					pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, 
					colorGroupListTotal, pic_uri_map, pb_seekBar,
					colorListTotal, true, uiHandler,false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			PageWidget.isAnimated = true;
			rel_add_image_center.setVisibility(View.GONE);
		}
	};
}
