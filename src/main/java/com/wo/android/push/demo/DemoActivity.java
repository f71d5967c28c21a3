/*
 * Hosts the push demo screen, which lets the user start or stop push, bind or unbind an alias, and
 * set or delete a tag through PushManager, each click reporting its outcome in a toast. The client
 * id and latest notification text live in static fields so that DemoReceiver can update them
 * through static methods even when no activity is showing; the static views are filled in only
 * while an activity is alive. onCreate binds the views and initialises PushManager, and onResume
 * wires the listeners and redraws the stored values. Completed-callbacks reach the activity
 * through the click listener that created them.
 */
package com.wo.android.push.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.wo.android.push.PushManager;
import com.wo.android.push.PushManager.OnCompletedListener;

public class DemoActivity extends Activity {

    private static final String TAG = DemoActivity.class.getSimpleName();

    private Button startupButton;
    private Button stopButton;
    private TextView sdkVersionView;
    /**
     * Static so DemoReceiver can write to the visible screen; null whenever no activity is between
     * initViews and onDestroy.
     */
    private static TextView clientIdView;
    /**
     * Kept outside any activity instance so that a client id reported before the screen exists is
     * still shown by setupViews later.
     */
    private static String clientId;
    private static TextView notificationView;
    private static String notification;

    EditText tagInput;
    EditText aliasInput;
    private Button setTagButton;
    private Button deleteTagButton;
    private Button bindAliasButton;
    private Button unbindAliasButton;

    /**
     * Returns null only when there is no PackageManager, and "0.0" when the package info or its
     * versionName is missing or the lookup throws; otherwise it returns the versionName.
     */
    public static String getAppVersion(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return null;
        String version = "0.0";
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null || packageInfo.versionName == null) return "0.0";
            else return packageInfo.versionName;
        } catch (Exception e) {
        }
        // Reached only after an exception, since both paths inside the try return.
        return version;
    }

    public static String getClientId() {
        return clientId;
    }

    /**
     * Called from DemoReceiver.onRegistered; stores the id even when the view is null, so a later
     * setupViews can display it.
     */
    public static void updateClientId(final String clientId) {
        if (clientIdView != null) clientIdView.setText(clientId);
        DemoActivity.clientId = clientId;
        Log.i(TAG, String.format("App register success (clientId=%s)", clientId));
    }

    /**
     * Same pattern as updateClientId: the view updates only if one exists, and the value is always
     * cached for setupViews.
     */
    public static void updateNotification(final String notification) {
        if (notificationView != null) notificationView.setText(notification);
        DemoActivity.notification = notification;
    }

    /**
     * Must run after setContentView, or findViewById returns null and setupViews fails on the
     * first button.
     */
    protected void initViews() {
        startupButton = (Button) findViewById(R.id.button_startup);
        stopButton = (Button) findViewById(R.id.button_stop);
        sdkVersionView = (TextView) findViewById(R.id.text_view_sdk_version);
        clientIdView = (TextView) findViewById(R.id.text_view_client_id);
        notificationView = (TextView) findViewById(R.id.text_view_notification);

        tagInput = (EditText) findViewById(R.id.edit_text_tag);
        aliasInput = (EditText) findViewById(R.id.edit_text_alias);
        setTagButton = (Button) findViewById(R.id.button_set_tag);
        deleteTagButton = (Button) findViewById(R.id.button_delete_tag);
        bindAliasButton = (Button) findViewById(R.id.button_bind_alias);
        unbindAliasButton = (Button) findViewById(R.id.button_unbind_alias);
    }

    /**
     * Runs on every onResume, so it reattaches fresh listeners, reloads the saved alias into the
     * field and redraws the cached client id and notification each time the screen comes back.
     */
    protected void setupViews() {
        startupButton.setOnClickListener(new StartPushClickListener(this));
        stopButton.setOnClickListener(new StopPushClickListener(this));

        // Overwrites whatever the user typed with the last alias saved by a successful bind.
        aliasInput.setText(getAlias());
        bindAliasButton.setOnClickListener(new BindAliasClickListener(this));
        unbindAliasButton.setOnClickListener(new UnbindAliasClickListener(this));

        setTagButton.setOnClickListener(new SetTagClickListener(this));
        deleteTagButton.setOnClickListener(new DeleteTagClickListener(this));

        sdkVersionView.setText("Sdk Version:" + PushManager.getVersion() + " Demo Version:" + getAppVersion(this));
        // Null is mapped to "" so the view is cleared rather than left showing stale text.
        clientIdView.setText(clientId != null ? clientId : "");
        notificationView.setText(notification != null ? notification : "");
    }

    public String getAlias() {
        return getSharedPreferences("com.wo.android.push.demo", MODE_PRIVATE).getString("alias", "");
    }

    /**
     * Uses the same preference file and "alias" key that getAlias reads.
     */
    public void saveAlias(final String value) {
        final SharedPreferences.Editor editor = getSharedPreferences("com.wo.android.push.demo", MODE_PRIVATE).edit();
        editor.putString("alias", value);
        // commit writes synchronously, so a getAlias in the next onResume sees the new value.
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_demo_activity);
        initViews();
        // Done after initViews; the application context is passed so PushManager does not hold
        // this activity.
        PushManager.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Clears the static views so the receiver stops writing into a destroyed layout; the
        // cached strings are kept.
        clientIdView = null;
        notificationView = null;
        super.onDestroy();
    }

    @Override
    @Instrumented
    protected void onNewIntent(final Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the launch from the new
        // notification, not the original one.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupViews();
        // A non-null bundle means PushManager reports this start as coming from a notification;
        // its "content" string is shown, defaulting to "".
        final Bundle bundle = PushManager.onActivityStarted(this);
        if (bundle != null) {
            final Toast toast = Toast.makeText(this, String.format("Activity start by notification %s", bundle.getString("content", "")), 2);
            // A Toast instance goes to VdsAgent.showToast for display; show() is the other branch.
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onActivityStarted in onResume so PushManager hears about both ends of each
        // visible period.
        PushManager.onActivityStoped(this);
    }

    /**
     * Holds the activity explicitly rather than being an inner class; the same pattern is used by
     * every listener below.
     */
    static class StartPushClickListener implements View.OnClickListener {

        final DemoActivity activity;

        StartPushClickListener(final DemoActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(final View view) {
            VdsAgent.onClick(this, view);
            PushManager.resumePush(this.activity);
            final Toast toast = Toast.makeText(this.activity, "start push success", 2);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    static class StopPushClickListener implements View.OnClickListener {

        final DemoActivity activity;

        StopPushClickListener(final DemoActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(final View view) {
            VdsAgent.onClick(this, view);
            PushManager.stopPush(this.activity);
            final Toast toast = Toast.makeText(this.activity, "stop push success", 2);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    static class BindAliasClickListener implements View.OnClickListener {

        final DemoActivity activity;

        BindAliasClickListener(final DemoActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(final View view) {
            VdsAgent.onClick(this, view);
            // An empty alias shows a prompt toast and makes no PushManager call.
            if (activity.aliasInput.getText() == null
                    || activity.aliasInput.getText().length() == 0) {
                final Toast toast = Toast.makeText(this.activity, "bind alias", 2);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } else {
                // The result arrives later through BindAliasCompletedListener, which reaches the
                // activity through this click listener.
                PushManager.bindAlias(this.activity, this.activity.aliasInput
                        .getText().toString(),
                        new BindAliasCompletedListener(BindAliasClickListener.this));
            }
        }

        /**
         * Turns the bind result into a toast and, on success, persists the alias.
         */
        static class BindAliasCompletedListener implements OnCompletedListener {

            final BindAliasClickListener clickListener;

            BindAliasCompletedListener(final BindAliasClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onCompleted(final int code, final String msg) {
                // Only code 0 saves the alias; any other code just shows the code and message.
                if (code == 0) {
                    // Reads the field at callback time, so it saves whatever text it holds then,
                    // which may differ from the alias that was sent.
                    clickListener.activity.saveAlias(clickListener.activity.aliasInput.getText()
                            .toString());
                }
                final Toast toast = Toast.makeText(clickListener.activity,
                        String.format("onBindAliasCompleted(%d, %s)", code, msg),
                        2);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    static class UnbindAliasClickListener implements View.OnClickListener {

        final DemoActivity activity;

        UnbindAliasClickListener(final DemoActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(final View view) {
            VdsAgent.onClick(this, view);
            // Takes no alias argument; the saved preference is left untouched whatever the result
            // is.
            PushManager.unbindAlias(this.activity,
                    new UnbindAliasCompletedListener(UnbindAliasClickListener.this));
        }

        static class UnbindAliasCompletedListener implements OnCompletedListener {

            final UnbindAliasClickListener clickListener;

            UnbindAliasCompletedListener(final UnbindAliasClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onCompleted(final int code, final String msg) {
                final Toast toast = Toast.makeText(clickListener.activity,
                        String.format("onUnbindAliasCompleted(%d, %s)", code, msg),
                        2);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    static class SetTagClickListener implements View.OnClickListener {

        final DemoActivity activity;

        SetTagClickListener(final DemoActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(final View view) {
            VdsAgent.onClick(this, view);
            // An empty tag field shows "empty tags" and skips the PushManager call;
            // DeleteTagClickListener uses the same guard.
            if (activity.tagInput.getText() == null
                    || this.activity.tagInput.getText().length() == 0) {
                final Toast toast = Toast.makeText(this.activity, "empty tags", 2);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } else {
                // The field's whole text goes as a single string; any splitting into several tags
                // would be PushManager's job.
                PushManager.setTag(this.activity, this.activity.tagInput.getText()
                        .toString(), new SetTagCompletedListener(SetTagClickListener.this));
            }
        }

        static class SetTagCompletedListener implements OnCompletedListener {

            final SetTagClickListener clickListener;

            SetTagCompletedListener(final SetTagClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onCompleted(final int code, final String msg) {
                // The toast shows the current tag field text in place of the returned msg, so
                // edits made after the click appear here.
                final Toast toast = Toast.makeText(clickListener.activity,
                        String.format("onSetTagCompleted(%d, %s)", code,
                                clickListener.activity.tagInput.getText().toString()),
                        2);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    static class DeleteTagClickListener implements View.OnClickListener {

        final DemoActivity activity;

        DeleteTagClickListener(final DemoActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(final View view) {
            VdsAgent.onClick(this, view);
            if (activity.tagInput.getText() == null
                    || this.activity.tagInput.getText().length() == 0) {
                final Toast toast = Toast.makeText(this.activity, "empty tags", 2);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } else {
                // Deletes using the same tag field that set uses, so one input drives both
                // operations.
                PushManager.deleteTag(this.activity, this.activity.tagInput
                        .getText().toString(),
                        new DeleteTagCompletedListener(DeleteTagClickListener.this));
            }
        }

        static class DeleteTagCompletedListener implements OnCompletedListener {

            final DeleteTagClickListener clickListener;

            DeleteTagCompletedListener(final DeleteTagClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onCompleted(final int code, final String msg) {
                // As with set, the toast reports the field's text at callback time rather than
                // msg.
                final Toast toast = Toast.makeText(clickListener.activity,
                        String.format("onDeleteTagCompleted(%d, %s)", code,
                                clickListener.activity.tagInput.getText().toString()),
                        2);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }
}
