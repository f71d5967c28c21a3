/*
 * Holds image pixel data that is set from outside and gives direct access to its inner list.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.obj.image.ImageGetPixelData;
import com.unicom.wocloud.obj.image.ImagePixel;

import java.util.List;

/**
 * 图片获取所有图片的像素的响应
 */
public class ImageGetPixelResponse extends BaseResponse {
	private ImageGetPixelData data;

	public ImageGetPixelData getData() {
		return data;
	}

	public void setData(ImageGetPixelData data) {
		this.data = data;
	}

    /**
     * Throws a NullPointerException when no data has been set.
     */
    public List<ImagePixel> getImagePixel() {
		return data.getData();
    }
}
