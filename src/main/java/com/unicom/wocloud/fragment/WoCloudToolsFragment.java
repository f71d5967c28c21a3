/*
 * Builds the tools tab: a header with the user's avatar, name, storage gauge and membership badge,
 * a row of backup and membership shortcuts, and a one-column list of five tool entries that open
 * other screens. When the view is created and whenever the settings screen returns, refreshData
 * loads the avatar and the user info from the server and fills the header. Tapping the avatar
 * starts a chain of permission request, camera or gallery pick, system crop, local JPEG save, and
 * a two-step upload of metadata then file. The chosen image file, the request codes and the mail
 * sign-in URL are fields shared across these callbacks, so their order matters.
 */
package com.unicom.wocloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.apis.UserFaceApi;
import com.evberia.wocloud.android.lib.pojos.userface.UserFaceResult;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaRequest;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaResult;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.evberia.wocloud.android.lib.utils.MD5;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.AndroidWebviewActivity;
import com.unicom.wocloud.activity.WoCloudSettingActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.toolsetting.contactbackup.AutoBackupContactActivity;
import com.unicom.wocloud.toolsetting.picturebackup.AutoBackupPictureActivity;
import com.unicom.wocloud.toolsetting.smsbackup.AutoBackupSMSActivity;
import com.unicom.wocloud.toolsetting.videobackup.AutoBackupVideoActivity;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.vip.VipPreviewActivity;
import com.unicom.wocloud.wlan_file.ChoseTargetActivity;
import com.unicom.wocloud.wlan_file.UseIntroActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;

/**
 * 常用工具Fragment
 */
public class WoCloudToolsFragment extends WoCloudBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used by every inflation, Glide call and Intent here, so it must be
     * assigned before onViewCreated runs.
     */
    private Context mContext;
    private ToolsFuncsAdapterRecycler mRecyclerAdapter;
    private TextView mNumber;
    private WoCloudProgressBarDialog mProgressDialog;
    /**
     * Cached target for the avatar image; the camera writes to it, and the crop and save steps
     * then read the same file.
     */
    private File mFile_Icon;
    //用户ICON
    private CircleImageView imgHeader;
    /**
     * Request codes routed through onActivityResult; they must stay distinct from one another.
     */
    private final int REQUEST_SETTING = 101;
    private final int PICK_FROM_PICS = 0;
    private final int PICK_FROM_CAMERA = 1;
    private final int CROP_FROM_CAMERA = 2;
    private final int CROP_FROM_PICS = 3;
    /**
     * Parent passed to onCreateView, kept only as the layout parent when the avatar dialog is
     * inflated.
     */
    private ViewGroup mContainer;
    private RecyclerView mRecyclerView = null;
    private NetworkStatus networkStatus;
    private String mobileString;
    /**
     * Digest over the sign-in id, timestamp, secret and mobile, built once in onViewCreated and
     * embedded in woidString.
     */
    private String md5String;
    private String timeString;
    private String ssoidString;
    private String ssopwString;
    private String woidString;
    /**
     * True only when the stored user name is numeric; only then is a per-user mail URL built.
     */
    private boolean isWoMail = false;
    /**
     * Mail sign-in URL, filled in onViewCreated or, if still empty, by the mail tool's click
     * handler with a default address.
     */
    private String woMialUrl;
    private AppCompatImageView icecreamVip;
    private Button mBtnVip;
    private LinearLayout mVipLin, mPhotoLin, mVideoLin, mContactLin, mSMSLin;
    private TextView txtSpace;
    private ProgressBar pbSpace;
    /**
     * Keeps the container for later dialog inflation and inflates without attaching, as the
     * fragment manager attaches the view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContainer = container;
        return inflater.inflate(R.layout.fragment_tools,container,false);
    }
    /**
     * Wires all header views and shortcuts to this fragment's onClick, sets up the tool list, then
     * builds the mail sign-in values and starts the first refreshData.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is cancelable by back but not by an outside touch, so an upload in progress
        // is not dismissed by accident.
        mProgressDialog = new WoCloudProgressBarDialog(mContext,R.style.wocloud_dialog,"");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        AppCompatImageView imgTop = (AppCompatImageView) view.findViewById(R.id.wocloud_tools_header_img);
        Glide.with(this).load(R.drawable.wocloud_tools_header_bg).into(imgTop);
        icecreamVip = (AppCompatImageView) view.findViewById(R.id.icecream_img);
        imgHeader = (CircleImageView) view.findViewById(R.id.tool_user_head_pic_imageview);
        imgHeader.setOnClickListener(this);

        txtSpace = (TextView) view.findViewById(R.id.tool_txt_space);
        pbSpace = (ProgressBar) view.findViewById(R.id.tool_pb_space);
        mVipLin = (LinearLayout) view.findViewById(R.id.me_vip_lin);
        mPhotoLin = (LinearLayout) view.findViewById(R.id.me_backup_photo_lin);
        mVideoLin = (LinearLayout) view.findViewById(R.id.me_backup_video_lin);
        mContactLin = (LinearLayout) view.findViewById(R.id.me_backup_contact_lin);
        mSMSLin = (LinearLayout) view.findViewById(R.id.me_backup_sms_lin);

        mBtnVip = (Button) view.findViewById(R.id.me_vip_btn);
        AppCompatImageView imgVip = (AppCompatImageView) view.findViewById(R.id.me_vip_img);
        AppCompatImageView imgPhoto = (AppCompatImageView) view.findViewById(R.id.me_backup_photo_img);
        AppCompatImageView imgVideo = (AppCompatImageView) view.findViewById(R.id.me_backup_video_img);
        AppCompatImageView imgContact = (AppCompatImageView) view.findViewById(R.id.me_backup_contact_img);
        AppCompatImageView imgSMS = (AppCompatImageView) view.findViewById(R.id.me_backup_sms_img);
        Glide.with(this).load(R.drawable.tools_item_vip).into(imgVip);
        Glide.with(this).load(R.drawable.picture_backup_icon).into(imgPhoto);
        Glide.with(this).load(R.drawable.video_backup_icon).into(imgVideo);
        Glide.with(this).load(R.drawable.contacts_backup_icon).into(imgContact);
        Glide.with(this).load(R.drawable.message_backup_icon).into(imgSMS);
        mVipLin.setOnClickListener(this);
        mPhotoLin.setOnClickListener(this);
        mVideoLin.setOnClickListener(this);
        mContactLin.setOnClickListener(this);
        mSMSLin.setOnClickListener(this);
        mBtnVip.setOnClickListener(this);
        view.findViewById(R.id.wocloud_tools_tool_img).setOnClickListener(this);
        mNumber = (TextView) view.findViewById(R.id.tool_user_number_textview);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerAdapter = new ToolsFuncsAdapterRecycler(mContext);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MarginDecoration());
        // The mobile number comes from shared data saved elsewhere; if it is empty, isWoMail stays
        // false and no mail URL is built.
        mobileString = DataTool.getShareData("USERNAME", "");
        // Unix time in seconds, taken once per view creation; the same value goes into both the
        // digest and woidString so they match.
        timeString = String.valueOf(System.currentTimeMillis()/1000);
        ssoidString = "SSO_ID_PLACEHOLDER";
        ssopwString = "SSO_SECRET_PLACEHOLDER";
        if(!StringUtil.isNullOrEmpty(mobileString)){
            isWoMail = WoCloudUtils.isNumeric(mobileString);
        }
        try {
            md5String = MD5.getMD5(ssoidString+","+timeString+","+ssopwString+","+mobileString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Fields are joined with commas in the order id, time, mobile, digest, while the digest
        // itself covers id, time, secret, mobile.
        woidString = ssoidString+","+timeString+","+mobileString+","+md5String;
        if(isWoMail){
            woMialUrl = "https://sso.webmail.example/ssogw/request.do?woid="+woidString+
                    "&returnurl=http://inbox.webmail.example/smsmail_iphone/ssoToInbox.html";
        }
        // Starts the avatar and user-info requests; both update views asynchronously when the
        // server replies.
        refreshData();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connection state checker used before an avatar upload.
        networkStatus = new NetworkStatus(getContext());
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    /**
     * A null showText skips the call entirely, even a hide request. Any showing dialog is
     * dismissed first, so a second show just replaces the message.
     */
    private void displayProgressDialog(boolean show,String showText){
        if(null!=mProgressDialog&&null!=showText){
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            if(show){
                mProgressDialog.setMessage(showText);
                mProgressDialog.show();
            }
        }
    }
    /**
     * makeText always returns a Toast, so the instanceof test always sends the toast through
     * VdsAgent.showToast.
     */
    private void displayToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        if(!(toast instanceof Toast)){
            toast.show();
        }else{
            VdsAgent.showToast(toast);
        }
    }
    /**
     * Called on view creation and after the settings screen returns; reloads the avatar first,
     * then the storage, name and VIP header.
     */
    public void refreshData(){
        getHeaderIcon();
        getUserInfo();
    }
    private void getUserInfo() {
        // Errors are ignored, so the header keeps whatever it last showed.
        UserApi.getInstance().getUserInfo(new UserApi.UserInfoListener() {
            @Override
            public void onSuccess(UserInfoResult result) {
                if(null!=result){
                setDefaultInfo(result);
                }
            }
            @Override
            public void onError(int errcode, String errmsg) {
            }
        });
    }
    /**
     * //开启主页-更多栏目监听事件
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        // Routes every header and shortcut click by view id; the VIP button and the VIP row both
        // open the same preview screen.
        VdsAgent.onClick(this, v);
        Dialog alert;
        switch (v.getId()) {
            //头像更新
            case R.id.tool_user_head_pic_imageview:
                // As with toasts, the Dialog instanceof test holds, so the dialog is shown through
                // VdsAgent.showDialog.
                alert = showIconDialog();
                if(!(alert instanceof Dialog)){
                    alert.show();
                }else{
                    VdsAgent.showDialog(alert);
                }

                break;
            case R.id.wocloud_tools_tool_img:      //跳转到设置页面
                // Started for a result so that returning from settings reaches onActivityResult
                // and triggers refreshData.
                startActivityForResult(new Intent(mContext, WoCloudSettingActivity.class), REQUEST_SETTING);
                break;
            case R.id.me_vip_btn:
                mContext.startActivity(new Intent(mContext, VipPreviewActivity.class));
                break;
            case R.id.me_vip_lin:
                mContext.startActivity(new Intent(mContext, VipPreviewActivity.class));
                break;
            case R.id.me_backup_photo_lin:
                mContext.startActivity(new Intent(mContext, AutoBackupPictureActivity.class));
                break;
            case R.id.me_backup_video_lin:
                mContext.startActivity(new Intent(mContext, AutoBackupVideoActivity.class));
                break;
            case R.id.me_backup_contact_lin:
                mContext.startActivity(new Intent(mContext, AutoBackupContactActivity.class));
                break;
            case R.id.me_backup_sms_lin:
                mContext.startActivity(new Intent(mContext, AutoBackupSMSActivity.class));
                break;

        }
    }
    /**
     * //设置主页实时存储空间
     * @param info 个人信息获取结果返回值
     */
    private void setDefaultInfo(UserInfoResult info) {
        // Quota and used storage arrive as strings of bytes and are parsed as doubles. Example:
        // quota 10737418240 and used 524288000 give 10.0 GB and 500.0 MB, since 524288000 is under
        // 900 MB, so the text reads 容量(500.0MB/10.0GB) and the bar shows 4.
        if(info!=null){
            double quota = Double.parseDouble(info.getQuota());
            double used = Double.parseDouble(info.getUsed_storage());

        // g and m are the byte counts of one GB and one MB, used as divisors for display.
        double g = Math.pow(1024, 3);
        double m = Math.pow(1024, 2);
        String strQuota= Double.toString(div(quota,g));
        // Usage switches to GB from 900 MB up; below that it is shown in MB to two decimals.
        boolean showGFlag = used >= m * 900 ? true : false;
        String strUsed = showGFlag?String.valueOf(div(used,g)):String.valueOf(div(used,m));
        String strUnit = showGFlag?"GB":"MB";
        txtSpace.setText("容量("+strUsed+strUnit+"/"+strQuota+"GB)");
        // Integer percent truncates toward zero, for example 4.88 becomes 4.
        int per = new Double(100 * used / quota).intValue();
        // The bar never shows less than 1, so a nearly empty account still shows a sliver.
        pbSpace.setProgress(per<=1?1:per);

            // The display name falls back from nickname to ppoe, then mobile, then mail, and
            // finally to AppInitializer's user name when all are empty.
            String nickname = info.getNickname();
            if (StringUtil.isNullOrEmpty(nickname)) {
                nickname = info.getPpoe();
                if (StringUtil.isNullOrEmpty(nickname)) {
                    nickname = info.getMobile();
                    if (StringUtil.isNullOrEmpty(nickname)) {
                        nickname = info.getMail();
                    }
                }
            }
            mNumber.setText(StringUtil.isNullOrEmpty(nickname) ? AppInitializer.getUserName() : nickname);

            // VIP value 0 shows the not-member badge with an open-membership label, 1 and 2 show
            // ordinary or platinum badges with a renew label; any other value leaves the badge and
            // label unchanged.
            String vip = info.getVip();
            if(!StringUtil.isNullOrEmpty(vip)){
                if (vip.equals("0")){
                    Glide.with(mContext.getApplicationContext()).load(R.drawable.notmember).into(icecreamVip);
                    mBtnVip.setText("立即开通");
                }
                else if (vip.equals("1")){
                    Glide.with(mContext.getApplicationContext()).load(R.drawable.ordinarymember).into(icecreamVip);
                    mBtnVip.setText("续费会员");
                }
                else if (vip.equals("2")){
                    Glide.with(mContext.getApplicationContext()).load(R.drawable.platinummember).into(icecreamVip);
                    mBtnVip.setText("续费会员");
                }
            }
            // Stores the fetched info through DataTool for use elsewhere.
            DataTool.updateUserInfo(info);

        }
    }

   /**
    * Divides with BigDecimal, rounding half-up to two decimals. Example: 1610612736 / 1073741824
    * gives 1.5, and 1 / 3 gives 0.33.
    */
   private double div(double pVaule1,double pVaule2) {
       BigDecimal tOne = new BigDecimal(pVaule1);
       BigDecimal tTwo = new BigDecimal(pVaule2);
        return tOne.divide(tTwo,2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Converts both values through their string forms before subtracting, so the result follows
     * their printed decimals instead of their binary values.
     */
    private Double sub(Double v1,Double v2){
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.subtract(b2).doubleValue());
    }
    /**
     * 选择头像来源的对话框
     */
    private Dialog showIconDialog() {
        // Builds a centered, cancelable dialog with two buttons. Each button closes the dialog
        // before asking for a permission, and the chosen source continues in
        // requestPermissionResult.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_user_icon, mContainer, false);
        Dialog dialog = new Dialog(mContext, R.style.dialog_setting_password);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button tvCrema = (Button) view.findViewById(R.id.crema_photo);
        Button tvBil = (Button) view.findViewById(R.id.photo_bil);
        // Camera path: asks for camera permission first; storage permission is requested next in
        // requestPermissionResult.
        tvCrema.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
                requestPermission(PermissionCode.CAMERA, PermissionRequestCode.CAMERA);
            }
        });
        // Gallery path: only storage read permission is needed before the picker opens.
        tvBil.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.READ_EXTERNAL_STORAGE);

            }
        });
        return dialog;
    }

    /**
     * Points the camera at the cached icon file through EXTRA_OUTPUT, so the photo is written
     * there and onActivityResult rebuilds the same URI instead of reading it from the result
     * intent.
     */
    private void selectFromCamera() {
        Uri _Uri_Camera = Uri.fromFile(getIconFile());
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, _Uri_Camera);
        startActivityForResult(i, PICK_FROM_CAMERA);
    }

    /**
     * Opens a picker limited to image types; if no app handles it, the exception is printed and
     * nothing more happens.
     */
    private void selectFromPicture() {
        try {
            Intent _Intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            _Intent.setType("image/*");
            startActivityForResult(_Intent, PICK_FROM_PICS);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the storage directory when missing and builds the file name once; later calls return
     * the cached file, so the name from the first call is kept for the fragment's life.
     */
    private File getIconFile() {
        String _Icon_name = "USERICON" + ToolsUtils.getData2String() + ".jpg";
        if (mFile_Icon == null) {
            File file = new File(Constants.USER_DEFAULT_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            mFile_Icon = new File(Constants.USER_DEFAULT_PATH, _Icon_name);
        }
        return mFile_Icon;

    }
    /**
     * 截取图片
     *
     * @param picUri
     */
    private void imageCrop(Uri picUri) {

        // Launches the system crop action for a square 240 by 240 result returned as a bitmap in
        // the result extras, which savaIcon reads.
        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");

            /**
             * aspectX,aspectY 这两个属性对就的是您的裁剪框的比例。outputX outputY 这两个属性代表图片最终输出的大小
             */
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 240);
            cropIntent.putExtra("outputY", 240);

            /**
             * return-data = true 情况下只能返回一个很小的缩率图
             */
            cropIntent.putExtra("return-data", true);

            // The picked image is decoded once up front; if it cannot be read as a bitmap a toast
            // reports it and no crop is started.
            if (decodeUriAsBitmap(picUri) == null) {
                Toast _Toast = Toast.makeText(getContext(), "选择的图片已损坏", Toast.LENGTH_LONG);
                if(!(_Toast instanceof  Toast)){
                    _Toast.show();
                }else{
                    VdsAgent.showToast(_Toast);
                }

            } else {
                startActivityForResult(cropIntent, CROP_FROM_PICS);
            }

        } catch (ActivityNotFoundException e) {
            // Devices with no crop handler only get this console message, and the avatar flow
            // stops here.
            System.out.println("不支持裁剪");
        }
    }

    /**
     * 把URI转换成Bitmap
     *
     * @param uri
     *            需要转换的URI
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {

        // Returns null when the URI cannot be opened or when BitmapFactory cannot decode the
        // stream.
        Bitmap _Bitmap = null;
        try {
            _Bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return _Bitmap;

    }

    /**
     * save jpg here
     *
     * @param data
     */
    private void savaIcon(Intent data) {
        // Reads the cropped bitmap from the "data" extra. Without it the user is asked to shoot
        // again; with it the image is written to the icon file, and it is uploaded only when the
        // network is connected.
        Bundle _Bundle = data.getExtras();
        Bitmap _Bitmap = _Bundle != null ? (Bitmap) _Bundle.getParcelable("data") : null;
        if (_Bitmap != null) {
            // Same cached file the camera wrote to, so the cropped image replaces the full photo
            // on disk.
            File _File = getIconFile();
            saveIcon2SDCard(_Bitmap, _File);
            // 上传用户头象
            if (networkStatus.isConnected()) {
                uploadIcon(_File);
            } else {
                Toast toast = Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT);
                if(!(toast instanceof Toast)){
                    toast.show();
                }else{
                    VdsAgent.showToast(toast);
                }

            }
        } else {
            Toast toast = Toast.makeText(mContext, "请重新拍照获取头像", Toast.LENGTH_SHORT);
            if(!(toast instanceof Toast)){
                toast.show();
            }else{
                VdsAgent.showToast(toast);
            }
        }

    }
    /**
     * Two-step upload: the file's metadata is registered first to obtain a face id, and the file
     * bytes are then sent under that id. Every outcome hides the progress dialog.
     */
    private void uploadIcon(final File file) {
        displayProgressDialog(true,"请稍后");
        SaveFaceMetaRequest request = new SaveFaceMetaRequest();
        request.setName(file.getName());
        request.setSize(""+file.length());
        // Creation and modification times are both sent in seconds, taken from the file's
        // last-modified time.
        request.setCreation_date(""+file.lastModified()/1000);
        request.setLastmod(""+file.lastModified()/1000);
        request.setEncrypt("N");
        request.setContent_type("application/octet-stream");
        UserFaceApi.getInstance().saveUserFaceMeta(request, new UserFaceApi.SaveFaceMetaListener() {
            @Override
            public void onSuccess(final SaveFaceMetaResult result) {
                // A missing or empty face id counts as a metadata failure, and the file upload is
                // not attempted.
                if (result != null && !TextUtils.isEmpty(result.getFaceid())) {
                    UserFaceApi.getInstance().uploadUserFace(result.getFaceid(), file.getAbsolutePath(), new UserFaceApi.UploadUserFaceListener() {
                        @Override
                        public void onSuccess() {
                            displayProgressDialog(false,"");
                            // The new face id is saved before reloading, because getCacheAvator
                            // builds the thumbnail URL from the stored id.
                            DataTool.setShareData("userinfo_faceid", result.getFaceid());
                            int widthHeight = DensityUtil.dipToPx(mContext, 75);
                            getCacheAvator(widthHeight);
                        }
                        @Override
                        public void onError(int errcode, String errmsg) {
                            displayProgressDialog(false,"");
                            displayToast("上传头像失败：" + errmsg);
                        }
                    });
                } else {
                    displayProgressDialog(false,"");
                    displayToast("上传头像失败：创建元信息失败");
                }
            }
            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false,"");
                displayToast("上传头像失败：" + errmsg);
            }
        });
    }
    /**
     * 获取用户头像
     */
    private void getHeaderIcon() {
        // Shows the cached avatar at once from the stored face id, then asks the server for
        // current face info and reloads when it replies.
        int widthHeight = DensityUtil.dipToPx(mContext, 75);
        getCacheAvator(widthHeight);
        UserFaceApi.getInstance().getUserFaceInfo("", new UserFaceApi.GetUserFaceInfoListener() {
            @Override
            public void onSuccess(UserFaceResult result) {
                // Stores the user id, device id and face id from the reply; a missing faces object
                // leaves the stored values as they were.
                if (result != null && result.getFaces() != null) {
                    DataTool.setShareData("userinfo_userid", result.getFaces().getUserid());
                    DataTool.setShareData("device_id", result.getFaces().getDeviceid());
                    DataTool.setShareData("userinfo_faceid", result.getFaces().getFaceid());
                    getCacheAvator(widthHeight);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }

        });

    }

    /**
     * Loads a square thumbnail of the given pixel size for the stored face id, or the default head
     * picture when no id is stored.
     */
    private void getCacheAvator(int width){

        String faceid = DataTool.getShareData("userinfo_faceid","");
        if (!TextUtils.isEmpty(faceid)) {
            // Example: with width 150 the URL ends in thumbnail_size=150x150.
            String thumbnails = RequestURL.SERVERIP+"/v4/download/faces/"+faceid+"/thumbnails?thumbnail_size=" + width+"x"+width;
            // The default picture covers both the loading time and a failed download.
            Glide.with(mContext).load(thumbnails).dontAnimate().placeholder(R.drawable.user_head_pic).error(R.drawable.user_head_pic).into(imgHeader);
        } else {
            Glide.with(mContext).load(R.drawable.user_head_pic).dontAnimate().into(imgHeader);
        }

    }
    /**
     * 保存头像到本地
     */
    private void saveIcon2SDCard(Bitmap pBitmap, File pFile) {
        // Writes the bitmap as JPEG at quality 75 through the content resolver; an I/O failure is
        // only printed and the upload still goes ahead with whatever file exists.
        Uri _Uri = Uri.fromFile(pFile);
        try {
            OutputStream _OutStream = getContext().getContentResolver().openOutputStream(_Uri);
            if (null != _OutStream) {
                pBitmap.compress(Bitmap.CompressFormat.JPEG, 75, _OutStream);
                _OutStream.flush();
                _OutStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * The settings code refreshes the header before the result check, so a cancelled settings
     * screen still refreshes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTING) {
            refreshData();
        }

        // Any non-OK result, such as a cancelled pick, camera or crop, ends the avatar flow
        // silently.
        if (resultCode !=  Activity.RESULT_OK){
            return;
        }

        // Pick results go to crop, and crop results go to save and upload.
        switch (requestCode) {
            case PICK_FROM_PICS:
                Uri _Uri_picture = data.getData();
                imageCrop(_Uri_picture);
                break;
            case PICK_FROM_CAMERA:
                // The camera returns no URI here; the image is found again through the cached icon
                // file.
                Uri _Uri_Camera = Uri.fromFile(getIconFile());
                imageCrop(_Uri_Camera);
                break;
            case CROP_FROM_CAMERA:
                savaIcon(data);
                break;
            case CROP_FROM_PICS:
                savaIcon(data);
                break;
        }
    }
    /**
     * Continues the avatar flow after each permission answer; each refusal shows the message for
     * its own request code.
     */
    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode,isSuccess);
        switch (requestCode){
            case PermissionRequestCode.CAMERA:
                if(isSuccess){
                    // Camera permission granted, storage is asked for next under a separate code,
                    // so its answer opens the camera and not the gallery.
                    requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,PermissionRequestCode.SETTING_STORAGE_CAMERA);
                }else{
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.READ_EXTERNAL_STORAGE:
                if(isSuccess){
                    selectFromPicture();
                }else{
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.SETTING_STORAGE_CAMERA:
                if(isSuccess){
                    selectFromCamera();
                }else{
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
        }
    }

    /**
     * Reports the page's resume and pause to MobclickAgent, which needs each resume matched by a
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * RecyclerView Adapter
     */
    private class ToolsFuncsAdapterRecycler extends RecyclerView.Adapter<ToolsFuncsAdapterRecycler.ViewHolder> {
        /**
         * Shows five fixed tools from two parallel arrays; the index of each entry must match both
         * arrays and the switch in the holder's click handler.
         */
        private Context mContext;
        private String[] toolNames;
        private int[] imageIds;

        public ToolsFuncsAdapterRecycler(Context context) {
            mContext = context;
            toolNames = new String[]{ "一键换机", "沃云笔记","沃邮箱",  "扫一扫", "设置"};
            imageIds = new int[]{ R.drawable.icon_wlanfile_logo, R.drawable.wo_cloud_note,  R.drawable.womail, R.drawable.download_offline_icon,R.drawable.wocloud_tools_setting_img};
        }

        /**
         * Each position gets its own view type, so a holder is never reused for another position
         * and its stored position stays valid.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public ToolsFuncsAdapterRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.wocloud_tool_view, parent, false);
            ToolsFuncsAdapterRecycler.ViewHolder holder = new ToolsFuncsAdapterRecycler.ViewHolder(layout);
            return holder;
        }

        @Override
        public void onBindViewHolder(ToolsFuncsAdapterRecycler.ViewHolder holder, int position) {
            Glide.with(mContext).load(imageIds[position]).into(holder.wocloud_tool_view_imageview);
            Glide.with(mContext).load(R.drawable.me_more).into(holder.me_more_img);
            holder.wocloud_tool_view_textview.setText(toolNames[position]);
            // The click handler reads this stored position, so it is set on every bind.
            holder.position = holder.getAdapterPosition();
        }

        @Override
        public int getItemCount() {
            return toolNames.length;
        }

        /**
         * One click listener per holder on the inner layout; it picks the target screen from the
         * position set in onBindViewHolder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View view;
            AppCompatImageView wocloud_tool_view_imageview,me_more_img;
            TextView wocloud_tool_view_textview;
            int position;
            LinearLayoutCompat layout;

            ViewHolder(View view) {
                super(view);
                this.view = view;
                wocloud_tool_view_imageview = (AppCompatImageView) view.findViewById(R.id.wocloud_tool_view_imageview);
                me_more_img = (AppCompatImageView) view.findViewById(R.id.me_more_img);
                wocloud_tool_view_textview = (TextView) view.findViewById(R.id.wocloud_tool_view_textview);
                layout = (LinearLayoutCompat) view.findViewById(R.id.linearlayout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        Intent intent;
                        // Positions 0 to 4 follow the order of toolNames.
                        switch (position) {
                            case 0://一键换机
                                // Users who have seen the intro go straight to the target chooser;
                                // others see the intro first with a start flag. Both get the
                                // reg_yes extra.
                                boolean intro_tag = DataTool.getShareData("wlanfile_intro_tag", false);
                                if (intro_tag) {
                                    intent = new Intent(mContext, ChoseTargetActivity.class);
                                } else {
                                    intent = new Intent(mContext, UseIntroActivity.class);
                                    intent.putExtra("wlanfile_intro_action_start", true);
                                }
                                intent.putExtra("wlanfile_intro_action_reg_yes", true);
                                mContext.startActivity(intent);
                                break;
                            case 1://沃云笔记
                                intent = new Intent(mContext, AndroidWebviewActivity.class);
                                // The access token is read at click time, so the note page gets
                                // the current token.
                                intent.putExtra("url", RequestURL.SERVERIP+"/webclient/wap/wapLeanote.jsp?token="+WoCloudNetManager.getInstance().getAccessToken());
                                intent.putExtra("urltitle", "沃云笔记");
                                intent.putExtra("urlType","woyunnote");
                                mContext.startActivity(intent);
                                break;
                            case 2://邮箱
                                intent = new Intent(mContext, AndroidWebviewActivity.class);
                                // Falls back to a fixed address when the user name was not numeric
                                // or empty, and keeps it in the field for later clicks.
                                if (StringUtil.isNullOrEmpty(woMialUrl)){
                                    woMialUrl =  "https://webmail.example";
                                }
                                intent.putExtra("url",  woMialUrl);
                                intent.putExtra("urltitle", "沃邮箱");
                                mContext.startActivity(intent);
                                break;
                            case 3://扫一扫
                                intent = new Intent(mContext, WoCloudTwoDimensionalActivity.class);
                                mContext.startActivity(intent);
                                break;
                            case 4://设置
                                // Calls the fragment's startActivityForResult, so the settings
                                // result reaches onActivityResult and refreshes the header, just
                                // as the header's settings icon does.
                                startActivityForResult(new Intent(mContext, WoCloudSettingActivity.class), REQUEST_SETTING);
                                break;
                        }
                    }
                });
            }

        }
    }
   /**
    * Adds a 1-pixel gap below every item, and a 1-pixel gap on the right for positions whose
    * remainder by 4 is 0, 1 or 2.
    */
   private class MarginDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Example: position 5 gives remainder 1 and a right gap, while positions 3 and 7 give
            // 3 and get none.
            int temp = position%4;
            if (temp == 0||temp==1||temp==2){
                outRect.right = 1;
            }
            outRect.bottom = 1;
        }
    }
}
