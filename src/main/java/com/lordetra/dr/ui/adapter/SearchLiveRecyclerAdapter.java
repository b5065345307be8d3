/*
 * Feeds a RecyclerView with live-broadcast search results, using the same row layout and status
 * mapping as the ListView adapter for this bean. setDatas replaces the list, while clean and
 * addData support loading in pages: clean empties the list without notifying, and a following
 * addData appends and triggers a full redraw. onCreateViewHolder inflates a row and the Holder
 * looks up its child views once; onBindViewHolder fills them through handleView and, when a
 * listener is set, attaches a click handler.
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
import com.lordetra.dr.bean.SearchLiveBean;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLiveRecyclerAdapter extends RecyclerView.Adapter<SearchLiveRecyclerAdapter.Holder> {

    private List<SearchLiveBean> list = new ArrayList<>();

    private Context context;
    private Map<String, String> mapStatus = new HashMap<String, String>();

    public SearchLiveRecyclerAdapter(Context context) {
        this.context = context;
        mapStatus.put("0", "待审核");
        mapStatus.put("1", "待播");
        mapStatus.put("2", "正在直播");
        mapStatus.put("3", "已播");
        mapStatus.put("4", "已播");
        mapStatus.put("5", "审核未通过");
        mapStatus.put("6", "取消");
    }

    /**
     * Does not notify, so the RecyclerView keeps showing the old rows until addData or setDatas is
     * called.
     */
    public void clean() {
        list.clear();
    }

    /**
     * Appends to the rows already held; a null argument appends nothing but still triggers a
     * redraw.
     */
    public void addData(List<SearchLiveBean> dataArray) {
        if (dataArray != null) {
            list.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    public void setDatas(List<SearchLiveBean> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Status "3" or "4" turns the counter row into the play count with num_play, and any other
     * status turns it into the collection count with num_collection; getStatus() must be non-null.
     */
    private void handleView(SearchLiveBean searchLiveBean, Holder holder) {
        holder.tvLiveTitle.setText(searchLiveBean.getTitle());
        holder.tvLiveContent.setText(searchLiveBean.getContents());
        holder.viewAnchor.setValue(searchLiveBean.getAuthor());
        holder.viewLiveTime.setValue(searchLiveBean.getBegin_time());
        holder.viewStatus.setValue(mapStatus.get(searchLiveBean.getStatus()));
        if (searchLiveBean.getStatus().equals("3") || searchLiveBean.getStatus().equals("4")) {
            holder.viewFavoriteCount.setName("播放量");
            holder.viewFavoriteCount.setValue(searchLiveBean.getNum_play());
        } else {
            holder.viewFavoriteCount.setName("收藏量");
            holder.viewFavoriteCount.setValue(searchLiveBean.getNum_collection());
        }
        holder.viewReservationCount.setValue(searchLiveBean.getNum_pre());
    }

    private final int EMPTY_VIEW = 1;
    private int mEmptyType = 0;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_searchlive_item, parent, false);
        Holder viewHolder = new Holder(view);

        return viewHolder;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SearchLiveBean itemBean = list.get(position);

        handleView(itemBean, holder);
        // The listener is read at bind time, so it must be set before rows are bound; rows bound
        // earlier get no click handler until they are rebound.
        if (onItemClickListener != null) {
            // The bean is stored in the row's tag, so click code can read it back from the view.
            holder.itemView.setTag(itemBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // any inserts or removals made since the bind.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends IViewHolder {
        TextView tvLiveTitle;
        TextView tvLiveContent;
        InfoItemView viewAnchor;
        InfoItemView viewStatus;

        InfoItemView viewLiveTime;
        InfoItemView viewReservationCount;
        InfoItemView viewFavoriteCount;

        public Holder(View itemView) {
            super(itemView);
            tvLiveTitle = (TextView) itemView.findViewById(R.id.tv_live_title);
            tvLiveContent = (TextView) itemView.findViewById(R.id.tv_live_content);
            viewAnchor = (InfoItemView) itemView.findViewById(R.id.view_anchor);
            viewStatus = (InfoItemView) itemView.findViewById(R.id.view_status);
            viewLiveTime = (InfoItemView) itemView.findViewById(R.id.view_live_time);
            viewReservationCount = (InfoItemView) itemView.findViewById(R.id.view_reservation_count);
            viewFavoriteCount = (InfoItemView) itemView.findViewById(R.id.view_favorite_count);
        }

    }
}
