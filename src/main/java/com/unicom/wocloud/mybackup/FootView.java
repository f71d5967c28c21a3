/*
 * Drives the bottom action bar of the backup file list. init inflates the bar's layout into this
 * LinearLayout and registers this view as the click listener for each action button. onClick maps
 * each button id to a method of the FootClickCallBack set through setCallBack. setState records
 * the selection kind and its flags, then shows or hides individual buttons. showMore later builds
 * a bottom menu whose items depend on that recorded state. setCallBack must run before any click,
 * because every handler calls callBack directly.
 */
package com.unicom.wocloud.mybackup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FootView extends LinearLayout implements View.OnClickListener {

    // 定义底部栏是什么状态

    private FootState state = FootState.HIDEN;
    /**
     * Favorite flag copied from the last setState call; showMore reads it to pick the label of its
     * keep item.
     */
    private boolean isKeeped = false;
    /**
     * Copy of hasPfolder from the last setState call.
     */
    private boolean mHasPFolder = false;
    /**
     * Copy of hasDfolder from the last setState call.
     */
    private boolean mHasDFolder = false;
    /**
     * Popup that onClick dismisses after the layout_move, layout_rename and layout_keep actions.
     */
    private PopupWindow pop;
    private LinearLayout txtDownload;

    /**
     * 分享
     */
    private LinearLayout txtShare;
    /**
     * setState shows exactly one of the two delete buttons: this left one in the folder states and
     * the right one in the file states. Both forward to clickDel.
     */
    private LinearLayout txtDelLeft; // 删除（只放在左边）
    /**
     * 打印
     */
    private LinearLayout txtPrint;
    private LinearLayout txtDelRight; // 删除（只放在右边）
    private LinearLayout txtMove;
    /**
     * setState hides this label or leaves it unchanged, and in the file states rewrites its text
     * from isKeeped. It gets no click listener, so favorite clicks arrive through txtKeepLin.
     */
    private TextView txtKeep;
    private LinearLayout txtKeepLin; // 取消收藏（）
    private LinearLayout txtMore;
    private LinearLayout txtRename;
    private FootClickCallBack callBack;
    private Context context;
    /**
     * Passed to the bottom menu in showMore, so dismissing the menu reports clickMoreCancel.
     * callBack must already be set when that happens.
     */
    private BottomMenuFragment.onDisMisClickListener listener = new BottomMenuFragment.onDisMisClickListener() {
        @Override
        public void onClickDisMisListener() {
            callBack.clickMoreCancel();
        }
    };

    public FootView(Context context) {
        super(context);
        // Context is stored before init, because init reads this.context to get the inflater.
        this.context = context;
        init();// 调用初始化
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public FootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public FootView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the layout to this view. That is why the findViewById
        // calls below can find its children.
        layoutInflater.inflate(R.layout.layout_mybackup_foot, this);

        // Each cast must match the view type in the layout, or a ClassCastException is thrown. A
        // missing id returns null, and the setOnClickListener calls below then fail.
        txtDownload = (LinearLayout) findViewById(R.id.mybackup_foot_download);
        txtShare = (LinearLayout) findViewById(R.id.mybackup_foot_share);
        txtDelLeft = (LinearLayout) findViewById(R.id.mybackup_foot_del_left);
        txtPrint = (LinearLayout) findViewById(R.id.mybackup_foot_print);
        txtDelRight = (LinearLayout) findViewById(R.id.mybackup_foot_del_right);
        txtMove = (LinearLayout) findViewById(R.id.mybackup_foot_move);
        txtKeep = (TextView) findViewById(R.id.mybackup_foot_keep);
        txtMore = (LinearLayout) findViewById(R.id.mybackup_foot_more);
        txtRename = (LinearLayout) findViewById(R.id.mybackup_foot_rename_right);
        txtKeepLin = (LinearLayout) findViewById(R.id.mybackup_foot_keep_lean);

        // Nine views share this one listener, and onClick tells them apart by id. txtKeep is left
        // out.
        txtDownload.setOnClickListener(this);
        txtShare.setOnClickListener(this);
        txtDelLeft.setOnClickListener(this);
        txtPrint.setOnClickListener(this);
        txtDelRight.setOnClickListener(this);
        txtMove.setOnClickListener(this);
        txtKeepLin.setOnClickListener(this);
        txtMore.setOnClickListener(this);
        txtRename.setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Hands the click to VdsAgent before the callback dispatch.
        VdsAgent.onClick(this, v);
        // Each id forwards to a single callback method. The left and right delete ids both reach
        // clickDel, and unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.mybackup_foot_download: // 下载
                callBack.clickDownload();
                break;
            case R.id.mybackup_foot_share: // 分享
                callBack.clickShare();
                break;
            case R.id.mybackup_foot_del_left: // 删除 放在左边的删除
                callBack.clickDel();
                break;
            case R.id.mybackup_foot_print: // 打印
                callBack.clickPrint();
                break;
            case R.id.mybackup_foot_del_right: // 删除 放在右边的删除
                callBack.clickDel();
                break;
            case R.id.mybackup_foot_rename_right: // 重命名
                callBack.clickRename();
                break;
            case R.id.mybackup_foot_move: // 移动
                callBack.clickMove();
                break;
            case R.id.mybackup_foot_keep_lean: // 收藏 = 取消收藏 收藏
                callBack.clickKeep();
                break;
            case R.id.mybackup_foot_more: // 更多
                callBack.clickMore();
                break;
            // Popup variants of move, rename and keep. Each forwards to the same callback as its
            // bar button, then dismisses pop.
            case R.id.layout_move: // 移动
                callBack.clickMove();
                pop.dismiss();
                break;
            case R.id.layout_rename: // 重命名
                callBack.clickRename();
                pop.dismiss();
                break;
            case R.id.layout_keep: // 收藏 = 取消收藏
                LogUtil.d("xxc", "layout_keep");
                callBack.clickKeep();
                pop.dismiss();
                break;
            default:
                break;
        }
    }

    // 按当前状态弹出"更多"菜单
    public void showMore(FragmentManager fragmentManager, boolean isPrivacy) {
        BottomMenuFragment fragment = new BottomMenuFragment();
        List<BottomMenuFragment.MyMenuItem> mylist = new ArrayList<>();
        // Items and their listeners are inner-class instances bound to this fragment through
        // fragment.new.
        BottomMenuFragment.MyMenuItem moveItem = fragment.new MyMenuItem();
        moveItem.setText("移动");
        moveItem.setMenuItemOnClickListener(Objects.requireNonNull(fragment).new MenuItemOnClickListener(fragment, moveItem) {
            @Override
            public void onClickMenuItem(View v, BottomMenuFragment.MyMenuItem menuItem) {
                callBack.clickMove();
            }
        });
        BottomMenuFragment.MyMenuItem moveToPrivacy = fragment.new MyMenuItem();
        // isPrivacy is captured by the listener below, so the label shown and the callback chosen
        // at click time always agree.
        moveToPrivacy.setText(isPrivacy ? "移出隐私空间" : "移入隐私空间");
        moveToPrivacy.setMenuItemOnClickListener(Objects.requireNonNull(fragment).new MenuItemOnClickListener(fragment, moveToPrivacy) {
            @Override
            public void onClickMenuItem(View v, BottomMenuFragment.MyMenuItem menuItem) {
                if (isPrivacy) {
                    callBack.clickMoveOutFromPrivacy();
                } else {
                    callBack.clickMoveToPrivacy();
                }
            }
        });
        BottomMenuFragment.MyMenuItem keepItem = fragment.new MyMenuItem();
        // The label comes from isKeeped as recorded by the last setState, not from the current
        // selection.
        keepItem.setText(isKeeped ? "收藏" : "取消收藏");
        keepItem.setMenuItemOnClickListener(Objects.requireNonNull(fragment).new MenuItemOnClickListener(fragment, keepItem) {
            @Override
            public void onClickMenuItem(View v, BottomMenuFragment.MyMenuItem menuItem) {
                callBack.clickKeep();
            }
        });
        BottomMenuFragment.MyMenuItem renameItem = fragment.new MyMenuItem();
        renameItem.setText("重命名");
        renameItem.setMenuItemOnClickListener(Objects.requireNonNull(fragment).new MenuItemOnClickListener(fragment, renameItem) {
            @Override
            public void onClickMenuItem(View v, BottomMenuFragment.MyMenuItem menuItem) {
                callBack.clickRename();
            }
        });
        // state is whatever setState stored last. MORE_HAS_FOLDER_FILE and MORE_HAS_FOLDER share
        // one branch that offers only the privacy item.
        switch (state) {
            case SINGLE_HAS_FLODER:
                // 只有一个文件夹的
                mylist.add(moveItem);
                mylist.add(moveToPrivacy);
                break;
            case MORE_HAS_FOLDER_FILE:
            case MORE_HAS_FOLDER:
                // 包括文件夹的
                mylist.add(moveToPrivacy);
                break;
            case SINGLE_HAS_FILE:
                // 只有一个文件的
                mylist.add(moveItem);
                mylist.add(moveToPrivacy);
                mylist.add(keepItem);
                mylist.add(renameItem);
                break;
            case MORE_HAS_FILE:
                // 多个文件的
                mylist.add(moveItem);
                mylist.add(moveToPrivacy);
                mylist.add(keepItem);
                break;
            default:
                break;
        }

        // Hands over the chosen items along with the dismiss listener that reports
        // clickMoreCancel.
        fragment.setMenuItems(mylist, listener);//设置脚标内容
        // If the fragment is a DialogFragment, display goes through VdsAgent.showDialogFragment
        // with the same tag.
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(fragmentManager, "BottomMenuFragment");//显示该fragment
        } else {
            VdsAgent.showDialogFragment((DialogFragment) fragment, fragmentManager, "BottomMenuFragment");
        }

    }

    /**
     * @param st   状态
     */

    public void setState(FootState st, boolean iskeep, boolean hasPfolder,
                         boolean hasDfolder) {
        // Flags are stored before any visibility change so that a later showMore sees them.
        // hasPfolder and hasDfolder are also used directly by the folder branches below.
        isKeeped = iskeep;
        state = st;
        mHasPFolder = hasPfolder;
        mHasDFolder = hasDfolder;
        // Every visible case first shows the whole bar, then sets each button's visibility. In the
        // file states, download, share, right delete and more are visible, while move, rename and
        // keep are reached only through the more menu.
        switch (st) {
            case MORE_HAS_FILE: // 多选文件
            case SINGLE_HAS_FILE: // 单选文件
                setVisibility(VISIBLE);
                txtDownload.setVisibility(VISIBLE); // 下载
                txtShare.setVisibility(VISIBLE); // 分享
                txtPrint.setVisibility(View.GONE); // 打印
                txtDelRight.setVisibility(VISIBLE); // 删除（右边）
                txtDelLeft.setVisibility(View.GONE); // 删除（左边）
                txtMore.setVisibility(VISIBLE);
                txtMove.setVisibility(View.GONE); // 移动
                txtRename.setVisibility(View.GONE); // 重命名
                txtKeep.setVisibility(View.GONE); // 取消收藏（去掉了）
                txtKeepLin.setVisibility(View.GONE); // 收藏 = 取消收藏
                // 是否收藏
                txtKeep.setText(isKeeped ? "收藏" : "取消收藏");
                break;

            // Share, move and more are shown first, then hidden again when hasDfolder is true.
            // txtKeep and txtKeepLin are not touched here, so they keep whatever visibility an
            // earlier state gave them.
            case MORE_HAS_FOLDER_FILE:
                setVisibility(VISIBLE);
                txtDownload.setVisibility(View.GONE); // 下载
                txtShare.setVisibility(VISIBLE); // 分享
                txtPrint.setVisibility(View.GONE); // 打印
                txtRename.setVisibility(View.GONE); // 重命名
                txtDelLeft.setVisibility(VISIBLE); // 删除（左边）
                txtDelRight.setVisibility(View.GONE); // 删除（右边）
                txtMore.setVisibility(VISIBLE); // 更多
                txtMove.setVisibility(VISIBLE); // 移动
                if (hasDfolder) {
                    // 选中的文件夹中含有L2文件夹
                    txtShare.setVisibility(View.GONE);
                    txtMove.setVisibility(View.GONE);
                    txtMore.setVisibility(View.GONE);
                }
                break;
            // Example: with hasDfolder true, every button except the left delete ends up GONE, so
            // delete is the only action available.
            case MORE_HAS_FOLDER: // 存在文件夹
                setVisibility(VISIBLE);
                txtDownload.setVisibility(View.GONE); // 下载
                txtKeep.setVisibility(View.GONE); // 取消收藏（去掉了）
                txtKeepLin.setVisibility(View.GONE); // 收藏 = 取消收藏
                txtPrint.setVisibility(View.GONE); // 打印
                txtRename.setVisibility(View.GONE); // 重命名
                txtDelLeft.setVisibility(VISIBLE); // 删除（左边）
                txtDelRight.setVisibility(View.GONE); // 删除（右边）
                if (hasDfolder) {
                    // 选中的文件夹中含有L2文件夹
                    txtShare.setVisibility(View.GONE);
                    txtMove.setVisibility(View.GONE);
                    txtMore.setVisibility(View.GONE);
                } else {
                    txtShare.setVisibility(VISIBLE); // 分享
                    txtMove.setVisibility(VISIBLE); // 移动
                    txtMore.setVisibility(VISIBLE); // 更多
                }
                break;
            // Here only hasPfolder decides rename, share and more; hasDfolder is ignored. With
            // hasPfolder false, the left delete is the only visible button.
            case SINGLE_HAS_FLODER: // 单选文件夹
                setVisibility(VISIBLE);
                txtPrint.setVisibility(View.GONE); // 打印
                txtDownload.setVisibility(View.GONE); // 下载（去掉了）
                txtKeep.setVisibility(View.GONE); // 取消收藏（去掉了）
                txtKeepLin.setVisibility(View.GONE); // 收藏 = 取消收藏
                txtDelRight.setVisibility(View.GONE); // 删除（右边）
                txtDelLeft.setVisibility(VISIBLE); // 删除（左边）
                txtMove.setVisibility(View.GONE); // 移动
                if (hasPfolder) {
                    txtRename.setVisibility(View.VISIBLE); // 重命名
                    txtShare.setVisibility(View.VISIBLE); // 分享

                    txtMore.setVisibility(VISIBLE); // 更多
                } else {
                    txtRename.setVisibility(View.GONE); // 重命名
                    txtShare.setVisibility(View.GONE); // 分享
                    txtMore.setVisibility(View.GONE); // 更多
                }


                break;
            // Hides only the bar itself. Child visibilities are left as they were, so the next
            // visible state must set them all again.
            case HIDEN:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * isShown is false when this view or any ancestor is not visible, or when the view is not
     * attached. The result can therefore differ from state == HIDEN.
     */
    public boolean isHiden() {
        return !isShown();
    }

    /**
     * 定义回调
     *
     * @param callBack
     */

    public void setCallBack(FootClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 回调结构体
     *
     */

    public interface FootClickCallBack {
        void getressedicon(LinearLayout keep);

        // 获取控件值,keep处于什么状态

        void clickShare(); // 分享

        void clickRename(); // 重命名

        void clickKeep(); // 收藏

        void clickMore(); // 更多

        void clickDel(); // 删除

        void clickMove(); // 移动

        void clickMoreCancel();// 取消

        void clickDownload(); // 下载

        void clickPrint(); // 打印

        void clickMoveToPrivacy();// 移入隐私空间

        void clickMoveOutFromPrivacy();// 移出隐私空间
    }

    /**
     * @title FootState
     * @description 底部栏的状态
     */
    public enum FootState {
        MORE_HAS_FOLDER, // 多个文件 有文件夹
        MORE_HAS_FILE, // 多个文件 没有文件夹
        SINGLE_HAS_FLODER, // 一个文件夹
        SINGLE_HAS_FILE, // 一个文件
        MORE_HAS_FOLDER_FILE, // 多个文件夹+文件
        HIDEN
        // 隐藏
    }

}
