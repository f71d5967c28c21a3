/*
 * A bottom bar for a group screen with share and setting tabs and a center button, inflating its
 * own layout into this LinearLayout. Clicks go only to the listener set with
 * setGroupBottomOnclick. Highlighting is changed separately with setGroupBottomColor, whose last
 * index getCurrentGroupItem returns.
 */
package com.unicom.wocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WoCloudGroupBottomBar extends LinearLayout {

    private RelativeLayout mGroupShareRel;
    private RelativeLayout mGroupSettingRel;
    private onGroupBottombarClick onGroupBottombarClick;
    private Context mContext;
    private LinearLayout mCenterLear;
    /**
     * 0 means share and 1 means setting; the share icon is highlighted at start to match 0.
     */
    private int currentGroupItem = 0;
    private ImageView mGroupShareImg, mGroupSettingImg;

    public interface onGroupBottombarClick{
        void onGroupShareClick();
        void onGroupSettingClick();
        void onCenterClick();
    }

    /**
     * Read at click time, so it may be set after construction; while it is null, clicks do nothing
     * beyond the analytics report.
     */
    public void setGroupBottomOnclick(onGroupBottombarClick onBottombarClick){
        this.onGroupBottombarClick = onBottombarClick;
    }

    public WoCloudGroupBottomBar(Context context) {
        super(context);
        init(context);
    }

    public WoCloudGroupBottomBar(Context context, AttributeSet attr) {
        super(context,attr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_group_bottom, this, true);
        initId();

        onBottomBarClick();

    }

    private void initId() {
        mGroupShareRel = (RelativeLayout) findViewById(R.id.group_share_rel);
        mGroupSettingRel = (RelativeLayout) findViewById(R.id.group_setting_rel);
        mGroupShareImg = (ImageView) findViewById(R.id.group_share_imgview);
        mGroupSettingImg = (ImageView) findViewById(R.id.group_setting_imgview);
        mCenterLear = (LinearLayout) findViewById(R.id.group_center);
        // Only the share icon is loaded here; the setting icon shows the layout's own image until
        // setGroupBottomColor is called.
        Glide.with(mContext).load(R.drawable.group_share_bottom_selector)
                .into(mGroupShareImg);
    }


    private void onBottomBarClick(){
        mGroupShareRel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to VdsAgent before calling the listener.
                VdsAgent.onClick(this, view);
                if (onGroupBottombarClick != null){
                    onGroupBottombarClick.onGroupShareClick();
                }
            }
        });
        mGroupSettingRel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (onGroupBottombarClick != null){
                    onGroupBottombarClick.onGroupSettingClick();
                }
            }
        });
        mCenterLear.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (onGroupBottombarClick != null){
                    onGroupBottombarClick.onCenterClick();
                }
            }
        });
    }


    /**
     * Loads the selector drawable into the chosen icon and the plain drawable into the other, so
     * indx 1 highlights setting. Any other value is stored but leaves both icons as they were.
     */
    public void setGroupBottomColor(int indx){
        currentGroupItem = indx;
        //默认是分享
        if (indx == 0){
            Glide.with(mContext).load(R.drawable.group_share_bottom_selector)
                    .into(mGroupShareImg);
            Glide.with(mContext).load(R.drawable.group_setting_bottom)
                    .into(mGroupSettingImg);
        }else if (indx == 1){
            Glide.with(mContext).load(R.drawable.group_share_bottom)
                    .into(mGroupShareImg);
            Glide.with(mContext).load(R.drawable.group_setting_bottom_selector)
                    .into(mGroupSettingImg);
        }
    }


    public int getCurrentGroupItem() {
        return currentGroupItem;
    }
}
