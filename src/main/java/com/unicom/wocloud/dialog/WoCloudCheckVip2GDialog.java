/*
 * Dialog with a close image and an OK image on a background. The isOk flag, fixed at construction,
 * picks one of two sets of background and button images. Either click dismisses the dialog and
 * then calls the matching listener method.
 */
package com.unicom.wocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WoCloudCheckVip2GDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private onVipClickListener ml;
    private AppCompatImageView mImgClose, mBtnOk;
    private AppCompatImageView mBg;
    private boolean isOk;

    public WoCloudCheckVip2GDialog(Context context, int them, boolean isOk, onVipClickListener l) {
        super(context, them);
        this.mContext = context;
        this.ml = l;
        this.isOk = isOk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_vip_2_g);

        mImgClose = (AppCompatImageView) findViewById(R.id.img_close);
        mBtnOk = (AppCompatImageView) findViewById(R.id.vip_btn_ok);
        mBg = (AppCompatImageView) findViewById(R.id.img_bg);
        Glide.with(mContext).load(R.drawable.vip_dialog_close).into(mImgClose);
        // isOk chooses the image pair once in onCreate; changing it later has no effect because it
        // is never read again.
        if (isOk) {
            Glide.with(mContext).load(R.drawable.vip_bg_ok).into(mBg);
            Glide.with(mContext).load(R.drawable.vip_dialog_ok_select_btn).into(mBtnOk);
        } else {
            Glide.with(mContext).load(R.drawable.vip_def_bg).into(mBg);
            Glide.with(mContext).load(R.drawable.vip_dialog_def_def_btn).into(mBtnOk);
        }

        mImgClose.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.img_close:
                // The dismissal is inside the null check, so without a listener neither button
                // closes the dialog.
                if (ml != null) {
                    dismiss();
                    ml.vipColseListener();
                }
                break;
            case R.id.vip_btn_ok:
                if (ml != null) {
                    dismiss();
                    ml.vipOkListener();
                }
                break;
        }
    }


    /**
     * vipColseListener is called after the close image is clicked and vipOkListener after the OK
     * image is clicked, each after dismiss.
     */
    public interface onVipClickListener {
        void vipColseListener();

        void vipOkListener();
    }
}
