/*
 * Shows a full-screen popup upload menu from one shared instance. _show inflates popup_group_menu,
 * gives every clickable view an MViewClick index, shows or hides the VIP entry and upload limit
 * from per-user shared data, and slides the items in while turning the button 135 degrees. Any tap
 * runs _rlClickAction, which reverses the turn, slides the items down and dismisses the window 300
 * ms later through _close. Upload items also call the OnClickUploadListener passed to the latest
 * _show. The window, views, listener and context fields are replaced on each _show, while the
 * animation offsets are computed once.
 */
package com.unicom.wocloud.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.vip.VipPreviewActivity;

public class PopuMenuGroupUtil {
    private static final String TAG = "PopuMenuGroupUtil";

    // 弹出物体
    private PopupWindow popupWindow;
    // 加/关
    private ImageView ivBtn;
    // 根目录
    private View rootVew;
    // 按钮点击处理
    private RelativeLayout rlClick;
    // popupwindow 背景默认
    private RelativeLayout popMenuBg;
    private LinearLayout mCreame;
    private LinearLayout mPhoto;
    private LinearLayout mVideo;
    private LinearLayout mFile;
    private TextView mTvVip;
    private TextView mUploadLimit;
    private Context mContexts;

    // 回调上传类型
    public interface OnClickUploadListener {
        /**
         * Each callback runs right after the close animation starts, and only when _show was given
         * a non-null listener.
         */
        void onCreameUpload();// 1相册

        void onPhotoUpload(); // 2照片

        void onVideoUpload(); // 5视频

        void onBackupUpload();// 6备份
    }

    /**
     * The holder delays building the instance until the first getInstance call, and class
     * initialisation creates it only once.
     */
    private static class MenuUtilHolder {
        public static PopuMenuGroupUtil INSTANCE = new PopuMenuGroupUtil();
    }

    public static PopuMenuGroupUtil getInstance() {
        return MenuUtilHolder.INSTANCE;
    }

    /**
     * Replaced by every _show call; when it is null, the four upload items ignore taps.
     */
    private OnClickUploadListener onClickUploadListener;

    /**
     * ==============================================================================
     * 入口
     */
    public void _show(Context context, View parent, OnClickUploadListener listener) {
        this.onClickUploadListener = listener;
        this.mContexts = context;
        // Each call builds a new view tree and PopupWindow into the fields, so the isShowing check
        // below is met by the fresh window.
        _createView(context);
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Both sizes are FILL_PARENT, so anchoring at 0,0 with NO_GRAVITY covers the parent's
            // window.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            _openPopupWindowAction();
        }
    }

    public void _close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Nulling the field makes _isShowing return false, and a repeated _close, such as the
            // one posted by _rlClickAction, does nothing.
            popupWindow = null;
        }
    }

    /**
     * 是否展示
     */
    public boolean _isShowing() {
        if (popupWindow == null)
            return false;
        return popupWindow.isShowing();
    }

    private void _createView(Context context) {
        rootVew = LayoutInflater.from(context).inflate(R.layout.popup_group_menu, null);
        // 新建一个PopupWindow 把我们的布局设置进去
        popupWindow = new PopupWindow(rootVew, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // With focus and outside touches turned off, closing depends on the click listeners that
        // initLayout sets on rlClick and popMenuBg.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);

        // The offsets use the density of the context from the first call and are kept for later
        // calls. At density 2.0, top is 620, bottom is 420 and the keyframes are 420, 60, -30,
        // -30, 0. Items start 420 px low, rise 30 px past their place, hold, then settle.
        if (animatorProperty == null) {
            top = dip2px(context, 310);
            bottom = dip2px(context, 210);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }
        initLayout(context);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results half up. At density 1.5, 310 dp
        // gives 465.5, which becomes 465 px.
        return (int) (dpValue * scale + 0.5f);
    }

    // 动画参数，首次创建时初始化
    float[] animatorProperty = null;
    int top = 0;
    int bottom = 0;

    private void initLayout(Context context) {
        rlClick = (RelativeLayout) rootVew.findViewById(R.id.pop_rl_click);
        popMenuBg = (RelativeLayout) rootVew.findViewById(R.id.pop_menu_bg);
        ivBtn = (ImageView) rootVew.findViewById(R.id.pop_iv_img);
        mCreame = (LinearLayout) rootVew.findViewById(R.id.test1);
        mPhoto = (LinearLayout) rootVew.findViewById(R.id.test2);
        mVideo = (LinearLayout) rootVew.findViewById(R.id.test5);
        mFile = (LinearLayout) rootVew.findViewById(R.id.test6);
        mTvVip = (TextView) rootVew.findViewById(R.id.tvvip);
        mUploadLimit = (TextView) rootVew.findViewById(R.id.upload_limit);
        // Both values are stored per user id. A missing flow size reads as -1, which hides the VIP
        // entry and the limit text.
        String vipLevel = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
        String uploadFlow = DataTool.getShareData("uploadFlowSize" + AppInitializer.getUserId(), "-1");

        // The VIP entry and limit text appear only when the level is not 2 and a flow size has
        // been stored.
        if ((vipLevel.equals("2") || uploadFlow.equals("-1"))) {
            mTvVip.setVisibility(View.GONE);
            mUploadLimit.setVisibility(View.GONE);
        } else {
            mTvVip.setVisibility(View.VISIBLE);
            String uploadLimit = DataTool.getShareData("uploadLimit" + AppInitializer.getUserId(), "");
            mUploadLimit.setText(uploadLimit);
            mUploadLimit.setVisibility(View.VISIBLE);
        }
        // Sets the menu background to 245 of 255 opacity.
        popMenuBg.getBackground().setAlpha(245);

        // The index picks the action in onClick: 0 and 6 close, 1 to 4 close and call an upload
        // callback, and 5 closes and opens the VIP screen.
        rlClick.setOnClickListener(new MViewClick(0, context));

        mCreame.setOnClickListener(new MViewClick(1, context));
        mPhoto.setOnClickListener(new MViewClick(2, context));
        mVideo.setOnClickListener(new MViewClick(3, context));
        mFile.setOnClickListener(new MViewClick(4, context));
        mTvVip.setOnClickListener(new MViewClick(5, context));
        popMenuBg.setOnClickListener(new MViewClick(6, context));
    }

    private class MViewClick implements View.OnClickListener {
        public MViewClick(int index, Context context) {
            this.index = index;
            this.context = context;
        }

        public int index;
        public Context context;

        @Override
        public void onClick(View view) {
            // 回调给外部
            if (index == 0) {
                _rlClickAction();// 关闭

            } else if (index == 5) {
                // VIP会员
                _rlClickAction();// 关闭
                // Started with the context from the latest _show, not this listener's own context
                // field.
                mContexts.startActivity(new Intent(mContexts, VipPreviewActivity.class));
            } else if (index == 1) {
                // Without a listener the tap is ignored and the menu stays open.
                if (onClickUploadListener != null) {
                    _rlClickAction();// 关闭
                    onClickUploadListener.onCreameUpload();
                }
            } else if (index == 2) {
                if (onClickUploadListener != null) {
                    _rlClickAction();// 关闭
                    onClickUploadListener.onPhotoUpload();
                }
            } else if (index == 3) {
                if (onClickUploadListener != null) {
                    _rlClickAction();// 关闭
                    onClickUploadListener.onVideoUpload();
                }
            } else if (index == 4) {
                if (onClickUploadListener != null) {
                    _rlClickAction();// 关闭
                    onClickUploadListener.onBackupUpload();
                }
            } else if (index == 6) {
                _rlClickAction();// 关闭
            }

        }
    }

    Toast toast = null;

    /**
     * One Toast is reused, so a new message replaces the text of the last one instead of queuing
     * another.
     */
    private void showToast(Context context, String value) {
        if (toast == null)
            toast = Toast.makeText(context, value, Toast.LENGTH_SHORT);
        else
            toast.setText(value);
        toast.show();
    }

    private void _openPopupWindowAction() {
        // The button turns from 0 to 135 degrees in 200 ms, and _rlClickAction turns it back from
        // 135.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivBtn, "rotation", 0, 135);
        animator.setDuration(200);
        animator.start();
        // All items follow the same keyframes, but the 500 and 430 ms durations alternate, so
        // neighbouring items land at different times.
        _startAnimation(mCreame, 500, animatorProperty);
        _startAnimation(mPhoto, 430, animatorProperty);
        _startAnimation(mVideo, 500, animatorProperty);
        _startAnimation(mFile, 430, animatorProperty);
        _startAnimation(mTvVip, 500, animatorProperty);
        _startAnimation(mUploadLimit, 500, animatorProperty);
    }

    public void _rlClickAction() {
        // The guard only covers a menu that was never built. After _close the views stay set, so a
        // later call animates detached views and its posted _close does nothing.
        if (ivBtn == null || rlClick == null) {
            return;
        }

        ObjectAnimator aniBtn = ObjectAnimator.ofFloat(ivBtn, "rotation", 135, 0);
        aniBtn.setDuration(300);
        aniBtn.start();
        // The first two items drop by top (310 dp) and the rest by bottom (210 dp); the slowest
        // take 300 ms.
        _closeAnimation(mCreame, 300, top);
        _closeAnimation(mPhoto, 200, top);
        _closeAnimation(mVideo, 300, bottom);
        _closeAnimation(mFile, 200, bottom);
        _closeAnimation(mTvVip, 100, bottom);
        _closeAnimation(mUploadLimit, 100, bottom);
        // 关闭动画结束后关闭弹窗
        rlClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                _close();
            }
        }, 300);
    }

    // 关闭
    private void _closeAnimation(View view, int during, int top) {
        // Moves the view from its resting place down by the given number of pixels.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, top);
        objectAnimator.setDuration(during);
        objectAnimator.start();
    }

    // 显示
    private void _startAnimation(View view, int during, float[] top) {
        // The keyframes are spaced evenly over the duration; with 500 ms, each of the four steps
        // between the five values lasts 125 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", top);
        objectAnimator.setDuration(during);
        objectAnimator.start();
    }
}
