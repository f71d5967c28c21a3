/*
 * Detail page for the ordered "0" package. onCreate reads the "mobile", "type" and JSON-encoded
 * "list" extras, shows the number and the title, and initView wires the back and out_flow views.
 * out_flow opens FlowOutActivity with the number, the type and radiotype "0", then finishes.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FlowZeroPassActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
    AQuery aq;
    String mobile;
    String type;
    List<String> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_zero_pass);
        aq = new AQuery(this);
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getStringExtra("type");
        String listStr = getIntent().getStringExtra("list");
        // The "list" extra is a JSON array string such as ["0","w1"], decoded with fastjson into a
        // list of strings; without the extra, list stays null.
        if (listStr != null) {
            list = JSON.parseArray(listStr, String.class);
        }
        if (mobile != null) {
            aq.id(R.id.pass_phone).text(mobile);
        }
        aq.id(R.id.head_title_text).text("流量包订购");
        initView();
    }

    private void initView() {

        aq.id(R.id.activity_cancel_imageview).clicked(this);
        aq.id(R.id.out_flow).clicked(this);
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
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.out_flow:
                Intent intent1 = new Intent(FlowZeroPassActivity.this,FlowOutActivity.class);
                intent1.putExtra("mobile",mobile);
                intent1.putExtra("type",type);
                intent1.putExtra("radiotype","0");
                startActivity(intent1);
                // Finishing after startActivity means going back from FlowOutActivity does not
                // return to this page.
                finish();
                break;
            default:
        }
    }
}
