/*
 * Builds a mixed RecyclerView list from one List<Object> holding TitleBean section headers and
 * WorkFragmentAdapterData entries. getItemViewType picks a layout per entry (header, order row, or
 * post row split by picture count), onCreateViewHolder inflates that layout, and onBindViewHolder
 * sends the holder to the matching bind or handleView method. setData replaces the whole list and
 * refreshes it. Header taps start activities directly, while other rows report taps through the
 * OnItemClickListener, which only takes effect for rows bound after it is set.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.InquiryListActivity;
import com.lordetra.dr.activity.post.WorkFragmentPostListActivity;
import com.lordetra.dr.bean.TitleBean;
import com.lordetra.dr.bean.WorkFragmentAdapterData;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.HomeItemDataView;
import com.lordetra.dr.ui.view.MyGridView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Object> list = new ArrayList<>();
	private Context context;
	final int TYPE_TITLE = 1;
	final int TYPE_ORDER_LIST = 2;
	private OnItemClickListener onItemClickListener;
	/**
	 * Format for the patient info line in bindItemView: name, sex text, then age followed by the
	 * age unit.
	 */
	private String info = "%1$s %2$s %3$s岁";

	public WorkFragmentAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private HashMap<Integer, Object> data = new HashMap<>();

	/**
	 * Copies the given entries instead of keeping the caller's list, so later changes to that list
	 * only show after another setData call; null just empties the list.
	 */
	public void setData(List<Object> orderDataBean) {
		list.clear();
		if (orderDataBean != null) {
			list.addAll(orderDataBean);
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// 加载视图，根据不同type加载不同视图
		View convertView = null;
		// viewType comes from getItemViewType: 1 and 2 are the header and order constants, while
		// 3, 11, 12 and 13 are post rows with no, one, two, or three or more pictures.
		switch (viewType) {
		case TYPE_TITLE:
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_work_adapter_item_title,
					parent, false);
			holder = new TypeTitleHolder(convertView);
			break;
		case TYPE_ORDER_LIST:
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_work_adapter_item, parent,
					false);
			holder = new TypeItemHolder(convertView);
			break;
		case 3:
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_adapter_item_type3,
					parent, false);
			holder = new Holder3(convertView);
			break;
		case 11: // 一张图片
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_adapter_item_type11,
					parent, false);
			holder = new Holder11(convertView);
			break;
		case 12: // 二张图片
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_adapter_item_type12,
					parent, false);
			holder = new Holder12(convertView);
			break;
		case 13: // 三张图片以上
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_adapter_item_type13,
					parent, false);
			holder = new Holder13(convertView);
			break;
		}
		return holder;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// 绑定数据,根据不同类型的holder做处理
		if (holder instanceof TypeTitleHolder) {
			bindTitleView((TypeTitleHolder) holder, (TitleBean) list.get(position));
			// 绑定点击事件
			holder.itemView.setTag((TitleBean) list.get(position));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						TitleBean titleBean = (TitleBean) view.getTag();
						if (titleBean != null) {
							// Types 1 to 3 open the inquiry list and pass the type as key_type,
							// type 4 opens the post list, and any other type does nothing;
							// exceptions thrown while starting are caught and ignored.
							switch (titleBean.getType()) {
							case 1:
							case 2:
							case 3:
								Intent intent = new Intent(context, InquiryListActivity.class);
								intent.putExtra("key_type", titleBean.getType());
								context.startActivity(intent);
								break;
							case 4:
								intent = new Intent(context, WorkFragmentPostListActivity.class);
								context.startActivity(intent);
								break;
							}
						}
					} catch (Exception e) {

					}

				}
			});
		} else {
			// Every non-header entry is cast to WorkFragmentAdapterData here, so the list may hold
			// only TitleBean and WorkFragmentAdapterData objects.
			WorkFragmentAdapterData data = (WorkFragmentAdapterData) list.get(position);
			// getItemViewType is called again here, which recomputes the picture count; a type
			// with no case of its own falls through default into case 3 and is bound as a post
			// without pictures.
			switch (getItemViewType(position)) {
			case TYPE_ORDER_LIST:
				bindItemView((TypeItemHolder) holder, (WorkFragmentAdapterData) list.get(position), position);
				break;
			case 11: // 一张图片
				handleView11(data, holder);
				break;
			case 12: // 二张图片
				handleView12(data, holder);
				break;
			case 13: // 三张图片以上
				handleView13(data, holder);
				break;
			default:
			case 3:
				handleView3(data, holder);
				break;
			}
			holder.itemView.setTag(data);
			// getAdapterPosition is read at click time, not bind time, so the reported position
			// stays correct after items are inserted or removed above this row.
			if (onItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
					}
				});
			}
		}

	}

	private void bindItemView(TypeItemHolder holder, WorkFragmentAdapterData itemBean, int position) {
		holder.tv_content.setText(itemBean.getContent());// 内容
		holder.tv_date.setText(itemBean.getDate());// 日期
		// 用户详情信息
		int sex = -1;
		// A sex value that does not parse as an integer, e.g. "abc", leaves sex at -1 and is shown
		// as given.
		try {
			sex = Integer.parseInt(itemBean.getSex());
		} catch (Exception e) {
		}
		String s = "";
		// Code 1 maps to 女 (female) and 2 to 男 (male); any other number, e.g. "0", goes to the
		// else branch and shows the raw string.
		if (sex == 1 || sex == 2) {
			if (sex == 1) {
				s = "女";
			} else {
				s = "男";
			}
		} else {
			s = itemBean.getSex();
		}

		holder.tv_info.setText(String.format(info, itemBean.getUsername(), s, itemBean.getAge()));// 病人姓名
		// 单独处理图文和电话
		if (itemBean.getType() == 2) {
			holder.tv_title.setText(itemBean.getPhone()); // 电话
		} else {
			holder.tv_title.setText(itemBean.getTitle()); // 标题
		}

		// The divider is hidden on the last row and on any row followed by a header. Example: in a
		// list of 5, position 4 hides it, and position 2 hides it only if position 3 is a
		// TitleBean. The size check runs first, so position + 1 is never looked up past the end.
		if (list.size() - 1 == position || getItemViewType(position + 1) == TYPE_TITLE) {
			holder.view_divide.setVisibility(View.GONE);
		} else {
			holder.view_divide.setVisibility(View.VISIBLE);
		}
	}

	private void bindTitleView(TypeTitleHolder holder, TitleBean titleBean) {

		holder.tv_type.setText(titleBean.getTitle());
		holder.tv_num.setText(String.valueOf(titleBean.getNum()));

		// The count badge is shown only for positive counts, so 0 or a negative number hides it.
		if (titleBean.getNum() > 0) {
			holder.tv_num.setVisibility(View.VISIBLE);
		} else {
			holder.tv_num.setVisibility(View.GONE);
		}

		if (titleBean.isShwoNoData()) {
			holder.noData.setVisibility(View.VISIBLE);
		} else {
			holder.noData.setVisibility(View.GONE);
		}
	}

	/**
	 * Order entries always get TYPE_ORDER_LIST, whatever their pictures. Other data entries are
	 * typed by how many strings Utils.convertStrToArray returns for getPics: null or none gives 3,
	 * one gives 11, two gives 12, and three or more gives 13. Objects of any other class get -1.
	 */
	public int getItemViewType(int position) {
		if (list.get(position) instanceof TitleBean) {
			return TYPE_TITLE;
		} else if (list.get(position) instanceof WorkFragmentAdapterData) {
			if (((WorkFragmentAdapterData) list.get(position)).isOrder()) {
				return TYPE_ORDER_LIST;
			} else {
				String[] pics = Utils.convertStrToArray(((WorkFragmentAdapterData) list.get(position)).getPics());
				if (pics == null) {
					return 3;
				} else {
					if (pics.length >= 3) { // 三张或三张以上
						return 13;
					} else if (pics.length == 2) { // 二张图
						return 12;
					} else if (pics.length == 1) { // 一张图
						return 11;
					} else {
						return 3;
					}
				}
			}
		} else {
			return -1;
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	private void handleView3(WorkFragmentAdapterData data, RecyclerView.ViewHolder holder) {
		// The tag is hidden first because holders are recycled; without this reset, a view reused
		// from an entry with is_play 0 would keep that icon.
		if (holder instanceof Holder3) {
			((Holder3) holder).ivTag.setVisibility(View.GONE);
			if (data.getIs_play() == 0) {
				((Holder3) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
				((Holder3) holder).ivTag.setVisibility(View.VISIBLE);
			}
			((Holder3) holder).tvDate.setText(data.getCtime());
			((Holder3) holder).tvTitle.setText(data.getTitle());
			((Holder3) holder).tvTxt.setText(data.getContent());
			((Holder3) holder).viewData.setData(data);
		}
	}

	/**
	 * Same steps as handleView3, but only the first picture string is loaded into the single image
	 * view.
	 */
	private void handleView11(WorkFragmentAdapterData data, RecyclerView.ViewHolder holder) {
		if (holder instanceof Holder11) {
			((Holder11) holder).tvDate.setText(data.getCtime());
			((Holder11) holder).tvTitle.setText(data.getTitle());
			((Holder11) holder).tvInfo.setText(data.getContent());
			((Holder11) holder).viewData.setData(data);
			((Holder11) holder).ivTag.setVisibility(View.GONE);
			if (data.getIs_play() == 0) {
				((Holder11) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
				((Holder11) holder).ivTag.setVisibility(View.VISIBLE);
			}
			String[] pics = Utils.convertStrToArray(data.getPics());
			if (pics != null && pics.length > 0) {
				ImageManager.loadImage(context, pics[0], ((Holder11) holder).ivImg, R.mipmap.default_img_small);
			}
		}
	}

	private void handleView12(WorkFragmentAdapterData data, RecyclerView.ViewHolder holder) {
		if (holder instanceof Holder12) {
			((Holder12) holder).tvDate.setText(data.getCtime());
			((Holder12) holder).tvTitle.setText(data.getTitle());
			((Holder12) holder).tvInfo.setText(data.getContent());
			((Holder12) holder).viewData.setData(data);
			((Holder12) holder).ivTag.setVisibility(View.GONE);
			if (data.getIs_play() == 0) {
				((Holder12) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
				((Holder12) holder).ivTag.setVisibility(View.VISIBLE);
			}
			String[] pics = Utils.convertStrToArray(data.getPics());
			if (pics != null && pics.length > 0) {
				ImageManager.loadImage(context, pics[0], ((Holder12) holder).ivImgLeft, R.mipmap.default_img_small);
				// The right image is loaded only when a second picture string exists.
				if (pics.length > 1) {
					ImageManager.loadImage(context, pics[1], ((Holder12) holder).ivImgRight, R.mipmap.default_img_small);
				}
			}
		}
	}

	private void handleView13(WorkFragmentAdapterData data, RecyclerView.ViewHolder holder) {
		if (holder instanceof Holder13) {
			((Holder13) holder).tvDate.setText(data.getCtime());
			((Holder13) holder).tvTitle.setText(data.getTitle());
			((Holder13) holder).tvInfo.setText(data.getContent());
			((Holder13) holder).viewData.setData(data);
			((Holder13) holder).ivTag.setVisibility(View.GONE);
			if (data.getIs_play() == 0) {
				((Holder13) holder).ivTag.setImageResource(R.mipmap.icon_post_un_read);
				((Holder13) holder).ivTag.setVisibility(View.VISIBLE);
			}
			String[] pics = Utils.convertStrToArray(data.getPics());
			// A new grid adapter holding this entry's picture strings is built on every bind.
			if (pics != null && pics.length > 0) {
				((Holder13) holder).gvImgs.setAdapter(new MyAdapter(pics));
			}
			((Holder13) holder).gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Grid taps are forwarded to the row view's own click, so tapping a picture runs
				// the same OnItemClickListener callback as tapping the row.
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					((Holder13) holder).itemView.callOnClick();
				}
			});
		}
	}

	/**
	 * Grid adapter for type 13 rows, with one cell per picture string; getCount treats a null
	 * array as empty.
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
		public String getItem(int i) {
			return pics[i];
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder viewHolder;
			// Cells are recycled: a view is inflated only when the grid supplies none, and its
			// ImageView is cached in the tag so later binds skip findViewById.
			if (view == null) {
				viewHolder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.post_grid_img_item, null);
				viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_img);
				view.setTag(viewHolder);
			} else {
				viewHolder = (Holder) view.getTag();
			}
			ImageManager.loadImage(context, pics[i], viewHolder.imageView, R.mipmap.default_img_small);
			return view;
		}

		class Holder {
			ImageView imageView;

		}

	}

	/**
	 * Views of a post row without pictures, looked up once when the row is inflated.
	 */
	public class Holder3 extends RecyclerView.ViewHolder {
		private TextView tvTitle, tvDate, tvTxt;
		private HomeItemDataView viewData;
		private ImageView ivTag;

		public Holder3(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);

			tvTxt = (TextView) itemView.findViewById(R.id.tv_txt);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
		}

	}

	/**
	 * Views of a post row with three or more pictures; the pictures go in the grid gvImgs.
	 */
	public class Holder13 extends RecyclerView.ViewHolder {
		private TextView tvTitle, tvDate, tvInfo;
		private MyGridView gvImgs;
		public HomeItemDataView viewData;
		private ImageView ivTag;

		public Holder13(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
			gvImgs = (MyGridView) itemView.findViewById(R.id.gv_imgs);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
		}

	}

	/**
	 * Views of a post row with two pictures, shown side by side in ivImgLeft and ivImgRight.
	 */
	public class Holder12 extends RecyclerView.ViewHolder {
		private TextView tvTitle, tvDate, tvInfo;

		private ImageView ivImgLeft, ivImgRight;
		private LinearLayout llImgs;
		private HomeItemDataView viewData;
		private ImageView ivTag;

		public Holder12(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
			ivImgLeft = (ImageView) itemView.findViewById(R.id.iv_img_left);
			ivImgRight = (ImageView) itemView.findViewById(R.id.iv_img_right);
			llImgs = (LinearLayout) itemView.findViewById(R.id.ll_imgs);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
		}
	}

	/**
	 * Views of a post row with one picture.
	 */
	public class Holder11 extends RecyclerView.ViewHolder {
		private TextView tvTitle, tvDate, tvInfo;

		private ImageView ivImg;
		private HomeItemDataView viewData;
		private ImageView ivTag;

		public Holder11(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
			tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
			viewData = (HomeItemDataView) itemView.findViewById(R.id.view_data);
			ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
		}
	}

	/**
	 * Views of an order row; view_divide is the separator that bindItemView shows or hides.
	 */
	private class TypeItemHolder extends RecyclerView.ViewHolder {
		private TextView tv_date, tv_title, tv_content, tv_info;
		private View view_divide;

		public TypeItemHolder(View itemView) {
			super(itemView);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_info = (TextView) itemView.findViewById(R.id.tv_info);
			view_divide = itemView.findViewById(R.id.view_divide);
		}
	}

	/**
	 * Views of a section header; noData is shown when the bean asks for an empty-section notice.
	 */
	private class TypeTitleHolder extends RecyclerView.ViewHolder {
		private TextView tv_type, tv_num;
		private View noData;

		public TypeTitleHolder(View itemView) {
			super(itemView);
			tv_type = (TextView) itemView.findViewById(R.id.tv_type);
			tv_num = (TextView) itemView.findViewById(R.id.tv_num);
			noData = itemView.findViewById(R.id.view_nodata);
		}
	}
}
