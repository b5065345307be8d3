/*
 * Fills RecyclerView rows from AmountDetail records. setDatas copies the records into the
 * adapter's own list and refreshes, and onCreateViewHolder inflates the row layout.
 * onBindViewHolder writes the amount with a 元 suffix and the creation time, then tags the row and
 * sets up its click. The click listener is read when a click happens, so it can be set before or
 * after data arrives.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.apiBean.AmountDetailApiBean;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet amount details, one row per record with its amount and time. A row click reports the
 * row (tagged with its AmountDetail) to the listener.
 */
public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder> {

    /**
     * This list is never null: setDatas clears and refills it rather than replacing it.
     */
    private List<AmountDetailApiBean.AmountDetail> list = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public WalletAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the rows with a copy of datas. A null argument empties the list.
     */
    public void setDatas(List<AmountDetailApiBean.AmountDetail> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with its parent but not attached, so its layout params come from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_wallet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AmountDetailApiBean.AmountDetail amountDetail = list.get(position);
        // An empty amount is shown as "0元", as on the record's detail screen.
        if (TextUtils.isEmpty(amountDetail.getRecharge_money())) {
            // A record whose recharge money is null or empty shows 0元, while one holding "25.5"
            // shows 25.5元, because the text is joined as given and never parsed as a number.
            holder.tvMoney.setText(0 + "元");
        } else {
            holder.tvMoney.setText(amountDetail.getRecharge_money() + "元");
        }
        // createtime is shown exactly as the record holds it, with no formatting.
        holder.tvTime.setText(amountDetail.getCreatetime());
        holder.itemView.setTag(amountDetail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position comes from the holder at click time, so a recycled holder
                    // reports the row it shows now.
                    onItemClickListener.onItemClick(holder.itemView, holder.getIAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends IViewHolder {
        private TextView tvMoney;
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
