/*
 * Shows a single group as two swipeable pages, a file page and a settings page, for a group id
 * that must come in the launching intent under "groupid". onCreate builds the pages in initView,
 * then binds a GroupDetailFilePresenter to the file fragment and the center upload button. The
 * upload popup, the back key and the "updateGroup" message all act through that presenter. Tab
 * clicks, page swipes and setGroupBottomColor keep currentGroupItem in step with the visible page,
 * and fragments drive the activity with string commands sent to onFragmentInteraction.
 */
package com.unicom.wocloud.groupshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.activity.WoCloudBaseFragmentActivity;
import com.unicom.wocloud.groupshare.data.GroupRepository;
import com.unicom.wocloud.groupshare.groupfile.GroupDetailFileFragment;
import com.unicom.wocloud.groupshare.groupfile.GroupDetailFilePresenter;
import com.unicom.wocloud.groupshare.groupsetting.GroupDetailSettingFragment;
import com.unicom.wocloud.view.CustomViewPager;
import com.unicom.wocloud.view.PopuMenuGroupUtil;

public class GroupDetailActivityNew extends WoCloudBaseFragmentActivity implements OnFragmentInteractionListener {
    private Context mContext;
    private GroupDetailFileFragment mFileFragment;
    private GroupDetailSettingFragment mSettingFragment;

    public static final int GROUP_FILE_INDEX = 0;
    public static final int GROUP_SETTING_INDEX = 1;
    private GroupDetailFilePresenter mFilePresenter;
    private String mGroupId;
    private RelativeLayout mGroupShareRel, mGroupSettingRel;
    private ImageView mGroupShareImg, mGroupSettingImg;
    private LinearLayout mCenterLear;
    private LinearLayout mBottomLin;
    private ImageView mCenterImage;
    private MyFragmentAdapter mFragmentAdapter;
    private CustomViewPager viewPager;
    private int currentGroupItem = 0;
    /**
     * Forwards each upload choice from the popup to the file presenter, which onCreate must
     * already have created.
     */
    private PopuMenuGroupUtil.OnClickUploadListener listener = new PopuMenuGroupUtil.OnClickUploadListener() {
        @Override
        public void onCreameUpload() {
            mFilePresenter.onCreameUploadPresenter();
        }

        @Override
        public void onPhotoUpload() {
            mFilePresenter.onPhotoUploadPresenter();
        }

        @Override
        public void onVideoUpload() {
            mFilePresenter.onVideoUploadPresenter();
        }

        @Override
        public void onBackupUpload() {
            mFilePresenter.onBackupUploadPresenter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail_new);
        mContext = this;

        Intent intent = getIntent();
        // mGroupId is assigned inside the condition. initView must run before the presenter is
        // built, because the presenter takes mFileFragment and mCenterLear from it.
        if (intent != null && !TextUtils.isEmpty(mGroupId = intent.getStringExtra("groupid"))) {
            initView();
            GroupRepository groupRepository = GroupRepository.getInstance();
            mFilePresenter = new GroupDetailFilePresenter(groupRepository, mFileFragment);
            mFilePresenter.setGroupBottomView(mCenterLear);
        } else {
            // Without a group id a toast is shown and the activity finishes, leaving
            // mFilePresenter null.
            Toast toast = Toast.makeText(GroupDetailActivityNew.this, "参数不完整：群组ID为空", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            finish();
        }
    }


    /**
     * On the file page a back press first goes to the presenter, and the activity finishes only
     * when the presenter returns false. On the settings page back always finishes. Back presses
     * return true so the superclass does not handle them again, and all other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            /* 按下的如果是BACK */

            switch (currentGroupItem) {
                case GROUP_FILE_INDEX:
                    flag = mFilePresenter.onBackKeyPressed();
                    break;

                case GROUP_SETTING_INDEX:
                    break;
            }

            if (!flag) {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // FragmentPagerAdapter restores its fragments under "android:switcher:<pager id>:<index>"
        // tags. Reusing them after recreation means the presenter and the pager work with the
        // fragment that is actually attached, not a new unattached copy.
        mFileFragment = (GroupDetailFileFragment) fm.findFragmentByTag(getTag(R.id.wocloud_main_viewpager, GROUP_FILE_INDEX));
        if (mFileFragment == null)
            mFileFragment = GroupDetailFileFragment.newInstance(mGroupId);
        mSettingFragment = (GroupDetailSettingFragment) fm.findFragmentByTag(getTag(R.id.wocloud_main_viewpager, GROUP_SETTING_INDEX));
        if (mSettingFragment == null)
            mSettingFragment = GroupDetailSettingFragment.newInstance(mGroupId);

        mGroupShareRel = (RelativeLayout) findViewById(R.id.group_share_rel);
        mGroupSettingRel = (RelativeLayout) findViewById(R.id.group_setting_rel);
        mGroupShareImg = (ImageView) findViewById(R.id.group_share_imgview);
        mGroupSettingImg = (ImageView) findViewById(R.id.group_setting_imgview);
        mCenterLear = (LinearLayout) findViewById(R.id.group_center);
        mBottomLin = (LinearLayout) findViewById(R.id.ll_bottom);
        Glide.with(mContext).load(R.drawable.group_share_bottom_selector).dontAnimate().into(mGroupShareImg);
        mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());

        viewPager = (CustomViewPager) findViewById(R.id.wocloud_main_viewpager);
        viewPager.setAdapter(mFragmentAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);

        mGroupShareRel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // setCurrentItem also fires onPageSelected when the page changes, so the colors
                // may be set twice with the same result.
                viewPager.setCurrentItem(0, true);
                setGroupBottomColor(0);
            }
        });
        mGroupSettingRel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                viewPager.setCurrentItem(1, true);
                setGroupBottomColor(1);
            }
        });
        mCenterLear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // mCenterImage is assigned below, but the field is read only at click time, after
                // initView has finished.
                PopuMenuGroupUtil.getInstance()._show(mContext, mCenterImage, listener);
            }
        });

        mCenterImage = (ImageView) findViewById(R.id.center_img);

        //这段在屏幕滑动时有用
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes reach setGroupBottomColor only through this callback.
                super.onPageSelected(position);
                setGroupBottomColor(position);
            }
        });
    }


    /**
     * 设置底部tab颜色
     *
     * @param position 0分享 1设置
     */
    private void setGroupBottomColor(int position) {
        // currentGroupItem is read by onKeyDown. Positions other than 0 or 1 update it but leave
        // the icons unchanged.
        currentGroupItem = position;
        if (position == 0) {
            Glide.with(mContext).load(R.drawable.group_share_bottom_selector).dontAnimate().into(mGroupShareImg);
            Glide.with(mContext).load(R.drawable.group_setting_bottom).dontAnimate().into(mGroupSettingImg);
        } else if (position == 1) {
            Glide.with(mContext).load(R.drawable.group_share_bottom).dontAnimate().into(mGroupShareImg);
            Glide.with(mContext).load(R.drawable.group_setting_bottom_selector).dontAnimate().into(mGroupSettingImg);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Rebuilds the tag format FragmentPagerAdapter uses, for example pager id and index 1 give
     * "android:switcher:<id in decimal>:1".
     */
    private String getTag(int layoutId, int index) {
        return "android:switcher:" + layoutId + ":" + index;
    }

    @Override
    public void onFragmentInteraction(String uri) {
        // Unknown commands are ignored. "finish" returns RESULT_OK to the caller, and
        // "updateGroup" reloads the file presenter only if onCreate created one.
        switch (uri) {
            case "finish":
                setResult(RESULT_OK);
                finish();
                break;
            case "showFooter":
                mBottomLin.setVisibility(View.VISIBLE);
                break;
            case "hideFooter":
                mBottomLin.setVisibility(View.GONE);
                break;

            case "updateGroup":
                if (mFilePresenter != null) {
                    mFilePresenter.start(mGroupId);
                }
                break;
            case "enableswipe":
                // Lets fragments turn swiping on CustomViewPager on or off, for example while
                // their own views handle gestures.
                viewPager.setPagingEnabled(true);
                break;
            case "disableswipe":
                viewPager.setPagingEnabled(false);
                break;
        }
    }

    private class MyFragmentAdapter extends FragmentPagerAdapter {

        MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching GROUP_FILE_INDEX and GROUP_SETTING_INDEX.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case GROUP_FILE_INDEX:
                    fragment = mFileFragment;
                    break;
                case GROUP_SETTING_INDEX:
                    fragment = mSettingFragment;
                    break;
                // getCount is 2, so this branch only guards against positions outside 0 and 1.
                default:
                    fragment = mFileFragment;
            }

            return fragment;
        }
    }
}
