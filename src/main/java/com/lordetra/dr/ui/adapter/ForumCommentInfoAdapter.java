/*
 * Shows the replies under a forum comment as chat bubbles, reusing the chat row layouts.
 * getItemViewType places one group of replies on right-hand rows and the rest on left-hand rows.
 * onCreateViewHolder inflates the matching layout, and handleView fills the text and head. addData
 * appends items and clean empties the list.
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
import com.lordetra.dr.bean.ForumReplayCommentListItem;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class ForumCommentInfoAdapter extends RecyclerView.Adapter<ForumCommentInfoAdapter.Holder> {
    private Context context;
    private List<ForumReplayCommentListItem> list;
    private final int view_type_author = 1;
    private final int view_type_audience = 2;
    /**
     * Selects which flag decides the side: false uses each item's isauthor, true uses its isme.
     * setIsMe does not refresh, so call it before data is added.
     */
    private boolean isMe = false;

    public ForumCommentInfoAdapter(Context context) {
        this.context = context;
        list = new ArrayList<ForumReplayCommentListItem>();
    }

    public void setIsMe(boolean isMe){
        this.isMe = isMe;
    }

    public void clean() {
        list.clear();
    }

    public void addData(List<ForumReplayCommentListItem> dataArray) {
        if (dataArray != null) {
            list.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if(!isMe) {
            // A flag of 1 gives view_type_author and so chat_right_item; any other value gives
            // chat_left_item.
            return list.get(position).getIsauthor() == 1 ? view_type_author : view_type_audience;
        }else{
            return list.get(position).getIsme() == 1 ? view_type_author : view_type_audience;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == view_type_audience) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_item, parent, false);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_item, parent, false);
        }

        return new Holder(convertView);
    }

    private void handleView(ForumReplayCommentListItem forumReplayCommentListItem, Holder holder) {
        // Replies never show a picture, so the image view from the shared layout is always hidden.
        holder.ivImg.setVisibility(View.GONE);
        holder.tvMsg.setText(forumReplayCommentListItem.getContent());
        ImageManager.loadConerImage(context, forumReplayCommentListItem.getHead(), holder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        handleView(list.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvMsg;
        ImageView ivHead;
        ImageView ivImg;

        public Holder(View itemView) {
            super(itemView);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            ivHead = itemView.findViewById(R.id.iv_head);
            ivImg = itemView.findViewById(R.id.iv_img);
        }
    }
}
