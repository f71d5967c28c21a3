/*
 * Shows a full-screen, dimmed payment popup with two payment rows and a cancel row, plus the
 * actual fee and an optional struck-through original fee. Each row closes the popup and then
 * passes the clicked view to the caller's single listener.
 */
package com.unicom.wocloud.vip;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class VipPayPopupWindow extends PopupWindow {

    /**
     * Both fee strings must be non-null, because afee.equals is called. When the two fees differ,
     * both texts are filled in. When they are equal, o_fee keeps whatever text the layout gives
     * it.
     */
    public VipPayPopupWindow(Context context, String ofee,String afee, final View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.vippay_popupwindow, null);
        TextView mOfee=(TextView) view.findViewById(R.id.o_fee);
        TextView mAfee=(TextView) view.findViewById(R.id.a_fee);
        if(!afee.equals(ofee)){
            mAfee.setText(afee+" ");
            mOfee.setText(ofee);
        }else{
            mAfee.setText(afee+" ");
        }
        // The strike-through flag is set on o_fee in both cases, so the original price is always
        // drawn crossed out.
        mOfee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // All three rows share one listener and pass it the clicked row's view, so the caller can
        // tell the choices apart by view id. Dismissing first means the popup is already closing
        // when the caller reacts.
        view.findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
        view.findViewById(R.id.layout_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
        view.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        setOutsideTouchable(true);
        // Touches on the dimmed area above layout_popup close the window. Example: if the panel's
        // top is at 900 px, an ACTION_UP at y=400 dismisses it, while one at y=1000 does not.
        // Returning true consumes every touch that reaches the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.layout_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The alpha of 0x7f over black gives a semi-transparent dark backdrop behind the panel.
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
    }
    
}
