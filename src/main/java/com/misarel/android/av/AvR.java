package com.misarel.android.av;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * Resource ids of the antivirus screens. The screens are built into a host app whose R class they
 * cannot name, so init looks each field's id up by its name in the host's resources.
 */
public class AvR {

	public static class layout {
		public static int com_misarel_android_av_scan_step;
		public static int com_misarel_android_av__detail_list_item;
		public static int com_misarel_android_avirus_detail;
		public static int com_bangcel_android_av_more_apps_activity;
	}

	public static class id {
		public static int av_root_view;
		public static int left_btn;
		public static int progressbar;
		public static int scan_position_chang;
		public static int cloud_scan_ll;
		public static int cloud_scan_progressbar;
		public static int percent;
		public static int virus_count;
		public static int all_apps_count;
		public static int result_ll;
		public static int result_iv;
		public static int result_tv;
		public static int progress_result_tv;
		public static int scan_log;
		public static int more_apps;
		public static int main_rl;
		public static int name_tv;
		public static int icon_iv;
		public static int des_tv;
		public static int cleared_tv;
		public static int check_cb;
		public static int size_tv;
		public static int type_tv;
		public static int introduction_tv;
		public static int permission_tv;
		public static int clear_btn;
		public static int snsWebview;
	}

	public static class string {
		public static int com_misarel_android_av_apps_count;
		public static int com_misarel_android_av_btn_cancel;
		public static int com_misarel_android_av_btn_sure;
		public static int com_misarel_android_av_clear;
		public static int com_misarel_android_av_clear_all_virus;
		public static int com_misarel_android_av_cloud;
		public static int com_misarel_android_av_cloud_complete;
		public static int com_misarel_android_av_default_all_count;
		public static int com_misarel_android_av_default_conut;
		public static int com_misarel_android_av_dialog_title;
		public static int com_misarel_android_av_nooperation;
		public static int com_misarel_android_av_remind_v1;
		public static int com_misarel_android_av_remind_v2;
		public static int com_misarel_android_av_remind_v3;
		public static int com_misarel_android_av_remind_v4;
		public static int com_misarel_android_av_remind_v5;
		public static int com_misarel_android_av_remind_v6;
		public static int com_misarel_android_av_remind_v7;
	}

	public static class drawable {
		public static int av_cloud_icon_72;
		public static int com_misarel_android_av_empty_bg;
		public static int com_misarel_android_av_logo;
		public static int com_misarel_android_av_restule_bg;
		public static int com_misarel_android_av_scan_result_hasvirus;
		public static int com_misarel_android_av_scan_result_ok;
	}

	public static class dimen {
		public static int com_misarel_android_av_resutl_height;
	}

	/**
	 * Fills every field above with the id of the resource of the same name and type in the
	 * context's package; a name the package lacks gets 0.
	 */
	public static void init(Context context) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		for (Class<?> type : AvR.class.getClasses()) {
			for (Field f : type.getFields()) {
				try {
					f.setInt(null, res.getIdentifier(f.getName(), type.getSimpleName(), pkg));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
