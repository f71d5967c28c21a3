/*
 * A four-tab bottom navigation bar with a center button, built as a LinearLayout that inflates its
 * own layout. Each tab and the center forward clicks to one listener, but clicking changes no
 * icon. The owner calls setBackupBottomColor to move the highlight, and the index stored there is
 * read back with getCurrentBackupItem. Icons are loaded through Glide with animation turned off.
 */
package com.unicom.wocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WoCloudBottomBar extends LinearLayout {
    private Context mContext;
    private FrameLayout mBackUp_bottom;
    private FrameLayout mGroup_bottom;
    private FrameLayout mDiscover_bottom;
    private FrameLayout mMe_bottom;
    private ImageView mBottomBackup;
    private ImageView mBottomGroup;
    private ImageView mBottomDiscover;
    private ImageView mBottomMe;


    private FrameLayout mCenter_bottom;
    /**
     * Index of the highlighted tab, 0 to 3 in the branches below. It starts at 0 to match the icon
     * that initId highlights.
     */
    private int currentBackupItem = 0;

    /**
     * Set at any time through setBackupBottombarOnclick. Each click handler reads it when the
     * click arrives, so clicks before it is set are ignored.
     */
    private onBackupBottombarClick mBackupBottonbarClick;

    public interface onBackupBottombarClick {
        void onBackUpClick();

        void onGroupClick();

        void onDiscoverClick();

        void onMeClick();

        void onCenterClick();
    }

    public WoCloudBottomBar(Context context) {
        super(context);
        init(context);
    }


    public WoCloudBottomBar(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attaching to this bar makes the inflated views its children, which lets initId find them
        // through this view's findViewById.
        LayoutInflater.from(mContext).inflate(R.layout.layout_bottom, this, true);
        initId();
        // Listeners are attached after initId because they need the frames it looks up.
        onBottomBarClick();
    }

    private void initId() {
        mBackUp_bottom = (FrameLayout) findViewById(R.id.first);
        mGroup_bottom = (FrameLayout) findViewById(R.id.second);
        mDiscover_bottom = (FrameLayout) findViewById(R.id.third);
        mMe_bottom = (FrameLayout) findViewById(R.id.fouth);
        mCenter_bottom = (FrameLayout) findViewById(R.id.center);

        mBottomBackup = (ImageView) findViewById(R.id.bottom_backup);
        mBottomGroup = (ImageView) findViewById(R.id.bottom_group);
        mBottomDiscover = (ImageView) findViewById(R.id.bottom_discover);
        mBottomMe = (ImageView) findViewById(R.id.bottom_me);
        // Only the first tab gets its highlighted drawable here; the other icons keep the layout's
        // images until setBackupBottomColor runs.
        Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile_selector).dontAnimate()
                .into(mBottomBackup);
    }

    /**
     * Loads a drawable into all four icons so that the tab at indx shows its selector drawable and
     * the others their plain ones; for indx 2, the discover icon gets its selector. Any other
     * value is still stored, but no icon changes, and the center frame gets no icon here.
     */
    public void setBackupBottomColor(int indx) {
        currentBackupItem = indx;
        if (indx == 0) {
            // dontAnimate makes Glide swap the drawable at once, without an animation, when the
            // highlight moves.
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile_selector).dontAnimate()
                    .into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification).dontAnimate()
                    .into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover).dontAnimate()
                    .into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more).dontAnimate()
                    .into(mBottomMe);
        } else if (indx == 1) {
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile).dontAnimate()
                    .into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification_selector).dontAnimate()
                    .into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover).dontAnimate()
                    .into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more).dontAnimate()
                    .into(mBottomMe);
        } else if (indx == 2) {
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile).dontAnimate()
                    .into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification).dontAnimate()
                    .into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover_selector).dontAnimate()
                    .into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more).dontAnimate()
                    .into(mBottomMe);
        } else if (indx == 3) {
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile).dontAnimate()
                    .into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification).dontAnimate()
                    .into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover).dontAnimate()
                    .into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more_selector).dontAnimate()
                    .into(mBottomMe);
        }
    }

    public int getCurrentBackupItem() {
        return currentBackupItem;
    }

    private void onBottomBarClick() {
        mBackUp_bottom.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each handler first reports the click to the GrowingIO VdsAgent, then calls the
                // matching listener method if one is set.
                VdsAgent.onClick(this, v);
                if (mBackupBottonbarClick != null) {
                    mBackupBottonbarClick.onBackUpClick();
                }
            }
        });
        mGroup_bottom.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mBackupBottonbarClick != null) {
                    mBackupBottonbarClick.onGroupClick();
                }
            }
        });
        mDiscover_bottom.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mBackupBottonbarClick != null) {
                    mBackupBottonbarClick.onDiscoverClick();
                }
            }
        });
        mMe_bottom.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mBackupBottonbarClick != null) {
                    mBackupBottonbarClick.onMeClick();
                }
            }
        });
        mCenter_bottom.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mBackupBottonbarClick != null) {
                    mBackupBottonbarClick.onCenterClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setBackupBottombarOnclick(onBackupBottombarClick listenear) {
        mBackupBottonbarClick = listenear;
    }
}
