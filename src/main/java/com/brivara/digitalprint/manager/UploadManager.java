/*
 * Uploads the shared list of selected images to the server one at a time and reports each outcome
 * to a caller-supplied Handler. uploadImages resets the index and takes the list size, then
 * uploadNextIndex handles the image at the current index. Images already marked uploaded are
 * skipped. Pictures on the device are decoded, JPEG-compressed and sent as a multipart call, and
 * the others are sent as a request that names the cloud picture. callFinish matches the reply's
 * id, writes the result into that ImageBean, posts UPLOAD_REFRESH and calls uploadNextIndex again,
 * so each request starts only after the previous reply. UPLOAD_OVER is posted when the index
 * reaches the count, and uploadCancle stops the chain.
 */
package com.brivara.digitalprint.manager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.response.UploadPrintPictureResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.PPtakeLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager implements CallService.CallServiceListener
{

    public static final String TAG = UploadManager.class.getSimpleName();
    /**
     * UPLOAD_REFRESH is 0x20000 and UPLOAD_OVER is 0x20001. The handler tells the two apart by
     * Message.what.
     */
    public static final int UPLOAD_REFRESH = 131072;
    public static final int UPLOAD_OVER = 131073;

    private List<ImageBean> failList = new ArrayList<ImageBean>();

    /**
     * A new caller is created for each request and set back to null when its reply arrives, so a
     * non-null caller in uploadCancle marks a request that may still be pending.
     */
    private PPtakeCallService uploadLocalCaller = null;
    private PPtakeCallService uploadNetCaller = null;

    /**
     * Ids returned by the latest local and network calls; callFinish compares callData.id against
     * both to choose the branch that parses the reply.
     */
    private int uploadLocalCallId = 0;
    private int uploadNetCallId = 0;
    /**
     * True means a run is active: uploadImages sets it, and both uploadCancle and the end of the
     * list clear it, after which uploadNextIndex does nothing.
     */
    private boolean uploadCancle = false;
    /**
     * Position in ImageSelectionOperation's list of the image being uploaded; callFinish writes
     * results to the bean at this position, so it must not move while a request is pending.
     */
    private int uploadIndex = 0;
    /**
     * The list size is taken once in uploadImages, so images added during a run are not reached,
     * and removing images makes getImageBean throw once the index passes the new size.
     */
    private int uploadCount = 0;
    // image data
    private String ProductID;
    private String ProductType;
    // handler
    private Handler uploadHandler;
    /**
     * Bitmap of the current local upload; it is recycled right after compression, and uploadCancle
     * recycles it if it is still live.
     */
    private Bitmap uploadBitmap = null;

    public UploadManager(String ProductID, String TemplateID, String ProductType, Handler handler)
    {
        this.ProductID = ProductID;
        this.ProductType = ProductType;

        this.uploadIndex = 0;

        this.uploadHandler = handler;
    }

    public List<ImageBean> getFailList()
    {
        return failList;
    }

    /**
     * Always starts from index 0, but beans whose upload result is already true are skipped, so
     * calling this again after a partial run retries only the images that did not succeed.
     */
    public void uploadImages()
    {
        this.uploadIndex = 0;
        this.uploadCount = ImageSelectionOperation.getCount();
        this.uploadCancle = true;
        this.uploadNextIndex();
    }

    /**
     * Clearing uploadCancle makes any later uploadNextIndex return at once; then the pending calls
     * are cancelled and the current bitmap is released. No UPLOAD_OVER is posted on this path.
     */
    public void uploadCancle()
    {
        this.uploadCancle = false;

        if (null != uploadLocalCaller)
        {
            uploadLocalCaller.cancelCallService(uploadLocalCallId);
            // After -1 is set, a callback that still arrives matches neither branch in callFinish.
            // It posts UPLOAD_REFRESH with false and does not advance the chain.
            uploadLocalCallId = -1;
        }

        if (null != uploadNetCaller)
        {
            uploadNetCaller.cancelCallService(uploadNetCallId);
            uploadNetCallId = -1;
        }

        // In the local branch the bitmap has usually been recycled already after compression, so
        // the isRecycled check keeps it from being recycled twice.
        if (null != uploadBitmap)
        {
            if (!uploadBitmap.isRecycled())
            {
                uploadBitmap.recycle();
            }
            uploadBitmap = null;
        }
    }

    /**
     * Writes the bitmap as a PNG into the crop folder, under a name built from the source file
     * name plus the angle. IO errors are only printed, so the caller cannot tell whether the file
     * was written.
     */
    public void saveBitmap(String imgPath, int angles, Bitmap bitmap)
    {
        Log.e(TAG, "保存图片");
        File f = PPtakeManager.getInstance().getImageCropFile();
        // mkdirs also creates missing parent folders; its result is not checked, so a failure
        // shows up as FileNotFoundException below.
        if (!f.exists())
            f.mkdirs();
        // For imgPath "/sdcard/DCIM/a.jpg" and angles 90, the substring from the last slash is
        // "/a.jpg" and the replace gives "/a_90.jpg". replace changes every dot, so "/x/a.b.jpg"
        // becomes "/a_90.b_90.jpg". A path with no slash makes substring(-1) throw
        // StringIndexOutOfBoundsException.
        String imgName = imgPath.substring(imgPath.lastIndexOf("/")).replace(".",
                "_" + String.valueOf(angles) + ".");
        File imgPhoto = new File(f, imgName);
        Log.e("saveBitmap", imgPhoto.getAbsolutePath());
        if (imgPhoto.exists())
        {
            imgPhoto.delete();
        }
        try
        {
            FileOutputStream fos = new FileOutputStream(imgPhoto);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.e(TAG, "已经保存");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Skipped and failed images recurse directly, adding one stack frame each. An image that
     * starts a request returns instead, and the chain resumes from callFinish.
     */
    public void uploadNextIndex()
    {
        PPtakeLog.e(TAG, "uploadNextIndex - Index : " + this.uploadIndex + " uploadCount : "
                + this.uploadCount);
        if (this.uploadCancle)
        {
            if (this.uploadIndex < this.uploadCount)
            {
                ImageBean imageBean = ImageSelectionOperation.getImageBean(this.uploadIndex);
                // Already uploaded beans are passed over without a request and without a refresh
                // message.
                if (imageBean.getUploadResult())
                {
                    Log.e("uploadNextIndex ", "" + this.uploadIndex + ": upload over");
                    this.uploadIndex++;
                    uploadNextIndex();
                }
                else
                {
                    // 它是本地直接读取 (a picture on this device, whatever the host)
                    if (imageBean.getImageType().equals(Global.PPTAKE) || (imageBean.getImagePath() != null && new File(imageBean.getImagePath()).isFile()))
                    {
                        // Its id is stored below so callFinish can tell this reply apart.
                        this.uploadLocalCaller = new PPtakeCallService(this);
                        uploadBitmap = null;
                        int quality = 100;
                        PPtakeLog.e("uploadNextIndex", "path : " + imageBean.getImagePath());
                        // ProductType must parse as an integer, or Integer.valueOf throws
                        // NumberFormatException. Type 1 decodes the whole file and compresses at
                        // quality 70, and type 3 uses ImageUtils at quality 100. Any other type
                        // leaves the bitmap null, so the image is reported as failed.
                        switch (Integer.valueOf(ProductType))
                        {
                            case 1:
                                uploadBitmap = BitmapFactory.decodeFile(imageBean.getImagePath());
                                quality = 70;
                                break;
                            case 3:
                                uploadBitmap = ImageUtils.getUploadLocalImageBitmap(imageBean);
                                quality = 100;
                                break;
                        }
                        // A failed decode posts UPLOAD_REFRESH with false and moves on without a
                        // network call; the bean's upload result is left as it was.
                        if (null == uploadBitmap)
                        {
                            this.uploadLocalCaller = null;
                            Message failMsg = new Message();
                            failMsg.what = UPLOAD_REFRESH;
                            failMsg.obj = false;
                            this.uploadHandler.sendMessage(failMsg);
                            this.uploadIndex++;
                            uploadNextIndex();
                            return;
                        }
                        // The JPEG bytes are held in baos, so recycling the bitmap right after
                        // compression does not affect what is sent.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        uploadBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 压缩质量
                        if (null != uploadBitmap && !uploadBitmap.isRecycled())
                        {
                            uploadBitmap.recycle();
                        }
                        JSONObject jsonUpload = new JSONObject();
                        try
                        {
                            jsonUpload.put("productid", ProductID);
                            jsonUpload.put("userid", Global.userInfo.get("UserID"));
                            // The ByteArrayOutputStream object itself is stored under imageInfo
                            // and handed to callOAMutipartService with the rest of the JSON.
                            jsonUpload.put("imageInfo", baos);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        this.uploadLocalCallId = this.uploadLocalCaller.callOAMutipartService("",
                                jsonUpload);
                    }
                    else
                    {
                        // Pictures that are not a file on the device are sent by reference rather
                        // than as bytes.
                        this.uploadNetCaller = new PPtakeCallService(this); // 否则是网络获取。
                        // Splitting the local path on slashes lets the BAI_DU branch use the last
                        // segment as PictureName; for "a/b/c.jpg" that is "c.jpg".
                        String[] temp = ImageUtils.getImageLocalPath(imageBean.getImagePath())
                                .split("/");
                        JSONObject jsonUpload = new JSONObject();
                        try
                        {

                            jsonUpload.put("ProductID", ProductID);
                            jsonUpload.put("UserID", Global.userInfo.get("UserID"));
                            // If SDK_FOR equals neither WO_YUN nor BAI_DU, the request carries no
                            // PictureName, PicturePath or Token.
                            if (Global.SDK_FOR.equals(Global.WO_YUN))
                            {
                                jsonUpload.put("PictureName", imageBean.getImageID());
                                jsonUpload.put("PicturePath", "");
                                jsonUpload.put("Token", "woyun_notoken");
                            }
                            else if (Global.SDK_FOR.equals(Global.BAI_DU))
                            {
                                jsonUpload.put("PictureName", temp[temp.length - 1]);
                                jsonUpload.put("PicturePath", imageBean.getImageID());
                                jsonUpload.put("Token", "");
                            }
                            // Edited images add the crop rectangle and rotation from their crop
                            // bean, with IsCut set to 1; unedited images send no crop fields.
                            if (imageBean.isEdit())
                            {
                                ImageCropInfoBean bean = imageBean.getCropBean();
                                jsonUpload.put("Cx", bean.getLeft());
                                jsonUpload.put("Cy", bean.getTop());
                                jsonUpload.put("Cw", bean.getWidth());
                                jsonUpload.put("Ch", bean.getHeight());
                                jsonUpload.put("Rotate", bean.getRotateAngle());
                                jsonUpload.put("IsCut", 1);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        this.uploadNetCallId = this.uploadNetCaller.callOAService("",
                                "UploadBaiduPrintPictureReq", jsonUpload);
                    }
                }
            }
            else
            {
                // End of the list: UPLOAD_OVER is sent, the callers are released and uploadCancle
                // is cleared, so later calls do nothing until uploadImages runs again.
                this.uploadHandler.sendEmptyMessage(UPLOAD_OVER);
                this.uploadLocalCaller = null;
                this.uploadNetCaller = null;
                this.uploadCancle = false;
            }
        }
    }

    /*
     * 计算图片旋转值
     */
    private int getOrientationByPath(final String path)
    {
        // Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; an unreadable file and the
        // mirrored orientations all give 0.
        ExifInterface exifInterface = null;
        int digree = 0;
        try
        {
            exifInterface = new ExifInterface(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return digree;
        }
        if (null != exifInterface)
        {
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (ori)
            {
                case ExifInterface.ORIENTATION_UNDEFINED:
                    digree = 0;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    digree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    digree = 0;
                    break;
            }
        }
        return digree;
    }

    /*
     * 完全加载原图，然后按EXIF方向旋转。
     */
    @SuppressLint("NewApi")
    private Bitmap getBitmapByFilepath(String filePath)
    {
        // inSampleSize 1 decodes at full size. RGB_565 uses 2 bytes per pixel instead of 4, so a
        // 4000x3000 photo takes 24,000,000 bytes rather than 48,000,000.
        BitmapFactory.Options bmpF = new BitmapFactory.Options();
        bmpF.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmpF);// 获得图片的宽高，并不把图片加载到内存中
        bmpF.inSampleSize = 1;
        bmpF.inJustDecodeBounds = false;
        bmpF.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是ARGB_8888
        Bitmap bmp = BitmapFactory.decodeFile(filePath, bmpF);
        // 计算旋转值
        int digree = getOrientationByPath(filePath);
        // 如果需要旋转，则旋转
        if (digree != 0)
        {
            // 旋转图片
            Matrix m = new Matrix();
            m.postRotate(digree);
            // For 90 and 270 degrees the rotated bitmap has its width and height swapped; the
            // filter flag smooths the resampling.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        }
        Log.e(TAG, bmp.getByteCount() + "");
        return bmp;
    }

    /**
     * A reply's branch is chosen by comparing callData.id with the two stored ids. A non-200 code
     * or an unexpected body gives a false result. UPLOAD_REFRESH is posted in every case, before
     * the chain advances.
     */
    @Override
    public void callFinish(CallService.CallData callData)
    {
        boolean uploadResult = false;
        if (this.uploadLocalCallId == callData.id)
        { // 如过是本手机的图片
            this.uploadLocalCaller = null;
            if (callData.responseCode != 200)
            {
                uploadResult = false;
            }
            else
            {
                try
                {
                    // 服务器返回图片ID,并且数据是JSON
                    JSONObject resultObject = new JSONObject(new String(callData.responseBody));
                    Log.e(TAG, resultObject.toString());
                    // The local reply counts as a success only when it contains PhotoURL; a body
                    // that is not JSON is caught below, and the result stays false.
                    if (resultObject.has("PhotoURL"))
                    {
                        ImageSelectionOperation.getImageBean(this.uploadIndex)
                                .setUploadResult(true);
                        ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadID(
                                resultObject.getString("PhotoID"));
                        ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadUrl(
                                resultObject.getString("PhotoURL"));
                        ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadNum("1");
                        uploadResult = true;
                    }
                    else
                    {
                        ImageSelectionOperation.getImageBean(this.uploadIndex)
                                .setUploadResult(false);
                        uploadResult = false;
                    }
                }
                catch (JSONException e)
                {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        else if (this.uploadNetCallId == callData.id)
        {
            this.uploadNetCaller = null;
            Log.e("uploadNetCallId", callData.responseCode + "");
            if (callData.responseCode != 200)
            {
                uploadResult = false;
            }
            else
            {
                // The response bean parses the body; a status of 1 is treated as success, and its
                // photoID and photoURL are copied onto the image.
                UploadPrintPictureResponseBean upload = new UploadPrintPictureResponseBean(
                        new String(callData.responseBody));
                if (upload.status == 1)
                {
                    ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadResult(true);
                    ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadID(
                            upload.photoID);
                    ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadUrl(
                            upload.photoURL);
                    ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadNum("1");
                    uploadResult = true;
                }
                else
                {
                    ImageSelectionOperation.getImageBean(this.uploadIndex).setUploadResult(false);
                    uploadResult = false;
                }
            }
            PPtakeLog.e(
                    TAG,
                    ImageSelectionOperation.getImageBean(this.uploadIndex).getImageID() + "-"
                            + uploadResult + "-"
                            + ImageSelectionOperation.getImageBean(this.uploadIndex).getUploadID());
        }
        Message msg = new Message();
        msg.what = UPLOAD_REFRESH;
        msg.obj = uploadResult;
        this.uploadHandler.sendMessage(msg);
        // The index moves only after the bean at the current index has been updated, which keeps
        // each result with its own image.
        if (this.uploadLocalCallId == callData.id || this.uploadNetCallId == callData.id)
        {
            this.uploadIndex++;
            this.uploadNextIndex();
        }
    }
}
