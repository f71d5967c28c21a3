/*
 * Builds the pages of a ViewPager that preview a photo book cover, scaling each page's design
 * coordinates to the screen width and laying out a background image, a cover image, placeholder
 * image slots and text slots on each supplied page view. instantiateItem computes a shared scale
 * factor first, then sizes the bleed strips, creates the text and image slots (once per page), and
 * finally loads the images. Taps on slots become Messages (choose picture, change picture, add
 * text) sent to the Handler passed to the constructor. Slot lists, tapped views and the current
 * page's widgets live in public static collections, so every adapter instance shares them and they
 * outlast destroyed pages. Call setBleed before pages are instantiated, or the bleed strips get
 * zero thickness.
 */
package com.brivara.digitalprint.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.photobook.PhotoBookCoverActivity;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookCoverBean;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoBookCoverAdapter extends PagerAdapter {

    private List<View> viewList;
    private Context context;
    /**
     * Bleed width in the page design's own units; it is converted to screen pixels in
     * instantiateItem and stays 0 until setBleed is called.
     */
    private int Bleed;
    private boolean isAd=true;
    /**
     * Screen pixels per design unit for the page most recently instantiated; the slot builders
     * read it, so it must be set before they run.
     */
    public static float size;
    private List<PhotoBookCoverBean.PagesBean> pagesBeansList;
    /**
     * These three static widgets are reassigned on every instantiateItem call, so they point at
     * the last page laid out, not necessarily the one on screen.
     */
    public static ImageView imageView;
    public static RelativeLayout image_container;
    public static RelativeLayout txt_container;
    /**
     * Static maps keyed by page position or by slot index within a page; being static, their
     * contents survive destroyItem and a new adapter instance.
     */
    public static Map<String,ImageCropInfoBean> cropInfoMap=new HashMap<>();
    public static Map<Integer,ImageView> imageViewClickMap=new HashMap<>();
    /**
     * Page position to its placeholder image slots in creation order; a present key means that
     * page's slots were already built.
     */
    public static Map<Integer, List<ImageView>> poLiMap=new HashMap<>();
    /**
     * Page position to its text slots, used together with the container's child count to skip
     * rebuilding.
     */
    public static Map<Integer, List<TextView>> poLieditMap=new HashMap<>();
    public static List<String> pictureList=new ArrayList<>();
    public static Map<Integer,String> pictureMap=new HashMap<>();
    //这是点击后的editText序号集合
    public static List<TextView> editTextClickList=new ArrayList<>();
    //设置编辑后的文本的map
    public static Map<Integer,String> editproduct=new HashMap<>();
    //用来存代表要change的图片地址
    public static Map<String, Bitmap> editPictureMap=new HashMap<>();
    //用来存要change掉的ImageView
    public static Map<String, ImageView> imageViewEditMap=new HashMap<>();
    //这是每页的，每页现在在显示的图片
    public static Map<Integer,Map<Integer,Bitmap>> scrollEditPictureMap= new HashMap<>();
    //获取禁区的集合
    public static ArrayList<RelativeLayout> keepOutList =new ArrayList<>();
    /**
     * Bleed converted to screen pixels; initKeepOut reads it as the strip thickness.
     */
    private float lay_top_param;
    /**
     * Receives the slot tap Messages; must be non-null before any slot is tapped.
     */
    private Handler coverHandler;
    private String coverUrl;

    /**
     * isAdvertising decides how each view's tag is read: an AdvertisementBean when true, a plain
     * image path String when false.
     */
    public PhotoBookCoverAdapter(List<View> list, List<PhotoBookCoverBean.PagesBean> pagesBeansList,Context context,boolean isAdvertising,Handler cHandler,String url){
        viewList=list;
        this.context=context;
        this.isAd=isAdvertising;
        this.pagesBeansList=pagesBeansList;
        this.coverHandler=cHandler;
        this.coverUrl=url;

    }
    public void setBleed(int bleed){
        this.Bleed=bleed;
    }


    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its children stay attached, so a later instantiateItem on the
        // same view finds its text and image slots still present.
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view==object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        String imagePath=null;
        if(isAd){
            AdvertisementBean advertisementBean = (AdvertisementBean) viewList.get(position).getTag();
            imagePath = (advertisementBean.getPicture());

        }else{
            imagePath=(String) viewList.get(position).getTag();
        }
        Log.e("imagePath:", imagePath);
        final View view=viewList.get(position);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Available width is the screen width minus two button sizes and two side margins, e.g.
        // 1080 - 2*40 - 2*20 = 960 px.
        int pictureWidth= (int) (screenWidth -2*context.getResources().
                getDimension(R.dimen.diyedit_btn_size)-2*context.getResources().getDimension(R.dimen.calendarinfo_prenext_lr));
        // Float division of the available width by the design width, e.g. 960 / 1200 = 0.8; a
        // non-numeric width throws NumberFormatException.
        size =(float) pictureWidth/ Integer.parseInt(pagesBeansList.get(position).getBackgbackgroundimgbean().getW());
        // The page height keeps the design's aspect ratio, e.g. 0.8 * 1500 = 1200 px tall.
        float realPictureHeight =size* Integer.parseInt(pagesBeansList.get(position).getBackgbackgroundimgbean().getH());
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(pictureWidth,((int) realPictureHeight));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Same scale applied to the bleed, e.g. 30 / 1200 * 960 = 24 px; it must be computed
        // before initKeepOut, which reads it.
        lay_top_param= ( (float) Bleed/ Integer.parseInt(pagesBeansList.get(position).getBackgbackgroundimgbean().getW())* pictureWidth);
        initKeepOut(view);
        imageView = view.findViewById(R.id.imageView_adapterAdvertising);
        ImageView imageView2 = view.findViewById(R.id.imageView_adapter_cover);
        image_container=view.findViewById(R.id.lin_user_image);
        // Clears any bitmap left on a reused view before the new image loads.
        imageView.setImageBitmap(null);
        txt_container= view.findViewById(R.id.rel_container);
        // Both builders read size, which was just set for this position, so they must run after
        // it.
        initPText(position,txt_container);
        initUserImgs(position,image_container);
        imageView .setLayoutParams(params);
        imageView2.setLayoutParams(params);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image_container.setLayoutParams(params);

        for(int i=0;i<pagesBeansList.get(position).getUserimgsList().size();i++){
        }
        // Background loads through Universal Image Loader, while the cover image below uses Glide
        // with the same URL on every page.
        ImageLoader.getInstance().displayImage(imagePath,imageView);
        Glide.with(context).load(coverUrl).into(imageView2);
        // The view is added before being returned, as PagerAdapter expects.
        container.addView(viewList.get(position));
        return viewList.get(position);


    }
    private void initUserImgs(final int position,RelativeLayout rel_container) {
        // Placeholder image URL is derived from the servlet URL by replacing the "HttpReq" segment
        // with the image file name.
        String zwImage=PPtakeCallService.getServletUrl().replace("HttpReq", "tjzp2.png");
        // Slots are created only the first time a page is laid out; later calls keep the ones
        // already added to the container.
        if(!poLiMap.containsKey(position)){
            Log.e("进入了创建站位图片的方法","进入了创建站位图片的方法");
            final List<ImageView> zwImageList=new ArrayList<>();

            for(int i = 0; i< pagesBeansList.get(position).getUserimgsList().size(); i++){
                PhotoBookCoverBean.PagesBean.userimgsBean userBean=pagesBeansList.get(position).getUserimgsList().get(i);
                ImageView imageView= new ImageView(context);
                // Tag 0 marks a slot still showing the placeholder; the click handler treats any
                // other tag as a filled slot.
                imageView.setTag(0);
                int budgetWidth=Integer.parseInt(userBean.getW());
                int budgetHeight=Integer.parseInt(userBean.getH());
                // Slot size and offset are design values times size, e.g. w=300, h=200, x=100,
                // y=50 at 0.8 give a 240x160 px view at margins 80, 40.
                RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams((int) (budgetWidth*size),((int) (budgetHeight*size)));
                params2.addRule(RelativeLayout.ALIGN_TOP, R.id.imageView_adapterAdvertising);
                int budgetmarLeft=Integer.parseInt( userBean.getX());
                int budgetmarTop=Integer.parseInt(userBean.getY());
                params2.setMargins(((int)(budgetmarLeft*size)),(int)(budgetmarTop*size),0,0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(zwImage,imageView);
                zwImageList.add(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        ImageView imageView=(ImageView) view;
                        // The tag is compared as a String, so both Integer 0 and "0" count as
                        // empty.
                        if(imageView.getTag().toString().equals("0")){
                            Log.e("choose_picture","choose_picture");
                            Message message=new Message();
                            message.what= PhotoBookCoverActivity.CHOOSE_PICTURE;
                            // Searches every page's list by identity and puts the slot's index
                            // within its page, not the page number, into message.obj.
                            for(int i=0;i< poLiMap.size();i++){
                                for(int j=0;j<poLiMap.get(i).size();j++){
                                    if(imageView== poLiMap.get(i).get(j)){
                                        message.obj=j;
                                        // Records the tapped empty slot under that same
                                        // within-page index.
                                        imageViewClickMap.put(j,imageView);
                                        coverHandler.sendMessage(message);
                                    }
                                }
                            }
                        }else{
                            // A filled slot sends CHANGE_PICTURE with the within-page index and
                            // leaves imageViewClickMap untouched.
                            Log.e("change_picture","change_picture");
                            Message message=new Message();
                            message.what= PhotoBookCoverActivity.CHANGE_PICTURE;
                            for(int i=0;i< poLiMap.size();i++){
                                for(int j=0;j<poLiMap.get(i).size();j++){
                                    if(imageView== poLiMap.get(i).get(j)){
                                        message.obj=j;
                                        coverHandler.sendMessage(message);
                                    }
                                }
                            }
                        }


                    }
                });
                rel_container.addView(imageView,params2);
            }
            // Registering the list here is what makes the containsKey check above skip rebuilding.
            poLiMap.put(position,zwImageList);

        }

    }
    private int px2sp(Context context, float pxValue) {
        // Dividing by scaledDensity and adding 0.5 before truncation rounds to the nearest sp,
        // e.g. 81 px at 2.0 gives 41.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    private void initPText(int position,RelativeLayout rel_container) {
        // Rebuilds when the page is unknown or when its container lost its children.
        if(poLieditMap.containsKey(position) && rel_container.getChildCount() > 0){
            return;
        }
        List<TextView> piLiedList=new ArrayList<>();

        for(int i=0;i<pagesBeansList.get(position).getPtextsList().size(); i++){
            PhotoBookCoverBean.PagesBean.ptextsBean ptBean=pagesBeansList.get(position).getPtextsList().get(i);
            TextView editText=new TextView(context);
            int budgetWidth=Integer.parseInt(ptBean.getW());
            int budgetHeight=Integer.parseInt(ptBean.getH());
            RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams((int) (budgetWidth*size),((int) (budgetHeight*size)));
            params2.addRule(RelativeLayout.ALIGN_TOP, R.id.imageView_adapterAdvertising);
            int budgetmarLeft=Integer.parseInt( ptBean.getX());
            int budgetmarTop=Integer.parseInt(ptBean.getY());
            params2.setMargins(((int)(budgetmarLeft*size)),(int)(budgetmarTop*size),0,0);
            // The font is sized from the slot height in pixels, e.g. 200 * 0.8 = 160 px at
            // scaledDensity 2.0 gives 80 sp, then scaled by 0.83 to 66 sp.
            int size_text=px2sp(context,budgetHeight*size);
            Log.e("字体的高度",""+size_text);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,(int)(size_text*0.83) );
            editText.setGravity(Gravity.CENTER);
            editText.setPadding(0,0,0,1);
            // The placeholder text shows the character limit from the page design.
            editText.setText("最多可输入"+ptBean.getTextnum()+"个字");
            Log.e("Textcolor",ptBean.getTextcolor());
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            editText.setTextColor(Color.parseColor(ptBean.getTextcolor()));
            rel_container.addView(editText,params2);
            piLiedList.add(editText);

            //第一个东西是数量
            editText.setTag(R.id.tag_zero,ptBean.getTextnum());
            //第二个东西是flag(标志位)
            editText.setTag(R.id.tag_one,false);
            // Each text slot gets a stable index in editTextClickList on its first tap; that index
            // is sent as ADD_TEXT's obj.
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    TextView editText  =(TextView) view;
                    Message txtMessage=new Message();
                    txtMessage.what=PhotoBookCoverActivity.ADD_TEXT;
                    // The first tap on any text slot gets index 0.
                    if(editTextClickList.size()==0){
                        editTextClickList.add(editText);
                        txtMessage.obj=editTextClickList.size()-1;
                    }else{
                        //已点击过的沿用原序号，否则追加到末尾
                        int index=editTextClickList.indexOf(editText);
                        if(index<0){
                            editTextClickList.add(editText);
                            index=editTextClickList.size()-1;
                        }
                        txtMessage.obj=index;
                    }
                    coverHandler.sendMessage(txtMessage);
                }
            });
        }
        // This entry is built once per page view: a later instantiateItem of the same page keeps
        // the text views already on its container.
        poLieditMap.put(position,piLiedList);

    }
    /**
     * Sizes three strips (top, right, bottom) of the bleed thickness, aligned to the background
     * image's edges.
     */
    private void initKeepOut(View view) {
        RelativeLayout layout_top= view.findViewById(R.id.rel_top);
        RelativeLayout.LayoutParams Lay_top_param= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,((int) lay_top_param));
        Lay_top_param.addRule(RelativeLayout.ALIGN_TOP, R.id.imageView_adapterAdvertising);
        layout_top.setLayoutParams(Lay_top_param);

        RelativeLayout layout_right= view.findViewById(R.id.rel_right);
        RelativeLayout.LayoutParams lay_right_param= new RelativeLayout.LayoutParams(((int) lay_top_param),RelativeLayout.LayoutParams.MATCH_PARENT);
        lay_right_param.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageView_adapterAdvertising);
        layout_right.setLayoutParams(lay_right_param);

        RelativeLayout layout_bottom= view.findViewById(R.id.rel_bottom);
        RelativeLayout.LayoutParams lay_bottom_param= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,((int) lay_top_param));
        lay_bottom_param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageView_adapterAdvertising);
        layout_bottom.setLayoutParams(lay_bottom_param);

        // Each call appends three entries, so laying out the same page again adds its strips to
        // the list again.
        keepOutList.add(layout_top);
        keepOutList.add(layout_right);
        keepOutList.add(layout_bottom);
    }






}
