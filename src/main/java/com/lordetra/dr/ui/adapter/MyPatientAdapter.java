/*
 * Displays patient rows with name, sex, age, the time and title of the latest entry, and a rounded
 * head image. `setData` replaces the whole list and redraws it. Row taps go to an optional
 * `OnItemClickListener` with the holder's position from `IViewHolder`, read at click time.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.PatientBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class MyPatientAdapter extends RecyclerView.Adapter<MyPatientAdapter.ViewHolder> {

    private List<PatientBean> patients = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MyPatientAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.patient_list_adapter_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PatientBean patientBean = patients.get(position);
        handleView(patientBean, holder);
        // Rows bound before `setOnItemClickListener` is called have no click handler until they
        // are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setTag(patientBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses `IViewHolder`'s position method, read when the click happens rather
                    // than at bind time.
                    onItemClickListener.onItemClick(holder.itemView, holder.getIAdapterPosition());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * `ps` must not be null, because `addAll(null)` throws after the old rows have already been
     * cleared.
     */
    public void setData(List<PatientBean> ps) {
        patients.clear();
        patients.addAll(ps);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return patients == null ? 0 : patients.size();
    }

    /**
     * Every field is overwritten on each bind, so recycled rows show only the current patient's
     * values.
     */
    private void handleView(PatientBean patientBean, ViewHolder viewHolder) {
        viewHolder.tvAge.setText(patientBean.getAge());
        viewHolder.tvLastDate.setText(patientBean.getTime());
        viewHolder.tvLastTitle.setText(patientBean.getTitle());
        viewHolder.tvSex.setText(patientBean.getSex());
        viewHolder.tvName.setText(patientBean.getPatient_name());

        ImageManager.loadConerImage(context, patientBean.getHead(), viewHolder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
    }

    public class ViewHolder extends IViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvLastDate;
        private TextView tvSex;
        private TextView tvAge;
        private TextView tvLastTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvLastDate = (TextView) itemView.findViewById(R.id.tv_last_date);
            tvSex = (TextView) itemView.findViewById(R.id.tv_sex);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            tvLastTitle = (TextView) itemView.findViewById(R.id.tv_last_title);
        }
    }
}
