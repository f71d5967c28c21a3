/*
 * Shows a whole-book preview list built from the page message passed in the Intent, then turns the
 * book into an upload and a shopping-cart entry once the user confirms. Confirming runs one of two
 * crop passes, chosen by isSimple, that fill the shared ImageSelectionOperation list from the
 * static maps of the edit-preview or template-preview screens. A worker thread then fills in
 * centered crops and posts EDIT_ALL_IMAGE_OVER to photoBookEditHandler, which logs in if needed,
 * uploads through UploadManager and counts the results. Only when every upload succeeds are the
 * upload IDs written into each page's template JSON, which is sent to the cart before the static
 * state of the editing screens is cleared. The ID write-back takes IDs in list order, cover slots
 * first and then pages in order, so the selection list must hold images in that same order.
 */
package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.adapter.PhotoBookOverAllAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookCoverBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTempInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.SDKTools;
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

/**
 * 全局预览界面
 */
public class OverAllActivity extends BaseActivity implements View.OnClickListener {
    private ListView list_pbover_all_preview;
    private RelativeLayout relativelayout_activityBase_back;
    private Button button_activity_pb_overall_sure;
    /**
     * Raw page description passed in the Intent; only handed to the preview adapter here.
     */
    private String pageItemMsg = null;
    /**
     * Number of inner pages; the ID write-back loops run pageNum + 1 times because slot 0 is the
     * cover.
     */
    private int pageNum = 0;
    /**
     * Chooses which screen's static maps feed the crop pass and the write-back: true uses
     * PhotoBookEditPreviewActivity, false uses PhotoBookTemplatePreviewActivity.
     */
    private boolean isSimple = true;
    /**
     * Handler code posted by the worker thread when every image has a crop rectangle.
     */
    private int EDIT_ALL_IMAGE_OVER = 10;
    /**
     * Per-run counters. uploadCount is the number expected in the current run and is compared with
     * uploadSuccessCount at UPLOAD_OVER.
     */
    private int uploadSuccessCount = 0;
    private int uploadFailCount = 0;
    private int uploadCount = 0;
    /**
     * Non-null only while an upload run is in progress; showStopAlert uses this to decide whether
     * to cancel and trim the selection list.
     */
    private UploadManager uploadManager = null;
    /**
     * Created lazily by showCustomProgressDialog and reused for every later progress update.
     */
    private CustomProgressDialog customProgressDialog = null;
    private PhotoBookOverAllAdapter photoBookOverAllAdapter;
    /**
     * Request payload filled by setPhotoIDIntoTemplate or setPhotoIDIntoTemplateTemplate and
     * serialized by addShoppingCart.
     */
    private PhotoBookTemplateInfoDetailBean photoBookTemplateInfoDetailBean = new PhotoBookTemplateInfoDetailBean();
    /**
     * Allows the retry button only once; after one retry a further failure offers only cancel.
     */
    private boolean firstFail = true;
    /**
     * Pages appended in book order by the write-back methods, cover first; its order becomes the
     * order of the pages array.
     */
    private List<PhotoBookTempInfoBean> templateInfoBeanList = new ArrayList<PhotoBookTempInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_over_all);
        setTitle("全局预览");
        relativelayout_activityBase_back = (RelativeLayout) findViewById(R.id.relativelayout_activityBase_back);
        relativelayout_activityBase_back.setVisibility(View.VISIBLE);
        list_pbover_all_preview = (ListView) findViewById(R.id.list_pbover_all_preview);
        button_activity_pb_overall_sure = (Button) findViewById(R.id.button_activity_pb_overall_sure);
        button_activity_pb_overall_sure.setOnClickListener(this);
        // Missing extras fall back to simple mode, a null page message and zero inner pages.
        Intent intent = getIntent();
        isSimple = intent.getBooleanExtra("isSimple", true);
        pageItemMsg = intent.getStringExtra("pageItemMsg");
        pageNum = intent.getIntExtra("pageNum", 0);
        // The adapter receives the same mode flag so the preview matches the data source used
        // later.
        photoBookOverAllAdapter = new PhotoBookOverAllAdapter(this, pageItemMsg, isSimple);
        list_pbover_all_preview.setAdapter(photoBookOverAllAdapter);

    }

    /**
     * Lets the base class handle the back view, then closes this screen.
     */
    public void backToParent(View v) {
        super.backToParent(v);
        finish();
    }


    /**
     * Simple-mode crop pass. For each page and slot in PhotoBookEditPreviewActivity it sets the
     * image path, the slot's aspect ratio and, if the user edited it, the user's crop, then
     * appends the ImageBean to the selection list. Crops for unedited images are computed off the
     * UI thread afterwards.
     */
    private void setAllImagesCropRect() {
        // Clears the upload flag on images already in the selection list before new ones are
        // appended.
        for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
            ImageSelectionOperation.getImageBean(i).setUploadResult(false);
        }
        // Pages are indexed from 0 here, so page i maps to book slot i + 1 in the write-back.
        Map<Integer, ArrayList<String>> pic_uri_map = PhotoBookEditPreviewActivity.pic_uri_map;
        for (int i = 0; i < pic_uri_map.size(); i++) {
            for (int j = 0; j < pic_uri_map.get(i).size(); j++) {
                HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = PhotoBookEditPreviewActivity.crop_info_map;
                Map<Integer, ArrayList<ImageBean>> image_bean_map = PhotoBookEditPreviewActivity.image_bean_map;
                Map<String, String> tempInfoMap = PhotoBookEditPreviewActivity.tempInfoMap;
                Map<Integer, String> group_id_map = PhotoBookEditPreviewActivity.group_id_map;
                try {
                    // Template JSON is looked up by group id joined with the page's image count;
                    // group "g7" with 3 images gives key "g73".
                    JSONObject object = new JSONObject(tempInfoMap.get(group_id_map.get(i) + pic_uri_map.get(i).size()));
                    JSONArray array = new JSONArray(object.getString("userimgs"));
                    // Slot j of the template's user images lines up with image j of the page.
                    JSONObject object2 = array.getJSONObject(j);
                    UserImgs userImgs = new UserImgs(object2);
                    // A changed crop is kept as is and the image marked edited, so the background
                    // pass skips it.
                    if (crop_info_map.get(i).get(j).getIsChange()) {
                        ImageBean imageBean = image_bean_map.get(i).get(j);
                        imageBean.setEdit(true);
                        imageBean.setImagePath(pic_uri_map.get(i).get(j));
                        imageBean.setImageThumbnailPath(pic_uri_map.get(i).get(j));
                        // Slot aspect ratio as width over height; a 300 by 200 slot gives 1.5,
                        // which drives the centered crop in setSingleImageCropRect.
                        imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
                        imageBean.setCropBean(crop_info_map.get(i).get(j));
                        ImageSelectionOperation.addImageBeanToList(imageBean);
                    } else {
                        ImageBean imageBean = image_bean_map.get(i).get(j);
                        imageBean.setImagePath(pic_uri_map.get(i).get(j));
                        imageBean.setImageThumbnailPath(pic_uri_map.get(i).get(j));
                        imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
                        ImageSelectionOperation.addImageBeanToList(imageBean);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Run again so newly appended images also start with no upload result.
        for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
            ImageSelectionOperation.getImageBean(i).setUploadResult(false);
        }
        // Bitmap decoding runs on a plain thread; results return to the UI through the handler.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getCount is read on every iteration, and i is the list index reported in a code
                // 100 message when a bitmap cannot be loaded.
                for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
                    ImageBean imageBean = ImageSelectionOperation.getImageBean(i);
                    if (!imageBean.isEdit()) {
                        setSingleImageCropRect(ImageSelectionOperation.getImageBean(i), i);
                    }
                }
                // Sent after the whole loop, including when some images failed and sent code 100.
                photoBookEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
            }
        }).start();
    }

    /**
     * Shows progress starting at image 1, then starts an upload run. UploadManager reports each
     * image's result and the end of the run back through photoBookEditHandler.
     */
    private void uploadImages() {
        showCustomProgressDialog(1);
        uploadManager = new UploadManager(Global.selectedPrintProduct.getProductID(),
                "image", "3",
                photoBookEditHandler);
        uploadManager.uploadImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirmation shown when Back is pressed on the progress dialog. Accepting cancels a running
     * upload, keeps only the first image in the selection list, dismisses progress and closes the
     * screen.
     */
    public void showStopAlert() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定退出？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (uploadManager != null) {
                            uploadManager.uploadCancle();
                            // The first bean is read before clearing so it can be put back as the
                            // only entry.
                            ImageBean bean = ImageSelectionOperation.getImageBean(0);
                            ImageSelectionOperation.clearAllImageBean();
                            ImageSelectionOperation.addImageBeanToList(bean);
                        }
                        if (customProgressDialog != null) {
                            customProgressDialog.dismiss();
                        }
                        finish();

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                });

        builder.create().show();
    }

    /**
     * Shows "index of uploadCount" progress; the dialog cannot be cancelled or touched away, and
     * Back goes to onKeyListener.
     */
    public void showCustomProgressDialog(int index) {
        if (customProgressDialog == null) {
            customProgressDialog = CustomProgressDialog.createDialog(this);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setOnKeyListener(onKeyListener);
        }
        if (customProgressDialog != null) {
            // Called with successes + failures + 1; after 2 successes and 1 failure of 5 it shows
            // 4 of 5.
            customProgressDialog.setCustomIndex(index, uploadCount);
            customProgressDialog.setCustomNotice("正在上传图片");
        }
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }

    }

    /**
     * Called after a login started from the handler. The result string is parsed as the user-info
     * JSON, then the counters are reset to the full selection list and the upload starts; if
     * parsing fails only a stack trace is printed and no upload begins.
     */
    private OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginComplete(String resultURL) {
            try {
                Global.userInfo = new JSONObject(resultURL);
                uploadSuccessCount = 0;
                uploadFailCount = 0;
                uploadCount = ImageSelectionOperation.getCount();
                uploadImages();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Back-key down on the progress dialog opens the exit confirmation and consumes the key;
     * Back-key up and every other key pass through.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                showStopAlert();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Created on the UI thread, so every branch runs there. Code 100 reports a missing path,
     * EDIT_ALL_IMAGE_OVER ends the crop pass, UPLOAD_REFRESH carries a Boolean result for one image from
     * UploadManager, and UPLOAD_OVER ends the upload run.
     */
    private Handler photoBookEditHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == EDIT_ALL_IMAGE_OVER) {
                dismissProgressDialog();
                // A stored user-info object counts as logged in; otherwise the upload waits for
                // loginListener.
                if (Global.userInfo != null) {
                    uploadSuccessCount = 0;
                    uploadFailCount = 0;
                    uploadCount = ImageSelectionOperation.getCount();
                    uploadImages();
                } else {
                    SDKTools.setOnLoginListener(loginListener);
                    SDKTools.loginToSystem(OverAllActivity.this);
                }
            } else if (msg.what == UploadManager.UPLOAD_REFRESH) {
                // msg.obj must be a Boolean here; the cast would fail on any other type.
                boolean isSuccess = (Boolean) msg.obj;
                if (isSuccess) {
                    uploadSuccessCount++;
                } else {
                    uploadFailCount++;
                }
                // The +1 moves the display to the image now being uploaded.
                showCustomProgressDialog(uploadSuccessCount + uploadFailCount + 1);
            } else if (msg.what == UploadManager.UPLOAD_OVER) {
                dismissCustomProgressDialog();
                uploadManager = null;
                // Success means every image of this run succeeded; after a retry uploadCount holds
                // the previous failure count.
                if (uploadSuccessCount == uploadCount) {//全部上传成功
                    // Makes the confirm button clickable again once a fully successful run ends.
                    button_activity_pb_overall_sure.setClickable(true);
                    if (isSimple) {
                        setPhotoIDIntoTemplate();
                    } else {
                        setPhotoIDIntoTemplateTemplate();
                    }
                    addShoppingCart();
                } else {
                    // A run with any failure never writes IDs or adds to the cart; the alert
                    // decides between retry and cancel.
                    showUploadMessageAlert("有" + uploadFailCount + "张上传失败");
                }

            } else if (msg.what == 100) {
                Toast toast = Toast.makeText(OverAllActivity.this,
                        "第" + msg.arg1 + "张照片的路径为空", Toast.LENGTH_SHORT);
                // toast is a non-null Toast, so the instanceof test is false and the else branch
                // always runs, passing it to VdsAgent.showToast.
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }

            }
        }
    };

    /**
     * Serializes the filled payload, submits it with mode 2, then wipes the editing screens'
     * static state.
     */
    private void addShoppingCart() {
        AddShoppingCartManager addManager = new AddShoppingCartManager(this);
        addManager.setTemplateInfoDetail(photoBookTemplateInfoDetailBean.toJSONObject().toString());
        addManager.addShoppingCart(2);
        clearMemory();
    }

    /**
     * Resets the static maps and lists shared by the cover, edit-preview and template-preview
     * screens. Fields set to null rather than cleared must be assigned again before any code reads
     * them.
     */
    public void clearMemory() {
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
        PhotoBookEditPreviewActivity.colorGroupListTotal.clear();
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

    /**
     * Failure alert. The retry button appears only while firstFail is true; the negative button
     * rebuilds the selection list from the cover screen's current images.
     */
    public void showUploadMessageAlert(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        String selectMsg = "取消上传";
        if (firstFail) {
            builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {// 重新上传
                    VdsAgent.onClick(this, dialog, which);
                    // The retry counts only the images that failed last time, so the next success
                    // test compares against that number.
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
                new DialogInterface.OnClickListener() {// 取消上传
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Rebuilds the list from the cover images of the selected scroll position,
                        // keeping each stored cover crop.
                        ImageSelectionOperation.clearAllImageBean();
                        Map<Integer, List<ImageBean>> list_image_map = PhotoBookCoverActivity.list_image_map;
                        int scrollSelect = PhotoBookCoverActivity.scrollSelect;
                        for (int j = 0; j < list_image_map.get(scrollSelect).size(); j++) {
                            // Cover crops are keyed by scroll position joined with slot index;
                            // position 2, slot 5 gives "25".
                            if (PhotoBookCoverAdapter.cropInfoMap.containsKey(scrollSelect + "" + j)) {
                                ImageBean imageBean = list_image_map.get(scrollSelect).get(j);
                                imageBean.setEdit(true);
                                imageBean.setCropBean(PhotoBookCoverAdapter.cropInfoMap.get(scrollSelect + "" + j));
                                ImageSelectionOperation.addImageBeanToList(imageBean);
                            } else {
                                ImageSelectionOperation.addImageBeanToList(list_image_map.get(scrollSelect).get(j));
                            }
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Template-mode write-back. Builds one template page per book slot (cover, then pages 1 to
     * pageNum), stamps each user-image slot with the next upload ID, and fills the payload's
     * header fields from the first template entry.
     */
    @SuppressLint("NewApi")
    private void setPhotoIDIntoTemplateTemplate() {
        JSONArray jsonaArray = new JSONArray();
        int index = 0;
        // index advances across all pages, so slot order must match the order images were appended
        // to the selection list.
        for (int i = 0; i < pageNum + 1; i++) {
            if (i == 0) {
                List<PhotoBookCoverBean.PagesBean> Pagelist = PhotoBookCoverActivity.Pagelist;
                int scroll = PhotoBookCoverActivity.scrollSelect;
                try {
                    // Page id slot 0 holds the cover's scroll position as a string, not a page id.
                    jsonaArray.put(i, scroll + "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                PhotoBookTempInfoBean photoBookTempInfoBean = new
                        PhotoBookTempInfoBean(Pagelist.get(scroll).toJsonObject().toString());
                try {
                    JSONArray jsonArray = photoBookTempInfoBean.getUserimgs();
                    JSONArray jsonArrayPtexts = photoBookTempInfoBean.getPtexts();
                    // Fills text field j with the cover's edited text stored under key j; texts
                    // with no entry keep their template value.
                    for (int j = 0; j < jsonArrayPtexts.length(); j++) {
                        for (Map.Entry<Integer, String> entry : PhotoBookCoverActivity.editTextMap.entrySet()) {
                            if (entry.getKey() == j) {
                                jsonArrayPtexts.getJSONObject(j).put("textvalue", entry.getValue());
                                System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
                                break;
                            }
                        }
                    }
                    // One upload ID per cover image slot, taken in selection-list order.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonArray.getJSONObject(j).put("photoid", ImageSelectionOperation.getImageBean(index).getUploadID());
                        index++;
                    }
                    photoBookTempInfoBean.setPtexts(jsonArrayPtexts);
                    photoBookTempInfoBean.setUserimgs(jsonArray);
                    templateInfoBeanList.add(photoBookTempInfoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Map<Integer, PhotoBookBookPageBean> real_bookPage_map = PhotoBookTemplatePreviewActivity.real_bookPage_map;
                try {
                    // Book page i comes from real_bookPage_map entry i - 1 because that map is
                    // indexed from 0.
                    jsonaArray.put(i, real_bookPage_map.get(i - 1).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PhotoBookTempInfoBean photoBookTempInfoBean = null;
                JSONArray userImgsArray = null;
                Map<Integer, ArrayList<String>> pic_uri_map = PhotoBookTemplatePreviewActivity.pic_uri_map;
                try {
                    // The page's stored template JSON is parsed afresh, so edits here change only
                    // the new bean.
                    photoBookTempInfoBean = new PhotoBookTempInfoBean(real_bookPage_map.get(i-1).getTempinfo());
                    photoBookTempInfoBean.getBackgroundimg();//获取背景图对象
                    userImgsArray = photoBookTempInfoBean.getUserimgs();//获取用户照片数组
                    for (int j = 0; j < userImgsArray.length(); j++) {
                        userImgsArray.getJSONObject(j).put("photoid", ImageSelectionOperation.getImageBean(index).getUploadID());
                        index++;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                photoBookTempInfoBean.setUserimgs(userImgsArray);
                templateInfoBeanList.add(photoBookTempInfoBean);
            }
        }
        JSONArray newPages = new JSONArray();
        for (int i = 0; i < templateInfoBeanList.size(); i++) {
            JSONObject object = templateInfoBeanList.get(i).toJsonObject();
            newPages.put(object);
        }
        // Bleed, shadows, template id and simple flag are all taken from the first product entry
        // only.
        List<PhotoBookProductInfoBean> template_info_total = PhotoBookTemplatePreviewActivity.template_info_total;
        photoBookTemplateInfoDetailBean.setPages(newPages);
        photoBookTemplateInfoDetailBean.setBleed(template_info_total.get(0).getBleed());
        photoBookTemplateInfoDetailBean.setIsSimple(template_info_total.get(0).getIssimple());
        photoBookTemplateInfoDetailBean.setPageBleed(template_info_total.get(0).getPageBleed());
        photoBookTemplateInfoDetailBean.setShadowAll(template_info_total.get(0).getShadow_all());
        photoBookTemplateInfoDetailBean.setShadowLeft(template_info_total.get(0).getShadow_left());
        photoBookTemplateInfoDetailBean.setPageNum(pageNum + "");
        photoBookTemplateInfoDetailBean.setShadowRight(template_info_total.get(0).getShadow_right());
        photoBookTemplateInfoDetailBean.setTemplateID(template_info_total.get(0).getTemplateID());
        // Image count is the size of the selected-images list, not the number of slots stamped.
        photoBookTemplateInfoDetailBean.setImgNum(ImageSelectionOperation.getSelectedImages().size() + "");
        photoBookTemplateInfoDetailBean.setPageids(jsonaArray);
    }


    /**
     * Simple-mode write-back. Like the template version, but each page's id is found by matching
     * group id and image count, and each page also gets a background color.
     */
    @SuppressLint("NewApi")
    private void setPhotoIDIntoTemplate() {
        JSONArray jsonaArray = new JSONArray();
        int index = 0;
        /**
         * 这个方法主要是为了给每一个页面赋值photoID
         */
        for (int i = 0; i < pageNum + 1; i++) {
            if (i != 0) {
                // The first pageBeanList entry whose group id and image count both match supplies
                // page i's id; with no match slot i gets no id from this loop.
                for (int j = 0; j < PhotoBookEditPreviewActivity.pageBeanList.size(); j++) {
                    String groupId = PhotoBookEditPreviewActivity.group_id_map.get(i - 1);
                    String imgNum = PhotoBookEditPreviewActivity.pic_uri_map.get(i - 1).size() + "";
                    if (groupId.equals(PhotoBookEditPreviewActivity.pageBeanList.get(j).getGroupid()) && imgNum.equals(PhotoBookEditPreviewActivity.pageBeanList.get(j).getImgnum())) {
                        try {
                            jsonaArray.put(i, PhotoBookEditPreviewActivity.pageBeanList.get(j).getId());
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Same group-id-plus-count key used when the crop pass read slot sizes.
                PhotoBookTempInfoBean photoBookTempInfoBean = new PhotoBookTempInfoBean(PhotoBookEditPreviewActivity.tempInfoMap.get(PhotoBookEditPreviewActivity.group_id_map.get(i - 1) + PhotoBookEditPreviewActivity.pic_uri_map.get(i - 1).size()));
                JSONObject backGroundObject = null;
                try {
                    backGroundObject = photoBookTempInfoBean.getBackgroundimg();
                    // Colors are shared by pairs of pages: i = 1 and 2 use entry 0, i = 3 and 4
                    // use entry 1.
                    backGroundObject.put("backcolor", PhotoBookEditPreviewActivity.colorGroupListTotal.get((i - 1) / 2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray userImgsArray = photoBookTempInfoBean.getUserimgs();
                // Bounded by the page's image count rather than the template's slot count, so
                // index advances once per image.
                for (int j = 0; j < PhotoBookEditPreviewActivity.pic_uri_map.get(i - 1).size(); j++) {
                    try {
                        userImgsArray.getJSONObject(j).put("photoid", ImageSelectionOperation.getImageBean(index).getUploadID());
                        index++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                photoBookTempInfoBean.setBackgroundimg(backGroundObject);
                photoBookTempInfoBean.setUserimgs(userImgsArray);
                templateInfoBeanList.add(photoBookTempInfoBean);
            } else {
                // Cover handling is the same as in setPhotoIDIntoTemplateTemplate: scroll position
                // in slot 0, edited texts, then one ID per cover slot.
                List<PhotoBookCoverBean.PagesBean> Pagelist = PhotoBookCoverActivity.Pagelist;
                int scroll = PhotoBookCoverActivity.scrollSelect;
                try {
                    jsonaArray.put(i, scroll + "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                PhotoBookTempInfoBean photoBookTempInfoBean = new
                        PhotoBookTempInfoBean(Pagelist.get(scroll).toJsonObject().toString());
                try {
                    JSONArray jsonArray = photoBookTempInfoBean.getUserimgs();
                    JSONArray jsonArrayPtexts = photoBookTempInfoBean.getPtexts();
                    for (int j = 0; j < jsonArrayPtexts.length(); j++) {
                        jsonArrayPtexts.getJSONObject(j);
                        for (Map.Entry<Integer, String> entry : PhotoBookCoverActivity.editTextMap.entrySet()) {
                            if (entry.getKey() == j) {
                                jsonArrayPtexts.getJSONObject(j).put("textvalue", entry.getValue());
                                break;
                            }
                        }
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonArray.getJSONObject(j).put("photoid", ImageSelectionOperation.getImageBean(index).getUploadID());
                        index++;
                    }
                    photoBookTempInfoBean.setPtexts(jsonArrayPtexts);
                    photoBookTempInfoBean.setUserimgs(jsonArray);
                    templateInfoBeanList.add(photoBookTempInfoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONArray newPages = new JSONArray();
        for (int i = 0; i < templateInfoBeanList.size(); i++) {
            JSONObject object = templateInfoBeanList.get(i).toJsonObject();
            newPages.put(object);
        }
        photoBookTemplateInfoDetailBean.setPages(newPages);
        photoBookTemplateInfoDetailBean.setPageNum(pageNum + "");
        // Header fields come from the first entry of listTotal only.
        photoBookTemplateInfoDetailBean.setBleed(PhotoBookEditPreviewActivity.listTotal.get(0).getBleed());
        photoBookTemplateInfoDetailBean.setIsSimple(PhotoBookEditPreviewActivity.listTotal.get(0).getIssimple());
        photoBookTemplateInfoDetailBean.setPageBleed(PhotoBookEditPreviewActivity.listTotal.get(0).getPageBleed());
        photoBookTemplateInfoDetailBean.setShadowAll(PhotoBookEditPreviewActivity.listTotal.get(0).getShadow_all());
        photoBookTemplateInfoDetailBean.setShadowLeft(PhotoBookEditPreviewActivity.listTotal.get(0).getShadow_left());
        photoBookTemplateInfoDetailBean.setShadowRight(PhotoBookEditPreviewActivity.listTotal.get(0).getShadow_right());
        photoBookTemplateInfoDetailBean.setTemplateID(PhotoBookEditPreviewActivity.listTotal.get(0).getTemplateID());
        Log.e("TemplateID", PhotoBookEditPreviewActivity.listTotal.get(0).getTemplateID());
        photoBookTemplateInfoDetailBean.setPageNum(pageNum + "");
        photoBookTemplateInfoDetailBean.setImgNum(ImageSelectionOperation.getSelectedImages().size() + "");
        photoBookTemplateInfoDetailBean.setPageids(jsonaArray);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the confirm button is handled; it opens the add-to-cart confirmation.
        switch (v.getId()) {
            case R.id.button_activity_pb_overall_sure:
                showNoticeAlert();
                break;
        }
    }

    public void dismissCustomProgressDialog() {
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Runs on the worker thread. Loads the image, reads its size and stores a centered crop whose
     * aspect ratio matches the slot, as fractions of width and height. A missing path or an image
     * that cannot be loaded sends code 100 with index i and leaves the bean unedited.
     */
    private void setSingleImageCropRect(ImageBean bean, int i) {
        Bitmap bitmap = null;
        // The SDK setting picks the loader; if neither known value matches, bitmap stays null and
        // code 100 is sent.
        if (Global.SDK_FOR.equals(Global.PPTAKE)) {// 品拍
            String filePath = bean.getImagePath();
            if (filePath != null&&!TextUtils.equals(filePath, "")) {
                bitmap = ImageUtils.getWidth600ImageBitmap(filePath);
            } else {
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = i;
                photoBookEditHandler.sendMessage(msg);
                return;
            }
        } else if (Global.SDK_FOR.equals(Global.WO_YUN)) {// 沃云
            bitmap = ImageUtils.getNetworkImageBitmap(ImageUtils.getImageLocalPath(bean.getImageThumbnailPath()));
        }
        if (bitmap == null) {
            Message msg = new Message();
            msg.what = 100;
            msg.arg1 = i;
            photoBookEditHandler.sendMessage(msg);
            return;
        }
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // Only the dimensions are needed, so the bitmap is recycled at once; because the crop uses
        // fractions, a scaled load gives the same result.
        bitmap.recycle();
        float imageRatio = (float) imageWidth / imageHeight;
        ImageCropInfoBean cropInfo = new ImageCropInfoBean();
        cropInfo.setRotateAngle(0);
        // Image wider than slot: keep full height, trim the sides. 1200x800 (1.5) into a 1.0 slot
        // gives w = 800, width 0.667, left 400 / 2 / 1200 = 0.167.
        if (imageRatio > bean.getUserArerRatio()) {
            cropInfo.setTop(0);
            cropInfo.setHeight(1);
            int w = (int) (imageHeight * bean.getUserArerRatio());
            cropInfo.setWidth((float) w / imageWidth);
            cropInfo.setLeft((imageWidth - w) / 2.0F / imageWidth);
        } else {
            cropInfo.setLeft(0);
            cropInfo.setWidth(1);
            int h = (int) (imageWidth / bean.getUserArerRatio());
            cropInfo.setHeight((float) h / imageHeight);
            cropInfo.setTop((imageHeight - h) / 2.0F / imageHeight);
        }
        bean.setCropBean(cropInfo);
        // Marking the bean edited keeps later passes from computing its crop again.
        bean.setEdit(true);
    }

    /**
     * Add-to-cart confirmation. Accepting starts the crop pass for the current mode, which leads
     * into upload and cart; the other button only closes the dialog.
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
                        if (isSimple) {
                            setAllImagesCropRect();
                        } else {
                            setAllImagesCropRectTemplate();
                        }
                    }
                });
        builder.setNegativeButton("返回编辑",
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                });
        builder.create().show();
    }

    /**
     * Template-mode crop pass. Same steps as setAllImagesCropRect, but slot sizes come from each
     * page's stored template in real_bookPage_map, and no reset runs before appending.
     */
    private void setAllImagesCropRectTemplate() {
        Map<Integer, ArrayList<String>> pic_uri_map = PhotoBookTemplatePreviewActivity.pic_uri_map;
        Map<Integer, List<ImageCropInfoBean>> crop_info_map = PhotoBookTemplatePreviewActivity.crop_info_map;
        Map<Integer, ArrayList<ImageBean>> image_bean_map = PhotoBookTemplatePreviewActivity.image_bean_map;
        Map<Integer, PhotoBookBookPageBean> real_bookPage_map = PhotoBookTemplatePreviewActivity.real_bookPage_map;
        for (int i = 0; i < pic_uri_map.size(); i++) {
            for (int j = 0; j < pic_uri_map.get(i).size(); j++) {
                // Page i here is 0-based and matches pic_uri_map entry i.
                PhotoBookBookPageBean photoBookBookPageBean = real_bookPage_map.get(i);
                try {
                    JSONObject object = new JSONObject(photoBookBookPageBean.getTempinfo());
                    JSONArray userImgsArray = new JSONArray(object.getString("userimgs"));
                    JSONObject object2 = userImgsArray.getJSONObject(j);
                    UserImgs userImgs = new UserImgs(object2);
                    if (crop_info_map.get(i).get(j).getIsChange()) {//改变过
                        ImageBean imageBean = image_bean_map.get(i).get(j);
                        imageBean.setEdit(true);
                        imageBean.setImagePath(pic_uri_map.get(i).get(j));
                        imageBean.setImageThumbnailPath(pic_uri_map.get(i).get(j));
                        imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
                        imageBean.setCropBean(crop_info_map.get(i).get(j));
                        ImageSelectionOperation.addImageBeanToList(imageBean);
                    } else {
                        ImageBean imageBean = image_bean_map.get(i).get(j);
                        imageBean.setImagePath(pic_uri_map.get(i).get(j));
                        imageBean.setImageThumbnailPath(pic_uri_map.get(i).get(j));
                        imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
                        ImageSelectionOperation.addImageBeanToList(imageBean);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Clears upload results for the whole list, including images just appended.
        for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
            ImageSelectionOperation.getImageBean(i).setUploadResult(false);
        }
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
                    ImageBean imageBean = ImageSelectionOperation.getImageBean(i);
                    if (!imageBean.isEdit()) {
                        setSingleImageCropRect(ImageSelectionOperation.getImageBean(i), i);
                    }
                }
                // Posted once after the loop, whatever the per-image results were.
                photoBookEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
            }
        }).start();
    }

}
