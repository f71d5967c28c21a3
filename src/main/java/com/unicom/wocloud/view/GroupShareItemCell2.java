/*
 * A square grid cell for one group share. It draws a network image sized by init, an upload
 * progress bar along its bottom edge, and a name label created on first use. init must be called
 * before resetUI, which reads the bound GroupShareBean to choose the image and the progress state.
 * While the bean's task has not finished, resetUI registers callback with the event center. The
 * callback forwards each progress event to handler, which redraws the bar and unregisters the
 * callback once the upload is complete. A long press offers deletion to the share's uploader or
 * the group owner, and a tap opens the media through the activity.
 */
package com.unicom.wocloud.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.activity.WoCloudGroupDetailActivity;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片共享
 */
public class GroupShareItemCell2 extends RelativeLayout {

    /**
     * Bar thickness in dp, converted to pixels with DensityUtil wherever the bar is sized.
     */
    private static int UPLOADPROGRESS_HEIGHT = 4;// 高度(dp)

    private static int UPLOADPROGRESS_BG_COLOR = Color.GRAY;// 进度条背景色

    private static int UPLOADPROGRESS_COLOR = Color.parseColor("#FF7F50");// 进度条颜色

    private NetworkImageView contentView;

    private TextView nameTextView;

    /**
     * Set to true by init; setUsed lets the owner of the cell clear it so a free cell can be
     * picked for rebinding.
     */
    private boolean isUsed = false;

    private GroupShareBean mBean;

    private WoCloudGroupDetailActivity mContext;

    private IWoCloudEvent woCloudEvent;

    /**
     * The group owner's id; in the long-press check the group owner may delete any share, not just
     * their own.
     */
    String mGroupOwnerId;

    public void setmGroupOwnerId(String mGroupOwnerId) {
        this.mGroupOwnerId = mGroupOwnerId;
    }

    private RelativeLayout mPercentLayout;

    private ImageView mPercentView;

    /**
     * Side length of the square cell, in pixels. It is the full width of the progress bar.
     */
    private int mViewWidthHeight;

    public GroupShareItemCell2(WoCloudGroupDetailActivity context,
                               IWoCloudEvent event) {
        super(context);
        this.mContext = context;
        this.woCloudEvent = event;
        initUI();
    }

    /**
     * Built with no Looper argument, so messages run on the thread that created this cell. A
     * message's obj is the Task, arg1 the file size and arg2 the bytes uploaded.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Task task = (Task) msg.obj;
            int fileSize = msg.arg1;
            int uploadedSize = msg.arg2;
            if (mBean != null) {
                Task beanTask = mBean.getTask();
                // Progress for any task other than the bound bean's own is ignored, so a reused
                // cell shows only its current item's upload.
                if (beanTask != null
                        && beanTask.getId().equalsIgnoreCase(task.getId())) {
                    if (uploadedSize < fileSize) {
                        // The product is taken in long so large sizes cannot overflow before the
                        // division. Example: width 300 and 50 of 200 bytes uploaded gives
                        // 300*50/200 = 75 pixels.
                        int curWidth = (int) (((long) mViewWidthHeight * uploadedSize)
                                / fileSize);
                        int temVisible = mPercentLayout.getVisibility();
                        if (temVisible != View.VISIBLE) {
                            mPercentLayout.setVisibility(View.VISIBLE);
                        }
                        mPercentView.setLayoutParams(new RelativeLayout.LayoutParams(
                                curWidth, DensityUtil.dipToPx(mContext,
                                UPLOADPROGRESS_HEIGHT)));
                        mPercentLayout.invalidate();
                    } else {
                        // When the upload is complete the callback is removed from the event
                        // center and the bar is hidden, so no further events reach this cell.
                        WoCloudEventCenter.getInstance().removeListener(
                                callback);
                        int temVisible = mPercentLayout.getVisibility();
                        if (temVisible != View.GONE) {
                            mPercentLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    /**
     * Sizes are narrowed to int for the message args; the products in handleMessage are computed
     * in long.
     */
    private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {
        @Override
        public void taskOnUploadProgress(Task task, long fileSize,
                                         long uploadedSize) {
            // Progress can arrive off the UI thread, so it is posted to handler instead of
            // touching views here.
            handler.obtainMessage(0, (int) (fileSize), (int) (uploadedSize),
                    task).sendToTarget();
        }
    };

    public void initUI() {
        contentView = new NetworkImageView(mContext);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        contentView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.setDefaultImageResId(R.drawable.icon_photo);
        addView(contentView);

        mPercentLayout = new RelativeLayout(mContext);// 进度条区域
        mPercentLayout.setBackgroundColor(UPLOADPROGRESS_BG_COLOR);
        RelativeLayout.LayoutParams percentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(mContext, UPLOADPROGRESS_HEIGHT));
        percentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPercentLayout.setLayoutParams(percentParams);
        mPercentView = new ImageView(mContext); // 进度条
        mPercentView.setBackgroundColor(UPLOADPROGRESS_COLOR);
        mPercentLayout.addView(mPercentView);
        addView(mPercentLayout);

        contentView.setOnLongClickListener(new OnLongClickListener() {

            public boolean onLongClick(View arg0) {
                // Items whose URL starts with "local:" are still local uploads; a long press on
                // them does nothing but is still consumed.
                boolean isUpload = mBean.getGroupShare().getUrl()
                        .startsWith("local:");
                if (!isUpload) {
                    // The numeric user id is turned into a string so it can be compared with the
                    // share's owner id and mGroupOwnerId.
                    String userId = AppInitializer.getUserId() + "";
                    if (userId.equals(mBean.getGroupShare().getOwnerid())
                            || userId.equals(mGroupOwnerId)) {
                        // The dialog is built once and reused. Its OK listener reads mBean when
                        // clicked, so it deletes whichever share is bound at that moment.
                        if (delDialog == null) {
                            View delView = LayoutInflater.from(mContext)
                                    .inflate(
                                            R.layout.wocloud_download_dialog_screen,
                                            null, false);
                            delDialog = new Dialog(mContext,
                                    R.style.dialog_setting_password);
                            delDialog.setCancelable(true);
                            delDialog.getWindow().setGravity(Gravity.CENTER);

                            delDialog.addContentView(delView,
                                    new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT));

                            Button del_btn_cancel = (Button) delView
                                    .findViewById(R.id.cancel_btn);
                            Button del_btn_ok = (Button) delView
                                    .findViewById(R.id.ok_btn);
                            TextView delMsgDialog = (TextView) delView
                                    .findViewById(R.id.detail_text);
                            delMsgDialog.setText("提示：是否删除?");
                            del_btn_ok.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mBean != null) {
                                        String groupId = mBean.getGroupShare()
                                                .getGroupid();
                                        List<String> ids = new ArrayList<String>();
                                        ids.add(mBean.getGroupShare().getId());
                                        woCloudEvent.deleteGroupShared(ids,
                                                groupId);
                                    }
                                    // The activity's progress dialog is shown and this dialog
                                    // dismissed whether or not a delete request was sent.
                                    mContext.showProgressDialog("数据处理中...");
                                    delDialog.dismiss();
                                }
                            });
                            del_btn_cancel
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            delDialog.dismiss();
                                        }
                                    });
                        }
                        delDialog.show();
                    } else {
                        Toast.makeText(mContext, "成员不能删除非本人上传的共享",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning true consumes the long press, so the tap listener does not also run.
                return true;
            }
        });

        contentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                MediaMeta meta = mBean.getMediaMeta();
                mContext.baseObj().mediaClickedEvent(meta);
            }
        });
    }

    private Dialog delDialog;

    public void init(GroupShareBean bean, int viewWidthHeight) {
        this.isUsed = true;
        mViewWidthHeight = viewWidthHeight;
        this.mBean = bean;
    }

    /**
     * mBean is dereferenced unconditionally after the task block, so init must come first.
     */
    public void resetUI() {
        if (mBean != null) {
            Task task = mBean.getTask();
            if (task != null) {
                int position = Integer.valueOf(task.getPosition());
                int size = Integer.valueOf(task.getSize());
                // Example: width 240, position 30, size 120 gives 240*30/120 = 60 pixels. The
                // callback is registered so later events keep the bar moving.
                if (position < size) {
                    WoCloudEventCenter.getInstance().addListener(callback);

                    int curWidth = (int) ((long) mViewWidthHeight * position / size);
                    int temVisible = mPercentLayout.getVisibility();
                    if (temVisible != View.VISIBLE) {
                        mPercentLayout.setVisibility(View.VISIBLE);
                    }
                    mPercentView.setLayoutParams(new RelativeLayout.LayoutParams(
                            curWidth, DensityUtil.dipToPx(mContext,
                            UPLOADPROGRESS_HEIGHT)));
                    mPercentLayout.invalidate();
                } else {
                    WoCloudEventCenter.getInstance().removeListener(callback);
                    int temVisible = mPercentLayout.getVisibility();
                    if (temVisible != View.GONE) {
                        mPercentLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The image is resized to the square on every reset, and the bar's width is changed in
        // place on its existing layout params.
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                mViewWidthHeight, mViewWidthHeight));
        ViewGroup.LayoutParams layoutPara = mPercentLayout.getLayoutParams();
        layoutPara.width = mViewWidthHeight;
        String mediaType = WoCloudUtils.getMediaType(mBean.getGroupShare()
                .getName());
        String metaUrl = mBean.getUrl();
        String url = mBean.getGroupShare().getUrl();
        boolean isUpload = url.startsWith("local:");
        if (isUpload) {
            // substring(6) removes the six-character "local:" prefix, leaving the file path to
            // load from storage.
            String path = url.substring(6);
            if (mediaType != null && mediaType.equals("picture")) {
                ImageLoader.loadSdcardImage(contentView, path);
            } else if (mediaType != null && mediaType.equals("video")) {
                ImageLoader.loadDrawableImage(contentView, R.drawable.video);
            } else {
                ImageLoader.loadDrawableImage(contentView, R.drawable.other);
            }

            contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Progress here comes from the bean's percent value. Example: width 300 and percent 40
            // give (300/100)*40 = 120 pixels.
            if (Integer.valueOf(mBean.getPercent()) != 100) {
                mPercentLayout.setVisibility(View.VISIBLE);
                mPercentView.setLayoutParams(new RelativeLayout.LayoutParams(
                        (mViewWidthHeight / 100)
                                * Integer.valueOf(mBean.getPercent()),
                        DensityUtil
                                .dipToPx(mContext, UPLOADPROGRESS_HEIGHT)));
            } else {
                mPercentLayout.setVisibility(View.GONE);
            }
        } else {
            mPercentLayout.setVisibility(View.GONE);
            // Remote items load from the bean's own URL, not the group share's URL, scaled to the
            // cell's size.
            showImageItemNew(contentView, mediaType, metaUrl, mViewWidthHeight,
                    mViewWidthHeight);
        }

        // The label is created and added on the first reset only, on top of the image and aligned
        // to its bottom centre, then reused.
        if (nameTextView == null) {
            nameTextView = new TextView(mContext);
            nameTextView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            nameTextView.setTextSize(10);
            nameTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            nameTextView.setMaxLines(1);
            nameTextView.setEllipsize(TextUtils.TruncateAt.END);
            nameTextView.setPadding(0, 0, 0, 10);
            addView(nameTextView);
        }

        // Pictures show no name; every other type shows the share's name on one line, cut off with
        // an ellipsis.
        if (null != mediaType
                && mediaType.equals(SyncType.valueOfTypeString(SyncType.PIC))) {
            nameTextView.setVisibility(View.GONE);
        } else {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(mBean.getGroupShare().getName());
        }
    }

    public void showImageItemNew(NetworkImageView imageView, String mediaType, String metaUrl, int width, int height) {
        if (mediaType != null && mediaType.equals("picture")) {
            // Pictures request a server thumbnail by appending a query parameter. Example: a width
            // and height of 200 add "&thumbnail=200x200".
            String thumbnails = metaUrl + "&thumbnail=" + width + "x" + height;
            ImageLoader.loadNetImage(imageView, thumbnails);
        } else if (mediaType != null && mediaType.equals("video")) {
            // This branch and the ones after it load into contentView, not the imageView
            // parameter; resetUI passes contentView as that parameter.
            ImageLoader.loadDrawableImage(contentView, R.drawable.video);
        } else if (mediaType != null && mediaType.equals("music")) {
            ImageLoader.loadDrawableImage(contentView, R.drawable.music);
        } else if (mediaType != null && mediaType.equals("doc")) {
            ImageLoader.loadDrawableImage(contentView, R.drawable.word);
        } else if (mediaType != null && mediaType.equals("ppt")) {
            ImageLoader.loadDrawableImage(contentView, R.drawable.ppt);
        } else if (mediaType != null && (mediaType.equals("zip") || mediaType.equals("rar"))) {
            ImageLoader.loadDrawableImage(contentView, R.drawable.zip);
        } else if (mediaType != null && mediaType.equals("xls")) {
            ImageLoader.loadDrawableImage(contentView, R.drawable.excel);
        } else if (mediaType != null && mediaType.equals("txt")) {
            ImageLoader.loadDrawableImage(contentView, R.drawable.wenben);
        } else if (mediaType != null && mediaType.equals("pdf")) {
            ImageLoader.loadDrawableImage(contentView, R.drawable.pdf);
        } else {
            ImageLoader.loadDrawableImage(contentView, R.drawable.other);
        }
    }

    /**
     * Reports whether init has bound this cell and setUsed has not since cleared it.
     */
    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }
}
