/*
 * Edits the user's nickname, province and city and replaces the avatar image. On create, the
 * fields and the avatar are filled at once from values returned by DataTool and then refreshed
 * from UserApi and UserFaceApi. The save action sends the trimmed fields through UserApi and
 * closes the screen on success. An avatar change runs through permission requests, then a camera
 * capture or gallery pick, then a 1:1 crop whose bitmap is written as JPEG to mFile_Icon. It then
 * makes a metadata call that yields a face id and uploads that file under the id, after which the
 * stored face id drives the Glide thumbnail load.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.apis.UserFaceApi;
import com.evberia.wocloud.android.lib.pojos.userface.UserFaceResult;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaRequest;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaResult;
import com.evberia.wocloud.android.lib.pojos.users.UpdateUserInfoRequest;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself for three views: the back area, the avatar row and the save area. Results
 * come back through onActivityResult for the picker, camera and crop, and through
 * requestPermissionResult for permissions.
 */
public class WoCloudSettinUserinfoActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
    /**
     * 设置昵称
     **/
    private EditText mNickNameEdit;
    private TextWatchEdit mNickNameTextWatchEdit;
    /**
     * 设置省份
     **/
    private EditText mProvinceEdit;
    private TextWatchEdit mProvinceTextWatchEdit;
    /**
     * 设置城市
     **/
    private EditText mCityEdit;
    private TextWatchEdit mCityTextWatchEdit;
    /**
     * 设置头像
     **/
    private ImageView imgHeader;
    /**
     * Target file for both the camera photo and the cropped JPEG. getIconFile creates it on first
     * use, and the "icon_file" state key keeps it across recreation, so a camera result can still
     * find the photo it wrote.
     */
    private File mFile_Icon;
    private WoCloudProgressBarDialog mProgressDialog;
    private NetworkStatus networkStatus;
    private Context mContext;
    /**
     * Request codes matched in onActivityResult; both crop codes lead to savaIcon.
     */
    private final int PICK_FROM_PICS = 0;
    private final int PICK_FROM_CAMERA = 1;
    private final int CROP_FROM_CAMERA = 2;
    private final int CROP_FROM_PICS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The icon path is restored before anything else, so a camera result arriving after
        // recreation resolves to the same file instead of a newly named one.
        if (savedInstanceState != null) {
            String iconPath = savedInstanceState.getString("icon_file");
            if (iconPath != null) {
                mFile_Icon = new File(iconPath);
            }
        }
        setContentView(R.layout.activity_settting_userinfo);
        mContext = this;
        networkStatus = new NetworkStatus(mContext);

        // Touches outside the dialog are ignored, but the back key can still cancel it.
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog,
                "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);

        mNickNameEdit = (EditText) findViewById(R.id.tv_setting_message_nickname);
        mProvinceEdit = (EditText) findViewById(R.id.tv_setting_message_province);
        mCityEdit = (EditText) findViewById(R.id.tv_setting_message_city);

        // Each watcher is kept in a field so that onDestroy can remove the same instance it added.
        mNickNameEdit.addTextChangedListener(mNickNameTextWatchEdit = new TextWatchEdit(35, mNickNameEdit, 0));
        mProvinceEdit.addTextChangedListener(mProvinceTextWatchEdit = new TextWatchEdit(35, mProvinceEdit, 0));
        mCityEdit.addTextChangedListener(mCityTextWatchEdit = new TextWatchEdit(35, mCityEdit, 0));

        LinearLayout mBackLinear = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
        RelativeLayout mHeadPortrait = (RelativeLayout) findViewById(R.id.setting_message_icon);
        TextView mTitleText = (TextView) findViewById(R.id.head_title_text);
        LinearLayout mSaveLin = (LinearLayout) findViewById(R.id.detail_activity_linear);
        View rightImg = findViewById(R.id.detail_right_guide_img);
        rightImg.setVisibility(View.GONE);
        TextView mSaveText = (TextView) findViewById(R.id.detail_activity_text);
        mTitleText.setText("个人信息设置");
        mSaveText.setVisibility(View.VISIBLE);
        mSaveText.setText("保存");
        imgHeader = (ImageView) findViewById(R.id.iv_setting_message_head);
        mBackLinear.setOnClickListener(this);
        mSaveLin.setOnClickListener(this);
        mHeadPortrait.setOnClickListener(this);
        // Both calls show stored values first and then overwrite them when their asynchronous
        // requests return.
        getUserinfo();
        getHeaderIcon();
    }

    /**
     * Fills the three fields in two passes: first from the DataTool keys "nickname",
     * "userinfo_provice" and "userinfo_city" with "" as default, then from the server result. An
     * empty value in either pass leaves the field as it was, and a server error is ignored, so the
     * stored values stay visible.
     */
    private void getUserinfo() {
        String nickname = DataTool.getShareData("nickname", "");
        String province = DataTool.getShareData("userinfo_provice", "");
        String city = DataTool.getShareData("userinfo_city", "");

        if (!TextUtils.isEmpty(nickname)) {
            mNickNameEdit.setText(nickname);
            // Puts the cursor after the last character so typing continues the nickname.
            mNickNameEdit.setSelection(nickname.length());
        }
        if (!TextUtils.isEmpty(province)) {
            mProvinceEdit.setText(province);
        }
        if (!TextUtils.isEmpty(city)) {
            mCityEdit.setText(city);
        }

        UserApi.getInstance().getUserInfo(new UserApi.UserInfoListener() {
            @Override
            public void onSuccess(UserInfoResult result) {
                if (result != null) {
                    // The result is handed to DataTool.updateUserInfo before the fields are set
                    // from it.
                    DataTool.updateUserInfo(result);
                    String nickname = result.getNickname();
                    String province = result.getProvince();
                    String city = result.getCity();
                    if (!TextUtils.isEmpty(nickname)) {
                        mNickNameEdit.setText(nickname);
                        mNickNameEdit.setSelection(nickname.length());
                    }
                    if (!TextUtils.isEmpty(province)) {
                        mProvinceEdit.setText(province);
                    }
                    if (!TextUtils.isEmpty(city)) {
                        mCityEdit.setText(city);
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only written once getIconFile has created the file; onCreate treats a missing key as no
        // file.
        if (mFile_Icon != null) {
            outState.putString("icon_file", mFile_Icon.getAbsolutePath());
        }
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
    protected void onDestroy() {
        // Detaches the watchers added in onCreate before the base class tears down.
        mNickNameEdit.removeTextChangedListener(mNickNameTextWatchEdit);
        mProvinceEdit.removeTextChangedListener(mProvinceTextWatchEdit);
        mCityEdit.removeTextChangedListener(mCityTextWatchEdit);
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.setting_message_icon:
                Dialog alert = showIconDialog();
                if (alert instanceof Dialog) {
                    VdsAgent.showDialog(alert);
                } else {
                    alert.show();
                }
                break;
            case R.id.detail_activity_linear:
                // Without a connection no request is sent and only a toast is shown.
                if (networkStatus.isConnected()) {
                    String nickname = mNickNameEdit.getText().toString().trim();
                    String province = mProvinceEdit.getText().toString().trim();
                    String city = mCityEdit.getText().toString().trim();
                    // Only the nickname is required; an empty province or city is sent as an empty
                    // string.
                    if (TextUtils.isEmpty(nickname)) {
                        Toast toast = Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT);
                        if (toast instanceof Toast) {
                            VdsAgent.showToast(toast);
                        } else {
                            toast.show();
                        }
                        return;
                    }
                    displayProgressDialog(true, "请稍后");
                    UpdateUserInfoRequest request = new UpdateUserInfoRequest("", nickname, province, city);
                    // The progress dialog shown above is closed in both callbacks before anything
                    // else runs.
                    UserApi.getInstance().updateUserInfo(request, new UserApi.UpdateUserInfoListener() {
                        @Override
                        public void onSuccess() {
                            displayProgressDialog(false, "");
                            displayToast("更新用户信息成功");
                            // On success the screen closes, so the next entry reloads the values
                            // from the server.
                            finish();
                        }

                        @Override
                        public void onError(int errcode, String errmsg) {
                            displayProgressDialog(false, "");
                            // Only status 400 leads to a toast. Its errmsg is parsed as JSON, and
                            // "err_code" maps MED-3002 to 0, MED-3003 to 1 and anything else to
                            // -1. Every branch shows the same failure text. Any other status just
                            // closes the dialog.
                            switch (errcode) {
                                case 400:
                                    try {
                                        JSONObject object = new JSONObject(errmsg);
                                        String err = object.getString("err_code");
                                        int errorType = -1;
                                        switch (err) {
                                            case ("MED-3002"):
                                                errorType = 0;
                                                break;
                                            case ("MED-3003"):
                                                errorType = 1;
                                                break;
                                        }
                                        switch (errorType) {
                                            case 0:
                                                displayToast("更新用户信息失败");
                                                break;
                                            case 1:
                                                displayToast("更新用户信息失败");
                                                break;
                                            default:
                                                displayToast("更新用户信息失败");
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });

                } else {
                    Toast toast = Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择头像
     */
    private Dialog showIconDialog() {
        View view;
        view = LayoutInflater.from(this).inflate(R.layout.dialog_update_user_icon, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(view, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Button tvCrema = (Button) view.findViewById(R.id.crema_photo);
        Button tvBil = (Button) view.findViewById(R.id.photo_bil);
        tvCrema.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The chooser is dismissed before the permission request, so only the system
                // prompt stays on screen.
                dialog.dismiss();
                // Code 2 starts the camera chain in requestPermissionResult: camera first, then
                // storage under code 17.
                requestPermission(PermissionCode.CAMERA, 2);
            }
        });
        tvBil.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // Code 3 leads straight to the gallery picker once storage access is granted.
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
            }
        });
        return dialog;
    }

    /**
     * The camera writes the full photo into the icon file through EXTRA_OUTPUT. onActivityResult
     * then finds it again through getIconFile rather than from the returned Intent.
     */
    private void selectFromCamera() {
        Uri imageFileUri = Uri.fromFile(getIconFile());
        Intent mIntentCaemar = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 更改系统默认存储路径
        mIntentCaemar.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(mIntentCaemar, PICK_FROM_CAMERA);
    }

    /**
     * The name is built on every call but used only while mFile_Icon is null. A second call
     * returns the same file even if ToolsUtils.getData2String returns a different value. The
     * directory is created when missing, before the File is made.
     */
    private File getIconFile() {
        String iconName = "USERICON" + ToolsUtils.getData2String() + ".jpg";
        if (mFile_Icon == null) {
            File file = new File(Constants.USER_DEFAULT_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            mFile_Icon = new File(Constants.USER_DEFAULT_PATH, iconName);
        }
        return mFile_Icon;
    }

    private void selectFromPicture() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent,
                    PICK_FROM_PICS);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results, for example when the user backs out of the camera, are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_PICS:
                    // A gallery pick returns the image URI in the Intent, and that URI is handed
                    // to the crop unchanged.
                    Uri pictureUri = data.getData();
                    imageCrop(pictureUri);
                    break;
                case PICK_FROM_CAMERA:
                    // For the camera, the file path from getIconFile is used instead of the
                    // returned Intent.
                    Uri cameraUri = Uri.fromFile(getIconFile());
                    imageCrop(cameraUri);
                    break;
                case CROP_FROM_PICS:
                    savaIcon(data);
                    break;
                case CROP_FROM_CAMERA:
                    savaIcon(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks a crop activity for a square 240x240 result and starts it.
     */
    private void imageCrop(Uri picUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // 设置数据uri和类型为图片类型
            intent.setDataAndType(picUri, "image/*");
            // 显示View为可裁剪的
            intent.putExtra("crop", "true");
            // X方向上的比例
            intent.putExtra("aspectX", 1);
            // Y方向上的比例
            intent.putExtra("aspectY", 1);
            // X方向上的分辨率
            intent.putExtra("outputX", 240);
            // Y方向上的分辨率
            intent.putExtra("outputY", 240);
            // The cropped bitmap comes back inline in the result extras under "data", which
            // savaIcon reads; no output file is requested.
            intent.putExtra("return-data", true);
            // Both the gallery and the camera sources start the crop with CROP_FROM_PICS.
            startActivityForResult(intent, CROP_FROM_PICS);
        } catch (ActivityNotFoundException e) {
            // With no crop activity, the message is only printed and the avatar is left unchanged.
            System.out.println("不支持裁剪");
        }
    }

    private void savaIcon(Intent data) {
        Bundle bundle = data.getExtras();
        Bitmap bitmap = bundle != null ? (Bitmap) bundle.getParcelable("data") : null;
        // A missing Bitmap means the crop returned nothing usable. The user is asked to take the
        // photo again instead of uploading the old file.
        if (bitmap != null) {
            // The cropped bitmap is written over the same file the camera used. For a gallery
            // pick, this is the first call that creates the file.
            File icon = getIconFile();
            saveIcon2SDCard(bitmap, icon);
            // The JPEG is saved even when offline, but the upload only happens with a connection.
            if (networkStatus.isConnected()) {
                uploadIcon(icon);
            } else {
                Toast toast = Toast.makeText(WoCloudSettinUserinfoActivity.this, "网络未连接", Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }
        } else {
            Toast toast = Toast.makeText(WoCloudSettinUserinfoActivity.this, "请重新拍照获取头像", Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
    }

    /**
     * Any visible dialog is dismissed first. With show false the call therefore only hides the
     * dialog, and with show true it is reshown with the new text. A null text makes the whole call
     * do nothing.
     */
    private void displayProgressDialog(boolean show, String text) {
        if (mProgressDialog != null && text != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (show) {
                mProgressDialog.setMessage(text);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Shows a short toast through VdsAgent.showToast, with mContext as the context.
     */
    public void displayToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }

    /**
     * Runs two chained requests. saveUserFaceMeta registers the file's metadata and returns a face
     * id, and uploadUserFace then sends the file under that id. Each failure point closes the
     * progress dialog and shows a toast.
     */
    private void uploadIcon(final File file) {
        displayProgressDialog(true, "请稍后");
        SaveFaceMetaRequest request = new SaveFaceMetaRequest();
        request.setName(file.getName());
        // The size is the file length in bytes as a string, for example "20480" for a 20 KB file.
        request.setSize("" + file.length());
        // lastModified is in milliseconds, so it is divided down to whole seconds; 5500 ms becomes
        // "5". The same value is sent as the creation date and the modification date.
        request.setCreation_date("" + (file.lastModified() / 1000));
        request.setLastmod("" + (file.lastModified() / 1000));
        request.setEncrypt("N");
        request.setContent_type("application/octet-stream");
        UserFaceApi.getInstance().saveUserFaceMeta(request, new UserFaceApi.SaveFaceMetaListener() {
            @Override
            public void onSuccess(final SaveFaceMetaResult result) {
                // A missing result or an empty face id counts as a metadata failure, and the
                // upload is not attempted.
                if (result != null && !TextUtils.isEmpty(result.getFaceid())) {
                    UserFaceApi.getInstance().uploadUserFace(result.getFaceid(), file.getAbsolutePath(), new UserFaceApi.UploadUserFaceListener() {
                        @Override
                        public void onSuccess() {
                            displayProgressDialog(false, "");
                            // The face id is stored only after the upload succeeds, so the
                            // thumbnail URL built next points at the new image.
                            DataTool.setShareData("userinfo_faceid", result.getFaceid());
                            int widthHeight = DensityUtil.dipToPx(mContext, 75);
                            getCacheAvator(widthHeight);
                        }

                        @Override
                        public void onError(int errcode, String errmsg) {
                            displayProgressDialog(false, "");
                            displayToast("上传头像失败：" + errmsg);
                        }
                    });
                } else {
                    displayProgressDialog(false, "");
                    displayToast("上传头像失败：创建元信息失败");
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                displayToast("上传头像失败：" + errmsg);
            }
        });
    }


    /**
     * 根据图片压缩图片质量
     *
     * @param pBitmap 图片对象
     * @param pFile   图片路径
     */
    private void saveIcon2SDCard(Bitmap pBitmap, File pFile) {
        // The file is opened through the content resolver by its file URI. The bitmap is
        // compressed as JPEG at quality 75. An IOException is only logged.
        Uri uri = Uri.fromFile(pFile);
        try {
            OutputStream outStream = getContentResolver().openOutputStream(uri);
            if (outStream != null) {
                pBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
                outStream.flush();
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the avatar for the stored face id right away. It then asks UserFaceApi for the face
     * info, stores the returned user id, device id and face id, and loads the avatar again. Errors
     * are ignored, so the first image stays.
     */
    private void getHeaderIcon() {
        // 75 dp converted to pixels is the square thumbnail size requested from the server.
        final int widthHeight = DensityUtil.dipToPx(mContext, 75);
        getCacheAvator(widthHeight);
        UserFaceApi.getInstance().getUserFaceInfo("", new UserFaceApi.GetUserFaceInfoListener() {
            @Override
            public void onSuccess(UserFaceResult result) {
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
     * With a stored face id, the thumbnail URL is built from RequestURL.SERVERIP. For a width of
     * 150 it ends in "/v4/download/faces/<faceid>/thumbnails?thumbnail_size=150x150". The default
     * picture is used while loading and on error.
     */
    private void getCacheAvator(int width) {
        String faceid = DataTool.getShareData("userinfo_faceid", "");
        if (!TextUtils.isEmpty(faceid)) {
            String thumbnails = RequestURL.SERVERIP + "/v4/download/faces/" + faceid +
                    "/thumbnails?thumbnail_size=" + width + "x" + width;
            Glide.with(mContext)
                    .load(thumbnails)
                    .dontAnimate()
                    .placeholder(R.drawable.user_head_pic)
                    .error(R.drawable.user_head_pic)
                    .into(imgHeader);
        } else {
            // An empty face id means there is no avatar to fetch, so the default picture is loaded
            // directly.
            Glide.with(mContext)
                    .load(R.drawable.user_head_pic)
                    .dontAnimate()
                    .into(imgHeader);
        }
    }

    /**
     * Receives the outcome of the requestPermission calls. Code 2 (camera) leads to code 17
     * (storage) and then to the camera. Code 3 (storage) leads to the gallery picker. Any denial
     * shows the message that PermissionRequestCode.getMessage returns for that code.
     */
    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode) {
            case 2:
                // camera granted: storage is needed as well before taking the photo
                if (isSuccess) {
                    requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 17);
                } else {
                    // A camera denial stops the chain before storage access is requested.
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case 3:
                if (isSuccess) {
                    selectFromPicture();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case 17:
                if (isSuccess) {
                    // Reached only after both the camera and storage permissions were granted.
                    selectFromCamera();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
        }
    }
}
