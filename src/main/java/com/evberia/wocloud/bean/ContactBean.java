/*
 * Holds one contact's name parts and its multi-valued data (groups, phones, emails, addresses,
 * companies, notes, custom parameters), each entry stored as a small string map keyed by field
 * name. The phone, email and address adders parse the type string as an integer and file the entry
 * into a per-category list by comparing it with android.provider.Contacts type constants. The
 * matching getters then rebuild one combined list from those category lists in a fixed order. An
 * entry whose type is not a decimal integer is dropped after its stack trace is printed.
 */
package com.evberia.wocloud.bean;

import android.provider.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBean {

	/**
	 * Name parts start as null and stay null until their setter is called.
	 */
	private String id, familyName, midName, givenName, suffix, contactName;
	private String prefix;
	
	/**
	 * Each group entry is a map with keys "group" and "type", kept in add order.
	 */
	private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	/**
	 * Scratch list that only getPhoneNumbers fills; the adders write to the per-category lists
	 * below instead.
	 */
	private List<Map<String, String>> phoneNumbers = new ArrayList<Map<String, String>>();
	/**
	 * Per-category phone lists, chosen by the parsed type in addPhoneNumbers.
	 */
	private List<Map<String, String>> homePhoneNumbers = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> cellPhoneNumbers = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> workPhoneNumbers = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> faxPhoneNumbers = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> otherPhoneNumbers = new ArrayList<Map<String, String>>();
	
	/**
	 * Combined email list, rebuilt by getEmails from the three category lists that follow.
	 */
	private List<Map<String, String>> emails = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> homeEmails = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> workEmails = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> otherEmails = new ArrayList<Map<String, String>>();
	
	/**
	 * Combined address list, rebuilt by getAddresses from the three category lists that follow.
	 */
	private List<Map<String, String>> addresses = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> homeAddresses = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> workAddresses = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> otherAddresses = new ArrayList<Map<String, String>>();
	
	/**
	 * Company entries use the keys "company", "positionName" and "type", and their type is never
	 * parsed.
	 */
	private List<Map<String, String>> companys = new ArrayList<Map<String, String>>();
	/**
	 * Read back through rawContactId, not through a getter of matching name.
	 */
	private List<Map<String, String>> customParameters = new ArrayList<Map<String, String>>();
    private List<String> notes = new ArrayList<String>();



	public String getId() {
		return id;
	}
	public void setId(final String id) {
		this.id = id;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(final String prefix) {
		this.prefix = prefix;
	}
	public String getFamilyName() {
		return familyName;
	}
	public void setFamilyName(final String familyName) {
		this.familyName = familyName;
	}
	public String getMidName() {
		return midName;
	}
	public void setMidName(final String midName) {
		this.midName = midName;
	}
	public String getGivenName() {
		return givenName;
	}
	public void setGivenName(final String givenName) {
		this.givenName = givenName;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(final String suffix) {
		this.suffix = suffix;
	}
	public void setContactName(final String name) {
		contactName = name;
	}
	public String getContactName() {
		return contactName;
	}
	public void addGroup(final String title, final String type) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("group", title);
		map.put("type", type);
		groups.add(map);
	}
	public List<Map<String, String>> getGroups() {
		return groups;
	}
	/**
	 * The entry map has the keys "number", "label" and "type". The type must parse as a decimal
	 * integer, and any value other than the listed constants goes to otherPhoneNumbers.
	 */
	public void addPhoneNumbers(final String phoneNumber, final String label, final String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("number", phoneNumber);
		map.put("label", label);
		map.put("type", type);

		// Integer.parseInt throws NumberFormatException on null, an empty string or surrounding
		// spaces such as " 1", so such entries are never stored.
		try {
			final int intType = Integer.parseInt(type);
			if (intType == Contacts.Phones.TYPE_HOME) {
				homePhoneNumbers.add(map);
			} else if (intType == Contacts.Phones.TYPE_MOBILE) {
				cellPhoneNumbers.add(map);
			} else if (intType == Contacts.Phones.TYPE_WORK) {
				workPhoneNumbers.add(map);
			} else if (intType == Contacts.Phones.TYPE_FAX_HOME || intType == Contacts.Phones.TYPE_FAX_WORK) {
				faxPhoneNumbers.add(map);
			} else {
				otherPhoneNumbers.add(map);
			}
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same filing as the three-argument form, but the map has no "label" key, so reading "label"
	 * from it yields null.
	 */
	public void addPhoneNumbers(final String phoneNumber, final String type){

		Map<String, String> map = new HashMap<String, String>();
		map.put("number", phoneNumber);
		map.put("type", type);
		try{
			final int intType = Integer.parseInt(type);
			if(intType == Contacts.Phones.TYPE_HOME){
				homePhoneNumbers.add(map);
			}else if(intType == Contacts.Phones.TYPE_MOBILE){
				cellPhoneNumbers.add(map);
			}else if (intType == Contacts.Phones.TYPE_WORK){
				workPhoneNumbers.add(map);
			}else if(intType == Contacts.Phones.TYPE_FAX_HOME || intType == Contacts.Phones.TYPE_FAX_WORK){
				faxPhoneNumbers.add(map);
			}else{
				otherPhoneNumbers.add(map);
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Clears and refills the same list object on each call, so a list returned earlier changes on
	 * the next call. The order is home, mobile, work, fax, then other, with add order kept within
	 * each category. For example, adding a work number and then a home number returns the home
	 * number first.
	 */
	public List<Map<String, String>> getPhoneNumbers() {
		phoneNumbers.clear();
		phoneNumbers.addAll(homePhoneNumbers);
		phoneNumbers.addAll(cellPhoneNumbers);
		phoneNumbers.addAll(workPhoneNumbers);
		phoneNumbers.addAll(faxPhoneNumbers);
		phoneNumbers.addAll(otherPhoneNumbers);
		return phoneNumbers;
	}
	/**
	 * The entry map has the keys "email", "label" and "type". Only ContactMethods.TYPE_HOME and
	 * TYPE_WORK get their own lists, and every other integer goes to otherEmails.
	 */
	public void addEmails(final String email, final String label, final String type) {

		final Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("label", label);
		map.put("type", type);

		try {
			final int intType = Integer.parseInt(type);
			if (intType == Contacts.ContactMethods.TYPE_HOME) {
				homeEmails.add(map);
			} else if (intType == Contacts.ContactMethods.TYPE_WORK) {
				workEmails.add(map);
			} else {
				otherEmails.add(map);
			}
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same filing as the three-argument form, but with no "label" key in the map.
	 */
	public void addEmails(final String email, final String type) {

		final Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("type", type);

		try {
			final int intType = Integer.parseInt(type);
			if (intType == Contacts.ContactMethods.TYPE_HOME) {
				homeEmails.add(map);
			} else if (intType == Contacts.ContactMethods.TYPE_WORK) {
				workEmails.add(map);
			} else {
				otherEmails.add(map);
			}
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Rebuilds the shared list in the order home, work, other; earlier returned references see the
	 * refill.
	 */
	public List<Map<String, String>> getEmails() {
		emails.clear();
		emails.addAll(homeEmails);
		emails.addAll(workEmails);
		emails.addAll(otherEmails);
		return emails;
	}
	/**
	 * Uses the same ContactMethods constants as emails, and an entry with a non-numeric type is
	 * dropped.
	 */
	public void addAddresses(final String address, final String type) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("address", address);
		map.put("type", type);

		try {
			final int intType = Integer.parseInt(type);
			if (intType == Contacts.ContactMethods.TYPE_HOME) {
				homeAddresses.add(map);
			} else if (intType == Contacts.ContactMethods.TYPE_WORK) {
				workAddresses.add(map);
			} else {
				otherAddresses.add(map);
			}
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the shared list in the order home, work, other.
	 */
	public List<Map<String, String>> getAddresses() {
		addresses.clear();
		addresses.addAll(homeAddresses);
		addresses.addAll(workAddresses);
		addresses.addAll(otherAddresses);
		return addresses;
	}
	public void addCompany(final String company, final String positionName, final String type) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("company", company);
		map.put("positionName", positionName);
		map.put("type", type);
		companys.add(map);
	}
	public List<Map<String, String>> getCompanys() {
		return companys;
	}


    /**
     * Appends as given, with no check for null or duplicates.
     */
    public void addNotes(final String note){
        notes.add(note);
    }

    public List<String> getNotes(){

        return notes;
    }


	public void addCustomParameters(final String customParameter, final String type) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("customParameter", customParameter);
		map.put("type", type);
		customParameters.add(map);
	}
	/**
	 * Returns the list filled by addCustomParameters itself, so changes made by the caller affect
	 * this bean.
	 */
	public List<Map<String, String>> rawContactId() {
		return customParameters;
	}
}
