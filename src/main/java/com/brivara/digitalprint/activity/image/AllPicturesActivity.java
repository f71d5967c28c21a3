/*
 * Scans the device's media store on a worker thread for PNG and JPEG images, newest-modified
 * first, and shows them in a grid with a selected-count and a warning panel. onResume clears the
 * list and starts a fresh scan every time. The worker fills allImageList and then posts
 * SCAN_IMAGE_OK to allPicturesHandler, which binds the list to the adapter, refreshes the count
 * and recomputes the warning. The adapter posts REFRESH_COUNT to the same handler whenever a
 * checkbox changes. Selection state lives in ImageSelectionOperation rather than in this activity,
 * so it survives rescans, and the buttons apply its bulk operations and rebind the list they
 * return.
 */
package com.brivara.digitalprint.activity.image;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.ImageListAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.model.ImageSelectionOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllPicturesActivity extends BaseActivity {

    public static final String TAG = AllPicturesActivity.class.getSimpleName();

    /**
     * Filled by the scanning thread and read on the UI thread after SCAN_IMAGE_OK; the selection
     * buttons replace it with the list ImageSelectionOperation returns.
     */
    private List<ImageBean> allImageList = new ArrayList<ImageBean>();

    private GridView gridView = null;
    private ImageListAdapter imageListAdapter = null;

    /**
     * Warning container, shown only while some listed image is selected; when it shows, exactly
     * one of the two views below is visible.
     */
    private RelativeLayout waringMsgrelativeLayout = null;
    private TextView waringTextView = null;
    private RelativeLayout waringRelativeLayout = null;

    private ProgressDialog mProgressDialog = null;
    // 控件
    private Button allBtn = null;
    private Button albumBtn = null;
    private Button selectedAllBtn = null;
    private Button selectedNewBtn = null;
    private Button showSelectedBtn = null;
    private Button disSelectedBtn = null;

    private TextView countTextView = null;
    private Button baiduBtn = null;




    /**
     * Shorter-side and longer-side limits set in onCreate; an image qualifies only when its
     * shorter side reaches limitMin and its longer side reaches limitMax.
     */
    private int limitMin;
    private int limitMax;

    /**
     * Sent once the scan thread has finished filling allImageList; it differs from the adapter's
     * REFRESH_COUNT so both can share one handler.
     */
    private static final int SCAN_IMAGE_OK = 1;

    @SuppressLint("HandlerLeak")
    private Handler allPicturesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_IMAGE_OK:
                    refreshAll(allImageList);

                    Log.e(TAG , "over : " + System.currentTimeMillis());
                    // 关闭进度对话框
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;

                // Posted by the adapter after a checkbox changed the shared selection: the grid is
                // redrawn and the count and warning panel are recomputed from allImageList.
                case ImageListAdapter.REFRESH_COUNT:
                    imageListAdapter.notifyDataSetChanged();

                    // 刷新count
                    refreshCountAndRight();

                    // 刷新提示信息
                    refreshWaringMessage(allImageList);

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_allpictures);
        setTitle("所有图片");

        // The size limits come as the pickers' "minWidth" and "minHeigth" extras: the short side
        // is held to the smaller one, the long side to the larger one. Without them both are 0.
        int minWidth = getIntent().getIntExtra("minWidth", 0);
        int minHeigth = getIntent().getIntExtra("minHeigth", 0);
        // For example minWidth 400 and minHeigth 600 give limitMin 400 and limitMax 600, so the
        // same limits hold for portrait and landscape images.
        limitMin = Math.min(minWidth, minHeigth);
        limitMax = Math.max(minWidth, minHeigth);
        Log.e(TAG , "limit : " + limitMin + " -- " + limitMax);
        // 初始化
        initImageAllPicturesActivity();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including right after onCreate, so the count
        // reflects selections made elsewhere and the grid is rebuilt by a fresh scan; clearing
        // first keeps the new scan from appending duplicates.
        super.onResume();

        //刷新count
        refreshCountAndRight();

        // 清空上一次的集合
        allImageList.clear();

        // 获取图片
        getAllImages();
    }

    /**
     * 初始化控件
     */
    private void initImageAllPicturesActivity() {

        waringMsgrelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityAllPictures_waringMsg);
        waringTextView = (TextView) findViewById(R.id.textView_activityAllPictures_waring);
        waringRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityAllPictures_waring);
        gridView = (GridView) findViewById(R.id.gridView_activityAllPictures);
        // The adapter gets the handler so its checkboxes can report selection changes back to this
        // activity.
        imageListAdapter = new ImageListAdapter(AllPicturesActivity.this, gridView, allPicturesHandler);
        gridView.setAdapter(imageListAdapter);

        // 控件
        allBtn = (Button) findViewById(R.id.button_activityAllPictures_all);
        allBtn.setOnClickListener(clickListener);
        albumBtn = (Button) findViewById(R.id.button_activityAllPictures_album);
        albumBtn.setOnClickListener(clickListener);
        selectedAllBtn = (Button) findViewById(R.id.button_activityAllPictures_selectedAll);
        selectedAllBtn.setOnClickListener(clickListener);
        selectedNewBtn = (Button) findViewById(R.id.button_activityAllPictures_selectedNew);
        selectedNewBtn.setOnClickListener(clickListener);
        showSelectedBtn = (Button) findViewById(R.id.button_activityAllPictures_showSelected);
        showSelectedBtn.setOnClickListener(clickListener);
        disSelectedBtn = (Button) findViewById(R.id.button_activityAllPictures_disSelected);
        disSelectedBtn.setOnClickListener(clickListener);

        countTextView = (TextView) findViewById(R.id.textView_activityAllPictures_count);
    }


    @SuppressLint("InlinedApi")
    private void getAllImages() {
        // 显示进度对话框
        if (null == mProgressDialog || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(AllPicturesActivity.this, null, "正在加载图片...");
        }
        Log.e(TAG , "start : " + System.currentTimeMillis());

        // The media query and file checks run off the UI thread; results reach the views only
        // through allPicturesHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // Matches rows whose MIME type equals either bound argument; the query orders them
                // by modification date, newest first.
                String selection = Media.MIME_TYPE + "=? or "
                        + Media.MIME_TYPE + "=? ";
                String[] selectionArgs = { "image/png", "image/jpeg" };

                ImageBean mImageBean;
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        selection, selectionArgs, Media.DATE_MODIFIED + " DESC");

                int i = 0;
                while (mCursor.moveToNext()) {
                    Log.e(TAG, "i : " + i++);
                    String path = null; // 图片路径
                    String modifyTime = null; // 修改时间
                    path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
                    File file = new File(path);
					// Rows whose file is missing or has zero length are dropped, so the counter i
					// can run ahead of the list size.
					if (!file.exists()) {
						continue;
					} else {
						if (file.length() == 0) {
							continue;
						}
					}

                    // 获取时间（修改）标题
                    modifyTime = mCursor.getString(mCursor.getColumnIndex(Media.DATE_TAKEN));

                    // 获取图片的长宽
                    int imageHeight = mCursor.getInt(mCursor.getColumnIndex(Media.HEIGHT));
                    int imageWidth =  mCursor.getInt(mCursor.getColumnIndex(Media.WIDTH));

                    boolean qualified = checkImageQualified(imageHeight, imageWidth);

                    mImageBean = new ImageBean();
                    mImageBean.setImagePath(path);
                    mImageBean.setLocal(true);
                    mImageBean.setmodifyTime(modifyTime);
                    mImageBean.setThumbnail(null);
                    mImageBean.setImageHeight(imageHeight);
                    mImageBean.setImageWidth(imageWidth);
                    mImageBean.setQualified(qualified);
                    // Selection is looked up in ImageSelectionOperation, so images picked before a
                    // rescan come back checked.
                    mImageBean.setSelected(ImageSelectionOperation.isContains(mImageBean));

                    allImageList.add(mImageBean);

				}
                mCursor.close();
                // Sent only after the loop ends and the cursor is closed, so the handler sees the
                // complete list.
                allPicturesHandler.sendEmptyMessage(SCAN_IMAGE_OK);
            }
        }).start();
    }

    /**
     * Compares sides regardless of orientation. With limits 400 and 600, a 500x800 image has sides
     * 500 and 800 and qualifies, while 300x1000 fails because 300 is below 400. With no intent
     * extras both limits are 0, so every non-negative size qualifies.
     */
    private boolean checkImageQualified(int imageHeight, int imageWidth) {
        boolean qualified = true;

        int imageMin = Math.min(imageWidth, imageHeight);
        int imageMax = Math.max(imageWidth, imageHeight);

        // 判断长宽是否满足要求
        if (imageMin < limitMin || imageMax < limitMax ) {
            qualified = false;
        }
        return qualified;
    }

    /**
     * 刷新（重新绑定数据）
     */
    private void refresh(final List<ImageBean> list) {
        // Posting through runOnUiThread lets this be called from any thread; when called from the
        // handler it runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                imageListAdapter.setImageBeans(list);
                imageListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新(Count)
     */
    private void refreshCountAndRight() {
        // 刷新Count
        int count = ImageSelectionOperation.getCount();
        countTextView.setText(String.valueOf(count));
    }

    /**
     * waringCount turns true once any listed image is in the selection, and waringQualitied stays
     * true only while every image seen so far is qualified, selected or not. The loop stops when a
     * selected image has been found and an unqualified one seen, since neither flag can change
     * after that. With a selection present the text view shows when all images qualify and the
     * other layout shows otherwise; with none selected the whole panel is hidden.
     */
    private void refreshWaringMessage(List<ImageBean> list) {
        boolean waringCount = false;
        boolean waringQualitied = true;
        for (int i = 0; i < list.size(); i++) {
            ImageBean imageBean = list.get(i);
            // 刷新提示信息
            waringCount = waringCount || ImageSelectionOperation.isContains(imageBean);
            waringQualitied = waringQualitied && imageBean.isQualified();
            if (waringCount && !waringQualitied) {
                break;
            }
        }

        if (waringCount) {
            waringMsgrelativeLayout.setVisibility(View.VISIBLE);
            if (waringQualitied) {
                waringTextView.setVisibility(View.VISIBLE);
                waringRelativeLayout.setVisibility(View.GONE);
            } else {
                waringTextView.setVisibility(View.GONE);
                waringRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            waringMsgrelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the given list, then updates the count and the warning for that same list.
     */
    private void refreshAll(final List<ImageBean> list) {
        // 刷新
        refresh(list);

        // 刷新count
        refreshCountAndRight();

        refreshWaringMessage(list);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int clickID = v.getId();
            if (clickID == R.id.button_activityAllPictures_selectedAll) { // 全选当前
                // Each bulk operation returns a list that replaces allImageList, and the grid is
                // then rebound to it.
                allImageList = ImageSelectionOperation.selectedAllImages(allImageList);
                refreshAll(allImageList);
            } else if (clickID == R.id.button_activityAllPictures_selectedNew) { // 选择最新的10张
                // Passes 10 as the number of images; allImageList is in the scan's
                // newest-modified-first order.
                allImageList = ImageSelectionOperation.selectedNewImagesByNum(allImageList, 10);
                refreshAll(allImageList);
            } else if (clickID == R.id.button_activityAllPictures_showSelected) { // 查看已选
                // Binds the grid to the selected images alone while allImageList keeps the full
                // scan; the next onResume rescans and shows everything again.
                List<ImageBean> list = ImageSelectionOperation.getSelectedImages();
                for (int i = 0; i < list.size(); i++) {
                    Log.e(TAG, list.get(i).getImagePath());
                }
                refreshAll(list);
                return;
            } else if (clickID == R.id.button_activityAllPictures_disSelected) { // 清空已选
                allImageList = ImageSelectionOperation.disSelectedAllImages(allImageList);
                refreshAll(allImageList);
            } else if (clickID == R.id.button_activityAllPictures_all) { // 全部
            } else if (clickID == R.id.button_activityAllPictures_album) { // 圖集
                //Intent的手法切換到 下一頁
                Intent album = new Intent(AllPicturesActivity.this,
                        AlbumListActivity.class);

                //開始查看下一頁
                startActivity(album);
            }
        }
    };

}
