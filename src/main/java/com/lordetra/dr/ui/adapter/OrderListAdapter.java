/*
 * Shows orders in a RecyclerView, one row per OrderItemBean, each inflated from the
 * order_list_adapter_item layout. setDatas replaces the whole backing list and refreshes the view.
 * onBindViewHolder then fills each row through handleView and attaches the click and long-click
 * handlers. Status and type codes from the bean become Chinese labels, and status "1" is split
 * further by the bean's dispose flag. A row only gets a handler if that listener is non-null when
 * the row is bound, so listeners have to be set before binding.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.OrderItemBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Backing list owned by the adapter; setDatas copies the given entries into it instead of
     * keeping the caller's list.
     */
    private List<OrderItemBean> list = new ArrayList<>();
    private Context context;
    /**
     * Maps status codes to labels: "0" awaiting payment, "1" paid, "2" order expired, "3"
     * completed, "-1" cancelled. handleView uses it for every code except "1".
     */
    private Map<String, String> mapStatus = new HashMap<>();

    public OrderListAdapter(Context context) {
        this.context = context;
        mapStatus.put("0", "待付款");
        mapStatus.put("1", "已支付");
        mapStatus.put("2", "订单过期");
        mapStatus.put("3", "已完成");
        mapStatus.put("-1", "已取消");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clearing comes first, so a null argument leaves an empty list and the view is still
     * refreshed to show no rows.
     */
    public void setDatas(List<OrderItemBean> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void showDelView(OrderItemBean item) {

    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;

    public void setOnLongItemClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_list_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OrderItemBean bean = list.get(position);
        handleView(bean, holder, position);
        // The bean is stored as the row's tag so the long-click handler reads the bean now bound
        // to this recycled view, not the one captured when the listener was created.
        holder.itemView.setTag(bean);
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only completed orders pass the long click on; others consume it
                    OrderItemBean tag = (OrderItemBean) v.getTag();
                    if (tag == null) {
                        return true;
                    }
                    if (!tag.getStatus().equals("3")) {
                        return true;
                    } else {
                        // getAdapterPosition gives the row's position at the moment of the long
                        // click, which can differ from the bind-time position once items have
                        // moved.
                        return onItemLongClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    private void handleView(OrderItemBean bean, ViewHolder holder, int position) {
        holder.tvOrderPrice.setText("￥" + bean.getPrice());
        // Paid orders (status "1") show "consultation in progress" only when is_dispose is exactly
        // "1", and "awaiting acceptance" otherwise, including when the flag is empty or null.
        // Every other status is looked up in mapStatus, and a code missing from the map gives
        // null.
        if(bean.getStatus().equals("1")){
            if(!TextUtils.isEmpty(bean.getIs_dispose()) && bean.getIs_dispose().equals("1")){
                holder.tvOrderStatus.setText("问诊中");
            }else {
                holder.tvOrderStatus.setText("待接诊");
            }
        }else {
            holder.tvOrderStatus.setText(mapStatus.get(bean.getStatus()));
        }
        // Type "1" is a text-and-image consultation, "2" a phone consultation and "3" a dispatched
        // order. Any other code keeps the generic "order" label; for example, type "7" shows "订单".
        String typtStr = "订单";
        if(bean.getType().equals("2")){
            typtStr = "电话问诊";
        }else if(bean.getType().equals("1")){
            typtStr = "图文问诊";
        }else if(bean.getType().equals("3")){
            typtStr = "派单";
        }
        holder.tvOrderType.setText(typtStr);
        holder.viewOrderCode.setValue(bean.getOrderno());

        // The avatar is loaded through the rounded-corner transformation on all corners, with
        // default_head as the placeholder image.
        ImageManager.loadConerImage(context, bean.getHead(), holder.ivHead, com.lordetra.dr.R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
        // The delete panel is hidden on every bind, so a recycled row never carries over a visible
        // delete area from an earlier item.
        holder.rlDel.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends IViewHolder {
        InfoItemView viewOrderCode;
        TextView tvOrderStatus;
        ImageView ivHead;
        TextView tvOrderType;
        TextView tvOrderPrice;
        RelativeLayout rlInfo;
        RelativeLayout rlDel;

        TextView tvDel;
        LinearLayout llItem;


        /**
         * Each child view is looked up once, when the row is inflated, so binding needs no further
         * findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            viewOrderCode = (InfoItemView) itemView.findViewById(com.lordetra.dr.R.id.view_order_code);
            tvOrderStatus = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_order_status);
            ivHead = (ImageView) itemView.findViewById(com.lordetra.dr.R.id.iv_head);
            tvOrderType = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_order_type);
            tvOrderPrice = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_order_price);
            rlInfo = (RelativeLayout) itemView.findViewById(com.lordetra.dr.R.id.rl_info);
            llItem = (LinearLayout) itemView.findViewById(com.lordetra.dr.R.id.ll_item);
            tvDel = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_del);
            rlDel = (RelativeLayout) itemView.findViewById(com.lordetra.dr.R.id.rl_del);
        }
    }


}
