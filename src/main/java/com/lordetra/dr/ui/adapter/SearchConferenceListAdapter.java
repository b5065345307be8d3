/*
 * Feeds a ListView with conference search results: setDatas replaces the held list and asks for a
 * redraw, getCount and getItem read from that list, and getView inflates or recycles a row and
 * fills it from the bean at that position. Each row keeps its child views in a Holder stored as
 * the view's tag, so recycled rows skip the findViewById lookups. The numeric state of each
 * conference chooses both the status text and what the reservation row shows.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.SearchConferenceBean;
import com.lordetra.dr.ui.view.InfoItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchConferenceListAdapter extends BaseAdapter {
    private List<SearchConferenceBean> list = new ArrayList<>();
    private Context context;

    public SearchConferenceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Clears, then copies the given items; a null argument leaves the adapter empty, and
     * notifyDataSetChanged makes the list redraw with the new count.
     */
    public void setDatas(List<SearchConferenceBean> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public SearchConferenceBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A null view means there is no row to recycle, so a row is inflated and its children are
        // cached in a Holder set as its tag; otherwise that tag is read back.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_searchmeeting_item, null);
            holder.tvMeetingTitle = (TextView) view.findViewById(R.id.tv_meeting_title);
            holder.tvMeetingContent = (TextView) view.findViewById(R.id.tv_meeting_content);
            holder.viewAnchor = (InfoItemView) view.findViewById(R.id.view_anchor);
            holder.viewStatus = (InfoItemView) view.findViewById(R.id.view_status);
            holder.viewMeetingTime = (InfoItemView) view.findViewById(R.id.view_meeting_time);
            holder.viewReservationCount = (InfoItemView) view.findViewById(R.id.view_reservation_count);
            holder.viewFollowCount = (InfoItemView) view.findViewById(R.id.view_follow_count);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        SearchConferenceBean searchConferenceBean = getItem(i);
        holder.tvMeetingTitle.setText(searchConferenceBean.getSubject());
        holder.tvMeetingContent.setText(searchConferenceBean.getDescription());
        holder.viewAnchor.setValue(searchConferenceBean.getSpeaker());
        holder.viewMeetingTime.setValue(searchConferenceBean.getStarttime());
        holder.viewFollowCount.setValue(searchConferenceBean.getFollownum_r());
        // Stays empty for any state other than 1, 2 or 3, which blanks the status row.
        String state = "";
        // Each branch sets both the name and the value of the reservation row, so a recycled row
        // keeps no label from its previous item. Example: state 1 shows the sign-up count label
        // with applynum_r, while state 2 or 3 shows the person count label with follownum_r, which
        // is the same number as the follow row.
        if (searchConferenceBean.getState() == 1) {
            holder.viewReservationCount.setName(context.getString(R.string.str_sign_up_count));
            holder.viewReservationCount.setValue(searchConferenceBean.getApplynum_r());
            state = "未开始";
        } else if (searchConferenceBean.getState() == 2) {
            holder.viewReservationCount.setName(context.getString(R.string.str_person_count));
            holder.viewReservationCount.setValue(searchConferenceBean.getFollownum_r());
            state = "进行中";
        } else if (searchConferenceBean.getState() == 3) {
            holder.viewReservationCount.setName(context.getString(R.string.str_person_count));
            holder.viewReservationCount.setValue(searchConferenceBean.getFollownum_r());
            state = "已结束";
        } else {
            holder.viewReservationCount.setName("");
            holder.viewReservationCount.setValue("");
        }
        holder.viewStatus.setValue(state);
        return view;
    }

    /**
     * Child views are found once for each inflated row and reused every time that row is rebound.
     */
    class Holder {
        TextView tvMeetingTitle;
        TextView tvMeetingContent;
        InfoItemView viewAnchor;
        InfoItemView viewStatus;

        InfoItemView viewMeetingTime;
        InfoItemView viewReservationCount;
        InfoItemView viewFollowCount;
    }
}
