package com.wo.android.push.demo;

/**
 * View ids used with findViewById; button_info and text_view_info are never looked up in
 * DemoActivity.
 */
public final class R$id {

    public static int button_bind_alias = 2131034118;
    public static int button_delete_tag = 2131034122;
    public static int button_info = 2131034123;
    public static int button_set_tag = 2131034121;
    public static int button_startup = 2131034113;
    public static int button_stop = 2131034114;
    public static int button_unbind_alias = 2131034119;
    public static int edit_text_alias = 2131034117;
    public static int edit_text_tag = 2131034120;
    public static int text_view_client_id = 2131034115;
    public static int text_view_info = 2131034124;
    public static int text_view_notification = 2131034116;
    public static int text_view_sdk_version = 2131034112;
}
