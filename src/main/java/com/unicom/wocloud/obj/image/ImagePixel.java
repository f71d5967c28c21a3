package com.unicom.wocloud.obj.image;

/**
 * One picture's pixel size in the answer of the pixel request (media/bpicture?action=pixel).
 */
public class ImagePixel {

    private String id;
    /**
     * Width and height arrive as strings; parse them before computing, e.g. a ratio.
     */
    private String width;
    private String height;

    public String getId() {
        return id;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
