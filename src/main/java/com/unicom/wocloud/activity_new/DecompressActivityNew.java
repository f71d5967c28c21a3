/*
 * Lists the entries of an archive held on the server one folder level at a time, and lets the user
 * queue single entries for download. onCreate reads the archive id, display name and optional
 * group and share ids from the intent, then loads the root listing. requestDecompressInfo either
 * replays a cached listing from map or fetches one through FileApi, turning folders and then files
 * into MediaMeta rows in the single list that backs the adapter. Tapping a folder descends into
 * it, and the back control climbs one level by trimming curPath. Tapping any other entry asks for
 * confirmation before a zip download task goes to the transfer service.
 */
package com.unicom.wocloud.activity_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.GetZipFileInfoResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.adapter.CommonAdapter;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.obj.backup.ViewHolder;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecompressActivityNew extends WoCloudStausLabelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mDecompressList;
    private LinearLayout mBackLinear;
    private TextView mTitleText;
    /**
     * Id of the archive being browsed; every listing request and every download task reuses it
     * unchanged.
     */
    private String currentMetaID = null;
    private WoCloudProgressBarDialog progressDialog;
    /**
     * Path inside the archive whose listing is on screen, starting at the root separator; the back
     * control works out the parent folder from it alone.
     */
    private String curPath = File.separator;
    /**
     * Optional ids sent with every listing request; download tasks carry them joined only when
     * both are non-empty.
     */
    private String mGroupId, mShareFileId;
    private String fileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decompress_activity);
        mContext = this;
        Intent intent = getIntent();
        // Without an intent there is no archive id to list, so the screen closes right away.
        if (intent == null) {
            VdsAgent.showToast(Toast.makeText(this, "Intent is NULL", Toast.LENGTH_SHORT));
            finish();
        } else {
            currentMetaID = intent.getStringExtra("metaId");
            fileName = intent.getStringExtra("fileName");
            mGroupId = intent.getStringExtra("groupid");
            mShareFileId = intent.getStringExtra("shareFileId");
            // initView must run before the first request, because requestDecompressInfo uses the
            // progress dialog and the adapter that initView creates.
            initView();
            requestDecompressInfo(currentMetaID, curPath);
        }
    }

    private void initView() {
        progressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "正在加载请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        mBackLinear = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
        mTitleText = (TextView) findViewById(R.id.head_title_text);
        mBackLinear.setOnClickListener(this);
        mTitleText.setText(fileName);

        mDecompressList = (ListView) findViewById(R.id.list_view_decompress);
        mDecompressList.setOnItemClickListener(this);
        // The adapter wraps the same list object that requestDecompressInfo clears and refills in
        // place, so that field must not be reassigned.
        adapter = new TheListAdapter(DecompressActivityNew.this, list, R.layout.decompress_list_item_new);
        mDecompressList.setAdapter(adapter);
    }

    List<MediaMeta> list = new ArrayList<>(0);
    // Listings already fetched, keyed by their path inside the archive
    Map<String, List<MediaMeta>> map = new HashMap<>();
    TheListAdapter adapter;

    /**
     * Shows the listing for path inside the archive, from the cache when it is there and from the
     * server otherwise; the server result is cached under the same path.
     */
    private void requestDecompressInfo(final String metaItemID, String path) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // curPath is updated before the load finishes and even if it fails, so a later back press
        // works from the requested path rather than the one still shown.
        curPath = path;
        // A cache hit needs no network, so the dialog just shown is dismissed at once and the
        // stored rows are copied into the adapter's list.
        if (map.containsKey(path)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            list.clear();
            list.addAll(map.get(path));
            adapter.notifyDataSetChanged();
        } else {
            FileApi.getInstance().getZipFileInfo(metaItemID, path, mShareFileId, mGroupId,
                    new FileApi.GetZipFileInfoCallback() {
                        @Override
                        public void onSuccess(GetZipFileInfoResult result) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Folders are added before files, so every folder appears above every
                            // file in the list.
                            List<MediaMeta> medias = new ArrayList<>(0);
                            List<GetZipFileInfoResult.ZipFolder> zfolders = result.getFolders();
                            for (int index = 0; index < zfolders.size(); index++) {
                                GetZipFileInfoResult.ZipFolder zf = zfolders.get(index);
                                MediaMeta meta = new MediaMeta();
                                meta.setMediatype("folder");
                                meta.setPath(zf.getPath());
                                meta.setName(zf.getName());
                                medias.add(meta);
                            }
                            List<GetZipFileInfoResult.ZipFile> zfiles = result.getFiles();
                            for (int index = 0; index < zfiles.size(); index++) {
                                GetZipFileInfoResult.ZipFile zf = zfiles.get(index);
                                MediaMeta meta = new MediaMeta();
                                meta.setMediatype("file");
                                meta.setPath(zf.getPath());
                                meta.setName(zf.getName());
                                meta.setSize(zf.getSize());
                                medias.add(meta);
                            }
                            list.clear();
                            list.addAll(medias);
                            // The cache keeps the medias object itself, while list only receives
                            // its elements, so a later list.clear leaves the cached listing
                            // intact.
                            map.put(path, medias);
                            adapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onError(int errCode, String errMessage) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Only a 400 response is read as a JSON body; any other code shows a
                            // generic toast and leaves the screen open on the previous listing.
                            switch (errCode) {
                                case 400:
                                    try {
                                        JSONObject obj = new JSONObject(errMessage);
                                        String errstr = obj.getString("err_message");
                                        String err_code = obj.getString("err_code");
                                        switch (err_code) {
                                            // For this code every dialog button and an outside
                                            // touch all close the screen, and outside touches are
                                            // disabled for the dialog as well.
                                            case "MED-0061":
                                                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(DecompressActivityNew.this, R.style.dialog, "解压文件大小超过限制", false, new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                                                    @Override
                                                    public void onOkClickLintener() {
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onCancelClickLintener() {
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onOtherClickLintener() {
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onTouchOutsideLintener() {
                                                        finish();
                                                    }
                                                });
                                                dialog.setCanceledOnTouch(false);
                                                dialog.show();
                                                break;
                                            // Any other 400 error shows the server's err_message
                                            // and closes the screen.
                                            default:
                                                WoCloudUtils.displayToast(errstr);
                                                finish();
                                                break;
                                        }

                                    } catch (JSONException e) {
                                        // A body that is not valid JSON, or lacks either key, is
                                        // only logged, with no message to the user, and the screen
                                        // stays on the previous listing.
                                        Log.v("tempa", "error = " + e.getMessage());
                                        e.printStackTrace();

                                    }
                                    break;
                                default:
                                    VdsAgent.showToast(Toast.makeText(mContext,
                                            "在线获取信息失败", Toast.LENGTH_SHORT));
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.activity_cancel_imageview:
                // At the archive root leave the screen, otherwise go up one folder
                if (curPath.equals(File.separator)) {
                    finish();
                } else {
                    // Drops the last separator and everything after it, for example "/a/b" gives
                    // "/a", and "/a" gives "", which is then reset to the root separator.
                    int last = curPath.lastIndexOf(File.separator);
                    curPath = curPath.substring(0, last);
                    if (curPath.equals("")) {
                        curPath = File.separator;
                    }
                    LogUtil.d("xxc", "curPath=>" + curPath);
                    requestDecompressInfo(currentMetaID, curPath);
                }
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, v, position, id);
        MediaMeta meta = (MediaMeta) adapterView.getItemAtPosition(position);
        String mediaType = meta.getMediatype();
        // An entry with a null media type is treated as a file and offered for download.
        if (mediaType != null && mediaType.equals("folder")) {
            String metaPath = meta.getPath();
            String name = meta.getName();
            String path;
            // When the folder's stored path is exactly the root separator, the child path is built
            // by appending its name, so root plus "docs" gives "/docs"; otherwise the stored path
            // is used as the folder's own full path.
            if (File.separator.equals(metaPath)) {
                path = metaPath + name;
            } else {
                path = metaPath;
            }
            requestDecompressInfo(currentMetaID, path);
        } else {
            downloadDecompress(meta);
        }
    }

    private class TheListAdapter extends CommonAdapter<MediaMeta> {

        TheListAdapter(Context context, List<MediaMeta> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, MediaMeta item) {
            // Null rows are skipped, so the view keeps whatever it showed before.
            if (item == null) {
                return;
            }

            ImageView imageView = helper.getView(R.id.img_head);
            TextView textView = helper.getView(R.id.content_name);

            textView.setText(item.getName());
            if (null != item.getMediatype()) {
                if (item.getMediatype().equals("folder")) {
                    // Folder icons depend on the Ftype value: "D" and "S" each have their own
                    // icon, and any other value or null gets the plain folder icon.
                    if(item.getFtype() !=null && item.getFtype().equals("D")){
                        Glide.with(mContext).load(R.drawable.dir_from_icon).into(imageView);
                    }else if(item.getFtype() !=null && item.getFtype().equals("S")){
                        Glide.with(mContext).load(R.drawable.dir_sys_icon).into(imageView);
                    } else {
                        Glide.with(mContext).load(R.drawable.dir_icon).into(imageView);
                    }

                } else {
                    // Non-folder entries get an icon chosen from the media type derived from the
                    // file name.
                    String mediaType = WoCloudUtils.getMediaType(item.getName());
                    WoCloudUtils.showImageItem(imageView, mediaType, mContext);
                }

            } else {
                String mediaType = WoCloudUtils.getMediaType(item.getName());
                WoCloudUtils.showImageItem(imageView, mediaType, mContext);
            }
        }
    }

    /**
     * Every non-folder tap ends here and is passed straight to download.
     */
    private void downloadDecompress(final MediaMeta item) {
        download(item);
    }

    /**
     * Shows a confirmation dialog; a download task is created only when the OK button is chosen.
     */
    public void download(final MediaMeta item) {
        WoCloudDefaultDialog.OnClickDefaultLinstener onClickDefaultLinstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                // A single-element task list is built, in which the file id is the archive id and
                // the path is the entry's path inside the archive; the created time is the current
                // epoch milliseconds stored as a string.
                List<TransTask> ts = new ArrayList<>(0);
                TransTask temptask = new TransTask();
                temptask.setFileid(currentMetaID);
                temptask.setName(item.getName());
                temptask.setTotlesize(item.getSize());
                temptask.setCreateTime(System.currentTimeMillis() + "");
                temptask.setStatus("N");
                temptask.setAction("ZD");
                // The group field gets "groupId_shareFileId" only when both ids are non-empty;
                // otherwise it is left unset.
                if (!TextUtils.isEmpty(mGroupId) && !TextUtils.isEmpty(mShareFileId))
                    temptask.setGroupid(mGroupId + "_" + mShareFileId);
                temptask.setFinishedSize("0");
                temptask.setPath(item.getPath());

                temptask.setTypestr(WoCloudUtils.getMediaType(item.getName()));
                ts.add(temptask);
                // The task list goes to the transfer service helper, and a toast confirms it
                // joined the download list.
                UDTaskWorkServiceHelper.getInstance().addNewZipDownloadTask(ts);

                VdsAgent.showToast(Toast.makeText(DecompressActivityNew.this,
                        "已加入下载列表中", Toast.LENGTH_SHORT));

            }

            // Cancel, the other button and an outside touch create no task.
            @Override
            public void onCancelClickLintener() {
            }

            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }
        };
        // The true flag here differs from the size-limit dialog in onError, which passes false.
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(DecompressActivityNew.this, R.style.dialog, "是否下载文件?", true, onClickDefaultLinstener);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is started here and ended in onPause, so the two calls stay paired
        // over the activity's visible lifetime.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
