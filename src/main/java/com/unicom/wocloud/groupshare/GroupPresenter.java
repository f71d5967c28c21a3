/*
 * Runs the group list screen's logic by deciding between a full server sync and an incremental
 * one, then loading local groups filtered by tab type and handing them to the view. A full sync
 * runs when the local store is empty or no last-sync date is stored. Otherwise local data is shown
 * first, and an incremental sync follows that also refreshes members for each stored group. The
 * presenter also validates a group before it opens, deleting the local copy when the server
 * reports that the group or the membership is gone. It stores module-enable flags that the
 * fragment's click gates read.
 */
package com.unicom.wocloud.groupshare;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.apis.ToolsApi;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupAllMemberResult;
import com.evberia.wocloud.android.lib.pojos.medias.GetMoudlesResult;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.groupshare.data.GroupDataSourceContract;
import com.unicom.wocloud.groupshare.data.GroupRepository;
import com.unicom.wocloud.utils.DataTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPresenter implements GroupContract.Presenter {

    private final GroupRepository mRepository;

    private final GroupContract.View mView;

    // 1-显示我的群 2-显示联系人的群
    private int mShowType = 0;

    public GroupPresenter(@NonNull GroupRepository repository,
            @NonNull GroupContract.View view) {
        mRepository = Utils.checkNotNull(repository,
                "GroupRepository cannot be null");
        mView = Utils.checkNotNull(view, "GroupContract.View cannot be null!");
        // Registers itself with the view during construction, so the view holds a presenter before
        // its onStart runs.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        start(mShowType, false);
    }

    @Override
    public void start(int mShowType, boolean showDialog) {
        this.mShowType = mShowType;
        String lastsync = DataTool.getShareData("group_last_sync_date", "");
        // Takes a full sync when there are no local groups or no stored date. Otherwise it shows
        // local data at once and then fetches changes since lastsync.
        if (mRepository.isGroupEmpty() || TextUtils.isEmpty(lastsync)) {
            slowSync();
        } else {
        	loadGroupData(mShowType);
            quickSync(lastsync, showDialog);
        }
    }

    private void quickSync(final String since, final boolean showDialog) {
        // The dialog appears only when the caller asked for it, as on pull-to-refresh, and the
        // view is attached.
        if (mView.isActive() && showDialog) {
            mView.displayProgressDialog(true, "正在加载请稍后...");
        }
        mRepository.quickSyncGroup(since, new GroupDataSourceContract.ExcuteCallback() {

            @Override
            public void onSuccess() {
                if (mView.isActive()) {
                    mView.displayProgressDialog(false, "");
                    loadGroupData(mShowType);
                    // After a successful incremental sync, the member list is fetched for every
                    // group in the local database with one request per group, and each success
                    // reloads the list. With 5 groups that gives up to 6 loadGroupData calls, one
                    // here and one per member result.
                    List<Group> groups = GreenDaoHelper.getInstance().getDaoSession().getGroupDao().queryBuilder().list();
                    for (int i = 0; i < groups.size(); i++) {
                        final String id = groups.get(i).getGroupid();
                        GroupApi.getInstance().getGroupAllMemberInfo(id, new GroupApi.GetGroupAllMemberListener() {

                            @Override
                            public void onSuccess(GetGroupAllMemberResult result) {
                                GroupUtils.addGroupMembers(result, id);
                                loadGroupData(mShowType);
                            }

                            @Override
                            public void onError(int errcode, String errmsg) {
                            }
                        });
                    }
                }

            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (mView.isActive()) {
                    mView.displayProgressDialog(false, "");
                    try {
						// The error message is parsed as JSON with an err_message field. If it is
						// not JSON or lacks that field, the exception is caught and no toast
						// appears.
						String errMessage = new JSONObject(errmsg).getString("err_message");
						mView.displayToast("获取群组列表失败:"+errMessage);
					} catch (JSONException e) {
						e.printStackTrace();
					}


                }

            }
        });
    }

    @Override
    public void checkGroupValidate(final String groupid) {
        // Unlike the sync paths, this flow calls the view without checking isActive.
        mView.displayProgressDialog(true, "请稍后");
    	GroupUtils.checkGroupValidate(groupid, new GroupUtils.CheckGroupValidateCallback() {
			
			@Override
			public void onError(int errcode, String errmsg) {
				mView.displayProgressDialog(false, "");
				mView.displayToast(errmsg);
			}
			
			@Override
			public void memberNotExist() {
				mView.displayProgressDialog(false, "");
				mView.displayToast("您已不是该群组成员");
				// Both "not a member" and "group gone" delete the local group and reload, so its
				// row disappears from the current tab.
				GroupUtils.deleteOneGroup(groupid);
				loadGroupData(mShowType);
			}
			
			@Override
			public void groupNotExist() {
				mView.displayProgressDialog(false, "");
				mView.displayToast("该群组不存在，可能已被删除");
				GroupUtils.deleteOneGroup(groupid);
				loadGroupData(mShowType);
			}
			
			@Override
			public void checkOK() {
				mView.displayProgressDialog(false, "");
				mView.showGroupDetailActivity(groupid);
			}
		});
    }

    @Override
	public void getGroupMemberById(final String groupid) {
    	// Fetches and stores one group's members, then reloads the current tab. Failures surface
    	// the raw error text as a toast.
    	GroupApi.getInstance().getGroupAllMemberInfo(groupid, new GroupApi.GetGroupAllMemberListener() {
			
			@Override
			public void onSuccess(GetGroupAllMemberResult result) {
				GroupUtils.addGroupMembers(result, groupid);
				loadGroupData(mShowType);
			}
			
			@Override
			public void onError(int errcode, String errmsg) {
				mView.displayToast(errmsg);
			}
		});
	}

	@Override
	public void getMoudlesEnable() {
        // Saves six module flags into shared data, and group_enable_status is the one the
        // fragment's click gates read. On error the values stored earlier stay in place.
        ToolsApi.getInstance().getMoudleEnable(new ToolsApi.GetMoudleEnableListener() {

            @Override
            public void onSuccess(GetMoudlesResult result) {
                DataTool.setShareData("group_enable_status", result.getGroup_enable_status());
                DataTool.setShareData("group_enable_message", result.getGroup_message());
                DataTool.setShareData("outshare_enable_status", result.getOutshare_enable_status());
                DataTool.setShareData("outshare_enable_message", result.getOutshare_message());
                DataTool.setShareData("vod_enable_status", result.getVod_enable_status());
                DataTool.setShareData("vod_enable_message", result.getVod_message());

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
    

	@Override
	public void loadGroupData(int showType) {
		// Type 0 loads all groups and 1 loads the user's own, while any other value, not just 2,
		// loads contacts' groups.
		mShowType = showType;
        if(mShowType == 0){
        	loadAllGroupInfo();
        }else if(mShowType == 1){
        	loadMyGroupInfo();
        }else{
        	loadFriendGroupInfo();
        }
	}
    
	private void loadAllGroupInfo() {
		mRepository.loadAllGroupInfo(new GroupDataSourceContract.LoadCallback() {
			
			@Override
			public void onLoaded(List<Group> dataset) {
				mView.setListDataSet(dataset);
			}
			
			@Override
			public void onError(int errcode, String errmsg) {
				
			}
		});
	}
	
	private void loadMyGroupInfo() {
        // Without a stored user id nothing is loaded, and the list keeps showing its previous
        // rows.
        String userid = DataTool.getShareData("userinfo_userid", "");
        if (!TextUtils.isEmpty(userid)) {
        	mRepository.loadMyGroupInfo(userid, new GroupDataSourceContract.LoadCallback() {
				
				@Override
				public void onLoaded(List<Group> dataset) {
					mView.setListDataSet(dataset);
				}

				@Override
				public void onError(int errcode, String errmsg) {
					
				}
			});
        }
	}

    
    private void loadFriendGroupInfo() {
        String userid = DataTool.getShareData("userinfo_userid", "");
        if (!TextUtils.isEmpty(userid)) {
        	mRepository.loadFriendGroupInfo(userid, new GroupDataSourceContract.LoadCallback() {
				
				@Override
				public void onLoaded(List<Group> dataset) {
					mView.setListDataSet(dataset);
				}

				@Override
				public void onError(int errcode, String errmsg) {
					
				}
			});
        }
	}

    /**
     * Full sync that replaces local group data. The list is reloaded after success whether or not
     * the view is still active.
     */
    private void slowSync() {
        if (mView.isActive()) {
            mView.displayProgressDialog(true, "正在加载请稍后...");
        }
        mRepository.syncGroup(new GroupDataSourceContract.ExcuteCallback() {

            @Override
            public void onSuccess() {
                if (mView.isActive()) {
                    mView.displayProgressDialog(false, "");

                }
                loadGroupData(mShowType);

            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (mView.isActive()) {
                    mView.displayProgressDialog(false, "");
                    // Only error code 400 produces a toast, and other failures just close the
                    // dialog.
                    if (errcode == 400) {
                        mView.displayToast("加载数据失败，请重试");
                    }
                }

            }
        });
    }

}
