/*
 * Reads and writes local friend, group, membership (FRDGRP) and avatar (FRDFACE) records, mostly
 * through the FriendProvider content URIs and partly through raw SQL on the DbStore singleton, and
 * also scans the device address book through ContactsContract. Writers such as addFriend and
 * updateFriend keep each friend's membership in the default group -1 and replace its other
 * memberships, while readers build FriendBean objects through getFriendBean, which runs a second
 * query for the avatar row. Many queries are scoped by AppInitializer.userId, so it must be set
 * before those calls. Methods that touch mContentResolver need an instance made with the Context
 * constructor.
 */
package com.unicom.wocloud.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.model.ContactBean;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FrdGrpBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupBean;
import com.unicom.wocloud.providers.FriendProvider;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No results are cached between calls; every method queries the tables afresh, so what it returns
 * reflects the stores at the moment of the call.
 */
public class FriendDAO {
    
    /**
     * Set only by the Context constructor and left null by the no-argument one, so any method that
     * queries the provider or the address book needs an instance built from a Context.
     */
    private ContentResolver mContentResolver;
    
    /**
     * Filter template in which every %1$s is replaced by the same LIKE pattern. The pattern is
     * spliced into the SQL text inside quotes rather than bound, so callers double any single
     * quote before formatting. Example: the pattern %ab% gives PINYIN LIKE '%ab%' OR EMAIL LIKE
     * '%ab%' and so on for all five columns.
     */
    private String searchFormat = "(PINYIN LIKE '%1$s' OR EMAIL LIKE '%1$s' OR MOBILE LIKE '%1$s' OR NICK LIKE '%1$s' OR ALIAS LIKE '%1$s')";
    
    /**
     * Shared DbStore singleton used for raw SQL and direct table writes on FRIEND and GRP,
     * bypassing FriendProvider.
     */
    private DbStore dbStore = DbStore.getInstance();

    /**
     * Leaves mContentResolver null, so on such an instance only methods that go through dbStore
     * alone, such as addContact, matchFriend or getMaxGroupId, can run.
     */
    public FriendDAO(){
    }
    
    public FriendDAO(Context ctx) {
        mContentResolver = ctx.getContentResolver();
    }
    
    /**
     * Upserts the FRIEND row keyed by FRDID, ensures a membership in default group -1, replaces
     * every other membership with fb.getGroups(), then upserts the FRDFACE row. fb.getFrdFace()
     * must be non-null because its getters are called without a check. Each upsert is a count
     * query followed by an insert or an update.
     */
    public void addFriend(FriendBean fb) {

        /*构造Friend入库对象*/
        Cursor cursor;
        // FRDID is the key shared by the FRIEND, FRDGRP and FRDFACE rows written below.
        final String FRDID = fb.getFrdId();
        ContentValues values = new ContentValues();

        values.put("FRDID", FRDID);
        values.put("NAME", fb.getFrdName());
        values.put("NICK", fb.getNick());
        values.put("ALIAS", fb.getAlias());
        values.put("PINYIN", fb.getPinyin());
        values.put("MOBILE", fb.getMobile());
        values.put("EMAIL", fb.getEmail());
        values.put("CITY", fb.getCity());
        values.put("PROVINCE", fb.getProvince());
        values.put("ORGID", fb.getOrgId());
        values.put("TYPE", fb.getType());

        // Existence check by FRDID: zero rows means a new friend is inserted, otherwise every
        // column put above, TYPE included, overwrites the stored row.
        cursor = mContentResolver.query(
                FriendProvider.Friend.CONTENT_URI,
                null, "FRDID = ? ",
                new String[] {FRDID}, null);
        
        int count = cursor.getCount();
        cursor.close();
        
        if (count == 0) {
            mContentResolver.insert(FriendProvider.Friend.CONTENT_URI, values);
        } else { //update the friend
            mContentResolver.update(
                    FriendProvider.Friend.CONTENT_URI,
                    values, "FRDID = ? ",
                    new String[] {FRDID});
        }

        //*如果该好友是一个新好友，则在“我的好友”中添加它
        //或者如果该好友的组别没有"我的好友"，则在"我的好友"中添加它
        cursor = mContentResolver.query(
                FriendProvider.FrdGrp.CONTENT_URI,
                null, "FRDID = ? AND GRPID = '-1' ",
                new String[] {FRDID}, null);
        
        // Counting the -1 membership first keeps the insert below from adding a second
        // default-group row when addFriend is called again for the same friend.
        count = cursor.getCount();
        cursor.close();
        
        if (count == 0) {
            values.clear();
            values.put("GRPID", "-1");
            values.put("FRDID", FRDID);
            mContentResolver.insert(FriendProvider.FrdGrp.CONTENT_URI,
                    values);
        }

        //*删除该好友之前所在的组别表中存在的"我的好友"以外的组别信息
        mContentResolver.delete(FriendProvider.FrdGrp.CONTENT_URI,
                "FRDID = ? AND GRPID <> '-1' ",
                new String[] {FRDID});
        
        //*非"我的好友"的好友分组
        String[] arrGroups = fb.getGroups();
        // The preceding delete has already removed every non-default membership, so the per-group
        // check here only matters when the same GRPID appears twice in the array. Example: groups
        // {"3","3"} leaves one row for group 3. A null or empty array leaves the friend only in
        // group -1.
        if (arrGroups != null && arrGroups.length != 0) {
          for (String GRPID : arrGroups) {
            cursor = mContentResolver.query(
                FriendProvider.FrdGrp.CONTENT_URI,
                null, "FRDID = ? AND GRPID = ? ",
                new String[] {FRDID, GRPID}, null);

            count = cursor.getCount();
            cursor.close();

            if (count == 0) {
                values.clear();
                values.put("GRPID", GRPID);
                values.put("FRDID", FRDID);
                mContentResolver.insert(
                    FriendProvider.FrdGrp.CONTENT_URI,
                    values);
            }
          }
        }
        
        //处理好友头像信息
        FrdFaceBean face = fb.getFrdFace();
        
        // values still holds the last membership pair, so it is cleared before the avatar columns
        // are put.
        values.clear();
        values.put("FRDID", FRDID);
        values.put("SMALL_THUMBNAIL", face.getSmallThumbnail());
        values.put("BIG_THUMBNAIL", face.getBigThumbnail());
        values.put("PREVIEW_URL", face.getPreviewUrl());
        values.put("RAW_URL", face.getRawUrl());
        values.put("MEDIASERVERURL", face.getMediaServerUrl());
        values.put("FACEID", face.getFaceId());
        values.put("UPLOADSTATUS", face.getUploadStatus());
        
        String newFaceId = face.getFaceId();
        // NEEDDOWNLOAD is true only when FACEID has non-blank text; a null FACEID or one such as "
        // " stores false.
        if (newFaceId == null || newFaceId.trim().equals("")) {
          values.put("NEEDDOWNLOAD", false);
        } else {
          values.put("NEEDDOWNLOAD", true);
        }    
        
        // Same count-then-insert-or-update pattern as the FRIEND row, keyed by FRDID in FRDFACE.
        cursor = mContentResolver.query(
                FriendProvider.FrdFace.CONTENT_URI,
                null, "FRDID = ? ",
                new String[] {FRDID}, null);
        
        count = cursor.getCount();
        cursor.close();
        
        if (count == 0) {
            mContentResolver.insert(FriendProvider.FrdFace.CONTENT_URI, values);
        } else { //update the friend face
            mContentResolver.update(
                    FriendProvider.FrdFace.CONTENT_URI,
                    values, "FRDID = ?",
                    new String[] {FRDID});
        }
    }
        
    /**
     * Update-only counterpart of addFriend: when no FRIEND or FRDFACE row has this FRDID, those
     * updates match nothing and no row is created, yet the memberships are still rewritten. TYPE
     * and NEEDDOWNLOAD are not written here, so they keep their stored values.
     */
    public void updateFriend(FriendBean fb) {

    	String frdId = fb.getFrdId();
        ContentValues values = new ContentValues();
        values.put("NAME", fb.getFrdName());
        values.put("NICK", fb.getNick());
        values.put("ALIAS", fb.getAlias());
        values.put("PINYIN", fb.getPinyin());
        values.put("MOBILE", fb.getMobile());
        values.put("EMAIL", fb.getEmail());
        values.put("CITY", fb.getCity());
        values.put("PROVINCE", fb.getProvince());
        values.put("ORGID", fb.getOrgId());
        
        mContentResolver.update(
                FriendProvider.Friend.CONTENT_URI, values,
                "FRDID = ? ",
                new String[] {frdId});

        // delete all other groups except "我的好友"
        mContentResolver.delete(FriendProvider.FrdGrp.CONTENT_URI,
              "FRDID = ? AND GRPID <> '-1' ",
              new String[] {frdId});

        // Each GRPID is inserted without the existence check addFriend uses, since the delete
        // above has left only the -1 row for this friend.
        String[] groups = fb.getGroups();
        if (groups != null && groups.length != 0) {
            for (String grpid : groups) {
                values.clear();
                values.put("GRPID", grpid);
                values.put("FRDID", frdId);
                mContentResolver.insert(FriendProvider.FrdGrp.CONTENT_URI, values);
              }
        }
        
        //处理好友头像信息
        FrdFaceBean face = fb.getFrdFace();        
        // The face bean must be non-null, as its getters are called unguarded.
        String newFaceId = face.getFaceId();
        
        values.clear();
        values.put("SMALL_THUMBNAIL", face.getSmallThumbnail());
        values.put("BIG_THUMBNAIL", face.getBigThumbnail());
        values.put("PREVIEW_URL", face.getPreviewUrl());
        values.put("RAW_URL", face.getRawUrl());
        values.put("MEDIASERVERURL", face.getMediaServerUrl());
        values.put("FACEID", newFaceId);
        values.put("UPLOADSTATUS", face.getUploadStatus());
                
        mContentResolver.update(
        		FriendProvider.FrdFace.CONTENT_URI,
                values, "FRDID = ?",
                new String[] {frdId});
    }
    
    /**
     * 如果不存在，则创建"我的好友"组
     * 默认组别"我的好友"固定为-1
     */
    public void createDefaultGroupIfNotExist() {
        // Counts GRP rows with the fixed default id -1 and inserts only when there are none, so
        // repeated calls create the default group once.
        Cursor cursor = mContentResolver.query(FriendProvider.Group.CONTENT_URI,
                null, "GRPID = '-1' ", null, null);
        
        int count = cursor.getCount();
        cursor.close();
        
        if (count == 0) {
            ContentValues values = new ContentValues();
            values.put("GRPID", "-1");
            values.put("NAME", "我的好友");
            mContentResolver.insert(FriendProvider.Group.CONTENT_URI, values);
        }
    }

    /**
     * 获取好友数量
     * @return
     */
    public int getFriendsCount(){
        //从Friend表中查询，返回结果集总数
        Cursor cursor = mContentResolver.query(FriendProvider.Friend.CONTENT_URI,
                null, "TYPE = ?",
                new String[] { "wocloud_friend" }, null);
        // Counts only rows of the friend TYPE; rows of the two contact TYPE values are counted by
        // getContactCount.
        int count = cursor.getCount();

        //释放cursor资源
        cursor.close();
        
        return count;
    }
    
    /**
     * 获取联系人数量
     * @return
     */
    public int getContactCount(){
        // Goes to the FRIEND table directly through dbStore rather than the provider, counting
        // both contact TYPE values together with an OR of two bound arguments.
        Cursor cursor=dbStore.query("FRIEND", null, "TYPE = ? or TYPE = ?", new String[] {
                        "local_contact", "wocloud_user" }, null, null, null);
        int count = cursor.getCount();

        //释放cursor资源
        cursor.close();
        
        return count;
    }
    
    /**
     * 根据cursor的内容，返回一个friendBean对象
     * @param cursor 用于获取好友基本信息的cursor
     * @return friendBean对象
     */
    private FriendBean getFriendBean(Cursor cursor) {
        // The cursor must already sit on a FRIEND row holding all these columns; the callers pass
        // cursors from null projections or select *, which supply every column read here.
        String _id = cursor.getString(cursor.getColumnIndex("_id"));
        String frdId = cursor.getString(cursor.getColumnIndex("FRDID"));
        String name = cursor.getString(cursor.getColumnIndex("NAME"));
        String nick = cursor.getString(cursor.getColumnIndex("NICK"));
        String alias = cursor.getString(cursor.getColumnIndex("ALIAS"));
        String pinyin = cursor.getString(cursor.getColumnIndex("PINYIN"));
        String email = cursor.getString(cursor.getColumnIndex("EMAIL"));
        String mobile = cursor.getString(cursor.getColumnIndex("MOBILE"));
        String city = cursor.getString(cursor.getColumnIndex("CITY"));
        String province = cursor.getString(cursor.getColumnIndex("PROVINCE"));
        String type = cursor.getString(cursor.getColumnIndex("TYPE"));
        String orgId = cursor.getString(cursor.getColumnIndex("ORGID"));
        
        FriendBean frd = new FriendBean();	
        frd.set_id(_id);
        frd.setFrdId(frdId);
        frd.setFrdName(name);
        frd.setNick(nick);
        frd.setAlias(alias);
        frd.setPinyin(pinyin);
        frd.setEmail(email);
        frd.setMobile(mobile);
        frd.setCity(city);
        frd.setProvince(province);
        frd.setOrgId(orgId);
        frd.setType(type);
        
        // FristChar is the upper-cased first pinyin letter, e.g. pinyin "zhangsan" gives "Z"; a
        // null or empty pinyin gives "".
        if (!WoCloudUtils.isNullOrEmpty(pinyin)) {
            if (pinyin.length() > 0) {
                String fristLetter = pinyin.substring(0, 1).toUpperCase();
                frd.setFristChar(fristLetter);
            } else {
                frd.setFristChar("");
            }
        } else {
            frd.setFristChar("");
        }
        
        // A null FRDID skips the avatar lookup, and so does a missing FRDFACE row; in both cases
        // setFrdFace is never called, so the bean keeps whatever face FriendBean starts with.
        if (frdId != null){
	        // query FrdFace table to initialize frdFaceBean
	        Cursor frdFaceCursor = mContentResolver.query(
	                FriendProvider.FrdFace.CONTENT_URI,
	                null,
	                "FRDID = ?",
	                new String[] { frdId }, null);
	        // Only the first FRDFACE row returned for this FRDID is used.
	        if (frdFaceCursor.moveToNext()) {
	        	FrdFaceBean faceBean = new FrdFaceBean();
	        	faceBean.setFrdId(frdId);
	            String smallThumbnail = frdFaceCursor.getString(frdFaceCursor
	                    .getColumnIndex("SMALL_THUMBNAIL"));
	            String bigThumbnail = frdFaceCursor.getString(frdFaceCursor
	                    .getColumnIndex("BIG_THUMBNAIL"));
	            String previewUrl = frdFaceCursor.getString(frdFaceCursor
	                    .getColumnIndex("PREVIEW_URL"));
	            String rawUrl = frdFaceCursor.getString(frdFaceCursor
	                    .getColumnIndex("RAW_URL"));
	            String mediaServerUrl = frdFaceCursor
	                    .getString(frdFaceCursor
	                            .getColumnIndex("MEDIASERVERURL"));
	            String uploadStatus = frdFaceCursor
	                    .getString(frdFaceCursor
	                            .getColumnIndex("UPLOADSTATUS"));
	            String faceId = frdFaceCursor.getString(frdFaceCursor
	                    .getColumnIndex("FACEID"));
	            String needDownload = frdFaceCursor
	                    .getString(frdFaceCursor
	                            .getColumnIndex("NEEDDOWNLOAD"));
	                
	            faceBean.setSmallThumbnail(smallThumbnail);
	            faceBean.setBigThumbnail(bigThumbnail);
	            faceBean.setFaceId(faceId);
	            faceBean.setMediaServerUrl(mediaServerUrl);
	            faceBean.setPreviewUrl(previewUrl);
	            faceBean.setRawUrl(rawUrl);
	            faceBean.setUploadStatus(uploadStatus);
	            // NEEDDOWNLOAD is read back as a string; SQLite stores the boolean as "1", and
	            // "true" in any case is also accepted.
	            faceBean.setNeedDownload("1".equals(needDownload) || Boolean.parseBoolean(needDownload));
	                
	            frd.setFrdFace(faceBean);
	        }
	        frdFaceCursor.close();
        }
        
        return frd;
    }
    
    /**
     * 获取所有好友的分组（包括没有好友的分组，不包括"我的好友"），填充到arrFrdGrp中
     * @param arrFrdGrp 分组列表
     */
    public void getFrdGrpList(List<FrdGrpBean> arrFrdGrp) {
    	
    	// The caller's list is cleared and refilled, so it serves as the output; any groups it
    	// held before the call are lost.
    	arrFrdGrp.clear();

        Cursor cursor;
        //先获得分组信息Group（List<Group>）

        // select all groups in group table
        // then select all friend ids in grpfrd by group id
        // then all friends for every frdid

        cursor = mContentResolver.query(
                FriendProvider.Group.CONTENT_URI,
                null, null, null, "GRPID");

        // Debug logging is gated by App.ISDEUG and does not change the result.
        if (App.ISDEUG) {
            Log.i("xxc", "contact grpCursor.getCount()=>" + cursor.getCount());
        }
        //往每个Group中添加信息
        while (cursor.moveToNext()) {
            //1 获得分组信息GroupBean对象
            String GRPID = cursor
                    .getString(cursor.getColumnIndex("GRPID"));

            if (App.ISDEUG) {
                Log.i("xxc", "contact grpId=>" + GRPID);
            }

            // skip the 我的好友 group: -1
            if (GRPID.equals("-1")) {
                // Skipping -1 here means the default group never appears in the output, even
                // though it is a GRP row.
                continue;
            }

            String GRPNAME = cursor
                    .getString(cursor.getColumnIndex("NAME"));
            
            // GroupBean is built with id and name and then given the same values through setters;
            // showMenu starts false for every group.
            GroupBean grp = new GroupBean(GRPID, GRPNAME);
            
            //2 设置GroupBean对象的成员
            grp.setGrpId(GRPID);
            grp.setGrpName(GRPNAME);
            grp.setShowMenu(false);

            List<FriendBean> arrFriends = new ArrayList<FriendBean>();

            FrdGrpBean frdGrp = new FrdGrpBean();
            frdGrp.setGroup(grp);
            // frdGrp is added to the output before its friends are loaded, and friends are then
            // appended through frdGrp.getFriends().
            frdGrp.setFriends(arrFriends);

            //3 将分组对象添加进arrFrdGrp中

            arrFrdGrp.add(frdGrp);

            //获得当前分组下的好友信息
            Cursor frdGrpCursor = mContentResolver.query(
                    FriendProvider.FrdGrp.CONTENT_URI,
                    null,
                    "GRPID = ?",
                    new String[] { GRPID }, "FRDID");

            // memberCount is the number of FRDGRP rows for the group, while the loop below adds
            // only FRDIDs that still have a FRIEND row of the friend TYPE. Example: 5 membership
            // rows, one of whose friend is no longer in FRIEND, give memberCount 5 and 4 friends
            // in the list.
            grp.setMemberCount(frdGrpCursor.getCount());
            if (App.ISDEUG) {
                Log.i("xxc", "contact frdGrpCursor.getCount()=>" + frdGrpCursor.getCount());
            }

            //4 分组下的好友对象存在，将好友对象FriendBean添加进该分组中去

            while (frdGrpCursor.moveToNext()) {
                String FRDID = frdGrpCursor
                        .getString(frdGrpCursor.getColumnIndex("FRDID"));

                //确定该frdGrpCursor当前的记录是否为存在的好友
                Cursor frdCursor = mContentResolver.query(
                        FriendProvider.Friend.CONTENT_URI,
                        null,
                        "FRDID = ? and TYPE = ? ",
                        new String[] { FRDID, "wocloud_friend" }, null);

                if (App.ISDEUG) {
                    Log.i("xxc", "contact frdCursor.getCount()=>" + frdCursor.getCount());
                }
                // Only the first FRIEND row matching each membership is turned into a bean;
                // friends come in the FRDID order requested from FrdGrp.
                if (frdCursor.moveToNext()) { //5 添加好友
                    frdGrp.getFriends().add(getFriendBean(frdCursor));
                }
                frdCursor.close();
            }
            frdGrpCursor.close();

        }

        // The outer group cursor is closed only after every group's inner cursors, which are
        // closed inside the loop.
        cursor.close();

        if (App.ISDEUG) {
            Log.i("xxc", "contact frdGrpList.size()=>" + arrFrdGrp.size());
        }
    }
    
    /**
     * 获得联系人列表，按拼音排序；searchStr不为null时，为模糊查询；
     * searchStr为null时，查询所有
     * @param arrFriends 好友数组
     * @param searchStr 模糊检索字符串，为null时查询所有记录
     */
    public void getSortedFriendsList(List<FriendBean> arrFriends, String searchStr) {

		// Both branches send raw SQL to dbStore with bound arguments, so quotes in searchStr need
		// no escaping here, unlike getFriendListInGroup.
		arrFriends.clear();
		String BQuerySql;
		String[] BQueryVals;
        // Only a null searchStr lists every contact of the current user; an empty string is not
        // null and becomes the pattern "%%", which matches every row whose MOBILE or NAME is
        // non-null.
        if (searchStr == null) {
			BQuerySql = "select * from (select * from FRIEND where TYPE = ? or TYPE = ?) A where A.USERID = ?";
			BQueryVals = new String[]{
			       "wocloud_user",
			       "local_contact",
			       AppInitializer.userId};

        } else {
			// The search terms are grouped so both stay limited to USERID; the
			// null-search branch has no ORDER BY and relies on the sort below.
			BQuerySql = "select * from (select * from FRIEND where TYPE = ? or TYPE = ?) A where A.USERID = ? and  (A.MOBILE like ? or A.NAME like ?) order by A.PINYIN";
			// The inner select fixes TYPE, and the outer WHERE adds USERID and the two LIKE terms.
			// Example: searchStr "138" makes both patterns "%138%", matching any mobile or name
			// containing 138.
			BQueryVals = new String[]{
					"local_contact", "wocloud_user",
					AppInitializer.userId,
					"%" + searchStr + "%",
					"%" + searchStr + "%"};
		}
		
		// The bound arguments fill the placeholders in the order they appear in BQuerySql.
		Cursor cursor = dbStore.query(BQuerySql, BQueryVals);
		cursor.getCount();

		while (cursor.moveToNext()) {
			arrFriends.add(getFriendBean(cursor));
		}
		
		cursor.close();
		
		// This sort runs for both branches, so it decides the final order. String.compareTo orders
		// by UTF-16 code unit, which makes it case-sensitive: pinyin "Zhang" sorts before "li"
		// because upper-case letters come first.
		Collections.sort(arrFriends, new Comparator<FriendBean>() {
			@Override
			public int compare(FriendBean lhs, FriendBean rhs) {
				// Sorting by pinyin in Java after the query; a null pinyin sorts as "".
				String lp = lhs.getPinyin() == null ? "" : lhs.getPinyin();
				String rp = rhs.getPinyin() == null ? "" : rhs.getPinyin();
				int result = lp.compareTo(rp);
				
				return result;
			}
		});
        
    }
    
    /**
     * 获得好友列表，排序按PINYIN，searchStr不为null时，为模糊查询；
     * searchStr为null时，查询所有
     * @param arrFriends 好友数组
     * @param searchStr 模糊检索字符串，为null时查询所有记录
     */
    public void getFriendList(List<FriendBean> arrFriends, String searchStr) {
    	// Returns only friend-TYPE rows of AppInitializer.userId, ordered by PINYIN in SQL; with a
    	// search string a row matches when any of the five columns contains it.
    	arrFriends.clear();

        String BQuerySql;
        String[] BQueryVals;
        if (searchStr == null) {
            BQuerySql = "select * from FRIEND where TYPE = ? and USERID = ? order by PINYIN";
            BQueryVals = new String[] { "wocloud_friend" , AppInitializer.userId};

        } else {
            // The inner select applies TYPE and USERID first, so the OR chain of LIKE terms in the
            // outer WHERE cannot widen the result beyond the current user's friends.
            BQuerySql = "select * from (select * from FRIEND where TYPE = ? and USERID = ?) A where A.PINYIN like ? or A.MOBILE like ? or A.NICK like ? or A.ALIAS like ? or A.NAME like ? order by A.PINYIN";
            BQueryVals = new String[] { "wocloud_friend" , AppInitializer.userId, 
            		 "%" + searchStr + "%",
                     "%" + searchStr + "%",
                     "%" + searchStr + "%",
                     "%" + searchStr + "%",
                     "%" + searchStr + "%"};
        }
        // Each row becomes a bean through getFriendBean, which also queries the avatar table, so
        // this costs one extra query per friend.
        Cursor cursorAll = dbStore.query(BQuerySql, BQueryVals);
        while (cursorAll.moveToNext()) {
        	arrFriends.add(getFriendBean(cursorAll));
        }
        cursorAll.close();
    }

    public int getFriendCountInGroup(String grpId) {
        // Counts FRDGRP membership rows, not FRIEND rows, so a membership whose friend row has
        // been removed is still counted.
        Cursor cursor = mContentResolver.query(
                FriendProvider.FrdGrp.CONTENT_URI,
                null,
                "GRPID = ?",
                new String[] {grpId}, null);
        int count = cursor.getCount();
        cursor.close();        
        return count;
    }

    public void getFriendListInGroup(List<FriendBean> arrFriends,
            String searchStr, String grpId) {
        // The user id is concatenated into the subquery text while grpId is bound, so only one ?
        // placeholder exists and the argument arrays below have one element. The tab character is
        // only spacing inside the SQL.
        String filterFormat = "(FRDID IN (SELECT FRDID FROM FRDGRP WHERE GRPID = ? " +
        		"\tAND USERID = " + AppInitializer.userId + "))";
        Cursor cursor;

        arrFriends.clear();

        // A null, empty or whitespace-only searchStr lists the whole group; otherwise the search
        // filter and the group filter are joined with AND.
        if (searchStr == null || searchStr.trim().equals("")) {
            cursor = mContentResolver.query(FriendProvider.Friend.CONTENT_URI,
                    null, filterFormat, new String[] { grpId }, null);
        } else {
            // escape quotes so the search text stays inside the SQL literal
            String filxs = String.format(searchFormat,
                    "%" + searchStr.replace("'", "''") + "%");
            // The search part carries no placeholder, so the single grpId argument still binds to
            // the group filter. Example: searchStr "o'k" is doubled to o''k and yields NICK LIKE
            // '%o''k%', which SQL reads as the text %o'k%.
            filxs = filxs + " AND " + filterFormat;
            cursor = mContentResolver.query(FriendProvider.Friend.CONTENT_URI,
                    null, filxs, new String[] { grpId }, null);
        }

        while (cursor.moveToNext()) {
            arrFriends.add(getFriendBean(cursor));
        }
        cursor.close();
    }

    public int getFriendCountNotInGroup(String grpId) {
    	
        // Counts friend-TYPE rows whose FRDID has no membership in grpId; the two placeholders
        // take grpId and then the TYPE value, in the argument order below.
        String filterFormat = "(FRDID NOT IN (SELECT FRDID FROM FRDGRP WHERE GRPID = ? " +
        		"\tAND USERID = " + AppInitializer.userId + ")) AND TYPE = ?";
        Cursor cursor = mContentResolver.query(FriendProvider.Friend.CONTENT_URI,
                null, filterFormat, new String[] { grpId, "wocloud_friend" }, null);
        int count = cursor.getCount();
        
        cursor.close();            
        return count;
    }
    
    /**
     * Fills arrFriends and returns the cursor's row count, which equals the number of beans added
     * because every row is converted; rows are ordered by FRDID.
     */
    public int getFriendListNotInGroup(List<FriendBean> arrFriends,
            String searchStr, String grpId) {
        String filterFormat = "(FRDID NOT IN (SELECT FRDID FROM FRDGRP WHERE GRPID = ? " +
        		"\tAND USERID = " + AppInitializer.userId + ")) AND TYPE = ?";
        Cursor cursor;

        arrFriends.clear();

        if (searchStr == null || searchStr.trim().equals("")) {
            cursor = mContentResolver.query(FriendProvider.Friend.CONTENT_URI,
                    null, filterFormat, new String[] { grpId, "wocloud_friend" }, "FRDID");
        } else {
            // escape quotes so the search text stays inside the SQL literal
            String filxs = String.format(searchFormat,
                    "%" + searchStr.replace("'", "''") + "%");
            // The search filter comes first but has no placeholders, so grpId and the TYPE value
            // still bind to the two ? marks of filterFormat in order.
            filxs = filxs + " AND " + filterFormat;
            cursor = mContentResolver.query(FriendProvider.Friend.CONTENT_URI,
                    null, filxs, new String[] { grpId, "wocloud_friend" }, "FRDID");
        }
        
        int count = cursor.getCount();

        while (cursor.moveToNext()) {
            arrFriends.add(getFriendBean(cursor));
        }
        cursor.close();

        return count;
    }

    public boolean isGroupNameUsed(String groupName) {
    	boolean isUsed = false;
    	
        // Compares against every GRP row, including the default -1 group, so its name is also
        // reported as used.
        Cursor cursor = mContentResolver.query(FriendProvider.Group.CONTENT_URI,
                null,
                "NAME = ?",
                new String[] {groupName}, null);
        if (cursor.moveToNext()) { //不允许重名
        	isUsed = true;
        }

        cursor.close();
        
        return isUsed;
    }
    
    public int getMaxGroupId() {
    	int maxId = 0;
        // MAX is an aggregate, so the query yields exactly one row even for an empty GRP table;
        // with only the default group present the result is -1.
        Cursor cursor = dbStore.query("SELECT MAX(GRPID) FROM GRP", null);
        
        if (cursor.moveToNext()) {            
        	maxId = cursor.getInt(0);
        }

        cursor.close();
        
        return maxId;
    }
    
    public void createGroup(String groupId, String groupName, String userId) {
    	
        // Upsert by GRPID: an existing group is only renamed through renameGroup and keeps its
        // OWNERID, while a new one is inserted with id, name and owner.
        Cursor cursor = mContentResolver.query(FriendProvider.Group.CONTENT_URI,
                null,
                "GRPID = ?",
                new String[] {groupId}, null);
        int count = cursor.getCount();
        cursor.close();

        if (count == 0) {
			ContentValues values = new ContentValues();
			values.put("GRPID", groupId);
			values.put("NAME", groupName);
			values.put("OWNERID", userId);
			mContentResolver.insert(FriendProvider.Group.CONTENT_URI, values);
		} else {
			renameGroup(groupId, groupName);
		}
    }

	/**
	 * 数据库查询所有的群组 查询表中所有内容，放到list中
	 */
	public List<Map<String, String>> queryAllGroups() {

		// Returns null rather than an empty list both when GRP has no rows and when reading any
		// row throws; callers must check for null.
		Cursor cursor = mContentResolver.query(
				FriendProvider.Group.CONTENT_URI, null, null, null, null);
		int amount = cursor.getCount();
		if (amount > 0) {

			List<Map<String, String>> list;
			try {
				list = new ArrayList<Map<String, String>>();

				while (cursor.moveToNext()) {

					String grpId = cursor.getString(cursor
							.getColumnIndex("GRPID"));

					String grpName = cursor.getString(cursor
							.getColumnIndex("NAME"));

					String userId = cursor.getString(cursor
							.getColumnIndex("OWNERID"));

					Map<String, String> itemMap = new HashMap<String, String>();

					itemMap.put("groupId", grpId);
					// Map keys are exactly "groupId", "groudName" and "userId"; readers of these
					// maps must use the same spellings.
					itemMap.put("groudName", grpName);
					itemMap.put("userId", userId);

					list.add(itemMap);

				}
			} catch (Exception e) {
				return null;
			} finally {
				// The finally block closes the cursor on both the normal and the exception path,
				// so the close at the bottom only runs for an empty table.
				cursor.close();
			}
			return list;
		}

		cursor.close();
		return null;

	}    
	
    /**
     * 重命名组名
     * @param grpId 组别ID
     * @param grpName 组名
     */
    public void renameGroup(String grpId, String grpName) {
        // Updates by GRPID without consulting isGroupNameUsed; callers that need distinct names
        // check before calling.
        ContentValues values = new ContentValues();
        values.put("NAME", grpName);

        mContentResolver.update(
                FriendProvider.Group.CONTENT_URI, values,
                "GRPID = ? ",
                new String[] {grpId});
    }

    /**
     * 删除组
     * @param grpId 组别ID
     */
    public void deleteGroup(String grpId) {
        Cursor cursor;
        //1 先从好友组别表TABLE_FRDGRP中查出该组别下的所有好友
        //当然，先要保证删除组别当前所删除的组不能为默认组别"我的好友"
        if (grpId.equals("-1")) {
            // The default group -1 is never deleted through here.
            return;
        }
        cursor = mContentResolver.query(
                FriendProvider.FrdGrp.CONTENT_URI,
                null,
                "GRPID = ?",
                new String[] { grpId }, null);

        String FRDID;
        // Membership rows are deleted one FRDID at a time while iterating over them; the friends
        // stay in FRIEND and keep their -1 membership.
        while (cursor.moveToNext()) {
            FRDID = cursor.getString(cursor
                    .getColumnIndex("FRDID"));

            //2 从好友组别表中删去该分组下的所有好友条目
            mContentResolver.delete(FriendProvider.FrdGrp.CONTENT_URI,
                    "GRPID = ? AND FRDID = ? ",
                    new String[] {grpId, FRDID});
        }
        // The GRP row itself is removed only after its memberships are gone.
        cursor.close();

        //3 从组别表TABLE_GROUP中删除当前组别信息
        mContentResolver.delete(FriendProvider.Group.CONTENT_URI,
                "GRPID = ?",
                new String[] { grpId });
    }
    
    /**
     * 取得所有的组别
     * @param grpId 不与该grpId匹配
     * @return 返回所有组别的组名
     */
    public String[] queryGroups(String grpId) {
        // Starts as an empty array, so when no other group exists the caller gets length 0 rather
        // than null.
        String[] grpsArr = new String[] {};

        Cursor cursor = mContentResolver.query(
                FriendProvider.Group.CONTENT_URI,
                null,
                "GRPID <> ?",
                new String[] { grpId }, null);

        int count = cursor.getCount();

        if (count > 0) {
            // Sized from getCount, so the loop fills every slot; the default -1 group is included
            // unless grpId is -1.
            grpsArr = new String[count];
            int i = 0;
            while (cursor.moveToNext()) {
                String grpName = cursor
                        .getString(cursor.getColumnIndex("NAME"));
                grpsArr[i] = grpName;
                i++;
            }
        }

        cursor.close();

        return grpsArr;
    }
    
    /**
     * 根据组别的姓名GrpName对应查询出grpId
     * @param grpName 组名
     * @return 返回组别的ID
     */
    public String getGrpId(String grpName) {
        // Returns "" when no group has this name; with several groups of the same name, the first
        // row returned wins.
        String grpId = "";

        Cursor cursor = mContentResolver.query(
                FriendProvider.Group.CONTENT_URI,
                null,
                "NAME = ?",
                new String[] { grpName }, null);

        if (cursor.moveToNext()) {
            grpId = cursor.getString(cursor
                    .getColumnIndex("GRPID"));
        }
        cursor.close();

        return grpId;
    }
    
    /**
     * 移动组
     * @param frdId 好友ID
     * @param oldGrpId 原有组ID
     * @param newGrpId 新组ID
     */
    public void moveFriend(String frdId, String oldGrpId, String newGrpId) {
        //1 从好友组别表TABLE_FRDGRP中删除该好友的原组别记录
        mContentResolver.delete(FriendProvider.FrdGrp.CONTENT_URI,
                "FRDID = ? AND GRPID = ?",
                new String[] { frdId, oldGrpId });

        //2 若该好友对新组别原先就存在，则不用再向组别表TABLE_FRDGRP中插入信息了；
        ContentValues values = new ContentValues();
        // The old membership is deleted before the check, so a move with oldGrpId equal to
        // newGrpId ends with exactly one row for that group, re-inserted below. Leaving group -1
        // is allowed here, unlike in friendUnjoinGroup.
        values.put("FRDID", frdId);
        values.put("GRPID", newGrpId);
        Cursor cursor = mContentResolver.query(
                FriendProvider.FrdGrp.CONTENT_URI,
                null,
                "FRDID = ? AND GRPID = ?",
                new String[] { frdId, newGrpId }, null);

        if (cursor.getCount() == 0) { //若该好友对新的组别不存在，才将此信息保存到组别表TABLE_FRDGRP中
            mContentResolver.insert(FriendProvider.FrdGrp.CONTENT_URI, values);
        }
        cursor.close();
    }
    
    /**
     *从FRDGRP表中，删除该条记录，说明好友已退出该组
     * @param frdId 好友ID
     * @param grpId 组别ID
     */
    public void friendUnjoinGroup(String frdId, String grpId) {
        // Leaving the default group -1 is refused without notice, keeping the membership that
        // addFriend guarantees.
        if (!grpId.equals("-1")) {
          mContentResolver.delete(FriendProvider.FrdGrp.CONTENT_URI,
                  "FRDID = ? AND GRPID = ?",
                  new String[] { frdId, grpId });
        }
    }
    
  /**
   * 从FRDGRP表中，插入该条记录，说明好友已加入该组
   * @param frdId 好友ID
   * @param grpId 组别ID
   */
  public void friendJoinGroup(String frdId, String grpId) {
	  
      ContentValues values = new ContentValues();
      values.put("FRDID", frdId);
      values.put("GRPID", grpId);
      // The existence check keeps each (FRDID, GRPID) pair unique, so joining a group twice leaves
      // one row.
      Cursor cursor = mContentResolver.query(
              FriendProvider.FrdGrp.CONTENT_URI,
              null,
              "FRDID = ? AND GRPID = ?",
              new String[] { frdId, grpId }, null);

      if (cursor.getCount() == 0) {
          mContentResolver.insert(FriendProvider.FrdGrp.CONTENT_URI, values);
      }
      cursor.close();
  }
	
  /**
   * Removes the memberships and the avatar row before the FRIEND row, so once all three deletes
   * succeed no FRDGRP or FRDFACE row refers to this FRDID.
   */
  public void deleteFriend(String frdId) {
      //从好友组别表中删除该好友的信息
      mContentResolver.delete(FriendProvider.FrdGrp.CONTENT_URI,
              "FRDID = ?",
              new String[] { frdId });

      //从好友头像表中删除该好友的信息
      mContentResolver.delete(FriendProvider.FrdFace.CONTENT_URI,
              "FRDID = ?",
              new String[] { frdId });

      //从好友表中删除该好友的信息
      mContentResolver.delete(FriendProvider.Friend.CONTENT_URI,
              "FRDID = ?",
              new String[] { frdId });
  }
	
	public FriendBean getFriend(String frdId) {
		// Starts with a fresh bean, so an unknown frdId returns a bean with no data instead of
		// null; callers cannot use null to detect a missing friend.
		FriendBean frd = new FriendBean();

		Cursor cursor = mContentResolver.query(
				FriendProvider.Friend.CONTENT_URI,
				null,
				"FRDID = ?",
				new String[] { frdId }, null);

		if (cursor.moveToNext()) {
			frd = getFriendBean(cursor);
		}

		cursor.close();

		return frd;
	}
	
	public boolean getFriendByMobile(String pMobile){
		boolean bool = false;
	    // Returns true when the current user has at least one friend-TYPE row whose MOBILE equals
	    // pMobile exactly.
	    Cursor cursor = mContentResolver.query(
	                FriendProvider.Friend.CONTENT_URI,
	                null,
	                "MOBILE = ? and USERID = ? and TYPE= ?",
	                new String[] { pMobile, AppInitializer.userId, "wocloud_friend" }, null);
	    
	    if(cursor.getCount() > 0){
	    	bool = true;
	    }
		cursor.close();		
		return bool;
	}
	
	public boolean getFriendByEmail(String pEmail){
		boolean bool = false;
	    // Same existence test as getFriendByMobile, matching EMAIL exactly instead.
	    Cursor cursor = mContentResolver.query(
	                FriendProvider.Friend.CONTENT_URI,
	                null,
	                "EMAIL = ? and USERID = ? and TYPE= ?",
	                new String[] { pEmail,AppInitializer.userId , "wocloud_friend"}, null);
	    
	    if(cursor.getCount() > 0){
	    	bool = true;
	    }
		cursor.close();
		return bool;
	}
	
  //修改好友昵称：修改好友的拼音。
  public void updateAlias(String frdId, String newAlias) {
	ContentValues values = new ContentValues();
	// newAlias must be non-null, since equals is called on it directly.
	values.put("ALIAS", newAlias);

	// An empty alias makes PINYIN follow the display name; the stored row still holds the old
	// alias, so the bean's alias is cleared first to derive the name as it will be after this
	// update.
	if (newAlias.equals("")) { //此时根据显示名称生成拼音
		String newPinyin = "";
        Cursor cursor = mContentResolver.query(
                FriendProvider.Friend.CONTENT_URI,
                null,
                "FRDID = ?",
                new String[] { frdId }, null);

        if (cursor.moveToNext()) {
        	FriendBean frdBean = getFriendBean(cursor);
        	frdBean.setAlias("");
        	String dictName = WoCloudUtils.getDisplayName(frdBean);
            newPinyin = WoCloudUtils.getPinYin(dictName);
            values.put("PINYIN", newPinyin);
        } else {
			// With no row for frdId, PINYIN is set to "" and the update below matches nothing.
			values.put("PINYIN", "");
		}

        cursor.close();
	} else {
		//根据别名生成拼音
		String newPinyin = WoCloudUtils.getPinYin(newAlias);
		// A non-empty alias sets PINYIN from the alias itself, and both columns are written in the
		// single update below.
		values.put("PINYIN", newPinyin);		
	}

	mContentResolver.update(FriendProvider.Friend.CONTENT_URI, values,
			"FRDID = ?", new String[] { frdId });
  }
		
	public String getGroupName(String grpId) {
        // Returns "" when no group has this id.
        String grpName = "";

        Cursor cursor = mContentResolver.query(
                FriendProvider.Group.CONTENT_URI,
                null,
                "GRPID = ?",
                new String[] { grpId }, null);

        if (cursor.moveToNext()) {
            grpName = cursor.getString(cursor
                    .getColumnIndex("NAME"));
        }

        cursor.close();

        return grpName;
    }
	
	public void addContact(FriendBean fb) {
        // Writes straight into FRIEND through dbStore without an existence check, so each call
        // adds a row; unlike addFriend it sets USERID from AppInitializer.userId and creates no
        // membership or avatar rows.
        ContentValues values = new ContentValues();
        values.put("FRDID", fb.getFrdId());
        values.put("NAME", fb.getFrdName());
        values.put("NICK", fb.getNick());
        values.put("ALIAS", fb.getAlias());
        values.put("PINYIN", fb.getPinyin());
        values.put("MOBILE", fb.getMobile());
        values.put("EMAIL", fb.getEmail());
        values.put("CITY", fb.getCity());
        values.put("PROVINCE", fb.getProvince());
        values.put("ORGID", fb.getOrgId());
        values.put("TYPE", fb.getType());
        values.put("USERID", AppInitializer.userId);

        dbStore.insert("FRIEND", null, values);
	}
	
	public void updateContact(FriendBean fb) {
        // Finds a "local_contact" row by MOBILE when the bean has one, otherwise by EMAIL, and
        // rewrites FRDID, TYPE and the available mobile and email on it.
        String WHERE = null;
        String[] WHEREArgs = null;
        boolean isMobile = true;//看手机还是邮箱
        if (fb.getMobile() != null) {
			isMobile = true;
			WHERE = "MOBILE=? and TYPE = ?";
			WHEREArgs = new String[] { fb.getMobile(),
					"local_contact" };
		} else if (fb.getEmail() != null) {
			isMobile = false;
			WHERE = "EMAIL=? and TYPE = ?";
			WHEREArgs = new String[] { fb.getEmail(),
					"local_contact" };
		}

        ContentValues values = new ContentValues();
        values.put("FRDID", fb.getFrdId());
        values.put("TYPE", fb.getType());
        if (fb.getMobile() != null) {
            values.put("MOBILE", fb.getMobile());
        }
        // EMAIL is written only when non-empty, whereas MOBILE is written whenever it is non-null,
        // even if it is "".
        if (fb.getEmail() != null && !fb.getEmail().equals("")) {
            values.put("EMAIL", fb.getEmail());
        }
        // Nothing is updated when both mobile and email are null.
        if (WHERE == null) {
            return;
        }
        long c = dbStore.update("FRIEND", values, WHERE, WHEREArgs);
        if(c<=0 && isMobile && fb.getEmail()!=null){ //更新邮箱
            WHERE = "EMAIL=? and TYPE = ?";
            WHEREArgs = new String[] { fb.getEmail(),
                    "local_contact" };
            dbStore.update("FRIEND", values, WHERE, WHEREArgs);
        }
	}
	
	public void deleteContact(String mobile, String email) {
        String whereClause;
        String[] whereArgs;
        // With both values given, only MOBILE is matched; EMAIL is used only when mobile is null
        // or blank. The delete has no TYPE or USERID filter, so every FRIEND row with that value
        // goes.
        if (!isEmptyString(mobile) && !isEmptyString(email)) {
            whereClause = "MOBILE = ?";
            whereArgs = new String[] {mobile};
        } else if (!isEmptyString(mobile)) {
            whereClause = "MOBILE = ?";
            whereArgs = new String[] {mobile};
        } else if (!isEmptyString(email)) {
            whereClause = "EMAIL = ?";
            whereArgs = new String[] {email};
        } else {
            return;
        }

        dbStore.delete("FRIEND", whereClause, whereArgs);
	}
	
    public void removeAllContact() {
        // Deletes FRIEND rows directly through dbStore; FRDGRP and FRDFACE rows are not touched.
        String whereClause = "TYPE = ? or TYPE = ? and USERID = ? ";
        String[] whereArgs = new String[] {"local_contact", "wocloud_user", AppInitializer.userId};
        dbStore.delete("FRIEND", whereClause, whereArgs);
    }
	
	public boolean matchFriend(String mobile, String email) {
        String sql;
        String[] selectionArgs;
        if (!isEmptyString(mobile) && !isEmptyString(email)) {
            // Mobile takes precedence: with both given only MOBILE is counted, and email matters
            // only when mobile is blank. No USERID or TYPE filter applies.
            sql = "select count(*) from FRIEND where MOBILE = ?";
            selectionArgs = new String[] {mobile};
        } else if (!isEmptyString(mobile)) {
            sql = "select count(*) from FRIEND where MOBILE = ?";
            selectionArgs = new String[] {mobile};
        } else if (!isEmptyString(email)) {
            sql = "select count(*) from FRIEND where EMAIL = ?";
            selectionArgs = new String[] {email};
        } else {
            return false;
        }

        Cursor cursor = dbStore.query(sql, selectionArgs);
        // count(*) always yields exactly one row, so moveToLast lands on it and getLong(0) reads
        // the count.
        cursor.moveToLast();
        long count = cursor.getLong(0);
        cursor.close();

        return (count > 0);
	}
	
	public boolean matchOtherFriend(String mobile, String email) {
        String sql;
        String[] selectionArgs;
        boolean isMobile = true; // 默认查询手机号时
        // isMobile ends true only in this both-given branch, the only case where the email retry
        // below runs; with a mobile alone no retry happens.
        if (!isEmptyString(mobile) && !isEmptyString(email)) {
			sql = "select count(*) from FRIEND where MOBILE = ? and USERID=?";
			selectionArgs = new String[] { mobile , AppInitializer.userId};
			isMobile = true;
		} else if (!isEmptyString(mobile)) {
			sql = "select count(*) from FRIEND where MOBILE = ? and USERID=?";
			selectionArgs = new String[] { mobile , AppInitializer.userId};
			isMobile = false;
		} else if (!isEmptyString(email)) {
			sql = "select count(*) from FRIEND where EMAIL = ? and USERID=?";
			selectionArgs = new String[] { email , AppInitializer.userId};
			isMobile = false;
		} else {
            return false;
        }
        
        Cursor cursor = dbStore.query(sql, selectionArgs);
        cursor.moveToLast();
        long count = cursor.getLong(0);
        cursor.close();

        // Example: a mobile not stored for this user but an email that is gives a count of 0 and
        // then 1, so exist becomes true.
        boolean exist = (count > 0);
        //手机号查询完毕未找到时，继续查询邮箱
		if (!exist && isMobile) {
			sql = "select count(*) from FRIEND where EMAIL = ? and USERID=?";
			selectionArgs = new String[] { email , AppInitializer.userId};
			Cursor cursorEmail = dbStore.query(sql, selectionArgs);
			cursorEmail.moveToLast();
			count = cursorEmail.getLong(0);
			cursorEmail.close();
			if (count > 0) { // 手机号未找到时，根据邮箱可以查询到该联系人
				exist = true;
			}
		}
		
        return exist;
	}
	
    private boolean isEmptyString(String value) {
        // Blank means null or only whitespace as String.trim sees it, so "  " counts as empty.
        return (value == null || "".equals(value.trim()));
    }
    
    public String getFriendName(String mobile, String email) {
        // Unlike matchFriend this tests only for null, so an empty mobile "" is still looked up by
        // MOBILE. With both given, MOBILE is tried first and EMAIL only when no NAME was found.
        boolean isMobile = true;
        String sql = "";
        String name = null;
        Cursor cursor;
        String[] selectionArgs;
        if (mobile != null && email != null) {
            sql = "select NAME from FRIEND where MOBILE= ?";
            selectionArgs = new String[] {mobile};
            isMobile = true;
        } else if (mobile != null) {
            sql = "select NAME from FRIEND where MOBILE= ?";
            selectionArgs = new String[] {mobile};
            isMobile = true;
        } else if (email != null) {
            sql = "select NAME from FRIEND where EMAIL= ?";
            selectionArgs = new String[] {email};
            isMobile = false;
        } else {
            return null;
        }
        cursor = dbStore.query(sql, selectionArgs);
        // Only the first matching row is read; there is no USERID or TYPE filter.
        if (cursor.moveToNext())
            name = cursor.getString(cursor
                    .getColumnIndex("NAME"));
        cursor.close();
        // A row found with a NULL NAME also leaves name null, so it too triggers the email retry.
        if (name == null) {
            /** 按手机号未找到时，再按邮箱查询 */
            if (isMobile && email != null) {
              sql = "select NAME from FRIEND where EMAIL= ?";
              String[] selectionArgs1 = new String[] {email};
              Cursor cursor1 = dbStore.query(sql, selectionArgs1);
              if (cursor1.moveToNext()) {
                name = cursor1.getString(cursor1
                        .getColumnIndex("NAME"));
              }
              cursor1.close();
            }
        }
        return name;
    }
    
    public boolean isExitsFriend(String frdId) {
        // Any TYPE counts, since the filter is FRDID alone.
        Cursor cur = mContentResolver.query(FriendProvider.Friend.CONTENT_URI,
                null, "FRDID = ? ",
                new String[] {frdId}, null);
        int count = cur.getCount();
        cur.close();

        return count>0;
    }
    
    /**
     * 获得全部联系人
     * 
     * @return
     */
    public ArrayList<ContactBean> getBackupContact() {
        // Reads every device contact through ContactsContract, running up to three extra queries
        // per contact for phones, the first email and postal rows. A SecurityException from the
        // provider is not caught here, unlike in getContact.
        ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();

        String contact_id; // 联系人的ID
        String contact_name;// 联系人姓名

        String mail; // 联系人的邮件
        String mobile; // 联系人手机
        String homeMobile;
        String workMobile;

        String city; // 城市

        String has_number; // 是否有电话

        Cursor cursor; // 管理联系人
        Cursor phones; // 管理联系人手机
        Cursor emailCur; // 管理联系人email
        Cursor addrCur; // 联系人地址

        String projection[] = { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER, };
        // 在联系人的这张表中查询数据
        cursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection,
                null, null, null);
        // 循环遍历
        while (cursor.moveToNext()) {

            ContactBean cb = new ContactBean();

            // 获取联系人的ID
            contact_id = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // 获取联系人的姓名
            contact_name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 查看该联系人是否有电话号码
            has_number = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // Reset for each contact so values from the previous contact never carry over.
            mobile = null;
            mail = null;
            city = null;
            homeMobile = null;
            workMobile = null;
            // 如果该联系人有电话号码
            if (has_number.equals("1")) {
                // Phone rows are fetched only when HAS_PHONE_NUMBER reads as the string "1".
                phones = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE },
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[] { contact_id }, null);

                // While循环获取电话
                while (phones.moveToNext()) {

                    int type = phones.getInt(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    // A mobile-type number always overwrites mobile; a home or work number fills
                    // mobile only while it is still empty, otherwise it goes to homeMobile or
                    // workMobile. Example: rows home A, mobile B, work C in that order give mobile
                    // B, homeMobile null and workMobile C. Other phone types are ignored.
                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {// 手机号码
                        mobile = phones
                                .getString(
                                        phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .trim();

                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {// 住宅
                        if (WoCloudUtils.isNullOrEmpty(mobile)) {
                            mobile = phones
                                    .getString(
                                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                    .trim();
                        } else {
                            homeMobile = phones
                                    .getString(
                                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                    .trim();
                        }

                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) { // 单位

                        if (WoCloudUtils.isNullOrEmpty(mobile)) {
                            mobile = phones
                                    .getString(
                                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                    .trim();
                        } else {
                            workMobile = phones
                                    .getString(
                                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                    .trim();
                        }
                    }

                }
                // while 结束
                phones.close();
            }

            /**
             * 查询联系人的email
             */
            emailCur = mContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Email.DATA },
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[] { contact_id }, null);
            // Only the first email row is kept.
            if (emailCur.moveToNext()) {
                mail = emailCur.getString(emailCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            emailCur.close();

            /**
             * 查询联系人的地址
             */
            String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                    + " = ?";
            String[] addrWhereParams = new String[] { contact_id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
            addrCur = mContentResolver.query(ContactsContract.Data.CONTENT_URI, null, addrWhere, addrWhereParams, null);

            // Each postal row overwrites city, so the last row's DATA7, the column that
            // StructuredPostal.CITY maps to, wins.
            while (addrCur.moveToNext()) {
                city = addrCur
                        .getString(addrCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA7));
                addrCur.getString(addrCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA8));
                addrCur.getString(addrCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA10));

            }
            addrCur.close();

            cb.setEmail(mail);
            cb.setContactName(contact_name);
            cb.setMobile(mobile);
            cb.setHomeMobile(homeMobile);
            cb.setWorkMobile(workMobile);
            cb.setCity(city);
            contacts.add(cb);
        }

        cursor.close();

        return contacts;
    }

    
    /**
     * 获得全部联系人
     * 
     * @return
     */
    public List<FriendBean> getContact() {
        // Builds FriendBean contacts from the device address book, keeping one normalized mobile
        // per contact, the first email and the last postal city, and setting PINYIN from the
        // display name.
        List<FriendBean> contacts = new ArrayList<FriendBean>();
        String contact_id; // 联系人的ID
        String contact_name;// 联系人姓名

        String mail; // 联系人的邮件
        String mobile; // 联系人手机

        String city; // 城市

        String has_number; // 是否有电话

        Cursor cursor; // 管理联系人
        Cursor phones; // 管理联系人手机
        Cursor emailCur; // 管理联系人email
        Cursor addrCur; // 联系人地址

        // A SecurityException from any provider query ends the scan and returns the contacts
        // collected so far.
        try {

            String projection[] = { ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, };
            // 在联系人的这张表中查询数据
            cursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection,
                    null, null, null);
            // 循环遍历
            while (cursor.moveToNext()) {

                FriendBean cb = new FriendBean();

                // 获取联系人的ID
                contact_id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // 获取联系人的姓名
                contact_name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // 查看该联系人是否有电话号码
                has_number = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                mobile = null;
                mail = null;
                city = null;
                // 如果该联系人有电话号码
                if (has_number.equals("1")) {
                    phones = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE },
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                            new String[] { contact_id }, null);

                    // While循环获取电话，找到第一个有效的手机号即停止
                    while (phones.moveToNext()) {

                        // Phone rows are scanned until one normalizes to a valid mobile; if none
                        // does, mobile keeps the last row's normalized text rather than null.
                        mobile = phones
                                .getString(
                                        phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .trim();
                        if (mobile == null) {
                            continue;
                        }

                        // Dashes and spaces are removed, e.g. "138-0013 8000" becomes
                        // "13800138000".
                        if (mobile.contains("-")) {
                            mobile = mobile.replace("-", "");
                        }
                        if (mobile.contains(" ")) {
                            mobile = mobile.replace(" ", "");
                        }

                        if (mobile == null) {
                            continue;
                        } else {
                            // A number starting with +86 or 86 and longer than 11 characters is
                            // cut to its last 11, e.g. "+8613800138000" to "13800138000"; a
                            // prefixed number of 11 characters or fewer is skipped without the
                            // validity check.
                            if (mobile.startsWith("+86")) {
                                if (mobile.length() > 11) {
                                    mobile = mobile.substring(mobile.length() - 11);
                                    if (WoCloudUtils.isMobileNO(mobile)) {
                                        break;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else if (mobile.startsWith("86")) {
                                if (mobile.length() > 11) {
                                    mobile = mobile.substring(mobile.length() - 11);
                                    if (WoCloudUtils.isMobileNO(mobile)) {
                                        break;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                // Numbers without a country prefix are kept whole and accepted
                                // only when WoCloudUtils.isMobileNO approves them.
                                if (WoCloudUtils.isMobileNO(mobile)) {
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }// while 结束
                    phones.close();
                }

                /**
                 * 查询联系人的email
                 */
                emailCur = mContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[] { ContactsContract.CommonDataKinds.Email.DATA },
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[] { contact_id },
                        null);
                if (emailCur.moveToNext()) {
                    mail = emailCur.getString(emailCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                emailCur.close();

                /**
                 * 查询联系人的地址
                 */
                String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                        + " = ?";
                String[] addrWhereParams = new String[] { contact_id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
                addrCur = mContentResolver.query(ContactsContract.Data.CONTENT_URI, null, addrWhere, addrWhereParams, null);

                while (addrCur.moveToNext()) {
                    city = addrCur
                            .getString(addrCur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA7));
                    addrCur.getString(addrCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA8));
                    addrCur.getString(addrCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA10));

                }
                addrCur.close();

                cb.setEmail(mail);
                cb.setFrdName(contact_name);
                cb.setMobile(mobile);
                cb.setCity(city);
                
                // 根据显示名称设置联系人拼音
                String dictName = WoCloudUtils.getDisplayName(cb);
                // PINYIN is upper-cased here, whereas addFriend and addContact store the bean's
                // pinyin as given, and getSortedFriendsList's compareTo ordering is
                // case-sensitive.
                if (dictName != null) {
                    String newPinyin = WoCloudUtils.getPinYin(dictName);
                    cb.setPinyin(newPinyin.toUpperCase());                   
                }                              
                
                contacts.add(cb);
            }

            // The outer cursor is closed once every contact has been converted.
            cursor.close();
        } catch (SecurityException e) {

        }

        return contacts;
    }

}
