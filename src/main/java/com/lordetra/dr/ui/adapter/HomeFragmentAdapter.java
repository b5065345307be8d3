/*
 * Builds home feed rows in a RecyclerView from three layouts, each with its own holder. A row's
 * view type is its position, so row 0 uses the first layout, row 1 the second and row 2 the third.
 * getItemCount returns 1, so only the first layout is ever created. onBindViewHolder fills
 * nothing, so each row stays as inflated.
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
import com.lordetra.dr.ui.view.MyGridView;

public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    public HomeFragmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView;
        // Any view type other than 0, 1 or 2 leaves holder null.
        switch (viewType) {
            case TYPE_1:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_adapter_item_type11, parent, false);
                holder = new Type1Holder(convertView);
                break;
            case TYPE_2:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_adapter_item_type12, parent, false);
                holder = new Type2Holder(convertView);
                break;
            case TYPE_3:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_adapter_item_type13, parent, false);
                holder = new Type3Holder(convertView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as the view type, so a position of 3 or more has no layout in
        // onCreateViewHolder.
        return position;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private class Type1Holder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public Type1Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    private class Type2Holder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView iv_img_left, iv_img_right;

        public Type2Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            iv_img_left = itemView.findViewById(R.id.iv_img_left);
            iv_img_right = itemView.findViewById(R.id.iv_img_right);
        }
    }

    private class Type3Holder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private MyGridView gv_imgs;

        public Type3Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            gv_imgs = itemView.findViewById(R.id.gv_imgs);
            // The grid gets its own HomeGridImgAdapter, built from the outer adapter's context
            // when the holder is created rather than at bind time.
            gv_imgs.setAdapter(new HomeGridImgAdapter(context));
        }
    }
}
