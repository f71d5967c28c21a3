/*
 * Dialog that sets the default automatic backup choices the first time it is shown. onCreate
 * records the current user id in the "saveDifferentUserId" preferences and then forces three
 * stored settings to fixed starting values: picture backup on under a key for each user, wifi
 * switch on, and locker off. It loads switch images that match those values. Each switch toggles
 * its in-memory flag, swaps its image and writes the new value at once. The confirm text dismisses
 * the dialog and then notifies the optional listener.
 */
package com.unicom.wocloud.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

/**
 * 默认自动备份提示Dialog
 */

public class AutoBakcupDialog extends AlertDialog {

    private Context mContext;
    /**
     * These 0/1 codes drive wifiSwitchState, which is compared with NOT_AUTO_BACKUP to decide
     * which way the wifi switch flips.
     */
    private final int NOT_AUTO_BACKUP = 0;
    private final int AUTO_BACKUP = 1;
    private ImageView auto_backup_dialog_wifi_switch_imageview;
    private int backupPictureState = AUTO_BACKUP;
    private int backupVideoState = NOT_AUTO_BACKUP;
    /**
     * Starts at AUTO_BACKUP to match the switch_on image and the stored true value that onCreate
     * writes for "auto_wifi_switch".
     */
    private int wifiSwitchState = AUTO_BACKUP;
    /**
     * Starts true to match the switch_on picture image and the value onCreate stores under
     * "auto_backup_pic" plus the user id.
     */
    private boolean isAutoBackup = true;
    private ImageView auto_locker;
    /**
     * Defaults to false, which matches the switch_off image and the stored "isLocker" false.
     */
    private boolean isAutoLocaker;

    /**
     * No listener is set here, so the confirm click only dismisses the dialog.
     */
    public AutoBakcupDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private OnDefaultAutoClickListener ml;

    public AutoBakcupDialog(Context context, int theme, OnDefaultAutoClickListener ll) {
        super(context, theme);

        this.mContext = context;
        this.ml = ll;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_backup_dialog);

        // commit writes synchronously, so the user id is saved before any switch can be touched.
        SharedPreferences sp = mContext.getSharedPreferences("saveDifferentUserId", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("userId", String.valueOf(AppInitializer.getUserId()));
        ed.commit();
        final ImageView auto_backup_dialog_picture_switch_imageview = (ImageView) findViewById(R.id.auto_backup_dialog_picture_switch_imageview);
        Glide.with(mContext).load(R.drawable.switch_on).into(auto_backup_dialog_picture_switch_imageview);
        auto_backup_dialog_wifi_switch_imageview = (ImageView) findViewById(R.id.auto_backup_dialog_wifi_switch_imageview);
        Glide.with(mContext).load(R.drawable.switch_on).into(auto_backup_dialog_wifi_switch_imageview);
        TextView auto_backup_dialog_into_button = (TextView) findViewById(R.id.auto_backup_dialog_into_button);
        auto_locker = (ImageView) findViewById(R.id.auto_locker_switch);
        Glide.with(mContext).load(R.drawable.switch_off).into(auto_locker);

        //初始值为true，代表自动打开
        DataTool.getgetSharePre().edit().putBoolean("auto_backup_pic" + AppInitializer.getUserId(), isAutoBackup).commit();
        // These writes run on every onCreate, so any earlier choices are reset to the defaults
        // shown by the images loaded above.
        DataTool.setShareData("auto_wifi_switch", true);
        DataTool.setShareData("isLocker", false);
        auto_locker.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The image is picked from the old value, then the flag flips and the new value is
                // stored. From false, switch_on is shown and "isLocker" becomes true.
                if (isAutoLocaker) {
                    Glide.with(mContext).load(R.drawable.switch_off).into(auto_locker);
                } else {
                    Glide.with(mContext).load(R.drawable.switch_on).into(auto_locker);
                }
                isAutoLocaker = !isAutoLocaker;
                DataTool.setShareData("isLocker", isAutoLocaker);
            }
        });

        auto_backup_dialog_picture_switch_imageview
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (isAutoBackup) {
                            Glide.with(mContext).load(R.drawable.switch_off).into(auto_backup_dialog_picture_switch_imageview);
                        } else {
                            Glide.with(mContext).load(R.drawable.switch_on).into(auto_backup_dialog_picture_switch_imageview);

                        }

                        isAutoBackup = !isAutoBackup;
                        // The key ends with the user id, so each user keeps a separate flag; with
                        // user id 42 the key is "auto_backup_pic42".
                        DataTool.getgetSharePre().edit().putBoolean("auto_backup_pic" + AppInitializer.getUserId(), isAutoBackup).commit();
                    }
                });

        auto_backup_dialog_wifi_switch_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Uses the int state rather than a boolean. From AUTO_BACKUP it moves to
                // NOT_AUTO_BACKUP, shows switch_off and stores false.
                if (wifiSwitchState == NOT_AUTO_BACKUP) {
                    Glide.with(mContext).load(R.drawable.switch_on).into(AutoBakcupDialog.this.auto_backup_dialog_wifi_switch_imageview);
                    wifiSwitchState = AUTO_BACKUP;
                    DataTool.setShareData("auto_wifi_switch", true);
                } else {
                    Glide.with(mContext).load(R.drawable.switch_off).into(AutoBakcupDialog.this.auto_backup_dialog_wifi_switch_imageview);
                    wifiSwitchState = NOT_AUTO_BACKUP;
                    DataTool.setShareData("auto_wifi_switch", false);
                }
            }
        });

        auto_backup_dialog_into_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The dialog is dismissed before the listener runs, so the callback runs with the
                // dialog already closed.
                dismiss();
                if (ml != null) {
                    ml.onClickConfimeLisener();
                }
            }
        });


    }

    public interface OnDefaultAutoClickListener {
        void onClickConfimeLisener();
    }

}
