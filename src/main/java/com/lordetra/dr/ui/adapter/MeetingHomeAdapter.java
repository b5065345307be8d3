/*
 * Shows ConferenceBean entries in a RecyclerView with one row layout and no footer. addData
 * appends to the shared list and clean empties it; both call notifyDataSetChanged, so the row
 * count always equals list.size(). Each bind fills the row through handleView and, if a listener
 * is set, forwards clicks to it.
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
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MeetingHomeAdapter extends RecyclerView.Adapter<MeetingHomeAdapter.Holder> {
    private List<ConferenceBean> list = new ArrayList<>();
    private Context context;

    public MeetingHomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike the footer adapters, this appends. Loading 5 and then 3 entries gives 8 rows until
     * clean is called. Null adds nothing but still triggers a refresh.
     */
    public void addData(List<ConferenceBean> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list before fresh data is added, which lets a reload avoid duplicate rows from
     * repeated addData calls.
     */
    public void clean() {
        list.clear();
        notifyDataSetChanged();
    }

    //Item点击事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meeting_home_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // No footer exists, so every position from 0 to list.size() - 1 maps directly to an entry.
        ConferenceBean conferenceBean = list.get(position);
        handleView(conferenceBean, holder);

        // Only rows bound after setOnItemClickListener get a listener, and they carry their bean
        // as the view tag.
        if (onItemClickListener != null) {
            holder.itemView.setTag(conferenceBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from getAdapterPosition when the click happens, so it
                    // follows later changes to the list.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void handleView(ConferenceBean conference, Holder viewHolder) {
        // Unlike the other adapters here, this one passes R.mipmap.default_img_small to loadImage.
        ImageManager.loadImage(context, conference.getPic(), viewHolder.ivImg, R.mipmap.default_img_small);
        viewHolder.tvMeetingInfo.setText(conference.getDescription());
        viewHolder.tvMeetingTitle.setText(conference.getSubject());

        viewHolder.viewMeetingPlace.setValue(conference.getCity());
        viewHolder.viewMeetingTime.setValue(conference.getStarttime());
        viewHolder.viewPersonCount.setValue(conference.getApplynum_r());
    }

    /**
     * Holds the row's views, looked up once per holder. The fields are public, and the class is
     * the adapter's generic type.
     */
    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            tvMeetingTitle = (TextView) itemView.findViewById(R.id.tv_meeting_title);
            tvMeetingInfo = (TextView) itemView.findViewById(R.id.tv_meeting_info);

            viewPersonCount = (InfoItemView) itemView.findViewById(R.id.view_person_count);
            viewMeetingTime = (InfoItemView) itemView.findViewById(R.id.view_meeting_time);
            viewMeetingPlace = (InfoItemView) itemView.findViewById(R.id.view_meeting_place);
        }

        public ImageView ivImg;

        public TextView tvMeetingTitle;
        public TextView tvMeetingInfo;

        public InfoItemView viewPersonCount;
        public InfoItemView viewMeetingTime;
        public InfoItemView viewMeetingPlace;
    }
}
