/*
 * Shows one lomo print product and starts photo selection for it. The product JSON in the intent
 * extra "ProductInfo" fills the name, the struck-through price and the coupon price. A
 * "GetLomoTemplateInfoReq" call then fetches the template, and callFinish matches its call id,
 * builds the template bean and loads the template URL into the web view. The select-picture button
 * does nothing until that bean exists. After that, it writes product and template limits into the
 * shared Global.selectedPrintProduct and opens the SDK image picker. The picker's callback fills
 * the image list with exactly the template's image count and starts the edit screen.
 */
package com.brivara.digitalprint.activity.lomo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.LomoProductBean;
import com.brivara.digitalprint.bean.LomoTemplateInfoBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.bean.response.LomoTemplateInfoResponseBean;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LomoProductInfoActivity extends BaseActivity implements CallService.CallServiceListener {

    public static final String TAG = LomoProductInfoActivity.class.getSimpleName();

    /**
     * Created for each template request and set back to null in callFinish once its response
     * arrives.
     */
    private PPtakeCallService getLomoTemplateInfoListCaller = null;
    /**
     * Id returned by callOAService; callFinish compares it so responses to any other call are
     * ignored.
     */
    private int getLomoTemplateInfoListCallId = 0;

    private WebView mWebView;
    private TextView nameTextView;
    private TextView priceTextView;
    private TextView couponPriceTextView;
    private Button selectPic;

    private LomoProductBean lomoProductBean;
    /**
     * Stays null until a template response with status 1; the button click and the picker callback
     * both read it.
     */
    private LomoTemplateInfoBean lomoTemplateInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.activity_lomoproductinfo);

        setTitle("产品信息");

        try {
            // The product bean built here is read by the view setup and by the template request
            // below, so it has to be built first.
            JSONObject productObject = new JSONObject(getIntent().getStringExtra("ProductInfo"));

            lomoProductBean = new LomoProductBean(productObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initLomoProductInfoActivity();
        // The template comes back asynchronously through callFinish, not as a return value.
        getTemplateInfoList(lomoProductBean.getTemplateID());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initLomoProductInfoActivity() {
        setBackRelativeLayoutVisibility(true);
        mWebView = (WebView)findViewById(R.id.webView_activityLomoProductInfo);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with the smallest initial scale makes the template page open zoomed out,
        // and the zoom settings let the user zoom in.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setInitialScale(1);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The method returns true for every URL, so the web view never navigates away from
                // the template page. Only tel: links are handed to the system through ACTION_VIEW;
                // any other link is simply dropped.
                if (url.startsWith("tel:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

        });

        selectPic = (Button)findViewById(R.id.button_activityLomoProductInfo_selectPic);
        selectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // template info has not been loaded (yet)
                if (lomoTemplateInfoBean == null) {
                    return;
                }
                // Global object shared with later screens. It is created lazily and otherwise
                // reused, so every field set below overwrites values left from an earlier product.
                if (Global.selectedPrintProduct == null) {
                    Global.selectedPrintProduct = new SelectedPrintProdctuBean();
                }
                Global.selectedPrintProduct.setProductName(lomoProductBean.getProductname());
                Global.selectedPrintProduct.setProductID(lomoProductBean.getProductid());
                Global.selectedPrintProduct.setTemplateID(lomoProductBean.getTemplateID());
                // The template rates and minimum sizes arrive as strings and are parsed here;
                // Float.valueOf and Integer.valueOf throw NumberFormatException on non-numeric
                // text.
                Global.selectedPrintProduct.setRateX(Float.valueOf(lomoTemplateInfoBean.getXRate()));
                Global.selectedPrintProduct.setRateY(Float.valueOf(lomoTemplateInfoBean.getYRate()));
                Global.selectedPrintProduct.setMinX(Integer.valueOf(lomoTemplateInfoBean.getXMinpt()));
                Global.selectedPrintProduct.setMinY(Integer.valueOf(lomoTemplateInfoBean.getYMinpt()));

                // The listener is registered before the picker opens so that the picker's
                // selection reaches lomoSelectedImagesListener.
                SDKTools.setOnSelectedListener(lomoSelectedImagesListener);
                // The minimum width and height are passed as strings, and the template's image
                // count is passed for both count arguments.
                SDKTools.getSelectImageView(LomoProductInfoActivity.this,
                        String.valueOf(Global.selectedPrintProduct.getMinX()),
                        String.valueOf(Global.selectedPrintProduct.getMinY()),
                        Integer.valueOf(lomoTemplateInfoBean.getImgNum()),
                        Integer.valueOf(lomoTemplateInfoBean.getImgNum()),
                        PPtakeManager.getInstance().getCallbackInfo(),
                        false, "lomo");
            }
        });

        nameTextView = (TextView)findViewById(R.id.textView_activityLomoProductInfo_name);
        nameTextView.setText(lomoProductBean.getProductname());

        priceTextView = (TextView)findViewById(R.id.textView_activityLomoProductInfo_price);
        priceTextView.setText(Global.SYMBOL + StringUtils.getFinalPrice(lomoProductBean.getPrice()));
        // The regular price is drawn with a strike-through, and the coupon price below is shown as
        // the price to pay.
        priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        couponPriceTextView = (TextView)findViewById(R.id.textView_activityLomoProductInfo_couponPrice);
        couponPriceTextView.setText(Global.SYMBOL + StringUtils.getFinalPrice(lomoProductBean.getCouponprice()));
    }

    private void getTemplateInfoList(String templateID) {
        Log.e(TAG, templateID);
        // The dialog stays up until callFinish dismisses it.
        showProgressDialog();

        getLomoTemplateInfoListCaller = new PPtakeCallService(this);

        JSONObject parameterObject = new JSONObject();
        try {
            parameterObject.put("TemplateID", templateID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLomoTemplateInfoListCallId = getLomoTemplateInfoListCaller.callOAService("", "GetLomoTemplateInfoReq", parameterObject);
    }

    private void initLomoTemplateInfo(JSONObject templateInfo) {
        PPtakeLog.e(TAG, "initLomoTemplateInfo : " + templateInfo.toString());
        lomoTemplateInfoBean = new LomoTemplateInfoBean(templateInfo);

        // The web view is loaded only after the bean is assigned, so the button already works
        // while the page is still loading.
        mWebView.loadUrl(lomoTemplateInfoBean.getTempUrl());
    }

    @Override
    public void backToParent(View v) {
        finish();
    }

    @Override
    public void callFinish(CallService.CallData callData) {
        // The dialog is dismissed for every finished call, before the id check.
        dismissProgressDialog();
        if (callData.id == getLomoTemplateInfoListCallId) {
            getLomoTemplateInfoListCaller = null;

            // A non-200 code shows a generic network toast. A 200 response whose status is not 1
            // shows the server's errorMsg in a single-button alert.
            if (callData.responseCode != 200) {
                showNetErrorToast();
            } else {
                String responseStr = new String(callData.responseBody);

                LomoTemplateInfoResponseBean templateInfoRsp = new LomoTemplateInfoResponseBean(responseStr);

                if (templateInfoRsp.status == 1) {
                    initLomoTemplateInfo(templateInfoRsp.templateInfo);
                } else {
                    showSingleButtonMessageAlert("提示", templateInfoRsp.errorMsg, "知道了");
                }
            }
        }
    }

    private OnSelectedImagesListener lomoSelectedImagesListener = new OnSelectedImagesListener() {
        @Override
        public void setSelectedImages(Context context, List<String> images, String token, String type) {
            PPtakeLog.e(TAG, "setSelectedImages");

            ((Activity)context).finish();

            // The shared list is cleared first so slots from an earlier selection do not remain.
            ImageSelectionOperation.clearAllImageBean();
            int count = Integer.valueOf(lomoTemplateInfoBean.getImgNum());
            // Exactly imgNum slots are built. For example, an imgNum of 4 with 2 picked images
            // gives two slots holding those ids and two null-type slots with empty ids. Images
            // beyond the count are dropped.
            for (int i=0; i<count; i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setImageType(Global.SDK_FOR);
                imageBean.setDownload(false);
                imageBean.setDownloadSuccess(false);
                imageBean.setEdit(false);
                if (i < images.size()) {
                    imageBean.setNullType(false);
                    String id = images.get(i);
                    imageBean.setImageID(id);
                } else {
                    imageBean.setNullType(true);
                    imageBean.setImageID("");
                }
                ImageSelectionOperation.addImageBeanToList(imageBean);
            }

            // Callback info passed to the picker is cleared once the selection has been received.
            PPtakeManager.getInstance().setCallbackInfo(null);

            Intent intent = new Intent(LomoProductInfoActivity.this, LomoProductEditActivity.class);
            // The edit screen gets the template detail as a JSON string and the image count as the
            // original string.
            intent.putExtra("TemplateInfoDetail", lomoTemplateInfoBean.getTempInfo().toString());
            intent.putExtra("ImageNum", lomoTemplateInfoBean.getImgNum());
            startActivity(intent);
        }
    };
}
