/*
 * Shows the contact backups stored in the cloud and restores a chosen one into the phone's
 * contacts, either overwriting or merging. getRemoteData fetches the backup list, labels each
 * record with its source device, caches the records in the local File table under TYPE_CONTACT,
 * and re-reads them newest first into mDataSet for the adapter. Tapping a row's restore icon opens
 * a bottom menu. The chosen action sets mRestoreType and isRestoring, queues a TransTask download,
 * and waits for an EBContactDownloadEvent. That event hands the downloaded file path to an
 * AsyncTask that imports the vcf and then deletes the file.
 */
package com.unicom.wocloud.toolsetting.contactbackup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.GetAllFilesResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseFragmentActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.events.EBContactDownloadEvent;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.service.utils.ContactUtil;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示联系人列表
 */
public class ShowContactListActivity extends WoCloudBaseFragmentActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container. Pulling calls getRemoteData, and displayProgressDialog(false,
     * ...) ends its refreshing state.
     */
    private PtrClassicFrameLayout ptrFrame = null;

    private MyRecyclerViewAdapter mRecyclerAdapter = null;

    private RecyclerView mRecyclerView = null;

    /**
     * One dialog is shared by list loading and by restores; displayProgressDialog dismisses it
     * before showing it again with a new message.
     */
    private WoCloudProgressBarDialog progressDialog;

    /**
     * Set true by restoreContact and cleared by a back key press; onEBContactDownloadEvent parses
     * the downloaded file only while it is true.
     */
    private boolean isRestoring= false;

    /**
     * 1 means overwrite and 2 means merge. It holds the latest menu choice and is read by the
     * event handler and the import task to pick the clear step and the toast texts.
     */
    private int mRestoreType;

    /**
     * Written to typestr on every cached backup record, so queries and deletes touch only these
     * rows of the shared File table.
     */
    private static final String TYPE_CONTACT="type_contact";

    /**
     * Rows shown by the adapter. It is replaced wholesale on success and cleared on error, and
     * positions from the adapter index straight into it.
     */
    private List<File> mDataSet= new ArrayList<>(0);
    private FolderDao mFolderDao;
    private FileDao mFileDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup_contactlist);
        // Both DAOs must be set before deleteDataInDB, which uses mFileDao.
        mFolderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        mFileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        // Drops contact backup rows left from an earlier session so the list holds only freshly
        // fetched records.
        deleteDataInDB();
        progressDialog=new WoCloudProgressBarDialog(this,R.style.wocloud_dialog,"");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog closes on back but not on a touch outside it.
        progressDialog.setCancelable(true);

        mRecyclerAdapter=new MyRecyclerViewAdapter();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // A refresh is allowed only when checkContentCanBePulledDown reports the list can be
        // pulled down; a started refresh reloads from the server.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getRemoteData();
            }
        });

        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);

        // Registered here and unregistered in onDestroy; download events are delivered to
        // onEBContactDownloadEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cached contact rows again on exit, so they never outlive the screen.
        deleteDataInDB();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing the flag on back means a download event that arrives later only dismisses the
        // dialog instead of importing contacts.
        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN){
            isRestoring =false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestPermissionResult(int permissionCode, boolean granted) {
        super.requestPermissionResult(permissionCode, granted);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch(v.getId()){
            case R.id.activity_cancel_imageview:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetching in onStart reloads the list each time the screen becomes visible, not just on
        // first creation.
        getRemoteData();
    }

    public void displayToast(String msg){
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }
    /**
     * 显示或隐藏加载对话框
     * @param dis
     */
    public void displayProgressDialog(boolean dis,String msg){
        // A null message makes the whole call a no-op, including the dismiss. Otherwise any
        // showing dialog is dismissed first; hiding also ends an active pull-to-refresh, and
        // showing sets the new message.
        if(progressDialog==null||msg==null){
            return;
        }else if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(!dis){
            //结束下拉刷新
            if(ptrFrame.isRefreshing()){
                ptrFrame.refreshComplete();
            }
        }else{
            progressDialog.setMessage(msg);
            progressDialog.show();
        }

    }

    /**
     * 获取远程云盘数据，加载到mRecyclerView
     */
    private void getRemoteData() {
        // The dialog stays up until one of the two callbacks below hides it.
        displayProgressDialog(true,"请稍后...");
        FileApi.getInstance().getAllFiles("205", new FileApi.GetAllFilesListener() {
            @Override
            public void onSuccess(GetAllFilesResult result) {
                // The cache is wiped before inserting, so after insertOrReplace the table holds
                // only this response's records.
                deleteDataInDB();
                List<com.unicom.wocloud.database.daos.File> localFiles = new ArrayList<>();
                com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource.remoteFileToLocalFile(result.getFiles(), localFiles);
                for (int i = 0; i < localFiles.size(); i++) {
                    com.unicom.wocloud.database.daos.File file = localFiles.get(i);
                    file.setTypestr(TYPE_CONTACT);
                    // Source label: with no folder row of Ftype "D" for the file's device id it is
                    // unknown device; a device id equal to the stored "device_id" is the current
                    // device; otherwise the first matching folder's name is used.
                    List<Folder> list = mFolderDao.queryBuilder()
                            .where(FolderDao.Properties.Deviceid.eq(file.getDeviceid()), FolderDao.Properties.Ftype.eq("D"))
                            .list();
                    if (list.isEmpty()) {
                        file.setType("来自:未知设备");
                    } else {
                        String localDeviceId = DataTool.getShareData("device_id", "");
                        if (file.getDeviceid().equals(localDeviceId)) {
                            file.setType("来自:当前设备");
                        } else {
                            file.setType(list.get(0).getName());
                        }
                    }
                }
                // The records are written in one transaction and then re-read. The cast sorts
                // LASTMOD as a number, not text, so "1000" comes before "999" in descending order.
                mFileDao.insertOrReplaceInTx(localFiles);
                mDataSet=mFileDao.queryBuilder().where(FileDao.Properties.Typestr.eq(TYPE_CONTACT)).orderRaw("cast(LASTMOD as LONG) desc").list();

                displayProgressDialog(false,"");
                mRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int resultCode, String message) {
                // On failure the cache and the list are both emptied, so no stale backups stay
                // visible.
                displayProgressDialog(false,"");
                displayToast("获取备份记录失败");
                deleteDataInDB();
                mDataSet.clear();
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    //删除数据库中的联系人备份记录
    private void deleteDataInDB() {
        // Bulk-deletes only TYPE_CONTACT rows; the WithoutDetaching variant skips detaching any
        // cached entity objects.
        mFileDao.queryBuilder().where(FileDao.Properties.Typestr.eq(TYPE_CONTACT)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * lastmod is in seconds and is multiplied by 1000 for milliseconds. A non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    private String getDate(String lastmod) {
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(Long.parseLong(lastmod)*1000);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int targetDay = targetCalendar.get(Calendar.DAY_OF_YEAR);
        String resultDate;
        // Labels compare year and day-of-year. Today on day 120 with a target on day 119 of the
        // same year gives "昨天 08:05:09". A target on the last day of the previous year, viewed on
        // day 1, falls to the full-date form.
        if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR) && nowDay == targetDay) {
            resultDate = String.format(Locale.getDefault(), "今天 %02d:%02d:%02d", targetCalendar.get(Calendar.HOUR_OF_DAY)
                    , targetCalendar.get(Calendar.MINUTE), targetCalendar.get(Calendar.SECOND));
        } else if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR) && nowDay == targetDay + 1) {
            resultDate = String.format(Locale.getDefault(), "昨天 %02d:%02d:%02d", targetCalendar.get(Calendar.HOUR_OF_DAY)
                    , targetCalendar.get(Calendar.MINUTE), targetCalendar.get(Calendar.SECOND));
        } else {
            resultDate = String.format(Locale.getDefault(), "%d年%02d月%02d日 %02d:%02d:%02d", targetCalendar.get(Calendar.YEAR), targetCalendar.get(Calendar.MONTH) + 1
                    , targetCalendar.get(Calendar.DAY_OF_MONTH), targetCalendar.get(Calendar.HOUR_OF_DAY)
                    , targetCalendar.get(Calendar.MINUTE), targetCalendar.get(Calendar.SECOND));
        }
        return resultDate;
    }

    /**显示覆盖合并选项菜单
     *
     * @param index
     */
    private void showRestoreDialog(final int index) {
        // index is the adapter position saved in the clicked ViewHolder.
        File clickedData = mDataSet.get(index);
        RestoreBottomMenuFragment bottomMenuFragment = new RestoreBottomMenuFragment();
        List<RestoreBottomMenuFragment.MyMenuItem> myMenuItems = new ArrayList<>();
        RestoreBottomMenuFragment.MyMenuItem item2 = bottomMenuFragment.new MyMenuItem();
        item2.setText("覆盖");
        // Overwrite maps to restoreContact type 1 and merge to type 2; overwrite is added to the
        // menu first.
        item2.setMenuItemOnClickListener(bottomMenuFragment.new MenuItemOnClickListener(bottomMenuFragment,item2) {

            @Override
            public void onClickMenuItem(View view, RestoreBottomMenuFragment.MyMenuItem callMenuItem) {
                restoreContact(1,index);
            }

        });
        RestoreBottomMenuFragment.MyMenuItem item1 = bottomMenuFragment.new MyMenuItem();
        item1.setText("合并");
        item1.setMenuItemOnClickListener(bottomMenuFragment.new MenuItemOnClickListener(bottomMenuFragment,item1) {

            @Override
            public void onClickMenuItem(View view, RestoreBottomMenuFragment.MyMenuItem callMenuItem) {
                restoreContact(2,index);
            }
        });
        myMenuItems.add(item2);
        myMenuItems.add(item1);
        bottomMenuFragment.setMenuItems(myMenuItems);

        // The contact count sits between the last '-' and the last '.' of true_name, so
        // "contacts-152.vcf" gives "152". If either character is missing, the count stays "0".
        String count="0";
        String temp= clickedData.getTrue_name();
        int start = temp.lastIndexOf("-");
        int end = temp.lastIndexOf(".");
        if(start!=-1&&end!=-1){
            count =temp.substring(start+1,end);
        }

        String lastmod = clickedData.getLastmod();
        // The menu header shows the source label, the formatted backup time and the contact count.
        bottomMenuFragment.setInfo(clickedData.getType(),getDate(lastmod), count+"个联系人");
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!(bottomMenuFragment instanceof DialogFragment)) {
            bottomMenuFragment.show(fragmentManager,"RestoreBottomMenuFragment");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) bottomMenuFragment, fragmentManager, "RestoreBottomMenuFragment");
        }
    }

    /**
     * 开始下载联系人
     * @param index
     */
    private void restoreContact(int type,int index) {
        // Set before the download starts so onEBContactDownloadEvent will import the result.
        isRestoring=true;
        if(type==1){
            displayProgressDialog(true,"正在覆盖联系人");
        }else{
            displayProgressDialog(true,"正在合并联系人");
        }
        //type=1:覆盖 type=2:合并
        mRestoreType=type;

        // The download is described by a TransTask row copied from the chosen file. The row is
        // inserted before startTask is called with the same file id, which must parse as a long.
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        File file=mDataSet.get(index);
        TransTask transTask = new TransTask();
        transTask.setFileid(file.getFileid());
        transTask.setName(file.getTrue_name());
        transTask.setTotlesize(file.getObject_size());
        transTask.setAction("CD");
        transTask.setStatus("N");
        transTask.setCreateTime(System.currentTimeMillis() + "");
        transTask.setFinishedSize("0");
        // Copies TYPE_CONTACT from the file, tagging the task as a contact backup download.
        transTask.setTypestr(file.getTypestr());
        transTaskDao.insert(transTask);
        UDTaskWorkServiceHelper.getInstance().startTask(Long.parseLong(file.getFileid()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBContactDownloadEvent(EBContactDownloadEvent ebContactDownloadEvent){
        // Result code 2 is handled as a failed download: the dialog closes, a failure toast
        // matching mRestoreType shows, and nothing is parsed.
        if (ebContactDownloadEvent.getResultCode() == 2) {
            displayProgressDialog(false, "");
            if(mRestoreType==1){
                displayToast("覆盖失败");
            }else{
                displayToast("合并失败");
            }
            return;
        }
        // A download that finishes after the user backed out only closes the dialog.
        if(!isRestoring){
            displayProgressDialog(false, "");
            return;
        }

        //解析vcf
        contactReBack(ebContactDownloadEvent.getMessage());
    }

    private void contactReBack(String path) {
        // The import runs off the main thread. The shared "contact_restoreing" flag is true for
        // its whole duration and is reset only in onPostExecute. An overwrite clears the existing
        // contacts before the vcf is read.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String[] objects) {
                DataTool.setShareData("contact_restoreing",true);
                String path =objects[0];
                Log.v("tempa","doInBackground = "+path);
                if(mRestoreType==1){
                    ContactUtil.getInstance().clearContact(ShowContactListActivity.this);
                }
                boolean isok = ContactUtil.getInstance().readVcarContentForNew(ShowContactListActivity.this, path);
                LogUtil.d("tempa", "readVcarContentForNew   isok=>"  + isok);
                return isok;
            }

            // Runs on the main thread after the import: it closes the dialog and shows a toast for
            // the mode and outcome.
            @Override
            protected void onPostExecute(Boolean isok) {
                super.onPostExecute(isok);
                displayProgressDialog(false, "");
                if(isok){
                    if(mRestoreType==1){
                        displayToast("覆盖完成");
                    }else{
                        displayToast("合并完成");
                    }
                }else{
                    if(mRestoreType==1){
                        displayToast("覆盖失败，vcf恢复异常");
                    }else{
                        displayToast("合并失败，vcf恢复异常");
                    }
                }
                //删除下载的文件
                new java.io.File(path).delete();
                //联系人恢复完成
                DataTool.setShareData("contact_restoreing",false);
            }
        }.execute(path);

    }

    /**
     * Reads mDataSet directly; every change to mDataSet is followed by notifyDataSetChanged.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ShowContactListActivity.this).inflate(R.layout.contact_listitem, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The position is stored so the holder's restore click knows which record it shows.
            holder.index=holder.getAdapterPosition();
            File file = mDataSet.get(position);

            // Same count parsing as showRestoreDialog: "contacts-152.vcf" is shown as "152个联系人".
            String temp = file.getTrue_name();
            String count="0";
            int start = temp.lastIndexOf("-");
            int end = temp.lastIndexOf(".");
            if(start!=-1&&end!=-1){
                count =temp.substring(start+1, end);
            }

            holder.mTvCount.setText(count+"个联系人");
            holder.mTvFrom.setText(file.getType());

            String lastmod = file.getLastmod();
            holder.mTvDate.setText(getDate(lastmod));

        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView mRestore;

            /**
             * Written on each bind and read when the restore icon is clicked.
             */
            private int index;

            private TextView mTvCount;

            private TextView mTvFrom;

            private TextView mTvDate;

            public ViewHolder(View itemView) {
                super(itemView);
                mRestore = (ImageView) itemView.findViewById(R.id.ivrestore);
                mTvCount = (TextView) itemView.findViewById(R.id.tvCount);
                mTvFrom = (TextView) itemView.findViewById(R.id.tvFrom);
                mTvDate= (TextView) itemView.findViewById(R.id.tvDate);
                // The listener is created once per holder but reads index at click time, so a
                // recycled holder opens the menu for the item it currently shows.
                mRestore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showRestoreDialog(index);
                    }
                });
            }
        }
    }
}
