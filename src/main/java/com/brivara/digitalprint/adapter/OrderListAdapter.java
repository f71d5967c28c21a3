/*
 * Fills each order row from an OrderListBean: order number, amount payable including shipping, a
 * status label and the action buttons that fit that status. Every button click is passed to the
 * hosting MyOrderListActivity through orderListItemOperate with the clicked view's id and the row
 * position, so the Context given to the constructor must be that activity. Each bind also builds a
 * fresh OrderProductListAdapter over the order's product list and sets it on the row's nested
 * MyListView. Child views are found once per row and kept in a SparseArray stored as the row
 * view's tag by ViewHolder.get.
 */
package com.brivara.digitalprint.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.order.MyOrderListActivity;
import com.brivara.digitalprint.bean.OrderListBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.MyListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter {

    public static final String TAG = OrderListAdapter.class.getSimpleName();
    public static final int REFRESH_COUNT = 2000000;
    private List<OrderListBean> orderListBeans = null;
    protected LayoutInflater mInflater = null;

    private Context context = null;

    public OrderListAdapter(Context context, List<OrderListBean> orderListBeans) {
        this.mInflater = LayoutInflater.from(context);
        this.orderListBeans = orderListBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position; a
        // non-null list is indexed directly with no copy, so changes to it show after the next
        // redraw.
        return orderListBeans == null ? 0 : orderListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return orderListBeans.get(position);
    }

    /**
     * 按住当前position作为id
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so an id refers to whatever order sits at that index at the
        // moment and shifts when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            // A new row is inflated only when no recycled view is offered; inflating with a null
            // parent means the layout's root layout parameters are not applied against the list.
            view = mInflater.inflate(R.layout.adapter_myorder_list, null);
        }
        final OrderListBean orderListBean = orderListBeans.get(position);
        TextView orderno = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_orderno);
        TextView orderstate = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_orderstate);
        TextView allPrice = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_allPrice);
        TextView sendPrice = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_sendPrice);
        TextView price = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_price);// 总价格
        TextView Logistics = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_logistics);// 物流
        // Listeners are set again on every bind, replacing those of a recycled row, so each click
        // reports the position this row currently shows and not the one it was first built for.
        Logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ((MyOrderListActivity) context).orderListItemOperate(view.getId(), position);
            }
        });
        TextView Close = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_close);
        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ((MyOrderListActivity) context).orderListItemOperate(view.getId(), position);
            }
        });
        TextView Continue = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_continue);
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ((MyOrderListActivity) context).orderListItemOperate(view.getId(), position);
            }
        });
        TextView Info = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_info);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ((MyOrderListActivity) context).orderListItemOperate(view.getId(), position);
            }
        });
        MyListView productList = (MyListView) ViewHolder.get(view, R.id.mylist_orderproductlist);
        // A new product adapter is created on each bind, so a recycled row always lists the
        // products of its current order.
        OrderProductListAdapter productListAdapter = new OrderProductListAdapter(context, orderListBean.getProductList());
        productList.setAdapter(productListAdapter);
        orderno.setText("订单号:" + orderListBean.getOrderno());

        // This branch displays zero for both the payable amount and the shipping; the span colours
        // only the first three characters, the "应付:" prefix, grey, leaving the amount in the text
        // view's own colour.
        if (orderListBean.getPriceInt() == 0 && orderListBean.getSendPriceInt() == 1) {
            allPrice.setText("应付:" + Global.SYMBOL + "0");
            sendPrice.setText("(含运费" + Global.SYMBOL + "0" + ")");
            String source = "应付:0";
            SpannableString string = new SpannableString(source);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            string.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(string);
        } else {
            // Price and shipping are parsed from their strings and summed; for example "10.5" and
            // "5" give 15.5, shown as "应付:" + SYMBOL + getFinalPrice("15.5"); a negative sum is
            // shown as 0.
            double pr = Double.valueOf(orderListBean.getPirce());
            double sprice = Double.valueOf(orderListBean.getSendprice());

            pr = pr + sprice;
            if (pr < 0) {
                pr = 0.00;
            }
            String source = "应付:" + Global.SYMBOL + StringUtils.getFinalPrice(pr + "");
            SpannableString string = new SpannableString(source);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            string.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(string);
            allPrice.setText(source);
            // The shipping part is formatted from the raw shipping string, not from the summed
            // value.
            sendPrice.setText("(含运费" + Global.SYMBOL + StringUtils.getFinalPrice(orderListBean.getSendprice()) + ")");
        }

        // The raw status is written here, but the mapped label at the end of the method replaces
        // it; the raw value still decides button visibility.
        orderstate.setText(orderListBean.getStatus());
        // Awaiting payment shows close, continue and details; awaiting shipment shows only
        // details; any other status shows details and logistics.
        if ("待付款".equals(orderListBean.getStatus())) {
            Close.setVisibility(View.VISIBLE);
            Continue.setVisibility(View.VISIBLE);
            Info.setVisibility(View.VISIBLE);
            Logistics.setVisibility(View.GONE);
        } else if ("待发货".equals(orderListBean.getStatus())) {
            Close.setVisibility(View.GONE);
            Continue.setVisibility(View.GONE);
            Info.setVisibility(View.VISIBLE);
            Logistics.setVisibility(View.GONE);
        } else {
            Close.setVisibility(View.GONE);
            Continue.setVisibility(View.GONE);
            Info.setVisibility(View.VISIBLE);
            Logistics.setVisibility(View.VISIBLE);
        }
        // For awaiting shipment the label follows the order's process step; an unrecognised step
        // leaves the raw status as the label, and statuses other than the three tested are shown
        // unchanged.
        String state = orderListBean.getStatus();
        if ("待付款".equals(orderListBean.getStatus())) {
            state = "待支付";
        } else if ("待发货".equals(orderListBean.getStatus())) {
            if ("下单".equals(orderListBean.getOrderprocess())) {
                state = "已下单";
            } else if ("受理".equals(orderListBean.getOrderprocess())) {
                state = "已受理";
            } else if ("生产".equals(orderListBean.getOrderprocess())) {
                state = "生产中";
            } else if ("发货".equals(orderListBean.getOrderprocess())) {
                state = "待发货";
            }
        } else if ("待收货".equals(orderListBean.getStatus())) {
            state = "已发货";
        }

        orderstate.setText(state);

        return view;
    }

    private static class ViewHolder {

        /**
         * On first use the row's plain tag becomes the cache, so nothing else may set the row
         * view's plain tag; each id costs one findViewById per row, and later binds of the
         * recycled row read the cached view.
         */
        public static View get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return childView;
        }
    }

}
