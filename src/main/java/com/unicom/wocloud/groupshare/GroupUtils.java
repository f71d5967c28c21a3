/*
 * Keeps the local greenDAO tables for groups, group members and group files in step with the group
 * service. The converters clear the caller's target list and fill it with new local entities
 * copied field by field from server pojos. The handlers store those entities with
 * insertOrReplaceInTx, and the member handler first deletes the group's existing rows. The delete
 * helpers remove rows from all three tables by group id. checkGroupValidate chains two GroupApi
 * requests (group, then members), stores each result, and reports through its callback whether the
 * group exists and whether the stored current user is still a member.
 */
package com.unicom.wocloud.groupshare;

import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.pojos.groups.DeleteGroupMemberResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupAllMemberResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupsResult;
import com.evberia.wocloud.android.lib.pojos.groups.GroupShare;
import com.evberia.wocloud.android.lib.pojos.groups.Member;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.database.daos.GroupFile;
import com.unicom.wocloud.database.daos.GroupFileDao;
import com.unicom.wocloud.database.daos.GroupMember;
import com.unicom.wocloud.database.daos.GroupMemberDao;
import com.unicom.wocloud.utils.DataTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 组织结构包括组、组成员、组文件的操作工具类 
 *
 */
public class GroupUtils {

	/**
	 * 删除一个group的所有数据
	 * @param groupid
	 */
	public static void deleteOneGroup(String groupid){
		// 1. delete group
		GroupDao mGroupDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupDao();
		// executeDeleteWithoutDetachingEntities runs a plain SQL delete, so Group objects already
		// cached in the DAO session are not evicted and can still be returned from that session's
		// cache.
		mGroupDao.queryBuilder()
				.where(GroupDao.Properties.Groupid.eq(groupid))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();				
		// 2. delete group members
		GroupMemberDao mGroupMemeberDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupMemberDao();		
		// Same delete for member rows; the three deletes are separate statements with no shared
		// transaction, so a failure in a later step leaves the earlier tables already cleared.
		mGroupMemeberDao.queryBuilder()
				.where(GroupMemberDao.Properties.Groupid.eq(groupid))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();		
		// 3.delete group files
		GroupFileDao mGroupFileDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupFileDao();				
		// Files are removed last, keyed on the same group id column.
		mGroupFileDao.queryBuilder()
				.where(GroupFileDao.Properties.Groupid.eq(groupid))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * 根据id删除group的所有数据
	 * @param groupids
	 */
	public static void deleteGroupsByIds(List<String> groupids){
		// 1. delete group
		GroupDao mGroupDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupDao();
		// Batch form of deleteOneGroup: an IN clause over the given ids replaces the single
		// equality test, table by table in the same order.
		mGroupDao.queryBuilder()
				.where(GroupDao.Properties.Groupid.in(groupids))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
		// 2. delete group members
		GroupMemberDao mGroupMemeberDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupMemberDao();		
		mGroupMemeberDao.queryBuilder()
				.where(GroupMemberDao.Properties.Groupid.in(groupids))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();		
		// 3.delete group files
		GroupFileDao mGroupFileDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupFileDao();				
		mGroupFileDao.queryBuilder()
				.where(GroupFileDao.Properties.Groupid.in(groupids))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * 增加群组信息
	 * @param result
	 */
	public static void handleGetGroupResult(GetGroupsResult result){
		// Starts empty; remoteGroupToLocalGroup clears and fills it.
		List<Group> localGroups = new ArrayList<Group>(0);
		remoteGroupToLocalGroup(result.getGroups(), localGroups);
		GroupDao mGroupDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupDao();
		// Rows that collide on a key are replaced in one transaction, and local groups missing
		// from the result are left untouched, so this only adds or refreshes.
		mGroupDao.insertOrReplaceInTx(localGroups);
	}
	
	/**
	 * 删除并新增群组成员
	 * @param result
	 * @param groupid
	 */
	public static void addGroupMembers(GetGroupAllMemberResult result,
			String groupid){
		// The converter stamps every member with the groupid argument, not with a value taken from
		// the server payload.
		List<GroupMember> localMembers = new ArrayList<GroupMember>(0);
		remoteMemberToLocalMember(groupid, result.getMembers(), localMembers);
		// Deleting before inserting is what removes members who have left on the server;
		// insertOrReplace alone would keep their old rows.
		GroupMemberDao mGroupMemeberDao = GreenDaoHelper.getInstance()
				.getDaoSession().getGroupMemberDao();
		//delete first
		mGroupMemeberDao.queryBuilder()
			.where(GroupMemberDao.Properties.Groupid.eq(groupid))
			.buildDelete()
			.executeDeleteWithoutDetachingEntities();
		//then insert
		mGroupMemeberDao.insertOrReplaceInTx(localMembers);
	}
	
	/**
	 * result handler for deleteGroupMember() api call
	 */
	public interface DeleteGroupMemberCallback{
		void onSuccess(DeleteGroupMemberResult result);
		void onError(int errcode, String errmsg);
	}
	
	/**
	 * 将删除成员的逻辑操作抽出统一管理
	 * @param groupId 组id
	 * @param userIds 组成员id
	 * @param callback 结果回调
	 */
	public static void deleteGroupMember(
			String groupId, 
			List<String> userIds, 
			final DeleteGroupMemberCallback callback){
		// With a null callback no request is sent at all.
		if(callback != null){
			// The listener only forwards both outcomes; no local table is changed here, so callers
			// must update the database themselves.
			GroupApi.getInstance().deleteGroupMember(groupId, userIds, 
				new GroupApi.DeleteGroupMemberListener() {				
					@Override
					public void onSuccess(DeleteGroupMemberResult result) {
						callback.onSuccess(result);
					}					
					@Override
					public void onError(int errcode, String errmsg) {
						callback.onError(errcode, errmsg);						
					}
				});
			
		}
	}

	/**
	 * 检查该群存不存在；检查用户在该群内有没有被删除
	 * 1. 从服务器上查询该组的最新信息并更新
	 * 2. 查询该组最新的成员信息并更新（删除信息）
	 * 3. 区分检查该组是否存在；群内是否存有该用户。
	 * @param groupid 群id
	 * @param callback 业务回调
	 */
	public static void checkGroupValidate(final String groupid, final CheckGroupValidateCallback callback){
		// A null callback skips both network stages entirely.
		if(callback != null){
			//1. 从服务器上查询该组的最新信息并更新
			List<Long> groupIds = new ArrayList<Long>(0);
			// Long.parseLong throws NumberFormatException for a null or non-numeric id before any
			// request is made, and the callback is then never called.
			groupIds.add(Long.parseLong(groupid));
			GroupApi.getInstance().getGroupsById(
					groupIds, new GroupApi.GetGroupsListener() {
						
						@Override
						public void onSuccess(GetGroupsResult result) {
							// An empty list is taken to mean the group was removed; local rows are
							// not deleted here, so the caller's groupNotExist handler is
							// responsible for that.
							if(result.getGroups().isEmpty()){
								//服务器上没有数据则说明被删除了
								callback.groupNotExist();
							}else{
								//服务器上存在该组的数据
								//1. 更新组数据
								handleGetGroupResult(result);
								
								//2. 查询该组最新的成员信息并更新（删除信息）
								GroupApi.getInstance().getGroupAllMemberInfo(
										groupid, new GroupApi.GetGroupAllMemberListener() {
											
											// This second request is made only after the group row
											// has been stored, so local data is refreshed in
											// group-then-members order.
											@Override
											public void onSuccess(GetGroupAllMemberResult result) {
												//2.1 更新数据到本地
												addGroupMembers(result, groupid);
												//2.2 判断群内是否有该用户
												String userid = DataTool.getShareData("userinfo_userid", "");
												// Example: server members with ids a, b and c and a
												// stored user id of b give a match on the second
												// pass, so checkOK is reported.
												boolean isInGroup = false;
												for(int i=0; i<result.getMembers().size(); i++){
													Member member = result.getMembers().get(i);
													if(member.getId().equals(userid)){
														isInGroup = true;
														break;
													}
												}
												// Members were already written locally, so even the
												// memberNotExist path leaves the fresh member list
												// in the database.
												if(isInGroup){//群内有该用户
													callback.checkOK();
												}else{//群内没有该用户
													callback.memberNotExist();
												}
											}
											
											@Override
											public void onError(int errcode, String errmsg) {
												// Failures from either stage reach the same onError,
												// so the caller cannot tell which request failed.
												callback.onError(errcode, errmsg);
											}
										});								
							}
						}
						
						@Override
						public void onError(int errcode, String errmsg) {
							callback.onError(errcode, errmsg);
						}
					});
		}
	}
	
	/**
	 * check callback
	 */
	public interface CheckGroupValidateCallback{
		/**
		 * the group not exist int server
		 */
		void groupNotExist();
		/**
		 * the member not exist int server
		 */
		void memberNotExist();
		/**
		 * everything is ok
		 */
		void checkOK();
		/**
		 * 系统错误
		 * @param errcode
		 * @param errmsg
		 */
		void onError(int errcode, String errmsg);
	}
	
	/**
	 * 将服务端GroupShare对象转换到本地GroupFile表对象
	 * @param remoteGroups
	 * @param localGroups
	 */
	public static void remoteGroupFileToLocalGroupFile(
			List<GroupShare> remoteGroups, List<GroupFile> localGroups){
		// Clearing first means a reused list is fully replaced, and an empty remote list yields an
		// empty local list.
		localGroups.clear();
		GroupFile lFile;
		GroupShare rGroup;
		for (int i = 0; i < remoteGroups.size(); i++) {
			rGroup = remoteGroups.get(i);
			lFile = new GroupFile();
			// The server object's own id is stored as shareid, while the group id goes into its
			// own column.
			lFile.setShareid(rGroup.getId());
			lFile.setDate(rGroup.getDate());
			lFile.setFileid(rGroup.getFileid());
			lFile.setGroupid(rGroup.getGroupid());
			lFile.setName(rGroup.getName());
			lFile.setOwner_name(rGroup.getOwner_name());
			lFile.setOwnerid(rGroup.getOwnerid());
			lFile.setPermission(rGroup.getPermission());
			lFile.setSize(rGroup.getSize());
			lFile.setEncrypt_status(rGroup.getEncrypt_status());
			lFile.setStatus(rGroup.getStatus());
			lFile.setSource_uri(rGroup.getSource_uri());
			lFile.setUrl(rGroup.getUrl());
			localGroups.add(lFile);
		}
	}
	
	/**
	 * 将服务端返回对象转换到本地成员表对象
	 * @param remoteMembers
	 * @param localMmebers
	 */
	public static void remoteMemberToLocalMember(
			String groupId, List<Member> remoteMembers, 
			List<GroupMember> localMmebers){
		// Cleared first so that addGroupMembers gets exactly the server's current member set.
		localMmebers.clear();
		Member rMember;
		GroupMember lMember;
		for (int i = 0; i < remoteMembers.size(); i++) {
			rMember = remoteMembers.get(i);
			lMember = new GroupMember();
			// Member pojos carry no group id of their own here, so the caller's groupId is written
			// into each row.
			lMember.setGroupid(groupId);
			lMember.setUserid(rMember.getId());
			lMember.setNickname(rMember.getNickname());
			lMember.setMobile(rMember.getMobile());
			lMember.setMail(rMember.getMail());
			lMember.setCity(rMember.getCity());
			lMember.setPpoe(rMember.getPpoe());
			lMember.setFaceid(rMember.getFaceid());
			localMmebers.add(lMember);
		}
	}
	
	/**
	 * 将网络获取的group对象转换成本地群组表对象
	 * @param remoteGroups
	 * @param localGroups
	 */
	public static void remoteGroupToLocalGroup(
			List<com.evberia.wocloud.android.lib.pojos.groups.Group> remoteGroups, 
			List<Group> localGroups){
		localGroups.clear();
		Group lGroup;
		com.evberia.wocloud.android.lib.pojos.groups.Group rGroup;
		for (int i = 0; i < remoteGroups.size(); i++) {
			rGroup = remoteGroups.get(i);
			lGroup = new Group();
			// The server group id is stored as the local groupid.
			lGroup.setGroupid(rGroup.getId());
			lGroup.setUserid(rGroup.getUserid());
			lGroup.setType(rGroup.getType());
			lGroup.setDeviceid(rGroup.getDeviceid());
			lGroup.setLastmod(rGroup.getLastmod());
			lGroup.setStatus(rGroup.getStatus());
			lGroup.setGroup_name(rGroup.getGroup_name());
			lGroup.setFaceid(rGroup.getFaceid());
			// The server's share file count goes into the local fileCount column.
			lGroup.setFileCount(rGroup.getShare_files_count());
			localGroups.add(lGroup);
		}
	}
	
}
