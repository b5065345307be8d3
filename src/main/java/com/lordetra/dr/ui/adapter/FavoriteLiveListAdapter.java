/*
 * Shows favourited live playback items with title, cover, first live time, audience, play and
 * favourite counts and a picked tag. addData appends items and refreshes. clean empties the list
 * without refreshing, so it is followed by addData to replace the contents. Row clicks and long
 * clicks go to listeners set through the two setters, along with the holder's current adapter
 * position.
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
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLiveListAdapter extends RecyclerView.Adapter<FavoriteLiveListAdapter.Holder> {
    private List<LivedItemBean> list = new ArrayList<LivedItemBean>();
    private Context context;

    public FavoriteLiveListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for an index past the end, such as index 5 of a 5-item list; a negative index
     * still throws from the list.
     */
    public LivedItemBean getData(int index) {
        if (index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivImg;
        InfoItemView viewFirstLiveTime, viewLivePerson, viewPlayCount, viewFavoriteCount;
        ImageView ivChoiceTag;

        public Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivImg = itemView.findViewById(R.id.iv_img);
            viewFirstLiveTime = itemView.findViewById(R.id.view_first_live_time);
            viewLivePerson = itemView.findViewById(R.id.view_live_person);
            viewPlayCount = itemView.findViewById(R.id.view_play_count);
            viewFavoriteCount = itemView.findViewById(R.id.view_favorite_count);
            ivChoiceTag = itemView.findViewById(R.id.iv_choice_tag);
        }
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Only empties the list. The view updates on the next addData, which always notifies, even
     * with a null argument.
     */
    public void clean() {
        list.clear();
    }

    /**
     * Appends rather than replaces; a null list adds nothing but still refreshes.
     */
    public void addData(List<LivedItemBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_playback, parent, false);
        return new Holder(view);
    }

    private void handleView(LivedItemBean livedItemBean, Holder holder) {
        holder.tvTitle.setText(livedItemBean.getTitle());
        holder.viewFavoriteCount.setValue(livedItemBean.getNum_collection());
        holder.viewFirstLiveTime.setValue(livedItemBean.getBegin_time());
        holder.viewLivePerson.setValue(livedItemBean.getNum_pre());
        holder.viewPlayCount.setValue(livedItemBean.getNum_play());
        // Only the exact string "1" shows the tag. Null, empty or any other value hides it, and
        // the else branch resets reused rows.
        if (!TextUtils.isEmpty(livedItemBean.getIs_select()) && livedItemBean.getIs_select().equals("1")){
            holder.ivChoiceTag.setVisibility(View.VISIBLE);
        }else{
            holder.ivChoiceTag.setVisibility(View.GONE);
        }
        ImageManager.loadImage(context, livedItemBean.getCover_pic(), holder.ivImg, R.mipmap.default_img_small);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        handleView(list.get(position), holder);
        holder.itemView.setTag(list.get(position));
        // Returning true consumes the long press, so the click listener does not also fire for it,
        // even when no long-click listener is set.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it reflects inserts or removals
                // made after binding.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
