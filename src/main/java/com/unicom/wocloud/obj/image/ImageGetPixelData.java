/*
 * Holds a list of ImagePixel entries with a getter and setter; the list is null until set.
 */
package com.unicom.wocloud.obj.image;

import java.util.List;

public class ImageGetPixelData {
	    
	    private List<ImagePixel> data;

        public List<ImagePixel> getData() {
            return data;
        }

        public void setData(List<ImagePixel> data) {
            this.data = data;
        }
	    
	    
}
