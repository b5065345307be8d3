/*
 * Binds order beans from WorkbenchMoreApiBean into rows of adapter_searchorder_item for a
 * RecyclerView. setData replaces the backing list and refreshes it, onCreateViewHolder inflates a
 * row into a Holder that caches its TextViews, and onBindViewHolder fills that row through
 * handleView and attaches the optional click listener. Codes for sex, order type and status become
 * display labels, and the raw value is shown when no label matches.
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
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderListAdapater extends RecyclerView.Adapter<SearchOrderListAdapater.Holder>{

    /**
     * The adapter owns this list; setData copies references into it, so later changes to the
     * caller's list don't alter the rows.
     */
    private List<WorkbenchMoreApiBean.DataBean> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Positional format for the info line: name, then the sex label, then the age followed by the
     * age suffix.
     */
    private String info = "%1$s %2$s %3$s岁";

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_searchorder_item, parent, false);
        return new Holder(convertView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A final copy lets the anonymous click listener reach the holder.
        final Holder holder_=holder;
        final WorkbenchMoreApiBean.DataBean dataBean = dataList.get(position);
        handleView(holder, dataBean);

        if (onItemClickListener != null) {
            // The bean is stored as the row's tag, so a listener can fetch the item from the
            // clicked view.
            holder.itemView.setTag(dataBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows the item after the list shifts without a rebind.
                    onItemClickListener.onItemClick(holder_.itemView, holder_.getAdapterPosition());
                }
            });
        }
    }

    private void handleView(Holder holder, WorkbenchMoreApiBean.DataBean dataBean){
        if(dataBean!=null){
            holder.tvDate.setText(dataBean.getDate());
            // Type "2" rows show the phone number when one is present; every other row, and a type
            // "2" row with an empty phone, shows the title.
            if(dataBean.getType().equals("2")&&!TextUtils.isEmpty(dataBean.getPhone())){
                holder.tvPhone.setText(dataBean.getPhone());
            }else{
                holder.tvPhone.setText(dataBean.getTitle());
            }
            int sex=-1;
            // A missing or non-numeric sex value leaves sex at -1, which falls through to the raw
            // string below.
            try{
                sex=Integer.parseInt(dataBean.getSex());
            }catch (Exception e){
            }
            // 1 and 2 are sex codes; anything else is shown as delivered
            String sexStr="";
            if(sex==1||sex==2){
                if(sex==1){
                    sexStr="女";
                }else {
                    sexStr="男";
                }
            }else{
                sexStr=dataBean.getSex();
            }
            // For example, username A, sex "1" and age 30 give A, then the label for code 1, then
            // 30 followed by the age suffix.
            holder.tvInfo.setText(String.format(info,dataBean.getUsername(), sexStr, dataBean.getAge()));

            String typeStr="";
            // Type codes "1", "2" and "3" get fixed labels; any other code is shown exactly as
            // sent.
            if(dataBean.getType().equals("2")){
                typeStr="电话问诊";
            }else if(dataBean.getType().equals("1")){
                typeStr="图文问诊";
            }else if(dataBean.getType().equals("3")){
                typeStr="派单";
            }else{
                typeStr=dataBean.getType();
            }
            holder.tvType.setText(typeStr);
            holder.tvSymptom.setText(dataBean.getContent());
            // The status code is looked up in Constants.orderStatus, and the raw code is shown
            // when the map has no entry for it.
            holder.tvStatus.setText(Constants.orderStatus.get(dataBean.getStatus())!=null?Constants.orderStatus.get(dataBean.getStatus()):dataBean.getStatus());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        private TextView tvPhone;
        private TextView tvDate;
        private TextView tvInfo;
        private TextView tvSymptom;
        private TextView tvType,tvStatus;

        public Holder(View itemView) {
            super(itemView);
            tvPhone=(TextView)itemView.findViewById(R.id.tv_phone);
            tvDate=(TextView)itemView.findViewById(R.id.tv_date);
            tvInfo=(TextView)itemView.findViewById(R.id.tv_info);
            tvSymptom=(TextView)itemView.findViewById(R.id.tv_symptom);
            tvType=(TextView)itemView.findViewById(R.id.tv_ovder_type);
            tvStatus=(TextView)itemView.findViewById(R.id.tv_ovder_status);
        }
    }

    /**
     * This empties the list without notifying, so the RecyclerView keeps its old rows until a
     * later notify call such as setData.
     */
    public void clean(){
        dataList.clear();
    }

    public void setData(List<WorkbenchMoreApiBean.DataBean> dataArray){
        dataList.clear();
        if(dataArray!=null){
            dataList.addAll(dataArray);
        }
        notifyDataSetChanged();
    }
}
