/*
 * Shows the backup records passed in the launching intent and lets the user choose one to restore.
 * onCreate inflates the layout, then initView binds the list and the application, and initData
 * copies the intent's "list" extra into listdata and attaches the adapter. Each row shows a
 * record's timestamp, device and count, plus a restore icon tagged with the row's position.
 * Tapping that icon stores the position in selectedObj and shows one shared dialog. Either dialog
 * button adds a type, posts message 202 with the selection to the handler registered under
 * WoCloudBackupContactActivity's simple name, and finishes the screen.
 */
package com.unicom.wocloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.model.RecoveryEntity;

import java.util.ArrayList;
import java.util.List;

public class WoCloudBackupContactHistoryActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

    ListView listView;
    /**
     * The adapter reads from this list; initData fills it once and leaves it empty when the extra
     * is missing or empty.
     */
    List<RecoveryEntity> listdata = new ArrayList<>();
    AlertDialog dialog;
    /**
     * The dialog handlers read this field rather than a captured object, so they always add the
     * type to the most recent tap's selection.
     */
    JSONObject selectedObj;
    /**
     * Assigned in initView; the dialog handlers check it for null before looking up the target
     * handler.
     */
    WoCloudApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wocloud_backup_contact_history);
        initView();
        initData();
    }

    public void initView() {
        listView = findViewById(R.id.activity_contact_history_list);

        ((TextView) findViewById(R.id.head_title_text)).setText("备份记录");
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
        app = (WoCloudApplication) getApplication();
    }

    public void initData() {
        // Binds the views first if they are not yet bound; otherwise setAdapter below would be
        // called on a null listView.
        if (null == listView) initView();
        // The extra is null when the launcher did not supply one, which the following check
        // handles.
        List<RecoveryEntity> list = (List<RecoveryEntity>) getIntent().getSerializableExtra("list");
        if (null != list && !list.isEmpty()) {
            listdata.addAll(list);
        }

        Log.i("xxc", "initData: listdata=>" + JSON.toJSONString(listdata, true));
        // The adapter is a field initializer, so it already exists when the activity instance is
        // constructed, before this call.
        listView.setAdapter(adapter);
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, matching the index the click handler sends.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates and wires the listener only for new views; recycled views reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_contact_history_listitem, null);
                vh = new ViewHolder();
                vh.date = (TextView) convertView.findViewById(R.id.activity_contact_history_listitem_date);
                vh.device = (TextView) convertView.findViewById(R.id.activity_contact_history_listitem_device);
                vh.num = (TextView) convertView.findViewById(R.id.activity_contact_history_listitem_num);
                vh.action = (ImageView) convertView.findViewById(R.id.activity_contact_history_listitem_action);
                vh.action.setOnClickListener(WoCloudBackupContactHistoryActivity.this);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            RecoveryEntity o = (RecoveryEntity) getItem(position);

            vh.date.setText(o.ts);
            vh.device.setText(o.device);
            vh.num.setText(o.num);
            // Rebinding overwrites this tag, so a recycled icon always reports its current row; a
            // view reused for row 7 sends index 7 when tapped.
            vh.action.setTag(R.id.contact_history_selected_tag, position);

            // Glide is given the restore drawable as its placeholder for the action icon.
            Glide.with(WoCloudBackupContactHistoryActivity.this).load("").placeholder(R.drawable.contact_history_restore).into(vh.action);

            return convertView;
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The back button closes the screen without sending any message.
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.activity_contact_history_listitem_action: {
                String key = WoCloudBackupContactActivity.class.getSimpleName();
                JSONObject obj = new JSONObject();
                // Reads the position stored in getView; this becomes the "index" the receiving
                // handler gets.
                obj.put("index", (Integer) v.getTag(R.id.contact_history_selected_tag));
                selectedObj = obj;
                // The dialog is built only on the first tap and reused afterwards, so its button
                // handlers keep the key captured at that moment and read the object of the latest tap.
                if (null == dialog)
                    dialog = new AlertDialog.Builder(this, R.style.mydialog)
                            .setTitle("备份记录").setMessage("1.覆盖:云端通讯录覆盖到本机,本机通讯录不保存\n2.合并:云端通讯录恢复到本机,合并重复联系人")
                            .setNegativeButton("合并", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // The negative button ("merge") marks the selection with type
                                    // 1, and the positive button below ("overwrite") marks it with
                                    // type 0.
                                    selectedObj.put("type", 1);
                                    // The message is posted only when a handler is registered
                                    // under the key; otherwise the screen just finishes.
                                    if (null != app && app.getHandlerMap().containsKey(key))
                                        app.getHandlerMap().get(key).obtainMessage(202, selectedObj).sendToTarget();
                                    finish();
                                }
                            }).setPositiveButton("覆盖", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    selectedObj.put("type", 0);
                                    if (null != app && app.getHandlerMap().containsKey(key))
                                        app.getHandlerMap().get(key).obtainMessage(202, selectedObj).sendToTarget();
                                    finish();
                                }
                            }).create();
                // Shown on every icon tap, whether the dialog was just built or is being reused.
                VdsAgent.showDialog(dialog);
            }
            break;
        }
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public TextView date;
        public TextView device;
        public TextView num;
        public ImageView action;
    }
}
