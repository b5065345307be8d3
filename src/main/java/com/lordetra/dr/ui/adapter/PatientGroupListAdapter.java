/*
 * Binds GroupBean records to RecyclerView rows. setData copies the caller's list into the
 * adapter's own list and refreshes, onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills in the name and sets up the click. The listener can be set or replaced at
 * any time, because each click reads the field when it happens.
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
import com.lordetra.dr.bean.GroupBean;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Patient group list, one row per group showing its name. setData replaces the whole list, and a
 * row click reports the row (tagged with its GroupBean) to the listener.
 */
public class PatientGroupListAdapter extends RecyclerView.Adapter<PatientGroupListAdapter.ViewHolder> {

    /**
     * This list is owned by the adapter and setData copies into it, so later changes to the
     * caller's list do not reach the rows until setData runs again.
     */
    private List<GroupBean> groups = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public PatientGroupListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_patient_group_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GroupBean groupBean = groups.get(position);
        holder.tvName.setText(groupBean.getContent());
        // The tag lets a listener get the row's GroupBean from the clicked view without going back
        // to this adapter.
        holder.itemView.setTag(groupBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read from the holder when the click happens, not captured at
                    // bind time.
                    onItemClickListener.onItemClick(holder.itemView, holder.getIAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * gs must not be null; the host checks it before calling.
     */
    public void setData(List<GroupBean> gs) {
        groups.clear();
        groups.addAll(gs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class ViewHolder extends IViewHolder {
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
