/*
 * Shows ConferenceBean entries in a RecyclerView and adds a footer row that opens
 * MeetingListActivity once at least ten entries are held. setData rebuilds the list and the
 * showMore flag together. getItemViewType and getItemCount then agree that the footer occupies
 * index list.size(). onCreateViewHolder picks MoreHolder or Holder by view type, and
 * onBindViewHolder passes data rows to handleView.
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
import com.lordetra.dr.activity.meeting.MeetingListActivity;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ConferenceBean> list = new ArrayList<>();
    private Context context;

    /**
     * It follows the most recent setData call: true for ten or more entries, which adds one to
     * getItemCount.
     */
    boolean showMore = false;
    /**
     * Negative, so it cannot equal the default view type 0 used for meeting rows.
     */
    public static final int TYPE_FOOTER_VIEW = -1;

    public MeetingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The condition reduces to position == list.size(). With 15 meetings, position 15 is the
        // footer.
        if (showMore && position + 1 == list.size() + 1) {
            return TYPE_FOOTER_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * This replaces the previous contents. Null gives an empty list and no footer. Exactly ten
     * meetings already turn the footer on, for 11 rows.
     */
    public void setData(List<ConferenceBean> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }

        if (list.size() >= 10) {
            showMore = true;
        } else {
            showMore = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FOOTER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_move, parent, false);
            holder = new MoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meeting_item, parent, false);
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
        // The footer position has no ConferenceBean, so it only gets the click that starts
        // MeetingListActivity.
        if (getItemViewType(position) == TYPE_FOOTER_VIEW) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MeetingListActivity.class);
                    context.startActivity(intent);

                }
            });
        } else {
            // Reached only for non-footer positions, which are all below list.size().
            ConferenceBean conferenceBean = list.get(position);
            handleView(conferenceBean, holder);

            // The bean is tagged onto the row view only when a listener exists at bind time.
            if (onItemClickListener != null) {
                holder.itemView.setTag(conferenceBean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // holder.getAdapterPosition() is read per click, so the index matches the
                        // row's current place in the adapter.
                        onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        return showMore ? list.size() + 1 : list.size();
    }

    /**
     * Accepts the base ViewHolder type and branches on its class. Data rows are cast to Holder and
     * filled from the bean.
     */
    private void handleView(ConferenceBean conference, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof MoreHolder) {
            MoreHolder holder = (MoreHolder) viewHolder;
        } else {
            Holder holder = (Holder) viewHolder;

            ImageManager.loadImage(context, conference.getPic(), holder.ivImg, R.mipmap.default_img);

            // The count is shown after the fixed label 报名数： ("registration count:").
            holder.tvPersonCount.setText("报名数：" + conference.getApplynum_r());
            holder.viewMeetingTime.setValue(conference.getStarttime());
            holder.tvMeetingName.setText(conference.getSubject());
            holder.viewPlace.setValue(conference.getCity());
            holder.tvMeetingInfo.setText(conference.getDescription());
        }
    }

    class MoreHolder extends RecyclerView.ViewHolder {
        public MoreHolder(View itemView) {
            super(itemView);

        }
    }

    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);

            tvPersonCount = (TextView) itemView.findViewById(R.id.tv_person_count);
            tvMeetingName = (TextView) itemView.findViewById(R.id.tv_meeting_name);
            tvMeetingInfo = (TextView) itemView.findViewById(R.id.tv_meeting_info);

            viewMeetingTime = (InfoItemView) itemView.findViewById(R.id.view_meeting_time);
            viewPlace = (InfoItemView) itemView.findViewById(R.id.view_place);
        }

        ImageView ivImg;

        TextView tvPersonCount;


        TextView tvMeetingName;
        TextView tvMeetingInfo;

        InfoItemView viewMeetingTime;
        InfoItemView viewPlace;

    }
}
