/*
 * Maps each sync category to the strings the client uses for it: a slash-prefixed media path, a
 * short name, a plural or singular JSON key, and a bare type word. The two JSON-key methods build
 * their media keys from valueOfTypeString, so changing a word there changes those keys too. Any
 * category without a case falls to default and yields an empty string.
 */
package com.unicom.wocloud.utils;

public enum SyncType {
	ALL, FOLDER, FILE, PIC, VIDEO, MUSIC, SMS, ADDRESSBOOK,WORD,OTHER,APP,FACE,GROUP,GROUPSHARE;
	
	/**
	 * Gives the path form, e.g. PIC gives "media/bpicture"; GROUP uses "sns/group" and GROUPSHARE
	 * has no prefix. ALL, WORD, OTHER and APP return "". As with every switch on an enum here, a
	 * null argument throws NullPointerException.
	 */
	public static String valueOfSlowString(SyncType mediaType){
		String type="";
		switch (mediaType) {
		case FOLDER:
			type = "media/bfolder";
			break;
		case PIC:
			type = "media/bpicture";
			break;
		case VIDEO:
			type = "media/bvideo";
			break;
		case MUSIC:
			type = "media/bmusic";
			break;
		case FILE:
			type = "media/bfile";
			break;
		case SMS:
			type = "media/bsms";
			break;
		case ADDRESSBOOK:
			type = "media/baddressbook";
			break;
		case FACE:
			type = "media/face";
			break;
		case GROUP:
			type = "sns/group";
			break;
		case GROUPSHARE:
			type = "groupshared";
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Same names as valueOfSlowString with the path prefix removed; PIC gives "bpicture". ALL,
	 * WORD, OTHER and APP return "".
	 */
	public static String valueOfFastString(SyncType mediaType){
		String type="";
		switch (mediaType) {
		case FOLDER:
			type = "bfolder";
			break;
		case PIC:
			type = "bpicture";
			break;
		case VIDEO:
			type = "bvideo";
			break;
		case MUSIC:
			type = "bmusic";
			break;
		case FILE:
			type = "bfile";
			break;
		case SMS:
			type = "bsms";
			break;
		case ADDRESSBOOK:
			type = "baddressbook";
			break;
		case FACE:
			type = "face";
			break;
		case GROUP:
			type = "group";
			break;
		case GROUPSHARE:
			type = "groupshared";
			break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 * For the seven media types the key is "b" + valueOfTypeString + "s", e.g. PIC gives "b" +
	 * "picture" + "s" = "bpictures" and ADDRESSBOOK gives "baddressbooks". ALL, WORD, OTHER and
	 * APP return "".
	 */
	public static String valueOfSlowJsonKey(SyncType mediaType){
		String type="";
		switch (mediaType) {
		case FOLDER:
		case PIC:
		case VIDEO:
		case MUSIC:
		case FILE:
		case SMS:
		case ADDRESSBOOK:
			type = "b"+valueOfTypeString(mediaType)+"s";
			break;
		case FACE:
			type = "faces";
			break;
		case GROUP:
			type = "groups";
			break;
		case GROUPSHARE:
			type = "groupshareds";
			break;
		default:
			break;
		}
		return type;
	}
	/**
	 * Singular form of valueOfSlowJsonKey; for the media types this equals valueOfFastString, e.g.
	 * MUSIC gives "b" + "music" = "bmusic".
	 */
	public static String valueOfFastJsonKey(SyncType mediaType){
		String type="";
		switch (mediaType) {
		case FOLDER:
		case PIC:
		case VIDEO:
		case MUSIC:
		case FILE:
		case SMS:
		case ADDRESSBOOK:
			type = "b"+valueOfTypeString(mediaType);
			break;
		case FACE:
			type = "face";
			break;
		case GROUP:
			type = "group";
			break;
		case GROUPSHARE:
			type = "groupshared";
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Bare type word that both JSON-key methods prefix. It is the only mapping with cases for APP,
	 * WORD and OTHER, so ALL alone returns "".
	 */
	public static String valueOfTypeString(SyncType mediaType){
		String type="";
		switch (mediaType) {
		case FOLDER:
			type = "folder";
			break;
		case PIC:
			type = "picture";
			break;
		case VIDEO:
			type = "video";
			break;
		case MUSIC:
			type = "music";
			break;
		case FILE:
			type = "file";
			break;
		case SMS:
			type = "sms";
			break;
		case ADDRESSBOOK:
			type = "addressbook";
			break;
		case FACE:
			type = "face";
			break;
		case GROUP:
			type = "group";
			break;
		case GROUPSHARE:
			type = "groupshared";
			break;
			case APP:
				type = "app";
				break;
			case WORD:
				type = "word";
				break;
			case OTHER:
				type = "other";
				break;
		default:
			break;
		}
		return type;
	}
}
