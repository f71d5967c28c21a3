/*
 * Routes each Request to one of six business objects according to the integer callback code passed
 * to sync. All six objects are built here from the same Engine. The Context from the constructor
 * is given to MessageBusiness at construction and is forwarded per call to the handlers whose
 * methods take one. Several cases run inside a block locked on this instance, so those calls run
 * one at a time across threads sharing the manager, while the other cases are never blocked. Codes
 * without a case do nothing.
 */
package com.unicom.wocloud.manage;

import android.content.Context;

import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.protocol.request.Request;

public class AccessManager {
	/**
	 * Each handler is created once per manager and reused for every sync call that selects it.
	 */
	private BackupBusiness backupBusiness;
	private SystemBusiness systemBusiness;
	private FriendBusiness friendBusiness;
	private MessageBusiness messageBusiness;
	private BussinessStorage mBussinessStorage;
	private GroupBusiness groupBusiness;
	private Context context;

	/**
	 * Every handler is built eagerly here. MessageBusiness is the only one that also receives the
	 * Context; the others get it per call where their method takes it.
	 */
	public AccessManager(Engine pEngine,Context c) {
		backupBusiness = new BackupBusiness(pEngine);
		systemBusiness = new SystemBusiness(pEngine);
		friendBusiness = new FriendBusiness(pEngine);
		messageBusiness = new MessageBusiness(pEngine,c);
		mBussinessStorage = new BussinessStorage(pEngine);
		groupBusiness=new GroupBusiness(pEngine);
		this.context = c;
	}

	// Dispatches a request to the business handler selected by the callback code
	public void sync(Request pRequest, int pCallBack, int pActivityCode) {
		// Each case makes exactly one call and breaks. A code with no case, for example 102 or
		// 107, falls to default and is ignored, so supporting a new code means adding a case here.
		switch (pCallBack) {
		case 101:
			systemBusiness.login(pRequest, context, pActivityCode);
			break;
		case 103:
			systemBusiness.advertGet(pRequest, pActivityCode);
			break;
		case 104:
			backupBusiness.folderAdd(pRequest, pActivityCode);
			break;
		case 105:
			// Locking on this makes a code-105 call wait for any other locked case running on the
			// same manager. Unlocked cases such as 104 can still run alongside it.
			synchronized(this){
				// pRequest is not forwarded for this code; the call gets a fixed true flag, the
				// stored Context and the activity code.
				backupBusiness.getBackup(true,context, pActivityCode);
			}
			
			break;
		case 106:
			backupBusiness.backupDelete(pRequest, pActivityCode);
			break;
		case 108:
			friendBusiness.createGroup(pRequest, pActivityCode);
			break;
		case 109:
			friendBusiness.updateGroup(pRequest, pActivityCode);
			break;
		case 110:
			friendBusiness.deleteGroup(pRequest, pActivityCode);
			break;
		case 112:
			friendBusiness.searchFriend(pRequest, pActivityCode);
			break;
		case 113:
			friendBusiness.addFriend(pRequest, pActivityCode);
			break;
		case 114:
			friendBusiness.updateFriend(pRequest, pActivityCode);
			break;
		case 115:
			friendBusiness.deleteFriend(pRequest, pActivityCode);
			break;
		case 116:
			friendBusiness.friendJoinGroup(pRequest, pActivityCode);
			break;
		case 117:
			friendBusiness.friendUnJoinGroup(pRequest, pActivityCode);
			break;
		case 120:
			backupBusiness.mediaRename(pRequest, pActivityCode);
			break;
		case 121:
			// Only the activity code is passed; the request object is ignored for 121.
			backupBusiness.getRecycle( pActivityCode);
			break;
		case 122:
			backupBusiness.recycleRestore(pRequest, pActivityCode);
			break;
		case 123:
			backupBusiness.recycleDelete(pRequest, pActivityCode);
			break;
		case 124:
			// The full message fetch is serialised with the other locked cases.
			synchronized(this){
				messageBusiness.getAllMessage(pActivityCode);
			}
			
			break;
		case 125:
				// Unlike 124, this fetch is not locked, so it can overlap a locked case running on
				// another thread.
				messageBusiness.getSNSMessages(true,pActivityCode);
			
			break;
		case 127:
			messageBusiness.acceptFriend(pRequest,pActivityCode);
			break;
		case 128:
			messageBusiness.rejectFriend(pRequest, pActivityCode);
			break;
		case 129:
			messageBusiness.getSNSFriendDetail(pRequest, pActivityCode);
			break;
		case 130:
			mBussinessStorage.getVolume(pRequest, pActivityCode);
			break;
		case 131:
			mBussinessStorage.getUserIcon(pRequest, pActivityCode);
			break;
		case 132:
			mBussinessStorage.updateUserIcon(pRequest, pActivityCode);
			
			break;
		case 133:
			mBussinessStorage.getUserResult(pRequest, pActivityCode);
			break;
		case 134:
			messageBusiness.getShareFileDetail(pRequest, pActivityCode);
			
			break;
		case 139:
			systemBusiness.inviteFriend(pRequest,pActivityCode);
			
			break;
		case 140:
			mBussinessStorage.updateVersion(pRequest, pActivityCode);
			break;
		case 141:
			messageBusiness.deleteMessage(pRequest,pActivityCode);
			
			break;
		case 142:
			mBussinessStorage.updatePushMessage(pRequest,pActivityCode);
			
			break;
		case 143:
			mBussinessStorage.sendWeiboTxt(pRequest,pActivityCode);
			
			break;
		case 144:
			systemBusiness.suggestionSubmit(pRequest, pActivityCode);
			break;
		case 145:
			backupBusiness.saveShareRelation(pRequest,pActivityCode);
			break;
		case 146:
			backupBusiness.deleteTask(pRequest, pActivityCode);
			break;
		case 147:
			// This is the only call that receives no activity code, so the handler cannot tag its
			// result with one from here.
			synchronized(this){
				friendBusiness.searchWoCloudUser(pRequest);
			}
			
			break;
		case 148:
			mBussinessStorage.getBackupShareURL(pRequest, pActivityCode);
			break;
		case 149:
			messageBusiness.getShareMessages(true,pActivityCode);
			break;
		case 150:
			mBussinessStorage.sendWeiboPicture(pRequest, pActivityCode);
			break;
		case 151:
			mBussinessStorage.sendRenRenPicture(pRequest, pActivityCode);
			break;
		case 152:
			// Token login, like 101, is one of the few calls that receive the stored Context.
			systemBusiness.accessTokenLogin(pRequest,context, pActivityCode);
			break;
			
		case 153:
			systemBusiness.checkMobile(pRequest, pActivityCode);
			break;
			
		case 154:
			messageBusiness.viewMessage(pRequest, pActivityCode);
			break;
		case 155:
			backupBusiness.resetEncrypt(pRequest, pActivityCode);
			break;
		case 156:
			friendBusiness.getGroupEveryTime(pActivityCode);
			break;
		case 157:
			synchronized(this){
				groupBusiness.getGroupShare(pActivityCode);	
			}
			break; 
		case 158:
			backupBusiness.groupShareDelete(pRequest,pActivityCode);
			break;
		case 159:
			mBussinessStorage.getBackupShareSMSURL(pRequest, pActivityCode);
			break;
		case 160:
			mBussinessStorage.getBackupShareSNSURL(pRequest, pActivityCode);
			break;
		case 161:
			// Codes 161 and 162 share getSynFile and differ only in the media-type string,
			// "picture" or "video". Codes 163 and 164 mirror this for synDelete, though without
			// the lock.
			synchronized(this){
				backupBusiness.getSynFile("picture",context, pActivityCode);
			}
			break;
		case 162:
			synchronized(this){
				backupBusiness.getSynFile("video",context, pActivityCode);
			}
			
			break;
		case 163:
			backupBusiness.synDelete(pRequest,"picture",pActivityCode);
			break;
		case 164:
			backupBusiness.synDelete(pRequest,"video",pActivityCode);
			break;
		case 165:
			groupBusiness.getFriendInGroup(pRequest, pActivityCode);
			break;
		case 166:
			// Groups-and-friends fetch, like 157's group-share fetch, ignores pRequest and runs
			// under the lock.
			synchronized(this){
				friendBusiness.getGroupsAndFriends(pActivityCode);		
			}
			
			break;
		case 167:
			friendBusiness.groupOut(pRequest, pActivityCode);
			break;
		case 168:
			friendBusiness.groupOut_Owner(pRequest, pActivityCode);
			break;
		case 169:
			// Codes 169 through 172 all hold the lock, so a device-folder lookup and a collection
			// change never run together on one manager.
			synchronized(this){
				systemBusiness.getDevicesFolderId(pRequest,pActivityCode);
			}
			
			break;
		case 170:
			synchronized(this){
				backupBusiness.Collection(pRequest, pActivityCode);
			}
			break;
		case 171:
			synchronized(this){
				backupBusiness.CollectionCancel(pRequest,pActivityCode);	
			}
			
			break;
		case 172:
			synchronized(this){
				backupBusiness.twoDimensional(pRequest,pActivityCode);	
			}
			
			break;
		case 173:
			backupBusiness.decompressOnline(pRequest,pActivityCode);
			break;
		case 174:
			groupBusiness.groupRename(pRequest,pActivityCode);
			break;
		case 175:
			// Contact backup (175) and SMS backup (178) take the Context and no request, while
			// contact count (177) takes only the activity code.
			backupBusiness.getContactBackup( context, pActivityCode);
			break;
		case 176:
			backupBusiness.deleteContacts(pRequest, pActivityCode);
			break;
		case 177:
			backupBusiness.getContactCount( pActivityCode);
			break;
		case 178:
			backupBusiness.getSMSBackup( context,pActivityCode);
			break;
		case 179:
			backupBusiness.mediaMove(pRequest, pActivityCode);
			break;
		case 180:
			friendBusiness.groupGet(pRequest, pActivityCode);
			break;
		case 181:
			friendBusiness.groupJoinTwo(pRequest, pActivityCode);
			break;
		case 182:
			groupBusiness.mediaCreateShare(pRequest,pActivityCode);
			break;
		case 183:
			// Code 183 is the highest handled value; anything above it reaches default.
			systemBusiness.tvloginFromQRCode(pRequest,pActivityCode);
			break;
		// No error is raised or reported for an unmatched code, so a mistyped code fails silently.
		default:
			break;
		}
	}
}
