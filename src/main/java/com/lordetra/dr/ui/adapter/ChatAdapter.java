/*
 * Shows a two-sided chat thread of AnwserApiBean messages in a RecyclerView. setDatas replaces the
 * list and either addMsg extends it, and each of these calls refreshes the whole view.
 * getItemViewType picks the row layout from each message's type, and onCreateViewHolder inflates
 * that layout. onBindViewHolder then fills the text, the first picture and a head image chosen by
 * the same type test. The doctor and patient head URLs are set separately and read at bind time,
 * so they should be set before rows are bound.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.post.PhotoInfoActivity;
import com.lordetra.dr.bean.apiBean.AnwserApiBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;
import com.lordetra.dr.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    /**
     * The adapter owns this list; setDatas copies the given items into it instead of keeping the
     * caller's list.
     */
    private List<AnwserApiBean> anwser = new ArrayList<AnwserApiBean>();
    private Context context;
    private String doctorHead, patientHead;

    /**
     * Replaces every message; a null list leaves the adapter empty.
     */
    public void setDatas(List<AnwserApiBean> anwser) {
        this.anwser.clear();
        if (anwser != null) {
            this.anwser.addAll(anwser);
        }
        notifyDataSetChanged();
    }

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a local message with type "2", which getItemViewType and handleView treat the same
     * as a message with an empty type.
     */
    public void addMsg(String msg) {
        AnwserApiBean anwserApiBean = new AnwserApiBean();
        anwserApiBean.setType("2");
        anwserApiBean.setContent(msg);
        anwser.add(anwserApiBean);
        notifyDataSetChanged();
    }

    /**
     * Appends the given messages after the existing ones; the list must not be null.
     */
    public void addMsg(List<AnwserApiBean> anwserApiBean) {
        anwser.addAll(anwserApiBean);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvMsg;
        ImageView ivHead, ivImg;

        public Holder(View itemView) {
            super(itemView);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            ivHead = itemView.findViewById(R.id.iv_head);
            ivImg = itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * View type 1 inflates chat_left_item and any other value inflates chat_right_item.
     * getItemViewType returns 2 for type "2" or an empty type, and 1 otherwise.
     */
    private final int view_type_to = 1;
    private final int view_type_from = 2;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == view_type_to) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_item, parent, false);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_item, parent, false);
        }
        return new Holder(convertView);
    }

    /**
     * Holders are reused, so visibility is reset on every bind: text shown and picture hidden
     * first, then the picture shown for messages that have pictures.
     */
    private void handleView(AnwserApiBean anwserApiBean, Holder holder) {
        if (anwserApiBean != null) {
            holder.tvMsg.setText(anwserApiBean.getContent());
            holder.ivImg.setVisibility(View.GONE);
            holder.tvMsg.setVisibility(View.VISIBLE);
            // Only the first picture is shown. A message with pictures but empty content shows the
            // picture alone.
            String[] arrayPics = Utils.convertStrToArray(anwserApiBean.getPics());
            if (arrayPics != null && arrayPics.length > 0) {
                holder.ivImg.setVisibility(View.VISIBLE);
                ImageManager.loadImage(context, arrayPics[0], holder.ivImg, R.mipmap.default_img_small);
                if (TextUtils.isEmpty(anwserApiBean.getContent())) {
                    holder.tvMsg.setVisibility(View.GONE);
                }
            }
            // Type "2" or an empty type takes the doctor head and anything else takes the patient
            // head. A head is loaded only when its URL is non-empty.
            if (TextUtils.isEmpty(anwserApiBean.getType()) || anwserApiBean.getType().equals("2")) {
                if (!TextUtils.isEmpty(doctorHead)) {
                    ImageManager.loadConerImage(context, doctorHead, holder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
                }
            } else {
                if (!TextUtils.isEmpty(patientHead)) {
                    ImageManager.loadConerImage(context, patientHead, holder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
                }
            }
        }
    }

    public void setPatientHeadImg(String headimg) {
        this.patientHead = headimg;
    }

    public void setDoctorHead(String doctorHead) {
        this.doctorHead = doctorHead;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The bean is stored as the row tag so the click handler reads the message bound to that
        // view at click time instead of a captured position.
        holder.itemView.setTag(anwser.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first picture full screen with key_type 1. Messages without pictures
                // do nothing, and any exception in this handler is discarded.
                try {
                    AnwserApiBean anwserApiBean = (AnwserApiBean) v.getTag();
                    String[] arrayPics = Utils.convertStrToArray(anwserApiBean.getPics());
                    if (arrayPics != null && arrayPics.length > 0) {
                        Intent intent = new Intent(context, PhotoInfoActivity.class);
                        intent.putExtra("key_pic_url", arrayPics[0]);
                        intent.putExtra("key_type", 1);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });
        handleView(anwser.get(position), holder);
    }

    @Override
    public int getItemViewType(int position) {
        // This must match the type test in handleView so that the head shown matches the side of
        // the layout.
        if (TextUtils.isEmpty(anwser.get(position).getType()) || anwser.get(position).getType().equals("2")) {
            return view_type_from;
        }
        return view_type_to;
    }

    @Override
    public int getItemCount() {
        return anwser.size();
    }
}
