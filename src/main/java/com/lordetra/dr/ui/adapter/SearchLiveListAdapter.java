/*
 * Feeds a ListView with live-broadcast search results: setDatas replaces the held list, and
 * getView recycles or inflates a row and fills it from the bean at that position. The bean's
 * status code, a string, is looked up in a map built in the constructor to get the status text.
 * The same code decides whether the counter row shows plays or collections. Child views are cached
 * in a Holder stored as the row's tag.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.SearchLiveBean;
import com.lordetra.dr.ui.view.InfoItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLiveListAdapter extends BaseAdapter {
    private List<SearchLiveBean> list = new ArrayList<>();
    private Context context;
    /**
     * Maps status code to display text. Codes "3" and "4" share the same text, and a code that is
     * not in the map makes get return null.
     */
    private Map<String, String> mapStatus = new HashMap<String, String>();

    public SearchLiveListAdapter(Context context) {
        this.context = context;
        mapStatus.put("0", "待审核");
        mapStatus.put("1", "待播");
        mapStatus.put("2", "正在直播");
        mapStatus.put("3", "已播");
        mapStatus.put("4", "已播");
        mapStatus.put("5", "审核未通过");
        mapStatus.put("6", "取消");

    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void setDatas(List<SearchLiveBean> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public SearchLiveBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_searchlive_item, null);
            holder.tvLiveTitle = (TextView) view.findViewById(R.id.tv_live_title);
            holder.tvLiveContent = (TextView) view.findViewById(R.id.tv_live_content);
            holder.viewAnchor = (InfoItemView) view.findViewById(R.id.view_anchor);
            holder.viewStatus = (InfoItemView) view.findViewById(R.id.view_status);
            holder.viewLiveTime = (InfoItemView) view.findViewById(R.id.view_live_time);
            holder.viewReservationCount = (InfoItemView) view.findViewById(R.id.view_reservation_count);
            holder.viewFavoriteCount = (InfoItemView) view.findViewById(R.id.view_favorite_count);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        SearchLiveBean searchLiveBean = getItem(i);
        holder.tvLiveTitle.setText(searchLiveBean.getTitle());
        holder.tvLiveContent.setText(searchLiveBean.getContents());
        holder.viewAnchor.setValue(searchLiveBean.getAuthor());
        holder.viewLiveTime.setValue(searchLiveBean.getBegin_time());
        holder.viewStatus.setValue(mapStatus.get(searchLiveBean.getStatus()));

        // getStatus() must not be null here, because equals is called on it. Example: status "4"
        // labels the row as the play count and shows num_play, while status "1" labels it as the
        // collection count and shows num_collection. Name and value are both set on every bind, so
        // a recycled row keeps no stale label.
        if (searchLiveBean.getStatus().equals("3") || searchLiveBean.getStatus().equals("4")) {
            holder.viewFavoriteCount.setName("播放量");
            holder.viewFavoriteCount.setValue(searchLiveBean.getNum_play());
        } else {
            holder.viewFavoriteCount.setName("收藏量");
            holder.viewFavoriteCount.setValue(searchLiveBean.getNum_collection());
        }
        // Only the value of this row is set per item; its name is not changed here.
        holder.viewReservationCount.setValue(searchLiveBean.getNum_pre());
        return view;
    }

    class Holder {
        TextView tvLiveTitle;
        TextView tvLiveContent;
        InfoItemView viewAnchor;
        InfoItemView viewStatus;

        InfoItemView viewLiveTime;
        InfoItemView viewReservationCount;
        InfoItemView viewFavoriteCount;
    }
}
