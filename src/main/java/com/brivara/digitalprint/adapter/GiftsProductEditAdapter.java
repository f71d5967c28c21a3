/*
 * Renders each template page of a gift product as one list row for editing: a shared local image,
 * the page's background, and up to five photo slots and five text slots, each placed by an x/y/w/h
 * JSON rectangle multiplied by the edit scale. Pages and the chosen user images go in through the
 * constructor, setPageBeanList and setUserImageIndex. getView then hands each row to its
 * ViewHolder, which lays out the views and decodes bitmaps. Taps on slots or the delete button
 * become Messages with USER_OPERATION_* codes sent to the supplied Handler. The holder looks up
 * every shown photo slot in the map that setUserImageIndex builds, so that map must already cover
 * those slots when rows are drawn.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.GiftsEditItemInfoBean;
import com.brivara.digitalprint.bean.GiftsTemplatePageBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.ImageEditBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsProductEditAdapter extends BaseAdapter {

    /**
     * Log tag, also used by the holder's log calls.
     */
    public static final String TAG = GiftsProductEditAdapter.class.getSimpleName();

    protected LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * Receives every USER_OPERATION_* message produced by taps inside the rows.
     */
    private Handler mHandler;

    //模板页数据集合
    private List<GiftsTemplatePageBean> pageBeanList = new ArrayList<>();

    //记录个性产品类型，为"2"时标题按正反面显示
    private String productType = "1";

    //记录是否是删除页
    private boolean isDeletable = false;

    //记录用户选择的图片数据
    private List<ImageBean> userImageBeanList = new ArrayList<>();
    /**
     * One flag per page, set true once resetContentViewLayout has positioned that page's local and
     * background views. initLayoutSetInfo and refreshLayoutSetInfo keep it the same length as
     * pageBeanList, because showGiftsProductInfo reads it by position.
     */
    private List<Boolean> isResetLayout = new ArrayList<>();
    /**
     * Maps a "page-slot" key such as "1-0" to the flat index of that slot's picture in
     * userImageBeanList.
     */
    private HashMap<String, Integer> indexToUserImageBeanIndex = new HashMap<>();
    /**
     * Supplies the scale used for every rectangle, plus the local image's rectangle and path.
     */
    private GiftsEditItemInfoBean editInfoBean;

    //记录用户的操作
    public static final int USER_OPERATION_IMAGE = 20001111;
    /**
     * Text taps send the "page-slot" key in obj, the page index in arg1 and the text index in
     * arg2.
     */
    public static final int USER_OPERATION_TEXT = 20002222;
    /**
     * Delete taps send the page position in arg1; image taps send an ImageEditBean in obj.
     */
    public static final int USER_OPERATION_DEL = 20003333;

    /**
     * Keeps the given list itself, so later changes to that list show up here. It must be
     * non-null, since initLayoutSetInfo reads its size at once.
     */
    @SuppressLint("SimpleDateFormat")
	public GiftsProductEditAdapter(Context context, List<GiftsTemplatePageBean> pageBeanList, Handler handler,
                                   GiftsEditItemInfoBean editInfoBean, String productType) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.pageBeanList = pageBeanList;
        this.mHandler = handler;
        this.editInfoBean = editInfoBean;
        this.productType = productType;
        this.isDeletable = false;
        initLayoutSetInfo();
    }

    /**
     * Rebuilds the flags as all false, one per page, so every page gets laid out again on its next
     * draw.
     */
    private void initLayoutSetInfo() {
        isResetLayout.clear();
        for (int i = 0; i < pageBeanList.size(); i++) {
            isResetLayout.add(false);
        }
    }

    /**
     * If pages were removed, all flags are reset. Otherwise only the new pages get a false flag
     * and the existing flags are kept. Example: 3 flags and 5 pages appends false at indexes 3 and
     * 4; 6 flags and 4 pages rebuilds four false flags.
     */
    public void refreshLayoutSetInfo() {
        if (isResetLayout.size() > pageBeanList.size()) {
            initLayoutSetInfo();
        } else {
            for (int i = isResetLayout.size(); i < pageBeanList.size(); i++) {
                isResetLayout.add(false);
            }
        }
    }

    /**
     * Numbers every photo slot across all pages in page order. Example: page 0 with 2 slots and
     * page 1 with 3 gives "0-0"→0, "0-1"→1, "1-0"→2, "1-1"→3, "1-2"→4. The given image list is
     * read with these indexes, so it must hold the pictures in the same order and have at least
     * that many entries.
     */
    public void setUserImageIndex(List<ImageBean> imageBeanList) {
        this.userImageBeanList = imageBeanList;
        indexToUserImageBeanIndex.clear();
        int index = 0;
        for (int i = 0; i < pageBeanList.size(); i++) {
            JSONArray array = pageBeanList.get(i).getUserImgs();
            for (int j = 0; j < array.length(); j++) {
                indexToUserImageBeanIndex.put(i + "-" + j, index++);
            }
        }
    }

    /**
     * Only the flags are adjusted here. The slot map is rebuilt only by setUserImageIndex, which
     * is needed when slot counts change.
     */
    public void setPageBeanList(List<GiftsTemplatePageBean> pageBeanList) {
        this.pageBeanList = pageBeanList;
        refreshLayoutSetInfo();
    }

    /**
     * The new mode shows on rows drawn afterwards; nothing here asks the list to redraw.
     */
    public void setIsDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return pageBeanList == null ? 0 : pageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return pageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when pages are inserted or
        // removed.
        return position;
    }

    /**
     * Inflates the row and builds its holder only when there is no view to recycle. A recycled
     * view brings its holder back from the view tag, and the holder then redraws itself for the
     * new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_giftsproductedit, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.showGiftsProductInfo(position);
        return convertView;
    }

    /**
     * Holds five fixed photo views and five fixed text views. A page may use at most five of each,
     * because slots are fetched from these lists by their index.
     */
    public class ViewHolder {
        private TextView titleTextView;
        private Button delBtn;
        private RelativeLayout contentRelativeLayout;
        private ImageView backgroundImageView;
        private ImageView localImageView;
        private ImageView user1ImageView, user2ImageView, user3ImageView, user4ImageView, user5ImageView;
        private TextView user1TextView, user2TextView, user3TextView, user4TextView, user5TextView;
        private List<ImageView> userImageViewList = new ArrayList<>();
        private List<TextView> userTextViewList = new ArrayList<>();
        /**
         * Page last drawn into this holder; a delete tap reports it.
         */
        public int selectPosition;
        /**
         * Page whose local and background layout this holder currently shows; -1 until the first
         * layout.
         */
        private int layoutPosition = -1;

        /**
         * Looks up all views once and attaches the one shared listener to the delete button, the
         * photo slots and the text slots.
         */
        private ViewHolder(View convertView) {
            titleTextView = (TextView) convertView.findViewById(R.id.textView_adapterGiftsProductEdit_title);
            delBtn = (Button) convertView.findViewById(R.id.button_adapterGiftsProductEdit_del);
            delBtn.setOnClickListener(viewClickListener);
            contentRelativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayout_adapterGiftsProductEdit_allContent);

            backgroundImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterGiftsProductEdit_background);
            localImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterGiftsProductEdit_local);

            user1ImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterGiftsProductEdit_user1);
            user1ImageView.setOnClickListener(viewClickListener);
            // setOnClickListener makes a view clickable, so each photo slot is turned back to not
            // clickable until a picture or the empty-slot image is shown in it.
            user1ImageView.setClickable(false);

            user2ImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterGiftsProductEdit_user2);
            user2ImageView.setOnClickListener(viewClickListener);
            user2ImageView.setClickable(false);

            user3ImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterGiftsProductEdit_user3);
            user3ImageView.setOnClickListener(viewClickListener);
            user3ImageView.setClickable(false);

            user4ImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterGiftsProductEdit_user4);
            user4ImageView.setOnClickListener(viewClickListener);
            user4ImageView.setClickable(false);

            user5ImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterGiftsProductEdit_user5);
            user5ImageView.setOnClickListener(viewClickListener);
            user5ImageView.setClickable(false);

            // The list order is the slot index used by the page's userImgs array.
            userImageViewList.add(user1ImageView);
            userImageViewList.add(user2ImageView);
            userImageViewList.add(user3ImageView);
            userImageViewList.add(user4ImageView);
            userImageViewList.add(user5ImageView);

            user1TextView = (TextView) convertView.findViewById(R.id.textView_adapterGiftsProductEdit_content1);
            user1TextView.setOnClickListener(viewClickListener);
            user2TextView = (TextView) convertView.findViewById(R.id.textView_adapterGiftsProductEdit_content2);
            user2TextView.setOnClickListener(viewClickListener);
            user3TextView = (TextView) convertView.findViewById(R.id.textView_adapterGiftsProductEdit_content3);
            user3TextView.setOnClickListener(viewClickListener);
            user4TextView = (TextView) convertView.findViewById(R.id.textView_adapterGiftsProductEdit_content4);
            user4TextView.setOnClickListener(viewClickListener);
            user5TextView = (TextView) convertView.findViewById(R.id.textView_adapterGiftsProductEdit_content5);
            user5TextView.setOnClickListener(viewClickListener);

            // The list order is the text index used by the page's pText array.
            userTextViewList.add(user1TextView);
            userTextViewList.add(user2TextView);
            userTextViewList.add(user3TextView);
            userTextViewList.add(user4TextView);
            userTextViewList.add(user5TextView);
        }

        /**
         * Hides every slot first, so a recycled row drawn for a page with fewer slots shows none
         * of the previous page's views. It then sets the title, lays out the base views if needed,
         * and positions and fills only the slots this page defines.
         */
        private void showGiftsProductInfo(int position) {
            selectPosition = position;

            for (int i = 0; i < userImageViewList.size(); i++) {
                userImageViewList.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < userTextViewList.size(); i++) {
                userTextViewList.get(i).setVisibility(View.GONE);
            }
            //设置页面title
            if (productType.equals("2")) {
                // Front and back alternate by position: 0 and 2 are 正面, 1 and 3 are 反面. Other
                // product types show a 1-based page number, so position 3 shows "4".
                if (position % 2 == 0)
                    titleTextView.setText("正面");
                else
                    titleTextView.setText("反面");
            } else {
                titleTextView.setText(String.valueOf(position + 1));
            }
            // Delete mode shows the delete button where the title was.
            if (isDeletable) {//设置页面效果
                titleTextView.setVisibility(View.GONE);
                delBtn.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                delBtn.setVisibility(View.GONE);
            }

            // Positions the local and background views, and loads their images, the first time a
            // position is drawn, and again whenever this recycled view last laid out another page.
            if (!isResetLayout.get(position) || layoutPosition != position) {//需要设置位置
                resetContentViewLayout(position);
            }

            GiftsTemplatePageBean pageBean = pageBeanList.get(position);
            Log.e("edit pageBean", pageBean.toJSONObject().toString());
            Log.e("edit Scale", editInfoBean.getScale() + "-");

            RelativeLayout.LayoutParams userParams;
            Rect rect;
            // Slot rectangles are relative to the background, so its scaled offset is added to
            // every slot margin below.
            Rect backRect = getViewSizeByObject(pageBean.getBackgroundImg(), editInfoBean.getScale());

            //用户图片
            JSONArray userImgs = pageBean.getUserImgs();
            for (int i = 0; i < userImgs.length(); i++) {
                try {
                    JSONObject obj = userImgs.getJSONObject(i);
                    rect = getViewSizeByObject(obj, editInfoBean.getScale());
                    ImageView imageView = userImageViewList.get(i);
                    userParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    userParams.width = rect.width();
                    userParams.height = rect.height();
                    // Example with scale 0.5: background x=40 gives 20 and slot x=100 gives 50, so
                    // leftMargin is 70.
                    userParams.leftMargin = rect.left + backRect.left;
                    userParams.topMargin = rect.top + backRect.top;
                    imageView.setLayoutParams(userParams);
                    imageView.setVisibility(View.VISIBLE);
                    Log.e("-userParams-" + i, userParams.leftMargin + "-" + userParams.topMargin + "-"
                            + userParams.width + "-" + userParams.height);

                    // The key has the same "page-slot" form as in setUserImageIndex.
                    String selcetIndex = position + "-" + i;
                    int index = indexToUserImageBeanIndex.get(selcetIndex);
                    // The plain tag holds the thumbnail path; the keyed tag holds the slot key,
                    // which the click handler turns back into the image index.
                    imageView.setTag(userImageBeanList.get(index).getImageThumbnailPath());
                    imageView.setTag(R.id.tag_imageeditindex, selcetIndex);

                    // The loading image stays whenever getUserImage returns null, for example for
                    // a download that has not started.
                    imageView.setImageResource(R.drawable.loading);
                    // An empty slot shows the placeholder image and becomes clickable so a picture
                    // can be chosen for it.
                    if (userImageBeanList.get(index).isNullType()) {
                        imageView.setImageResource(R.drawable.diyproduct_null);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setClickable(true);
                    } else {
                        Bitmap userBitmap = getUserImage(userImageBeanList.get(index));
                        if (userBitmap != null) {
                            imageView.setImageBitmap(userBitmap);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setClickable(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //用户文字
            JSONArray textArray = pageBean.getPText();
            // Text slots follow the same placement as photo slots, offset by the background.
            for (int i = 0; i < textArray.length(); i++) {

                try {
                    JSONObject obj = textArray.getJSONObject(i);
                    rect = getViewSizeByObject(obj, editInfoBean.getScale());
                    TextView textView = userTextViewList.get(i);
                    userParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    userParams.width = rect.width();
                    userParams.height = rect.height();
                    userParams.leftMargin = rect.left + backRect.left;
                    userParams.topMargin = rect.top + backRect.top;
                    textView.setLayoutParams(userParams);
                    textView.setVisibility(View.VISIBLE);
                    // Page and text indexes are stored as strings because onClick parses them back
                    // with Integer.valueOf.
                    textView.setTag(position + "-" + i);
                    textView.setTag(R.id.tag_textview_parent_index, String.valueOf(position));
                    textView.setTag(R.id.tag_textview_index, String.valueOf(i));
                    textView.setText(pageBean.getPTextValue(i));
                    textView.setOnClickListener(viewClickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Places the local image at its own scaled rectangle, with no background offset, and the
         * background at the page's rectangle. Both are loaded through ImageLoader. It then records
         * that this page and this holder have been laid out, which stops showGiftsProductInfo from
         * redoing it on every draw.
         */
        private void resetContentViewLayout(int position) {
            Log.e(TAG, "resetContentViewLayout : " + position);
            RelativeLayout.LayoutParams params;
            //local
            Rect localRect = getViewSizeByObject(editInfoBean.getGLocal(), editInfoBean.getScale());
            params = (RelativeLayout.LayoutParams) localImageView.getLayoutParams();
            params.width = localRect.width();
            params.height = localRect.height();
            params.leftMargin = localRect.left;
            params.topMargin = localRect.top;
            localImageView.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(editInfoBean.getPath(), localImageView);
            Log.e("-localParams-", params.leftMargin + "-" + params.topMargin + "-"
                    + params.width + "-" + params.height);

            //背景图
            GiftsTemplatePageBean pageBean = pageBeanList.get(position);
            Rect backRect = getViewSizeByObject(pageBean.getBackgroundImg(), editInfoBean.getScale());
            params = (RelativeLayout.LayoutParams) backgroundImageView.getLayoutParams();
            params.width = backRect.width();
            params.height = backRect.height();
            params.leftMargin = backRect.left;
            params.topMargin = backRect.top;
            backgroundImageView.setLayoutParams(params);
            String backPath = pageBean.getBackgroundImgUrl();
            // Clears the recycled view first, so the previous page's background is not shown while
            // the new one loads.
            backgroundImageView.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(backPath, backgroundImageView);
            Log.e("-backParams-", params.leftMargin + "-" + params.topMargin + "-"
                    + params.width + "-" + params.height);


            // Replaces the entry at this index, so the flags of other pages are not shifted.
            isResetLayout.set(position, true);
            // A recycled holder moved to another page has a different layoutPosition, so the next
            // draw lays it out again.
            layoutPosition = position;
        }

        /**
         * Chooses a bitmap by image type. PPTAKE pictures are read from the thumbnail file, with
         * the fail image if that read returns null. Other types are decoded only when the download
         * is flagged: a failed download gives the fail image, a successful one decodes the local
         * copy. A picture that is not downloaded yet returns null. Edited pictures are cropped in
         * both decoded cases.
         */
        private Bitmap getUserImage(ImageBean imageBean) {
            Log.e(TAG, "getUserImage");
            Bitmap tbm = null;

            String type = imageBean.getImageType();
            if (type.equals(Global.PPTAKE)) {
                String filePath = imageBean.getImageThumbnailPath();
                tbm = ImageUtils.getWidth600ImageBitmap(filePath);
                if (tbm == null) {
                    tbm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.diyproduct_fail);
                } else {
                    if (imageBean.isEdit()) {
                        tbm = getCropUserImage(tbm, imageBean.getCropBean());
                    }
                }
            } else {
                if (imageBean.isDownload()) {
                    if (imageBean.isDownloadSuccess()) {
                        // Stays empty for BAI_DU and for any type not listed below.
                        String filePath = "";
                        if (type.equals(Global.WO_YUN)) {
                            filePath = imageBean.getImageThumbnailPath();
                        } else if (type.equals(Global.BAI_DU)) {
                            //百度图片路径保持为空
                        } else if (type.equals(Global.NETWORK)) {
                            filePath = imageBean.getImageThumbnailPath();
                        }
                        Log.e(TAG, "--filePath--" + filePath);
                        // The thumbnail path is turned into a local file path by
                        // ImageUtils.getImageLocalPath before decoding.
                        String localPath = ImageUtils.getImageLocalPath(filePath);
                        Log.e(TAG, "--localPath--" + localPath);
                        tbm = ImageUtils.getNetworkImageBitmap(localPath);
                        // A null decode passes through here unchanged, because getCropUserImage
                        // returns null for a null bitmap.
                        if (imageBean.isEdit()) {
                            tbm = getCropUserImage(tbm, imageBean.getCropBean());
                        }
                    } else {
                        tbm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.diyproduct_fail);
                    }
                }
            }
            return tbm;
        }

        /**
         * Rotates the picture about its centre first and then crops, with the crop fractions
         * applied to the rotated size. Example: a rotated 800x600 bitmap with left 0.1, top 0.2,
         * width 0.5 and height 0.5 gives x 80, y 120, w 400, h 300. Bitmap.createBitmap throws
         * IllegalArgumentException when x+w exceeds the width, y+h exceeds the height, or w or h
         * is 0.
         */
        private Bitmap getCropUserImage(Bitmap userBitmap, ImageCropInfoBean cropBean) {
            PPtakeLog.e(TAG, "getCropUserImage");
            PPtakeLog.e(TAG, "cropBean : " + cropBean.toImageCropString());
            //原图可能存在旋转的问题
            Bitmap tbm = null;
            if (userBitmap != null) {
                // An angle of 0 skips the rotated copy; filtering smooths the rotated copy.
                if (cropBean.getRotateAngle() != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(cropBean.getRotateAngle(),
                            userBitmap.getWidth() / 2, userBitmap.getHeight() / 2);
                    userBitmap = Bitmap.createBitmap(userBitmap, 0, 0,
                            userBitmap.getWidth(), userBitmap.getHeight(), matrix, true);
                }
                int userImageWidth = userBitmap.getWidth();
                int userImageHeight = userBitmap.getHeight();
                int userx = (int) (userImageWidth * cropBean.getLeft());
                int usery = (int) (userImageHeight * cropBean.getTop());
                int userw = (int) (userImageWidth * cropBean.getWidth());
                int userh = (int) (userImageHeight * cropBean.getHeight());
                PPtakeLog.e(TAG, "source size : " + userImageWidth + "-" + userImageHeight);
                PPtakeLog.e(TAG, "size : " + userx + "-" + usery + "-" + userw + "-" + userh);
                tbm = Bitmap.createBitmap(userBitmap, userx, usery, userw, userh);// 加载ROI
            }
            return tbm;
        }

        /**
         * One listener shared by all views in the holder, which tells them apart by view id.
         */
        private View.OnClickListener viewClickListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                int id = view.getId();
                if (id == R.id.imageView_adapterGiftsProductEdit_user1
                        || id == R.id.imageView_adapterGiftsProductEdit_user2
                        || id == R.id.imageView_adapterGiftsProductEdit_user3
                        || id == R.id.imageView_adapterGiftsProductEdit_user4
                        || id == R.id.imageView_adapterGiftsProductEdit_user5) {
                    Message msg;

                    // The location is that of the whole content layout on screen, while the width
                    // and height come from the tapped slot.
                    int[] inl = new int[2];
                    contentRelativeLayout.getLocationOnScreen(inl);

                    msg = new Message();
                    ImageEditBean editBean = new ImageEditBean();
                    msg.what = USER_OPERATION_IMAGE;
                    String tag = (String) view.getTag(R.id.tag_imageeditindex);
                    // The slot key stored in getView is turned back into the flat index of the
                    // picture in userImageBeanList.
                    editBean.setImageBeanIndex(indexToUserImageBeanIndex.get(tag));
                    editBean.setXLocation(inl[0]);
                    editBean.setYLocation(inl[1]);
                    editBean.setEditHeight(view.getHeight());
                    editBean.setEditWidth(view.getWidth());
                    editBean.setParentView(contentRelativeLayout);
                    msg.obj = editBean;
                    mHandler.sendMessage(msg);

                } else if (id == R.id.textView_adapterGiftsProductEdit_content1
                        || id == R.id.textView_adapterGiftsProductEdit_content2
                        || id == R.id.textView_adapterGiftsProductEdit_content3
                        || id == R.id.textView_adapterGiftsProductEdit_content4
                        || id == R.id.textView_adapterGiftsProductEdit_content5) {
                    Message msg = new Message();
                    msg.what = USER_OPERATION_TEXT;
                    // The plain tag here is the "page-slot" key set in showGiftsProductInfo.
                    msg.obj = (String) view.getTag();
                    msg.arg1 = Integer.valueOf((String) view.getTag(R.id.tag_textview_parent_index));
                    msg.arg2 = Integer.valueOf((String) view.getTag(R.id.tag_textview_index));
                    mHandler.sendMessage(msg);

                } else if (id == R.id.button_adapterGiftsProductEdit_del) {
                    Message msg = new Message();
                    msg.what = USER_OPERATION_DEL;
                    // selectPosition is the page this holder last drew, so it matches the row
                    // whose button was tapped.
                    msg.arg1 = selectPosition;
                    mHandler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * 根据json对象的x、y、w、h按比例生成对应的Rect
     */
    private Rect getViewSizeByObject(JSONObject obj, float rate) {
        Rect rect = new Rect();

        try {
            // Each edge is scaled as a float and only then cut to an int, so the width can differ
            // from w*rate. Example: x=15, w=25, rate 0.5 gives left 7.5→7 and right 20, so the
            // width is 13, not 12.
            float left = obj.getInt("x") * rate;
            float top = obj.getInt("y") * rate;
            float right = left + obj.getInt("w") * rate;
            float bottom = top + obj.getInt("h") * rate;

            rect.left = (int) left;
            rect.top = (int) top;
            rect.right = (int) right;
            rect.bottom = (int) bottom;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rect;
    }
}
