/*
 * Shows a photo book as a list of two-page spreads, with an extra cover row at -1 and a back row
 * at pageNum / 2. getView reuses or inflates a row and passes it to setViewContent. setViewContent
 * picks cover, spread or back from the position and tells turnPageHandler which kind was bound. It
 * then scales each page template's JSON geometry onto seven top slots for the left page and seven
 * bottom slots for the right page. The slot lists, leftLayout, rightLayout and the static
 * all_image_view_map are overwritten on every bind, so they describe only the row bound last;
 * setisLeft and setEnlarge act on those layouts and need a bind first. Photo paths, edited bitmaps
 * and sizing factors are read from static fields of the preview and cover activities.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.photobook.PhotoBookCoverActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookEditPreviewActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookTemplatePreviewActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row n shows pages 2n and 2n+1, so real_bookPage_map needs consecutive Integer keys from 0. A
 * missing key gives null, and the getTempinfo call after it throws, which ends that row's bind
 * inside the catch.
 */
public class PhotoBookTemplateEditPreviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Keyed by page index from 0. The template at key 0 also sets the half-page size used by the
     * cover and back rows.
     */
    private Map<Integer, PhotoBookBookPageBean> real_bookPage_map;
    private List<String> images;
    /**
     * Read at bind time to pick the message obj (1 when enlarged, 0 otherwise) and, in the
     * later-bind spread and back, whether sizes are multiplied by realProportion. setisLeft also
     * reads it to decide whether to disable a side.
     */
    private boolean isEnlarge = false;
    /**
     * Parsed as a JSON array on binds; the back rows take the shadow image source from its first
     * object's Shadow_left string.
     */
    private String totalMsg;
    /**
     * Static, so every instance shares it. Key 0 holds the top slot list and key 1 the bottom
     * list, and these are the same list objects each bind clears and refills, so readers always
     * see the slots of the row bound last.
     */
    public static Map<Integer, List<ImageView>> all_image_view_map = new HashMap<>();
    private LayoutInflater inflater;
    /**
     * Every branch of setViewContent sends to it before any parsing. A null handler makes the
     * branch throw at once, and the catch leaves the row unfilled.
     */
    private Handler turnPageHandler;
    /**
     * Fixed at construction from the map's size; pages added to the map afterwards do not change
     * getCount.
     */
    private int pageNum = 0;
    /**
     * Reassigned from the row being bound during setViewContent and null until the first bind, so
     * setisLeft and setEnlarge act on whichever row was bound last.
     */
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;

    /**
     * real_bookPage_map must be non-null because its size is read at once. isChangePage is read
     * only by the first-bind cover branch.
     */
    public PhotoBookTemplateEditPreviewAdapter(Context context, Map<Integer, PhotoBookBookPageBean> real_bookPage_map, List<String> images, boolean isEnlarge, String totalMsg, Handler turnPageHandler, boolean isChangePage) {
        this.context = context;
        pageNum = real_bookPage_map.size();
        inflater = LayoutInflater.from(context);
        this.real_bookPage_map = real_bookPage_map;
        this.images = images;
        this.isEnlarge = isEnlarge;
        this.turnPageHandler = turnPageHandler;
        this.totalMsg = totalMsg;
        this.isChangePage = isChangePage;

    }

    /**
     * Cleared and refilled by each setViewContent in the order image_one to image_seven, so list
     * index i matches the tag_top value i set there.
     */
    private List<ImageView> topImaageList = new ArrayList<>();//存放的是上边的七个imageview

    /**
     * Filled the same way from image_bottom_one to image_bottom_seven, with list index i matching
     * tag_bottom value i.
     */
    private List<ImageView> bottomImageList = new ArrayList<>();//存放的是下边的七个imageview

    /**
     * Returns the side last given to setisLeft, starting true; the binding code never reads it.
     */
    public boolean getisLeft() {
        return isLeft;
    }

    /**
     * Acts only while enlarged: choosing the left side disables rightLayout and choosing the right
     * disables leftLayout. Nothing here enables them again; only setEnlarge(false) does. With
     * enlarge on, the layout it touches must have been assigned by an earlier bind, or the call
     * throws NullPointerException.
     */
    public void setisLeft(boolean isLeft) {
        if (isLeft == true && isEnlarge == true) {
            rightLayout.setEnabled(false);
        } else if (isLeft == false && isEnlarge == true) {
            leftLayout.setEnabled(false);
        }
        this.isLeft = isLeft;
    }

    /**
     * Turning enlarge off enables both halves, undoing whatever setisLeft disabled, and both
     * layouts must already be set by a bind. Turning it on only stores the flag, which takes
     * effect at the next bind.
     */
    public void setEnlarge(boolean isEnlarge) {
        if (isEnlarge == false) {
            leftLayout.setEnabled(true);
            rightLayout.setEnabled(true);
        }
        this.isEnlarge = isEnlarge;
    }

    /**
     * One row per two pages by integer division: 12 pages give 6 rows and 13 pages also give 6, so
     * an odd last page gets no row of its own.
     */
    @Override
    public int getCount() {
        return pageNum / 2;
    }

    /**
     * Rows carry no item object, so callers always get null.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * The row position doubles as its id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Counts binds. The first bind takes the first branch of setViewContent, and from the second
     * bind on the second branch runs. Resetting it changes which branch handles a row.
     */
    private int getViewNum = 0;
    /**
     * Changed only through setisLeft.
     */
    private boolean isLeft = true;//true 说明是点击的左边的

    /**
     * When false, the first-bind cover branch skips loading the cover picture. The later-bind
     * cover branch loads it regardless.
     */
    private boolean isChangePage = true;//判断是不是需要显示封皮页

    /**
     * 置view 里面包含的内容
     *
     * @param convertView
     * @param position
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Writes the position being bound into a static field of the preview activity, so that
        // field ends up holding whichever row was bound last.
        PhotoBookTemplatePreviewActivity.position = position;
        // A row is inflated and given a ViewHolder tag only when no recycled view is offered. A
        // recycled row keeps the visibility, layout params and listeners left by its previous
        // bind, which is why the later-bind branches hide slots explicitly.
        if (convertView == null) {
            convertView = (ViewGroup) inflater.inflate(R.layout.pb_edit_preview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Lets -1 and pageNum / 2 through as well as rows 0 to getCount() - 1; setViewContent
        // treats the value below that range as the cover and the value past it as the back. Any
        // other position returns the row unchanged.
        if (-1 <= position && position <= pageNum / 2) {
            setViewContent(convertView, position, viewHolder);
        }
        return convertView;
    }

    /**
     * Works in three steps: it rebuilds both slot lists from this row's views and tags each slot
     * with its index, publishes them in all_image_view_map, and then lays out the cover, a spread
     * or the back. Every exception in the last step is caught and ignored, so a bad template, an
     * unparsable number or a missing map entry leaves the row partly drawn with no error.
     */
    private void setViewContent(final View group, final int position, ViewHolder viewHolder) {
        Log.e("setViewContent", "setViewContent");
        // Both lists are shared fields, so clearing them drops the previous row's slots before
        // this row's slots are added.
        topImaageList.clear();
        bottomImageList.clear();
        viewHolder.image_one = (ImageView) group.findViewById(R.id.image_one);
        // The tag stores the slot index 0 to 6, which the click listeners send back as arg1. The
        // index follows the order of these lookups.
        viewHolder.image_one.setTag(R.id.tag_top, 0);
        viewHolder.image_two = (ImageView) group.findViewById(R.id.image_two);
        viewHolder.image_two.setTag(R.id.tag_top, 1);
        viewHolder.image_three = (ImageView) group.findViewById(R.id.image_three);
        viewHolder.image_three.setTag(R.id.tag_top, 2);
        viewHolder.image_four = (ImageView) group.findViewById(R.id.image_four);
        viewHolder.image_four.setTag(R.id.tag_top, 3);
        viewHolder.image_five = (ImageView) group.findViewById(R.id.image_five);
        viewHolder.image_five.setTag(R.id.tag_top, 4);
        viewHolder.image_six = (ImageView) group.findViewById(R.id.image_six);
        viewHolder.image_six.setTag(R.id.tag_top, 5);
        viewHolder.image_seven = (ImageView) group.findViewById(R.id.image_seven);
        viewHolder.image_seven.setTag(R.id.tag_top, 6);

        topImaageList.add(viewHolder.image_one);
        topImaageList.add(viewHolder.image_two);
        topImaageList.add(viewHolder.image_three);
        topImaageList.add(viewHolder.image_four);
        topImaageList.add(viewHolder.image_five);
        topImaageList.add(viewHolder.image_six);
        topImaageList.add(viewHolder.image_seven);

        viewHolder.image_bottom_one = (ImageView) group.findViewById(R.id.image_bottom_one);
        // Bottom slots use their own tag key, so the listeners read tag_bottom for the right page
        // and tag_top for the left.
        viewHolder.image_bottom_one.setTag(R.id.tag_bottom, 0);
        viewHolder.image_bottom_two = (ImageView) group.findViewById(R.id.image_bottom_two);
        viewHolder.image_bottom_two.setTag(R.id.tag_bottom, 1);
        viewHolder.image_bottom_three = (ImageView) group.findViewById(R.id.image_bottom_three);
        viewHolder.image_bottom_three.setTag(R.id.tag_bottom, 2);
        viewHolder.image_bottom_four = (ImageView) group.findViewById(R.id.image_bottom_four);
        viewHolder.image_bottom_four.setTag(R.id.tag_bottom, 3);
        viewHolder.image_bottom_five = (ImageView) group.findViewById(R.id.image_bottom_five);
        viewHolder.image_bottom_five.setTag(R.id.tag_bottom, 4);
        viewHolder.image_bottom_six = (ImageView) group.findViewById(R.id.image_bottom_six);
        viewHolder.image_bottom_six.setTag(R.id.tag_bottom, 5);
        viewHolder.image_bottom_seven = (ImageView) group.findViewById(R.id.image_bottom_seven);
        viewHolder.image_bottom_seven.setTag(R.id.tag_bottom, 6);

        bottomImageList.add(viewHolder.image_bottom_one);
        bottomImageList.add(viewHolder.image_bottom_two);
        bottomImageList.add(viewHolder.image_bottom_three);
        bottomImageList.add(viewHolder.image_bottom_four);
        bottomImageList.add(viewHolder.image_bottom_five);
        bottomImageList.add(viewHolder.image_bottom_six);
        bottomImageList.add(viewHolder.image_bottom_seven);
        // Puts in the lists themselves, not copies, so the next bind's clear also empties what
        // other code reads from this map.
        all_image_view_map.put(0, topImaageList);
        all_image_view_map.put(1, bottomImageList);
        viewHolder.Shadow_left = (ImageView) group.findViewById(R.id.Shadow_left);
        viewHolder.Shadow_right = (ImageView) group.findViewById(R.id.Shadow_right);
        // Only the first bind sets up leftLayout and runs this branch. Its slots get the same
        // click listeners as the later-bind path.
        if (getViewNum == 0) {
            // Moves the counter off zero before any work, so even if this bind throws, every later
            // bind goes to the other branch.
            getViewNum++;
            leftLayout = (RelativeLayout) group.findViewById(R.id.rel_left);
            viewHolder.imageviewLeft = (ImageView) group.findViewById(R.id.image_left);
            try {
                // Row -1 is the cover: the left half is hidden and the right half shows the cover
                // picture.
                if (position == -1) {
                    Message msgMessage = new Message();
                    // The handler gets what 0 for the cover, what 2 for a spread and what 1 for
                    // the back, and obj 1 when enlarged or 0 otherwise. Every branch in this
                    // method uses this pattern.
                    if (isEnlarge) {
                        msgMessage.what = 0;
                        msgMessage.obj = 1;

                    } else {
                        msgMessage.what = 0;
                        msgMessage.obj = 0;
                    }
                    // Sent before any parsing, so the handler learns the page kind even if the
                    // rest of the bind throws.
                    turnPageHandler.sendMessage(msgMessage);
                    // The cover takes its size from page 0's template. tempinfo is a JSON object
                    // whose backgroundimg object gives w and h, and whose userimgs field is a
                    // string holding a JSON array.
                    JSONObject object = new JSONObject(real_bookPage_map.get(0).getTempinfo());
                    BackGroundImg background = new BackGroundImg(object.getJSONObject("backgroundimg"));
                    JSONArray jsonArray = new JSONArray(object.getString("userimgs"));
                    WindowManager windowManage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    // 获取屏幕的宽
                    Display display = windowManage.getDefaultDisplay();

                    // All sizes are pixels: the screen width minus the margin on both sides is the
                    // open book's width, and each page gets half of it.
                    float screenWidth = display.getWidth();
                    float mar_left = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
                    float length = (screenWidth - 2 * mar_left);
                    // One page's height keeps the template's aspect ratio. Example: screen 1080
                    // and margin 40 give length 1000; a 1000 by 1400 background gives 1400 * 1000
                    // / 2 / 1000 = 700, so params_main is 500 by 700.
                    float height = (background.getH() * length / 2 / background.getW());
                    RelativeLayout.LayoutParams params_main = new RelativeLayout.LayoutParams((int) (length / 2), (int) (height));
                    viewHolder.imageviewRight = (ImageView) group.findViewById(R.id.image_right);

                    // INVISIBLE hides the left half but keeps its space in the layout.
                    leftLayout.setVisibility(View.INVISIBLE);
                    rightLayout = (RelativeLayout) group.findViewById(R.id.rel_right);
                    rightLayout.setVisibility(View.VISIBLE);
                    viewHolder.imageviewRight.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    // 展示封皮图片
                    if (isChangePage) {
                        // Loads a PNG from the test folder of external storage, named from
                        // PhotoBookCoverActivity.time, so that file must exist for the cover to
                        // show.
                        Glide.with(context).load("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + PhotoBookCoverActivity.time + "test.png").into(viewHolder.imageviewRight);
                    }
                    {
                        Log.e("第一次进入的封皮页", "第一次进入封皮页");
                    }

                    JSONArray array = new JSONArray(totalMsg);


                } else if (position < pageNum / 2) {
                    Message msgMessage = new Message();
                    if (isEnlarge) {
                        msgMessage.what = 2;
                        msgMessage.obj = 1;
                    } else {
                        msgMessage.what = 2;
                        msgMessage.obj = 0;
                    }
                    turnPageHandler.sendMessage(msgMessage);

                    JSONObject jsonobject = new JSONObject(real_bookPage_map.get(position * 2).getTempinfo());
                    BackGroundImg background_left = new BackGroundImg(jsonobject.getJSONObject("backgroundimg"));
                    JSONArray jsonArray_left = new JSONArray(jsonobject.getString("userimgs"));

                    viewHolder.Shadow_left = (ImageView) group.findViewById(R.id.Shadow_left);

                    viewHolder.Shadow_right = (ImageView) group.findViewById(R.id.Shadow_right);

                    // Both shadows are hidden on a spread; only the back and the later-bind cover
                    // branches size and show a shadow.
                    viewHolder.Shadow_left.setVisibility(View.GONE);

                    viewHolder.Shadow_right.setVisibility(View.GONE);

                    WindowManager windowManage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // 获取屏幕的宽
                    Display display = windowManage.getDefaultDisplay();

                    float screenWidth = display.getWidth();
                    float mar_left = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
                    // Converts template units to pixels: half the book width divided by the left
                    // background's width. Example: screen 1080 and margin 40 give 500; a template
                    // 1000 wide gives 0.5, so a slot 400 by 300 at x 100, y 60 becomes 200 by 150
                    // with margins 50 and 30.
                    float length = ((screenWidth - 2 * mar_left) / 2) / background_left.getW();  //需要缩放的倍数

                    leftLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + background_left.getBackimg(), viewHolder.imageviewLeft);
                    //根据当前有的图片张数 重新调整它的其他的地方
                    int pictureNum_left = Integer.parseInt(real_bookPage_map.get(position * 2).getImgnum());

                    for (int i = 0; i < pictureNum_left; i++) {
                        UserImgs uimg = new UserImgs(jsonArray_left.getJSONObject(i));
                        topImaageList.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        topImaageList.get(i).setVisibility(View.VISIBLE);
                        // Each bind sets a new listener in place of the old one. The listener
                        // reads the slot index from the clicked view's tag instead of capturing i,
                        // and reports it with what 7 for the left page.
                        topImaageList.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                Message msg = new Message();
                                msg.what = 7;
                                msg.arg1 = (int) (view.getTag(R.id.tag_top));
                                turnPageHandler.sendMessage(msg);
                            }
                        });
                        // An edited photo is drawn from the bitmap held in change_bitMap_map,
                        // keyed by page then slot. Otherwise the photo is loaded by path:
                        // sdCardTitle followed by the stored uri.
                        if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2).get(i).getisEdit()) {
                            topImaageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2).get(i).getBitmap());
                        } else {
                            ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).get(i), topImaageList.get(i));
                        }
                        // On this first-bind path the enlarged flag does not scale the slots; only
                        // the later-bind spread multiplies them by realProportion.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (uimg.getW() * length), (int) (uimg.getH() * length));
                        Log.e("userImgs.getY()", uimg.getY() + "");
                        params.setMargins((int) (uimg.getX() * length), (int) (uimg.getY() * length), 0, 0);
                        topImaageList.get(i).setLayoutParams(params);
                    }
                    // Hides slots past the photo count, counting back from the last: 4 photos give
                    // 7 - 4 = 3, which hides indices 6, 5 and 4. A list longer than seven makes
                    // the count negative, so nothing is hidden.
                    int ben_same_count_top = 7 - PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).size();
                    for (int i = 0; i < ben_same_count_top; i++) {
                        topImaageList.get(6 - i).setVisibility(View.GONE);
                    }

                    // The right page's template gives its background image and slot positions, but
                    // its width is never used; the right page is scaled by the left page's factor.
                    JSONObject jsonobject_right = new JSONObject(real_bookPage_map.get(position * 2 + 1).getTempinfo());
                    BackGroundImg background_right = new BackGroundImg(jsonobject_right.getJSONObject("backgroundimg"));
                    JSONArray jsonArray_right = new JSONArray(jsonobject_right.getString("userimgs"));
                    rightLayout = (RelativeLayout) group.findViewById(R.id.rel_right);

                    viewHolder.imageviewRight = (ImageView) group.findViewById(R.id.image_right);

                    rightLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + background_right.getBackimg(), viewHolder.imageviewRight);

                    // Here the loop bound is the size of the page's uri list, not imgnum.
                    for (int i = 0; i < PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size(); i++) {
                        UserImgs uimg = new UserImgs(jsonArray_right.getJSONObject(i));
                        bottomImageList.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bottomImageList.get(i).setVisibility(View.VISIBLE);
                        // Works like the left page's listener but reports what 8 with the
                        // tag_bottom index.
                        bottomImageList.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                Message msg = new Message();
                                msg.what = 8;
                                msg.arg1 = (int) (view.getTag(R.id.tag_bottom));
                                turnPageHandler.sendMessage(msg);
                            }
                        });
                        if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getisEdit()) {
                            bottomImageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getBitmap());
                        } else {
                            ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).get(i), bottomImageList.get(i));
                        }

                        RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams((int) (uimg.getW() * length), (int) (uimg.getH() * length));
                        params_right.setMargins((int) (uimg.getX() * length), (int) (uimg.getY() * length), 0, 0);
                        bottomImageList.get(i).setLayoutParams(params_right);

                    }
                    int ben_same_count_right = 7 - PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size();
                    for (int i = 0; i < ben_same_count_right; i++) {
                        bottomImageList.get(6 - i).setVisibility(View.GONE);
                    }
                    // Makes the static image_back view of the edit preview activity visible. Only
                    // this first-bind spread path does so.
                    PhotoBookEditPreviewActivity.image_back.setVisibility(View.VISIBLE);
                } else {
                    Message msgMessage = new Message();
                    if (isEnlarge) {
                        msgMessage.what = 1;
                        msgMessage.obj = 1;
                    } else {
                        msgMessage.what = 1;
                        msgMessage.obj = 0;
                    }
                    turnPageHandler.sendMessage(msgMessage);
                    // Like the cover, the back takes its half-page size from page 0's template.
                    JSONObject object = new JSONObject(real_bookPage_map.get(0).getTempinfo());
                    BackGroundImg background = new BackGroundImg(object.getJSONObject("backgroundimg"));
                    JSONArray jsonArray = new JSONArray(object.getString("userimgs"));
                    WindowManager windowManage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    // 获取屏幕的宽
                    Display display = windowManage.getDefaultDisplay();

                    float screenWidth = display.getWidth();
                    float mar_left = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
                    float length = (screenWidth - 2 * mar_left);
                    float height = (background.getH() * length / 2 / background.getW());
                    leftLayout.setVisibility(View.VISIBLE);
                    rightLayout = (RelativeLayout) group.findViewById(R.id.rel_right);
                    RelativeLayout.LayoutParams params_main = null;
                    // When enlarged, both sides are multiplied by realProportion. Example: with
                    // the 500 by 700 size worked above and realProportion 1.5, the size becomes
                    // 750 by 1050.
                    if (isEnlarge) {
                        params_main = new RelativeLayout.LayoutParams((int) (length / 2 * PhotoBookTemplatePreviewActivity.realProportion), (int) (PhotoBookTemplatePreviewActivity.realProportion * height));
                    } else {
                        params_main = new RelativeLayout.LayoutParams((int) (length / 2), (int) (height));
                    }

                    viewHolder.imageviewLeft.setVisibility(View.VISIBLE);
                    // The back image comes from the cover activity's Pagelist at index
                    // scrollSelect, not from the book map, so that list needs an entry at that
                    // index.
                    ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + PhotoBookCoverActivity.Pagelist.get(PhotoBookCoverActivity.scrollSelect).getBackgbackgroundimgbean().getBcimg(), viewHolder.imageviewLeft);

                    viewHolder.Shadow_left = (ImageView) group.findViewById(R.id.Shadow_left);

                    JSONArray array = new JSONArray(totalMsg);
                    // Parses totalMsg as a JSON array and loads its first object's Shadow_left
                    // string into the left shadow with Glide.
                    Glide.with(context).load(array.getJSONObject(0).getString("Shadow_left")).into(viewHolder.Shadow_left);
                    viewHolder.Shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // In this branch only the shadow gets the computed size; imageviewLeft keeps
                    // whatever layout params it had.
                    viewHolder.Shadow_left.setLayoutParams(params_main);
                }
            } catch (Exception e) {
            }
        } else {
            // Reached only when the counter is already at least one, so after the increment the
            // test below always passes.
            getViewNum++;
            if (getViewNum > 1) {
                try {
                    // Every later bind reassigns leftLayout from the row it binds.
                    leftLayout = (RelativeLayout) group.findViewById(R.id.rel_left);
                    viewHolder.imageviewLeft = (ImageView) group.findViewById(R.id.image_left);
                    // Unlike the first-bind tests, this one sends any value at or below -1 to the
                    // cover and any value at or above pageNum / 2 to the back, so the spread is
                    // the fallback branch.
                    if (position <= -1) {
                        Message msgMessage = new Message();
                        if (isEnlarge) {
                            msgMessage.what = 0;
                            msgMessage.obj = 1;

                        } else {
                            msgMessage.what = 0;
                            msgMessage.obj = 0;
                        }
                        turnPageHandler.sendMessage(msgMessage);
                        JSONArray array = new JSONArray(totalMsg);

                        JSONObject object = new JSONObject(real_bookPage_map.get(0).getTempinfo());
                        BackGroundImg background = new BackGroundImg(object.getJSONObject("backgroundimg"));
                        JSONArray jsonArray = new JSONArray(object.getString("userimgs"));
                        WindowManager windowManage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        // 获取屏幕的宽
                        Display display = windowManage.getDefaultDisplay();

                        float screenWidth = display.getWidth();
                        float mar_left = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
                        float length = (screenWidth - 2 * mar_left);
                        float height = (background.getH() * length / 2 / background.getW());
                        RelativeLayout.LayoutParams params_main = new RelativeLayout.LayoutParams((int) (length / 2), (int) (height));
                        viewHolder.imageviewRight = (ImageView) group.findViewById(R.id.image_right);

                        leftLayout.setVisibility(View.INVISIBLE);
                        rightLayout = (RelativeLayout) group.findViewById(R.id.rel_right);
                        rightLayout.setVisibility(View.VISIBLE);
                        viewHolder.imageviewRight.setScaleType(ImageView.ScaleType.CENTER_CROP);


                        // 展示封皮图片
                        Glide.with(context).load("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + PhotoBookCoverActivity.time + "test.png").into(viewHolder.imageviewRight);
                        {
                            Log.e("第好多次次进入的封皮页", "第好多次进入封皮页");
                        }

                        // A recycled row can still show slots left visible by an earlier spread,
                        // so every bottom slot is hidden on the cover.
                        for (int i = 0; i < bottomImageList.size(); i++) {
                            bottomImageList.get(i).setVisibility(View.GONE);
                        }
                        viewHolder.Shadow_right = (ImageView) group.findViewById(R.id.Shadow_right);
                        viewHolder.Shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The cover's half-page size, for example 500 by 700, is applied to the
                        // right shadow.
                        viewHolder.Shadow_right.setLayoutParams(params_main);
                    } else if (position >= pageNum / 2) {
                        Message msgMessage = new Message();
                        if (isEnlarge) {
                            msgMessage.what = 1;
                            msgMessage.obj = 1;
                        } else {
                            msgMessage.what = 1;
                            msgMessage.obj = 0;
                        }
                        turnPageHandler.sendMessage(msgMessage);
                        JSONObject object = new JSONObject(real_bookPage_map.get(0).getTempinfo());
                        BackGroundImg background = new BackGroundImg(object.getJSONObject("backgroundimg"));
                        JSONArray jsonArray = new JSONArray(object.getString("userimgs"));
                        WindowManager windowManage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        // 获取屏幕的宽
                        Display display = windowManage.getDefaultDisplay();

                        float screenWidth = display.getWidth();
                        float mar_left = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
                        float length = (screenWidth - 2 * mar_left);
                        float height = (background.getH() * length / 2 / background.getW());

                        // The back shows only the left half: the back image and shadow get the
                        // half-page size, the top slots are hidden and the right half is made
                        // invisible.
                        leftLayout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params_main = null;

                        if (isEnlarge) {
                            params_main = new RelativeLayout.LayoutParams((int) (length / 2 * PhotoBookTemplatePreviewActivity.realProportion), (int) (PhotoBookTemplatePreviewActivity.realProportion * height));
                        } else {
                            params_main = new RelativeLayout.LayoutParams((int) (length / 2), (int) (height));
                        }
                        JSONArray array = new JSONArray(totalMsg);

                        // Unlike the first-bind back, the back image itself gets the computed size
                        // here, so enlarging resizes it too.
                        viewHolder.imageviewLeft.setLayoutParams(params_main);
                        viewHolder.imageviewLeft.setVisibility(View.VISIBLE);
                        viewHolder.imageviewLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + PhotoBookCoverActivity.Pagelist.get(PhotoBookCoverActivity.scrollSelect).getBackgbackgroundimgbean().getBcimg(), viewHolder.imageviewLeft);

                        // Every top slot is hidden, because a recycled spread row can still show
                        // them over the back image.
                        for (int i = 0; i < topImaageList.size(); i++) {
                            topImaageList.get(i).setVisibility(View.GONE);
                        }

                        rightLayout = (RelativeLayout) group.findViewById(R.id.rel_right);
                        rightLayout.setVisibility(View.INVISIBLE);
                        viewHolder.Shadow_left = (ImageView) group.findViewById(R.id.Shadow_left);

                        // This branch loads the shadow through ImageLoader, while the first-bind
                        // back uses Glide; both read the source from totalMsg's first object.
                        ImageLoader.getInstance().displayImage(array.getJSONObject(0).getString("Shadow_left"), viewHolder.Shadow_left);
                        viewHolder.Shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        viewHolder.Shadow_left.setLayoutParams(params_main);
                    } else {
                        {
                            Log.e("item", "item : " + position);
                        }
                        Message msgMessage = new Message();
                        if (isEnlarge) {
                            msgMessage.what = 2;
                            msgMessage.obj = 1;
                        } else {
                            msgMessage.what = 2;
                            msgMessage.obj = 0;

                        }
                        turnPageHandler.sendMessage(msgMessage);
                        JSONObject jsonobject = new JSONObject(real_bookPage_map.get(position * 2).getTempinfo());
                        BackGroundImg background_left = new BackGroundImg(jsonobject.getJSONObject("backgroundimg"));
                        JSONArray jsonArray_left = new JSONArray(jsonobject.getString("userimgs"));
                        WindowManager windowManage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        // 获取屏幕的宽
                        Display display = windowManage.getDefaultDisplay();

                        float screenWidth = display.getWidth();
                        float mar_left = context.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
                        // length is now the half-book width, and multiple is the same value
                        // divided by the left background's width.
                        float length = (screenWidth - 2 * mar_left) / 2;
                        // 左页模板缩放到半个书宽的倍数,左右两页都按它排版
                        float multiple = (screenWidth - 2 * mar_left) / 2 / background_left.getW();
                        // Example: screen 1080 and margin 40 give length 500. A 1000 by 1400 left
                        // background then gives multiple 0.5 and height 700, and when enlarged
                        // with realProportion 2 the page becomes 1000 by 1400.
                        float height = (background_left.getH() * length / background_left.getW());
                        RelativeLayout.LayoutParams params_main_left = null;
                        if (isEnlarge) {
                            params_main_left = new RelativeLayout.LayoutParams((int) (length * PhotoBookTemplatePreviewActivity.realProportion), (int) (PhotoBookTemplatePreviewActivity.realProportion * height));
                        } else {
                            params_main_left = new RelativeLayout.LayoutParams((int) (length), (int) (height));
                        }
                        leftLayout.setVisibility(View.VISIBLE);
                        viewHolder.imageviewLeft = (ImageView) group.findViewById(R.id.image_left);
                        // Unlike the first-bind spread, the left background always gets an
                        // explicit size, enlarged or not.
                        viewHolder.imageviewLeft.setLayoutParams(params_main_left);
                        ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + background_left.getBackimg(), viewHolder.imageviewLeft);

                        int pictureNum_left = Integer.parseInt(real_bookPage_map.get(position * 2).getImgnum());
                        for (int i = 0; i < pictureNum_left; i++) {
                            UserImgs uimg = new UserImgs(jsonArray_left.getJSONObject(i));
                            // The listener reads its slot index from tag_top at click time, so it
                            // reports the right slot even after later binds refill the shared
                            // lists.
                            topImaageList.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    Message msg = new Message();
                                    msg.what = 7;
                                    Log.e("tag", view.getTag(R.id.tag_top).toString());
                                    msg.arg1 = (int) (view.getTag(R.id.tag_top));
                                    turnPageHandler.sendMessage(msg);
                                    Log.e("topImaageList.size()", topImaageList.size() + "");
                                }
                            });
                            topImaageList.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            topImaageList.get(i).setVisibility(View.VISIBLE);
                            if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2).get(i).getisEdit()) {
                                topImaageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2).get(i).getBitmap());
                            } else {
                                ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).get(i), topImaageList.get(i));
                            }
                            RelativeLayout.LayoutParams params = null;
                            // When enlarged, size and offsets are both multiplied by
                            // realProportion, so each photo keeps its place on the scaled
                            // background. Example: multiple 0.5 and realProportion 2 turn a slot
                            // at x 100 into a left margin of 100.
                            if (isEnlarge) {
                                params = new RelativeLayout.LayoutParams((int) (uimg.getW() * multiple * PhotoBookTemplatePreviewActivity.realProportion), (int) (uimg.getH() * multiple * PhotoBookTemplatePreviewActivity.realProportion));
                                params.setMargins((int) (uimg.getX() * multiple * PhotoBookTemplatePreviewActivity.realProportion), (int) (uimg.getY() * multiple * PhotoBookTemplatePreviewActivity.realProportion), 0, 0);
                            } else {
                                params = new RelativeLayout.LayoutParams((int) (uimg.getW() * multiple), (int) (uimg.getH() * multiple));
                                params.setMargins((int) (uimg.getX() * multiple), (int) (uimg.getY() * multiple), 0, 0);
                            }
                            topImaageList.get(i).setLayoutParams(params);
                        }

                        // Hides trailing slots the same way as the first-bind spread: 7 minus the
                        // page's uri count, counted back from index 6.
                        int ben_same_count_top = 7 - PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).size();
                        for (int i = 0; i < ben_same_count_top; i++) {
                            topImaageList.get(6 - i).setVisibility(View.GONE);
                        }

                        JSONObject jsonobject_right = new JSONObject(real_bookPage_map.get(position * 2 + 1).getTempinfo());
                        BackGroundImg background_right = new BackGroundImg(jsonobject_right.getJSONObject("backgroundimg"));
                        JSONArray jsonArray_right = new JSONArray(jsonobject_right.getString("userimgs"));
                        rightLayout = (RelativeLayout) group.findViewById(R.id.rel_right);
                        viewHolder.imageviewRight = (ImageView) group.findViewById(R.id.image_right);
                        // The right background reuses the left page's size, so the right page is
                        // drawn at the left template's proportions whatever its own width is.
                        viewHolder.imageviewRight.setLayoutParams(params_main_left);
                        rightLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + background_right.getBackimg(), viewHolder.imageviewRight);

                        // Bounded by the right page's uri list, so that list, userimgs and
                        // change_bitMap_map must have matching lengths for the right page.
                        for (int i = 0; i < PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size(); i++) {
                            UserImgs uimg = new UserImgs(jsonArray_right.getJSONObject(i));
                            bottomImageList.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    Message msg = new Message();
                                    msg.what = 8;
                                    Log.e("tag", view.getTag(R.id.tag_bottom).toString());
                                    msg.arg1 = (int) (view.getTag(R.id.tag_bottom));
                                    turnPageHandler.sendMessage(msg);
                                }
                            });
                            bottomImageList.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            bottomImageList.get(i).setVisibility(View.VISIBLE);
                            // Same choice as the left page: an edited bitmap if present, otherwise
                            // a load from sdCardTitle plus the stored uri.
                            if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getisEdit()) {
                                bottomImageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getBitmap());
                            } else {
                                Log.e("进入的这个地方是 右侧照片显示", "进入的这个地方是 右侧照片显示");
                                ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle + PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).get(i), bottomImageList.get(i));
                            }

                            RelativeLayout.LayoutParams params = null;
                            if (isEnlarge) {
                                params = new RelativeLayout.LayoutParams((int) (uimg.getW() * multiple * PhotoBookTemplatePreviewActivity.realProportion), (int) (uimg.getH() * multiple * PhotoBookTemplatePreviewActivity.realProportion));
                                params.setMargins((int) (uimg.getX() * multiple * PhotoBookTemplatePreviewActivity.realProportion), (int) (uimg.getY() * multiple * PhotoBookTemplatePreviewActivity.realProportion), 0, 0);
                            } else {
                                params = new RelativeLayout.LayoutParams((int) (uimg.getW() * multiple), (int) (uimg.getH() * multiple));
                                params.setMargins((int) (uimg.getX() * multiple), (int) (uimg.getY() * multiple), 0, 0);
                            }

                            bottomImageList.get(i).setLayoutParams(params);
                        }
                        // Hides right-page slots from index 6 down; with 7 photos the count is 0
                        // and all slots stay visible.
                        int ben_same_count_right = 7 - PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size();
                        for (int i = 0; i < ben_same_count_right; i++) {
                            Log.e("", "");
                            bottomImageList.get(6 - i).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Set as the row's tag when the row is inflated. setViewContent looks every view up again with
     * findViewById on each bind and stores the results here, so the holder keeps the latest
     * lookups instead of sparing the search.
     */
    class ViewHolder {
        private View group;
        private ImageView image_one;
        private ImageView image_two;
        private ImageView image_three;
        private ImageView image_four;
        private ImageView image_five;
        private ImageView image_six;
        private ImageView image_seven;

        private ImageView image_bottom_one;
        private ImageView image_bottom_two;
        private ImageView image_bottom_three;
        private ImageView image_bottom_four;
        private ImageView image_bottom_five;
        private ImageView image_bottom_six;
        private ImageView image_bottom_seven;

        private ImageView imageviewLeft;
        private ImageView imageviewRight;

        private ImageView Shadow_left;
        private ImageView Shadow_right;

        public ViewHolder(View group) {
            this.group = group;
        }

    }

}
