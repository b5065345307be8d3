/*
 * Backs a RecyclerView of inquiry records. addData appends WorkbenchMoreApiBean.DataBean items and
 * refreshes the list. onCreateViewHolder inflates adapter_inquiry_item into a Holder that caches
 * its child views. onBindViewHolder passes each record to handleView, which fills the date, the
 * phone or title, a formatted name/sex/age line, the content and a status label. The type flag set
 * through setType changes only which text goes in the phone slot, and it takes effect at the next
 * bind. Item clicks go to an optional OnItemClickListener with the holder's adapter position at
 * click time.
 */
package com.lordetra.dr.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.apiBean.WorkbenchMoreApiBean;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class InquiryListAdapater extends RecyclerView.Adapter<InquiryListAdapater.Holder> {

    /**
     * Starts at -1, and handleView tests only for the value 2, so every other value behaves the
     * same.
     */
    private int type = -1;//2 时优先显示手机号

    private List<WorkbenchMoreApiBean.DataBean> dataList = new ArrayList<WorkbenchMoreApiBean.DataBean>();

    /**
     * Format for the info line: name, sex text, then age followed by 岁. For example, name A, sex
     * "2" and age "30" render as "A 男 30岁".
     */
    private String info = "%1$s %2$s %3$s岁";
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inquiry_item, parent, false);
        Holder holder = new Holder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        WorkbenchMoreApiBean.DataBean dataBean = dataList.get(position);
        handleView(holder, dataBean);
        // The listener is read at bind time, so one set after items are bound reaches them only
        // when they are bound again. The bean goes into the item's tag so a listener can read it
        // back from the view.
        if (onItemClickListener != null) {
            holder.itemView.setTag(dataBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens rather than capturing
                    // position, so the reported index follows later inserts or moves.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    private void handleView(Holder holder, WorkbenchMoreApiBean.DataBean dataBean) {
        if (dataBean != null) {
            holder.tvDate.setText(dataBean.getDate());
            // The phone is shown only when type is 2 and the phone is non-empty. In every other
            // case the title fills the same view.
            if (type == 2 && !TextUtils.isEmpty(dataBean.getPhone())) {
                holder.tvPhone.setText(dataBean.getPhone());
            } else {
                holder.tvPhone.setText(dataBean.getTitle());
            }

            // The value stays -1 when parsing fails, and that includes a null sex, because
            // Integer.parseInt throws NumberFormatException on null and the catch takes any
            // Exception.
            int sex = -1;
            try {
                sex = Integer.parseInt(dataBean.getSex());
            } catch (Exception e) {
                // 非数字时直接显示原值
            }
            String sexStr;
            // Codes 1 and 2 map to 女 and 男. Any other number or non-numeric text, for example "3",
            // is shown exactly as received.
            if (sex == 1 || sex == 2) {
                if (sex == 1) {
                    sexStr = "女";
                } else {
                    sexStr = "男";
                }
            } else {
                sexStr = dataBean.getSex();
            }
            holder.tvInfo.setText(String.format(info, dataBean.getUsername(), sexStr, dataBean.getAge()));
            holder.tvSymptom.setText(dataBean.getContent());

            if (!TextUtils.isEmpty(dataBean.getStatus())) {
                // Status "1" splits on is_dispose: "1" gives 问诊中, and any other value, empty
                // included, gives 待接诊.
                if (dataBean.getStatus().equals("1")) {
                    if (TextUtils.isEmpty(dataBean.getIs_dispose()) == false && dataBean.getIs_dispose().equals("1")) {
                        holder.viewStatus.setValue("问诊中");
                    } else {
                        holder.viewStatus.setValue("待接诊");
                    }

                } else {
                    // Other statuses are looked up in Constants.orderStatus, and the raw code is
                    // shown when the lookup returns null.
                    holder.viewStatus.setValue(Constants.orderStatus.get(dataBean.getStatus()) != null ? Constants.orderStatus.get(dataBean.getStatus()) : dataBean.getStatus());
                }
            } else {
                // An empty or null status clears the label, so a recycled holder does not keep the
                // previous record's text.
                holder.viewStatus.setValue("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Empties the list without notifying the RecyclerView; the notifyDataSetChanged in the next
     * addData call refreshes it.
     */
    public void clean() {
        dataList.clear();
    }

    public void addData(List<WorkbenchMoreApiBean.DataBean> dataArray) {
        if (dataArray != null) {
            dataList.addAll(dataArray);
        }
        // Notifies even when dataArray is null, so clean followed by addData(null) still redraws
        // the now-empty list.
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    class Holder extends RecyclerView.ViewHolder {

        private InfoItemView viewStatus;
        private TextView tvPhone;
        private TextView tvDate;
        private TextView tvInfo;
        private TextView tvSymptom;

        public Holder(View itemView) {
            super(itemView);
            viewStatus = (InfoItemView) itemView.findViewById(R.id.view_status);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvSymptom = (TextView) itemView.findViewById(R.id.tv_symptom);
        }
    }
}
