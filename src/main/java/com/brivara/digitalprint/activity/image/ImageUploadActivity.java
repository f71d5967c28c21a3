/*
 * Shows an upload progress screen for the selected images while an UploadManager sends them. It
 * can also submit the successfully uploaded images as a shopping-cart request.
 * initImageUploadActivity reads the selection count, starts the upload with mHandler, shows the
 * first rotating notice and a progress dialog, then starts a three-second Timer. addShoppingCart
 * sends its JSON request through PPtakeCallService with this activity as listener. callFinish
 * matches the returned call id and shows an alert when the HTTP code or status reports a failure.
 */
package com.brivara.digitalprint.activity.image;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.response.AddShoppingCartResponseBean;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadActivity extends BaseActivity implements  CallService.CallServiceListener {
    /** Log */
    public static final String TAG = ImageUploadActivity.class.getSimpleName();

    private ImageView imageView = null;
    private TextView infoTextView = null;
    private TextView noticeTextView = null;

    /**
     * Rotating notices shown one at a time by refeshNoticeContent. That method wraps its index
     * after 3, so the array must keep exactly four entries or the index will skip entries or run
     * past the end.
     */
    private String[] notice = {"请等待你的照片上传到我们的安全服务器上。",
            "下一屏幕将显示你的订单详情，请检查所有数据是否正确。",
            "我们在服务器上不存储任何付款信息，我们的付款供应商使用加密SSL安全传输。",
            "保证高枕无忧！我们提供100%退款保证。超过20.000个好评和超过1百万次的下载量。"};

    /** 进度条 */
    private ProgressDialog progressDialog = null;
    /** 订购 */
    private PPtakeCallService addShoppingCartCaller = null;
    /**
     * Id returned by callOAService for the cart request; callFinish compares it with CallData.id
     * to recognise that reply, and it stays 0 until a request is sent.
     */
    private int addShoppingCartCallId = 0;
    /** 照片数 */
    private int successNum = 0;
    private int failNum = 0;
    /**
     * Number of selected images, read once at setup and used as the denominator of the
     * "(done/total)" progress text.
     */
    private int totalCount = 0;
    /**
     * Index of the next notice to display, kept in the range 0 to 3.
     */
    private int showNoticeIndex = 0;
    /** The refresh screen timer */
    private Timer refeshNoticeTimer = null;

    /**
     * 传给UploadManager的Handler
     */
    @SuppressLint({"HandlerLeak", "DefaultLocale"})
    private Handler mHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            view.getId();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_imageupload);
        setTitle("上传");
        initImageUploadActivity();
    }

    @Override
    protected void onDestroy() {
        // The Timer runs on its own background thread, so it is cancelled here to stop it
        // outliving the activity; the null check is needed because dismissTimer dereferences the
        // field without checking.
        if (refeshNoticeTimer != null) {
            dismissTimer();
        }
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void initImageUploadActivity() {
        noticeTextView = (TextView)findViewById(R.id.textView_activityImageUpload_notice);
        infoTextView =(TextView)findViewById(R.id.textView_activityImageUpload_info);
        imageView = (ImageView)findViewById(R.id.imageView_activityImageUpload);
        totalCount = ImageSelectionOperation.getCount();
        infoTextView.setText("(" + 0 +"/"+ totalCount +")");
        //开始上传图片
        UploadManager uploadManager = new UploadManager("1", "image", "1",mHandler);
        uploadManager.uploadImages();
        //开始通知
        refeshNoticeContent();
        //显示进度条
        showProgressDialog();
        //刷新Notice
        refeshNoticeTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            }
        };
        //执行定时操作
        refeshNoticeTimer.schedule(task,0,3000);
    }

    /**
     * 刷新Notice
     */
    private void refeshNoticeContent(){
        // Shows the current notice, then advances the index; for example index 3 shows the last
        // notice, becomes 4 and wraps to 0, so the next call shows the first again.
        noticeTextView.setText(notice[showNoticeIndex]);
        showNoticeIndex++;
        if(showNoticeIndex>3){
            showNoticeIndex=0;
        }
    }

    /**
     * 刷新上传内容
     * @param imageBitmap
     * @param index
     */
    private void refeshUploadInfo(Bitmap imageBitmap, int index){
        imageView.setImageBitmap(imageBitmap);
        // The caller's index is used as the done count, for example index 2 with five selected
        // images gives "(2/5)".
        infoTextView.setText("(" + index +"/"+ totalCount +")");
    }

    /**
     * 添加购物车
     */
    private void addShoppingCart(){
        JSONArray photoList = new JSONArray();
        // Only images whose upload result is true go into PhotoList; if none succeeded the array
        // is empty and the request is still sent.
        for (ImageBean imageBean : ImageSelectionOperation.getSelectedImages()) {
            if (imageBean.getUploadResult()) {
                photoList.put(imageBean.toUploadSucessObject());
            }
        }
        addShoppingCartCaller = new PPtakeCallService(this);
        JSONObject requestJSON = new JSONObject();
        try {
            // 组装request
            requestJSON.put("ProductType", "1");
            requestJSON.put("PhotoList", photoList);
            requestJSON.put("Number", "0");
            requestJSON.put("UserID", Global.userInfo.get("UserID"));
            requestJSON.put("CutType", "2");
            requestJSON.put("TemplateID", "0");
            requestJSON.put("DiyID", "0");
        } catch (JSONException e) {
            // The exception is only logged; the request is still sent with whichever fields were
            // put before the failure.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        Log.e(TAG,requestJSON.toString());
        //发送http请求，
        addShoppingCartCallId = addShoppingCartCaller.callOAService("", "AddShoppingCartReq", requestJSON);
    }

    @Override
    public void callFinish(CallService.CallData data) {
        // 添加购物车请求
        if (addShoppingCartCallId == data.id) {
            // A non-200 reply shows the transport error message; a 200 reply is parsed and only
            // alerts when its status is not 1, so success shows nothing further here.
            if (data.responseCode != 200) {
                showErrorMsgAlert(data.errorMsg);
            } else {
                Log.e(TAG, new String(data.responseBody));
                // new String(byte[]) decodes the body with the platform default charset.
                AddShoppingCartResponseBean addShoppingCartResponse = new AddShoppingCartResponseBean(new String(data.responseBody));
                if (addShoppingCartResponse.status != 1) {
                    showErrorMsgAlert(addShoppingCartResponse.errorMsg);
                }
            }
        }
    }

    /**
     * 显示提示
     * @param which
     * @param message
     */
    private void showNoticeDialog(int which, String message){
        // Both buttons only report the click to VdsAgent; the dialog closes on either button
        // press.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
            }
        });
        if (!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        } else {
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }

    /**
     * 错误提示框
     *
     * @param errorMsg
     */
    private void showErrorMsgAlert(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage(errorMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
            }
        });
        if (!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        } else {
            VdsAgent.showAlertDialogBuilder(builder);
        }

    }

    /**
     * Cancels scheduled runs and clears the field; callers must check for null first because the
     * field is dereferenced directly.
     */
    private void dismissTimer(){
        refeshNoticeTimer.cancel();
        refeshNoticeTimer = null;
    }

}
