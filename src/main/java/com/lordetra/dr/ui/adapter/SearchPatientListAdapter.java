/*
 * Shows patient search results as rows of adapter_search_patient_item, each with an avatar, a
 * name, a group value and a sex-and-age line. setDatas replaces the list and addData appends to
 * it, and both call notifyDataSetChanged; clean empties the list without notifying.
 * onBindViewHolder fills a cached Holder through handleView and attaches the optional click
 * listener.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.apiBean.SearchPatientListApiBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchPatientListAdapter extends RecyclerView.Adapter<SearchPatientListAdapter.Holder>{

    private List<SearchPatientListApiBean.DataBean> list = new ArrayList<>();
    /**
     * The constructor supplies this context, which is used to inflate rows instead of the parent's
     * context and to load avatars.
     */
    private Context context;
    private OnItemClickListener onItemClickListener;

    public SearchPatientListAdapter(Context context) {
        this.context = context;
    }

    public void clean(){
        list.clear();
    }

    /**
     * Appends another batch of results; a null list adds nothing but still triggers a full
     * refresh.
     */
    public void addData(List<SearchPatientListApiBean.DataBean> dataArray){
        if(dataArray!=null){
            list.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows; a null argument leaves the list empty and still refreshes.
     */
    public void setDatas(List<SearchPatientListApiBean.DataBean> datas){
        list.clear();
        if(datas!=null){
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    private void handleView(SearchPatientListApiBean.DataBean bean, Holder holder){
        // The avatar is loaded through ImageManager, with default_head passed as the default
        // image.
        ImageManager.loadImage(context,bean.getHead(),holder.ivHead,R.mipmap.default_head);
        holder.tvName.setText(bean.getName());
        holder.viewGroup.setValue(bean.getGroup_name());
        // Sex and age are joined with a space exactly as delivered; unlike the order adapter, no
        // code-to-label mapping is applied, so "F" and "30" give "F 30".
        holder.tvInfo.setText(bean.getSex()+" " +bean.getAge());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_search_patient_item,parent,false);
        return new Holder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Holder holder_=holder;
        final SearchPatientListApiBean.DataBean itemBean = list.get(position);
        handleView(itemBean,holder);

        if (onItemClickListener != null) {
            // The bean goes into the row's tag, so the listener can read the clicked item from its
            // view.
            holder.itemView.setTag(itemBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken when the row is clicked, so it reflects the item's
                    // current place in the list.
                    onItemClickListener.onItemClick(holder_.itemView, holder_.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Extends IViewHolder from the irecyclerview library and looks up the row's four views once
     * for each inflated row.
     */
    class Holder extends IViewHolder {
        InfoItemView viewGroup;
        ImageView ivHead;
        TextView tvName,tvInfo;

        public Holder(View itemView) {
            super(itemView);
            viewGroup=(InfoItemView)itemView.findViewById(R.id.view_group);
            ivHead=(ImageView)itemView.findViewById(R.id.iv_head);
            tvName=(TextView)itemView.findViewById(R.id.tv_name);
            tvInfo=(TextView)itemView.findViewById(R.id.tv_info);
        }
    }


}
