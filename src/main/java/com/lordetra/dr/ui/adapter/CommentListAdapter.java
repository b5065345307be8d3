/*
 * Lists patient comments, each row showing name, date, text and head, plus a star score and a
 * right-side icon when isMine is set. setDatas replaces the rows, and onBindViewHolder fills them
 * through handleView and sends row clicks to an optional OnItemClickListener. setMine and
 * setOnItemClickListener affect only rows bound after the call, since neither refreshes the list.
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
import com.lordetra.dr.bean.CommentListItemBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.StarBarView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.Holder> {
    private List<CommentListItemBean> datas = new ArrayList<>();

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Defaults to true, so the score and icon are shown unless setMine(false) is called.
     */
    private boolean isMine = true;
    private Context context;

    /**
     * Copies the items into the adapter's own list; null clears it.
     */
    public void setDatas(List<CommentListItemBean> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView ivHead, ivRightIcon;
        TextView tvName, tvDate, tvComment;
        StarBarView viewStarbar;

        public Holder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvComment = itemView.findViewById(R.id.tv_comment);
            viewStarbar = itemView.findViewById(R.id.view_starbar);
            ivRightIcon = itemView.findViewById(R.id.iv_right_icon);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_adapter_item, parent, false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CommentListItemBean commentListItemBean = datas.get(position);
        handleView(commentListItemBean, holder);
        // This listener checks for null at click time. When a listener is already set, the block
        // below replaces it with one that doesn't check. Both report the holder's current adapter
        // position rather than the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
        if (onItemClickListener != null) {
            holder.itemView.setTag(commentListItemBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    private void handleView(CommentListItemBean commentListItemBean, Holder holder) {
        holder.tvComment.setText(commentListItemBean.getEvaluate());
        holder.tvDate.setText(commentListItemBean.getTime());
        holder.tvName.setText(commentListItemBean.getPatient_name());
        ImageManager.loadConerImage(context, commentListItemBean.getHead(), holder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
        // A null or non-numeric score falls back to 0 stars: "4" gives 4 and "" gives 0.
        int num = 0;
        try {
            num = Integer.parseInt(commentListItemBean.getScore());
        } catch (Exception e) {
        }
        // Both branches set visibility so a reused row never keeps the other mode's state.
        if (isMine) {
            holder.viewStarbar.setStarMark(num);
            holder.viewStarbar.setVisibility(View.VISIBLE);
            holder.ivRightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.viewStarbar.setVisibility(View.GONE);
            holder.ivRightIcon.setVisibility(View.GONE);
        }
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
