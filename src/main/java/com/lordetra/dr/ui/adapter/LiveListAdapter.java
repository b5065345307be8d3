/*
 * Lists live sessions as RecyclerView rows, and addData appends LivedItemBean items and refreshes.
 * Each bind first resets a row to its default look, then sets the title, begin time and cover
 * image. The status code then picks the status label, its colour, whether the count block shows,
 * and what that block counts. The Context from the constructor supplies colours and image loading.
 * Clicks reach an optional OnItemClickListener with the holder's adapter position at click time.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.Holder> {

    private List<LivedItemBean> dataArray = new ArrayList<LivedItemBean>();
    private OnItemClickListener onItemClickListener;//点击事件
    private Context context;

    public LiveListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_list_adapter_item, parent, false);
        Holder holder = new Holder(convertView);
        return holder;
    }

    /**
     * 加载更多数据
     */
    public void addData(List<LivedItemBean> dataArray) {
        if (dataArray != null) {
            this.dataArray.addAll(dataArray);
        }
        // Notifies even for a null list, so the view redraws after clean.
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying; the RecyclerView catches up only on the next addData.
     */
    public void clean() {
        dataArray.clear();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final LivedItemBean livedItemBean = dataArray.get(position);
        handleView(livedItemBean, holder);
        // The listener is attached only if set before binding. The tag holds the bean so the
        // listener can reach it from the view.
        if (onItemClickListener != null) {
            holder.itemView.setTag(livedItemBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it follows later moves.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    private void handleView(LivedItemBean livedItemBean, Holder holder) {
        // These four resets restore the default look on every bind. The switch below changes
        // visibility and colour only for some statuses, so without them a recycled holder could
        // keep, for example, the red colour and reason line from a status 5 row.
        holder.rlLiveCount.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(livedItemBean.getTitle());
        holder.tvLiveTime.setText(livedItemBean.getBegin_time());
        holder.tvLiveStatu.setTextColor(context.getResources().getColor(R.color.color_666666));
        holder.tvReason.setVisibility(View.GONE);
        ImageManager.loadImage(context, livedItemBean.getCover_pic(), holder.ivImg, R.mipmap.default_img_small);
        //直播状态：0待审核；1待播；2正在直播；3、4已播；5审核未通过；6取消
        switch (livedItemBean.getStatus()) {
            // Codes are compared as strings. A code outside "0" to "6" falls to default and keeps
            // only the resets above.
            case "0":
                holder.rlLiveCount.setVisibility(View.GONE);
                holder.tvLiveStatu.setText("待审核");
                break;
            case "1":
                // Status 1 labels the count 预约量 and shows num_pre. Statuses 3 and 4 label it 播放量
                // and show num_play.
                holder.liveCount.setText("预约量");
                holder.tvLiveStatu.setText("待播");
                holder.tvLiveCount.setText(livedItemBean.getNum_pre());
                break;
            case "2":
                holder.tvLiveStatu.setText("正在直播");
                holder.rlLiveCount.setVisibility(View.GONE);
                break;
            // Codes 3 and 4 share one branch, so they render identically.
            case "3":
            case "4":
                holder.tvLiveStatu.setText("已播");
                holder.liveCount.setText("播放量");
                holder.tvLiveCount.setText(livedItemBean.getNum_play());
                break;
            // Only status 5 reveals tvReason. Statuses 5 and 6 both turn the status text
            // color_d10b0b and hide the count block.
            case "5":
                holder.tvLiveStatu.setText("审核未通过");
                holder.rlLiveCount.setVisibility(View.GONE);
                holder.tvLiveStatu.setTextColor(context.getResources().getColor(R.color.color_d10b0b));
                holder.tvReason.setVisibility(View.VISIBLE);
                break;
            case "6":
                holder.tvLiveStatu.setText("取消");
                holder.rlLiveCount.setVisibility(View.GONE);
                holder.tvLiveStatu.setTextColor(context.getResources().getColor(R.color.color_d10b0b));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }


    /**
     * Caches the row's child views: liveCount is the count label and tvLiveCount is its value.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivImg;
        private TextView tvLiveTime;
        private TextView tvLiveStatu;
        private TextView tvLiveCount;
        private TextView liveCount;
        private TextView tvReason;
        private RelativeLayout rlLiveCount;

        public Holder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            tvLiveTime = (TextView) itemView.findViewById(R.id.tv_live_time);
            tvLiveStatu = (TextView) itemView.findViewById(R.id.tv_live_statu);
            tvLiveCount = (TextView) itemView.findViewById(R.id.tv_live_count);
            liveCount = (TextView) itemView.findViewById(R.id.live_count);
            tvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            rlLiveCount = (RelativeLayout) itemView.findViewById(R.id.rl_live_count);
        }
    }
}
