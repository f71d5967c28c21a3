/*
 * Shows a list of description strings, with each row holding one or two title/description pairs.
 * getView inflates a row once and keeps a ViewHolder for its left and right halves in the row's
 * tag. showProductInfoMsg then parses the string at the position and fills the left half, and the
 * right half too when a second pair exists.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;

import java.util.List;

public class IDPhotoProductInfoAdapter extends BaseAdapter {
    public static final String TAG = IDPhotoProductInfoAdapter.class
            .getSimpleName();

    private List<String> descList = null;
    private Context mContext;


    // 每个组件(ListView)中应该持有一个LayoutInflater对象
    protected LayoutInflater mInflater = null;

    public IDPhotoProductInfoAdapter(Context context, List<String> descrip) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        descList = descrip;

    }

    @Override
    public int getCount() {
        return (descList == null) ? 0 : descList.size();
    }

    @Override
    public Object getItem(int position) {
        return descList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_idphoto_prodcuct_info,
                    null);
            // The holder is built once per inflated row, so findViewById runs only for new rows;
            // recycled rows fetch it back from the tag.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.showProductInfoMsg(position);
        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout leftRelativeLayout;
        public TextView titleLeftTextView, descripLeftTextView;
        public RelativeLayout rightRelativeLayout;
        public TextView titleRightTextView, descripRightTextView;


        private ViewHolder(View view) {
            leftRelativeLayout = (RelativeLayout) view
                    .findViewById(R.id.relativelayout_adapterIDPhotoProductInfo_left);
            titleLeftTextView = (TextView) view
                    .findViewById(R.id.textView_adapterIDPhotoProductInfo_leftTitle);
            descripLeftTextView = (TextView) view
                    .findViewById(R.id.textView_adapterIDPhotoProductInfo_leftDescrip);

            rightRelativeLayout = (RelativeLayout) view
                    .findViewById(R.id.relativelayout_adapterIDPhotoProductInfo_right);
            titleRightTextView = (TextView) view
                    .findViewById(R.id.textView_adapterIDPhotoProductInfo_rightTitle);
            descripRightTextView = (TextView) view
                    .findViewById(R.id.textView_adapterIDPhotoProductInfo_rightDescrip);

        }

        public void showProductInfoMsg(int position) {
            // Each string is split on "!@#" into pairs, and each pair on ":" into title and
            // description. For example, "Size:35x45!@#Color:White" shows Size/35x45 on the left
            // and Color/White on the right. Every pair must contain a colon, as index 1 is read.
            // Text after a second colon is not shown, and pairs beyond the second are ignored.
            String descript = descList.get(position);
            Log.e("showProductInfoMsg", descript);
            // The right half is hidden first, so a recycled row that showed two pairs does not
            // keep its old right side for a one-pair string.
            rightRelativeLayout.setVisibility(View.GONE);
            String[] desContent = descript.split("!@#");
            if (desContent.length == 1) {
                String[] item = desContent[0].split(":");
                titleLeftTextView.setText(item[0]);
                descripLeftTextView.setText(item[1]);

            } else {
                String[] itemL = desContent[0].split(":");
                titleLeftTextView.setText(itemL[0]);
                descripLeftTextView.setText(itemL[1]);
                rightRelativeLayout.setVisibility(View.VISIBLE);
                String[] itemR = desContent[1].split(":");
                titleRightTextView.setText(itemR[0]);
                descripRightTextView.setText(itemR[1]);
            }
        }
    }
}
