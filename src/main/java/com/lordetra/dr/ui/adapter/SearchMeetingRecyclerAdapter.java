/*
 * Feeds a RecyclerView with conference search results. setDatas replaces the list; clean empties
 * it without notifying, and addData appends and redraws, which together support loading pages.
 * onCreateViewHolder inflates the meeting row, and the Holder finds its child views once.
 * onBindViewHolder fills them through handleView and, if a listener has been set, wires a click
 * handler that reports the row's current position.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.SearchConferenceBean;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchMeetingRecyclerAdapter extends RecyclerView.Adapter<SearchMeetingRecyclerAdapter.Holder> {

    private List<SearchConferenceBean> list = new ArrayList<SearchConferenceBean>();

    private Context context;

    public SearchMeetingRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Leaves the RecyclerView showing the old rows until a later addData or setDatas notifies it.
     */
    public void clean() {
        list.clear();
    }

    /**
     * A null page appends nothing but still redraws.
     */
    public void addData(List<SearchConferenceBean> dataArray) {
        if (dataArray != null) {
            list.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not alter the
     * rows.
     */
    public void setDatas(List<SearchConferenceBean> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Every call sets each filled child view, and every branch sets both name and value of the
     * reservation row, so a recycled Holder never shows the previous item's text.
     */
    private void handleView(SearchConferenceBean searchConferenceBean, Holder holder) {
        holder.tvMeetingTitle.setText(searchConferenceBean.getSubject());
        holder.tvMeetingContent.setText(searchConferenceBean.getDescription());
        holder.viewAnchor.setValue(searchConferenceBean.getSpeaker());
        holder.viewMeetingTime.setValue(searchConferenceBean.getStarttime());
        holder.viewFollowCount.setValue(searchConferenceBean.getFollownum_r());
        // Example: state 2 ends with the in-progress status text, the person count label and the
        // apply count value; state 0 leaves this empty and blanks the status row.
        String state = "";
        // State 1 (not started) labels the row as the sign-up count, and states 2 and 3 relabel it
        // as a person count. All three fill it with the apply count. Any other state leaves the
        // status and that row empty.
        if (searchConferenceBean.getState() == 1) {
            holder.viewReservationCount.setName(context.getString(R.string.str_sign_up_count));
            holder.viewReservationCount.setValue(searchConferenceBean.getApplynum_r());
            state = "未开始";
        } else if (searchConferenceBean.getState() == 2) {
            holder.viewReservationCount.setName(context.getString(R.string.str_person_count));
            holder.viewReservationCount.setValue(searchConferenceBean.getApplynum_r());
            state = "进行中";
        } else if (searchConferenceBean.getState() == 3) {
            holder.viewReservationCount.setName(context.getString(R.string.str_person_count));
            holder.viewReservationCount.setValue(searchConferenceBean.getApplynum_r());
            state = "已结束";
        } else {
            holder.viewReservationCount.setName("");
            holder.viewReservationCount.setValue("");
        }
        holder.viewStatus.setValue(state);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_searchmeeting_item, parent, false);
        Holder viewHolder = new Holder(view);
        return viewHolder;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SearchConferenceBean itemBean = list.get(position);

        handleView(itemBean, holder);
        // Checked at bind time: the listener must be set before rows are bound for clicks on those
        // rows to reach it.
        if (onItemClickListener != null) {
            // The bean goes into the row's tag, so a click handler can read it back from the
            // clicked view.
            holder.itemView.setTag(itemBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at click time through getAdapterPosition, not
                    // captured when the row was bound.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Child lookups happen once in the constructor for each created row, and are reused on every
     * later bind of that row.
     */
    class Holder extends IViewHolder {
        TextView tvMeetingTitle;
        TextView tvMeetingContent;
        InfoItemView viewAnchor;
        InfoItemView viewStatus;

        InfoItemView viewMeetingTime;
        InfoItemView viewReservationCount;
        InfoItemView viewFollowCount;

        public Holder(View itemView) {
            super(itemView);
            tvMeetingTitle = (TextView) itemView.findViewById(R.id.tv_meeting_title);
            tvMeetingContent = (TextView) itemView.findViewById(R.id.tv_meeting_content);
            viewAnchor = (InfoItemView) itemView.findViewById(R.id.view_anchor);
            viewStatus = (InfoItemView) itemView.findViewById(R.id.view_status);
            viewMeetingTime = (InfoItemView) itemView.findViewById(R.id.view_meeting_time);
            viewReservationCount = (InfoItemView) itemView.findViewById(R.id.view_reservation_count);
            viewFollowCount = (InfoItemView) itemView.findViewById(R.id.view_follow_count);

        }

    }
}
