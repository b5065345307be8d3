/*
 * Binds a list of ForumBean posts to a RecyclerView and picks one of five row layouts for each
 * item. getItemViewType parses the item's type string. For types 1, 2, 5 and 6 it also counts the
 * pictures in the pics string and picks 11, 12 or 13 for one, two, or three or more pictures. Type
 * 4 keeps its own layout, and every other code falls back to the type-3 layout. onCreateViewHolder
 * inflates the layout and holder for that code, and onBindViewHolder works out the same code again
 * to choose the handleView method that fills the holder. Taps and long taps on a row, including
 * those on the picture grid of layout 13, are passed to listeners set from outside, along with the
 * row's current adapter position.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the post list and the author flag that every bind reads; only clean and addData change the
 * list.
 */
public class MyPostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Never null, so getItemCount and onBindViewHolder index into it without a check.
	 */
	private List<ForumBean> list = new ArrayList<ForumBean>();

	/**
	 * Used to fetch the private-post icon, to inflate grid cells and as the context given to
	 * ImageManager.
	 */
	private Context context;
	/**
	 * Read on every bind to show or hide the author line; false until showAuthor is called.
	 */
	boolean showAuthor = false;

	public MyPostListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Empties the list without notifying RecyclerView, so the screen only changes at the next
	 * notify, for example the one in addData.
	 */
	public void clean() {
		list.clear();
	}

	/**
	 * Appends after the existing items rather than replacing them; a null list adds nothing but
	 * still triggers a full refresh.
	 */
	public void addData(List<ForumBean> dataArray) {
		if (dataArray != null) {
			list.addAll(dataArray);
		}
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag: rows already bound keep their author visibility until they are bound
	 * again, so a caller that wants the change at once must trigger a refresh.
	 */
	public void showAuthor(boolean show) {
		showAuthor = show;

	}

	/**
	 * Maps an item to a layout code. Example: type "1" with pics "a.jpg;b.jpg;c.jpg" gives 13, and
	 * with "a.jpg,b.jpg" gives 12; type "3" stays 3; an empty type gives -1.
	 */
	@Override
	public int getItemViewType(int position) {
		// -1 is the result for a position past the end, an empty type and a type string that does
		// not parse as an integer.
		int type=-1;
		if(list!=null&&position<list.size()){
			if (TextUtils.isEmpty(list.get(position).getType())) {
				type=-1;
			}else{
				// A NumberFormatException leaves type at -1. If pics is empty, convertStrToArray
				// returns null and the exception from reading its length is caught here as well.
				// The parsed 1, 2, 5 or 6 is then returned as it is, and the row is drawn with the
				// type-3 layout.
				try{
					type=Integer.parseInt(list.get(position).getType());
					// Only these four types can move to a picture layout; type 4 and all other
					// numbers keep their parsed value.
					if(type==1||type==2||type==5||type==6){
						String[] pics=convertStrToArray(list.get(position).getPics());
						// Three or more pictures all go to the grid layout; a zero-length array,
						// such as from ";;", keeps the parsed type.
						if(pics.length>=3){
							type=13;
						}else if(pics.length==2){
							type=12;
						}else if(pics.length==1){
							type=11;
						}
					}
				}catch(Exception e){}		
			}
		}
		return type;
	}

	/**
	 * attachToRoot is false because RecyclerView attaches the row itself. These branches must
	 * match the switch in onBindViewHolder: 11, 12, 13 and 4 each get their own layout, and every
	 * other code, -1 included, gets the type-3 layout with Holder3.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
        if (viewType == 11) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_adapter_item_type11, parent, false);
			holder = new Holder11(convertView);
		}else if(viewType == 12){
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_adapter_item_type12, parent, false);
			holder = new Holder12(convertView);
		}else if(viewType == 13){
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_adapter_item_type13, parent, false);
			holder = new Holder13(convertView);
		}else if(viewType == 4){
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_adapter_item_type4, parent, false);
			holder = new Holder4(convertView);
		}else{
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_adapter_item_type3, parent, false);
			holder = new Holder3(convertView);
		}
		return holder;
	}

	/**
	 * Splits a picture list on semicolons and falls back to commas when that gives a single piece.
	 * Example: "a;b" gives [a, b], "a,b" gives [a, b] from the second split, and "a" gives [a]
	 * either way. Returns null for null or empty input, so callers must check before reading the
	 * length.
	 */
	public String[] convertStrToArray(String str) {
		String[] strArray = null;
		if (TextUtils.isEmpty(str)) {
			return strArray;
		} else {
			strArray = str.split(";");
			// One piece means the semicolon split found nothing to separate, so the comma split is
			// tried; a string with neither separator still ends up as one element.
			if (strArray == null || strArray.length == 1) {
				strArray = str.split(",");
			}
		}
		return strArray;
	}

	/**
	 * May stay null; if so at bind time, no row click handler is installed.
	 */
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener l) {
		this.onItemClickListener = l;
	}

	/**
	 * May stay null; if so at bind time, no row long-click handler is installed.
	 */
	private OnItemLongClickListener onItemLongClickListener;

	public void setOnLongItemClickListener(OnItemLongClickListener l) {
		this.onItemLongClickListener = l;
	}

	/**
	 * Works out the view type again from the current data, so this switch mirrors
	 * onCreateViewHolder; each handleView method also checks the holder class before casting.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final ForumBean data = list.get(position);
		switch(getItemViewType(position)){
		case 4:
			handleView4(data, holder);
			break;
		case 11:
			handleView11(data, holder);
			break;
		case 12:
			handleView12(data, holder);
			break;
		case 13:
			handleView13(data, holder);
			break;
		default:
			handleView3(data, holder);
			break;
		}
		// The row view carries its ForumBean as its tag, so code that holds the view can reach the
		// bound item.
		holder.itemView.setTag(data);
		// The handlers read getAdapterPosition() at tap time instead of capturing position, so a
		// row that moved after binding reports its current index.
		if(onItemClickListener!=null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(holder.itemView,holder.getAdapterPosition());
				}
			});
		}
		if(onItemLongClickListener!=null){
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					onItemLongClickListener.onItemLongClick(view,holder.getAdapterPosition());
					// Returning true marks the long press as consumed.
					return true;
				}
			});
		}

	}

	/**
	 * Fills the fallback layout. Every item not sent to layouts 4, 11, 12 or 13 lands here, so the
	 * type may be null, unparsable, or a picture type with no pictures.
	 */
	private void handleView3(ForumBean data, RecyclerView.ViewHolder holder) {
		if(holder instanceof Holder3){
			((Holder3) holder).tvDate.setText("发:" + data.getCtime());
			((Holder3) holder).tvTitle.setText(data.getTitle());
			// The icon is set or cleared on every bind because a recycled holder may have shown a
			// private post before.
			if (!TextUtils.isEmpty(data.getIs_private()) && data.getIs_private().equals("1")) {
				Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.icon_post_private);// 获取右图
				// Bounds are set by hand because setCompoundDrawables draws the drawable with its
				// own bounds rather than its intrinsic size.
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				((Holder3) holder).tvTitle.setCompoundDrawables(null, null, rightDrawable, null);// 设置右图
			} else {
				((Holder3) holder).tvTitle.setCompoundDrawables(null, null, null, null);// 设置右图
			}
			((Holder3) holder).tvTxt.setText(data.getContents());
			((Holder3) holder).viewData.setData(data);
			// The author line is switched both ways on every bind because rows are recycled
			// between items.
			if (showAuthor) {
				((Holder3) holder).tvAuthor.setVisibility(View.VISIBLE);
				((Holder3) holder).tvAuthor.setText("作者:" + data.getName());
			} else {
				((Holder3) holder).tvAuthor.setVisibility(View.GONE);
			}
			// the type may be missing here, since items without a type fall back to this layout
			if ("2".equals(data.getType())) {
				((Holder3) holder).tvTag.setText(TextUtils.isEmpty(data.getCtname()) ? "咨询" : data.getCtname());
			} else if ("1".equals(data.getType())) {
				((Holder3) holder).tvTag.setText("图文");
			} else if ("3".equals(data.getType())) {
				((Holder3) holder).tvTag.setText("侃侃");
			} else if ("4".equals(data.getType())) {
				((Holder3) holder).tvTag.setText("小视频");
			} else if ("5".equals(data.getType())) {
				((Holder3) holder).tvTag.setText("文章");
			} else {
				((Holder3) holder).tvTag.setText("知识");
			}
			((Holder3) holder).tvReplyDate.setText("回:" + data.getLtime());
			// The reply text is set first and then hidden when the reply time is empty, so a post
			// with no reply shows no reply line.
			if (TextUtils.isEmpty(data.getLtime())) {
				((Holder3) holder).tvReplyDate.setVisibility(View.GONE);
			} else {
				((Holder3) holder).tvReplyDate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the cover-image layout; view type 4 only comes from parsing a non-empty type string,
	 * so getType() is not null here.
	 */
	private void handleView4(ForumBean data, RecyclerView.ViewHolder holder) {
		if(holder instanceof Holder4){
			((Holder4) holder).tvDate.setText("发:" + data.getCtime());
			((Holder4) holder).tvTitle.setText(data.getTitle());
			if (!TextUtils.isEmpty(data.getIs_private()) && data.getIs_private().equals("1")) {
				Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.icon_post_private);// 获取右图
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				((Holder4) holder).tvTitle.setCompoundDrawables(null, null, rightDrawable, null);// 设置右图
			} else {
				((Holder4) holder).tvTitle.setCompoundDrawables(null, null, null, null);// 设置右图
			}
			((Holder4) holder).viewData.setData(data);
			if (showAuthor) {
				((Holder4) holder).tvAuthor.setVisibility(View.VISIBLE);
				((Holder4) holder).tvAuthor.setText("作者:" + data.getName());
			} else {
				((Holder4) holder).tvAuthor.setVisibility(View.GONE);
			}
			// Uses the large default image as the placeholder, while the picture layouts use the
			// small one.
			ImageManager.loadImage(context, data.getCover_pic(), ((Holder4) holder).ivImg, R.mipmap.default_img);
			if (data.getType().equals("2")) {
				((Holder4) holder).tvTag.setText(TextUtils.isEmpty(data.getCtname()) ? "咨询" : data.getCtname());
			} else if (data.getType().equals("1")) {
				((Holder4) holder).tvTag.setText("图文");
			} else if (data.getType().equals("3")) {
				((Holder4) holder).tvTag.setText("侃侃");
			} else if (data.getType().equals("4")) {
				((Holder4) holder).tvTag.setText("小视频");
			}
			((Holder4) holder).tvReplyDate.setText("回:" + data.getLtime());
			if (TextUtils.isEmpty(data.getLtime())) {
				((Holder4) holder).tvReplyDate.setVisibility(View.GONE);
			} else {
				((Holder4) holder).tvReplyDate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the one-picture layout; only items of type 1, 2, 5 or 6 whose pics split into exactly
	 * one piece get here.
	 */
	private void handleView11(ForumBean data, RecyclerView.ViewHolder holder) {
		if(holder instanceof Holder11){
			((Holder11) holder).tvDate.setText("发:" + data.getCtime());
			((Holder11) holder).tvTitle.setText(data.getTitle());
			if (!TextUtils.isEmpty(data.getIs_private()) && data.getIs_private().equals("1")) {
				Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.icon_post_private);// 获取右图
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				((Holder11) holder).tvTitle.setCompoundDrawables(null, null, rightDrawable, null);// 设置右图
			} else {
				((Holder11) holder).tvTitle.setCompoundDrawables(null, null, null, null);// 设置右图
			}
			((Holder11) holder).tvInfo.setText(data.getContents());
			((Holder11) holder).viewData.setData(data);
			if (showAuthor) {
				((Holder11) holder).tvAuthor.setVisibility(View.VISIBLE);
				((Holder11) holder).tvAuthor.setText("作者:" + data.getName());
			} else {
				((Holder11) holder).tvAuthor.setVisibility(View.GONE);
			}
			// Splits pics again instead of reusing the array from getItemViewType; the null and
			// length check guards the index if the data changed after the type was worked out.
			String[] pics = convertStrToArray(data.getPics());
			if (pics != null && pics.length > 0) {
				ImageManager.loadImage(context, pics[0], ((Holder11) holder).ivImg, R.mipmap.default_img_small);
			}

			// getType() is not null here, since view type 11 only follows a successful parse of
			// it.
			if (data.getType().equals("2")) {
				((Holder11) holder).tvTag.setText(TextUtils.isEmpty(data.getCtname()) ? "咨询" : data.getCtname());
			} else if (data.getType().equals("1")) {
				((Holder11) holder).tvTag.setText("图文");
			} else if (data.getType().equals("3")) {
				((Holder11) holder).tvTag.setText("侃侃");
			} else if (data.getType().equals("4")) {
				((Holder11) holder).tvTag.setText("小视频");
			} else if (data.getType().equals("5")) {
				((Holder11) holder).tvTag.setText("文章");
			} else if (data.getType().equals("6")) {
				((Holder11) holder).tvTag.setText("知识");
			}
			((Holder11) holder).tvReplyDate.setText("回:" + data.getLtime());
			if (TextUtils.isEmpty(data.getLtime())) {
				((Holder11) holder).tvReplyDate.setVisibility(View.GONE);
			} else {
				((Holder11) holder).tvReplyDate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the two-picture layout: the first picture goes to the left image and the second to the
	 * right.
	 */
	private void handleView12(ForumBean data, RecyclerView.ViewHolder holder) {
		if(holder instanceof Holder12){
			((Holder12) holder).tvDate.setText("发:" + data.getCtime());
			((Holder12) holder).tvTitle.setText(data.getTitle());
			if (!TextUtils.isEmpty(data.getIs_private()) && data.getIs_private().equals("1")) {
				Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.icon_post_private);// 获取右图
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				((Holder12) holder).tvTitle.setCompoundDrawables(null, null, rightDrawable, null);// 设置右图
			} else {
				((Holder12) holder).tvTitle.setCompoundDrawables(null, null, null, null);// 设置右图
			}
			((Holder12) holder).tvInfo.setText(data.getContents());
			((Holder12) holder).viewData.setData(data);
			if (showAuthor) {
				((Holder12) holder).tvAuthor.setVisibility(View.VISIBLE);
				((Holder12) holder).tvAuthor.setText("作者:" + data.getName());
			} else {
				((Holder12) holder).tvAuthor.setVisibility(View.GONE);
			}
			String[] pics = convertStrToArray(data.getPics());
			if (pics != null && pics.length > 0) {
				ImageManager.loadImage(context, pics[0], ((Holder12) holder).ivImgLeft, R.mipmap.default_img_small);
				// pics[1] exists only when the length is over 1; view type 12 needs exactly two
				// pieces.
				if (pics.length > 1) {
					ImageManager.loadImage(context, pics[1], ((Holder12) holder).ivImgRight, R.mipmap.default_img_small);
				}
			}

			if (data.getType().equals("2")) {
				((Holder12) holder).tvTag.setText(TextUtils.isEmpty(data.getCtname()) ? "咨询" : data.getCtname());
			} else if (data.getType().equals("1")) {
				((Holder12) holder).tvTag.setText("图文");
			} else if (data.getType().equals("3")) {
				((Holder12) holder).tvTag.setText("侃侃");
			} else if (data.getType().equals("4")) {
				((Holder12) holder).tvTag.setText("小视频");
			} else if (data.getType().equals("5")) {
				((Holder12) holder).tvTag.setText("文章");
			} else if (data.getType().equals("6")) {
				((Holder12) holder).tvTag.setText("知识");
			}
			((Holder12) holder).tvReplyDate.setText("回:" + data.getLtime());
			if (TextUtils.isEmpty(data.getLtime())) {
				((Holder12) holder).tvReplyDate.setVisibility(View.GONE);
			} else {
				((Holder12) holder).tvReplyDate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the grid layout for three or more pictures and builds a fresh MyAdapter on each bind,
	 * so a recycled grid shows only this item's pictures.
	 */
	private void handleView13(ForumBean data, RecyclerView.ViewHolder holder) {
		if(holder instanceof Holder13){
			((Holder13) holder).tvDate.setText("发:" + data.getCtime());
			((Holder13) holder).tvTitle.setText(data.getTitle());
			if (!TextUtils.isEmpty(data.getIs_private()) && data.getIs_private().equals("1")) {
				Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.icon_post_private);// 获取右图
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				((Holder13) holder).tvTitle.setCompoundDrawables(null, null, rightDrawable, null);// 设置右图
			} else {
				((Holder13) holder).tvTitle.setCompoundDrawables(null, null, null, null);// 设置右图
			}
			((Holder13) holder).tvInfo.setText(data.getContents());
			((Holder13) holder).viewData.setData(data);
			if (showAuthor) {
				((Holder13) holder).tvAuthor.setVisibility(View.VISIBLE);
				((Holder13) holder).tvAuthor.setText("作者:" + data.getName());
			} else {
				((Holder13) holder).tvAuthor.setVisibility(View.GONE);
			}
			String[] pics = convertStrToArray(data.getPics());
			if (pics != null && pics.length > 0) {
				MyAdapter myAdapter = new MyAdapter(pics);
				((Holder13) holder).gvImgs.setAdapter(myAdapter);
			}
			((Holder13) holder).gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if(onItemClickListener!=null){
						onItemClickListener.onItemClick(holder.itemView,holder.getAdapterPosition());
					}
				}
			});
			((Holder13) holder).gvImgs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
					if(onItemLongClickListener!=null){
						onItemLongClickListener.onItemLongClick(((Holder13) holder).itemView,holder.getAdapterPosition());
					}
					// The long press is consumed even when no long-click listener is set.
					return true;
				}
			});

			if (data.getType().equals("2")) {
				((Holder13) holder).tvTag.setText(TextUtils.isEmpty(data.getCtname()) ? "咨询" : data.getCtname());
			} else if (data.getType().equals("1")) {
				((Holder13) holder).tvTag.setText("图文");
			} else if (data.getType().equals("3")) {
				((Holder13) holder).tvTag.setText("侃侃");
			} else if (data.getType().equals("4")) {
				((Holder13) holder).tvTag.setText("小视频");
			} else if (data.getType().equals("5")) {
				((Holder13) holder).tvTag.setText("文章");
			} else if (data.getType().equals("6")) {
				((Holder13) holder).tvTag.setText("知识");
			}
			((Holder13) holder).tvReplyDate.setText("回:" + data.getLtime());
			if (TextUtils.isEmpty(data.getLtime())) {
				((Holder13) holder).tvReplyDate.setVisibility(View.GONE);
			} else {
				((Holder13) holder).tvReplyDate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Counts the backing list, which is the same list getItemViewType and onBindViewHolder index
	 * into.
	 */
	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Grid adapter over one item's picture strings; every item id is 0, and each cell loads its
	 * string through ImageManager.
	 */
	class MyAdapter extends BaseAdapter {
		String[] pics;

		public MyAdapter(String[] pics) {
			this.pics = pics;
		}

		@Override
		public int getCount() {
			// A null array counts as empty, although handleView13 only builds this adapter with a
			// non-empty array.
			return pics == null ? 0 : pics.length;
		}

		@Override
		public String getItem(int i) {
			return pics[i];
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * When the grid passes back a recycled view, its Holder is read from the tag, so
		 * findViewById runs once per cell view.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder viewHolder;
			if (view == null) {
				viewHolder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.post_grid_img_item, null);
				viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_img);
				view.setTag(viewHolder);
			} else {
				viewHolder = (Holder) view.getTag();
			}
			// Runs for both new and reused cells, so a reused cell is pointed at the picture for
			// index i instead of its old one.
			ImageManager.loadImage(context, pics[i], viewHolder.imageView, R.mipmap.default_img_small);
			return view;
		}

		/**
		 * Keeps the cell's ImageView between getView calls.
		 */
		class Holder {
			ImageView imageView;
		}
	}

	/**
	 * Row holder for one picture; its views are looked up once, when the holder is created, and
	 * reused on every bind.
	 */
	public class Holder11 extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		private TextView tvDate;
		private ImageView ivImg;
		private TextView tvInfo;
		private HomeItemDataView viewData;
		private TextView tvTag;
		private TextView tvReplyDate;
		private TextView tvAuthor;

		public Holder11(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
			tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
			tvReplyDate = (TextView) itemView.findViewById(R.id.tv_reply_date);
			tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
		}
	}

	/**
	 * Row holder for two pictures side by side, with one body text view.
	 */
	public class Holder12 extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		private TextView tvDate;
		private TextView tvInfo;
		private ImageView ivImgLeft;
		private ImageView ivImgRight;
		private LinearLayout llImgs;
		private HomeItemDataView viewData;
		private TextView tvTag;
		private TextView tvReplyDate;
		private TextView tvAuthor;

		public Holder12(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
			ivImgLeft = (ImageView) itemView.findViewById(R.id.iv_img_left);
			ivImgRight = (ImageView) itemView.findViewById(R.id.iv_img_right);
			llImgs = (LinearLayout) itemView.findViewById(R.id.ll_imgs);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
			tvReplyDate = (TextView) itemView.findViewById(R.id.tv_reply_date);
			tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
		}
	}

	/**
	 * Row holder for the picture grid; gvImgs gets a new adapter and new listeners on each bind.
	 */
	public class Holder13 extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		private TextView tvDate;
		private TextView tvInfo;
		private MyGridView gvImgs;
		public HomeItemDataView viewData;
		private TextView tvTag;
		private TextView tvReplyDate;
		private TextView tvAuthor;

		public Holder13(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
			gvImgs = (MyGridView) itemView.findViewById(R.id.gv_imgs);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
			tvReplyDate = (TextView) itemView.findViewById(R.id.tv_reply_date);
			tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
		}
	}
	
	/**
	 * Holder for the fallback layout, which has a text body in tvTxt instead of tvInfo and no
	 * picture view.
	 */
	public class Holder3 extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		private TextView tvDate;
		private TextView tvTxt;
		private HomeItemDataView viewData;
		private TextView tvTag;
		private TextView tvReplyDate;
		private TextView tvAuthor;

		public Holder3(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			tvTxt = (TextView) itemView.findViewById(R.id.tv_txt);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
			tvReplyDate = (TextView) itemView.findViewById(R.id.tv_reply_date);
			tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
		}
	}
	
	/**
	 * Holder for the cover-image layout, with one image and no body text view.
	 */
	public class Holder4 extends RecyclerView.ViewHolder {
		private TextView tvTitle;
		private TextView tvDate;
		private ImageView ivImg;
		private HomeItemDataView viewData;
		private TextView tvTag;
		private TextView tvReplyDate;
		private TextView tvAuthor;

		public Holder4(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
			tvReplyDate = (TextView) itemView.findViewById(R.id.tv_reply_date);
			tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
		}
	}
}
