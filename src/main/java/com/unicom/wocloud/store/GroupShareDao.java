/*
 * Stores group share records in the group_share table through the shared DbStore and reads them
 * back as GroupShareBean objects. Writes are upserts keyed on the share id: a lookup counts the
 * rows for that id, then either inserts or updates all twelve columns. Reads either pass
 * caller-supplied clauses straight through, or build a nested listing for one group. That listing
 * groups rows by raw date, then by owner within each date, fetches the rows for each date and
 * owner, and regroups them by calendar day and owner once the stored millisecond dates are
 * formatted.
 */
package com.unicom.wocloud.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.model.GroupShareBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GroupShareDao{
	/**
	 * Obtained once from DbStore.getInstance(), so every instance of this class goes through the
	 * same store.
	 */
	private DbStore dbStore;
	/**
	 * Column names of the group_share table; all reads and writes below refer to columns only
	 * through these constants.
	 */
	public final String _ID = "_id";
	public final String FOLDERID = "folderid";
	public final String GROUPID = "groupid";
	public final String SHAREID = "shareid";
	public final String PERMISSION = "permission";
	public final String DATE = "date";
	public final String MEDIASERVERURL = "mediaserverurl";
	public final String PORTALURL = "portalurl";
	public final String NAME = "name";
	public final String OWNERNAME = "ownerName";
	public final String OWNERID = "ownerid";
	public final String SIZE = "size";
	public final String URL = "url";
	
	public GroupShareDao() {
		this.dbStore = DbStore.getInstance();
		
	}

	/**
	 * Upsert keyed on the share id: a share already present is overwritten in place rather than
	 * duplicated, so repeated sync passes with the same bean leave one row.
	 */
	public void insertGroupShare(GroupShareBean bean){
		Cursor cursor = dbStore.query("group_share",new String[]{FOLDERID,GROUPID,SHAREID,PERMISSION,DATE,MEDIASERVERURL,PORTALURL,NAME,OWNERNAME,OWNERID,SIZE,URL}, SHAREID +"= ?",new String[]{bean.getId()}, null , null, null, null);
        // Only the row count matters here; the selected columns are never read.
        int count = cursor.getCount();   
        if (App.ISDEUG) {
        	Log.i("xxc", "share 快同步 have count=>"+count);
		}
        // The cursor is closed before the write so the lookup holds nothing open during insert or
        // update.
        cursor.close();
        // Zero means no row carries this share id yet; any positive count takes the update path,
        // which rewrites every matching row.
        if (count == 0) {
        	ContentValues _insert = new ContentValues();
    		_insert.put(FOLDERID, bean.getFolderid());
    		_insert.put(GROUPID, bean.getGroupid());
    		_insert.put(SHAREID, bean.getId());
    		_insert.put(PERMISSION, bean.getPermission());
    		_insert.put(DATE, bean.getDate());
    		_insert.put(MEDIASERVERURL, bean.getMediaserverurl());
    		_insert.put(PORTALURL, bean.getPortalurl());
    		_insert.put(NAME, bean.getName());
    		_insert.put(OWNERNAME, bean.getOwnerName());
    		_insert.put(OWNERID, bean.getOwnerid());
    		_insert.put(SIZE, bean.getSize());
    		_insert.put(URL, bean.getUrl());
    		dbStore.insert("group_share", null, _insert);
		} else {
			ContentValues _insert = new ContentValues();
    		_insert.put(FOLDERID, bean.getFolderid());
    		_insert.put(GROUPID, bean.getGroupid());
    		_insert.put(SHAREID, bean.getId());
    		_insert.put(PERMISSION, bean.getPermission());
    		_insert.put(DATE, bean.getDate());
    		_insert.put(MEDIASERVERURL, bean.getMediaserverurl());
    		_insert.put(PORTALURL, bean.getPortalurl());
    		_insert.put(NAME, bean.getName());
    		_insert.put(OWNERNAME, bean.getOwnerName());
    		_insert.put(OWNERID, bean.getOwnerid());
    		_insert.put(SIZE, bean.getSize());
    		_insert.put(URL, bean.getUrl());
			// The share id is written back unchanged, so the WHERE key and the stored key stay
			// equal after the update.
			dbStore.update("group_share", _insert, SHAREID +" = ?", new String[]{bean.getId()});
		}
        
	}
	
	/**
	 * Removes every row whose share id equals deleteId; an id with no rows deletes nothing.
	 */
	public void deleteGroupShare(String deleteId){
		dbStore.delete("group_share", SHAREID + " = ?", new String[]{deleteId});
	}
	
	/**
	 * Same insert-or-update logic as insertGroupShare, without the debug log.
	 */
	public void updateGroupShare(GroupShareBean bean) {
		Cursor cursor = dbStore.query("group_share",new String[]{FOLDERID,GROUPID,SHAREID,PERMISSION,DATE,MEDIASERVERURL,PORTALURL,NAME,OWNERNAME,OWNERID,SIZE,URL}, SHAREID +"= ?",new String[]{bean.getId()}, null , null, null, null);
        int count = cursor.getCount();   
        cursor.close();
        if (count == 0) {
        	ContentValues _insert = new ContentValues();
    		_insert.put(FOLDERID, bean.getFolderid());
    		_insert.put(GROUPID, bean.getGroupid());
    		_insert.put(SHAREID, bean.getId());
    		_insert.put(PERMISSION, bean.getPermission());
    		_insert.put(DATE, bean.getDate());
    		_insert.put(MEDIASERVERURL, bean.getMediaserverurl());
    		_insert.put(PORTALURL, bean.getPortalurl());
    		_insert.put(NAME, bean.getName());
    		_insert.put(OWNERNAME, bean.getOwnerName());
    		_insert.put(OWNERID, bean.getOwnerid());
    		_insert.put(SIZE, bean.getSize());
    		_insert.put(URL, bean.getUrl());
    		dbStore.insert("group_share", null, _insert);
		} else {
			ContentValues _insert = new ContentValues();
    		_insert.put(FOLDERID, bean.getFolderid());
    		_insert.put(GROUPID, bean.getGroupid());
    		_insert.put(SHAREID, bean.getId());
    		_insert.put(PERMISSION, bean.getPermission());
    		_insert.put(DATE, bean.getDate());
    		_insert.put(MEDIASERVERURL, bean.getMediaserverurl());
    		_insert.put(PORTALURL, bean.getPortalurl());
    		_insert.put(NAME, bean.getName());
    		_insert.put(OWNERNAME, bean.getOwnerName());
    		_insert.put(OWNERID, bean.getOwnerid());
    		_insert.put(SIZE, bean.getSize());
    		_insert.put(URL, bean.getUrl());
			dbStore.update("group_share", _insert, SHAREID +" = ?", new String[]{bean.getId()});
		}
	}
	
	/**
	 * Thin pass-through over DbStore.query with the twelve share columns fixed; selection,
	 * grouping, ordering and limit come from the caller, and each row becomes one bean in cursor
	 * order.
	 */
	public List<GroupShareBean> queryGroupShare(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		List<GroupShareBean> list = new ArrayList<GroupShareBean>();
		Cursor cursor = dbStore.query("group_share",new String[]{FOLDERID,
				GROUPID,
				SHAREID,
				PERMISSION,
				DATE,
				MEDIASERVERURL,
				PORTALURL,
				NAME,
				OWNERNAME,
				OWNERID,
				SIZE,
				URL
		}, selection, selectionArgs, groupBy , having, orderBy, limit);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GroupShareBean bean = new GroupShareBean();
				bean.setFolderid(cursor.getString(cursor.getColumnIndex(FOLDERID)));
				bean.setGroupid(cursor.getString(cursor.getColumnIndex(GROUPID)));
				bean.setId(cursor.getString(cursor.getColumnIndex(SHAREID)));
				bean.setPermission(cursor.getString(cursor.getColumnIndex(PERMISSION)));
				bean.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
				bean.setMediaserverurl(cursor.getString(cursor.getColumnIndex(MEDIASERVERURL)));
				bean.setPortalurl(cursor.getString(cursor.getColumnIndex(PORTALURL)));
				bean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				bean.setOwnerName(cursor.getString(cursor.getColumnIndex(OWNERNAME)));
				bean.setOwnerid(cursor.getString(cursor.getColumnIndex(OWNERID)));
				bean.setSize(cursor.getString(cursor.getColumnIndex(SIZE)));
				bean.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
				// Beans built from the database start unselected and with their menu hidden.
				bean.setSelect(false);
				bean.setShowMenu(false);
				list.add(bean);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 返回分组排序信息
	 * @param groupId 群组id
	 */
	public List<List<GroupShareBean>> queryGroupSharedGroupByDateAndOwnerid(String groupId) {
		// Stays empty when the group has no shares; otherwise it is replaced by the nested result
		// at the end.
		List<List<GroupShareBean>> list_main = new ArrayList<List<GroupShareBean>>();
		List<GroupShareBean> list = new ArrayList<GroupShareBean>();
		Cursor cursor = null;
		String columns[] = new String[]{
				FOLDERID,
				GROUPID,
				SHAREID,
				PERMISSION,
				DATE,
				MEDIASERVERURL,
				PORTALURL,
				NAME,
				OWNERNAME,
				OWNERID,
				SIZE,
				URL
		};
		String selection = GROUPID + " = ?";
		String[] selectionArgs = new String[]{groupId};
		// GROUP BY on the raw date column yields one representative row per distinct stored date,
		// newest first; those rows only carry the date forward to the next step.
		String groupBy = DATE;
		String orderBy = DATE + " desc";
		try {
			cursor = dbStore.query("group_share",columns, selection, selectionArgs, groupBy , null, orderBy);
			if (cursor != null) {
				int count = cursor.getCount();
				// An empty group returns the empty outer list; the finally block still closes the
				// cursor on this early return.
				if(count == 0){
					return list_main;
				}
				while (cursor.moveToNext()) {
					GroupShareBean bean = new GroupShareBean();
					bean.setFolderid(cursor.getString(cursor.getColumnIndex(FOLDERID)));
					bean.setGroupid(cursor.getString(cursor.getColumnIndex(GROUPID)));
					bean.setId(cursor.getString(cursor.getColumnIndex(SHAREID)));
					bean.setPermission(cursor.getString(cursor.getColumnIndex(PERMISSION)));
					bean.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
					bean.setMediaserverurl(cursor.getString(cursor.getColumnIndex(MEDIASERVERURL)));
					bean.setPortalurl(cursor.getString(cursor.getColumnIndex(PORTALURL)));
					bean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
					bean.setOwnerName(cursor.getString(cursor.getColumnIndex(OWNERNAME)));
					bean.setOwnerid(cursor.getString(cursor.getColumnIndex(OWNERID)));
					bean.setSize(cursor.getString(cursor.getColumnIndex(SIZE)));
					bean.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
					bean.setSelect(false);
					bean.setShowMenu(false);
					list.add(bean);
				}
			} else {
				return list_main;
			}
		} catch (IllegalStateException e) {
			if(cursor != null){
				cursor.close();
			}
		}finally {
			// Runs on normal exit, on the early returns and after the IllegalStateException
			// handler.
			if(cursor != null){
				cursor.close();
			}
		}
		// The per-date representatives are expanded into per-day, per-owner lists by the private
		// helper.
		return list_main = queryGroupSharedByDateAndOwnerid(groupId,list);
	}
	
	/**
	 * 根据分组的date去循环查询分享人，返回 分组 分享人  信息
	 */
	private List<List<GroupShareBean>> queryGroupSharedByDateAndOwnerid(String groupId,List<GroupShareBean> list) {
		// First holds one list per (raw date, owner) pair in the order the loops visit them; later
		// it is only read to build the regrouped result.
		List<List<GroupShareBean>>  list_main= new ArrayList<List<GroupShareBean>>();
		for (GroupShareBean gsb : list) {
			// getOwnerIdList returns one row per owner who shared on this exact raw date, so the
			// inner query below runs once per date and owner pair.
			for (GroupShareBean gsp_ownerId : getOwnerIdList(groupId ,gsb)) {
				String columns[] = new String[]{
						FOLDERID,
						GROUPID,
						SHAREID,
						PERMISSION,
						DATE,
						MEDIASERVERURL,
						PORTALURL,
						NAME,
						OWNERNAME,
						OWNERID,
						SIZE,
						URL
				};
				// Matches all rows for the group, the representative's raw date and its owner.
				String selection = GROUPID + " = ? and "+ DATE +" = ?"+" and "+ OWNERID +" = ?";
				String[] selectionArgs = new String[]{groupId, gsp_ownerId.getDate(), gsp_ownerId.getOwnerid()};
				String groupBy = null;
				String orderBy = DATE + " desc";
				List<GroupShareBean> preList = new ArrayList<GroupShareBean>();
				Cursor cursor = null;
				try {
					cursor = dbStore.query("group_share",columns, selection, selectionArgs, groupBy , null, orderBy);
					while (cursor.moveToNext()) {
						GroupShareBean bean = new GroupShareBean();
						bean.setFolderid(cursor.getString(cursor.getColumnIndex(FOLDERID)));
						bean.setGroupid(cursor.getString(cursor.getColumnIndex(GROUPID)));
						bean.setId(cursor.getString(cursor.getColumnIndex(SHAREID)));
						bean.setPermission(cursor.getString(cursor.getColumnIndex(PERMISSION)));
						bean.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
						bean.setMediaserverurl(cursor.getString(cursor.getColumnIndex(MEDIASERVERURL)));
						bean.setPortalurl(cursor.getString(cursor.getColumnIndex(PORTALURL)));
						bean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
						bean.setOwnerName(cursor.getString(cursor.getColumnIndex(OWNERNAME)));
						bean.setOwnerid(cursor.getString(cursor.getColumnIndex(OWNERID)));
						bean.setSize(cursor.getString(cursor.getColumnIndex(SIZE)));
						bean.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
						bean.setSelect(false);
						bean.setShowMenu(false);
						preList.add(bean);
					}
				} catch (IllegalStateException e) {
					if(cursor != null){
						cursor.close();
					}
					list_main.add(preList);
				}finally {
					if(cursor != null){
						cursor.close();
					}
					// The list for this date and owner is appended here whether or not the query
					// raised IllegalStateException.
					list_main.add(preList);
				}
				
			}
		}
		// Converts each stored date string, read as epoch milliseconds, into a yyyy-MM-dd day
		// string; two raw timestamps a few hours apart on the same local day end up with equal
		// strings.
		for (List<GroupShareBean> gsb : list_main) {
			for (GroupShareBean gsb_1 : gsb) {
				gsb_1.setDate(getDate(Long.valueOf(gsb_1.getDate())));
			}
		}
		
		List<List<GroupShareBean>>  list_real= new ArrayList<List<GroupShareBean>>();
		// Distinct day strings in first-seen order, which follows the descending raw-date order of
		// the outer query.
		List<String> dateList = new ArrayList<String>();
		List<String> owneridList = new ArrayList<String>();
		for (List<GroupShareBean> gsb : list_main) {
			// Each per-pair list is keyed by the day of its first bean.
			if(!dateList.contains(gsb.get(0).getDate())){
				dateList.add(gsb.get(0).getDate());
			}
		}
		
		for(String date : dateList){
			List<GroupShareBean> dateDescList = new ArrayList<GroupShareBean>();
			for (List<GroupShareBean> gsb : list_main) {
				if(date.equals(gsb.get(0).getDate())){
					// Only the first bean of each per-pair list is carried into the day's list.
					dateDescList.add(gsb.get(0));
				}
			}
			
			for (GroupShareBean gsb : dateDescList) {
				// owneridList is created once for the whole method, so owner ids seen on earlier
				// days stay in it when later days are processed.
				if(!owneridList.contains(gsb.getOwnerid())){
					owneridList.add(gsb.getOwnerid());
				}
			}
			// One list is built per known owner per day; an owner with no share on this day
			// produces an empty list, which the loop after this one drops.
			for (String ownerid : owneridList) {
				List<GroupShareBean> dateDesc_ownerList = new ArrayList<GroupShareBean>();
				for (GroupShareBean gsb : dateDescList) {
					if(ownerid.equals(gsb.getOwnerid())){
						dateDesc_ownerList.add(gsb);
					}
				}
				// Example: day A with owners X and Y, then day B with only X gives the lists
				// [A,X], [A,Y], [B,X] and an empty [B,Y].
				list_real.add(dateDesc_ownerList);
				
			}
		}
		
		//去掉空的list
		for (Iterator<List<GroupShareBean>> iterator = list_real.iterator(); iterator.hasNext();) {
			// Empty lists are removed in place through the iterator, which is the permitted way to
			// delete while iterating.
			List<GroupShareBean> gsbx = iterator.next();
		    if (gsbx.size() == 0) {
		    	iterator.remove();
		    }
		}
		// Each inner list holds beans of one day and one owner, with days in first-seen order and
		// owners in first-seen order within each day.
		return list_real;
	}
	
	/**
	 * 根据 date 分组 获得ownerid 分组
	 */

	private List<GroupShareBean> getOwnerIdList(String groupId,GroupShareBean gsb) {
		// One representative bean per owner for the given group and raw date; only its date and
		// owner id are read by the caller.
		List<GroupShareBean> list = new ArrayList<GroupShareBean>();
		Cursor cursor = null;
		String columns[] = new String[]{
				FOLDERID,
				GROUPID,
				SHAREID,
				PERMISSION,
				DATE,
				MEDIASERVERURL,
				PORTALURL,
				NAME,
				OWNERNAME,
				OWNERID,
				SIZE,
				URL
		};
		String selection = GROUPID + " = ? and "+ DATE +" = ?";
		String[] selectionArgs = new String[]{groupId, gsb.getDate()};
		// GROUP BY owner id collapses all of an owner's rows on this raw date into a single row.
		String groupBy = OWNERID;
		String orderBy = DATE + " desc";
		try {
			cursor = dbStore.query("group_share",columns, selection, selectionArgs, groupBy , null, orderBy);
			while (cursor.moveToNext()) {
				GroupShareBean bean = new GroupShareBean();
				bean.setFolderid(cursor.getString(cursor.getColumnIndex(FOLDERID)));
				bean.setGroupid(cursor.getString(cursor.getColumnIndex(GROUPID)));
				bean.setId(cursor.getString(cursor.getColumnIndex(SHAREID)));
				bean.setPermission(cursor.getString(cursor.getColumnIndex(PERMISSION)));
				bean.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
				bean.setMediaserverurl(cursor.getString(cursor.getColumnIndex(MEDIASERVERURL)));
				bean.setPortalurl(cursor.getString(cursor.getColumnIndex(PORTALURL)));
				bean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				bean.setOwnerName(cursor.getString(cursor.getColumnIndex(OWNERNAME)));
				bean.setOwnerid(cursor.getString(cursor.getColumnIndex(OWNERID)));
				bean.setSize(cursor.getString(cursor.getColumnIndex(SIZE)));
				bean.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
				bean.setSelect(false);
				bean.setShowMenu(false);
				list.add(bean);
			}
		} catch (IllegalStateException e) {
			if(cursor != null){
				cursor.close();
			}
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		// On IllegalStateException the rows read before the failure are still returned.
		return list;
	}
	
	/**
	 * Formats epoch milliseconds as a yyyy-MM-dd string in the device's default time zone; a new
	 * SimpleDateFormat per call avoids sharing that non-thread-safe class between callers.
	 */
	public String getDate(long time)  {    
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
		Date dt = new Date(time);    
		String sDateTime = sdf.format(dt);    
		return sDateTime;
	}   
}
