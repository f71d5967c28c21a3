/*
 * Holds one picture's data: its ID and the paths built from it, its size, selection, download and
 * edit flags, an optional ImageCropInfoBean, and the fields that describe an upload. Setting the
 * ID is what fills both paths, so setImageID must run after Global.SDK_FOR is set, and for the
 * token branch after Global.requestToken too, and again if either changes. The upload fields are
 * written one by one through their setters and read back together by toUploadSucessObject or
 * toUploadSucessString.
 */
package com.brivara.digitalprint.bean;

import android.graphics.Bitmap;

import com.brivara.digitalprint.model.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBean {

	private String imageID;
	private String imagePath, imageThumbnailPath;
	private String imageType;
	private String modifyTime;

	private boolean isSelected = false;
	private int imageHeight;
	private int imageWidth;

	private boolean isQualified;
	private float userArerRatio;

	private Bitmap thumbnail;
	/**
	 * Status flags start false and change only through their setters; nothing inside this class
	 * reads them.
	 */
	private boolean isNullType = false;
	private boolean isDownload = false, isDownloadSuccess = false;
	private boolean isEdit = false;
	private boolean isLocal = false;
	/**
	 * Null until setCropBean is called; it holds this picture's rotation and crop rectangle.
	 */
	private ImageCropInfoBean cropBean;
	
    /**
     * These fields are set only by their setters and serialized together by the two toUploadSucess
     * methods; nothing here derives them from imageID or the paths.
     */
    private String upload_id;
    private String upload_url;
    private String upload_num;
    private boolean upload_result;
	
	
	
	
	/** The host puts its server address in front of this path at start (WoCloudApplication). */
	public static String WoCloudImageReqAddress = "https://www.wocloud.com.cn/sapi/media/bpicture?action=download&id=";
	/**
	 * setImageID joins these prefixes and suffixes by plain concatenation. Each prefix ends in an
	 * open id= or path= parameter that the image ID completes, and each suffix starts with its own
	 * & separator.
	 */
	public static final String WoCloudImageThumbnail = "&thumbnail=600x";
	public static final String BaiduImageReqAddress = "https://pcs.baidu.com/rest/2.0/pcs/file?method=download&quality=100&path=";
	public static final String BaiduImageToken = "&access_token=";
	public static final String BaiduImageThumbnail = "&size=c400_u400";
	
	

	public ImageBean() {

	}
	
	

	

	public String getImageID() {
		return imageID;
	}

	// Builds the image and thumbnail paths according to the cloud backend in use.
	public void setImageID(String imageID) {
		this.imageID = imageID;
		// Only three backend values are handled. For any other SDK_FOR value the ID is stored, but
		// both paths keep what they held before, which is null on a new bean.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			setImagePath(WoCloudImageReqAddress + imageID);
			// For ID 42 the full path is the prefix followed by 42, and the thumbnail path is the
			// prefix followed by 42&thumbnail=600x.
			setImageThumbnailPath(WoCloudImageReqAddress + imageID
					+ WoCloudImageThumbnail);

		} else if (Global.SDK_FOR.equals(Global.BAI_DU)) {
			// The token is copied into the path as it is at this moment. If Global.requestToken
			// changes later, the stored paths keep the old token until setImageID runs again. The
			// thumbnail path puts the size parameter before the token.
			setImagePath(BaiduImageReqAddress + imageID + BaiduImageToken
					+ Global.requestToken);
			setImageThumbnailPath(BaiduImageReqAddress + imageID
					+ BaiduImageThumbnail + BaiduImageToken
					+ Global.requestToken);
		} else if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			// The ID is used unchanged for both paths, and no thumbnail size is added.
			setImagePath(imageID);
			setImageThumbnailPath(imageID);

		}

	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageThumbnailPath() {
		return imageThumbnailPath;
	}

	public void setImageThumbnailPath(String imageThumbnailPath) {
		this.imageThumbnailPath = imageThumbnailPath;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String type) {
		this.imageType = type;
	}

	public boolean isNullType() {
		return isNullType;
	}

	public void setNullType(boolean isNullType) {
		this.isNullType = isNullType;
	}

	public String getmodifyTime() {
		return modifyTime;
	}

	public void setmodifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public boolean isQualified() {
		return isQualified;
	}

	public void setQualified(boolean isQualified) {
		this.isQualified = isQualified;
	}

	public float getUserArerRatio() {
		return userArerRatio;
	}

	public void setUserArerRatio(float useArerRatio) {
		this.userArerRatio = useArerRatio;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean isDownloadSuccess() {
		return isDownloadSuccess;
	}

	public void setDownloadSuccess(boolean isDownloadSuccess) {
		this.isDownloadSuccess = isDownloadSuccess;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public ImageCropInfoBean getCropBean() {
		return cropBean;
	}

	public void setCropBean(ImageCropInfoBean cropBean) {
		this.cropBean = cropBean;
	}
	
	public void setUploadID(String upload_id)
	{
	    this.upload_id=upload_id;
	}
	
	public String getUploadID()
	{
	    return upload_id;
	}
	
	
	public void setUploadUrl(String url)
    {
        this.upload_url=url;
    }
    
    public String getUploadUrl()
    {
        return upload_url;
    }
    
    
    public void setUploadNum(String num)
    {
        this.upload_num=num;
    }
    
    public String getUploadNum()
    {
        return upload_num;
    }
    
    public void setUploadResult(boolean result)
    {
        this.upload_result=result;
    }
    
    public boolean getUploadResult()
    {
        return upload_result;
    }
    
    
    
    
    
    
	
	public JSONObject toUploadSucessObject(  )
	{
	    JSONObject object = new JSONObject(  );
	    // A JSONException is only printed, so the caller always gets an object, which may hold
	    // fewer than all three keys.
	    try {
            object.put("PhotoID", upload_id);
            object.put("PhotoURL", upload_url);
            object.put("PhotoNum", upload_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    return object;
	}
	
	
	public String toUploadSucessString(  )
	{
       // Builds the same three-key shape as text by formatting. Values go in verbatim between
       // quotes, a null field becomes the text null in quotes, and the result keeps its leading
       // and trailing space.
       String string = String.format(" {\"PhotoID\":\"%s\",\"PhotoURL\":\"%s\",\"PhotoNum\":\"%s\"} ", upload_id,upload_url,upload_num);	    
	    return string;
	}
	
	
	
	
	
	
	
	
	
	

	/** True for a picture on this device rather than in the cloud. */
	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
}
