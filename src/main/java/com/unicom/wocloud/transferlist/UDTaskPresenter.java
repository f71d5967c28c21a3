/*
 * Connects UDTaskRepository to the task-list view. Each start refreshes the task count, posted on
 * EventBus as EBSetTaskCountTip, and then loads either the active transfer list or the history,
 * whose results go straight to the view. mIsTransTask records which list was loaded last, so the
 * no-argument start() reloads the same one. Pausing checks the TransTask table directly, and an
 * item click opens the task's local file in another app.
 */
package com.unicom.wocloud.transferlist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.unicom.wocloud.Utils;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.events.EBSetTaskCountTip;
import com.unicom.wocloud.transferlist.data.UDTaskDataSourceContract;
import com.unicom.wocloud.transferlist.data.UDTaskRepository;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UDTaskPresenter implements UDTaskContract.Presenter {

    private final UDTaskContract.View mUDTaskView;
    private final UDTaskRepository mRepository;

    /**
     * Starts as true, so a first call to start() with no arguments loads the transfer list.
     */
    private boolean mIsTransTask = true;

    public UDTaskPresenter(@NonNull UDTaskRepository repository, @NonNull UDTaskContract.View view) {
        mRepository = Utils.checkNotNull(repository, "UDTaskRepository cannot be null");
        mUDTaskView = Utils.checkNotNull(view, "UDTaskContract.View cannot be null!");
        // The presenter binds itself to the view here, so callers only need to construct it.
        mUDTaskView.setPresenter(this);
    }

    @Override
    public void start() {
        start(mIsTransTask);
    }

    private void loadTransTask(){
        mIsTransTask = true;
        mRepository.loadTransTask(new UDTaskDataSourceContract.LoadCallback() {
            @Override
            public void onLoaded(List<TransTask> transTasks) {
                mUDTaskView.setListDataSet(transTasks);
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }

    private void loadHistory(){
        mIsTransTask = false;
        mRepository.loadHistory(new UDTaskDataSourceContract.LoadCallback() {
            @Override
            public void onLoaded(List<TransTask> transTasks) {
                mUDTaskView.setListDataSet(transTasks);
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }

    /**
     * 获取任务管理数量
     */
    @Override
    public void getTransTaskCount() {
        mRepository.getTransTaskCount(new UDTaskDataSourceContract.GetCountCallback() {
            @Override
            public void onSuccess(long count) {
                EventBus.getDefault().post(new EBSetTaskCountTip(count));
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    public void start(boolean isTransTask) {
        // The count is refreshed on every load, whichever list is requested.
        getTransTaskCount();

        if(isTransTask){
            loadTransTask();
        }else {
            loadHistory();
        }
    }


    /**
     * 开始所有任务
     */
    @Override
    public void startAll() {
        mRepository.startAll();
    }

    /**
     * 暂停所有任务
     */
    @Override
    public void pauseAll() {
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        // Queries the database directly rather than going through the repository. Any row with
        // status V1 or V2 blocks the pause.
        List<TransTask> taskList = transTaskDao.queryBuilder().where(TransTaskDao.Properties.Status.in("V1","V2")).list();

        if (taskList.isEmpty()){
            mRepository.pauseAll();
        }else {
            // 有任务正在校验时不能暂停
            mUDTaskView.displayToast("\u6709\u6587\u4ef6\u6b63\u5728\u8fdb\u884c\u6821\u9a8c\uff0c\u6682\u65f6\u4e0d\u80fd\u6267\u884c\u8be5\u64cd\u4f5c\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }

    @Override
    public void deleteCheck(boolean isTransTaskMod) {
        mRepository.deleteCheck(isTransTaskMod);
    }

    @Override
    public void onItemClick(Context context, int position) {
        // Looks the position up in the repository's cache, so it only maps to the right task if
        // the cache holds the same list, in the same order, as the view.
        TransTask transTask = mRepository.getCache().get(position);
        String tasktype = transTask.getAction();
        // Clicks on tasks whose action is "PU" do nothing; every other action is opened as a local
        // file at the task's path.
        if(!tasktype.equals("PU"))
        {
            Intent intent =  new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            File mfile = new File(transTask.getPath());
            if(!mfile.exists()){
                Toast.makeText(context,"\u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u53ef\u80fd\u5df2\u88ab\u5220\u9664",Toast.LENGTH_SHORT).show();
            }else {
                String temp=mfile.getName()+"";
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension is the text after the last dot. "a.tar.gz" gives "gz". For a name
                // with no dot, lastIndexOf is -1, so the whole name is looked up. An unknown
                // extension gives a null type.
                String type = mime.getMimeTypeFromExtension(temp.substring(temp.lastIndexOf(".")+1));
                intent.setDataAndType(
                        Uri.fromFile(mfile),type);
                // Checks for a matching activity first, because startActivity throws
                // ActivityNotFoundException when nothing can handle the intent.
                List<ResolveInfo> resInfo = context.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if(resInfo.isEmpty()){
                    Toast.makeText(context,"\u672a\u627e\u5230\u53ef\u6253\u5f00\u8be5\u6587\u4ef6\u7684\u7a0b\u5e8f",Toast.LENGTH_SHORT).show();
                } else{
                    context.startActivity(intent);
                }
            }
        }
    }


}
