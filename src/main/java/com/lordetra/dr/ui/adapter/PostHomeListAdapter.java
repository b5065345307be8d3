/*
 * Lists forum posts in a RecyclerView, choosing one of five row layouts for each post from its
 * type code and picture count. getItemViewType parses the type and, for picture post types, turns
 * the number of pictures from convertStrToArray into view type 11, 12 or 13. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder passes the post to the handleView method for
 * that type. Data is appended through addData, after an optional clean, and setFromWork changes
 * how the corner tag of type "2" posts is shown. Posts with three or more pictures show them in a
 * grid backed by the inner MyAdapter.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.HomeItemDataView;
import com.lordetra.dr.ui.view.MyGridView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PostHomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * addData appends to this list and clean empties it; the position passed to every adapter
     * callback indexes into it.
     */
    private List<ForumBean> list = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * When true, type "2" posts show the unread icon while is_play is 0 and no tag once it is not
     * 0. When false, they always show the consult tag.
     */
    private boolean isFromWork = false;

    public PostHomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the list without notifying the RecyclerView, so the rows on screen change only once
     * a later addData call runs notifyDataSetChanged.
     */
    public void clean(){
        list.clear();
    }

    /**
     * Appends instead of replacing, so successive pages pile up in order; a null list adds nothing
     * but still triggers a full refresh.
     */
    public void addData(List<ForumBean> dataArray) {
        if (dataArray != null) {
            list.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    public void setFromWork(boolean b) {
        this.isFromWork = b;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 remains when the position is out of range or the type is empty or not numeric, since
        // parseInt's exception is caught below. onCreateViewHolder treats -1 like any other
        // unknown value and gives it the Holder3 layout.
        int typtIds = -1;
        if (null != list && position < list.size() && !TextUtils.isEmpty(list.get(position).getType())) {
            try {
                typtIds = Integer.parseInt(list.get(position).getType());
                // Picture posts pick their layout by picture count: 11, 12 or 13 (three or more)
                if (typtIds == 1 || typtIds == 2 || typtIds == 5 || typtIds == 6) {
                    // convertStrToArray returns null for an empty pics string, so reading
                    // pics.length throws here. The catch then returns the type already parsed: for
                    // example, a type 1 post with no pictures returns 1 and gets the Holder3
                    // layout.
                    String[] pics = convertStrToArray(list.get(position).getPics());
                    // For example, pics "a.jpg,b.jpg" splits into two entries and gives 12, while
                    // "a;b;c;d" gives four entries and 13.
                    if (pics.length >= 3) {
                        typtIds = 13;
                    } else if (pics.length == 2) {
                        typtIds = 12;
                    } else if (pics.length == 1) {
                        typtIds = 11;
                    }
                }
            } catch (Exception e) {
            }
        }
        return typtIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 11) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(com.lordetra.dr.R.layout.fragment_home_adapter_item_type11, parent, false);
            holder = new Holder11(convertView);
        } else if (viewType == 12) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(com.lordetra.dr.R.layout.fragment_home_adapter_item_type12, parent, false);
            holder = new Holder12(convertView);
        } else if (viewType == 13) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(com.lordetra.dr.R.layout.fragment_home_adapter_item_type13, parent, false);
            holder = new Holder13(convertView);
        } else if (viewType == 4) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(com.lordetra.dr.R.layout.fragment_home_adapter_item_type4, parent, false);
            holder = new Holder4(convertView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(com.lordetra.dr.R.layout.fragment_home_adapter_item_type3, parent, false);
            holder = new Holder3(convertView);
        }
        return holder;
    }
    //分割
    public String[] convertStrToArray(String str) {
        // Empty or null input returns null rather than an empty array, which is why the bind
        // methods test for null and getItemViewType relies on its catch.
        if(TextUtils.isEmpty(str)){
            return null;
        }
        String[] strArray = str.split(";"); //拆分字符为";" ,在把结果切割到数组strArray
        // Getting one piece from ";" means the string had no semicolon, so it is split again on
        // ",". For example, "a.jpg,b.jpg" yields two entries, while a lone "a.jpg" stays a single
        // entry either way.
        if (null == strArray || strArray.length == 1) {
            strArray = str.split(",");
        }
        return strArray;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ForumBean itemBean = list.get(position);
        // The view type is recomputed from the same bean, so it agrees with the type the holder
        // was created for. Each handleView method still checks the holder class before casting.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 11:
                handleView11(itemBean, holder);
                break;
            case 12:
                handleView12(itemBean, holder);
                break;
            case 13:
                handleView13(itemBean, holder);
                break;
            case 4:
                handleView4(itemBean, holder);
                break;
            default:
                handleView3(itemBean, holder);
                break;
        }
        holder.itemView.setTag(itemBean);

        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }

    }

    private void handleView3(ForumBean itemBean, RecyclerView.ViewHolder holder) {
        if (holder instanceof Holder3) {
            // Only type "2" posts carry a corner tag. Its image and visibility are set on every
            // bind because holders are recycled between posts, and handleView11, 12 and 13 repeat
            // the same rule.
            if ("2".equals(itemBean.getType())) {
                if (isFromWork) {
                    if (itemBean.getIs_play() == 0) {
                        ((Holder3) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
                        ((Holder3) holder).ivTag.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder3) holder).ivTag.setVisibility(View.GONE);
                    }
                } else {
                    ((Holder3) holder).ivTag.setImageResource(R.mipmap.icon_consult_tag);
                    ((Holder3) holder).ivTag.setVisibility(View.VISIBLE);
                }
            } else {
                ((Holder3) holder).ivTag.setVisibility(View.GONE);
            }

            ((Holder3) holder).tvDate.setText(itemBean.getCtime());
            ((Holder3) holder).tvTitle.setText(itemBean.getTitle());
            ((Holder3)holder).tvTxt.setText(itemBean.getContents());
            ((Holder3) holder).viewData.setData(itemBean);
        }
    }

    private void handleView4(ForumBean itemBean, RecyclerView.ViewHolder holder) {
        if (holder instanceof Holder4) {
            ((Holder4) holder).tvDate.setText(itemBean.getCtime());
            ((Holder4) holder).tvTitle.setText(itemBean.getTitle());

            ((Holder4) holder).viewData.setData(itemBean);
            // Holder4 rows show the cover picture, not anything from pics, with default_img as the
            // placeholder.
            ImageManager.loadImage(context, itemBean.getCover_pic(), ((Holder4) holder).ivImg, com.lordetra.dr.R.mipmap.default_img);
        }
    }

    private void handleView11(ForumBean itemBean, RecyclerView.ViewHolder holder) {
        if (holder instanceof Holder11) {
            ((Holder11) holder).tvDate.setText(itemBean.getCtime());
            ((Holder11) holder).tvTitle.setText(itemBean.getTitle());
            ((Holder11) holder).tvInfo.setText(itemBean.getContents());
            ((Holder11) holder).viewData.setData(itemBean);


            // getType is non-empty here, because view type 11 is returned only after a non-empty
            // type was parsed; the same holds in handleView12 and handleView13.
            if (itemBean.getType().equals("2")) {
                if (isFromWork) {
                    if (itemBean.getIs_play() == 0) {
                        ((Holder11) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
                        ((Holder11) holder).ivTag.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder11) holder).ivTag.setVisibility(View.GONE);
                    }
                } else {
                    ((Holder11) holder).ivTag.setImageResource(R.mipmap.icon_consult_tag);
                    ((Holder11) holder).ivTag.setVisibility(View.VISIBLE);
                }
            } else {
                ((Holder11) holder).ivTag.setVisibility(View.GONE);
            }

            String[] pics = convertStrToArray(itemBean.getPics());
            // Only the first picture is shown; a type 11 post has exactly one.
            if (null != pics && pics.length > 0) {
                ImageManager.loadImage(context, pics[0], ((Holder11) holder).ivImg, com.lordetra.dr.R.mipmap.default_img_small);
            }

        }
    }

    private void handleView12(ForumBean itemBean, RecyclerView.ViewHolder holder) {
        if (holder instanceof Holder12) {
            ((Holder12) holder).tvDate.setText(itemBean.getCtime());
            ((Holder12) holder).tvTitle.setText(itemBean.getTitle());
            ((Holder12) holder).tvInfo.setText(itemBean.getContents());
            ((Holder12) holder).viewData.setData(itemBean);

            if (itemBean.getType().equals("2")) {
                if (isFromWork) {
                    if (itemBean.getIs_play() == 0) {
                        ((Holder12) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
                        ((Holder12) holder).ivTag.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder12) holder).ivTag.setVisibility(View.GONE);
                    }
                } else {
                    ((Holder12) holder).ivTag.setImageResource(R.mipmap.icon_consult_tag);
                    ((Holder12) holder).ivTag.setVisibility(View.VISIBLE);
                }
            } else {
                ((Holder12) holder).ivTag.setVisibility(View.GONE);
            }

            String[] pics = convertStrToArray(itemBean.getPics());
            if (null != pics && pics.length > 0) {
                // The left view gets pics[0] and the right view gets pics[1]. The length check
                // guards the right image, although type 12 already means two pictures.
                ImageManager.loadImage(context, pics[0], ((Holder12) holder).ivImgLeft, com.lordetra.dr.R.mipmap.default_img_small);
                if (pics.length > 1) {
                    ImageManager.loadImage(context, pics[1], ((Holder12) holder).ivImgRight, com.lordetra.dr.R.mipmap.default_img_small);
                }
            }
        }
    }

    private void handleView13(ForumBean itemBean, RecyclerView.ViewHolder holder) {
        if (holder instanceof Holder13) {
            ((Holder13) holder).tvDate.setText(itemBean.getCtime());
            ((Holder13) holder).tvTitle.setText(itemBean.getTitle());
            ((Holder13) holder).tvInfo.setText(itemBean.getContents());
            ((Holder13) holder).viewData.setData(itemBean);
            if (itemBean.getType().equals("2")) {
                if (isFromWork) {
                    if (itemBean.getIs_play() == 0) {
                        ((Holder13) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
                        ((Holder13) holder).ivTag.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder13) holder).ivTag.setVisibility(View.GONE);
                    }
                } else {
                    ((Holder13) holder).ivTag.setImageResource(R.mipmap.icon_consult_tag);
                    ((Holder13) holder).ivTag.setVisibility(View.VISIBLE);
                }
            } else {
                ((Holder13) holder).ivTag.setVisibility(View.GONE);
            }

            String[] pics = convertStrToArray(itemBean.getPics());
            // A type 13 post has at least three pictures, so the grid gets a new MyAdapter on each
            // bind; with five pictures, for example, it shows five cells.
            if (null != pics && pics.length > 0) {
                ((Holder13) holder).gvImgs.setAdapter(new MyAdapter(pics));
            }
            // A tap on the picture grid acts as a tap on the whole item
            ((Holder13) holder).gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((Holder13) holder).itemView.callOnClick();
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row for a post with one picture, shown next to its title, text and date.
     */
    public class Holder11 extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDate;
        private ImageView ivImg;
        private TextView tvInfo;
        private HomeItemDataView viewData;
        private ImageView ivTag;

        public Holder11(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_date);
            ivImg = (ImageView) itemView.findViewById(com.lordetra.dr.R.id.iv_img);
            tvInfo = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_info);
            viewData = (HomeItemDataView) itemView.findViewById(com.lordetra.dr.R.id.view_data);
            ivTag = (ImageView) itemView.findViewById(com.lordetra.dr.R.id.iv_tag);
        }
    }

    /**
     * Row for a post with two pictures, shown side by side in a left and a right image view.
     */
    public class Holder12 extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvInfo;
        private ImageView ivImgLeft;
        private ImageView ivImgRight;
        private LinearLayout llImgs;
        private HomeItemDataView viewData;
        private ImageView ivTag;

        public Holder12(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_date);
            tvInfo = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_info);
            ivImgLeft = (ImageView) itemView.findViewById(com.lordetra.dr.R.id.iv_img_left);
            ivImgRight = (ImageView) itemView.findViewById(com.lordetra.dr.R.id.iv_img_right);
            llImgs = (LinearLayout) itemView.findViewById(com.lordetra.dr.R.id.ll_imgs);
            viewData = (HomeItemDataView) itemView.findViewById(com.lordetra.dr.R.id.view_data);
            ivTag = (ImageView) itemView.findViewById(com.lordetra.dr.R.id.iv_tag);
        }
    }

    /**
     * Text-only row, used for type 3 and for every view type the adapter does not map to another
     * layout.
     */
    public class Holder3 extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvTxt;
        private HomeItemDataView viewData;
        private ImageView ivTag;

        public Holder3(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_date);
            tvTxt = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_txt);
            viewData = (HomeItemDataView) itemView.findViewById(com.lordetra.dr.R.id.view_data);
            ivTag = (ImageView) itemView.findViewById(com.lordetra.dr.R.id.iv_tag);
        }
    }

    /**
     * Row built around a cover image; unlike the other holders it has no tag view.
     */
    public class Holder4 extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDate;
        private ImageView ivImg;
        private HomeItemDataView viewData;

        public Holder4(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_date);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            viewData = (HomeItemDataView) itemView.findViewById(com.lordetra.dr.R.id.view_data);
        }
    }

    /**
     * Row that shows three or more pictures in a MyGridView below the title and text.
     */
    public class Holder13 extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvInfo;
        private MyGridView gvImgs;
        public HomeItemDataView viewData;
        private ImageView ivTag;

        public Holder13(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_date);
            tvInfo = (TextView) itemView.findViewById(com.lordetra.dr.R.id.tv_info);
            gvImgs = (MyGridView) itemView.findViewById(com.lordetra.dr.R.id.gv_imgs);
            viewData = (HomeItemDataView) itemView.findViewById(com.lordetra.dr.R.id.view_data);
            ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
        }
    }

    /**
     * Supplies the picture grid of type 13 rows, one cell per picture URL; a null array gives zero
     * cells.
     */
    class MyAdapter extends BaseAdapter {

        String[] pics;

        public MyAdapter(String[] pics) {
            this.pics = pics;
        }

        @Override
        public int getCount() {
            return pics == null ? 0 : pics.length;
        }

        @Override
        public String getItem(int position) {
            return pics[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewholder = null;
            // The grid may hand back an earlier cell; its ImageView is kept in a Holder set as the
            // view's tag, so only new cells are inflated and looked up.
            if (convertView == null) {
                viewholder = new Holder();
                convertView = LayoutInflater.from(context).inflate(com.lordetra.dr.R.layout.post_grid_img_item, null);
                viewholder.imageView = (ImageView) convertView.findViewById(com.lordetra.dr.R.id.iv_img);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Holder) convertView.getTag();
            }
            // The image is loaded on every call, including for reused cells, so a recycled cell
            // always shows the picture for its new position.
            ImageManager.loadImage(context, pics[position], viewholder.imageView, com.lordetra.dr.R.mipmap.default_img_small);
            return convertView;
        }

        class Holder {
            ImageView imageView;
        }
    }
}
