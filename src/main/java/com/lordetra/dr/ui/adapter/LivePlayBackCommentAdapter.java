/*
 * Shows replay comments in a RecyclerView, one ReplayCommentUIBean per row, and addData appends
 * and refreshes. Each bind sets the commenter's head image, name, date and text. It then shows
 * zero, one or two quoted earlier messages according to the bean's item count, each headed by a
 * label chosen from its own author flag. Every row is tagged with its bean. Optional click and
 * long-click listeners receive the holder's adapter position at the time of the event. getList
 * hands out the backing list itself, so a caller that edits it changes what the adapter shows.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.ReplayCommentUIBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class LivePlayBackCommentAdapter extends RecyclerView.Adapter<LivePlayBackCommentAdapter.Holder> {

    private List<ReplayCommentUIBean> list = new ArrayList<ReplayCommentUIBean>();
    private OnItemClickListener onItemClickListener;
    private Context context;

    public LivePlayBackCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list object rather than a copy, so edits made through it change
     * what getItemCount and binding see.
     */
    public List<ReplayCommentUIBean> getList() {
        return list;
    }

    public void addData(List<ReplayCommentUIBean> dataArray) {
        if (dataArray != null) {
            list.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying; a later addData refreshes the view.
     */
    public void clean() {
        list.clear();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private OnItemLongClickListener onItemLongClickListener;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_live_playback_comment, parent, false);
        Holder holder = new Holder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        handleView(list.get(position), holder);
        // The tag is set on every bind, with or without a listener, so the bean is always
        // reachable from the row view.
        holder.itemView.setTag(list.get(position));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the click listener is not also
                    // fired for it.
                    onItemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    return true;
                }
            });
        }
    }

    private void handleView(ReplayCommentUIBean replayCommentUIBean, Holder holder) {
        if (replayCommentUIBean != null) {
            // The head image is loaded with the rounded-corner transformation on all corners,
            // passing 360 and 0 along with default_head.
            ImageManager.loadConerImage(context, replayCommentUIBean.getHead(), holder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
            // getItemCount sets how many quoted blocks show: 0 hides both, 1 shows only the first,
            // and 2 or more shows both. For example, a count of 1 leaves llMsg1 visible and llMsg2
            // gone.
            if(replayCommentUIBean.getItemCount()>0){
                holder.llMsg1.setVisibility(View.VISIBLE);
                if(replayCommentUIBean.getItemCount()>1){
                    holder.llMsg2.setVisibility(View.VISIBLE);
                }else{
                    holder.llMsg2.setVisibility(View.GONE);
                }
            }else{
                holder.llMsg1.setVisibility(View.GONE);
                holder.llMsg2.setVisibility(View.GONE);
            }
            holder.tvComment.setText(replayCommentUIBean.getContent());
            holder.tvDate.setText(replayCommentUIBean.getCtime());//评论时间
            holder.tvName.setText(replayCommentUIBean.getUname());//评论人
            // Both quoted texts are set whatever the count; a hidden block simply isn't visible.
            holder.tvCommentContent1.setText(replayCommentUIBean.getPcontent1());//父评论1
            holder.tvCommentContent2.setText(replayCommentUIBean.getPcontent2());//父评论2
            // A flag value of 1 gives 作者回复:, and any other value gives 回复作者:. Each block is
            // decided separately from its own flag.
            if(replayCommentUIBean.getIsauthor1() ==1 ){
                holder.tvCommentTitle1.setText("作者回复:");
            }else{
                holder.tvCommentTitle1.setText("回复作者:");
            }
            if(replayCommentUIBean.getIsauthor2()==1){
                holder.tvCommentTitle2.setText("作者回复:");
            }else{
                holder.tvCommentTitle2.setText("回复作者:");
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName;
        TextView tvComment;
        TextView tvDate;
        TextView tvCommentTitle1;
        TextView tvCommentContent1;
        LinearLayout llMsg1;
        TextView tvCommentTitle2;
        TextView tvCommentContent2;
        LinearLayout llMsg2;
        LinearLayout llInfo;

        public Holder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvCommentTitle1 = (TextView) itemView.findViewById(R.id.tv_comment_title1);
            tvCommentContent1 = (TextView) itemView.findViewById(R.id.tv_comment_content1);
            llMsg1 = (LinearLayout) itemView.findViewById(R.id.ll_msg1);
            tvCommentTitle2 = (TextView) itemView.findViewById(R.id.tv_comment_title2);
            tvCommentContent2 = (TextView) itemView.findViewById(R.id.tv_comment_content2);
            llMsg2 = (LinearLayout) itemView.findViewById(R.id.ll_msg2);
            llInfo= (LinearLayout) itemView.findViewById(R.id.ll_info);
        }
    }
}
