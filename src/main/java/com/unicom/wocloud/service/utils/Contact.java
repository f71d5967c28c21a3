/*
 * Holds one address-book entry: name parts, a display name, and multi-valued details stored as
 * lists of string maps. The phone, email and address adders parse the type string as an int and
 * file each map into a per-type list. The matching getter clears a shared combined list and
 * refills it from those lists in a fixed order, returning the same list object every time. Groups,
 * companies, notes and custom parameters keep plain insertion order with no type parsing.
 */
package com.unicom.wocloud.service.utils;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contact {

	private String id;
	private String prefix;                        // 前缀
	private String familyName;         // 姓氏
	private String midName;           // 中间名
	private String givenName;        // 给定名称
	private String suffix;

	private String contactName;

	private List<Map<String, String>> groups = new ArrayList<>();


	/**
	 * Written only by getPhoneNumbers, which rebuilds it from the five typed lists on each call;
	 * it is empty before the first call.
	 */
	private List<Map<String, String>> phoneNumbers = new ArrayList<>();
	private List<Map<String, String>> homePhoneNumbers = new ArrayList<>();
	private List<Map<String, String>> cellPhoneNumbers = new ArrayList<>();
	private List<Map<String, String>> workPhoneNumbers = new ArrayList<>();
	private List<Map<String, String>> faxPhoneNumbers = new ArrayList<>();
	private List<Map<String, String>> otherPhoneNumbers = new ArrayList<>();

	private List<Map<String, String>> emails = new ArrayList<>();
	private List<Map<String, String>> homeEmails = new ArrayList<>();
	private List<Map<String, String>> workEmails = new ArrayList<>();
	private List<Map<String, String>> otherEmails = new ArrayList<>();

	private List<Map<String, String>> addresses = new ArrayList<>();
	private List<Map<String, String>> homeAddresses = new ArrayList<>();
	private List<Map<String, String>> workAddresses = new ArrayList<>();
	private List<Map<String, String>> otherAddresses = new ArrayList<>();

	private List<Map<String, String>> companys = new ArrayList<>();
	private List<Map<String, String>> customParameters = new ArrayList<>();

	private List<String> notes = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getMidName() {
		return midName;
	}

	public void setMidName(String midName) {
		this.midName = midName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactName() {
		return this.contactName;
	}

	public void addGroup(String group, String type) {
		Map<String, String> map = new HashMap<>();
		map.put("group", group);
		map.put("type", type);
		groups.add(map);
	}

	public List<Map<String, String>> getGroups() {
		return this.groups;
	}

	/**
	 * Stores number, label and type, then files the map by the parsed type: home, mobile, work,
	 * either fax type, or other. A type that does not parse as an int, null included, is caught
	 * and printed, and the entry is dropped from every list. For example type 5 (TYPE_FAX_HOME)
	 * lands in the fax list, while type x is lost.
	 */
	public void addPhoneNumbers(String number, String label, String type) {

		Map<String, String> map = new HashMap<>();
		map.put("number", number);
		map.put("label", label);
		map.put("type", type);

		try {
			int typeInt = Integer.parseInt(type);
			if (typeInt == Phone.TYPE_HOME) {
				homePhoneNumbers.add(map);
			} else if (typeInt == Phone.TYPE_MOBILE) {
				cellPhoneNumbers.add(map);
			} else if (typeInt == Phone.TYPE_WORK) {
				workPhoneNumbers.add(map);
			} else if (typeInt == Phone.TYPE_FAX_HOME || typeInt == Phone.TYPE_FAX_WORK) {
				faxPhoneNumbers.add(map);
			} else {
				otherPhoneNumbers.add(map);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same routing as the three-argument form, but the map has no label key.
	 */
	public void addPhoneNumbers(String number, String type) {

		Map<String, String> map = new HashMap<>();
		map.put("number", number);
		map.put("type", type);

		try {
			int typeInt = Integer.parseInt(type);
			if (typeInt == Phone.TYPE_HOME) {
				homePhoneNumbers.add(map);
			} else if (typeInt == Phone.TYPE_MOBILE) {
				cellPhoneNumbers.add(map);
			} else if (typeInt == Phone.TYPE_WORK) {
				workPhoneNumbers.add(map);
			} else if (typeInt == Phone.TYPE_FAX_HOME || typeInt == Phone.TYPE_FAX_WORK) {
				faxPhoneNumbers.add(map);
			} else {
				otherPhoneNumbers.add(map);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public List<Map<String, String>> getPhoneNumbers() {

		// Clearing first keeps repeated calls from duplicating entries, and a list returned
		// earlier is the same object, so it changes with each call. Example: adding a mobile
		// number then a home number yields the home number first, then the mobile one.
		phoneNumbers.clear();
		phoneNumbers.addAll(homePhoneNumbers);
		phoneNumbers.addAll(cellPhoneNumbers);
		phoneNumbers.addAll(workPhoneNumbers);
		phoneNumbers.addAll(faxPhoneNumbers);
		phoneNumbers.addAll(otherPhoneNumbers);

		return phoneNumbers;
	}

	/**
	 * Home and work get their own lists; every other numeric type, such as TYPE_MOBILE (4), goes
	 * to other. Non-numeric or null types are dropped after a printed stack trace.
	 */
	public void addEmails(String email, String label, String type) {
		Map<String, String> map = new HashMap<>();
		map.put("email", email);
		map.put("label", label);
		map.put("type", type);

		try {
			int typeInt = Integer.parseInt(type);
			if (typeInt == Email.TYPE_HOME) {
				homeEmails.add(map);
			} else if (typeInt == Email.TYPE_WORK) {
				workEmails.add(map);
			} else {
				otherEmails.add(map);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same routing as the three-argument form, without a label key.
	 */
	public void addEmails(String email, String type) {

		Map<String, String> map = new HashMap<>();
		map.put("email", email);
		map.put("type", type);

		try {
			int typeInt = Integer.parseInt(type);
			if (typeInt == Email.TYPE_HOME) {
				homeEmails.add(map);
			} else if (typeInt == Email.TYPE_WORK) {
				workEmails.add(map);
			} else {
				otherEmails.add(map);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public List<Map<String, String>> getEmails() {

		// Rebuilt in home, work, other order into the same shared list on each call.
		emails.clear();
		emails.addAll(homeEmails);
		emails.addAll(workEmails);
		emails.addAll(otherEmails);

		return emails;
	}

	/**
	 * Routes by the StructuredPostal home and work types; any other number goes to other, and
	 * non-numeric types are dropped.
	 */
	public void addAddresses(String address, String type) {

		Map<String, String> map = new HashMap<>();
		map.put("address", address);
		map.put("type", type);

		try {
			int typeInt = Integer.parseInt(type);
			if (typeInt == StructuredPostal.TYPE_HOME) {
				homeAddresses.add(map);
			} else if (typeInt == StructuredPostal.TYPE_WORK) {
				workAddresses.add(map);
			} else {
				otherAddresses.add(map);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public List<Map<String, String>> getAddresses() {

		// Same clear-and-refill pattern as getPhoneNumbers, in home, work, other order.
		addresses.clear();
		addresses.addAll(homeAddresses);
		addresses.addAll(workAddresses);
		addresses.addAll(otherAddresses);

		return addresses;
	}

	/**
	 * The type is stored as given and never parsed, so no company entry is dropped.
	 */
	public void addCompany(String company, String positionName, String type) {
		Map<String, String> map = new HashMap<>();
		map.put("company", company);
		map.put("positionName", positionName);
		map.put("type", type);
		companys.add(map);
	}

	/**
	 * Returns the internal list itself, so a caller that modifies it changes the contact.
	 */
	public List<Map<String, String>> getCompanys() {
		return this.companys;
	}

	public void addNotes(String note) {
		notes.add(note);
	}

	public List<String> getNotes() {
		return notes;
	}

	public void addCustomParameters(String customParameter, String type) {
		Map<String, String> map = new HashMap<>();
		map.put("customParameter", customParameter);
		map.put("type", type);
		customParameters.add(map);
	}

	/**
	 * Returns the custom-parameter list itself, holding the entries added through
	 * addCustomParameters.
	 */
	public List<Map<String, String>> rawContactId() {
		return customParameters;
	}

}
