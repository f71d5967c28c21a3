/*
 * Creates a new group. The user types a name into a field with a text watcher and picks a preview
 * icon from a strip built from Constants.GROUP_CREAT_ICON. Confirm checks the network and the
 * name, shows a progress dialog and asks the event center to create the group. The callback
 * registered in onCreate hides the dialog, closes the screen on success, and turns known server
 * error causes into toasts. onDestroy removes the callback.
 */
package com.unicom.wocloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.GroupCreateRequest;
import com.unicom.wocloud.result.GroupCreateResult;
import com.unicom.wocloud.switchbtn.EmojiTextWatcher;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WoCloudCreatGroupActivity extends WoCloudStausLabelBaseActivity {
    private TextView group_creat_ok_textview;
    private View group_creat_back_linearlayout;
    LinearLayout group_creat_scroll_linear;
    private EditText group_creat_name;
    private ImageView group_creat_icon;
    private ImageView creat_group_bg_img;
    /**
     * One event-center instance is kept so that listener add, listener remove and createGroup all
     * use the same object.
     */
    private IWoCloudEvent woCloudEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_creat);
        woCloudEvent = WoCloudEventCenter.getInstance();
        // Registered before any request can be sent, so no result is missed.
        woCloudEvent.addListener(callback);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        woCloudEvent.removeListener(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void initView() {
        findViewById(R.id.mybackup_head_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.mybackup_head_title)).setText("新建群组");

        group_creat_ok_textview = ((TextView) findViewById(R.id.mybackup_head_right));
        group_creat_ok_textview.setText("确定");

        group_creat_back_linearlayout = findViewById(R.id.mybackup_head_cancle);
        group_creat_back_linearlayout.setVisibility(View.VISIBLE);

        creat_group_bg_img = (ImageView) findViewById(R.id.creat_group_bg_img);
        creat_group_bg_img.setImageResource(R.drawable.group_creat_bg);

        group_creat_scroll_linear = (LinearLayout) findViewById(R.id.group_creat_scroll_linear);

        group_creat_name = (EditText) findViewById(R.id.group_creat_name);
        group_creat_name.addTextChangedListener(new EmojiTextWatcher(group_creat_name));
        group_creat_icon = (ImageView) findViewById(R.id.group_creat_icon);
        group_creat_icon.setImageResource(R.drawable.group_creat_icon_default_new);

        // Adds one 70x80 dp image per icon entry to the scroll layout, in order, each with a 10 dp
        // left margin.
        for (int i = 0; i < Constants.GROUP_CREAT_ICON.length; i++) {
            // Copied into a final local so the anonymous listener can capture it.
            final int index = i;
            ImageView imgView = new ImageView(this);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 70), DensityUtil.dipToPx(this, 80));
            ll.setMargins(DensityUtil.dipToPx(this, 10), 0, 0, 0);
            imgView.setLayoutParams(ll);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the first icon updates the preview. Every other icon just shows a toast.
            if (index == 0) {
                imgView.setImageResource(Constants.GROUP_CREAT_ICON[index]);
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        group_creat_icon.setImageResource(Constants.GROUP_CREAT_ICON[index]);
                    }
                });
            } else {
                imgView.setImageResource(Constants.GROUP_CREAT_ICON[index]);
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        WoCloudUtils.displayToast("尽请期待...");
                    }
                });
            }

            group_creat_scroll_linear.addView(imgView);
        }
    }

    private void initListener() {
        group_creat_back_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }

        });

        group_creat_ok_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);

                // Trimmed first, so a name of only spaces counts as empty; for example, "  ab "
                // becomes "ab".
                String CreateGroupName = String.valueOf(group_creat_name.getText().toString().trim());
                // With no network, only a toast is shown and no request is made.
                if (PhoneBaseUtil.isConnectingToInternet(WoCloudCreatGroupActivity.this)) { // 判断用户有没联网
                    if (CreateGroupName.equals("")) {
                        WoCloudUtils.displayToast("分组名称不能为空");
                    } else if (CreateGroupName.length() > 20) {
                        WoCloudUtils.displayToast("名称不能超过20个字");
                    } else {
                        // Either callback below hides this dialog, whether the request succeeds or
                        // fails.
                        baseObj.showProgressDialog("正在保存分组...");
                        woCloudEvent.createGroup(CreateGroupName, "", "0");
                    }
                } else {
                    WoCloudUtils.displayToast("网络未连接！");
                }
            }

        });

    }

    private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {
        // Hides the progress dialog for any failed request, but reads the body only for
        // GroupCreateRequest. It expects JSON with error.cause and maps two known cause prefixes
        // to toasts. Other causes show nothing, and a parse failure is only printed.
        @Override
        public void httpExceptionError(BaseRequest originalRequest,
                                       NetroidError error, String content) {
            baseObj.hideProgressDialog();
            if (originalRequest instanceof GroupCreateRequest) {
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        try {
                            JSONObject object = new JSONObject(
                                    new String(error.networkResponse.data));
                            JSONObject object1 = object.getJSONObject("error");
                            String cause = object1.getString("cause");
                            // An empty cause ends handling without a toast.
                            if (StringUtil.isNullOrEmpty(cause)) {
                                return;
                            }
                            if (cause.startsWith("重复的好友组名")) {
                                WoCloudUtils.displayToast("该群组名称已存在");
                            } else if (cause.startsWith("超过了配额限制")) {
                                WoCloudUtils.displayToast("群组数量已达上限");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }

        @Override
        public void groupCreateResult(GroupCreateResult result) {
            baseObj.hideProgressDialog();
            // On success the screen finishes first. The toast still reads the name from the field,
            // which stays readable until the activity is destroyed.
            if (result.isRequestSuccess()) {
                finish();
                WoCloudUtils.displayLongToast("群组"
                        + group_creat_name.getText().toString().trim()
                        + "创建成功");
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }
    };
}
