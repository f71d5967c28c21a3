/*
 * Shows group-shared files in a full-screen swipeable popup and keeps a "current / total" page
 * counter in step with the pager. Tapping the save title queues a download of the file on the
 * current page. The constructor inflates the layout and wires the views through initCommonView. It
 * then sets the popup properties in initPropty. Callers pass in the list and the selected item
 * through setDatas, which refills in place the datas list that was handed to the adapter. Saving
 * builds one TransTask from the current page's bean and hands it to UDTaskWorkServiceHelper.
 */
package com.unicom.wocloud.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.adapter.GroupPreviewPagerAdapter;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupPreviewPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * txtPageNow shows the 1-based position of the visible page, and txtPageAll shows the size of
     * the list.
     */
    private TextView txtPageNow, txtPageAll;
    /**
     * This one list instance lasts for the life of the window, because the adapter receives this
     * object at construction; setDatas clears and refills it rather than assigning a new list.
     */
    private List<GroupShareBean> datas = new ArrayList<GroupShareBean>();
    private GroupPreviewPagerAdapter adapter;
    private ViewPager vpPic;
    private GroupPreviewSaveCallback saveCallback;

    public GroupPreviewPopWindow(Activity context, GroupPreviewSaveCallback callback) {
        super(context);
        saveCallback = callback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wocloud_preview_popu_screen, null);
        // The content lays out behind the system bars, so the preview fills the whole screen.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The bottom bar is hidden, which leaves save and back as the only actions.
        view.findViewById(R.id.wocloud_preview_popu_bottom_linear).setVisibility(View.GONE);
        // This must run before setDatas is ever called, because it creates the adapter and vpPic
        // that setDatas uses.
        initCommonView(view, context);
        view.findViewById(R.id.save_title).setOnClickListener(this);
        view.findViewById(R.id.save_title).setVisibility(View.VISIBLE);
        view.findViewById(R.id.wocloud_preview_popu_back).setOnClickListener(this);
        initPropty(view);
    }

    private void initCommonView(View view, final Activity context) {
        txtPageNow = (TextView) view.findViewById(R.id.now_page);
        txtPageAll = (TextView) view.findViewById(R.id.all_page);
        vpPic = (ViewPager) view.findViewById(R.id.wocloud_preview_popu_pager);
        adapter = new GroupPreviewPagerAdapter(context, datas);
        vpPic.setAdapter(adapter);
        vpPic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pager positions start at 0 while the counter starts at 1, so selecting position
                // 2 shows "3".
                txtPageNow.setText(String.valueOf(i + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initPropty(View view) {
        setContentView(view);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwin_anim_style);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older Android versions, so an empty BitmapDrawable is set.
        setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.wocloud_preview_popu_back:
                dismiss();
                break;
            case R.id.save_title:
                // The page's bean is read at the pager's current position, so this expects
                // setDatas to have filled datas first.
                GroupShareBean obj = datas.get(vpPic.getCurrentItem());
                List<TransTask> taskList = new ArrayList<TransTask>(0);
                TransTask tempObj = new TransTask();
                tempObj.setFileid(obj.getGroupShare().getFileid());
                tempObj.setName(obj.getGroupShare().getName());
                tempObj.setTotlesize(obj.getGroupShare().getSize());
                // The creation time is stored as a string of milliseconds since the epoch.
                tempObj.setCreateTime(System.currentTimeMillis() + "");
                tempObj.setStatus("N");
                tempObj.setAction("GD");
                // The owner id of the share is stored as the task's group id.
                tempObj.setGroupid(obj.getOwnerid());
                tempObj.setFinishedSize("0");
                // A thumbnail=80x80 parameter is appended with "&", so the share URL is expected
                // to already carry a query string.
                tempObj.setPath(obj.getUrl() + "&thumbnail=80x80");
                tempObj.setTypestr(WoCloudUtils.getMediaType(obj.getGroupShare().getName()));
                taskList.add(tempObj);
                // The single task is handed over as a one-element list.
                UDTaskWorkServiceHelper.getInstance().addNewGroupDownloadTask(taskList);
                break;
        }
    }

    /**
     * The selected index is the first entry whose share file id equals selObj's id; if the third
     * entry matches, curIdx is 2 and the counter reads "3". selObj and each entry's file id must
     * be non-null.
     */
    public void setDatas(List<GroupShareBean> resutl,MediaMeta selObj) {
        datas.clear();
        datas.addAll(resutl);
        int curIdx=-1;
        for(int i=0;i<datas.size();i++){
            if(datas.get(i).getGroupShare().getFileid()
                    .equals(selObj.getId())){
                curIdx=i;
                break;
            }
        }
        // If no entry matches, the window opens at the first item.
        if(curIdx==-1)
            curIdx=0;
        // The pager is told of the new list before the current item is set.
        adapter.notifyDataSetChanged();
        // ViewPager compares the adapter's count with the last count it was told, and it throws
        // during layout if the list changed without notifyDataSetChanged.
        vpPic.setCurrentItem(curIdx);
        // findViewWithTag matches with equals, so the boxed index finds only a page tagged with
        // that Integer. Pages the pager does not hold, such as index -1 when curIdx is 0, come
        // back null and are skipped.
        NetworkImageView curChild = (NetworkImageView) vpPic.findViewWithTag(curIdx);
        NetworkImageView preChild = (NetworkImageView) vpPic.findViewWithTag(curIdx - 1);
        NetworkImageView nextChild = (NetworkImageView) vpPic.findViewWithTag(curIdx + 1);
        if(curChild!=null)
            adapter.refreshViewByTag(curChild, curIdx);
        if (preChild != null)
            adapter.refreshViewByTag(preChild, curIdx-1);
        if (nextChild != null)
            adapter.refreshViewByTag(nextChild, curIdx+1);
        // The total is set from the refilled list.
        txtPageAll.setText(String.valueOf(datas.size()));
        txtPageNow.setText(String.valueOf(curIdx+1));
    }

    /**
     * The constructor accepts a callback of this type, which receives the bean of the file being
     * saved.
     */
    public interface GroupPreviewSaveCallback {
        void onPreviewSave(GroupShareBean obj);
    }
}
