/*
 * Renders replay comments as a two-sided chat. getItemViewType sorts each
 * LiveReplayCommentListItem into author or audience. onCreateViewHolder inflates chat_right_item
 * for author rows and chat_left_item for audience rows. Binding fills the message text and head
 * image and hides the image slot. The isMe flag decides which field of the item drives that split,
 * so it affects rows whose type is computed after it is set.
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
import com.lordetra.dr.bean.LiveReplayCommentListItem;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class LivePlayBackCommentInfoAdapter extends RecyclerView.Adapter<LivePlayBackCommentInfoAdapter.Holder> {

    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder tests only for the audience
     * code, so any other value inflates the right-hand layout.
     */
    private final int view_type_author = 1;
    private final int view_type_audience = 2;
    private boolean isMe = false;

    private Context context;
    private List<LiveReplayCommentListItem> list = new ArrayList<LiveReplayCommentListItem>();

    public LivePlayBackCommentInfoAdapter(Context context) {
        this.context = context;
    }


    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public void clean() {
        list.clear();
    }

    /**
     * Notifies even when dataArray is null.
     */
    public void addData(List<LiveReplayCommentListItem> dataArray) {
        if (dataArray != null) {
            list.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With isMe true the item's isme flag decides; otherwise its isauthor flag decides. A
        // value of 1 gives the author type and anything else gives audience. For example, isMe
        // false with isauthor 1 gives view_type_author, so the row uses chat_right_item.
        return  isMe ? list.get(position).getIsme() == 1 ? view_type_author : view_type_audience  : list.get(position).getIsauthor() == 1 ? view_type_author : view_type_audience;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == view_type_audience) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_item, parent, false);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_item, parent, false);
        }
        Holder holder = new Holder(convertView);
        return holder;
    }

    private void handleView(LiveReplayCommentListItem bean, Holder holder) {
        // The image view is hidden on every bind, so rows only ever show text and a head image.
        holder.ivImg.setVisibility(View.GONE);
        holder.tvMsg.setText(bean.getContent());
        ImageManager.loadConerImage(context, bean.getHead(), holder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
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
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
