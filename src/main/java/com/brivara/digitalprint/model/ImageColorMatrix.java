/*
 * Supplies fixed 20-value colour matrices for the photo effects named in mListStr. getColorMatrix
 * maps an effect's position in mListStr, 0 to 13, to its matrix, so the name list and the switch
 * must stay in the same order. An id outside that range returns the unchanged-image matrix.
 */
package com.brivara.digitalprint.model;

public class ImageColorMatrix
{
    public static final String TAG = ImageColorMatrix.class.getSimpleName();
    // 图片效果的名字
    public static String[] mListStr = new String[] { "原图", "LOMO", "黑白", "复古", "哥特", "锐化", "淡雅", "酒红",
            "清宁", "浪漫", "光晕", "蓝调", "梦幻", "夜色" };
    /**
     * Each array reads as four rows of five: a row gives one output channel (red, green, blue,
     * alpha) as weights on R, G, B and A, plus an offset in the fifth place. This one is the
     * identity. Every array here ends with the row 0,0,0,1,0, which leaves alpha unchanged.
     */
    private static float[] colormatrix_yuantu = new float[] { 1.0f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0,
            0, 0, 1.0f, 0, 0, 0, 0, 0, 1.0f, 0 };
    private static float[] colormatrix_lomo = new float[] { 1.7f, 0.1f, 0.1f, 0, -73.1f, 0, 1.7f,
            0.1f, 0, -73.1f, 0, 0.1f, 1.6f, 0, -73.1f, 0, 0, 0, 1, 0 };
    /**
     * All three colour rows are the same, so every pixel turns grey: for (100,100,100), 0.8*100 +
     * 1.6*100 + 0.2*100 - 163.9 = 96.1 on each channel.
     */
    private static float[] colormatrix_heibai = new float[] { 0.8f, 1.6f, 0.2f, 0, -163.9f, 0.8f,
            1.6f, 0.2f, 0, -163.9f, 0.8f, 1.6f, 0.2f, 0, -163.9f, 0, 0, 0, 1, 0 };
    private static float[] colormatrix_huajiu = new float[] { 0.2f, 0.5f, 0.1f, 0, 40.8f, 0.2f,
            0.5f, 0.1f, 0, 40.8f, 0.2f, 0.5f, 0.1f, 0, 40.8f, 0, 0, 0, 1, 0 };
    private static float[] colormatrix_gete = new float[] { 1.9f, -0.3f, -0.2f, 0, -87.0f, -0.2f,
            1.7f, -0.1f, 0, -87.0f, -0.1f, -0.6f, 2.0f, 0, -87.0f, 0, 0, 0, 1, 0 };

    private static float[] colormatrix_ruise = new float[] { 4.8f, -1.0f, -0.1f, 0, -388.4f,
            -0.5f, 4.4f, -0.1f, 0, -388.4f, -0.5f, -1.0f, 5.2f, 0, -388.4f, 0, 0, 0, 1, 0 };// 锐色

    private static float[] colormatrix_danya = new float[] { 0.6f, 0.3f, 0.1f, 0, 73.3f, 0.2f,
            0.7f, 0.1f, 0, 73.3f, 0.2f, 0.3f, 0.4f, 0, 73.3f, 0, 0, 0, 1, 0 };

    /**
     * It has only diagonal weights and no offsets, so it just scales the channels: red by 1.2,
     * green by 0.9 and blue by 0.8.
     */
    private static float[] colormatrix_jiuhong = new float[] { 1.2f, 0, 0, 0, 0, 0, 0.9f, 0, 0, 0,
            0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0 };
    private static float[] colormatrix_qingning = new float[] { 0.9f, 0, 0, 0, 0, 0, 1.1f, 0, 0, 0,
            0, 0, 0.9f, 0, 0, 0, 0, 0, 1, 0 };
    /**
     * Scales each channel by 0.9 and adds 63, which lifts dark tones: a black pixel becomes 63 on
     * every channel.
     */
    private static float[] colormatrix_langman = new float[] { 0.9f, 0, 0, 0, 63.0f, 0, 0.9f, 0, 0,
            63.0f, 0, 0, 0.9f, 0, 63.0f, 0, 0, 0, 1, 0 };
    private static float[] colormatrix_guangyun = new float[] { 0.9f, 0, 0, 0, 64.9f, 0, 0.9f, 0,
            0, 64.9f, 0, 0, 0.9f, 0, 64.9f, 0, 0, 0, 1, 0 };
    private static float[] colormatrix_landiao = new float[] { 2.1f, -1.4f, 0.6f, 0, -31.0f, -0.3f,
            2.0f, -0.3f, 0, -31.0f, -1.1f, -0.2f, 2.6f, 0, -31.0f, 0, 0, 0, 1, 0 };
    private static float[] colormatrix_menghuan = new float[] { 0.8f, 0.3f, 0.1f, 0, 46.5f, 0.1f,
            0.9f, 0.0f, 0, 46.5f, 0.1f, 0.3f, 0.7f, 0, 46.5f, 0, 0, 0, 1, 0 };
    private static float[] colormatrix_yese = new float[] { 1.0f, 0.0f, 0.0f, 0, -66.6f, 0.0f,
            1.1f, 0.0f, 0, -66.6f, 0.0f, 0.0f, 1.0f, 0, -66.6f, 0, 0, 0, 1, 0 };

    /*
     * 对应列表的内置特效
     */
    public static float[] getColorMatrix(int id)
    {
        // The matrices are shared static arrays returned without copying, so a caller that writes
        // into the result changes that effect for every later call.
        float[] colorMatrix = colormatrix_yuantu;
        switch (id)
        {
            case 0:
                colorMatrix = colormatrix_yuantu;
                break;
            case 1:
                colorMatrix = colormatrix_lomo;
                break;
            case 2:
                colorMatrix = colormatrix_heibai;
                break;
            case 3:
                colorMatrix = colormatrix_huajiu;
                break;
            case 4:
                colorMatrix = colormatrix_gete;
                break;
            case 5:
                colorMatrix = colormatrix_ruise;
                break;
            case 6:
                colorMatrix = colormatrix_danya;
                break;
            case 7:
                colorMatrix = colormatrix_jiuhong;
                break;
            case 8:
                colorMatrix = colormatrix_qingning;
                break;
            case 9:
                colorMatrix = colormatrix_langman;
                break;
            case 10:
                colorMatrix = colormatrix_guangyun;
                break;
            case 11:
                colorMatrix = colormatrix_landiao;
                break;
            case 12:
                colorMatrix = colormatrix_menghuan;
                break;
            case 13:
                colorMatrix = colormatrix_yese;
                break;
        }
        return colorMatrix;
    }
}
