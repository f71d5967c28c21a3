/*
 * Holds the intent action strings for group-share menu delete, download and menu visibility, and
 * for group list refresh; senders and receivers must use these same values.
 */
package com.unicom.wocloud.utils;

public class WoCloudBroadCastAction {
	
	public final class Group_Action {
		
		// 群共享 广播
        public static final String GROUP_SHARE_MENU_DELETE =  "com.wocloud.group.share.delete";
        
        public static final String GROUP_SHARE_MENU_DOWNLOAD = "com.wocloud.group.share.download";
        
        public static final String IS_SHOW_BOTTOM_MENU = "com.wocloud.group.isShowMenu";
        
        // 群列表 刷新广播
        public static final String GROUP_REFRESH = "com.wocloud.group.get.refresh";
	}
}
