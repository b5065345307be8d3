/*
 * Displays message rows with the sender's name, date, type name, an unread red dot and a rounded
 * head image. `addData` appends entries, which suits paged loading. `clean` empties the list
 * without notifying, so the screen keeps showing old rows until the next `addData` call redraws
 * it. Row taps are forwarded to an optional `OnItemClickListener` together with the row's current
 * adapter position.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.OrderMsgListItemBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class MyMsgAdapter extends RecyclerView.Adapter<MyMsgAdapter.Holder> {

    private List<OrderMsgListItemBean> dataArray = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MyMsgAdapter(Context context) {
        this.context = context;
    }



    private void handleView(OrderMsgListItemBean msgItem, Holder holder){
        if(msgItem != null) {
            holder.tvDate.setText(msgItem.getDate());
            holder.tvName.setText(msgItem.getUsername());
            holder.tvType.setText(msgItem.getTypename());
            // Only an isread value of "2" shows the red dot; any other value hides it. Setting
            // visibility in both branches keeps a recycled row from carrying over the previous
            // dot.
            if(msgItem.getIsread().equals("2")) {
                holder.ivRedPoint.setVisibility(View.VISIBLE);
            } else {
                holder.ivRedPoint.setVisibility(View.GONE);
            }

            ImageManager.loadConerImage(context, msgItem.getHead(), holder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
        }
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_list_item, parent, false);
        Holder holder = new Holder(convertView);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        OrderMsgListItemBean msgItemBean = dataArray.get(position);
        handleView(msgItemBean, holder);
        // The click handler is attached only if a listener was set before binding; rows bound
        // earlier get one only when they are rebound.
        if (onItemClickListener != null) {
            holder.itemView.setTag(msgItemBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from
                    // `onBindViewHolder`, so it stays correct after items shift without a rebind.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    /**
     * Appends to the existing rows rather than replacing them. A null list adds nothing but still
     * triggers a full redraw.
     */
    public  void addData(List<OrderMsgListItemBean> dataArray){
        if (dataArray != null) {
            this.dataArray.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the recycler view, so call `addData` (or notify some other way) afterwards
     * to update the screen.
     */
    public void clean(){
        dataArray.clear();
    }

    class Holder extends RecyclerView.ViewHolder{
        ImageView ivHead;
        TextView   tvName;
        TextView   tvDate;
        TextView   tvType;
        ImageView ivRedPoint;
        public Holder(View itemView) {
            super(itemView);
            ivHead =(ImageView) itemView.findViewById(R.id.iv_head);
            tvName =(TextView)itemView.findViewById(R.id.tv_name);
            tvDate = (TextView)itemView.findViewById(R.id.tv_date);
            tvType = (TextView)itemView.findViewById(R.id.tv_msg_type);
            ivRedPoint = (ImageView) itemView.findViewById(R.id.iv_red_point);
        }


    }
}
