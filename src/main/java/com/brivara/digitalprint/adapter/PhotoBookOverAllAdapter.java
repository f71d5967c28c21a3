/*
 * Feeds a list with photo-book spreads: one row for each pair of facing pages, plus a row 0 that
 * shows the back cover and the front cover. getView inflates or recycles a row, caching its views
 * in a ViewHolder, and then hands off to ViewInit. ViewInit reads static state from either
 * PhotoBookEditPreviewActivity or PhotoBookTemplatePreviewActivity, chosen by isSimple, and from
 * PhotoBookCoverActivity. Those static maps must be filled before the list is shown. Each page's
 * template JSON gives a background size, which sets a scale from the screen width, and photo
 * rectangles that place up to seven image slots per page.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.photobook.PhotoBookCoverActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookEditPreviewActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookTemplatePreviewActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.UserImgs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoBookOverAllAdapter extends BaseAdapter {
	private Context context ;
	private LayoutInflater inflater;
	private Bitmap bitmap = null;
    private String pageItemMsg = "";
    /**
     * Chooses the data source for every row: true reads the static maps of
     * PhotoBookEditPreviewActivity, and false reads those of PhotoBookTemplatePreviewActivity.
     */
    private boolean isSimple;

	public PhotoBookOverAllAdapter(Context context, String pageItemMsg, boolean isSimple) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
        this.pageItemMsg = pageItemMsg;
        this.isSimple = isSimple;
	}

    /**
     * Counts one cover row plus one row per two pages, using integer division. For example, 10
     * pages give 10 / 2 + 1 = 6 rows: row 0 is the cover, and rows 1 to 5 show page indexes 0–1
     * through 8–9.
     */
    @Override
	public int getCount() {
        int imgNum;
        if (isSimple) {
            imgNum = PhotoBookEditPreviewActivity.pageNum / 2 + 1;
        } else {
            imgNum = PhotoBookTemplatePreviewActivity.pic_uri_map.size() / 2 + 1;
        }
        return imgNum;
	}

	/**
	 * Rows are built straight from the activities' static maps, so no item object is exposed and
	 * callers of getItem receive null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Looks up the slot views once per inflated row and reuses them through the tag. ViewInit then
	 * rewrites every slot on each call, because a recycled row still shows the content of the row
	 * it last displayed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("---position---", "---position---   : "+position);
        final ViewHolder holder;
        
		if(convertView==null){
			convertView=(ViewGroup)inflater.inflate(R.layout.pb_over_all_preview, null);
            holder=new ViewHolder();
            holder.view_adapterCalendarProductEdit = (TextView) convertView.findViewById(R.id.textview_line);
            holder.image_back_left = (ImageView) convertView.findViewById(R.id.image_back_left);
            holder.image_zero_left = (ImageView) convertView.findViewById(R.id.image_zero_left);
            holder.image_one_left = (ImageView) convertView.findViewById(R.id.image_one_left);
            holder.image_two_left = (ImageView) convertView.findViewById(R.id.image_two_left);
            holder.image_three_left = (ImageView) convertView.findViewById(R.id.image_three_left);
            holder.image_four_left = (ImageView) convertView.findViewById(R.id.image_four_left);
            holder.image_five_left = (ImageView) convertView.findViewById(R.id.image_five_left);
            holder.image_six_left = (ImageView) convertView.findViewById(R.id.image_six_left);
            holder.page_left = (RelativeLayout) convertView.findViewById(R.id.page_left);
            holder.image_shadow_left = (ImageView) convertView.findViewById(R.id.image_shadow_left);

            holder.image_shadow_right = (ImageView) convertView.findViewById(R.id.image_seven_right);

            holder.image_back_right = (ImageView) convertView.findViewById(R.id.image_back_right);
            holder.image_zero_right = (ImageView) convertView.findViewById(R.id.image_zero_right);
            holder.image_one_right = (ImageView) convertView.findViewById(R.id.image_one_right);
            holder.image_two_right = (ImageView) convertView.findViewById(R.id.image_two_right);
            holder.image_three_right = (ImageView) convertView.findViewById(R.id.image_three_right);
            holder.image_four_right = (ImageView) convertView.findViewById(R.id.image_four_right);
            holder.image_five_right = (ImageView) convertView.findViewById(R.id.image_five_right);
            holder.image_six_right = (ImageView) convertView.findViewById(R.id.image_six_right);
            holder.page_right = (RelativeLayout) convertView.findViewById(R.id.page_right);
            holder.pb_over_all_name = (TextView) convertView.findViewById(R.id.pb_over_all_name);
            // Saves the page containers' original backgrounds as constant states at inflation
            // time. Other rows overwrite these backgrounds with a solid color, so the cover row
            // can rebuild fresh drawables from these states to restore the look.
            Drawable bg_left = holder.page_left.getBackground();
            holder.page_left_bg = bg_left == null ? null : bg_left.getConstantState();
            Drawable bg_right = holder.page_right.getBackground();
            holder.page_right_bg = bg_right == null ? null : bg_right.getConstantState();

            convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
        ViewInit(holder, convertView, position);

		return convertView;
	}

    /**
     * Rebuilds one row. Position 0 becomes the cover spread. Position p ≥ 1 becomes the spread of
     * page indexes (p-1)*2 and (p-1)*2+1. Any exception is caught and logged, and the row is then
     * left partly updated.
     */
    private void ViewInit(final ViewHolder holder, View convertView, int position)
    {
        // The two lists give index access to the seven photo slots of each page, in the order zero
        // to six. The loops below rely on that order.
        List<ImageView> imageViews_left = new ArrayList<ImageView>();
        imageViews_left.add(holder.image_zero_left);
        imageViews_left.add(holder.image_one_left);
        imageViews_left.add(holder.image_two_left);
        imageViews_left.add(holder.image_three_left);
        imageViews_left.add(holder.image_four_left);
        imageViews_left.add(holder.image_five_left);
        imageViews_left.add(holder.image_six_left);

        List<ImageView> imageViews_right = new ArrayList<ImageView>();
        imageViews_right.add(holder.image_zero_right);
        imageViews_right.add(holder.image_one_right);
        imageViews_right.add(holder.image_two_right);
        imageViews_right.add(holder.image_three_right);
        imageViews_right.add(holder.image_four_right);
        imageViews_right.add(holder.image_five_right);
        imageViews_right.add(holder.image_six_right);

        // Cover row: hides all fourteen photo slots and shows only the two cover images.
        if(position == 0) {
            try {
                holder.pb_over_all_name.setText("封底/封面");
                for (int i = 0; i < 7; i++) {
                    imageViews_left.get(i).setVisibility(View.GONE);
                    imageViews_right.get(i).setVisibility(View.GONE);
                }
                // Undoes any solid color that an earlier page row set on these recycled
                // containers. The template JSON read next is used only to size the cover.
                holder.page_left.setBackgroundDrawable(holder.page_left_bg == null ? null : holder.page_left_bg.newDrawable());
                holder.page_right.setBackgroundDrawable(holder.page_right_bg == null ? null : holder.page_right_bg.newDrawable());
                BackGroundImg background;
                // Simple mode keys tempInfoMap by the page's group id joined as text with its
                // photo count. Template mode reads the stored template info of page 0 instead.
                if (isSimple) {
                    JSONObject jo = new JSONObject(
                            PhotoBookEditPreviewActivity.tempInfoMap.get(String.valueOf(PhotoBookEditPreviewActivity.group_id_map.get(position * 2))
                                    + String.valueOf(PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).size())));
                    background = new BackGroundImg(jo.getJSONObject("backgroundimg"));
                    JSONArray array = new JSONArray(jo.getString("userimgs"));
                } else {
                    JSONObject jo = new JSONObject(
                            PhotoBookTemplatePreviewActivity.real_bookPage_map.get(position * 2).getTempinfo());
                    background = new BackGroundImg(jo.getJSONObject("backgroundimg"));
                }
                int item_height;

                WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                int screenW = wm.getDefaultDisplay().getWidth();// 当前屏幕宽度

                float img_width1 = context.getResources().getDimension(R.dimen.calendaredit_content_right);
                float img_width2 = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_marleft);
                // Spread width is the screen width minus two margins. Half of it holds one page,
                // so proportion maps template units to pixels. For example, screen 1080, margins
                // 40 and 40, and template width 500 give proportion 1000 / 2 / 500 = 1.0.
                float item_width = screenW - img_width1 - img_width2;

                float proportion = item_width / 2 / background.getW();

                item_height = (int) (background.getH() * proportion);
                // One LayoutParams instance, with full spread width and weight 1, is given to both
                // page containers. The height is the template height scaled by proportion.
                LinearLayout.LayoutParams back_imageView_params = new LinearLayout.LayoutParams((int) item_width,
                        item_height, 1);

                holder.page_left.setLayoutParams(back_imageView_params);
                holder.image_back_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The front cover appears on the right, loaded from a local PNG under external
                // storage. Its file name is built from PhotoBookCoverActivity.time.
                ImageLoader.getInstance().displayImage("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/test/" + PhotoBookCoverActivity.time + "test.png",
                        holder.image_back_right);

                holder.page_right.setLayoutParams(back_imageView_params);
                // The back cover appears on the left. Its URL is the server base joined with the
                // background image of the cover page currently selected in PhotoBookCoverActivity.
                ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + PhotoBookCoverActivity.Pagelist
                                .get(PhotoBookCoverActivity.scrollSelect).getBackgbackgroundimgbean().getBcimg(),
                        holder.image_back_left);
                holder.image_back_left.setScaleType(ImageView.ScaleType.CENTER_CROP);

                float line_width = context.getResources().getDimension(R.dimen.pb_book_all_line_width);
                float mar_top_21 = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_martop);
                float pb_book_all_12 = context.getResources().getDimension(R.dimen.pb_book_all_12);

                float mar_left = context.getResources().getDimension(R.dimen.pb_book_line_mar_left);/*line_marleft*/
                // Stretches the line view to the row's full height: twice the top margin, plus the
                // label dimension, plus the scaled page height, plus 50 px. For example, 20 + 20 +
                // 12 + 700 + 50 gives 802.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) line_width, (int) (mar_top_21 * 2 + pb_book_all_12
                        + background.getH() * proportion + 50));
                params.setMargins((int) (mar_left), 0, 0, 0);
                holder.view_adapterCalendarProductEdit.setLayoutParams(params);
            } catch (Exception e) {
                Log.e("position = 0", "error");
                e.printStackTrace();
            }
        }else{
            try {
                BackGroundImg background;

                // Labels the spread with 1-based page numbers (第N页 is "page N"). Position 3 gives
                // N = (3-1)*2+1 = 5, so the label is "第5页/第6页", and the data comes from page
                // indexes 4 and 5.
                holder.pb_over_all_name.setText("第"+((position-1)*2+1)+"页/第"+((position-1)*2+2)+"页");
                int item_height;
                JSONArray array;
                // Parses the left page's template. The userimgs array supplies one rectangle per
                // photo slot, in slot order.
                if (isSimple) {
                    JSONObject jo = new JSONObject(PhotoBookEditPreviewActivity.
                            tempInfoMap.get(String.valueOf(PhotoBookEditPreviewActivity.group_id_map.get((position - 1) * 2))
                                    + String.valueOf(PhotoBookEditPreviewActivity.pic_uri_map.get((position - 1) * 2).size())));
                    background = new BackGroundImg(jo.getJSONObject("backgroundimg"));
                    array = new JSONArray(jo.getString("userimgs"));
                } else {
                    JSONObject jo = new JSONObject(PhotoBookTemplatePreviewActivity.real_bookPage_map.get((position - 1) * 2).
                            getTempinfo());
                    background = new BackGroundImg(jo.getJSONObject("backgroundimg"));
                    array = new JSONArray(new JSONObject(PhotoBookTemplatePreviewActivity.real_bookPage_map.get((position - 1) * 2).
                            getTempinfo()).getString("userimgs"));
                }
                int screenW;
                WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                screenW = wm.getDefaultDisplay().getWidth();// 当前屏幕宽度

                float img_width1 = context.getResources().getDimension(R.dimen.calendaredit_content_right);
                float img_width2 = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_marleft);
                // Same scale derivation as the cover row. The left page's background width sets
                // the proportion, and both pages of this row reuse it.
                float item_width = screenW - img_width1 - img_width2;

                float proportion = item_width / 2 / background.getW();

                item_height = (int) (background.getH() * proportion);

                LinearLayout.LayoutParams back_imageView_params = new LinearLayout.LayoutParams((int) item_width, item_height, 1);

                float line_width = context.getResources().getDimension(R.dimen.pb_book_all_line_width);
                float mar_top_21 = context.getResources().getDimension(R.dimen.pb_pb_over_all_text_martop);
                float pb_book_all_12 = context.getResources().getDimension(R.dimen.pb_book_all_12);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) line_width, (int) (mar_top_21 * 2 + pb_book_all_12
                        + background.getH() * proportion + 50));

                float mar_left = context.getResources().getDimension(R.dimen.pb_book_line_mar_left);/*line_marleft*/
                params.setMargins((int) mar_left, 0, 0, 0);
                holder.view_adapterCalendarProductEdit.setLayoutParams(params);
                holder.page_left.setLayoutParams(back_imageView_params);
                ImageLoader.getInstance()
                        .displayImage(PhotoBookCoverActivity.serverUrl + background.getBackimg(), holder.image_back_left);

                // Both pages take the color at index position-1. If the string is not one
                // Color.parseColor accepts, it throws, and the catch below skips the rest of the
                // row.
                if (isSimple) {
                    String color = PhotoBookEditPreviewActivity.colorGroupListTotal.get(position - 1);
                    holder.page_left.setBackgroundColor(Color.parseColor(color));
                    Log.e("---color---", "color   : " + color);
                }

                // The number of photos on the page comes from pic_uri_map, not from the length of
                // the template's userimgs. More than seven photos, or a template with fewer
                // rectangles than photos, throws inside the loop and leaves later slots untouched.
                int img_num;
                if (isSimple) {
                    // 左页图片数量
                    img_num = PhotoBookEditPreviewActivity.pic_uri_map.get((position - 1) * 2).size();
                } else {
                    // 左页图片数量
                    img_num = PhotoBookTemplatePreviewActivity.pic_uri_map.get((position - 1) * 2).size();
                }

                // For each photo slot, makes it visible and picks its image. An edited bitmap from
                // change_bitMap_map wins; otherwise the photo loads from its local file path.
                for (int i = 0; i < img_num; i++) {
                    UserImgs userImg = new UserImgs(array.getJSONObject(i));
                    imageViews_left.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageViews_left.get(i).setVisibility(View.VISIBLE);
                    if (isSimple) {
                        if (PhotoBookEditPreviewActivity.change_bitMap_map.get((position - 1) * 2).get(i).getisEdit()) {
                            imageViews_left.get(i).setImageBitmap(PhotoBookEditPreviewActivity.change_bitMap_map.get((position - 1) * 2).get(i).
                                    getBitmap());
                        } else {
                            ImageLoader.getInstance().displayImage("file://" + PhotoBookEditPreviewActivity.pic_uri_map.
                                            get((position - 1) * 2).get(i), imageViews_left.get(i)
                            );
                        }
                    } else {
                        if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get((position - 1) * 2).get(i).getisEdit()) {
                            imageViews_left.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map.get((position - 1) * 2).get(i).
                                    getBitmap());
                        } else {

                            ImageLoader.getInstance().displayImage("file://" + PhotoBookTemplatePreviewActivity.pic_uri_map.
                                            get((position - 1) * 2).get(i), imageViews_left.get(i)
                            );
                        }
                    }

                    // Scales the template rectangle into pixels: x and y become margins from the
                    // page's top-left corner, and w and h become the size. With proportion 0.5, a
                    // rectangle at (100, 200) sized 300×400 becomes a 150×200 view at margins (50,
                    // 100).
                    RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams((int) (userImg.getW() * proportion), (int) (userImg
                            .getH()
                            * proportion));
                    img_params.setMargins((int) (userImg.getX() * proportion), (int) (userImg.getY() * proportion), 0, 0);
                    imageViews_left.get(i).setLayoutParams(img_params);
                }
                // Hides the unused slots, counting down from slot six. With 3 photos, j runs 0 to
                // 3 and hides slots 6, 5, 4 and 3. This clears photos left over from a recycled
                // row.
                for (int j = 0; j < 7 - img_num; j++) {
                    imageViews_left.get(6 - j).setVisibility(View.GONE);
                }

                // Right page: same steps as the left page, on page index (position-1)*2+1. Its own
                // background supplies only the image URL. Size and scale reuse the left page's
                // back_imageView_params and proportion.
                BackGroundImg background2;
                JSONArray array2;
                if (isSimple) {
                    JSONObject jo2 = new JSONObject(PhotoBookEditPreviewActivity.
                            tempInfoMap.get(String.valueOf(PhotoBookEditPreviewActivity.group_id_map.get((position - 1) * 2 + 1))
                                    + String.valueOf(PhotoBookEditPreviewActivity.pic_uri_map.get((position - 1) * 2 + 1).size())));
                    background2 = new BackGroundImg(jo2.getJSONObject("backgroundimg"));
                    array2 = new JSONArray(jo2.getString("userimgs"));
                } else {
                    JSONObject jo2 = new JSONObject(PhotoBookTemplatePreviewActivity.real_bookPage_map.get((position - 1) * 2 + 1).
                            getTempinfo());
                    background2 = new BackGroundImg(jo2.getJSONObject("backgroundimg"));
                    array2 = new JSONArray(new JSONObject(PhotoBookTemplatePreviewActivity.real_bookPage_map.get((position - 1) * 2 + 1).
                            getTempinfo()).getString("userimgs"));
                }
                ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + background2.getBackimg(), holder.image_back_right);

                holder.page_right.setLayoutParams(back_imageView_params);

                // Uses the same color index as the left page, so both pages of a spread share one
                // color.
                if (isSimple) {
                    String color2 = PhotoBookEditPreviewActivity.colorGroupListTotal.get(position - 1);
                    holder.page_right.setBackgroundColor(Color.parseColor(color2));
                    Log.e("---color---", "color   : " + color2);
                }

                int img_num2;
                if (isSimple) {
                    // 右页图片数量
                    img_num2 = PhotoBookEditPreviewActivity.pic_uri_map.get((position - 1) * 2 + 1).size();
                } else {
                    // 右页图片数量
                    img_num2 = PhotoBookTemplatePreviewActivity.pic_uri_map.get((position - 1) * 2 + 1).size();
                }

                // Same per-slot logic as the left loop, reading the right page's rectangles from
                // array2 and its bitmaps and paths from index (position-1)*2+1.
                for (int i = 0; i < img_num2; i++) {
                    UserImgs userImg = new UserImgs(array2.getJSONObject(i));
                    imageViews_right.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageViews_right.get(i).setVisibility(View.VISIBLE);
                    if (isSimple) {
                        if (PhotoBookEditPreviewActivity.change_bitMap_map.get((position - 1) * 2 + 1).get(i).getisEdit()) {
                            imageViews_right.get(i).setImageBitmap(PhotoBookEditPreviewActivity.change_bitMap_map.get((position - 1) * 2 + 1).
                                    get(i).
                                    getBitmap());
                        } else {
                            ImageLoader.getInstance().displayImage("file://" + PhotoBookEditPreviewActivity.pic_uri_map.
                                            get((position - 1) * 2 + 1).get(i),
                                    imageViews_right.get(i)
                            );
                        }
                    } else {
                        if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get((position - 1) * 2 + 1).get(i).getisEdit()) {
                            imageViews_right.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map.get((position - 1) * 2 + 1).
                                    get(i).
                                    getBitmap());
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    "file://" + PhotoBookTemplatePreviewActivity.pic_uri_map.
                                            get((position - 1) * 2 + 1).get(i),
                                    imageViews_right.get(i)
                            );
                        }
                    }

                    RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams((int) (userImg.getW() * proportion), (int) (userImg.getH() * proportion));
                    img_params.setMargins((int) (userImg.getX() * proportion), (int) (userImg.getY() * proportion), 0, 0);
                    imageViews_right.get(i).setLayoutParams(img_params);
                }
                // Hides right-page slots img_num2 to six, so stale photos from a recycled row
                // disappear.
                for (int j = 0; j < 7 - img_num2; j++) {
                    imageViews_right.get(6 - j).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("  error  ", "  error  error");
            }
        }
    }
            
	/**
	 * Decodes a file scaled down in two passes. The first pass reads only the bounds, and the
	 * second decodes with a sample size from the shorter side. A shorter side of 100 px or less
	 * keeps sample size 4. Otherwise the sample size is that side divided by 100, rounded down.
	 * For example, 3000×4000 gives 30, which BitmapFactory treats as a power of two, here 16.
	 */
	private Bitmap decodePanoramaBitmapForFile(String filePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int scale = 4;
		// 图片原始的宽和高
		int height = options.outHeight;
		int width = options.outWidth;
        int minlength = Math.min(height, width);
        // A file that cannot be decoded leaves outWidth and outHeight at -1, so this branch is
        // skipped and the second decode returns null.
        if(minlength > 100){
          float scale_f = minlength/(float)(100);
          scale = (int)(scale_f);
        }
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return bitmap;
	}
    /**
     * Holds one row's views: a background image and seven photo slots per page, the two page
     * containers, the label, the line view, and the saved background states that the cover row
     * uses for restoring.
     */
    class ViewHolder {
        private TextView view_adapterCalendarProductEdit;
        private ImageView image_back_left, image_zero_left, image_one_left, image_two_left, image_three_left,
                image_four_left, image_five_left, image_six_left;
        private RelativeLayout page_left;
        private ImageView image_shadow_left;
        private ImageView image_shadow_right;
        private ImageView image_back_right, image_zero_right, image_one_right, image_two_right, image_three_right,
                image_four_right, image_five_right, image_six_right;
        private RelativeLayout page_right;
        private TextView pb_over_all_name;
        /**
         * Constant states rather than drawables, so that each restore builds a new drawable
         * instead of sharing one instance across calls.
         */
        private Drawable.ConstantState page_left_bg, page_right_bg;
    }
}
