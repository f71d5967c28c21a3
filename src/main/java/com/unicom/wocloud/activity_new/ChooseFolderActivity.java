/*
 * Lets the user browse a folder tree, either the regular cloud space or the privacy space, and
 * returns the folder they settle on as the activity result. onCreate reads the intent extras,
 * builds the list and repository, and loads the starting folder. Every load reports to
 * MyLoadCallback, which replaces the adapter data and the title. Tapping a row pushes the current
 * position onto two parallel stacks and loads the child. The back button pops those stacks, the
 * confirm button returns currentFolderId and mFolderName, and new folders are created inside
 * currentFolderId.
 */
package com.unicom.wocloud.activity_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.dialog.WoCloudIconDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.mybackup.MyBackupRecyclerViewAdapter;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.mybackup.data.source.MyBackupDataSourceContract;
import com.unicom.wocloud.mybackup.data.source.MyBackupRepository;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述:目录选择
 * </p>
 */
public class ChooseFolderActivity extends WoCloudStausLabelBaseActivity {

    /**
     * Values of the "fromType" intent extra; they only pick the prompt prefix in mTips and do not
     * change how folders are loaded or returned.
     */
    public static final int TYPE_MOVE = 1;
    public static final int TYPE_UPLOAD = 2;
    public static final int TYPE_DUMP = 3;
    public static final int TYPE_NORMAL = 4;


    /**
     * In privacy mode every load goes through loadPrivacy with the stored privacy token instead of
     * loadContentInOnePlace.
     */
    private boolean mIsPrivacy = false;
    private String mPrivacyFolderId = "";
    private int mFromType = TYPE_NORMAL;
    private String mFolderName = "沃家云盘";
    private String mTips;
    private MyBackupRecyclerViewAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    private MyItemOnClickListener mMyItemOnClickListener;
    private MyBackupRepository mRepository;
    private MyLoadCallback mCallback;
    private WoCloudProgressBarDialog progressDialog;

    /**
     * Parallel stacks pushed together in onItemClick and popped together by the back button, so
     * they always hold the same number of entries: a folder id and the name to show when returning
     * to it.
     */
    private Stack<String> mBackTrace = new Stack<>();
    private Stack<String> mBackTraceName = new Stack<>();
    /**
     * Starting folder id passed to loadContentInOnePlace outside privacy mode; privacy mode
     * replaces it with the intent's privacyFolderId. It always names the folder whose contents are
     * being shown, so confirm returns it.
     */
    private String currentFolderId = "-1";
    /**
     * The last loaded and filtered folder list. It is null until the first callback arrives, and
     * onItemClick positions index into it.
     */
    private ItemDataSet mItemDataSet;
    //头顶布局
    private TextView titleView;                //titleView 显示目录
    private Button confrimBtn;                //确认按钮
    private LinearLayout mClose;                //关闭按钮
    private LinearLayout mCancel;            //返回按钮
    private Button mBtnNewFolder;
    private LinearLayout mIsNullLin;            //空白文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_folder);
        //获取传递过来的Intent信息
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or a missing extra leaves the defaults: a normal, non-privacy
            // picker starting at "-1".
            mFromType = intent.getIntExtra("fromType", TYPE_NORMAL);
            mIsPrivacy = intent.getBooleanExtra("isPrivacy", false);
            if (mIsPrivacy) {
                // getStringExtra returns null when the extra is absent, and that null then becomes
                // the starting folder id.
                mPrivacyFolderId = intent.getStringExtra("privacyFolderId");
                currentFolderId = mPrivacyFolderId;
                mFolderName = "隐私空间";
            }
        }

        // The switch has no default, so an unknown fromType leaves mTips null and the title is
        // shown with the text "null" in front of the folder name.
        switch (mFromType) {
            case TYPE_MOVE:
                mTips = "选择移动位置:";
                break;
            case TYPE_UPLOAD:
                mTips = "选择上传位置:";
                break;
            case TYPE_DUMP:
                mTips = "选择转存位置:";
                break;
            case TYPE_NORMAL:
                mTips = "选择文件夹:";
                break;
        }

        mMyItemOnClickListener = new MyItemOnClickListener();

        // The adapter starts with an empty ItemDataSet, so the list stays blank until the first
        // load callback replaces its data.
        mRecyclerAdapter = new MyBackupRecyclerViewAdapter(3, this, new ItemDataSet(), mMyItemOnClickListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "正在加载请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);

        initTitle();

        // The repository is built once and shared by all loads and by folder creation; mCallback
        // is the single receiver for every load result.
        mRepository = MyBackupRepository.getInstance(MyBackupRemoteDataSource.getInstance(), MyBackupLocalDataSource.getInstance(this));
        mCallback = new MyLoadCallback();
        if (mIsPrivacy) {
            loadPrivacy();
        } else {
            mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
        }
    }

    private void initTitle() {

        titleView = (TextView) findViewById(R.id.head_middle);
        titleView.setText(mTips + mFolderName);

        mBtnNewFolder = (Button) findViewById(R.id.new_folder);
        mBtnNewFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建文件夹
                WoCloudIconDialog d = new WoCloudIconDialog(ChooseFolderActivity.this, R.style.wocloud_dialog, "", "create", "新建文件夹", "请输入文件夹名称", new WoCloudIconDialog.onClickIconLinstener() {
                    @Override
                    public void okBtnClick(String ok_data) {
                        // The keyboard is hidden on every dialog exit path, including the confirm
                        // path before the name is validated and the folder created.
                        closeSoftKeyboard();
                        newFolder(ok_data);
                    }

                    @Override
                    public void cancelBtnClick() {
                        closeSoftKeyboard();
                    }

                    @Override
                    public void onTouchOutsideLintener() {
                        closeSoftKeyboard();
                    }
                });
                d.show();
            }
        });

        mIsNullLin = (LinearLayout) findViewById(R.id.null_file);
        mIsNullLin.setVisibility(View.GONE);

        mCancel = (LinearLayout) findViewById(R.id.activity_cancel_lin);
        mClose = (LinearLayout) findViewById(R.id.activity_close_lin);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing cancels at any depth, without walking back through the stacks.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stacks are empty the user is at the starting folder, so back cancels.
                // Trace: at "-1", tapping A (parent p0) pushes p0 and the root name; tapping B
                // (parent A) pushes A's id and "A". Back then loads A, a second back loads p0, and
                // a third back finishes.
                if (mBackTrace.size() == 0 && mBackTraceName.size() == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // State changes before the load completes; the title only follows once the
                    // callback runs.
                    currentFolderId = mBackTrace.pop();
                    mFolderName = mBackTraceName.pop();
                    if (mIsPrivacy) {
                        loadPrivacy();
                    } else {
                        mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
                    }
                }
            }
        });

        confrimBtn = (Button) findViewById(R.id.confirm_btn);
        confrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the folder currently shown, not a tapped row, because tapping a
                // row navigates into it.
                Log.v("tempa", "folderId = " + currentFolderId + " , folderName = " + mFolderName);
                Intent intent = new Intent();
                intent.putExtra("folderId", currentFolderId);
                intent.putExtra("folderName", mFolderName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    private class MyLoadCallback implements MyBackupDataSourceContract.LoadCallback {

        @Override
        public void onLoaded(ItemDataSet dataset) {
            // Both branches only keep folders; the second list of the new ItemDataSet is empty, so
            // files never appear in the picker.
            if (mIsPrivacy) {
                handlePrivacy(dataset);
            } else {
                handleNormal(dataset);
            }
        }

        private void handlePrivacy(ItemDataSet dataset) {
            List<Folder> folderList = dataset.getmFolders();
            if (folderList.size() == 0) {    //隐藏 mRecyclerView 显示 mIsNullLin
                mRecyclerView.setVisibility(View.GONE);
                mIsNullLin.setVisibility(View.VISIBLE);
            } else {                        //显示 mRecyclerView 隐藏 mIsNullLin
                mRecyclerView.setVisibility(View.VISIBLE);
                mIsNullLin.setVisibility(View.GONE);
            }
            mItemDataSet = new ItemDataSet(folderList, new ArrayList(0));
            mRecyclerAdapter.replaceData(mItemDataSet);
            titleView.setText(mTips + mFolderName);
        }

        private void handleNormal(ItemDataSet dataset) {
            List<Folder> folderList = dataset.getmFolders();
            for (int i = 0; i < folderList.size(); i++) {
                Folder folder = folderList.get(i);
                // Only the first folder with ftype "H" is removed. The break right after remove
                // stops the loop so that the shifted indices are never read, and the list is
                // changed in place.
                if ("H".equals(folder.getFtype())) {
                    folderList.remove(folder);
                    break;
                }
            }
            if (folderList.size() == 0) {    //隐藏 mRecyclerView 显示 mIsNullLin
                mRecyclerView.setVisibility(View.GONE);
                mIsNullLin.setVisibility(View.VISIBLE);
            } else {                        //显示 mRecyclerView 隐藏 mIsNullLin
                mRecyclerView.setVisibility(View.VISIBLE);
                mIsNullLin.setVisibility(View.GONE);
            }
            mItemDataSet = new ItemDataSet(folderList, new ArrayList(0));
            mRecyclerAdapter.replaceData(mItemDataSet);
            titleView.setText(mTips + mFolderName);
        }

        @Override
        public void onError(int errcode, String errmsg) {
            // Outside privacy mode an error leaves the list and title as they were.
            if (mIsPrivacy) {
                handlePrivacyError(errcode, errmsg);
            }
        }

        private void handlePrivacyError(int errcode, String errmsg) {
            switch (errcode) {
                // For a 400, errmsg is parsed as JSON. Only err_code "MED-4000" clears the stored
                // privacy token and shows a toast, so the next loadPrivacy stops before calling
                // the server. Other 400 codes show nothing, and unparsable JSON is only printed.
                case 400:
                    try {
                        JSONObject object = new JSONObject(errmsg);
                        String err_code = object.getString("err_code");
                        switch (err_code) {
                            case "MED-4000":
                                DataTool.setShareData("privacy_token", "");
                                Toast.makeText(ChooseFolderActivity.this, "隐私空间认证失败", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    Toast.makeText(ChooseFolderActivity.this, "获取隐私空间数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    private class MyItemOnClickListener implements MyBackupRecyclerViewAdapter.ItemOnClickListener {
        @Override
        public void onItemClick(int pos) {
            // The adapter was given this same data set through replaceData, so pos matches the row
            // that was tapped.
            Folder folder = mItemDataSet.getmFolders().get(pos);
            // The clicked folder's parent id is pushed rather than currentFolderId, together with
            // the name that was shown for it.
            mBackTrace.push(folder.getParentid());
            mBackTraceName.push(mFolderName);
            currentFolderId = folder.getFolderid();
            mFolderName = folder.getName();
            if (mIsPrivacy) {
                loadPrivacy();
            } else {
                mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
            }
        }

        @Override
        public void onCheckItem(int pos) {
        }
    }

    private void loadPrivacy() {
        // With no stored token no request is made and mCallback never fires. The list keeps its
        // old rows even though currentFolderId and mFolderName may already have changed.
        String privacy_token = DataTool.getShareData("privacy_token", "");
        if (TextUtils.isEmpty(privacy_token)) {
            Toast.makeText(ChooseFolderActivity.this, "隐私空间认证失败", Toast.LENGTH_SHORT).show();
        } else {
            mRepository.getPrivacyMedia(privacy_token, currentFolderId, "", "name", "", mCallback);
        }
    }

    //新建文件夹
    private void newFolder(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            Toast.makeText(ChooseFolderActivity.this, "名称为空", Toast.LENGTH_SHORT).show();
        } else {
            boolean isCheck = WoCloudUtils.StringFilter(folderName);
            if (isCheck) {
                // Duplicate names are checked only against the folders loaded for the current
                // location, using an exact, case-sensitive comparison. Before the first load the
                // list is empty, so nothing is rejected.
                List<Folder> nameList = mItemDataSet == null ? new ArrayList<Folder>(0) : mItemDataSet.getmFolders();
                for (int i = 0; i < nameList.size(); i++) {
                    Folder f = nameList.get(i);
                    if (!TextUtils.isEmpty(f.getName()) && f.getName().equals(folderName)) {
                        Toast.makeText(ChooseFolderActivity.this, "文件夹名已存在，请重新命名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The folder is created under currentFolderId with type "P". On success the same
                // folder is reloaded, so the new entry appears through the usual callback.
                mRepository.createFolder(folderName, currentFolderId, "P", mIsPrivacy, new MyBackupDataSourceContract.CreateFolderCallback() {
                    @Override
                    public void onSuccess(String fid) {
                        Toast.makeText(ChooseFolderActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                        if (mIsPrivacy) {
                            // This path reads the token again but, unlike loadPrivacy, does not
                            // check that it is empty before requesting.
                            String privacy_token = DataTool.getShareData("privacy_token", "");
                            mRepository.getPrivacyMedia(privacy_token, currentFolderId, "", "name", "", mCallback);
                        } else {
                            mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
                        }
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        Toast.makeText(ChooseFolderActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // A false result from StringFilter is reported as the name containing forbidden
                // characters.
                Toast.makeText(ChooseFolderActivity.this, "含有特殊字符*？\\/|<>\":请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void closeSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; the onResume call is paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
