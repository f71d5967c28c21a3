/*
 * Builds a whole-book preview list from two JSON strings passed in the intent: the template, whose
 * "pages" value is parsed, and the photo list. Page entries become PreviewBean objects and photo
 * entries become PhotoListBean objects. The adapter then receives the raw page and photo arrays
 * plus the template string, with a flag that is true only when Issimple is "1". A JSON error
 * outside the per-photo loops stops the setup and leaves the list without an adapter.
 */
package com.brivara.digitalprint.activity.photobook;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PhotoBookPreviewOverAllAdapter;
import com.brivara.digitalprint.bean.PhotoListBean;
import com.brivara.digitalprint.bean.PreviewBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookPreviewOverAllActivity extends BaseActivity {

    private ListView list_pbover_all_preview;

    /**
     * Raw intent strings and their parsed forms; Issimple is read from the template and compared
     * as a string.
     */
    private String templateInfo = null;
    private String photoList = null;
    private JSONObject templateInfoObj = null;
    private JSONArray photoListArray = null;
    private String Issimple = null;
    private List<PhotoListBean> photoListBeans = new ArrayList<>();
    private List<PreviewBean> previewBeans = new ArrayList<>();
    private JSONArray pagesArray = null;
    private RelativeLayout relativelayout_activityBase_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_photo_book_preview_over_all);
        setTitle("全局预览");
        relativelayout_activityBase_back = (RelativeLayout) this.findViewById(R.id.relativelayout_activityBase_back);
        // Makes the base layout's back control visible; presses on it are handled by backToParent.
        relativelayout_activityBase_back.setVisibility(View.VISIBLE);
        templateInfo = getIntent().getStringExtra("templateInfo");
        photoList = getIntent().getStringExtra("photoList");
        list_pbover_all_preview = (ListView) findViewById(R.id.list_pbover_all_preview);
        try {
            templateInfoObj = new JSONObject(templateInfo);
            photoListArray = new JSONArray(photoList);
            // getString throws if the key is missing, which sends control to the outer catch.
            Issimple = templateInfoObj.getString("Issimple");
            if (Issimple.equals("1")) {
                // The pages value is read as a string and parsed into its own array.
                pagesArray = new JSONArray(templateInfoObj.getString("pages"));
                for (int i = 0; i < pagesArray.length(); i++) {
                    PreviewBean previewBean = new PreviewBean(pagesArray.getJSONObject(i));
                    previewBeans.add(previewBean);
                }
                // Index 1 requires at least two pages; with fewer pages, the background of
                // page 1 is not logged.
                if (previewBeans.size() > 1) {
                    JSONObject backimg = previewBeans.get(1).getBackgroundimg();
                    Log.e("backimg++++++",
                            PhotoBookCoverActivity.serverUrl + backimg.getString("backimg"));
                }
                for (int i = 0; i < photoListArray.length(); i++) {
                    // A bad photo entry is caught here and skipped, so the remaining entries still
                    // load.
                    try {
                        PhotoListBean photoListBean = new PhotoListBean(photoListArray.getJSONObject(i));
                        photoListBeans.add(photoListBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter receives the raw arrays rather than the bean lists; true selects the
                // simple layout.
                PhotoBookPreviewOverAllAdapter mAdapter = new PhotoBookPreviewOverAllAdapter(PhotoBookPreviewOverAllActivity.this, pagesArray, photoListArray, templateInfo, true);
                list_pbover_all_preview.setAdapter(mAdapter);
            } else {
                pagesArray = new JSONArray(templateInfoObj.getString("pages"));
                for (int i = 0; i < pagesArray.length(); i++) {
                    PreviewBean previewBean = new PreviewBean(pagesArray.getJSONObject(i));
                    previewBeans.add(previewBean);
                }
                if (previewBeans.size() > 1) {
                    previewBeans.get(1).getBackgroundimg();
                }
                for (int i = 0; i < photoListArray.length(); i++) {
                    try {
                        PhotoListBean photoListBean = new PhotoListBean(photoListArray.getJSONObject(i));
                        photoListBeans.add(photoListBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Same setup as above, with false for the template layout.
                PhotoBookPreviewOverAllAdapter mAdapter = new PhotoBookPreviewOverAllAdapter(PhotoBookPreviewOverAllActivity.this, pagesArray, photoListArray, templateInfo, false);
                list_pbover_all_preview.setAdapter(mAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void backToParent(View view) {
        // Runs the base back handling, then closes this screen.
        super.backToParent(view);
        finish();
    }
}
