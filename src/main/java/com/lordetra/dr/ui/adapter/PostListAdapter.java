/*
 * Shows a fixed preview of three post rows. getItemCount is always 3 and getItemViewType returns
 * the position itself, so rows 0, 1 and 2 get the type1, type2 and type3 layouts in that order.
 * onBindViewHolder binds nothing, so each row shows only what its layout and its holder's
 * constructor provide.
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

public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type constants equal the positions 0, 1 and 2 that getItemViewType returns.
     */
    final int TYPE_1 = 0,TYPE_2=1,TYPE_3=2;
    private Context context;

    public PostListAdapter(Context context) {
        this.context =context;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        View convertView;
        // Only 0, 1 and 2 arrive at this switch, because getItemCount fixes the list at three
        // rows.
        switch (viewType){
            case TYPE_1:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_adapter_item_type1, parent, false);
                holder= new Type1Holder(convertView);
                break;
            case TYPE_2:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_adapter_item_type2, parent, false);
                holder= new Type2Holder(convertView);
                break;
            case TYPE_3:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_adapter_item_type3, parent, false);
                holder= new Type3Holder(convertView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is never reused for
        // a row of a different layout.
        return position;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    private class Type1Holder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        public Type1Holder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

        }


    }

    /**
     * Holds the title and the left and right image views of the two-picture layout.
     */
    private class Type2Holder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView iv_img_left;
        private ImageView iv_img_right;

        public Type2Holder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            iv_img_left = (ImageView) itemView.findViewById(R.id.iv_img_left);
            iv_img_right= (ImageView) itemView.findViewById(R.id.iv_img_right);
        }


    }

    private class Type3Holder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private MyGridView gv_imgs;

        public Type3Holder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            gv_imgs = (MyGridView) itemView.findViewById(R.id.gv_imgs);

            // The picture grid's adapter is attached once, when the holder is built, and is never
            // replaced on bind.
            gv_imgs.setAdapter(new HomeGridImgAdapter(context));
        }


    }
}
