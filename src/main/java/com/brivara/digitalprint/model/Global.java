/*
 * Holds app-wide values as plain static fields: keys for data passed between screens, contact
 * values, screen size, the cloud choice and the logged-in user's data. Any code can read or change
 * them.
 */
package com.brivara.digitalprint.model;

import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;

import org.json.JSONObject;

public class Global
{
    public static String serviceNum = "4001234567";// 客服电话
    public static String serviceQQ = "100000001";// 客服QQ

    public static int CALL_ID = 0;
    /**
     * Until they are assigned, both sizes read 0, so anything computed from them earlier is 0.
     */
    public static int SCREEN_WIDTH = 0; // 屏幕宽高，进入时设置
    public static int SCREEN_HEIGHT = 0;
    public static final String ADDR_TYPE = "addrType";
    public static final String ADDR_TYPE_ORDER_CREATE = "orderCreate";
    public static final String ADDR_TYPE_MODIFY = "modify";
    public static final String ADDR_TYPE_SELECT_CREATE = "selectCreate";
    public static final String ADDR_TYPE_MAMAGE_CREATE = "manageCreate";
    public static final String SELECT_ADDR_ID = "selectedAddrID";
    public static final String CONTENT = "content";
    public static final String SHOPPING_PRINT_OPERATION = "shoppingPrintOperation";
    public static final String SHOPPING_PRINT_EDIT = "shoppingPrintEdit";
    public static final String SHOPPING_PRINT_DEL = "shoppingPrintDel";
    public static final String SHOPPING_NO_OPERATION = "shoppingNoOperation";
    public static final String SHOPPING_PRODUCT_INFO = "shoppingProductInfo";
    public static final String SHOPPING_PRODUCT_URL = "shoppingProductUrl";
    public static final String PRODUCT_TITLE = "productTitle";
    public static final String PRODUCT_URL = "productUrl";
    public static final String WOOD_PREVIEW_FROM = "woodPreviewFrom";
    public static final String WOOD_PREVIEW_FROM_WOOD = "wood";
    public static final String WOOD_PREVIEW_FROM_MAIN = "main";
    public static final String WOOD_PREVIEW_INFO = "woodPreviewInfo";// 从这里到上面，就是一些活动传递数据配置项
    public static String SYMBOL = "¥";// RMB的符号
    /**
     * UploadManager compares SDK_FOR with WO_YUN and BAI_DU using equals; as initialised it
     * matches WO_YUN, so that naming branch is taken unless SDK_FOR is reassigned.
     */
    public static String SDK_FOR = "and_woyun";// 百度云还是沃云
    public static String WO_YUN = "and_woyun";
    public static String BAI_DU = "and_bdyun";
    /**
     * An ImageBean whose image type equals PPTAKE is uploaded from the device as bytes, even when
     * its path is not a file.
     */
    public static String PPTAKE = "and_pptake";
    public static String NETWORK = "network";
    public static String requestToken = "";
    public static SelectedPrintProdctuBean selectedPrintProduct = null;// 当前选中的商品相片的某一个型号与对应类别
    /**
     * UploadManager calls userInfo.get("UserID"), which throws NullPointerException while this is
     * still null.
     */
    public static JSONObject userInfo = null; // 用户登录信息
}
