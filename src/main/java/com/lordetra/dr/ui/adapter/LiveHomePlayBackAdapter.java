/*
 * Backs a RecyclerView of live-stream entries built from LivedItemBean. setData replaces the list
 * and addData appends to it, and both notify the RecyclerView. Each bind writes the title,
 * collection count, begin time, author and play count into the row, toggles a selection badge and
 * loads the cover image through ImageManager. The Context taken in the constructor is kept for
 * that image loading. Clicks go to an optional OnItemClickListener with the holder's adapter
 * position at click time.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LiveHomePlayBackAdapter extends RecyclerView.Adapter<LiveHomePlayBackAdapter.Holder> {

    private List<LivedItemBean> dataArray = new ArrayList<LivedItemBean>();
    private OnItemClickListener onItemClickListener;
    private Context context;

    public LiveHomePlayBackAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears without notifying, unlike setData. The RecyclerView is refreshed only by a later
     * setData or addData.
     */
    public void clean() {
        dataArray.clear();
    }

    public void setData(List<LivedItemBean> dataArray) {
        // Clearing first makes setData replace rather than append. A null argument leaves the list
        // empty, and the RecyclerView is still notified.
        this.dataArray.clear();
        if (dataArray != null) {
            this.dataArray.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    public void addData(List<LivedItemBean> dataArray) {
        if (dataArray != null) {
            this.dataArray.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_playback, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        LivedItemBean livedItemBean = dataArray.get(position);
        handleView(livedItemBean, holder);
        // The listener is attached only when one exists at bind time. The item's tag carries the
        // bean so the listener can read it from the clicked view.
        if (onItemClickListener != null) {
            holder.itemView.setTag(livedItemBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's current index
                    // rather than the one it had when bound.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    private void handleView(LivedItemBean livedItemBean, Holder holder) {

        holder.tvTitle.setText(livedItemBean.getTitle());
        holder.viewFavoriteCount.setValue(livedItemBean.getNum_collection());
        holder.viewFirstLiveTime.setValue(livedItemBean.getBegin_time());
        holder.viewLivePerson.setValue(livedItemBean.getAuthor());
        holder.viewPlayCount.setValue(livedItemBean.getNum_play());

        // The badge shows only when is_select equals "1". Both branches set visibility because a
        // recycled holder could still carry the badge from an earlier row.
        if(!TextUtils.isEmpty(livedItemBean.getIs_select())&& livedItemBean.getIs_select().equals("1")){
            holder.ivChoiceTag.setVisibility(View.VISIBLE);
        }else {
            holder.ivChoiceTag.setVisibility(View.GONE);
        }

        // Uses the Context kept from the constructor rather than the parent's, with
        // default_img_small passed alongside the cover URL and target view.
        ImageManager.loadImage(context, livedItemBean.getCover_pic(), holder.ivImg, R.mipmap.default_img_small);
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivImg;
        InfoItemView viewFirstLiveTime;
        InfoItemView viewLivePerson;
        InfoItemView viewPlayCount;
        InfoItemView viewFavoriteCount;
        ImageView ivChoiceTag;

        public Holder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            viewFirstLiveTime = (InfoItemView) itemView.findViewById(R.id.view_first_live_time);
            viewLivePerson = (InfoItemView) itemView.findViewById(R.id.view_live_person);
            viewPlayCount = (InfoItemView) itemView.findViewById(R.id.view_play_count);
            viewFavoriteCount = (InfoItemView) itemView.findViewById(R.id.view_favorite_count);
            ivChoiceTag=(ImageView)itemView.findViewById(R.id.iv_choice_tag);
        }
    }
}
