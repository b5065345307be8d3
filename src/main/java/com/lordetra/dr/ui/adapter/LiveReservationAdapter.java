/*
 * Lists LivedItemBean entries in a RecyclerView and adds a footer row once ten or more entries are
 * held. addLiveData sets showMore, and both getItemCount and getItemViewType read it, so the
 * footer sits at index list.size(). onBindViewHolder fills ordinary rows through handleView and
 * makes the footer open ReservationListActivity. fromMine changes both the count text and the
 * footer's intent extra.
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
import com.lordetra.dr.activity.live.ReservationListActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LiveReservationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LivedItemBean> list = new ArrayList<>();
    private Context context;

    /**
     * True only while the list holds at least ten entries, and it adds one footer slot to the
     * count.
     */
    boolean showMore = false;
    /**
     * Negative, so it differs from the 0 that the base getItemViewType returns for every ordinary
     * row.
     */
    public static final int TYPE_FOOTER_VIEW = -1;

    /**
     * handleView reads this at bind time and the footer reads it at click time, so rows already
     * bound keep their text until they are rebound.
     */
    private boolean fromMine = false;

    public void setFromMine(boolean fromMine) {
        this.fromMine = fromMine;
    }

    public LiveReservationAdapter(Context context) {
        this.context = context;
    }

    /**
     * This replaces the contents rather than appending, and null leaves the list empty. With 12
     * entries showMore is true and the count is 13; with 9 entries it is false and the count is 9.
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
        // position + 1 == list.size() + 1 is the same as position == list.size(), the slot after
        // the last entry: position 12 when 12 entries are held.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_reservation_item, parent, false);
            holder = new Holder(view);
        }
        return holder;
    }


    private void handleView(LivedItemBean livedItemBean, Holder holder) {

        holder.liveStartTime.setText(livedItemBean.getBegin_time());

        holder.tvInfo.setText(livedItemBean.getAuthor());
        holder.tvName.setText(livedItemBean.getTitle());

        // The fixed text 您已预约 ("already reserved") shows only when fromMine is set and getIs_pre()
        // is not "3"; otherwise the formatted num_pre count shows.
        if (fromMine && !livedItemBean.getIs_pre().equals("3")) {
            holder.tvReservationCount.setText("您已预约");
        } else {
            holder.tvReservationCount.setText(String.format(context.getResources().getString(R.string.str_live_reservation_count), livedItemBean.getNum_pre()));
        }
        ImageManager.loadImage(context, livedItemBean.getPoster_pic(), holder.ivImg, R.mipmap.default_img);
    }


    //Item点击事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER_VIEW) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReservationListActivity.class);
                    if (fromMine) {
                        intent.putExtra(ReservationListActivity.TYPE_FROM_MINE, true);
                    }
                    context.startActivity(intent);

                }
            });
        } else {
            // position is below list.size() here, because the footer position was handled in the
            // branch above.
            LivedItemBean livedItemBean = list.get(position);

            handleView(livedItemBean, (Holder) holder);

            // A listener is attached only if one was set before this row binds. The bean is stored
            // as the view's tag for the callback.
            if (onItemClickListener != null) {
                holder.itemView.setTag(livedItemBean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, so the callback gets the
                        // row's current adapter position rather than the one it was bound at.
                        onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        }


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

            liveStartTime = (TextView) itemView.findViewById(R.id.live_start_time);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);

            tvReservationCount = (TextView) itemView.findViewById(R.id.tv_reservation_count);
        }

        ImageView ivImg;


        TextView liveStartTime;

        TextView tvName;
        TextView tvInfo;

        TextView tvReservationCount;

    }
}
