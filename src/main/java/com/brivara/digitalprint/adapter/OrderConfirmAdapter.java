/*
 * Binds the order-confirmation list, where each row shows a cart item's name, quantity, prices and
 * a scaled preview of the product. getView recycles rows through ViewHolder. Its
 * showProductInfoMsg hides every preview group and then picks one by the item's product type
 * string, handing off to a layout method for each template kind. Those methods parse the item's
 * template JSON, fit it into the list image dimension with one scale factor, and turn each x/y/w/h
 * box into pixel margins through getViewSizeByObject. Photos arrive through ImageLoader, through
 * NativeImageLoader callbacks that first check the row is still bound to the same item, or through
 * getUserImage, which applies a stored rotation and fractional crop to edited photos.
 */
package com.brivara.digitalprint.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.CalendarTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.CalendarTemplatePageBean;
import com.brivara.digitalprint.bean.GiftsEditItemInfoBean;
import com.brivara.digitalprint.bean.GiftsTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.GiftsTemplatePageBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.LomoTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.LomoTemplatePageBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoPageBean;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.bean.ShoppingPhotoBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.WoodProductView;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps no per-row state of its own. View references, the bound item and the download
 * state all live in ViewHolder, one instance per inflated row view.
 */
public class OrderConfirmAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. getCount treats null as empty, but getItem and
     * showProductInfoMsg index it directly, so they need a non-null list that holds the requested
     * position.
     */
    private List<ShoppingCartBean> cartList = null;
    private ListView mListView = null;
    protected LayoutInflater mInflater = null;
    public static final String TAG = OrderConfirmAdapter.class.getSimpleName();
    private Context context;

    /**
     * The context supplies the inflater here and is kept for the dimension lookups that every bind
     * performs.
     */
    public OrderConfirmAdapter(Context context, List<ShoppingCartBean> cartBeans, ListView listView) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.cartList = cartBeans;
        this.context = context;
        this.mListView = listView;
    }

    /**
     * Only swaps the reference. The ListView keeps showing the old rows until notifyDataSetChanged
     * is called on this adapter.
     */
    public void setCartBeans(List<ShoppingCartBean> cartBeans) {
        this.cartList = cartBeans;
    }

    /**
     * A null list reports zero rows, so the ListView never calls getView or getItem for it.
     */
    public int getCount() {
        return cartList == null ? 0 : cartList.size();
    }

    public Object getItem(int position) {
        return cartList.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list is reordered or
     * replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row is inflated with a null root, so the layout_ attributes on the row's XML root are
     * ignored and the ListView supplies default params. The lint warning for that is suppressed.
     */
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row builds its holder once and stores it in the view tag. A recycled row reads the
        // holder back, so binding must undo whatever the row's previous item left visible or
        // filled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_orderconfirm, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All per-item work happens in the holder, which also records the item it is now bound to.
        viewHolder.showProductInfoMsg(position);
        return convertView;
    }

    /**
     * Inner, not static, so it reads the adapter's cartList and context directly. The same
     * instance is reused for every item its row view shows over time.
     */
    public class ViewHolder {

        public WoodProductView woodProductView;
        public ImageView printImageView;
        public TextView productNameTextView,countAllTextView,priceTextView,sPriceTextView;

        public RelativeLayout calendarRLayout;
        public ImageView ringImageView,banImageView,backgroundCalendarImageView,userCalendarImageView;
        public TextView userCalendarTextView;

        public RelativeLayout lomoRLayout;
        public ImageView bornerLomoImageView,backgroundLomoImageView,userLomoImageView;
        public TextView userLomoTextView;

        public RelativeLayout giftRLayout;
        private ImageView giftBackgroundImageView,giftLocalImageView,giftImageView1,giftImageView2,giftImageView3,giftImageView4,giftImageView5;
        private TextView giftTextView1,giftTextView2,giftTextView3,giftTextView4,giftTextView5;
        /**
         * The lists fix slot order 1 to 5, so template entry i always lands in view i. A gift
         * template can therefore use at most five user images and five text boxes.
         */
        private List<ImageView> giftImageViewList = new ArrayList<ImageView>();
        private List<TextView> giftTextViewList = new ArrayList<TextView>();

        public RelativeLayout photoBookRLayout;
        private ImageView photoBookBackgroundImageView,photoBookShadowImageView,
                photoBookBackgroundTopImageView,photoBookBackgroundRightImageView,photoBookBackgroundBottomImageView,
                photoBookImageView1,photoBookImageView2,photoBookImageView3,photoBookImageView4,photoBookImageView5,
                photoBookImageView6,photoBookImageView7,photoBookImageView8,photoBookImageView9;
        private TextView photoBookTextView1,photoBookTextView2;

        /**
         * Nine image slots and two text slots, index-matched to a photo book page's userImgs and
         * pText arrays.
         */
        private List<ImageView> photoBookImageViewList = new ArrayList<ImageView>();
        private List<TextView> photoBookTextViewList = new ArrayList<TextView>();

        /**
         * Looks up every child view once per row, so rebinding never searches the view tree again.
         * Each slot list is filled in numeric order right after its views are found.
         */
        private ViewHolder(View view) {
            woodProductView = (WoodProductView)view.findViewById(R.id.woodProductView_adapterOrderConfirm);
            printImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm);
            productNameTextView = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_productName);
            countAllTextView = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_countAll);
            priceTextView = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_price);
            sPriceTextView = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_sPrice);

            calendarRLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_adapterOrderConfirm_Calendar);
            ringImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_ringCalendar);
            banImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_banCalendar);
            backgroundCalendarImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_backgroundCalendar);
            userCalendarImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userCalendar);
            userCalendarTextView = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_userCalendar);

            lomoRLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_adapterOrderConfirm_Lomo);
            bornerLomoImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_bornerLomo);
            backgroundLomoImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_backgroundLomo);
            userLomoImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userLomo);
            userLomoTextView = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_userLomo);

            giftRLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_adapterOrderConfirm_Gift);
            giftBackgroundImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_backgroundGift);
            giftLocalImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_localGift);
            giftImageView1 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userGift1);
            giftImageView2 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userGift2);
            giftImageView3 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userGift3);
            giftImageView4 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userGift4);
            giftImageView5 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userGift5);
            giftImageViewList.add(giftImageView1);
            giftImageViewList.add(giftImageView2);
            giftImageViewList.add(giftImageView3);
            giftImageViewList.add(giftImageView4);
            giftImageViewList.add(giftImageView5);
            giftTextView1 = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_contentGift1);
            giftTextView2 = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_contentGift2);
            giftTextView3 = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_contentGift3);
            giftTextView4 = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_contentGift4);
            giftTextView5 = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_contentGift5);
            giftTextViewList.add(giftTextView1);
            giftTextViewList.add(giftTextView2);
            giftTextViewList.add(giftTextView3);
            giftTextViewList.add(giftTextView4);
            giftTextViewList.add(giftTextView5);

            photoBookRLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_adapterOrderConfirm_PhotoBook);
            photoBookBackgroundImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_backgroundPhotoBook);
            photoBookShadowImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_shadowPhotoBook);
            photoBookBackgroundTopImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_backgroundPhotoBookTop);
            photoBookBackgroundRightImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_backgroundPhotoBookRight);
            photoBookBackgroundBottomImageView = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_backgroundPhotoBookBottom);
            photoBookImageView1 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook1);
            photoBookImageView2 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook2);
            photoBookImageView3 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook3);
            photoBookImageView4 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook4);
            photoBookImageView5 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook5);
            photoBookImageView6 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook6);
            photoBookImageView7 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook7);
            photoBookImageView8 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook8);
            photoBookImageView9 = (ImageView)view.findViewById(R.id.imageView_adapterOrderConfirm_userPhotoBook9);
            photoBookImageViewList.add(photoBookImageView1);
            photoBookImageViewList.add(photoBookImageView2);
            photoBookImageViewList.add(photoBookImageView3);
            photoBookImageViewList.add(photoBookImageView4);
            photoBookImageViewList.add(photoBookImageView5);
            photoBookImageViewList.add(photoBookImageView6);
            photoBookImageViewList.add(photoBookImageView7);
            photoBookImageViewList.add(photoBookImageView8);
            photoBookImageViewList.add(photoBookImageView9);
            photoBookTextView1 = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_photoBook1);
            photoBookTextView2 = (TextView)view.findViewById(R.id.textView_adapterOrderConfirm_photoBook2);
            photoBookTextViewList.add(photoBookTextView1);
            photoBookTextViewList.add(photoBookTextView2);
        }

        /**
         * The item this holder is bound to right now. Async callbacks compare the bean they
         * captured with this field by reference, and drop their result once the row has been
         * rebound to a different item.
         */
        private ShoppingCartBean cartBean = null;
        /**
         * Aspect parts of the wood product, parsed on each type-3 bind. exchangeRate may swap them
         * to match the photo's orientation before the view is sized.
         */
        private double xRate = 0,yRate = 0;
        /**
         * Last downloaded photo (source) and background (top) for the wood preview. The background
         * callback reads sourceBitmap, so the photo must be stored before the background load
         * begins.
         */
        private Bitmap topBitmap = null,sourceBitmap = null;

        @SuppressWarnings("deprecation")
        public void showProductInfoMsg(int position) {
            
            // The ListView asks only for positions below getCount, so this lookup stays in range
            // while the list is unchanged between getCount and getView.
            cartBean = cartList.get(position);
            
            String iconUrl = cartBean.getShowUserPhotoUrl();
            String stampStr = "";
            // The product type must be non-null, since each branch calls equals on it. Type 1 adds
            // a fixed suffix to the displayed name.
            if(cartBean.getProductType().equals("1")){
                stampStr = "冲印";
            }
            // Brand, category and material are joined with no separator. Only the space after the
            // suffix separates them from the product name.
            productNameTextView.setText(cartBean.getProductName()+stampStr+" "+cartBean.getBrand()+cartBean.getCategory()+cartBean.getMaterial());
            // The quantity shown is copies times template pages. For example, 3 copies of a
            // 24-page template give 72, shown as x72.
            int countAll = cartBean.getCountAll()*cartBean.getTemplateInfoPagesNum();
            countAllTextView.setText("x"+countAll);
            // Both prices go through StringUtils.getFinalPrice and are prefixed with the app-wide
            // currency symbol from Global.
            priceTextView.setText(Global.SYMBOL+StringUtils.getFinalPrice(cartBean.getPrice()));
            sPriceTextView.setText(Global.SYMBOL+StringUtils.getFinalPrice(cartBean.getSPrice()));

            // Every preview group is hidden first, because a recycled row may still show the group
            // of its previous item. Exactly one group is made visible below, or none for an
            // unlisted type.
            printImageView.setVisibility(View.GONE);
            woodProductView.setVisibility(View.GONE);
            calendarRLayout.setVisibility(View.GONE);
            lomoRLayout.setVisibility(View.GONE);
            giftRLayout.setVisibility(View.GONE);
            photoBookRLayout.setVisibility(View.GONE);

            //冲印照片
            if(cartBean.getProductType().equals("1")){
                // Shows the user's photo URL in the plain image view. ImageLoader loads it
                // asynchronously into the view.
                printImageView.setVisibility(View.VISIBLE);
                printImageView.setTag(iconUrl);
                ImageLoader.getInstance().displayImage(iconUrl, printImageView);
            }

            //冲印册
            else if(cartBean.getProductType().equals("2")){
                // The layout must be visible before the photo book method sizes its children. That
                // method also hides the slots a previous photo book may have left visible.
                photoBookRLayout.setVisibility(View.VISIBLE);
                resetPhotoBookViewLayout(cartBean);
            }

            //红木
            else if(cartBean.getProductType().equals("3")){
                // The rates are parsed before the photo load so startDownLoadBackground can size
                // the view inside the callback. Double.valueOf throws NumberFormatException on
                // non-numeric text, and nothing here catches it.
                woodProductView.setVisibility(View.VISIBLE);
                woodProductView.setTag(iconUrl);
                xRate = Double.valueOf(cartBean.getXRate());
                yRate = Double.valueOf(cartBean.getYRate());
                woodProductView.setDirection(cartBean.getDirection());

                // Captures the item this load belongs to, because the cartBean field changes
                // whenever the holder is rebound.
                final ShoppingCartBean boundBean = cartBean;
                NativeImageLoader.getInstance().loadNetworkImage(iconUrl, new NativeImageLoader.NativeImageCallBack() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        // If the row now shows another item, the photo is discarded and no
                        // background download starts.
                        if (boundBean != cartBean) {
                            return;
                        }
                        sourceBitmap = bitmap;
                        // A null result still replaces sourceBitmap but stops the chain, so the
                        // wood view gets no images for this bind.
                        if (bitmap != null) {
                            startDownLoadBackground(sourceBitmap, woodProductView);
                        }
                    }
                });
            }

            //台历
            else if(cartBean.getProductType().equals("4")){
                calendarRLayout.setVisibility(View.VISIBLE);
                // The calendar method sizes the container and every layer, then loads the ring,
                // ban, background and user photo.
                resetCalendarViewLayout(cartBean);
            }

            //lomo
            else if(cartBean.getProductType().equals("5")){
                lomoRLayout.setVisibility(View.VISIBLE);
                // The Lomo method places the background, a one-pixel frame, the user photo and the
                // caption inside the shared image square.
                resetLomoViewLayout(cartBean);
            }

            //礼品卡
            else if(cartBean.getProductType().equals("6")){
                giftRLayout.setVisibility(View.VISIBLE);
                // The gift method hides all five image and text slots before showing the ones the
                // template uses.
                resetGiftViewLayout(cartBean);
            }

            else if(cartBean.getProductType().equals("7")){
                // Type 7 shows the item's catalogue picture instead of a user photo, using the
                // same plain image view as type 1.
                printImageView.setVisibility(View.VISIBLE);
                printImageView.setTag(cartBean.getProductPicture());
                ImageLoader.getInstance().displayImage(cartBean.getProductPicture(), printImageView);
            }

            else if(cartBean.getProductType().equals("9")){
                // Type 9 is handled exactly like type 7. Any type not matched above leaves every
                // preview hidden, and the row shows only its text fields.
                printImageView.setVisibility(View.VISIBLE);
                printImageView.setTag(cartBean.getProductPicture());
                ImageLoader.getInstance().displayImage(cartBean.getProductPicture(), printImageView);
            }

        }

        /**
         * Picks the background by the photo's orientation, sizes the wood view from the possibly
         * swapped rates, then downloads the background and hands both bitmaps to the view.
         */
        private void startDownLoadBackground(Bitmap bitmap, final WoodProductView myView){

            int width = bitmap.getWidth();
            int heigth = bitmap.getHeight();

            String bgUrl;
            // A wider-than-tall photo takes the H background and forces xRate to be at least
            // yRate. A square or tall photo takes the S background and forces xRate to be at most
            // yRate.
            if(width > heigth){
                bgUrl = cartBean.getBackgroundURLH();
                exchangeRate(false);
            }
            else{
                bgUrl = cartBean.getBackgroundURLS();
                exchangeRate(true);
            }

            // Pixel size of the list's preview square, rounded to whole pixels. The longer side of
            // the wood view is set to it.
            int maxPixel = context.getResources().getDimensionPixelSize(R.dimen.shopping_listview_image_size);
            int wValue,hValue;
            // Example: maxPixel 200, a tall photo and rates 3:2 swapped to 2:3. That takes the
            // else branch, giving hValue 200 and wValue (int)(200*2/3) = 133. Equal rates give a
            // 200x200 view.
            if(xRate > yRate){
                wValue = maxPixel;
                hValue = (int)(wValue*yRate/xRate);
            }
            else{
                hValue = maxPixel;
                wValue = (int)(hValue*xRate/yRate);
            }
            // The view is sized before the background arrives, so the row's height is settled
            // while the download runs.
            myView.setWoodProductViewLayout(wValue, hValue);

            // Same stale-row guard as the photo load. The captured bean must still be the bound
            // one, or the background is dropped.
            final ShoppingCartBean boundBean = cartBean;
            NativeImageLoader.getInstance().loadNetworkImage(bgUrl, new NativeImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    if (boundBean != cartBean) {
                        return;
                    }
                    topBitmap = bitmap;
                    // The view is fed only when the background loaded. It gets the photo stored by
                    // the earlier callback as the source image.
                    if (topBitmap != null) {
                        myView.setTopAndSourceImage(topBitmap, sourceBitmap);
                    }
                }
            });

        }

        /**
         * Swaps at most once, so afterward the larger rate lies along the photo's longer side.
         * Example: portrait with xRate 1.5 and yRate 1 becomes 1 and 1.5. Equal rates never swap.
         */
        private void exchangeRate(boolean isPortrait){
            if(isPortrait && xRate > yRate){
                exchangeXYRate();
            }
            if(!isPortrait && xRate < yRate){
                exchangeXYRate();
            }
        }

        private void exchangeXYRate(){
            double tempR = xRate;
            xRate = yRate;
            yRate = tempR;
        }

        /**
         * Scales a template box given as integer x, y, w and h into a pixel Rect. Example: x 10, y
         * 20, w 100, h 50 at scale 0.2 gives left 2, top 4, right 22, bottom 14, a 20x10 rect.
         */
        private Rect getViewSizeByObject(JSONObject jsonobject, float scale){
            Rect rect = new Rect();
            try {
                float fLeft = jsonobject.getInt("x")*scale;
                float fTop = jsonobject.getInt("y")*scale;
                float fRight = jsonobject.getInt("w")*scale+fLeft;
                float fBottom =  jsonobject.getInt("h")*scale+fTop;

                // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
                // For example, 2.6 becomes 3 instead of being truncated to 2.
                rect.left = (int)(fLeft+0.5);
                rect.top = (int)(fTop+0.5);
                rect.right = (int)(fRight+0.5);
                rect.bottom = (int)(fBottom+0.5);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rect;
        }


        /**
         * Lays out a calendar from its template. The a box sizes the whole container, r the ring,
         * b the ban and g the page background. The text and user photo are placed relative to
         * those, using only the template's first page.
         */
        private void resetCalendarViewLayout(ShoppingCartBean shoppingCartBean) {
            Log.e(TAG,"resetContentViewLayout");
            try {
                JSONObject jObject = new JSONObject(shoppingCartBean.getTemplateInfo());
                final CalendarTemplateInfoDetailBean templateInfo = new CalendarTemplateInfoDetailBean(jObject);

                float containerW = context.getResources().getDimension(R.dimen.shopping_listview_image_size);
                // The smaller of the two ratios keeps the whole template inside the square.
                // Example: a 200 px square and a 1000x800 template give 0.2 and 0.25, so 0.2 is
                // used and the container becomes 200x160.
                float scaleW = containerW/templateInfo.getALocalWidth();
                float scaleH = containerW/templateInfo.getALocalHeight();
                float scale = scaleW > scaleH ? scaleH:scaleW;

                // All four boxes share the one scale, so their relative positions match the
                // template.
                Rect aRect = getViewSizeByObject(templateInfo.getALocal(),scale);
                Rect bRect = getViewSizeByObject(templateInfo.getBLocal(),scale);
                Rect gRect = getViewSizeByObject(templateInfo.getGLocal(),scale);
                Rect rRect = getViewSizeByObject(templateInfo.getRLocal(),scale);

                android.widget.RelativeLayout.LayoutParams rlp;
                // The cast assumes the parent is a RelativeLayout. The margins position each layer
                // relative to that parent.
                rlp = (android.widget.RelativeLayout.LayoutParams)calendarRLayout.getLayoutParams();
                rlp.width = aRect.width();
                rlp.height = aRect.height();
                rlp.leftMargin = aRect.left;
                rlp.topMargin = aRect.top;

                calendarRLayout.setLayoutParams(rlp);

                rlp = (android.widget.RelativeLayout.LayoutParams)ringImageView.getLayoutParams();
                rlp.width = rRect.width();
                rlp.height = rRect.height();
                rlp.leftMargin = rRect.left;
                rlp.topMargin = rRect.top;
                ringImageView.setLayoutParams(rlp);
                // Clearing the old bitmap before the async load stops a recycled row from briefly
                // showing the previous calendar's ring. The Lomo branch hides this view, so it is
                // made visible again here.
                ringImageView.setImageBitmap(null);
                ringImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(shoppingCartBean.getTempRing(), ringImageView);

                 rlp = (android.widget.RelativeLayout.LayoutParams)banImageView.getLayoutParams();
                rlp.width = bRect.width();
                rlp.height = bRect.height();
                rlp.leftMargin = bRect.left;
                rlp.topMargin = bRect.top;
                banImageView.setLayoutParams(rlp);
                banImageView.setImageBitmap(null);
                banImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(shoppingCartBean.getTempColor(), banImageView);

                CalendarTemplatePageBean page;
                // Only the first page is previewed, and a template with no pages throws
                // JSONException here. The catch below then leaves the background, text and photo
                // as they were.
                page = new CalendarTemplatePageBean(templateInfo.getPages().getJSONObject(0));

                rlp = (android.widget.RelativeLayout.LayoutParams)backgroundCalendarImageView.getLayoutParams();
                rlp.width = gRect.width();
                rlp.height = gRect.height();
                rlp.leftMargin = gRect.left;
                rlp.topMargin = gRect.top;
                backgroundCalendarImageView.setLayoutParams(rlp);

                // Builds the background address by replacing HttpReq in the service's servlet URL
                // with the page's image path.
                String backgroundUrl = PPtakeCallService.getServletUrl().replace("HttpReq", page.getBackgroundImgUrl());
                backgroundCalendarImageView.setImageBitmap(null);
                ImageLoader.getInstance().displayImage(backgroundUrl, backgroundCalendarImageView);

                JSONObject pTextJSONObject = page.getPText();
                // The caption is laid out and set only when the page text carries a textvalue key.
                // Without that key the text view keeps its previous size and text.
                if(pTextJSONObject.has("textvalue")){
                    Rect textRect = getViewSizeByObject(pTextJSONObject,scale);

                    RelativeLayout.LayoutParams rParams = (android.widget.RelativeLayout.LayoutParams)userCalendarTextView.getLayoutParams();
                    rParams.width = textRect.width();
                    rParams.height = textRect.height();
                    rParams.leftMargin = textRect.left;
                    rParams.topMargin = textRect.top;
                    userCalendarTextView.setLayoutParams(rParams);

                    userCalendarTextView.setText(pTextJSONObject.getString("textvalue"));
                }

                JSONArray userImgsJsonArray = page.getUserImgs();
                // Every entry lays out the same single photo view, so the last entry's box is the
                // one that remains.
                for(int i = 0 ; i < userImgsJsonArray.length() ; i++){
                    JSONObject jsonObject = userImgsJsonArray.getJSONObject(i);
                    Rect rect = getViewSizeByObject(jsonObject, scale);

                    RelativeLayout.LayoutParams rParams = (android.widget.RelativeLayout.LayoutParams)userCalendarImageView.getLayoutParams();
                    rParams.width = rect.width();
                    rParams.height = rect.height();

                    // User image boxes are relative to the background, so the background's offset
                    // is added to get margins in the container.
                    rParams.leftMargin = rect.left + gRect.left;
                    rParams.topMargin = rect.top + gRect.top;

                    userCalendarImageView.setLayoutParams(rParams);

                    // The photo always comes from the first entry of the item's photo list,
                    // whatever the loop index.
                    ShoppingPhotoBean shoppingPhotoBean = new ShoppingPhotoBean(shoppingCartBean.getPhotoList().getJSONObject(0));

                    final ImageBean imageBean = new ImageBean();
                    ImageCropInfoBean cropBean = new ImageCropInfoBean();

                    cropBean.setRotateAngle(shoppingPhotoBean.getRotate());
                    cropBean.setLeft(shoppingPhotoBean.getcX());
                    cropBean.setTop(shoppingPhotoBean.getcY());
                    cropBean.setWidth(shoppingPhotoBean.getcW());
                    cropBean.setHeight(shoppingPhotoBean.getcH());

                    imageBean.setImageThumbnailPath(shoppingPhotoBean.getPhotoUrl());
                    imageBean.setCropBean(cropBean);
                    imageBean.setEdit(shoppingPhotoBean.isCut());

                    userCalendarImageView.setTag(imageBean.getImageThumbnailPath());
                    // The view's tag holds the photo URL. The callback compares the tag with this
                    // row's photo URL, so a late load for a recycled row is ignored.
                    NativeImageLoader.getInstance().loadNetworkImage(imageBean.getImageThumbnailPath(), new NativeImageLoader.NativeImageCallBack() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String path) {
                            if (bitmap != null && userCalendarImageView.getTag() != null
                                    && userCalendarImageView.getTag().equals(imageBean.getImageThumbnailPath())) {
                                // The loaded bitmap only signals success. The image drawn comes
                                // from getUserImage, which reads through ImageUtils and applies
                                // any stored rotation and crop.
                                Bitmap bitmap1 = getUserImage(imageBean);

                                userCalendarImageView.setImageBitmap(bitmap1);
                                userCalendarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                userCalendarImageView.setClickable(true);

                            }
                        }
                    });

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        
        /**
         * Lays out a Lomo card from the first page of its template: background, a frame view one
         * pixel larger on each side, the user photo and a caption. Calendar-only views are hidden
         * at the end.
         */
        private void resetLomoViewLayout(ShoppingCartBean shoppingCartBean){

            Log.e(TAG, "resetLomoViewLayout : "+shoppingCartBean.getTemplateInfo());

            try {
                JSONObject jObject = new JSONObject(shoppingCartBean.getTemplateInfo());
                LomoTemplateInfoDetailBean templateInfoDetailBean = new LomoTemplateInfoDetailBean(jObject);
                LomoTemplatePageBean templatePageBean = new LomoTemplatePageBean(templateInfoDetailBean.getPages().getJSONObject(0));

                // Two pixels are taken off the square before scaling, leaving room for the
                // one-pixel frame on each side.
                float containerW = context.getResources().getDimension(R.dimen.shopping_listview_image_size)-2;

                // Fits the page background into the reduced square with the smaller of the two
                // ratios, as in the calendar layout.
                float _scaleW = containerW/templatePageBean.getBackgroundWidth();
                float _scaleH = containerW/templatePageBean.getBackgroundHeight();
                float _scale = _scaleW > _scaleH ? _scaleH:_scaleW;

                JSONObject backgroundJson = templatePageBean.getBackgroundImg();
                Rect bgRect = getViewSizeByObject(backgroundJson,_scale);
                RelativeLayout.LayoutParams rParams = (android.widget.RelativeLayout.LayoutParams)backgroundLomoImageView.getLayoutParams();
                rParams.width = bgRect.width();
                rParams.height = bgRect.height();
                // The background moves one pixel right and down, inside the frame drawn by the
                // border view.
                rParams.leftMargin = bgRect.left+1;
                rParams.topMargin = bgRect.top+1;
                backgroundLomoImageView.setLayoutParams(rParams);
                ImageLoader.getInstance().displayImage(templatePageBean.getBackgroundImgUrl(), backgroundLomoImageView);
                
                Log.e("resetLomoViewLayout", rParams.width+" - "+rParams.height+" - "+rParams.leftMargin+" - "+rParams.topMargin);
                
                
                rParams = (android.widget.RelativeLayout.LayoutParams)bornerLomoImageView.getLayoutParams();
                // The frame is two pixels wider and taller at the unshifted position. Example: a
                // 198x150 background at 0,0 sits at 1,1, and the frame is 200x152 at 0,0.
                rParams.width = bgRect.width()+2;
                rParams.height = bgRect.height()+2;
                rParams.leftMargin = bgRect.left;
                rParams.topMargin = bgRect.top;
                bornerLomoImageView.setLayoutParams(rParams);
                
                Log.e("resetLomoViewLayout", rParams.width+" - "+rParams.height+" - "+rParams.leftMargin+" - "+rParams.topMargin);

                JSONArray userImgsJsonArray = templatePageBean.getUserImgs();
                // Only the first user image box is used, and a page without one throws
                // JSONException. The catch then skips the photo, caption and the hiding of the
                // calendar views.
                JSONObject jsonObject = userImgsJsonArray.getJSONObject(0);
                Rect userRect = getViewSizeByObject(jsonObject,_scale);

                rParams = (android.widget.RelativeLayout.LayoutParams)userLomoImageView.getLayoutParams();
                rParams.width = userRect.width();
                rParams.height = userRect.height();

                // The photo gets the same one-pixel shift as the background, so it lines up inside
                // the frame.
                rParams.leftMargin = userRect.left+1;
                rParams.topMargin = userRect.top+1;

                userLomoImageView.setLayoutParams(rParams);
                
                Log.e("resetLomoViewLayout", rParams.width+" - "+rParams.height+" - "+rParams.leftMargin+" - "+rParams.topMargin);

                // As with calendars, the photo comes from the first entry of the item's photo
                // list, with its crop and rotation copied into an ImageCropInfoBean.
                ShoppingPhotoBean shoppingPhotoBean = new ShoppingPhotoBean(shoppingCartBean.getPhotoList().getJSONObject(0));

                final ImageBean imageBean = new ImageBean();
                ImageCropInfoBean cropBean = new ImageCropInfoBean();

                cropBean.setRotateAngle(shoppingPhotoBean.getRotate());
                cropBean.setLeft(shoppingPhotoBean.getcX());
                cropBean.setTop(shoppingPhotoBean.getcY());
                cropBean.setWidth(shoppingPhotoBean.getcW());
                cropBean.setHeight(shoppingPhotoBean.getcH());

                imageBean.setImageThumbnailPath(shoppingPhotoBean.getPhotoUrl());
                imageBean.setCropBean(cropBean);
                imageBean.setEdit(shoppingPhotoBean.isCut());

                userLomoImageView.setTag(imageBean.getImageThumbnailPath());
                NativeImageLoader.getInstance().loadNetworkImage(imageBean.getImageThumbnailPath(), new NativeImageLoader.NativeImageCallBack() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        // The tag check drops a late load once this view has been given a
                        // different photo URL by a later bind.
                        if (bitmap != null && userLomoImageView.getTag() != null
                                && userLomoImageView.getTag().equals(imageBean.getImageThumbnailPath())) {
                            Bitmap bitmap1 = getUserImage(imageBean);

                            userLomoImageView.setImageBitmap(bitmap1);
                            userLomoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                });

                // The Lomo page text is a single object, unlike gift and photo book pages, which
                // hold arrays. It gets the same one-pixel shift.
                Rect pEditRect = getViewSizeByObject(templatePageBean.getPText(), _scale);

                rParams = (android.widget.RelativeLayout.LayoutParams)userLomoTextView.getLayoutParams();
                rParams.width = pEditRect.width();
                rParams.height = pEditRect.height();
                rParams.leftMargin = pEditRect.left+1;
                rParams.topMargin = pEditRect.top+1;
                userLomoTextView.setLayoutParams(rParams);

                userLomoTextView.setText(templatePageBean.getPTextValue());

                // The ring and ban views sit in the calendar layout, which is already hidden for
                // this product type. Hiding them has no effect on the Lomo preview, and
                // resetCalendarViewLayout sets them visible again if this holder is reused for a
                // calendar.
                ringImageView.setVisibility(View.GONE);
                banImageView.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Lays out a gift preview. It hides all slots, places the local product image and the
         * first page's background, then fills one image slot per user image box and one text slot
         * per text box.
         */
        private void resetGiftViewLayout(ShoppingCartBean shoppingCartBean){

            try {
                // Slots are hidden first, so a row reused from a gift with more images or texts
                // doesn't keep the extra ones visible.
                for(int i = 0 ; i < giftImageViewList.size() ; i++){
                    giftImageViewList.get(i).setVisibility(View.GONE);
                }
                for(int i = 0 ; i < giftTextViewList.size() ; i++){
                    giftTextViewList.get(i).setVisibility(View.GONE);
                }

                // The square's size is truncated to whole pixels and passed as both bounds.
                // GiftsEditItemInfoBean derives the scale that every gift box below uses.
                int maxSize = (int)context.getResources().getDimension(R.dimen.shopping_listview_image_size);
                GiftsTemplateInfoDetailBean templateInfoDetailBean = new GiftsTemplateInfoDetailBean(new JSONObject(shoppingCartBean.getTemplateInfo()));
                GiftsEditItemInfoBean giftsTemplateInfoDetailBean = new GiftsEditItemInfoBean(templateInfoDetailBean.getGLocal(),maxSize,maxSize,shoppingCartBean.getGType(),"shopping");

                // The product image box is placed at its own scaled position, without the
                // background offset.
                Rect _localImageRect = getViewSizeByObject(giftsTemplateInfoDetailBean.getGLocal(),giftsTemplateInfoDetailBean.getScale());

                RelativeLayout.LayoutParams rlp;
                rlp = (android.widget.RelativeLayout.LayoutParams)giftLocalImageView.getLayoutParams();
                rlp.width = _localImageRect.width();
                rlp.height = _localImageRect.height();

                rlp.leftMargin = _localImageRect.left;
                rlp.topMargin = _localImageRect.top;

                giftLocalImageView.setLayoutParams(rlp);

                ImageLoader.getInstance().displayImage(giftsTemplateInfoDetailBean.getPath(),giftLocalImageView);

                //背景图片
                GiftsTemplatePageBean giftsTemplatePageBean = new GiftsTemplatePageBean(templateInfoDetailBean.getPages().getJSONObject(0));
                JSONObject backgroundJson = giftsTemplatePageBean.getBackgroundImg();
                // The background shares the gift scale, and its left and top become the origin for
                // the user image and text boxes.
                Rect bgRect = getViewSizeByObject(backgroundJson,giftsTemplateInfoDetailBean.getScale());
                rlp = (android.widget.RelativeLayout.LayoutParams)giftBackgroundImageView.getLayoutParams();
                rlp.width = bgRect.width();
                rlp.height = bgRect.height();
                rlp.leftMargin = bgRect.left;
                rlp.topMargin = bgRect.top;
                giftBackgroundImageView.setLayoutParams(rlp);
                ImageLoader.getInstance().displayImage(giftsTemplatePageBean.getBackgroundImgUrl(), giftBackgroundImageView);

                //用户照片
                JSONArray userImgsJsonArray = giftsTemplatePageBean.getUserImgs();
                // Template index i picks both the slot view and photo list entry i. More than five
                // boxes overruns the slot list and throws. A photo list shorter than the boxes
                // throws JSONException, which is caught and stops the remaining layout.
                for(int i = 0 ; i < userImgsJsonArray.length() ; i++){
                    JSONObject jsonObject = userImgsJsonArray.getJSONObject(i);
                    Rect rect = getViewSizeByObject(jsonObject, giftsTemplateInfoDetailBean.getScale());

                    ImageView imageView = giftImageViewList.get(i);
                    rlp = (android.widget.RelativeLayout.LayoutParams)imageView.getLayoutParams();
                    rlp.width = rect.width();
                    rlp.height = rect.height();
                    // User boxes are relative to the background, so the background's offset is
                    // added.
                    rlp.leftMargin = rect.left + bgRect.left;
                    rlp.topMargin = rect.top + bgRect.top;
                    imageView.setLayoutParams(rlp);
                    imageView.setVisibility(View.VISIBLE);

                    ShoppingPhotoBean shoppingPhotoBean = new ShoppingPhotoBean(shoppingCartBean.getPhotoList().getJSONObject(i));

                    ImageBean imageBean = new ImageBean();
                    ImageCropInfoBean cropBean = new ImageCropInfoBean();

                    cropBean.setRotateAngle(shoppingPhotoBean.getRotate());
                    cropBean.setLeft(shoppingPhotoBean.getcX());
                    cropBean.setTop(shoppingPhotoBean.getcY());
                    cropBean.setWidth(shoppingPhotoBean.getcW());
                    cropBean.setHeight(shoppingPhotoBean.getcH());

                    imageBean.setImageThumbnailPath(shoppingPhotoBean.getPhotoUrl());
                    imageBean.setCropBean(cropBean);
                    imageBean.setEdit(shoppingPhotoBean.isCut());

                    // The old bitmap is cleared before a synchronous read. If getUserImage returns
                    // null, the slot stays visible but empty instead of showing the previous row's
                    // photo.
                    imageView.setImageBitmap(null);
                    Bitmap bitmap = getUserImage(imageBean);
                    if(bitmap != null){

                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setClickable(true);
                    }

                }

                //文字
                JSONArray textValueJsonArray = giftsTemplatePageBean.getPText();
                // Text box i fills text slot i, so at most five text boxes fit. The value is taken
                // from the same page by index.
                for(int i = 0 ; i < textValueJsonArray.length() ; i++){
                    JSONObject jsonObject = textValueJsonArray.getJSONObject(i);
                    Rect rect = getViewSizeByObject(jsonObject, giftsTemplateInfoDetailBean.getScale());

                    TextView textView = giftTextViewList.get(i);
                    rlp = (android.widget.RelativeLayout.LayoutParams)textView.getLayoutParams();
                    rlp.width = rect.width();
                    rlp.height = rect.height();
                    rlp.leftMargin = rect.left + bgRect.left;
                    rlp.topMargin = rect.top + bgRect.top;
                    textView.setLayoutParams(rlp);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(giftsTemplatePageBean.getPTextValue(i));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        
        /**
         * Lays out the first page of a photo book. It hides all slots, sizes the background and
         * bleed strips from one scale, then fills up to nine photo slots and two text slots
         * relative to the background.
         */
        private void resetPhotoBookViewLayout(ShoppingCartBean shoppingCartBean) {

            try {

                // Slots are cleared first, so a recycled row shows only the slots this page uses.
                for(int i = 0 ; i < photoBookImageViewList.size() ; i++){
                    photoBookImageViewList.get(i).setVisibility(View.GONE);
                }
                for(int i = 0 ; i < photoBookTextViewList.size() ; i++){
                    photoBookTextViewList.get(i).setVisibility(View.GONE);
                }

                JSONObject jObject = new JSONObject(shoppingCartBean.getTemplateInfo());
                final PhotoBookTemplateInfoDetailBean templateInfo = new PhotoBookTemplateInfoDetailBean(jObject);
                PhotoBookTemplateInfoPageBean page = new PhotoBookTemplateInfoPageBean(templateInfo.getPages().getJSONObject(0));

                float containerW = context.getResources().getDimension(R.dimen.shopping_listview_image_size);
                // Fits the page background into the square with the smaller ratio, as in the
                // calendar and Lomo layouts.
                float scaleW = containerW/page.getBackgroundWidth();
                float scaleH = containerW/page.getBackgroundHeight();
                float scale = scaleW > scaleH ? scaleH:scaleW;

                Log.e("PhotoBook Scale", scale+"-");

                //背景图片
                JSONObject backgroundJson = page.getBackgroundImg();
                Rect backgroundRect = getViewSizeByObject(backgroundJson,scale);
                RelativeLayout.LayoutParams rParams = (android.widget.RelativeLayout.LayoutParams)photoBookBackgroundImageView.getLayoutParams();
                rParams.width = backgroundRect.width();
                rParams.height = backgroundRect.height();
                rParams.leftMargin = backgroundRect.left;
                rParams.topMargin = backgroundRect.top;
                photoBookBackgroundImageView.setLayoutParams(rParams);
                // The visible background uses the page's C image URL, while its box comes from the
                // background JSON.
                ImageLoader.getInstance().displayImage(page.getBackgroundCImgUrl(), photoBookBackgroundImageView);

                Log.e("-backParams-",rParams.leftMargin+"-"+rParams.topMargin+"-"+rParams.width+"-"+rParams.height);

                //阴影
                ImageLoader.getInstance().displayImage(templateInfo.getShadowRight(), photoBookShadowImageView);

                // Scales the template bleed to pixels with the same rounding as
                // getViewSizeByObject. Example: bleed 30 at scale 0.2 gives 6. A non-numeric bleed
                // makes Integer.valueOf throw NumberFormatException, which the JSON catch does not
                // handle.
                int b = (int)(Integer.valueOf(templateInfo.getBleed())*scale+0.5);

                // Only the thickness of each strip is set: the height of the top and bottom strips
                // and the width of the right strip. Their length and position come from the row's
                // XML.
                rParams = (android.widget.RelativeLayout.LayoutParams)photoBookBackgroundTopImageView.getLayoutParams();
                rParams.height = b;
                photoBookBackgroundTopImageView.setLayoutParams(rParams);

                rParams = (android.widget.RelativeLayout.LayoutParams)photoBookBackgroundBottomImageView.getLayoutParams();
                rParams.height = b;
                photoBookBackgroundBottomImageView.setLayoutParams(rParams);

                rParams = (android.widget.RelativeLayout.LayoutParams)photoBookBackgroundRightImageView.getLayoutParams();
                rParams.width = b;
                photoBookBackgroundRightImageView.setLayoutParams(rParams);

                JSONArray userImgsJsonArray = page.getUserImgs();
                Log.e("-imgArray-",userImgsJsonArray.toString());

                // Entry i fills slot i and reads photo list entry i, so a page can hold at most
                // nine images and needs a photo for each one. A missing photo entry throws
                // JSONException and ends the layout.
                for(int i = 0 ; i < userImgsJsonArray.length() ; i++){
                    JSONObject jsonObject = userImgsJsonArray.getJSONObject(i);
                    Rect rect = getViewSizeByObject(jsonObject, scale);

                    ImageView imageView = photoBookImageViewList.get(i);
                    rParams = (android.widget.RelativeLayout.LayoutParams)imageView.getLayoutParams();
                    rParams.width = rect.width();
                    rParams.height = rect.height();

                    // Boxes are relative to the page background, so its offset is added.
                    rParams.leftMargin = rect.left + backgroundRect.left;
                    rParams.topMargin = rect.top + backgroundRect.top;

                    imageView.setLayoutParams(rParams);
                    imageView.setVisibility(View.VISIBLE);

                    Log.e("-userParams-"+i,rParams.leftMargin+"-"+rParams.topMargin+"-"+rParams.width+"-"+rParams.height);


                    ShoppingPhotoBean shoppingPhotoBean = new ShoppingPhotoBean(shoppingCartBean.getPhotoList().getJSONObject(i));

                    ImageBean imageBean = new ImageBean();
                    ImageCropInfoBean cropBean = new ImageCropInfoBean();

                    cropBean.setRotateAngle(shoppingPhotoBean.getRotate());
                    cropBean.setLeft(shoppingPhotoBean.getcX());
                    cropBean.setTop(shoppingPhotoBean.getcY());
                    cropBean.setWidth(shoppingPhotoBean.getcW());
                    cropBean.setHeight(shoppingPhotoBean.getcH());

                    imageBean.setImageThumbnailPath(shoppingPhotoBean.getPhotoUrl());
                    imageBean.setCropBean(cropBean);
                    imageBean.setEdit(shoppingPhotoBean.isCut());

                    // This is a synchronous local read on the UI thread. If it returns null, the
                    // slot stays visible but empty.
                    imageView.setImageBitmap(null);
                    Bitmap bitmap = getUserImage(imageBean);
                    if(bitmap != null){

                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setClickable(true);
                    }

                }

                // Text box i fills one of the two text slots, and the text comes from the page by
                // the same index.
                JSONArray textValueJsonArray = page.getPText();
                for(int i = 0 ; i < textValueJsonArray.length() ; i++){
                    JSONObject jsonObject = textValueJsonArray.getJSONObject(i);
                    Rect rect = getViewSizeByObject(jsonObject, scale);

                    TextView textView = photoBookTextViewList.get(i);
                    rParams = (android.widget.RelativeLayout.LayoutParams)textView.getLayoutParams();
                    rParams.width = rect.width();
                    rParams.height = rect.height();
                    rParams.leftMargin = rect.left + backgroundRect.left;
                    rParams.topMargin = rect.top + backgroundRect.top;
                    textView.setLayoutParams(rParams);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(page.getPTextValue(i));

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the stored photo or null. The thumbnail URL is mapped to a local path and read
         * synchronously, and a crop is applied only when the photo was marked as edited.
         */
        private Bitmap getUserImage(ImageBean imageBean){

            Log.e("--getUserImage--","getUserImage");
            Bitmap bitmap;

            String filePath = imageBean.getImageThumbnailPath();
            String localPath = ImageUtils.getImageLocalPath(filePath);
            bitmap = ImageUtils.getNetworkImageBitmap(localPath);

            // the local copy may not exist yet
            if(imageBean.isEdit() && bitmap != null){
                bitmap = getCropUserImage(bitmap, imageBean.getCropBean());
            }
            return bitmap;
        }

        /**
         * 根据裁剪裁剪获取bitmap
         * @return Bitmap
         */
        private Bitmap getCropUserImage(Bitmap bitmap, ImageCropInfoBean cropBean){
            // The crop values are fractions of the bitmap's size after rotation, not pixel
            // offsets.
            Log.e(TAG,"getCropUserImage");
            Bitmap bitmapT = bitmap;
            // A non-zero angle produces a new bitmap covering the rotated bounds. Example: at 90
            // degrees a 1000x800 source becomes 800x1000, and the crop fractions then apply to
            // that size.
            if(cropBean.getRotateAngle() != 0){
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(cropBean.getRotateAngle(), bitmap.getWidth()/2, bitmap.getHeight()/2);
                bitmapT = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, true);
            }

            // Width and height are read after rotation, so the fractions scale against the turned
            // image.
            int newWidth = bitmapT.getWidth();
            int newHeight = bitmapT.getHeight();
            double offsetX = cropBean.getLeft();
            double offsetY = cropBean.getTop();
            double cW = cropBean.getWidth();
            double cH = cropBean.getHeight();

            // Example: 1000x800 with left 0.1, top 0.2 and a 0.5x0.5 size crops x 100, y 160, w
            // 500, h 400. The offset plus size must stay within the bitmap, and the truncated
            // width and height must be at least one pixel, or createBitmap throws
            // IllegalArgumentException.
            return Bitmap.createBitmap(bitmapT, (int)(newWidth*offsetX), (int)(newHeight*offsetY), (int)(newWidth*cW), (int)(newHeight*cH));
        }
        
    }

}
