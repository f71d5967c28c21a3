/*
 * Lists the user's coupons and styles each row by whether the coupon is usable. Usable coupons get
 * an orange background and the normal code picture, plus a check mark when their card number
 * equals the one set through setCardNo. Unusable ones get a white background, gray text and the
 * disabled picture. The row picture is sized from the hosting activity's width and loaded through
 * NativeImageLoader, with the requested path tagged on the ImageView so that a late bitmap for a
 * reused row is dropped. Child views come from the static ViewHolder helper.
 */
package com.brivara.digitalprint.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.UserCouponCodeBean;
import com.brivara.digitalprint.model.NativeImageLoader;

import java.util.List;

/**
 * 特惠券列表
 */
public class CouponCodeListAdapter extends BaseAdapter {
    public static final String TAG = CouponCodeListAdapter.class.getSimpleName();
    private List<UserCouponCodeBean> couponList = null;
    protected LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * Card number of the coupon to mark with the check. It starts empty and is compared with each
     * usable coupon's getCardNo(). Setting it does not redraw rows by itself.
     */
    private String cardNo = "";


    public CouponCodeListAdapter(Context context, List<UserCouponCodeBean> couponList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.couponList = couponList;
    }

    @Override
    public int getCount() {
        return couponList == null ? 0 : couponList.size();
    }
    
    public void setCardNo(String cardNo){
        this.cardNo = cardNo;
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_couponcodelist, null);
        }
        UserCouponCodeBean bean = couponList.get(position);
        int color_resid = 0;
        int text_color_resid = 0;
        String path = "";
        RelativeLayout layout1 = (RelativeLayout) ViewHolder.get(convertView,R.id.ll_adapter_couponCodeList_layout);
        final ImageView photo = (ImageView) ViewHolder.get(convertView,R.id.iv_adapter_couponcodelist_image);
        // The context must be a BaseActivity, or the cast fails. The picture is square, a quarter
        // of getWidth() plus 30. For a width of 1080, 1080 / 4 = 270, giving 300 by 300.
        int width =  ((BaseActivity)mContext).getWidth() /4;
        photo.getLayoutParams().width=width+30;
        photo.getLayoutParams().height=width+30;
        ImageView ischeck = (ImageView) ViewHolder.get(convertView,R.id.iv_adapter_couponcodelist_ischeck);
        TextView content1 = (TextView) ViewHolder.get(convertView,R.id.tv_adapter_couponcodelist_content);
        TextView content2 = (TextView) ViewHolder.get(convertView,R.id.tv_adapter_couponcodelist_memo);
        TextView content3 = (TextView) ViewHolder.get(convertView,R.id.tv_adapter_couponcodelist_desc);
        TextView content5 = (TextView) ViewHolder.get(convertView,R.id.tv_adapter_couponcodelist_time);
        //描述
        content1.setText(bean.getCcontent());
        //备忘
        content2.setText("(" + bean.getMemo() + ")");
        //可使用期限
        content5.setText(bean.getStarttime() + "~"+bean.getEndtime());
        //使用说明
        content3.setText(bean.getDescription());
        //可以使用
        if(bean.getUsable()){
            color_resid = R.color.couponlist_background_orange;
            path = couponList.get(position).getCodePic();
            text_color_resid = R.color.couponlist_text;
            content5.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.usable_orange_round), null, null, null);
            content3.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.usable_orange_round), null, null, null);
            // Only usable coupons can show the check, and the other branch always hides it, so a
            // reused row never keeps a stale check.
            if(cardNo.equals(bean.getCardNo())){
                ischeck.setVisibility(View.VISIBLE);
            } else {
                ischeck.setVisibility(View.INVISIBLE);
            }
            //不可使用
        }else{
            path = couponList.get(position).getCodePicDis();
            color_resid = R.color.white;
            text_color_resid= R.color.unusable_gray;
            content5.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.unusable_gary_round), null, null, null);
            content3.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.unusable_gary_round), null, null, null);
            ischeck.setVisibility(View.INVISIBLE);
        }
        // Each branch picks one background and one text color, and both are applied here to all
        // four text views so a reused row fully takes on this coupon's styling.
        layout1.setBackgroundResource(color_resid);
        content1.setTextColor(mContext.getResources().getColor(text_color_resid));
        content2.setTextColor(mContext.getResources().getColor(text_color_resid));
        content5.setTextColor(mContext.getResources().getColor(text_color_resid));
        content3.setTextColor(mContext.getResources().getColor(text_color_resid));

        if (!"".equals(parent)) {
            // The callback sets the bitmap on this row's ImageView only if the row still shows
            // the coupon whose image was requested.
            final String requestPath = path;
            // The path is stored under a view-id key, separate from the ImageView's plain tag. The
            // old picture is cleared so a reused row shows nothing until this coupon's bitmap
            // arrives.
            photo.setTag(R.id.iv_adapter_couponcodelist_image, requestPath);
            photo.setImageDrawable(null);
            NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    if (bitmap != null) {
                        // The check uses ==, a reference comparison, so it passes only while the
                        // tag still holds the same String object stored for this request. A later
                        // bind of the row stores its own path object.
                        if (photo != null && photo.getTag(R.id.iv_adapter_couponcodelist_image) == requestPath) {
                            photo.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        return convertView;
    }
    /**
     * The row root's tag holds a SparseArray of child views keyed by id, filled by findViewById on
     * first use. The root's tag must therefore be unset or already this SparseArray, or the cast
     * fails.
     */
    private static class ViewHolder{
        @SuppressWarnings("unchecked")
        public static View get(View view, int id){
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null){
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return childView;

        }
    }
}
