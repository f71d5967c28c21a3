/*
 * A single shared instance forwards bitmap loading to ImageLoader and adds two local helpers:
 * mapping a URL to a cache file path and scaling a bitmap to a given width. from stores the
 * application context on its first call and creates that instance; urlToFilePath reads the stored
 * context, so from must have been called first. The private constructor ignores its argument.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.evberia.wocloud.util.ImageLoader;
import com.unicom.wocloud.model.FrdFaceBean;

/**
 *
 * 处理联系人备份还原图片的一个类
 * 逻辑移交到ImageLoader中了
 *
 */
public class ImageManager2{

    /**
     * Set once by the first from call, from that context's application context; later contexts are
     * ignored.
     */
    private static Context appContext;
    private static ImageManager2 imageManager;

    private ImageManager2(Context context){

    }

    public static String s_jssesion_id = null;

    /** Shows a drawable resource on the view (a picture decoded at the view's size). */
    public void displayResoureImage(ImageView view, int resId){
        ImageLoader.decodeResource(view, resId);
    }

    public Bitmap loadSDCardBitmapThumbnail(String localPath){
    	return ImageLoader.getInstance().loadSDCardBitmapThumbnail(localPath);  
    }
    
    public Bitmap getUserLogo(ImageView view, FrdFaceBean faceBean, String loadPath){
    	return ImageLoader.getInstance().getUserLogo(view, faceBean, loadPath);
    }
    
    public boolean downloadUserLogo(FrdFaceBean faceBean, String loadPath){
    	return ImageLoader.getInstance().downloadUserLogo(faceBean, loadPath);
    }

    public String urlToFilePath(String s)
    {
        int i = s.lastIndexOf('.');
        if(i == -1)
            return null;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(appContext.getCacheDir().toString()).append('/');
        stringbuilder.append(com.tencent.mm.algorithm.MD5.getMD5(s)).append(s.substring(i));
        return stringbuilder.toString();
    }

    public static Bitmap zoomImg(Bitmap bm, int newWidth) {
        // 获得图片的宽高
        int old_width = bm.getWidth();
        int old_height = bm.getHeight();
        // 计算缩放比例

        float scale_width = (float) newWidth / old_width;
        // Height uses the width's factor, so the aspect ratio is kept: a 400x300 bitmap zoomed to
        // 200 gets factor 0.5 and becomes 200x150.
        float scale_height = scale_width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.setScale(scale_width, scale_height);
        // 得到新的图片
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, old_width, old_height,matrix, true);
        return bitmap;
    }

    /**
     * The first context passed decides appContext; later calls return the same instance whatever
     * context they pass.
     */
    public static  ImageManager2 from(Context context){
    	if(appContext == null)
        {
            appContext = context.getApplicationContext();
        }
		if(imageManager == null)
        {
            imageManager = new ImageManager2(appContext);
        }
        return imageManager;
    }
}
