/*
 * A themed dialog offering five upload choices that forwards each tap to a listener supplied at
 * construction. The caller must construct it and then call init, which inflates the layout and
 * wires the clicks, before showing it or calling setGroupMode. onClick dismisses the dialog and
 * then calls the listener method that matches the tapped view. Tapping the up_lin container only
 * dismisses it.
 */
package com.unicom.wocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WocloudUploadDialog extends Dialog implements View.OnClickListener {

    private ImageView mCameraUp;
    private ImageView mPhotoUp;
    private ImageView mVideoUp;
    private ImageView mFileUp;
    private ImageView mNewFolderUp;
    private LinearLayout mLin;
    /**
     * Receives the chosen action. It may be null, in which case every option only dismisses the
     * dialog.
     */
    private onUpLoadFileLinstener onUpFilLin;

    public WocloudUploadDialog(Context context, int theme, onUpLoadFileLinstener onLin) {
        super(context, theme);
        this.onUpFilLin = onLin;
    }


    /**
     * Must run before setGroupMode and before any click, because it assigns the view fields those
     * use. All six views share this dialog as their single click listener, and onClick tells them
     * apart by id.
     */
    public void init() {

        setContentView(R.layout.upload_dialog);

        mCameraUp = (ImageView) findViewById(R.id.creame_up);
        mPhotoUp = (ImageView) findViewById(R.id.photo_up);
        mVideoUp = (ImageView) findViewById(R.id.video_up);
        mFileUp = (ImageView) findViewById(R.id.file_up);
        mNewFolderUp = (ImageView) findViewById(R.id.newfolder_up);
        mLin = (LinearLayout) findViewById(R.id.up_lin);


        mCameraUp.setOnClickListener(this);
        mPhotoUp.setOnClickListener(this);
        mVideoUp.setOnClickListener(this);
        mFileUp.setOnClickListener(this);
        mNewFolderUp.setOnClickListener(this);
        mLin.setOnClickListener(this);
    }

    /**
     * Hides layout_file with INVISIBLE, so it still takes its space, and gives the new-folder
     * option a different icon and label. It dereferences mNewFolderUp, so init must already have
     * run.
     */
    public void setGroupMode() {
        findViewById(R.id.layout_file).setVisibility(View.INVISIBLE);
        mNewFolderUp.setImageResource(R.drawable.file_wocloud);
        TextView tv = (TextView) findViewById(R.id.txt_folder);
        tv.setText("我的云盘");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every option dismisses before calling back, so a listener that opens another screen or
        // dialog starts with this one already gone.
        switch (v.getId()) {
            case R.id.creame_up:
                dismiss();
                if (onUpFilLin != null)
                    onUpFilLin.onCreamaUpload();
                break;
            case R.id.photo_up:
                dismiss();
                if (onUpFilLin != null)
                    onUpFilLin.onPhotoUpload();
                break;
            case R.id.video_up:
                dismiss();
                if (onUpFilLin != null)
                    onUpFilLin.onVideoUpload();
                break;
            case R.id.file_up:
                dismiss();

                if (onUpFilLin != null)
                    onUpFilLin.onFileUpload();
                break;
            case R.id.newfolder_up:
                dismiss();
                if (onUpFilLin != null)
                    onUpFilLin.onNewfloadUplaod();
                break;
            case R.id.up_lin:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Called on the UI thread from onClick, one method per option.
     */
    public interface onUpLoadFileLinstener {
        void onCreamaUpload();     //拍摄照片或视频

        void onPhotoUpload();       //手机相册

        void onVideoUpload();       //手机录像

        void onFileUpload();        //手机文件

        void onNewfloadUplaod();    //新建文件
    }
}
