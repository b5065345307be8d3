/*
 * Feeds a ListView with doctor search results: setDatas replaces the held list and redraws it, and
 * getView recycles or inflates a row and fills in the name, hospital, position and category. It
 * then hands the doctor picture to ImageManager with rounded corners on all sides. Child views are
 * cached in a Holder kept in each row's tag, so rebinding a recycled row needs no view lookups.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.SearchDoctorBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorListAdapter extends BaseAdapter {
    private List<SearchDoctorBean> list = new ArrayList<>();
    private Context context;

    public SearchDoctorListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * A null argument empties the adapter; the items are copied into the adapter's own list, so
     * later changes to the caller's list do not reach it.
     */
    public void setDatas(List<SearchDoctorBean> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public SearchDoctorBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A Holder is built only when a fresh row is inflated, because recycled rows already carry
        // one in their tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_searchdoctor_item, null);
            holder.ivImg = (ImageView) view.findViewById(R.id.iv_img);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.viewPositionalTitle = (InfoItemView) view.findViewById(R.id.view_positional_title);
            holder.viewHospital = (InfoItemView) view.findViewById(R.id.view_hospital);
            holder.viewSection = (InfoItemView) view.findViewById(R.id.view_section);
            holder.viewJobTitle = (InfoItemView) view.findViewById(R.id.view_job_title);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        SearchDoctorBean searchDoctorBean = getItem(i);
        holder.tvName.setText(searchDoctorBean.getName());
        holder.viewHospital.setValue(searchDoctorBean.getHospital());
        holder.viewPositionalTitle.setValue(searchDoctorBean.getPosition());
        holder.viewSection.setValue(searchDoctorBean.getCategory());
        // The image is requested on every bind, including binds of recycled rows, so each row asks
        // for the doc_pic of the doctor it currently shows.
        ImageManager.loadConerImage(context, searchDoctorBean.getDoc_pic(), holder.ivImg, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);

        return view;
    }

    /**
     * Same lookup as getItem, for callers that want the bean by position; a position outside
     * 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public SearchDoctorBean getItemData(int position) {
        return list.get(position);
    }

    class Holder {
        ImageView ivImg;
        TextView tvName;
        InfoItemView viewPositionalTitle;
        InfoItemView viewHospital;
        InfoItemView viewSection;
        InfoItemView viewJobTitle;

    }
}
