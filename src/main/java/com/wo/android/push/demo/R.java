package com.wo.android.push.demo;

public final class R {
    /**
     * Empty class; no attribute ids are defined.
     */
    public static final class attr {
    }

    /**
     * Holds the drawable resource id for the app icon.
     */
    public static final class drawable {

        public static int icon = 2130837504;
    }

    /**
     * View ids used with findViewById; button_info and text_view_info are never looked up in
     * DemoActivity.
     */
    public static final class id {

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

    /**
     * Layout id passed to setContentView in DemoActivity.onCreate.
     */
    public static final class layout {

        public static int layout_demo_activity = 2130903040;
    }

    /**
     * Holds the string resource id for the app name.
     */
    public static final class string {

        public static int app_name = 2130968576;
    }
}
