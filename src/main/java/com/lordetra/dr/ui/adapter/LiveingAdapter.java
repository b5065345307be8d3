/*
 * Shows LivedItemBean entries in a RecyclerView and appends one footer row once ten or more are
 * held. addLiveData refreshes the list and showMore together, and getItemCount and getItemViewType
 * derive the footer slot from that flag. Ordinary rows are filled from the bean by handleView. The
 * footer opens LiveNowListActivity.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.live.LiveNowListActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LiveingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LivedItemBean> list = new ArrayList<>();
    private Context context;

    public LiveingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Set only by addLiveData. It is true for ten or more entries and makes getItemCount return
     * list.size() + 1.
     */
    boolean showMore = false;
    /**
     * Kept apart from the 0 that the base class returns for every non-footer position.
     */
    public static final int TYPE_FOOTER_VIEW = -1;

    /**
     * This clears before adding, so each call replaces the list. A null argument empties it and
     * hides the footer. Eleven entries give a count of 12; nine give 9.
     */
    public void addLiveData(List<LivedItemBean> dataArray) {
        list.clear();
        if (dataArray != null) {
            list.addAll(dataArray);
        }
        if (list.size() >= 10) {
            showMore = true;
        } else {
            showMore = false;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This matches only position == list.size(). With 10 entries, position 10 is the footer
        // and positions 0 to 9 are data.
        if (showMore && position + 1 == list.size() + 1) {
            return TYPE_FOOTER_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOTER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_move, parent, false);
            holder = new MoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_livehome_item, parent, false);
            holder = new Holder(view);
        }
        return holder;
    }


    //Item点击事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER_VIEW) {

            // The footer carries no bean; it only launches LiveNowListActivity, with no extras.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LiveNowListActivity.class);
                    context.startActivity(intent);

                }
            });

        } else {
            // Footer positions were routed away above, so the index is within the list.
            LivedItemBean livedItemBean = list.get(position);
            handleView(livedItemBean, (Holder) holder);

            // Rows bound before setOnItemClickListener is called get no listener until they are
            // rebound.
            if (onItemClickListener != null) {
                holder.itemView.setTag(livedItemBean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is taken at click time, not the position this row
                        // was bound at.
                        onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    private void handleView(LivedItemBean livedItemBean, Holder holder) {

        holder.tvAuthor.setText(livedItemBean.getAuthor());
        holder.tvTitle.setText(livedItemBean.getTitle());
        ImageManager.loadImage(context, livedItemBean.getCover_pic(), holder.ivImg, R.mipmap.default_img);

        // R.string.str_live_online_count is filled with getNum_pre().
        holder.tvOnlineCount.setText(String.format(context.getResources().getString(R.string.str_live_online_count), livedItemBean.getNum_pre()));


    }

    class MoreHolder extends RecyclerView.ViewHolder {
        public MoreHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public int getItemCount() {
        return showMore ? list.size() + 1 : list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);

            tvOnlineCount = (TextView) itemView.findViewById(R.id.tv_online_count);
            tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }

        ImageView ivImg;


        TextView tvOnlineCount;
        TextView tvAuthor;
        TextView tvTitle;

    }
}
