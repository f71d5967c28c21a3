/*
 * Lets the user pick an image from one folder on external storage and sends its path to
 * WoCloudTwoDimensionalActivity. The folder path arrives as the "picPath" extra. Each onResume
 * requests read-storage permission with request code 3, and a granted result loads the folder only
 * while the photo list is still empty. Loading queries MediaStore on a background thread and keeps
 * non-empty images whose parent directory matches the folder. Then, on the UI thread, it swaps
 * them into photos, the list the adapter was built with, dismisses the progress dialog and
 * refreshes the grid.
 */
package com.unicom.wocloud.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.adapter.QRPhotoAdapter;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.local.AlbumPhoto;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QRcodeAlbumActivity extends WoCloudStausLabelBaseActivity {
    private GridView gvPhoto;
    private QRPhotoAdapter adapterPhoto;
    /**
     * Passed to QRPhotoAdapter in initView; it is only changed on the UI thread, right before
     * notifyDataSetChanged.
     */
    private List<AlbumPhoto> photos = new ArrayList<>();
    /**
     * Folder to show, from the "picPath" extra; it is compared case-insensitively against each
     * image's parent directory.
     */
    private String pictureParentPath;
    private WoCloudProgressBarDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrphoto);
        // initData must run before initView because the adapter is built with pictureParentPath.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, including the first, which is what starts the initial load; it is
        // skipped while the inherited dialog is showing.
        if (dialog == null || !dialog.isShowing()) {
            requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        pictureParentPath = getIntent().getStringExtra("picPath");
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "加载中...");
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.head_title_text);
        tv.setText("选择二维码图片");
        gvPhoto = (GridView) findViewById(R.id.gridview);
        adapterPhoto = new QRPhotoAdapter(this, pictureParentPath, photos);
        gvPhoto.setAdapter(adapterPhoto);
    }

    private void initListener() {
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                QRcodeAlbumActivity.this.finish();
            }
        });
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                backToQR(position);
            }
        });
    }

    private void backToQR(int position) {
        Intent intent = new Intent(this, WoCloudTwoDimensionalActivity.class);
        // CLEAR_TOP brings back an existing WoCloudTwoDimensionalActivity from the back stack and
        // finishes the activities above it, including this picker.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("qr_photo_path", adapterPhoto.getPhotoPath(position));
        startActivity(intent);
    }

    private void getData() {
        // Loads only once; later permission grants on resume find photos already filled and skip
        // the query.
        if (photos.size() <= 0) {
            getAlbumPhotoInfo(pictureParentPath);
        }

    }

    /**
     * Runs on the UI thread after photos has been refilled: it hides the loading dialog and tells
     * the adapter that its list changed.
     */
    private Runnable loadDataRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            adapterPhoto.notifyDataSetChanged();
        }
    };

    private void getAlbumPhotoInfo(final String folderPath) {
        // Without mounted external storage, only a toast is shown and the list stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            WoCloudUtils.displayToast("获取SD卡目录失败");
        } else {
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The photos are collected into a local list on a background thread; the shared
                    // list is replaced and the adapter told only afterwards, on the UI thread.
                    final List<AlbumPhoto> result = new ArrayList<>();
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();

                    Cursor mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null,
                            null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            File parentFile = new File(path);
                            File pFile = parentFile.getParentFile();
                            // Paths with no parent directory, such as a bare file name, are
                            // skipped.
                            if (pFile == null) {
                                continue;
                            } else {
                                String dirPath = pFile.getAbsolutePath();
                                // Only images directly inside folderPath (matched
                                // case-insensitively) with a non-zero size are kept; File.length
                                // returns 0 for a file that is missing or empty.
                                if (dirPath.equalsIgnoreCase(folderPath) && parentFile.length() != 0) {
                                    AlbumPhoto photo = new AlbumPhoto();
                                    String _id = mCursor.getString(mCursor.getColumnIndex((MediaStore.Images.Media._ID)));
                                    photo.set_id(_id);
                                    photo.set_name(parentFile.getName());
                                    photo.setSize(String.valueOf(parentFile.length()));
                                    result.add(photo);
                                }
                            }
                        }
                        mCursor.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photos.clear();
                                photos.addAll(result);
                                loadDataRunnable.run();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode) {
            // Code 3 is the read-storage request made in onResume; a denial shows the base class's
            // prompt for that permission.
            case 3:
                if (isSuccess) {
                   getData();
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
                }
                break;
        }
    }
}
