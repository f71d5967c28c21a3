/*
 * Shows a list of files full screen in a swipeable pager inside a PopupWindow, with a page
 * counter, a tap that toggles the title and bottom bars, and buttons that hand the file on the
 * current page to a callback. Each of the three constructors inflates the same layout and applies
 * full-screen UI flags. Each then calls initCommonView to build the pager and counter, wires its
 * own buttons, and calls initPropty to size and attach the content. The list datas is passed to
 * the adapter and later refilled in place by setDatasGlide, so that method must run before any
 * button is used. The third constructor adds a per-file check mark used for choosing files to
 * print.
 */
package com.unicom.wocloud.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.adapter.WoCloudPreviewPagerAdapter;
import com.unicom.wocloud.database.daos.File;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览PopWindow
 */

public class PreviewPopWindow extends PopupWindow implements View.OnClickListener {
    private TextView txtPageNow;
    private TextView txtPageAll;
    private ViewPager vpPic;
    private List<File> datas = new ArrayList<>();
    private WoCloudPreviewPagerAdapter adapterPic;
    private ImageView checkBoxPrint;
    /**
     * True when the bottom bar is hidden for good; the tap toggle then brings back only the title
     * bar.
     */
    boolean hidebottom = false;
    /**
     * Title and bottom bar views read by the tap toggle; while either is null, a tap changes
     * nothing.
     */
    private View backup_contact_title_relativelayout,wocloud_preview_popu_bottom_linear;

    private PreviewCallback callback;
    private PreviewSaveCallback saveCallback;
    private PreviewCheckCallback checkCallback;
    /**
     * Set only by the check constructor. refreshCurrentUI reads resources through it, and that
     * method is reached only when isB is true or checkCallback is set, both of which happen only
     * in that constructor.
     */
    private Context mContxt;

    //带下载、分享、打印、删除按钮的PopWindow
    public PreviewPopWindow(Activity activity, PreviewCallback callback, ViewGroup viewgroup) {
        super(activity);
        this.callback = callback;
        // Inflating against viewgroup with attachToRoot false lets the parent supply layout params
        // without adding the view to it.
        View view = LayoutInflater.from(activity).inflate(R.layout.wocloud_preview_popu_screen, viewgroup, false);
        //让布局延伸到状态栏区域，全屏显示
        if (Build.VERSION.SDK_INT >= 16) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        // These are looked up before initCommonView here, unlike in the other constructors; either
        // order works because the tap listener reads these fields only when a tap arrives.
        backup_contact_title_relativelayout = view.findViewById(R.id.backup_contact_title_relativelayout);
        wocloud_preview_popu_bottom_linear = view.findViewById(R.id.wocloud_preview_popu_bottom_linear);
        // This mode uses the download, share, print and delete buttons below, so the save button
        // in the title bar is hidden.
        view.findViewById(R.id.save_title).setVisibility(View.GONE);
        initCommonView(false, view, activity);

        view.findViewById(R.id.wocloud_preview_popu_back).setOnClickListener(this);
        view.findViewById(R.id.wocloud_preview_popu_save).setOnClickListener(this);
        view.findViewById(R.id.share_preview).setOnClickListener(this);
        view.findViewById(R.id.print_preview).setOnClickListener(this);
        view.findViewById(R.id.delete_preview).setOnClickListener(this);

        initPropty(view);
    }

    public PreviewPopWindow(Activity activity, PreviewSaveCallback callback) {
        super(activity);
        saveCallback = callback;
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wocloud_preview_popu_screen, null);
        //让布局延伸到状态栏区域，全屏显示
        if (Build.VERSION.SDK_INT >= 16) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        // Save-only mode hides the bottom bar, and hidebottom keeps a tap from bringing it back;
        // only save and back are wired.
        view.findViewById(R.id.wocloud_preview_popu_bottom_linear).setVisibility(View.GONE);
        hidebottom = true;
        initCommonView(false, view, activity);
        view.findViewById(R.id.save_title).setOnClickListener(this);
        view.findViewById(R.id.wocloud_preview_popu_back).setOnClickListener(this);

        initPropty(view);
        backup_contact_title_relativelayout = view.findViewById(R.id.backup_contact_title_relativelayout);
        wocloud_preview_popu_bottom_linear = view.findViewById(R.id.wocloud_preview_popu_bottom_linear);
    }

    //可勾选打印图片的PopWindow
    public PreviewPopWindow(Context cont,Activity activity, PreviewCheckCallback callback) {
        super(activity);
        checkCallback = callback;
        mContxt = cont;
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wocloud_preview_popu_screen, null);
        //让布局延伸到状态栏区域，全屏显示
        if (Build.VERSION.SDK_INT >= 16) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        // Check mode also keeps the bottom bar hidden, and passing isB true shows the check mark
        // and keeps it in step with each page.
        view.findViewById(R.id.wocloud_preview_popu_bottom_linear).setVisibility(View.GONE);
        hidebottom = true;
        initCommonView(true, view, activity);

        view.findViewById(R.id.save_title).setOnClickListener(this);
        view.findViewById(R.id.wocloud_preview_popu_back).setOnClickListener(this);
        // The save button gets a listener but is then hidden, so in this mode only back and the
        // check mark respond.
        view.findViewById(R.id.save_title).setVisibility(View.GONE);

        initPropty(view);
        backup_contact_title_relativelayout = view.findViewById(R.id.backup_contact_title_relativelayout);
        wocloud_preview_popu_bottom_linear = view.findViewById(R.id.wocloud_preview_popu_bottom_linear);
    }

    /**
     * isB turns on check mode: the check image becomes visible and each page change redraws it
     * from the file's checked flag.
     */
    private void initCommonView(boolean isB, View view, Activity activity) {
        txtPageNow = (TextView) view.findViewById(R.id.now_page);
        txtPageAll = (TextView) view.findViewById(R.id.all_page);
        vpPic = (ViewPager) view.findViewById(R.id.wocloud_preview_popu_pager);
        adapterPic = new WoCloudPreviewPagerAdapter(activity, datas);
        adapterPic.setViewTapListener(new WoCloudPreviewPagerAdapter.ViewTapListener() {
            @Override
            public void onViewTap() {
                //点击图片切换全屏模式和非全屏模式
                if (backup_contact_title_relativelayout != null && wocloud_preview_popu_bottom_linear != null) {
                    if (backup_contact_title_relativelayout.getVisibility() == View.VISIBLE) {
                        backup_contact_title_relativelayout.setVisibility(View.GONE);
                        wocloud_preview_popu_bottom_linear.setVisibility(View.GONE);
                    } else {
                        backup_contact_title_relativelayout.setVisibility(View.VISIBLE);
                        if (!hidebottom)
                            wocloud_preview_popu_bottom_linear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        vpPic.setAdapter(adapterPic);
        vpPic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Pager positions start at 0 and the counter at 1, so position 2 shows "3".
                txtPageNow.setText(String.valueOf(position + 1));
                if (isB){
                    refreshCurrentUI();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        checkBoxPrint = (ImageView) view.findViewById(R.id.preview_check_print);
        if (isB){
            checkBoxPrint.setVisibility(View.VISIBLE);
        }
        // The listener is set even when the image stays hidden; clicks on it act only when
        // checkCallback is set.
        checkBoxPrint.setOnClickListener(this);
    }

    private void initPropty(View view) {
        setContentView(view);
        // Both dimensions fill the screen. A background drawable is set so that the focusable,
        // outside-touchable window can be dismissed by the back key or an outside touch on
        // platforms that need a background for that.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwin_anim_style);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Replaces the shown files with list and opens on selectedMeta, found with indexOf (equals);
     * if it is not in the list, the pager opens on the first file. For a list of 5 with the
     * selection at index 4, the pager moves to 4, the pages tagged 3 and 4 are refreshed, no next
     * page is looked up, and the counter reads 5 of 5.
     */
    public void setDatasGlide(List<File> list, File selectedMeta) {
        datas.clear();
        datas.addAll(list);
        int index = list.indexOf(selectedMeta);
        if (index == -1) {
            index = 0;
        }
        // The pager is told of the new list before the current item is set, then the pages at
        // index-1, index and index+1 are looked up by their position tag and reloaded. Pages that
        // are not yet built return null and are skipped.
        adapterPic.notifyDataSetChanged();
        vpPic.setCurrentItem(index);
        ImageView img = (ImageView) vpPic.findViewWithTag(index);
        ImageView imgPre = (ImageView) vpPic.findViewWithTag(index - 1);
        ImageView imgNext;
        if (index != list.size() - 1)
            imgNext = (ImageView) vpPic.findViewWithTag(index + 1);
        else
            imgNext = null;
        if (img != null)
            adapterPic.refreshViewByTagGlide(img, index);
        if (imgPre != null)
            adapterPic.refreshViewByTagGlide(imgPre, index - 1);
        if (imgNext != null)
            adapterPic.refreshViewByTagGlide(imgNext, index + 1);
        // txtPageNow is written here directly because setCurrentItem does not fire onPageSelected
        // when the pager is already on that index.
        txtPageAll.setText(String.valueOf(list.size()));
        txtPageNow.setText(String.valueOf(index + 1));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Every file action takes the entry of datas at the pager's current index, which is the
        // list the adapter was given.
        switch (view.getId()) {
            case R.id.wocloud_preview_popu_back:
                // Back only dismisses the window; no callback is told.
                this.dismiss();
                break;
            case R.id.wocloud_preview_popu_save:
                if (callback != null)
                    callback.onPreviewDownload(datas.get(vpPic.getCurrentItem()));
                break;
            case R.id.share_preview:
                if (callback != null)
                    callback.onPreviewShare(datas.get(vpPic.getCurrentItem()));
                break;
            case R.id.print_preview:
                if (callback != null)
                    callback.onPreviewPrint(datas.get(vpPic.getCurrentItem()));
                break;
            case R.id.delete_preview:
                if (callback != null)
                    callback.onPreviewDelete(datas.get(vpPic.getCurrentItem()));
                break;
            case R.id.save_title:
                if (saveCallback != null)
                    saveCallback.onPreviewSave(datas.get(vpPic.getCurrentItem()));
            case R.id.preview_check_print:
                // The click flips the current file's checked flag and passes the file to
                // checkCallback, so the callback sees the new state. It then redraws the check
                // image from that flag.
                if (checkCallback != null){
                    if (datas.get(vpPic.getCurrentItem()).ismChecked()){
                        datas.get(vpPic.getCurrentItem()).setmChecked(false);
                    }else{
                        datas.get(vpPic.getCurrentItem()).setmChecked(true);
                    }
                    checkCallback.onPreviewCheck(datas.get(vpPic.getCurrentItem()));
                    refreshCurrentUI();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the selected or unselected check drawable according to the current file's flag.
     */
    private void refreshCurrentUI() {
        if (datas != null){
            File media = datas.get(vpPic.getCurrentItem());
            if (media.ismChecked()){
                checkBoxPrint.setImageDrawable(mContxt.getResources().getDrawable(R.drawable.woprint_preview_chose_s));
            }else{
                checkBoxPrint.setImageDrawable(mContxt.getResources().getDrawable(R.drawable.woprint_preview_chose_n));
            }
        }
    }

    /**
     * Actions for the first constructor's bottom bar; each one receives the file on the current
     * page.
     */
    public interface PreviewCallback {
        void onPreviewDownload(File file);

        void onPreviewShare(File file);

        void onPreviewPrint(File file);

        void onPreviewDelete(File file);
    }

    /**
     * Save action from the title bar in the second constructor's mode.
     */
    public interface PreviewSaveCallback {
        void onPreviewSave(File file);
    }

    /**
     * Called after the current file's checked flag has been toggled in check mode.
     */
    public interface PreviewCheckCallback {
        void onPreviewCheck(File file);
    }
}
