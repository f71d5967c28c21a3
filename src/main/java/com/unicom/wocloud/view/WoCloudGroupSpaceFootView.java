/*
 * Bottom action bar for a group space list: it inflates download, share and delete buttons into
 * itself and forwards their taps to one FootClickCallBack. Callers choose which buttons show by
 * passing a FootState to setState. Each constructor stores the context before calling init,
 * because init needs that context to inflate the layout.
 */
package com.unicom.wocloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WoCloudGroupSpaceFootView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the last value given to setState; it starts as HIDEN even though the bar's visibility
     * comes from the layout until setState is first called.
     */
    private FootState state = FootState.HIDEN;
    private Context context;
    private LinearLayout txtDownload;
    private LinearLayout txtShare;
    private LinearLayout txtDelLeft;
    private FootClickCallBack callBack;

    public WoCloudGroupSpaceFootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public WoCloudGroupSpaceFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public WoCloudGroupSpaceFootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    public WoCloudGroupSpaceFootView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    /**
     * The layout is inflated with this view as its root, so the buttons become children that
     * findViewById can reach; each cast assumes that id is a LinearLayout in that layout.
     */
    private void init() {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_groupspace_foot, this);

        txtDownload = (LinearLayout) findViewById(R.id.mybackup_foot_download);
        txtShare = (LinearLayout) findViewById(R.id.mybackup_foot_share);
        txtDelLeft = (LinearLayout) findViewById(R.id.mybackup_foot_del_left);

        txtDownload.setOnClickListener(this);
        txtShare.setOnClickListener(this);
        txtDelLeft.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is told about the tap before the callback check, so taps are
        // recorded even when no callback is set.
        VdsAgent.onClick(this, v);

        // Taps that come before setCallBack are dropped here.
        if (callBack == null)
            return;

        switch (v.getId()) {
        case R.id.mybackup_foot_download:
            callBack.clickDownload();
            break;
        case R.id.mybackup_foot_del_left:
            callBack.clickDel();
            break;
        case R.id.mybackup_foot_share:
            callBack.clickShare();
            break;
        }
    }

    /**
     * DOWNLOAD and DOWNLOAD_SAVE give the same layout (download and share shown, delete gone), and
     * DOWNLOAD_DELETE also shows delete; HIDEN only hides the bar and leaves each button's
     * visibility as it was.
     */
    public void setState(FootState state) {
        this.state = state;

        switch (state) {
        case DOWNLOAD:
            setVisibility(View.VISIBLE);
            txtDownload.setVisibility(View.VISIBLE);
            txtShare.setVisibility(View.VISIBLE);
            txtDelLeft.setVisibility(View.GONE);

            break;
        case HIDEN:
            setVisibility(View.GONE);
            break;

        case DOWNLOAD_DELETE:
            setVisibility(View.VISIBLE);
            txtDownload.setVisibility(View.VISIBLE);
            txtShare.setVisibility(View.VISIBLE);
            txtDelLeft.setVisibility(View.VISIBLE);
            break;
        case DOWNLOAD_SAVE:
            setVisibility(View.VISIBLE);
            txtDownload.setVisibility(View.VISIBLE);
            txtShare.setVisibility(View.VISIBLE);
            txtDelLeft.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * isShown is also false when an ancestor is not visible or the view is not attached, so this
     * can report hidden after setState chose a visible state.
     */
    public boolean isHiden() {
        return !isShown();
    }

    public enum FootState {
        DOWNLOAD, DOWNLOAD_DELETE, DOWNLOAD_SAVE, HIDEN

    }

    public void setCallBack(FootClickCallBack callBack) {
        this.callBack = callBack;
    }

    public interface FootClickCallBack {

        void clickDownload();

        void clickDel();

        void clickShare();

    }
}
