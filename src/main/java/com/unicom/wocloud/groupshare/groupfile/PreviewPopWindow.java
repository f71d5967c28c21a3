/*
 * Shows group image files in a full-screen popup that the user pages through, with a current/total
 * counter and a save button. The caller fills the popup through setDatasGlide with a list and a
 * start index. The inner pager adapter then builds each page from the shared datas list. A page
 * shows the local copy under the backup save path when it exists and its size matches, and a
 * square server thumbnail otherwise. Save passes the GroupFile of the visible page to the
 * callback, and back dismisses the popup.
 */
package com.unicom.wocloud.groupshare.groupfile;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.database.daos.GroupFile;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PreviewPopWindow extends PopupWindow implements View.OnClickListener {
    private final Context mContxt;
    private TextView txtPageNow, txtPageAll;
    private ViewPager vpPic;

    private List<GroupFile> datas = new ArrayList<>();
    private WoCloudPreviewPagerAdapter adapter;
    private GroupPreviewSaveCallback saveCallback;
    /**
     * Used for both sides of the requested thumbnail, so 300 gives "thumbnail=300x300".
     */
    private int mImageWidth;

    public PreviewPopWindow(Context context, GroupPreviewSaveCallback callback, ViewGroup parent, int imageWidth) {
        super(context);
        mContxt = context;
        mImageWidth = imageWidth;
        saveCallback = callback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.wocloud_preview_popu_screen, parent, false);
        //全屏布局
        if (Build.VERSION.SDK_INT >= 16) {
            int type = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            contentView.setSystemUiVisibility(type);
        }
        // The bottom bar of the shared preview layout is hidden here. Only the save title and the
        // back control stay active.
        contentView.findViewById(R.id.wocloud_preview_popu_bottom_linear).setVisibility(View.GONE);
        initCommonView(contentView);
        contentView.findViewById(R.id.save_title).setOnClickListener(this);
        contentView.findViewById(R.id.save_title).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.wocloud_preview_popu_back).setOnClickListener(this);
        //设置Popupwindow属性
        initPropty(contentView);
    }

    /**
     * 初始化通用view生成
     */
    private void initCommonView(View contentView) {
        txtPageNow = (TextView) contentView.findViewById(R.id.now_page);
        txtPageAll = (TextView) contentView.findViewById(R.id.all_page);
        vpPic = (ViewPager) contentView.findViewById(R.id.wocloud_preview_popu_pager);
        adapter = new WoCloudPreviewPagerAdapter();
        vpPic.setAdapter(adapter);
        vpPic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0 and the counter starts at 1, so position 2 shows "3".
                txtPageNow.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public interface GroupPreviewSaveCallback {
        void onPreviewSave(GroupFile resourceBean);
    }

    /**
     * 初始化PopupWindow基本属性
     */
    private void initPropty(View content) {
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwin_anim_style);
        // Under classic PopupWindow behaviour, a non-null background is what makes the
        // outside-touch and back-key dismissal set just below take effect.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.wocloud_preview_popu_back:
                dismiss();
                break;
            case R.id.save_title:
                // Pager positions index datas directly. This works only after setDatasGlide has
                // filled the list with at least one entry.
                saveCallback.onPreviewSave(datas.get(vpPic.getCurrentItem()));
                break;
            default:
                break;
        }
    }

    /**
     * 为ViewPage设置图片
     */
    void setDatasGlide(List<GroupFile> imgList, int position) {
        this.datas.clear();
        this.datas.addAll(imgList);
        adapter.notifyDataSetChanged();
        vpPic.setCurrentItem(position);
        // At position 0 the lookup for -1 finds no tagged page and returns null, so no reload is
        // attempted.
        ImageView imgNow = findPageImage(position),
                imgPre = findPageImage(position - 1),
                imgNext = null;
        // The next page is looked up only when the current page is not the last one. For a list of
        // 5 at position 4, there is no page 5 to look up.
        if (position != imgList.size() - 1) {
            imgNext = findPageImage(position + 1);
        }
        if (imgNow != null) {
            adapter.refreshViewByTagGlide(imgNow, position);
        }
        if (imgPre != null) {
            adapter.refreshViewByTagGlide(imgPre, position - 1);
        }
        if (imgNext != null) {
            adapter.refreshViewByTagGlide(imgNext, position + 1);
        }
        txtPageAll.setText(String.valueOf(imgList.size()));
        txtPageNow.setText(String.valueOf(position + 1));
    }

    private ImageView findPageImage(int position) {
        // The lookup matches the boxed Integer tag that instantiateItem sets on every page.
        View page = vpPic.findViewWithTag(position);
        return page == null ? null : (ImageView) page.findViewById(R.id.wocloud_preview_popu_img);
    }

    /**
     * ViewPage适配器
     */
    private class WoCloudPreviewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder hol = new Holder();
            GroupFile mediaFileItem = datas.get(position);
            File ff = new File(Constants.BACKUP_FILESAVE_PATH + File.separator + mediaFileItem.getName());
            // The local copy is used only when its byte length, written as a decimal string,
            // equals the stored size. For example, size "20480" matches a file of 20480 bytes. Any
            // other case falls through to the network thumbnail and shows the spinner.
            if (ff.exists() && mediaFileItem.getSize().equals("" + ff.length()) ) {
                Glide.with(mContxt).load(ff).into(hol.img);
                hol.pb.setVisibility(View.GONE);
            } else {
                hol.pb.setVisibility(View.VISIBLE);
                // Both callbacks only hide the spinner. Returning false leaves the normal handling
                // to Glide, so the image or error placeholder is still set on the target.
                Glide.with(mContxt).load(getBitmapUrl(position)).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        hol.pb.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        hol.pb.setVisibility(View.GONE);
                        return false;
                    }
                }).fitCenter().crossFade().into(hol.img);
            }
            // The tag lets setDatasGlide find this page again by its position.
            hol.view.setTag(position);
            container.addView(hol.view);
            return hol.view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Always loads the server thumbnail, even when a matching local file exists.
         */
        void refreshViewByTagGlide(ImageView img, int tag) {
            Glide.with(mContxt).load(getBitmapUrl(tag)).into(img);
        }

        private String getBitmapUrl(int position) {
            GroupFile file = datas.get(position);
            // The URL is built from the file id, the square size and the owner id. A width of 300
            // gives ".../files/<id>/thumbnails?thumbnail=300x300&userid=<owner>".
            return RequestURL.SERVERIP + "/v4/download/files/" + file.getFileid() + "/thumbnails?thumbnail=" + mImageWidth + "x" + mImageWidth + "&userid=" + file.getOwnerid();
        }

        /**
         * Each Holder inflates a new page. Its fields are set up in declaration order, so the view
         * exists before img and pb are looked up in it.
         */
        private class Holder {
            private View view = View.inflate(mContxt, R.layout.wocloud_preview_popu_item, null);
            private PhotoView img = (PhotoView) view.findViewById(R.id.wocloud_preview_popu_img);
            private ProgressBar pb = (ProgressBar) view.findViewById(R.id.preview_pb);
        }
    }
}
