/*
 * Builds one row of a group share list and lets its adapter fill it through setters and click
 * wiring. The constructor inflates one of three layouts, chosen by view type (zip, folder or
 * anything else), and adds it as this LinearLayout's only child. The context must be a
 * GroupDetailActivity, because file taps go to it. A checkbox click writes the new state into the
 * MediaMeta and posts message 1000 to the handler. A tap on the pressed-icon area toggles the
 * GroupShareBean, tells the adapter to update its bottom bar and redraws the icon. A tap on the
 * main layout opens anything that is not a folder.
 */
package com.unicom.wocloud.groupshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.utils.WoCloudUtils;

public class GroupSpaceListItem extends LinearLayout {
    private LinearLayout checklayouot, sizelayout, pressediconLinearlayout;
    private AppCompatImageView localPicture;
    private AppCompatImageView statusPicture;
    private AppCompatImageView backup_collection_img;
    private AppCompatImageView pressedIcon;
    private CheckBox choose;

    private TextView metaName, metaSize, metaDate, metaFrom;
    private View view;
    private Context mContext;
    private Handler mHandler;
    private LinearLayoutCompat mMainLayout;
    /**
     * Same object as mContext, cast once so file taps can reach the activity's baseObj().
     */
    private GroupDetailActivity mActivity;

    private GroupSpaceListItem(Context context) {
        super(context);
    }

    /**
     * Throws ClassCastException if the context is not a GroupDetailActivity. The handler and
     * viewType come from GroupSpaceRecyclerAdapter.onCreateViewHolder.
     */
    public GroupSpaceListItem(Context context, Handler handler, ViewGroup parent, int viewType) {
        super(context);
        mContext = context;
        mActivity = (GroupDetailActivity) context;
        mHandler = handler;
        initialize(mContext, parent, viewType);
        GroupSpaceListItem.this.addView(view);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params; the constructor
     * then attaches the view to this item. Any viewType other than TYPE_ZIP or TYPE_FOLDER gets
     * the "other" layout. Every lookup below reads from the inflated view, so this method must run
     * before any setter.
     */
    private void initialize(Context context, ViewGroup parent, int viewType) {
        if (viewType == GroupSpaceRecyclerAdapter.TYPE_ZIP) {
            view = LayoutInflater.from(context).inflate(R.layout.groupspace_listitem_zip, parent, false);
        } else if (viewType == GroupSpaceRecyclerAdapter.TYPE_FOLDER) {
            view = LayoutInflater.from(context).inflate(R.layout.groupspace_listitem_folder, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.groupspace_listitem_other, parent, false);
        }

        checklayouot = (LinearLayout) view.findViewById(R.id.checkll);
        choose = (CheckBox) view.findViewById(R.id.choose);
        sizelayout = (LinearLayout) view.findViewById(R.id.layoutll);
        pressediconLinearlayout = (LinearLayout) view.findViewById(R.id.pressediconLinearlayout);
        pressedIcon = (AppCompatImageView) view.findViewById(R.id.pressedicon);
        localPicture = (AppCompatImageView) view.findViewById(R.id.metapic);
        backup_collection_img = (AppCompatImageView) view.findViewById(R.id.backup_collection_img);
        statusPicture = (AppCompatImageView) view.findViewById(R.id.flag_img);
        metaName = (TextView) view.findViewById(R.id.metaname);
        metaSize = (TextView) view.findViewById(R.id.metasize);
        metaDate = (TextView) view.findViewById(R.id.metadate);
        metaFrom = (TextView) view.findViewById(R.id.metafrom);
        mMainLayout = (LinearLayoutCompat) view.findViewById(R.id.mainLayout);
        Glide.with(mContext).load(R.drawable.download_icon).into(statusPicture);
        Glide.with(mContext).load(R.drawable.list_pressed_icon_new).into(pressedIcon);
    }

    public void setChecked(boolean isChecked) {
        choose.setChecked(isChecked);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCollectionImgVisible(int isVisible) {
        backup_collection_img.setVisibility(isVisible);

    }

    /**
     * Uses a click listener, and CompoundButton toggles before it calls the listener, so
     * choose.isChecked() already holds the new state here. Each call replaces the previous
     * listener, so only the last bound meta and handler are used.
     */
    public void setOnCheckedChangeListener(final MediaMeta meta, final Handler handler) {
        choose.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                meta.setChecked(choose.isChecked());
                Message msg = new Message();
                msg.what = 1000;
                handler.sendMessage(msg);
            }
        });

    }

    public void setChecklayouotVisibility(int isVisible) {
        checklayouot.setVisibility(isVisible);
    }

    public void setPressedIconVisibility(int isVisible){
        pressedIcon.setVisibility(isVisible);
    }
    /**
     * Loads the selected drawable when the bean is checked and the plain one otherwise.
     * setMyItemClickListener calls it after each toggle.
     */
    public void setPressedIcon(Boolean isChecked){
        if(!isChecked) {
            Glide.with(mContext).load(R.drawable.list_pressed_icon_new).into(pressedIcon);
        }else{
            Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected).into(pressedIcon);
        }
    }
    public void setSizelayoutVisibility(int isVisible) {
        sizelayout.setVisibility(isVisible);
    }

    /**
     * A null or empty name changes nothing, so the text and checkbox state from a previous binding
     * stay.
     */
    public void setMetaName(String name) {
        if (!WoCloudUtils.isNullOrEmpty(name)) {
            // The contacts card entry shows a fixed label, and its checkbox is disabled. Every
            // other name re-enables it, so a recycled row does not keep the checkbox disabled.
            choose.setEnabled(true);
            if (name.equals("通讯录.cards")) {
                metaName.setText("通讯录");
                choose.setEnabled(false);
            } else if (name.length() > 20) {
                int index = name.lastIndexOf(".");
                if (index < 0) {
                    metaName.setText(name);
                } else {
                    String end = name.substring(index, name.length()).toLowerCase();
                    String temp = name.substring(0, 12) + "..." + end;
                    metaName.setText(temp);
                }
            } else {
                metaName.setText(name);
            }
        }
    }

    public void setMetaSize(String size) {
        this.metaSize.setText(size);
    }

    public void setMetaDate(String date) {
        this.metaDate.setText(date);
    }

    /**
     * When the item is the viewer's own, it shows a fixed label in the app's main color and
     * ignores user. Otherwise it shows user after the same prefix in a fixed blue. The color is
     * set on both branches so a recycled row does not keep the other one.
     */
    public void setMetaFrom(String user, boolean isMe) {
        if (isMe) {
            this.metaFrom.setText("来自：我的分享");
            this.metaFrom.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            this.metaFrom.setTextColor(Color.parseColor("#FF4AB0FF"));
            this.metaFrom.setText(String.format("来自：%s", user));
        }
    }

    /**
     * The adapter loads picture thumbnails and type icons straight into this view, before it calls
     * setLocalPicture.
     */
    public AppCompatImageView getPicImageView() {
        return this.localPicture;
    }

    /**
     * Does nothing if any argument is null. Folders get the directory icon. For pictures it
     * returns early, so the thumbnail the adapter has just loaded stays. Other types get an icon
     * chosen by WoCloudUtils from the name.
     */
    @SuppressLint("NewApi")
    public void setLocalPicture(String metaType, String meteName, Context context) {
        if (metaType != null && meteName != null && context != null) {
            String mediatype = null;
            if (metaType.equals("folder")) {
                Glide.with(mContext).load(R.drawable.dir_icon).into(localPicture);
            } else if (metaType.equals("picture")) {
                return;
            } else {
                mediatype = WoCloudUtils.getMediaType(meteName);
                WoCloudUtils.showImageItem(localPicture, mediatype, mContext);
            }
        }
    }

    public void setMetaDateVisibility(int visibility) {
        metaDate.setVisibility(visibility);
    }

    public void setStatusPictureVisibility(int visibility) {
        this.statusPicture.setVisibility(visibility);
    }

    /**
     * Called on every bind, so both listeners are replaced and always capture the bean now shown
     * in this row.
     */
    public void setMyItemClickListener(final GroupShareBean bean, final GroupSpaceRecyclerAdapter adpter, final int PositionInList) {
        pressediconLinearlayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The bean is toggled first, because the adapter's bottom bar and the redrawn icon
                // both read its new checked state.
                bean.setChecked(!bean.isChecked());
                adpter.setBackupBottomVisible();
                setPressedIcon(bean.isChecked());
            }
        });
        mMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A null media type is treated as empty, so it counts as a file rather than
                // throwing. Folder taps are ignored here.
                String mediatype = bean.getMediaMeta().getMediatype();
                if (mediatype == null) {
                    mediatype = "";
                }
                if (!mediatype.equals("folder")) {// 文件点击事件
                    Log.v("tempa","点击了文件");
                    mActivity.baseObj().mediaClickedEvent(bean.getMediaMeta());
                }
            }
        });
    }

}
