/*
 * Shows WoActivity entries in a RecyclerView, each row with an image, title, content and number.
 * Callers fill the list through addList and empty it with clear. Each bind records the row's
 * adapter position in its holder, and the row's click handler passes that recorded position to the
 * OnItemClickListener given to the constructor.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evberia.wocloud.android.lib.pojos.banner.WoActivity;
import com.unicom.wocloud.utils.GlideTools;

import java.util.ArrayList;
import java.util.List;

public class LotteryRecyclerAdapter extends RecyclerView.Adapter<LotteryRecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * The backing list starts empty, grows only through addList and is emptied by clear;
     * getItemCount reads its size.
     */
    private List<WoActivity> list = new ArrayList<>();
    private OnItemClickListener mListener = null;

    public LotteryRecyclerAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    /**
     * Appends after the existing entries rather than replacing them; a null argument is ignored
     * and triggers no refresh.
     */
    public void addList(List<WoActivity> adds) {
        if (adds != null) {
            this.list.addAll(adds);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_new_lotter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click handler reports this stored value, so a click gives the position as of this
        // holder's last bind.
        holder.positon = holder.getAdapterPosition();
        WoActivity obj = list.get(position);
        // The image URL goes through GlideTools.getGlideURLWithHeaders before loading; if loading
        // fails, default_lotter_img is shown instead.
        Glide.with(context).load(GlideTools.getGlideURLWithHeaders(obj.getImage())).error(R.drawable.default_lotter_img).into(holder.img);
        holder.txtTitle.setText(obj.getTitle());
        holder.txtContent.setText(obj.getContent());
        holder.txtNum.setText(obj.getNumber());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        int positon;
        AppCompatImageView img;
        TextView txtTitle, txtContent, txtNum;

        ViewHolder(View itemView) {
            super(itemView);
            img = (AppCompatImageView) itemView.findViewById(R.id.adapter_lottery_img);
            txtTitle = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_title);
            txtContent = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_content);
            txtNum = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is reported to the VdsAgent instrumentation first, then forwarded
                    // only when a listener was supplied.
                    VdsAgent.onClick(this, v);
                    if (null != mListener) {
                        mListener.OnItemClick(v, positon);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }
}
