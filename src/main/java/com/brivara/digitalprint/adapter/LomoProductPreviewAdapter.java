/*
 * Previews a Lomo-style product as rows of two pages, with one title per row. Row pos shows pages
 * 2*pos and 2*pos+1, so the page and user-image lists must hold at least twice as many items as
 * the title list. For each page, setLomoPageView scales the template's background, user-image and
 * text boxes by pageWidth over the background width. It sizes and places views through their
 * RelativeLayout parameters, then loads the background with Universal Image Loader and the user
 * photo through ImageUtils.
 */
package com.brivara.digitalprint.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.LomoTemplatePageBean;
import com.brivara.digitalprint.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LomoProductPreviewAdapter extends BaseAdapter {
    public static final String TAG = LomoProductPreviewAdapter.class
            .getSimpleName();

    protected LayoutInflater mInflater = null;
    private List<LomoTemplatePageBean> pageBeanList = new ArrayList<LomoTemplatePageBean>();
    /**
     * Its size sets the row count, and each entry is one row's title.
     */
    private List<String> titleList = new ArrayList<String>();
    private List<ImageBean> userImageBeanList = new ArrayList<ImageBean>();
    private Context mContext;
    private ListView mListView;
    private int pageWidth = 0;

    @SuppressLint("SimpleDateFormat")
    public LomoProductPreviewAdapter(Context context, ListView listView, List<LomoTemplatePageBean> pageList, List<String> titleList,
                                     List<ImageBean> userImageList, int pageWidth) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.titleList = titleList;
        pageBeanList = pageList;
        mListView = listView;
        userImageBeanList = userImageList;
        this.pageWidth = pageWidth;
    }

    /**
     * Replaces the user images by reference; rows already shown update only when getView runs
     * again.
     */
    public void setUserImageIndex(List<ImageBean> userImageList) {
        userImageBeanList = userImageList;
    }

    @Override
    public int getCount() {
        return (titleList == null) ? 0 : titleList.size();
    }

    @Override
    public Object getItem(int position) {
        return titleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_lomoproductpreview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.showCalendarProductInfo(position);
        return convertView;
    }


    public class ViewHolder {
        private TextView titleTextView;
        private ImageView backImageViewL, userImageViewL;
        private TextView contentTextViewL;
        private ImageView backImageViewR, userImageViewR;
        private TextView contentTextViewR;
        private View bottomView;
        public int selectPosition;

        private ViewHolder(View convertView) {
            titleTextView = (TextView) convertView.findViewById(R.id.textView_adapterLomoProductPreview_title);
            backImageViewL = (ImageView) convertView.findViewById(R.id.imageView_adapterLomoProductPreview_back_left);
            userImageViewL = (ImageView) convertView.findViewById(R.id.imageView_adapterLomoProductPreview_user_left);
            contentTextViewL = (TextView) convertView.findViewById(R.id.textView_adapterLomoProductPreview_content_left);
            backImageViewR = (ImageView) convertView.findViewById(R.id.imageView_adapterLomoProductPreview_back_right);
            userImageViewR = (ImageView) convertView.findViewById(R.id.imageView_adapterLomoProductPreview_user_right);
            contentTextViewR = (TextView) convertView.findViewById(R.id.textView_adapterLomoProductPreview_content_right);

            bottomView = convertView.findViewById(R.id.view_adapterLomoProductPreview);
        }

        private void showCalendarProductInfo(int pos) {
            titleTextView.setText(titleList.get(pos));
            // For example, row 3 shows pages 6 and 7.
            int posLeft = pos * 2;
            int posRight = pos * 2 + 1;
            setLomoPageView(posLeft, backImageViewL, userImageViewL, contentTextViewL);
            setLomoPageView(posRight, backImageViewR, userImageViewR, contentTextViewR);
            // Only the last row shows the bottom view.
            if ( pos == titleList.size() - 1) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }

        private void setLomoPageView (final int pos, final ImageView backImageView, final ImageView userImageView, TextView contentTextView) {
            final LomoTemplatePageBean pageBean = pageBeanList.get(pos);
            // Casting pageWidth to float before dividing avoids integer division. For example, a
            // pageWidth of 540 and a background width of 1080 give a scale of 0.5.
            float scale = (float)pageWidth / pageBean.getBackgroundWidth();             //图片缩放比例
            Rect backRect = getViewSizeByObject(pageBean.getBackgroundImg(), scale);    //背景图设置尺寸
            // The view's parent must be a RelativeLayout, since its params are cast. The rect's
            // left and top become margins.
            RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backImageView.getLayoutParams();
            backLayoutParams.width = backRect.width();
            backLayoutParams.height = backRect.height();
            backLayoutParams.leftMargin = backRect.left;
            backLayoutParams.topMargin = backRect.top;
            backImageView.setLayoutParams(backLayoutParams);
            ImageLoader.getInstance().displayImage(pageBean.getBackgroundImgUrl(), backImageView);
            try {
                // Only the first user-image box of the page is used. If the JSON lookup fails, the
                // user view keeps its previous size and image. The text box below is still laid
                // out, because the try covers only this part.
                Rect userRect = getViewSizeByObject(pageBean.getUserImgs().getJSONObject(0), scale);
                RelativeLayout.LayoutParams userImageParams = (RelativeLayout.LayoutParams) userImageView.getLayoutParams();
                userImageParams.width = userRect.width();
                userImageParams.height = userRect.height();
                userImageParams.leftMargin = userRect.left;
                userImageParams.topMargin = userRect.top;
                userImageView.setLayoutParams(userImageParams);
                // The loading placeholder stays when ImageUtils returns no bitmap. Crop scaling
                // and clickability are applied only when there is a real photo.
                userImageView.setImageResource(R.drawable.loading);
                // User images are indexed by page number, the same as pageBeanList.
                ImageBean userImageBean = userImageBeanList.get(pos);
                Bitmap userBitmap = ImageUtils.getUserImage(userImageBean, mContext);
                if (userBitmap != null) {
                    userImageView.setImageBitmap(userBitmap);
                    userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    userImageView.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Rect textRect = getViewSizeByObject(pageBean.getPText(), scale);
            final RelativeLayout.LayoutParams contentTextParams = (RelativeLayout.LayoutParams) contentTextView.getLayoutParams();
            contentTextParams.width = textRect.width();
            contentTextParams.height = textRect.height();
            contentTextParams.leftMargin = textRect.left;
            contentTextParams.topMargin = textRect.top;
            contentTextView.setLayoutParams(contentTextParams);
            contentTextView.setText(pageBean.getPTextValue());
        }


        /**
         * Each of x, y, w and h is scaled and truncated separately. With scale 0.5 and x 101, y
         * 40, w 801, h 600, left is 50, top 20, right 50 + 400 = 450 and bottom 320. A missing or
         * non-integer key stops parsing, and fields not yet set stay 0.
         */
        private Rect getViewSizeByObject (JSONObject object, float scale) {
            Rect r = new Rect();
            try {
                r.left = (int)(object.getInt("x") * scale);
                r.top = (int)(object.getInt("y") * scale);
                r.right = r.left + (int)(object.getInt("w") * scale);
                r.bottom = r.top + (int)(object.getInt("h") * scale);
            } catch (JSONException e) {e.printStackTrace();}
            return r;
        }
    }
}
