/*
 * Detail page for the ordered "w1" package, showing the number passed in the "mobile" extra. The
 * out_flow tap forwards that number and the "type" extra to FlowOutActivity with radiotype "w1",
 * then finishes, so going back skips this page.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class FlowSixPassActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener{
    AQuery aq;
    private Context mContext;
    String mobile;
    String type;
    private TextView mOutFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_six_pass);
        aq = new AQuery(this);
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getStringExtra("type");
        // A missing "mobile" extra leaves pass_phone showing its layout text, while out_flow still
        // forwards the null number.
        if (mobile != null) {
            aq.id(R.id.pass_phone).text(mobile);
        }
        initView();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initView() {
        mContext = this;
        aq.id(R.id.activity_cancel_imageview).clicked(this);
        aq.id(R.id.head_title_text).text("流量包订购");
        mOutFlow = (TextView) findViewById(R.id.out_flow);
        mOutFlow.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.out_flow:
                Intent intent1 = new Intent(mContext, FlowOutActivity.class);
                intent1.putExtra("mobile", mobile);
                intent1.putExtra("type", type);
                intent1.putExtra("radiotype", "w1");
                mContext.startActivity(intent1);
                // finish runs right after startActivity, so this page is closed beneath
                // FlowOutActivity.
                finish();
                break;
            default:
        }
    }
}
