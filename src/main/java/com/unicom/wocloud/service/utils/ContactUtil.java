/*
 * Moves contacts between the Android contacts provider and vCard text. getContactsInLocal reads
 * every contact into Contact beans. getVcardValue turns each bean into a vCard, and
 * createVcardFileAction writes the vCards to a file, either as plain text or inside a JSON
 * wrapper. Import goes the other way: a file is parsed into beans and then written to the provider
 * by one of three paths. addContact and updateContact use single inserts and updates,
 * BatchAddContact sends one batch, and BatchNewContact sends batches of about 100 contacts.
 * parserVcardAndInsert skips contacts whose family name plus phone numbers already match a local
 * contact, using the tags from getCompareTag and compareContacts.
 */
package com.unicom.wocloud.service.utils;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.VCardComposer;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.koushikdutta.async.util.StreamUtility;
import com.unicom.wocloud.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtil {
    
	/**
	 * Shared instance that getInstance creates on first use and returns on every later call.
	 */
	public static ContactUtil instance;
	
	private ContactUtil() {
		
	}
	
	/**
	 * Creates the instance lazily on the first call. The static methods getVcardValue and
	 * createVcardFileAction do not need the instance.
	 */
	public static ContactUtil getInstance() {
		if (instance == null) {
			instance = new ContactUtil();
		}
		return instance;
	}
	/**
	 * 获取手机中联系人的数量
	 */
	public synchronized int getContactsCountInLocal(Context context) {
		// Stays 0 when the provider returns no cursor. Otherwise it is the number of aggregated
		// contact rows, not raw contacts.
		int localContactsCount = 0;

		ContentResolver resolver = context.getContentResolver();
		
		Cursor cur = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		
		
		if (cur != null) {
			localContactsCount = cur.getCount();
			cur.close();
		}
		cur = null;
		return localContactsCount;
	}
	
	
	/**
	 * Builds one Contact per aggregated contact id from six provider queries: the contacts table,
	 * then name, phone, email, organization and postal rows. Each later query attaches its rows to
	 * the bean for the row's contact id. A row whose id was not seen in the first query gets a new
	 * bean, which is also returned. Without the contacts read permission, the queries can fail
	 * before any list is built.
	 */
	public synchronized List<Contact> getContactsInLocal(Context context) {
		List<Contact> local_contact=new ArrayList<Contact>(0);
		ContentResolver resolver = context.getContentResolver();
		// Keyed by the contact id as a string, so all data rows of one aggregated contact end up
		// on the same bean, whichever raw contact they came from.
		HashMap<String,Contact> temp_contact=new HashMap<String,Contact>(0);
		
		
		{
			String[] projection = {
					ContactsContract.Contacts._ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
					};
			
			// First pass only registers an empty bean per contact id. Contacts that have no data
			// rows still appear in the result as empty beans.
			Cursor cursor = resolver.query(
					ContactsContract.Contacts.CONTENT_URI, 
					projection, null, null, null);
			if (cursor != null) {
				if(cursor.moveToFirst())
				{
					do
					 {
						String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						Contact bean=new Contact();
						temp_contact.put(id, bean);
					}
					while (cursor.moveToNext());
				}
				cursor.close();
				
				// The mime type string is StructuredName.CONTENT_ITEM_TYPE. If a contact has
				// several name rows, the setters run once per row and the last row read wins.
				cursor = resolver.query(
						ContactsContract.Data.CONTENT_URI,null,
		                ContactsContract.Contacts.Data.MIMETYPE + " =  ?", 
		                new String[] { "vnd.android.cursor.item/name" }, null);
				if(null != cursor)
				{
					 while (cursor.moveToNext()) {
							String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
							
							// The generic data4, data5 and data6 columns are the columns
							// StructuredName defines as prefix, middle name and suffix.
							String prefix = cursor.getString(cursor.getColumnIndex("data4"));
							String familyName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
							String givenName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
							String midname = cursor.getString(cursor.getColumnIndex("data5"));
							String suffix = cursor.getString(cursor.getColumnIndex("data6"));
							Contact bean = temp_contact.get(contact_id);
							if(null == bean)
							{
								bean =new Contact();
							}
							
							bean.setPrefix(prefix);
							bean.setFamilyName(familyName);
							bean.setMidName(midname);
							bean.setGivenName(givenName);
							bean.setSuffix(suffix);
							temp_contact.put(contact_id, bean);
						}
					 cursor.close();
				}
				
				// Every phone row of every contact comes back in one query. The type is read as a
				// string, so getVcardValue has to parse it back into a number.
				cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE,
						},
					null, null, null);
				if(null != cursor)
				{
					 while (cursor.moveToNext()) {
							String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
							String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
							String phone_number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						
							Contact bean = temp_contact.get(contact_id);
							if(null == bean)
							{
								bean =new Contact();
								bean.addPhoneNumbers(phone_number, type);
								temp_contact.put(contact_id, bean);
								
							}else{
								bean.addPhoneNumbers(phone_number, type);
							}
						}
					 cursor.close();
				}
				 
				// Only CONTACT_ID, DATA1 and TYPE are fetched. DATA1 is the address column for
				// email rows.
				cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{
		                    ContactsContract.CommonDataKinds.Email.CONTACT_ID,
		                    ContactsContract.CommonDataKinds.Email.DATA1,
		                    ContactsContract.CommonDataKinds.Email.TYPE
		            },  null, null, null);
				if(null != cursor)
				{
					while(cursor.moveToNext()) {
						String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
						String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
						String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
						String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
						
						Contact bean = temp_contact.get(contact_id);
						if(null == bean)
						{
							bean =new Contact();
							bean.addEmails(email, type);
							temp_contact.put(contact_id, bean);
						}else{
							bean.addEmails(email, type);
						}
					}
					cursor.close();
				}
				
				// Same filtering by mime type as the name query. Each organization row passes
				// company, title and type to the bean.
				String where = ContactsContract.Data.MIMETYPE + " = ?";
				String[] whereParameters =new String[] { "vnd.android.cursor.item/organization"};
				cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
						ContactsContract.Data.CONTACT_ID, 
						ContactsContract.CommonDataKinds.Organization.COMPANY,
						ContactsContract.CommonDataKinds.Organization.TITLE,
						ContactsContract.CommonDataKinds.Organization.TYPE }, where, whereParameters, null);
				if(null != cursor)
				{
					while(cursor.moveToNext()) {
						String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
						String company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
						String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
						
						String title = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
						
						Contact bean = temp_contact.get(contact_id);
						
						if(null == bean)
						{
							bean =new Contact();
							bean.addCompany(company, title, type);
							temp_contact.put(contact_id, bean);
						}else{
							bean.addCompany(company, title, type);
						}
					}
					cursor.close();
				}
				
				//查找联系人的地址
				Cursor addrCur = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, 
						new String[]{ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID,
						ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
						ContactsContract.CommonDataKinds.StructuredPostal.STREET,
						ContactsContract.CommonDataKinds.StructuredPostal.CITY,
						ContactsContract.CommonDataKinds.StructuredPostal.REGION,
						ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
						ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
						}, null, null, null);
				if(null != addrCur)
				{
					while(addrCur.moveToNext()) {
						String contact_id = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID));
						String type= addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
						String street= addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
						String city= addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
						String region= addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
						String country= addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
						String zone = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
						
						Contact bean = temp_contact.get(contact_id);
						if(bean==null)
						{
							bean =new Contact();
							// Null and the literal text "null" both become empty strings, so no
							// field in the joined address reads "null".
							if(street==null||"null".equals(street))street="";
							if(city==null||"null".equals(city))city="";
							if(region==null||"null".equals(region))region="";
							if(country==null||"null".equals(country))country="";
							if(zone==null||"null".equals(zone))zone="";
				
							//邮政邮箱;延续地址;街道;城市名;州名;邮政编码;国家
							String address= ";;"+street+";"+city+";"+region+";"+zone+";"+country;
							// Concatenating with "" turns a null type into the text "null".
							// getVcardValue then fails to parse it and falls back to type 0.
							bean.addAddresses(address, type+"");
							temp_contact.put(contact_id, bean);
						}else
						{
							if(street==null||"null".equals(street))street="";
							if(city==null||"null".equals(city))city="";
							if(region==null||"null".equals(region))region="";
							if(country==null||"null".equals(country))country="";
							if(zone==null||"null".equals(zone))zone="";
				
							//邮政邮箱;延续地址;街道;城市名;州名;邮政编码;国家
							String address= ";;"+street+";"+city+";"+region+";"+zone+";"+country;
							bean.addAddresses(address, type+"");
						}
					}
					addrCur.close();
				}
								
				
				
				// Output order follows HashMap iteration, not contact id or name order. Callers
				// that compare or count contacts do not depend on the order.
				Iterator<Map.Entry<String, Contact>> iter = temp_contact.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Contact> entry = iter.next();
					String key = entry.getKey();
					Object val = entry.getValue();
					Contact bean = (Contact)val;
					local_contact.add(bean);
				}
				
			}
		}
		
		return local_contact;
	}

	
	
	
	
	/**
	 * Copies one bean into a ContactStruct and composes a vCard. Phone, email and address maps are
	 * read by their "type", "number", "email", "address" and "label" keys. Null name parts become
	 * empty strings. A type that is not numeric falls back to a fixed type and the entry is kept.
	 * Static and synchronized on the class, so parallel exports run one contact at a time.
	 */
	public static synchronized String getVcardValue(Contact contactBean) {
		VCardComposer composer = new VCardComposer();

		ContactStruct contact = new ContactStruct();

		
		// Empty strings instead of nulls keep the composer from seeing null name parts.
		if (contactBean.getPrefix() != null) {
			contact.prefix = contactBean.getPrefix();
		} else {
			contact.prefix = "";
		}
		if (contactBean.getFamilyName() != null) {
			contact.familyName = contactBean.getFamilyName();
		} else {
			contact.familyName = "";
		}
		if (contactBean.getMidName() != null) {
			contact.midName = contactBean.getMidName();
		} else {
			contact.midName = "";
		}

		if (contactBean.getGivenName() != null) {
			contact.givenName = contactBean.getGivenName();
		} else {
			contact.givenName = "";
		}
		if (contactBean.getSuffix() != null) {
			contact.suffix = contactBean.getSuffix();
		} else {
			contact.suffix = "";
		}
		
		/**
		 * TEL; -- HOME; -- Mobile(2); -- Work(3); -- FAX_WORK(4); -- FAX_HOME(5);
		 * -- PAGER(6); -- OTHER(7); 
		 */
		
		
		List<Map<String, String>> localPhoneNumbers = contactBean.getPhoneNumbers();
		for (int i = 0; i < localPhoneNumbers.size(); i++) {
			Map<String, String> map = localPhoneNumbers.get(i);
			// Integer.valueOf throws NumberFormatException for null, for "null" and for any
			// non-digit text. In that case the phone is still added, with type 0.
			try {
			contact.addPhone(Integer.valueOf(map.get("type")), map.get("number"), map.get("label"), true);
			}catch(NumberFormatException e)
			{
				e.printStackTrace();
				contact.addPhone(0, map.get("number"), map.get("label"), true);
			}
		}
		
		
		/**
		 * 
		 *  EMAIL; -- HOME(1); -- WORK(2); -- OTHER(3);
		 */
		
		List<Map<String, String>> localEmails = contactBean.getEmails();
		for (int i = 0; i < localEmails.size(); i++) {
			Map<String, String> map = localEmails.get(i);
			try{
				// Same fallback as for phones: an email whose type cannot be parsed is added with
				// type 0 and its label.
				contact.addContactmethod(Contacts.KIND_EMAIL, Integer.valueOf(map.get("type")), map.get("email"), map.get("label"), true);
			}catch(NumberFormatException e )
			{
				e.printStackTrace();
				contact.addContactmethod(Contacts.KIND_EMAIL, 0, map.get("email"), map.get("label"), true);
			}
		}
		
		/**
		 * ADR; 
		 * -- HOME(1); -- WORK(2); -- OTHER(3);
		 */
		
		List<Map<String, String>> addresses = contactBean.getAddresses();
		for (int i = 0; i < addresses.size(); i++) {
			Map<String, String> map = addresses.get(i);
			try{
				// The whole semicolon-joined address string is passed as one value, with an empty
				// label. An unparseable type falls back to 0.
				contact.addContactmethod(Contacts.KIND_POSTAL, Integer.valueOf(map.get("type")), map.get("address"), "",
						true);
			}catch(NumberFormatException e)
			{
				e.printStackTrace();
				contact.addContactmethod(Contacts.KIND_POSTAL, 0, map.get("address"), "",
						true);
			}
		}
		
		/**
		 * ORG; 只取第一个公司
		 */
		List<Map<String, String>> organizations = contactBean.getCompanys();
		// Only the first company map is used; the others are left out of the vCard. An unparseable
		// type falls back to 2 here, not 0.
		if (organizations.size() > 0) {
			Map<String, String> map=organizations.get(0);
			try{
				contact.addOrganization(
						Integer.valueOf(map.get("type")), map.get("company"), map.get("positionName"), true);
			}catch(NumberFormatException e)
			{
				contact.addOrganization(
						2, map.get("company"), map.get("positionName"), true);
			}
		}
		
		List<String> notes = contactBean.getNotes();
		// The bean's notes list is assigned by reference; it is not copied.
		contact.notes=notes;
		
		String vcardString = "";
		// On a VCardException the empty string is returned. createVcardFileAction then writes an
		// empty line or an empty array entry for that contact and does not stop.
		try {
			vcardString = composer.createVCard(contact, 2);
		} catch (VCardException e) {
			e.printStackTrace();
		}
		
		return vcardString;
	}
	

	/**
	 * Defaults to the JSON wrapper format, which the non-standard branch of
	 * readVcarContentForNewAction reads back.
	 */
	public static File createVcardFile(String fileAbsolutePath, List<Contact> list_contactBeans) {
		return createVcardFileAction(fileAbsolutePath, list_contactBeans, false);
	}
	/**
	 * When standrand is true, plain vCard text is written, one entry after another. Otherwise the
	 * output is a JSON object whose "vcards" array holds one vCard string per contact. Any
	 * exception is printed, the partly written file is deleted and the File is still returned.
	 */
	public static File createVcardFileAction(String fileAbsolutePath, List<Contact> list_contactBeans,boolean standrand) {
		File file = new File(fileAbsolutePath);
		OutputStreamWriter output_stream_writer=null;
		try{  
			JSONObject jsonObject=new JSONObject();
			JSONArray jsonArray=new JSONArray();
			
			if(!file.exists())
			{
				// Parent folders are created first, because createNewFile fails when the directory
				// is missing.
				file.getParentFile().mkdirs(); // 创建文件夹
				file.createNewFile(); // 创建文件
			}
			// FileOutputStream opened on a path replaces any existing content, so each export
			// starts from an empty file.
			output_stream_writer=new OutputStreamWriter(new FileOutputStream(fileAbsolutePath),"UTF-8");  
			
			if(standrand)
			{
				if (file.exists()) {
					// Each vCard is followed by a newline and flushed right away, so content
					// written before a failing contact stays in the file until the catch block
					// deletes it.
					for (Contact contactBean : list_contactBeans) {
						String vcardString=getVcardValue(contactBean);
						output_stream_writer.write(vcardString);
						output_stream_writer.write("\n");
						output_stream_writer.flush();
					}
					output_stream_writer.close();
				}
			}else{
				if (file.exists()) {
					// The JSON array stays empty if the file could not be created, and the file
					// then holds only {"vcards":[]}.
					for (Contact contactBean : list_contactBeans) {
						String vcardString=getVcardValue(contactBean);
						jsonArray.put(vcardString);
					}
				}
				
				// The whole array is built in memory and written in one call, so memory use grows
				// with the number of contacts.
				jsonObject.put("vcards", jsonArray);
				
				String vcardString=jsonObject.toString();
				output_stream_writer.write(vcardString);
				output_stream_writer.write("\n");
				if(output_stream_writer!=null)
				{
					output_stream_writer.flush();
					output_stream_writer.close();
				}
			}
			
		}catch(Exception e){
			 e.printStackTrace();
			 file.delete();
		}finally{
			 // Closing here covers the case where an exception happened before the branch closed
			 // the writer. Closing a writer that is already closed has no effect.
			 if(output_stream_writer!=null){
				try {
					output_stream_writer.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	
	/**
	 * Parses a vCard file and either inserts each entry as a new contact or updates the contact
	 * given by contact_id. Returns false if the file is missing or if parsing or reading fails.
	 * The file is deleted only after every entry has been applied.
	 */
	public boolean  readVcarContent(String fileName,boolean isNew,String contact_id,Context mContext) {
		boolean isok=false;
		File file = new File(fileName);
		if(!file.exists())
		{
			return isok;
		}
		try {
			VCardParser parser = new VCardParser();
			VDataBuilder builder = new VDataBuilder();
			// Reads the whole file line by line into one string and puts back the newline that
			// readLine removes. The parser needs those line breaks to separate properties.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));  
			String vcardString="";
			String line;  
            while ((line = br.readLine()) != null) {  
            	vcardString=vcardString+line+"\n";
            }  
            br.close();
			// The parser fills builder.vNodeList with one VNode per BEGIN/END block. A false
			// return is turned into a VCardException, so the file is kept.
			boolean parsed = parser.parse(vcardString, "UTF-8", builder);
			if (!parsed) {
				throw new VCardException("Could not parse vCard file: " + fileName);
			}
			List<VNode> pimContacts = builder.vNodeList;
			LogUtil.d("xxc", "contact size=>"+pimContacts.size());
			for (VNode contact : pimContacts) {
				ArrayList<PropertyNode> props = contact.propList;
				Contact contactBean= new Contact();
				// The same contact_id is set on every entry, so update mode is only meaningful for
				// a file that holds one vCard.
				if(contact_id!=null)
				{
					contactBean.setId(contact_id);
				}
				
				for (PropertyNode prop : props) {
					
					//ADR表示地址，N表示姓名，TEL表示联系电话
					if("FN".equals(prop.propName)) 
					{
						contactBean.setContactName(prop.propValue);
					}else if("N".equals(prop.propName)) 
					{
						// N values follow the order family;given;middle;prefix;suffix. Example:
						// "Zhang;San;;Dr." splits into four parts, so family is "Zhang", given is
						// "San", middle is "", prefix is "Dr." and the suffix is never set.
						// String.split drops trailing empty parts.
						String[] n_name = prop.propValue.split(";");
						if(null != n_name)
						{
							int t=0;
							for (String str : n_name) 
							{
								if(t == 0 && str != null)
								{
									contactBean.setFamilyName(str);
								}
								else if(t == 1  && str != null)
								{
									contactBean.setGivenName(str);//名
								}
								else if(t == 2 && str != null)
								{
									contactBean.setMidName(str);
								}
								else if(t == 3 && str != null)
								{
									contactBean.setPrefix(str);//前缀
								}
								else if(t == 4  && str != null)
								{
									contactBean.setSuffix(str);	//后缀					
								}
								t++;
							}
						}
					}
					else if("ORG".equals(prop.propName)) 
					{
						String type = ""+compareType(prop.propName, prop.paramMap_TYPE);
						// The property value is passed as both the company and the title argument.
						contactBean.addCompany(prop.propValue,prop.propValue, type);
					}
					// TEL and ADR use plain if, not else if. The property names are distinct, so
					// at most one branch matches each property.
					if("TEL".equals(prop.propName)) 
					{
						String type = ""+compareType(prop.propName, prop.paramMap_TYPE);
						contactBean.addPhoneNumbers(prop.propValue, type);
					}
					if("ADR".equals(prop.propName)) 
					{
						String type = ""+compareType(prop.propName, prop.paramMap_TYPE);
						contactBean.addAddresses(prop.propValue, type);
					}
					else if("EMAIL".equals(prop.propName)) 
					{
						String type = ""+compareType(prop.propName, prop.paramMap_TYPE);
						
						contactBean.addEmails(prop.propValue, type);
					}
				}
				// Each entry is written as soon as it is parsed. A failure partway through leaves
				// the earlier entries in the provider.
				if(isNew)
				{
					addContact(contactBean,mContext);
				}else{
					updateContact(contactBean,mContext);
				}
			}
			// Removing the file after a full pass keeps the same import from running twice.
			File file_d = new File(fileName);
			if(file_d.exists())
			{
				file_d.delete();
			}
			isok=true;
		} catch (VCardException e) {
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}
		return isok;
	}
	/**
	 * Inserts an empty raw contact to obtain its id, then one data row per name, company, phone,
	 * address and email, each linked by RAW_CONTACT_ID and tagged with a MIMETYPE. Every insert is
	 * a separate provider call, so rows written before a failing insert are kept. If the raw
	 * contact insert returns null, nothing else is written.
	 */
	protected void addContact(Contact contact,Context mContext) {
		LogUtil.d("xxc", "addContact JSON.toJSONString(contact)=>"+JSON.toJSONString(contact));
		/** 往rawcontacts中插入一条数据，获得_id用来插入data中 */
		ContentValues values = new ContentValues();
		// An empty ContentValues still creates a raw contact row, and its id is parsed from the
		// returned URI.
		Uri rawContactUri = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,values);
		if(null != rawContactUri) 
		{
			long rawContactId = ContentUris.parseId(rawContactUri);
			// One ContentValues object is reused; it is cleared before each row so no column
			// carries over from the previous row.
			values.clear(); 
			values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contact.getPrefix());
			values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName());
			values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getGivenName());
			values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.getMidName());
			values.put(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contact.getSuffix());
			mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,values);
			
			List<Map<String, String>> organizations = contact.getCompanys();
			if(organizations.size()>0)
			{
				for (Map<String, String> map : organizations) {
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
					 //插入data表
					 values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
					 // Only the company column is written for organizations. Title and type from
					 // the map are not stored on this path.
					 String company = map.get("company");
					 values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,company);
					 mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
			
			List<Map<String, String>> phones = contact.getPhoneNumbers();
			if(phones.size()>0)
			{
				for (Map<String, String> map : phones) {
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
					values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					
					 String phoneNumber = map.get("number");
					 values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
					 values.put(ContactsContract.CommonDataKinds.Phone.TYPE, map.get("type"));
					
					 // A label is only added when the map has one. The type value is stored as
					 // given, as a string.
					 if(map.get("label")!=null)
					 {
						 String label = map.get("label");
						 values.put(ContactsContract.CommonDataKinds.Phone.LABEL, label);
					 }
					 mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
			 
			List<Map<String, String>> addresses = contact.getAddresses();
			if(addresses.size()>0)
			{
				for (Map<String, String> map : addresses) {
					
					String Street="";
					String City="";
					String Region="";
					String Country="";
					String PostCode="";
					// Splits the joined address built in getContactsInLocal. Example: ";;Main
					// St;Beijing;;100000;China" gives street "Main St", city "Beijing", region "",
					// postcode "100000", country "China". A shorter string such as ";;Main St"
					// leaves the later fields as "". An address map without an "address" key makes
					// split throw.
					String[] s_address = map.get("address").split(";");
					int t=0;
					if(null != s_address)
					{
						for (String str : s_address) {
							if(t==2 && str != null)
							{
								Street=str;
							}else if(t==3 && str != null)
							{
								City=str;
							}else if(t==4 && str != null)
							{
								Region=str;
							}else if(t==5 && str != null)
							{
								PostCode=str;
							}else if(t==6 && str != null)
							{
								Country=str;
							}
							t++;
						}
					}
					
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
					values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
					 
					 values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, map.get("type"));
					 
					 values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, Street);
					 values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, City);
					 values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, Region);
					 values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, Country);
					 values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, PostCode);
					  
					 mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
			 
			List<Map<String, String>> emails = contact.getEmails();
			if(emails.size()>0)
			{
				for (Map<String, String> map : emails) {
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
					values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
					
					 values.put(ContactsContract.CommonDataKinds.Email.TYPE, map.get("type"));
					 values.put(ContactsContract.CommonDataKinds.Email.DATA, map.get("email"));
					 if(map.get("label")!=null)
					 {
						 values.put(ContactsContract.CommonDataKinds.Email.LABEL, map.get("label"));
					 }
					 mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
			values.clear();
		}
	}
	
	/**
	 * Builds one operation list for every contact and applies it in a single batch. Returns false
	 * if the provider throws. Only the family name is written, as the display name, together with
	 * phones, addresses and emails; companies are not written on this path.
	 */
	public boolean  BatchAddContact(List<Contact> contactBeans,Context mContext) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Contact contact : contactBeans) {
			// Each contact's data rows use a back reference to this index, so the provider puts in
			// the id of the raw contact it inserted at that position in the same batch.
			int rawContactInsertIndex = ops.size();
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.withYieldAllowed(true)
					.build());
			
			
			Builder builder_name = ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex);
			builder_name.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			// The family name alone becomes the display name. Given name, prefix and the other
			// name parts are not written here.
			builder_name.withValue(StructuredName.DISPLAY_NAME, contact.getFamilyName());
			builder_name.withYieldAllowed(true);
			ops.add(builder_name.build());
			
			
			if (!contact.getPhoneNumbers().isEmpty()){
				for (Map<String, String> map : contact.getPhoneNumbers()) {
				
					Builder builder_phone = ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									android.provider.ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex);
					builder_phone.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					builder_phone.withValue(Phone.NUMBER, map.get("number"));
					builder_phone.withValue(Phone.TYPE, map.get("type"));

					if (map.get("label")!=null) {
						builder_phone.withValue(Phone.LABEL, map.get("label"));
					}
					builder_phone.withYieldAllowed(true);
					ops.add(builder_phone.build());
				}
			}
			 
			
			if (!contact.getAddresses().isEmpty()) {
				for (Map<String, String> map : contact.getAddresses()) {
					String Street="";
					String City="";
					String Region="";
					String Country="";
					String PostCode="";
					String[] s_address = map.get("address").split(";");
					int t=0;
					if(null != s_address)
					{
						for (String str : s_address) {
							if(t==2 && str != null)
							{
								Street=str;
							}else if(t==3 && str != null)
							{
								City=str;
							}else if(t==4 && str != null)
							{
								Region=str;
							}else if(t==5 && str != null)
							{
								PostCode=str;
							}else if(t==6 && str != null)
							{
								Country=str;
							}
							t++;
						}
					}
					// The address is split the same way as in addContact, and the pieces go into
					// structured postal columns.
					Builder builder_address = ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									android.provider.ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
									rawContactInsertIndex);
					builder_address.withValue(Data.MIMETYPE,StructuredPostal.CONTENT_ITEM_TYPE);
					builder_address.withValue(StructuredPostal.TYPE, map.get("type"));
					builder_address.withValue(StructuredPostal.STREET, Street);
					builder_address.withValue(StructuredPostal.CITY, City);
					builder_address.withValue(StructuredPostal.REGION, Region);
					builder_address.withValue(StructuredPostal.COUNTRY, Country);
					builder_address.withValue(StructuredPostal.POSTCODE, PostCode);
					builder_address.withYieldAllowed(true);
					ops.add(builder_address.build());
				}
						
			}
			
			
			if (!contact.getEmails().isEmpty()) {
				for (Map<String, String> map : contact.getEmails()) {
					Builder builder_email = ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									android.provider.ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									rawContactInsertIndex);
					builder_email.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
					builder_email.withValue(Email.TYPE, map.get("type"));
					builder_email.withValue(Email.DATA, map.get("email"));
					if (map.get("label")!=null) {
						builder_email.withValue(Email.LABEL, map.get("label"));
					}
					builder_email.withYieldAllowed(true);
					ops.add(builder_email.build());
				}
			}
		}
		// One applyBatch for the whole list. A very large list can go beyond what a single
		// provider transaction handles, and then the batch throws and false is returned.
		boolean success=true;
		try {
			mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			success=false;
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			success=false;
			e.printStackTrace();
		}
		return success;
	} 
	
	
	
	
	
	/**
	 * 批量新增联系人，每100个联系人提交一次
	 * @param contactBeans
	 * @param mContext
	 * @return
	 */
	public boolean  BatchNewContact(List<Contact> contactBeans,Context mContext) {
		// Builds the operations for each contact and applies them whenever t is a multiple of 100
		// or is the last index. The list is cleared after each apply. Returns false at once on a
		// provider exception, so batches already applied stay in place.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int ops_finish_num=0;
		Long l=System.currentTimeMillis();
		boolean result_b=true;
		// Starts true and turns false as soon as any batch returns at least one result. The final
		// result depends on this flag.
		boolean nopermission=true;
		for (int t=0;t<contactBeans.size();t++) {
			Contact contact=contactBeans.get(t);
			// ops is cleared after every applied batch, so ops.size() restarts at 0. The back
			// reference index stays valid within the batch that holds the raw contact.
			int rawContactInsertIndex = ops.size();
			// Aggregation is disabled, so each imported raw contact stays a separate contact and
			// is not merged with existing ones that look similar.
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
					.withYieldAllowed(true)
					.build());
			
			
			Builder builder_name = ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(
							android.provider.ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex);
			builder_name.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			
			// All five name parts are written, unlike BatchAddContact, which writes only the
			// display name.
			builder_name.withValue(StructuredName.PREFIX, contact.getPrefix());
			builder_name.withValue(StructuredName.FAMILY_NAME, contact.getFamilyName());
			builder_name.withValue(StructuredName.GIVEN_NAME, contact.getGivenName());
			builder_name.withValue(StructuredName.MIDDLE_NAME, contact.getMidName());
			builder_name.withValue(StructuredName.SUFFIX, contact.getSuffix());
			
			builder_name.withYieldAllowed(true);
			ops.add(builder_name.build());
			
			

			if (!contact.getPhoneNumbers().isEmpty()){
				for (Map<String, String> map : contact.getPhoneNumbers()) {
				
					Builder builder_phone = ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									android.provider.ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex);
					builder_phone.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					builder_phone.withValue(Phone.NUMBER, map.get("number"));
					builder_phone.withValue(Phone.TYPE, map.get("type"));
					
					if (map.get("label")!=null) {
						builder_phone.withValue(Phone.LABEL, map.get("label"));
					}
					builder_phone.withYieldAllowed(true);
					ops.add(builder_phone.build());
				}
			}
			
			
			if (!contact.getAddresses().isEmpty()) {
				for (Map<String, String> map : contact.getAddresses()) {
					String Street="";
					String City="";
					String Region="";
					String Country="";
					String PostCode="";
					String[] s_address = map.get("address").split(";");
					int t_=0;
					if(null != s_address)
					{
						for (String str : s_address) {
							if(t_==2 && str != null)
							{
								Street=str;
							}else if(t_==3 && str != null)
							{
								City=str;
							}else if(t_==4 && str != null)
							{
								Region=str;
							}else if(t_==5 && str != null)
							{
								PostCode=str;
							}else if(t_==6 && str != null)
							{
								Country=str;
							}
							t_++;
						}
					}
					Builder builder_address = ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									android.provider.ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
									rawContactInsertIndex);
					builder_address.withValue(Data.MIMETYPE,StructuredPostal.CONTENT_ITEM_TYPE);
					builder_address.withValue(StructuredPostal.TYPE, map.get("type"));
					builder_address.withValue(StructuredPostal.STREET, Street);
					builder_address.withValue(StructuredPostal.CITY, City);
					builder_address.withValue(StructuredPostal.REGION, Region);
					builder_address.withValue(StructuredPostal.COUNTRY, Country);
					builder_address.withValue(StructuredPostal.POSTCODE, PostCode);
					
					builder_address.withYieldAllowed(true);
					ops.add(builder_address.build());
				}
						
			}
			
			
			if (!contact.getEmails().isEmpty()) {
				for (Map<String, String> map : contact.getEmails()) {
					Builder builder_email = ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									android.provider.ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									rawContactInsertIndex);
					builder_email.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
					builder_email.withValue(Email.TYPE, map.get("type"));
					builder_email.withValue(Email.DATA, map.get("email"));
					if (map.get("label")!=null) {
						builder_email.withValue(Email.LABEL, map.get("label"));
					}
					builder_email.withYieldAllowed(true);
					ops.add(builder_email.build());
				}
			}
			
			if (!contact.getCompanys().isEmpty()) {
				for (Map<String, String> map : contact.getCompanys()) {
					Builder builder_company = ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									android.provider.ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
									rawContactInsertIndex);
					builder_company.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
					String company = "";
					// A missing company or the literal text "null" becomes an empty string.
					// positionName is handled the same way below.
					if(null != map.get("company") && !map.get("company").equals("null")) {
						company = map.get("company");
					}
					
					String positionName = "";
					if(null != map.get("positionName") && !map.get("positionName").equals("null")) {
						positionName = map.get("positionName");
					}
					// The type string goes in as given. A map built by parserVcardAndInsert
					// without an ORG property has no "type", so null is written.
					builder_company.withValue(Organization.TYPE, map.get("type"));
					builder_company.withValue(Organization.COMPANY, company);
					builder_company.withValue(Organization.TITLE, positionName);
					if (map.get("label")!=null) {
						builder_company.withValue(Email.LABEL, map.get("label"));
					}
					builder_company.withYieldAllowed(true);
					ops.add(builder_company.build());
				}
			}
			
			// Batch boundaries fall at t = 0, 100, 200 and so on, plus the last index. For 250
			// contacts the batches hold 1, 100, 100 and 49 contacts, applied at t = 0, 100, 200
			// and 249.
			if(t%100==0||t==contactBeans.size()-1)
			{
				try {
					
					ContentProviderResult[] results = mContext.getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, ops);
					// Counts the operations applied so far. The count is not used in the return
					// value.
					ops_finish_num=ops_finish_num+results.length;
					// 所有批次都没有返回结果时视为没有写入权限
					boolean noresult_bool=false;
					// The flag stays true only while every batch so far has returned an empty
					// result array. Any batch with results clears it for good.
					if(results.length<=0)noresult_bool=true;
					if(nopermission&&noresult_bool)nopermission=true;
					else nopermission=false;
					ops.clear();
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
			}
			
			
		}
		l=System.currentTimeMillis()-l;
		Log.i("xxc", "total size=>"+contactBeans.size()+",time=>"+l);
		
		// An empty input list returns true. Otherwise the method reports success only if some
		// batch produced results.
		if(contactBeans.size()>0){
			result_b = !nopermission;
		}
		return result_b;
	} 

	
	/**
	 * Updates the data rows of the first raw contact found for the bean's contact id. It makes no
	 * change if no raw contact matches. Each update targets every row of one mime type for that
	 * raw contact, and no rows are added or removed.
	 */
	protected void updateContact(Contact contact,Context mContext) {
		Cursor rawContactCur = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, "contact_id=?", new String[]{contact.getId()}, null);
		String rawContactId ="";
		
		// Only the first raw contact is used. If the contact aggregates several raw contacts, the
		// others are not changed.
		if(rawContactCur.moveToFirst())
		{
			rawContactId = rawContactCur.getString(rawContactCur.getColumnIndex(ContactsContract.RawContacts._ID));
			rawContactCur.close();
 		}
		// The empty string marks that no raw contact was found, so the method returns before
		// writing anything.
		if(rawContactId.equals(""))return;
		
		ContentValues values = new ContentValues();
		values.clear(); 
		values.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contact.getPrefix());
		values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName());
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getGivenName());
		values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.getMidName());
		values.put(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contact.getSuffix());
		
		// Filtering on raw contact id and the name mime type limits the update to the name row.
		String Where_name = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] WhereParams_name = new String[] {rawContactId,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}; 
		mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,Where_name, WhereParams_name);
		
		
		List<Map<String, String>> organizations = contact.getCompanys();
		if(organizations.size()>0)
		{
			// Each loop pass updates every organization row of the raw contact. With several maps,
			// all rows end up holding the last map's company. Phones, addresses and emails below
			// follow the same pattern.
			for (Map<String, String> map : organizations) {
				values.clear();
				values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, map.get("company"));
				
				String Where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] WhereParams = new String[] {rawContactId,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}; 
				mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,Where, WhereParams);
			}
		}
		List<Map<String, String>> phones = contact.getPhoneNumbers();
		if(phones.size()>0)
		{
			for (Map<String, String> map : phones) {
				values.clear();
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, map.get("number"));
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, map.get("type"));
				if(map.get("label")!=null)
				 {
					 values.put(ContactsContract.CommonDataKinds.Phone.LABEL, map.get("label"));
				 }
				
				
				String Where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] WhereParams = new String[] {rawContactId,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}; 
				mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,Where, WhereParams);
			}
		}
		
		List<Map<String, String>> addresses = contact.getAddresses();
		if(addresses.size()>0)
		{
			for (Map<String, String> map : addresses) {
				
				String Street="";
				String City="";
				String Region="";
				String Country="";
				String PostCode="";
				// Same index-based split as in addContact: index 2 is street, 3 city, 4 region, 5
				// postcode, 6 country.
				String[] s_address = map.get("address").split(";");
				int t=0;
				if(null != s_address)
				{
					for (String str : s_address) {
						if(t==2 && str != null)
						{
							Street=str;
						}else if(t==3 && str != null)
						{
							City=str;
						}else if(t==4 && str != null)
						{
							Region=str;
						}else if(t==5 && str != null)
						{
							PostCode=str;
						}else if(t==6 && str != null)
						{
							Country=str;
						}
						t++;
					}
				}
				
				values.clear();
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, map.get("type"));
				
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, Street);
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, City);
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, Region);
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, Country);
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, PostCode);
				
				String Where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] WhereParams = new String[] {rawContactId,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}; 
				mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,Where, WhereParams);
			}
		}
		List<Map<String, String>> emails = contact.getEmails();
		if(emails.size()>0)
		{
			for (Map<String, String> map : emails) {
				values.clear();
				values.put(ContactsContract.CommonDataKinds.Email.TYPE, map.get("type"));
				values.put(ContactsContract.CommonDataKinds.Email.DATA, map.get("email"));
				if(map.get("label")!=null)
				 {
					 values.put(ContactsContract.CommonDataKinds.Email.LABEL, map.get("label"));
				 }
				
				
				String Where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] WhereParams = new String[] {rawContactId,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}; 
				mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,Where, WhereParams);
			}
		}
		values.clear();
	}
	/**
	 * 把vCard的TYPE参数转换为通讯录的类型值；遇到无法识别的类型时取默认值并停止
	 */
	public int compareType(String what, Set<String> type) {
		// Maps a vCard property name and its TYPE parameters to a provider type constant. Returns
		// 0 when the set is empty or the property is not ORG, ADR, TEL or EMAIL.
		int type_final = 0;
		
		// Known values keep the loop running, so a later known value replaces an earlier one. An
		// unknown value sets the OTHER type and stops. The result can therefore depend on the
		// set's iteration order: {"WORK"} for TEL gives Phone.TYPE_WORK (3), but a set that also
		// holds an unrecognized value may end on TYPE_OTHER (7).
		Iterator<String> s = type.iterator();
		while(s.hasNext()){
			String compare = s.next();
			// ORG ignores the parameter values and returns Organization.TYPE_OTHER as soon as
			// there is at least one parameter.
			if (what.equals("ORG")) {
				type_final = ContactsContract.CommonDataKinds.Organization.TYPE_OTHER;
				break;
			}else if (what.equals("ADR")) {
				if (compare.equals("HOME")) {
					type_final = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
				}else if (compare.equals("OTHER")) {
					type_final = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
				}else if (compare.equals("WORK")) {
					type_final = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
				}else {
					type_final = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
					break;
				}
			}else if (what.equals("TEL")) {
				if (compare.equals("HOME")) {
					type_final = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
				}else if (compare.equals("CELL")) {
					type_final = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
				}else if (compare.equals("WORK")) {
					type_final = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
				}else if(compare.contains("FAX")){
					type_final = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
				}else {
					type_final = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
					break;
				}
			}else if(what.equals("EMAIL")){
				if (compare.equals("HOME")) {
					type_final = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
				}else if(compare.equals("WORK")) {
					type_final = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
				}else {
					type_final = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
					break;
				}
			}
		}
		return type_final;
	}
	
	
	/**
	 * 清空手机联系人
	 * @param mContext 
	 */
	public void clearContact(Context mContext) {
      // Deletes every aggregated contact through its lookup URI. The provider removes all raw
      // contacts and data rows behind each one. A null context does nothing.
      if (null == mContext) {
          return;
      }
      ContentResolver contentResolver = mContext.getContentResolver();
      Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
      if (null != cursor) {
          try {
              while (cursor.moveToNext()) {
              	// Lookup keys identify the aggregated contact, so each delete removes the whole
              	// contact rather than one raw contact.
              	String lookupKey=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
              	Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
		          contentResolver.delete(uri, null, null);
              }
          } finally {
              cursor.close();
          }
      }
	}
	
	
	
	/**
	 * Reads a file in the JSON wrapper format, or in plain vCard format when the file does not
	 * start with "{", and imports only contacts not already present.
	 */
	public boolean readVcarContentForNew(Context mContext,String filename) {
		return 	readVcarContentForNewAction(mContext, filename, false);
	}
	
	
	
 	/**
 	 * Returns true when there is nothing to import: a null name or a missing file. The file is
 	 * deleted only after a successful import.
 	 */
 	private boolean readVcarContentForNewAction(Context mContext, String filename,boolean standrand) {
		boolean isok=true;
		if(filename==null)return isok;
		File myFile=new File(filename);
		Log.d("xxc", "readVcarContentForNew File.exists()=>"+myFile.exists());
		if(!myFile.exists())return isok;
		try {
			String vcardString=null; 
			if(myFile.exists()){
				
				if (!standrand) {

					// In non-standard mode the file is read in full first, to check whether it is
					// the JSON wrapper written by createVcardFileAction.
					String json = StreamUtility.readFile(myFile);
					if(json.startsWith("{"))
					{
						try {
							JSONObject object = new org.json.JSONObject(json);
							if (object.has("vcards")) {
								JSONArray list = object.getJSONArray("vcards");
								StringBuilder builder = new StringBuilder();
								for (int i = 0; i < list.length(); i++) {
									builder.append(list.get(i).toString());
								}
								// The vcards entries are joined in array order with nothing
								// between them, so each entry has to end with its own line break
								// for the parser to separate the cards.
								vcardString = builder.toString();
							}
						} catch (JSONException e) {
							// A JSON error leaves vcardString null, which leads to the error toast
							// and a false result below.
							e.printStackTrace();
						}
					}else{
						// Text that does not start with "{" is treated as plain vCard content and
						// read again.
						vcardString = StreamUtility.readFile(myFile);
					}
					
					
					
				} else {
					vcardString = StreamUtility.readFile(myFile);
				}
				
				if(vcardString!=null)
				{
					isok = parserVcardAndInsert(mContext, vcardString,filename);
				}else{
					isok = false;
					// The toast needs a thread with a Looper. Calling from a background thread
					// without one fails here.
					Toast.makeText(mContext, "解析Vcard文件错误", Toast.LENGTH_SHORT).show();
				}
				// The file is kept after a failed import so the caller can try again.
				if(isok) {
					myFile.delete();
				}
			}
		} catch (IOException e1) {
			// A read error is only printed, and isok keeps its value, which is true unless it was
			// changed above.
			e1.printStackTrace();
		} 
		return isok;
	} 
 	/**
 	 * Parses vCard text into beans, keeps those whose tag from compareContacts is not among the
 	 * local tags, and inserts them with BatchNewContact. Returns false on a parse failure, and
 	 * true when nothing is new.
 	 */
 	public boolean parserVcardAndInsert(Context mContext, String vcardString,String filename) {
		// Local tags are computed once, before the import. Two identical cards in the same text
		// are both treated as new.
		List<String> compareList =getCompareTag(getContactsInLocal(mContext));
		Log.d("tempa", "compareList.size()=>"+compareList.size());
		List<Contact> list_contact = new ArrayList<Contact>();
		
		String tempVcard = null;
		VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();
		// A parse failure is logged and nothing is imported.
		try {	
			// Any exception from parsing, not only a VCardException, is logged and returns false,
			// so nothing from the text is inserted.
			boolean parsed = parser.parse(vcardString, "UTF-8", builder);
			if (!parsed) {
				throw new VCardException("Could not parse vCard file: " + filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("tempa",
					"vcad = " + vcardString + 
					"=last = " + tempVcard);
			return false;
		}
		
		List<VNode> pimContacts = builder.vNodeList;
		Log.d("tempa", "pimContacts.size()=>"+pimContacts.size());
		for (VNode contact : pimContacts) {
			ArrayList<PropertyNode> props = contact.propList;
			Contact contactBean = new Contact();
			// ORG and TITLE of one card are collected into this single map, so each card yields at
			// most one company entry.
			Map<String, String> companyMap=new HashMap<String, String>();
			for (PropertyNode prop : props) {
				if("FN".equals(prop.propName)) //姓名
				{
					contactBean.setContactName(prop.propValue);
					Log.d("tempa", ""+prop.propValue);
				}else if("N".equals(prop.propName)) 
				{
					String[] n_name = prop.propValue.split(";");
					if(null != n_name){
						int t = 0;
						for (String str : n_name) {
								// Unlike readVcarContent, a null part becomes "" and the setter is
								// still called, so every name field present in the split is set to
								// a non-null value.
								if (str==null) {
									str="";
								}
								switch(t){
								case 0:
									contactBean.setFamilyName(str);
									break;
								case 1:
									contactBean.setGivenName(str);
									break;
								case 2:
									contactBean.setMidName(str);
									break;
								case 3:
									contactBean.setPrefix(str);
									break;
								case 4:
									contactBean.setSuffix(str);
									break;
								}
								t++;
							}
					}	
				}else if("ORG".equals(prop.propName))
				{
					// The company type comes from compareType, which gives Organization.TYPE_OTHER
					// whenever ORG has any TYPE parameter, and 0 otherwise.
					int types = compareType(prop.propName, prop.paramMap_TYPE);
					companyMap.put("company", prop.propValue);
					companyMap.put("type", types+"");
					Log.d("tempa", ""+prop.propValue);
				}else if("TEL".equals(prop.propName))
				{
					int type = compareType(prop.propName, prop.paramMap_TYPE);
					contactBean.addPhoneNumbers(prop.propValue, type+"");
				}else if("ADR".equals(prop.propName))
				{
					int type_int = compareType(prop.propName, prop.paramMap_TYPE);
					contactBean.addAddresses(prop.propValue, type_int+"");
				}else if("EMAIL".equals(prop.propName))
				{
					int type_int = compareType(prop.propName, prop.paramMap_TYPE);
					contactBean.addEmails(prop.propValue, type_int+"");
				}else if ("TITLE".equals(prop.propName)) {
					companyMap.put("positionName", prop.propValue);
				}
			}
			// The map is added even when the card had no ORG or TITLE. BatchNewContact then writes
			// an organization row with empty company and title for that contact.
			contactBean.getCompanys().add(companyMap);
			// Tag example: family "Li" with phones "138 0000" and "139" gives "Li1380000139". The
			// card is imported only if no local contact produces the same string.
			boolean isNew = compareContacts(contactBean, compareList);
			if(isNew){
				list_contact.add(contactBean);
			}
		}
		Log.d("tempa", "BatchNewContact list_contact.size()=>"+list_contact.size());
		boolean bool=true;
		// An empty candidate list skips the provider entirely and reports success.
		if (!list_contact.isEmpty()) {
			bool=BatchNewContact(list_contact,mContext);
		}
		Log.v("tempa", "parserVcardAndInsert over");
		return bool;
	}
	/**
	 * ArrayList按原来顺序去重
	 * @param list
	 * @return
	 */
	public List removeDuplicateWithOrder(List list) {
		// Set.add returns false for an element already seen, so only the first occurrence is kept
		// and order is preserved: [a, b, a, c] becomes [a, b, c]. Elements are compared with
		// equals and hashCode.
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
		      Object element = iter.next();
		      if (set.add(element))
		         newList.add(element);
		   }
		return newList;
	}
	
	/**
	 * 删除本地所有联系人
	 * **/
	public void clearLocalContact(Context mContext) {
		// Deletes raw contacts one aggregated contact at a time, using the _id from the contacts
		// table as the contact_id filter.
		Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cur.moveToNext()) {
			String _id = cur.getString(cur.getColumnIndex("_id"));
			String _where="contact_id =?";
			String[] whereparams={_id};
			mContext.getContentResolver().delete(RawContacts.CONTENT_URI, _where,whereparams);
		}
	}
	
	
	/**
	 * A contact counts as new when its tag, family name followed by all phone numbers with spaces
	 * removed, is absent from the local tags. Family name "Li" with numbers "138 0000" and "139"
	 * gives the tag "Li1380000139"; a null family name contributes nothing.
	 */
	protected boolean compareContacts(Contact serverContactBean, List<String> comparelist) {
		String phoneNumbers_server = "";
		for (int i = 0; i < serverContactBean.getPhoneNumbers().size(); i++) {
			phoneNumbers_server += serverContactBean.getPhoneNumbers().get(i).get("number").replace(" ", "");
		}
		String serverContactTag = (serverContactBean.getFamilyName() == null ? "" : serverContactBean.getFamilyName()) + phoneNumbers_server;
		if (!comparelist.contains(serverContactTag)) {
				return true;
		}
		return false;
	}
	/**
	 * Builds local tags with exactly the formula compareContacts uses, so the two must change
	 * together. Each phone map needs a "number" key, or replace throws.
	 */
	public List<String> getCompareTag(List<Contact> localContacts){
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < localContacts.size(); i++) {
			Contact localContactBean = localContacts.get(i);
			String phoneNumbers_local = "";
			for (int a = 0; a < localContactBean.getPhoneNumbers().size(); a++) {
				phoneNumbers_local += localContactBean.getPhoneNumbers().get(a).get("number").replace(" ", "");
			}
			String localContactTag = (localContactBean.getFamilyName() == null ? "" : localContactBean.getFamilyName()) + phoneNumbers_local;
			list.add(localContactTag);
		}
		return list;
	}
	
	public String buildVcardFilePath(Context ctx){
		// Reads every local contact first. The count becomes part of the file name.
		List<Contact> contactlist = getInstance().getContactsInLocal(ctx);
		Log.d("xxc", "contactlist size=>"+contactlist.size());
		
		// The export folder is under external storage and is created if it is missing. Writing
		// there needs storage access.
		String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wocloud/contact";
		File file = new File(tempPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
    	Date date = new Date();
    	String filename_prex = format.format(date);
		// The name depends only on the contact count, so 42 contacts give
		// "wlanFile_contact_42.vcf", and a later export with the same count replaces that file.
		String fileAbsolutePath = tempPath + "/wlanFile_contact_"+contactlist.size()+".vcf";
		// Written in plain vCard mode, not in the JSON wrapper used by createVcardFile.
		File vf = ContactUtil.createVcardFileAction(fileAbsolutePath, contactlist, true);
		// createVcardFileAction deletes the file when writing fails, so a missing file here means
		// the export failed and null is returned.
		if(vf==null||!vf.exists())
		{
			fileAbsolutePath=null;
		}
		return fileAbsolutePath;
	}
	
}
