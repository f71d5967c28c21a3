package com.brivara.digitalprint.activity.photobook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PbEditPreviewPageWidgetAdapter;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.view.PageWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookEditPreviewActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rel_add_image_center;
    private PageWidget pageWidget;
    private PbEditPreviewPageWidgetAdapter adapter;

    private TextView textView_activityBase_title = null;
    public static ArrayList<String> images = null;
    public static ArrayList<Integer> PageItemImageNum = null;
    public static String pageItemMsg = null;
    public static Map<String, String> tempInfoMap = new HashMap<String, String>();
    public static String groupId = null;
    public static String totalMsg = null;
    private int intentToInPageSet = 2;
    public static int pageNum;
    public static int position;

    private int noEnlargeposition;
    public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();
    public static List<String> colorListTotal;
    public static ArrayList<String> colorGroupListTotal = new ArrayList<String>();
    private LinearLayout lin_color_container;
    private static String inpage = null;
    public static SeekBar pb_seekBar;
    public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();
    public static Map<Integer, String> group_id_map = new HashMap<Integer, String>();
    public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<Integer, ArrayList<ImageBean>>();
    public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();

    private OnSelectedImagesListener pBEditPreviewCenterRightAddPicListener = new OnSelectedImagesListener() {
        @Override
        public void setSelectedImages(Context context, final List<String> mSelectedImg_Uri, String from, String PhotoBookEditPreviewActivitypagePosition) {

            for (int i = 0; i < mSelectedImg_Uri.size(); i++) {
                // Each selected image goes into slot position*2+1, and the four per-slot lists
                // (uris, bitmaps, crop info, image beans) grow together so that one index refers
                // to the same image in all of them. The slot's lists must already exist in every
                // map, or this line throws.
                pic_uri_map.get(position * 2 + 1).add(mSelectedImg_Uri.get(i));

                BitmapBean bit_info = new BitmapBean();
                change_bitMap_map.get(position * 2 + 1).add(bit_info);
                ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
                crop_info_map.get(position * 2 + 1).add(imageCropInfoBean);
                ArrayList<ImageBean> preset_image_list = image_bean_map.get(position * 2 + 1);
                ImageBean iamgeBean = new ImageBean();


                iamgeBean.setDownload(false);
                iamgeBean.setDownloadSuccess(false);
                iamgeBean.setEdit(false);
                iamgeBean.setImageType(Global.SDK_FOR);
                iamgeBean.setNullType(false);
                iamgeBean.setImageID(mSelectedImg_Uri.get(i));
                iamgeBean.setImagePath(mSelectedImg_Uri.get(i));
                iamgeBean.setImageThumbnailPath(mSelectedImg_Uri.get(i));
                try {
                    // The lookup key is the group id of slot position*2+1 joined with that slot's
                    // image count after this add, e.g. group "g7" with 3 images reads key "g73".
                    // The JSON "userimgs" entry at index count-1 is then the frame the new image
                    // fills.
                    JSONObject cuJSONObject = new JSONObject(tempInfoMap.get(group_id_map.get(position * 2 + 1) + pic_uri_map.get(position * 2 + 1).size()));
                    // 这是被操作图片的id信息
                    JSONArray jSONArray = new JSONArray(cuJSONObject.getString("userimgs"));
                    UserImgs curUserImgsBean = new UserImgs(jSONArray.getJSONObject(pic_uri_map.get(position * 2 + 1).size() - 1));

                    // The ratio is width over height of the target frame, e.g. 300 by 200 gives
                    // 1.5. A zero height gives Infinity or NaN, not an exception.
                    float W = curUserImgsBean.getW();
                    float hei = curUserImgsBean.getH();
                    float image_uerAreaRatio = W / hei;

                    iamgeBean.setUserArerRatio(image_uerAreaRatio);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                preset_image_list.add(iamgeBean);
                image_bean_map.put(position * 2 + 1, preset_image_list);
            }
            ((Activity) context).finish();
            // The adapter is recreated with the new uri map so the page widget redraws the edited
            // spread.
            noEnlargeposition = position;
            adapter = new PbEditPreviewPageWidgetAdapter(pageNum, mSelectedImg_Uri, PageItemImageNum, pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, colorGroupListTotal, pic_uri_map, pb_seekBar, colorListTotal, true, uiHandler, false);
            pageWidget.setAdapter(adapter);
            pageWidget.abortAnimation();
            pageWidget.calcCornerXY(1197.102f, 723.3948f);
            // The widget is set to show pages position-1 and position directly, so it reopens on
            // the spread that was just edited instead of the first page.
            PageWidget.currentPosition = noEnlargeposition - 1;// 手动设置当前显示的图片
            pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));// 向前翻前--奇数页
            pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));// 偶数页
            // The page animation is restarted so the rebuilt views are drawn.
            pageWidget.startAnimationToright(10);// 动画开始
            PageWidget.isAnimated = true;
            pageWidget.postInvalidate();
            rel_add_image_center.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_book_edit_preview);
        textView_activityBase_title = (TextView) this.findViewById(R.id.textView_activityBase_title);
        setTitlecenter("编辑预览");
        if (getData()) {
            try {
                viewInit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setTitlecenter(String titleString) {
        textView_activityBase_title.setText(titleString);

    }

    /**
     * Coming from the cover screen without page data, the page set screen is opened for a result
     * and false is returned, so the views are not built yet. A missing "from" extra throws
     * NullPointerException here.
     */
    private boolean getData() {
        boolean canIntoThis = true;
        if ((getIntent().getStringExtra("from")).equals("cover")) {
            if (PageItemImageNum == null) {
                canIntoThis= false;
                Intent toInPageIntent = new Intent(this, PhotoBookInPageSetActivity.class);
                toInPageIntent.putExtra("clickBtn", "noClick");

                // The "inpage" extra is also kept in the static field, so later screens can read
                // it.
                inpage = getIntent().getStringExtra("inpage");
                String totalMsgExtra = getIntent().getStringExtra("totalMsg");
                String inpage_singleGroup = getIntent().getStringExtra("inpage");
                toInPageIntent.putExtra("totalMsg", totalMsgExtra);
                toInPageIntent.putExtra("inpage", inpage_singleGroup);

                ArrayList<String> images = getIntent().getStringArrayListExtra("images");
                toInPageIntent.putStringArrayListExtra("images", images);

                startActivityForResult(toInPageIntent, intentToInPageSet);

            }
        }
        return canIntoThis;
    }

    /**
     * Copies each top-level key of the object into a string map. A value that is not a String
     * makes the cast throw ClassCastException, which this catch does not handle; JSON errors only
     * skip that key.
     */
    private Map<String, String> toHashMap(JSONObject demoJSONObject) {
        Map<String, String> tempInfoMap = new HashMap<String, String>();
        Iterator<String> it = demoJSONObject.keys();
        while (it.hasNext()) {
            try {
                String TEM1 = String.valueOf(it.next());
                String TEM2 = (String) demoJSONObject.get(TEM1);
                tempInfoMap.put(TEM1, TEM2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return tempInfoMap;
    }



    /**
     * Collects every "colorvalue" from all color groups, removes duplicates, and draws one
     * equal-weight bar per color, replacing the previous bars. A value that Color.parseColor
     * cannot read throws IllegalArgumentException.
     */
    public List<String> addColor() throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < PhotoBookInPageSetActivity.seekProgressColorsList.size(); i++) {
            JSONArray jSONArray = new JSONArray(PhotoBookInPageSetActivity.seekProgressColorsList.get(i).getColorgroup());
            for (int j = 0; j < jSONArray.length(); j++) {
                list.add(jSONArray.getJSONObject(j).getString("colorvalue"));
            }
        }

        list = removeDuplicates(list);
        lin_color_container.removeAllViews();
        for (int k = 0; k < list.size(); k++) {
            ImageView iv = new ImageView(this);
            int innrMargin_hei = (int) this.getResources().getDimension(R.dimen.pb_inpage_seek_image_hei);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, innrMargin_hei, 1.0f);
            int backColor = Color.parseColor(list.get(k));
            iv.setBackgroundColor(backColor);
            lin_color_container.addView(iv, lp);
        }
        return list;
    }

    /**
     * Removes later repeats in place and keeps the first occurrence of each value, so the original
     * order stays. The inner loop walks backwards, so removing at j does not shift indexes it has
     * yet to check. The cost is quadratic in the list size.
     */
    private List<String> removeDuplicates(List<String> list) {
        for (int i = 0; i < list.size() - 1; i++)
            for (int j = list.size() - 1; j > i; j--)
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
        return list;
    }
}
