/*
 * RecyclerView adapter for charge records. addList appends each batch and redraws, and
 * onBindViewHolder turns one Info into four text lines. The time is formatted in the device's
 * default locale and time zone, and a value that is not a number is shown as received.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.pojos.vip.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 扣费记录列表：每行是一次话费扣款（时间、金额、说明、状态）。
 */
public class VIPHistoryRecyclerAdapter extends RecyclerView.Adapter<VIPHistoryRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final List<Info> list = new ArrayList<>();

    public VIPHistoryRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends instead of replacing, so batches accumulate; null adds nothing and triggers no
     * redraw.
     */
    public void addList(List<Info> adds) {
        if (adds != null) {
            list.addAll(adds);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.vip_history_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Info info = list.get(position);
        holder.txtDate.setText(formatTime(info.getNotify_time()));
        // The fee string is shown after the yuan sign exactly as received, with no rounding.
        holder.txtFee.setText("￥" + info.getA_fee());
        holder.txtComments.setText(info.getComments());
        // paystatus "0" is a charge that went through
        holder.txtStatus.setText("0".equals(info.getPaystatus()) ? "扣费成功" : "扣费失败");
    }

    /** Times come as epoch seconds, like the other VIP dates. */
    private String formatTime(String seconds) {
        try {
            // Seconds times 1000 gives the milliseconds Date expects; for example, 1500000000
            // becomes 1500000000000.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            // A null time also ends up here, because Long.parseLong(null) throws
            // NumberFormatException; it is then shown as empty.
            return seconds == null ? "" : seconds;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the four text views once per created row, so binds only set text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtFee, txtComments, txtStatus;

        ViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.vip_history_item_date);
            txtFee = (TextView) itemView.findViewById(R.id.vip_history_item_fee);
            txtComments = (TextView) itemView.findViewById(R.id.vip_history_item_comments);
            txtStatus = (TextView) itemView.findViewById(R.id.vip_history_item_status);
        }
    }
}
