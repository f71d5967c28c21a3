/*
 * Turns device contacts into backup data and queues backup uploads. getContactsFromId reads the
 * Contacts, Phone, Email and StructuredPostal providers and merges their rows by contact id into
 * ContactBean objects. getVcardValue turns one such bean into a vCard 3.0 string through the
 * a_vcard composer. The type strings stored by the reader are parsed back to integers there, with
 * a fixed fallback when parsing fails. newBackupTask stamps a MediaMeta with backup settings,
 * stores it as a task row and hands a BackupUploadTask to the TaskEngine. All three methods are
 * static synchronized, so their calls share one class lock.
 */
package com.evberia.wocloud.util;

import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.VCardComposer;
import a_vcard.android.syncml.pim.vcard.VCardException;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.evberia.wocloud.bean.ContactBean;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.manage.task.BackupUploadTask;
import com.unicom.wocloud.model.MediaMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 联系人相关通用方法类。 	
 */
public class ContactUtil {
	
	/**
	 * 读取手机联系人
	 * @return List
	 */
	public static synchronized List<ContactBean> getContactsFromId(Context context) {
		// Returned empty if the first Contacts query gives a null cursor, because every later
		// query is nested inside that check.
		List<ContactBean> local_contact = new ArrayList<ContactBean>();
		ContentResolver cr =  context.getContentResolver();
		// Keyed by contact id so the rows from the phone, email and address tables merge into the
		// bean made for that id.
		HashMap<String, ContactBean> hashMap = new HashMap<String, ContactBean>();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME},
				null, null, null);
		if(cursor != null){
			//一、通过Contacts表在联系人基本信息
			if (cursor != null && cursor.moveToFirst()) {
				do {
					//获取联系人的ID
					String contactsId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					//获取联系人的名字
					String name = cursor.getString(cursor.getColumnIndex(
					ContactsContract.Contacts.DISPLAY_NAME));
					//创建联系人实体
					ContactBean contactBean = new ContactBean();
					//key 为ContactId，value为联系人实体
					contactBean.setPrefix("");
					// The whole display name is stored as familyName and the other name parts are
					// left blank, so the name is not split into parts.
					contactBean.setFamilyName(name);
					contactBean.setMidName("");
					contactBean.setGivenName("");
					contactBean.setSuffix("");
					hashMap.put(contactsId, contactBean);
				} while (cursor.moveToNext());
			}
			//关闭游标
			cursor.close();
			//二、通过联系人的电话号码表得到联系人的电话信息
			//Data表电话号码字段：data1
			//Data表联系人Id字段：contact_id
			//联系人电话的类型字段：data2
			cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { 
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
				ContactsContract.CommonDataKinds.Phone.DATA1,
				ContactsContract.CommonDataKinds.Phone.TYPE },null, null, null);
			if(cursor!=null){
			while (cursor.moveToNext()) {
				//获得联系人ID号
				String contactId = cursor.getString(cursor.getColumnIndex(
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				//获得打电话的方式
				String telType = cursor.getString(cursor.getColumnIndex(
										ContactsContract.CommonDataKinds.Phone.TYPE));
				//获得电话号码
				String number = cursor.getString(cursor.getColumnIndex(
										ContactsContract.CommonDataKinds.Phone.DATA1));
				//通过HashMap查找联系人实体
					ContactBean num = hashMap.get(contactId);
					// A phone row whose contact id was not seen in the first query gets a new bean
					// with no name, so such a contact still appears in the result.
					if (num == null) {
						num = new ContactBean();
						num.addPhoneNumbers(number, telType);
						hashMap.put(contactId, num);
					}else{
						num.addPhoneNumbers(number, telType);
					}
				}
				cursor.close();
			}
			// Like the phone query, the email and address queries run only when the first cursor
			// was non-null; a null cursor here just skips its table.
			Cursor cursorEmail = cr.query(
			ContactsContract.CommonDataKinds.Email.CONTENT_URI,
			new String[] { 
			ContactsContract.CommonDataKinds.Email.CONTACT_ID,
			ContactsContract.CommonDataKinds.Email.DATA,
			ContactsContract.CommonDataKinds.Email.TYPE},
			null, null, null);
			if(cursorEmail != null){
				while (cursorEmail.moveToNext()) {
					String contactId = cursorEmail.getString(cursorEmail.getColumnIndex(
					ContactsContract.CommonDataKinds.Email.CONTACT_ID));
					String emailAddress = cursorEmail.getString(cursorEmail.getColumnIndex(
					ContactsContract.CommonDataKinds.Email.DATA));
					String emailType = cursorEmail.getString(cursorEmail.getColumnIndex(
					ContactsContract.CommonDataKinds.Email.TYPE));
					
					ContactBean ct = hashMap.get(contactId);
					if (ct == null) {
						ct = new ContactBean();
						ct.addEmails(emailAddress, emailType);
						hashMap.put(contactId, ct);
					}else{
						ct.addEmails(emailAddress, emailType);
					}
				}
				cursorEmail.close();
			} 
			Cursor addrCursor = cr.query(
			ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, 
			new String[] { 
			ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID,
			ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
			ContactsContract.CommonDataKinds.StructuredPostal.STREET,
			ContactsContract.CommonDataKinds.StructuredPostal.CITY,
			ContactsContract.CommonDataKinds.StructuredPostal.REGION,
			ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
			ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
				}, null, null, null);
			if (addrCursor != null) {
				while (addrCursor.moveToNext()) {
					
					String contactId = addrCursor.getString(addrCursor.getColumnIndex(
					ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID));
					String Type = addrCursor.getString(addrCursor.getColumnIndex(
					ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
					String street = addrCursor.getString(addrCursor.getColumnIndex(
					ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					String city = addrCursor.getString(addrCursor.getColumnIndex(
					ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					String region = addrCursor.getString(addrCursor.getColumnIndex(
					ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					String country = addrCursor.getString(addrCursor.getColumnIndex(
					ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					String PostCode = addrCursor.getString(addrCursor.getColumnIndex(
					ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					
					ContactBean ct = hashMap.get(contactId);
					if (ct == null) {
						ct = new ContactBean();
						// A missing field and the literal text null both become empty, so no null
						// appears in the joined address.
						if("null".equals(street) || null==street){
							street = "";
						}
						if("null".equals(city) || null==city){
							city = "";
						}
						if("null".equals(region) || null== region){
							region = "";
						}
						if("null".equals(country) || null==country){
							country = "";
						}
						if("null".equals(PostCode) || null==PostCode){
							PostCode = "";
						}
						// Joined in vCard ADR order with empty PO box and extended fields; for
						// example street A, city B, no region, postcode C and country D give
						// ;;A;B;;C;D.
						String address = ";;"+street+";"+city+";"+region+";"+
										PostCode +";" +country;
						// Type+"" turns a null type into the text null, which getVcardValue later
						// fails to parse and so maps to type 0.
						ct.addAddresses(address, Type+"");
						hashMap.put(contactId, ct);
					}else{
						if("null".equals(street) || null==street){
							street = "";
						}
						if("null".equals(city) || null==city){
							city = "";
						}
						if("null".equals(region) || null== region){
							region = "";
						}
						if("null".equals(country) || null==country){
							country = "";
						}
						if("null".equals(PostCode) || null==PostCode){
							PostCode = "";
						}
						String address = ";;"+street+";"+city+";"+region+";"+
							PostCode +";" +country;
						ct.addAddresses(address, Type+"");
					}
				}
				addrCursor.close();
			}
			//遍历HashMap 将内容转入List 
			Iterator<Map.Entry<String, ContactBean>> iter = hashMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ContactBean> entry = iter.next();
				ContactBean val = entry.getValue();
				local_contact.add(val);
			}
		}
		return local_contact;
	}

	/**
	 * 通过联系人实体，获得一个VCard 字符串 
	 * @param contactBean 联系人实体
	 * @return vCard 字符串
	 */
	public static synchronized String getVcardValue(ContactBean contactBean) {
		//联系人实体转换为VCard数据格式 
		VCardComposer composer = new VCardComposer();
		ContactStruct contactStruct = new ContactStruct();
		// Each null name part becomes an empty string before it is handed to ContactStruct.
		if(null!=contactBean.getPrefix()){
			contactStruct.prefix=contactBean.getPrefix();
		}else{
			contactStruct.prefix="";
		}
		if(null!=contactBean.getFamilyName()){
			contactStruct.familyName=contactBean.getFamilyName();
		}else{
			contactStruct.familyName="";
		}
		if(null!=contactBean.getMidName()){
			contactStruct.midName=contactBean.getMidName();
		}else{
			contactStruct.midName="";
		}
		if(null!=contactBean.getGivenName()){
			contactStruct.givenName=contactBean.getGivenName();
		}else{
			contactStruct.givenName="";
		}
		if(null!=contactBean.getSuffix()){
			contactStruct.suffix=contactBean.getSuffix();
		}else{
			contactStruct.suffix="";
		}
		//添加电话信息
		List<Map<String, String>> phoneNumbers = contactBean.getPhoneNumbers();
		for (int i = 0; i < phoneNumbers.size(); i++) {
			Map<String, String> map = phoneNumbers.get(i);
			try{
				// The stored type is text; if it is not an integer, for example null or the text
				// null, NumberFormatException puts the phone under type 0 instead.
				contactStruct.addPhone(Integer.valueOf(map.get("type")), map
					.get("number"),map
					.get("label"), true);
			}catch(NumberFormatException ne){
				ne.printStackTrace();
				contactStruct.addPhone(0, map
					.get("number"),map
					.get("label"), true);
			}
			
		}
		//添加邮箱信息
		List<Map<String, String>> emails = contactBean.getEmails();
		for (int i = 0; i < emails.size(); i++) {
			Map<String, String> map = emails.get(i);
			try{
			// Same fallback as for phones: an email type that does not parse is replaced by 0.
			contactStruct.addContactmethod(Contacts.KIND_EMAIL,Integer.valueOf(map.get("type")),
				map.get("email"),map
					.get("label"), true);
			}catch(NumberFormatException ne){
				ne.printStackTrace();
				contactStruct.addContactmethod(Contacts.KIND_EMAIL, 0,map.get("email"),
					 map
					.get("label"), true);
			}
		}
		//添加地址信息
		List<Map<String, String>> addresss = contactBean.getAddresses();
		for (int i = 0; i < addresss.size(); i++) {
			Map<String, String> map = addresss.get(i);
			try{
			// Addresses carry no label, and a type that does not parse falls back to 0.
			contactStruct.addContactmethod(Contacts.KIND_POSTAL, 
				Integer.valueOf(map.get("type")), map.get("address"), null, true);
			}catch(NumberFormatException ne){
				ne.printStackTrace();
				contactStruct.addContactmethod(Contacts.KIND_POSTAL, 
					0, map.get("address"), null, true);
			}
		}		
		// Stays empty if createVCard throws VCardException, so callers get an empty string rather
		// than an exception.
		String vCardStr = "";
		//添加公司信息
		List<Map<String, String>> companys = contactBean.getCompanys();
		// Only the first company entry is written, and a type that does not parse falls back to 2
		// rather than 0.
		if(companys.size()>0){
			Map<String, String> map = companys.get(0);
			try{
			contactStruct.addOrganization(Integer.valueOf(map.get("type")), 
					map.get("company"), map.get("positionName"), true);
			}catch(NumberFormatException ne){
				ne.printStackTrace();
				contactStruct.addOrganization(2, 
					map.get("company"), map.get("positionName"), true);
			}
		}	
		//添加备注信息
		List<String> notes = contactBean.getNotes();
		// The bean's notes list is assigned by reference, not copied.
		contactStruct.notes=notes;
		try {
			vCardStr = composer.createVCard(contactStruct, VCardComposer.VERSION_VCARD30_INT);
		} catch (VCardException e) {
			e.printStackTrace();
		}
		return vCardStr;
	}
	
	/**
	 * 封装创建一个备份类型的上传任务，并加到任务管理器中，使其执行 
	 * @param encryptStatus
	 * @param uploadMeta
	 * @param context
	 * @param taskEngine
	 * @param engine
	 * @param activityFlag
	 */
	public static synchronized void newBackupTask(String encryptStatus,MediaMeta uploadMeta,
			Context context,TaskEngine taskEngine,Engine engine,int activityFlag){
		
		// Changes the caller's uploadMeta in place: it gets fixed action, done and task type
		// codes, and setIsShow(false) hides it.
		uploadMeta.setEncryptStatus(encryptStatus);
		uploadMeta.setAction(102);
		uploadMeta.setDone(301);
		uploadMeta.setTaskType(201);
		// The target folder comes from stored share data under devices_folder_id, not from the
		// caller.
		String devicesFolderId = PhoneBaseUtil
				.getShareData(context,
						"devices_folder_id");
		uploadMeta.setFolderId(devicesFolderId);
		uploadMeta.setIsShow(false);
		// The task row is inserted first so that the index it returns is set on uploadMeta before
		// the BackupUploadTask is built from it.
		String index = engine.getDbAdapter().insertTask(uploadMeta);
		uploadMeta.setIndex(index);
		BackupUploadTask backupTask =  new BackupUploadTask(taskEngine, uploadMeta, activityFlag);
		taskEngine.runTaskNew(backupTask);
	
	}
}
