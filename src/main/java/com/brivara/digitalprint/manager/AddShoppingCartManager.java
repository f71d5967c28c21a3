/*
 * Sends the selected, successfully uploaded images and the globally selected print product to the
 * service as an add-to-cart request. On success it opens the shopping cart screen. addShoppingCart
 * builds the request and sends it through PPtakeCallService with this object as listener.
 * callFinish handles only the response whose id matches the stored call id. setTemplateInfoDetail
 * and setGiftSize must be called before addShoppingCart to affect the request. The context is cast
 * to BaseActivity and Activity, so it must be both.
 */
package com.brivara.digitalprint.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.response.AddShoppingCartResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShoppingCartManager implements CallService.CallServiceListener{

  public static final String TAG = AddShoppingCartManager.class.getSimpleName();
  private PPtakeCallService addShoppingCartCaller = null;
  /**
   * Holds the id returned by callOAService, so callFinish can ignore replies to other calls that
   * share this listener.
   */
  private int addShoppingCartCallId = 0;
  private Context context = null;
  /**
   * Stays null until set, and is sent as TempInfo only for product types 2, 4, 5 and 6.
   */
  private String templateInfoDetail = null;
  /**
   * Sent as GiftSize only for product type 4.
   */
  private String giftSize = "";
  
  public AddShoppingCartManager(Context context){
    this.context = context;
  }
  
  /**
   * 设置模板对象（JSON格式）信息
   * @param templateInfoDetail
   */
  public void setTemplateInfoDetail(String templateInfoDetail){
    this.templateInfoDetail = templateInfoDetail;
  }
  
  /**
   * 设置GiftSize规格参数
   * @param giftSize
   */
  public void setGiftSize(String giftSize){
    this.giftSize = giftSize;
  }
  
  /**
   * 创建购物车，打印商品
   */
  public void addShoppingCart(int productType){
    ((BaseActivity)context).showProgressDialog();
    // Images whose upload did not succeed are left out of PhotoList without notice.
    JSONArray photoList = new JSONArray();
    for (ImageBean imageBean : ImageSelectionOperation.getSelectedImages()) {
      if (imageBean.getUploadResult()) {
        JSONObject imageJson = imageBean.toUploadSucessObject();
        photoList.put(imageJson);
      }
    }
    addShoppingCartCaller = new PPtakeCallService(this);
    JSONObject requestParam = new JSONObject();
    try {
      requestParam.put("ProductID", Global.selectedPrintProduct.getProductID());//产品ID
      requestParam.put("ProductName",Global.selectedPrintProduct.getProductName());
      requestParam.put("UserID",Global.userInfo.get("UserID"));
      requestParam.put("DiyID", "0");//DiyID=0
      requestParam.put("CutType", "2");//类型:1-等比例缩放：2-让图片填满规格：3-将整个图片缩放到指定规格
      requestParam.put("TemplateID", "0");//模板ID
      requestParam.put("PhotoList", photoList);//照片列表
      requestParam.put("ProductType", productType);
      // put replaces earlier values, so the branches below override Number, DiyID and TemplateID.
      // Type 1 ends with Number "0". Types not listed send only these base fields.
      requestParam.put("Number", "1");

      if(productType == 1){
        //照片冲印，无模板
        requestParam.put("Number", "0");
      }else if(productType == 2){
        //创意印刷的情况
        requestParam.put("TemplateID",Global.selectedPrintProduct.getTemplateID());
        requestParam.put("TempInfo", templateInfoDetail);
      }else if(productType == 4){
        //D家场景模板
        requestParam.put("DiyID", Global.selectedPrintProduct.getDiyID());
        requestParam.put("TemplateID",Global.selectedPrintProduct.getTemplateID());
        requestParam.put("TempInfo", templateInfoDetail);
        requestParam.put("GiftSize", giftSize);
      }else if (productType == 5) {
        requestParam.put("TemplateID",Global.selectedPrintProduct.getTemplateID());
        requestParam.put("TempInfo", templateInfoDetail);
      }else if (productType == 9) {
        //无额外参数
      }else if (productType == 6) {
        requestParam.put("TemplateID",Global.selectedPrintProduct.getTemplateID());
        requestParam.put("TempInfo", templateInfoDetail);
      }
    } catch (JSONException e) {
      // After a JSONException the request is still sent, carrying whatever fields were put before
      // the failure.
      Log.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    // The call is sent after the progress dialog is shown, and the dialog is dismissed only in
    // callFinish.
    addShoppingCartCallId = addShoppingCartCaller.callOAService("", "AddShoppingCartReq", requestParam);   
  }
  
  
  /**
   * 跳转到购物车页面
   */
  private void startShoppingActivity(){
    // Clears the shared image selection before leaving, so the next product starts with nothing
    // selected.
    ImageSelectionOperation.clearAllImageBean();
    Intent shoppingIntent = new Intent(context, ShoppingCartActivity.class);
    ((Activity)context).startActivity(shoppingIntent);
    // A PPtakeMainActivity context stays on the back stack, and any other activity is finished so
    // that Back skips it.
    if (!(context instanceof PPtakeMainActivity)) {
      ((Activity)context).finish();
    }
  }
  
  @Override
  public void callFinish(CallService.CallData callData) {
    if (callData.id == addShoppingCartCallId) {
      // Releases the caller once its reply has arrived.
      addShoppingCartCaller = null;
      ((BaseActivity)context).dismissProgressDialog();
      if (callData.responseCode != 200) {
        ((BaseActivity)context).showNetErrorToast();
      }else {
        // The body is decoded with the platform default charset. A status of 1 leads to the cart,
        // and any other status shows the server's errorMsg.
        AddShoppingCartResponseBean addRsp = new AddShoppingCartResponseBean(new String(callData.responseBody));
        if (addRsp.status == 1) {
          startShoppingActivity();
        }else {
          ((BaseActivity)context).showSingleButtonMessageAlert("提示", addRsp.errorMsg, "知道了");
        }
      }      
    }
    
  }
  
}
