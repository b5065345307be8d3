/*
 * Shows live-stream entries in a grid, fetched with one POST, and opens a promotion screen for the
 * tapped entry. The intent flag fromMine changes the title and how each cell labels its
 * reservation count. The network callback replaces the shared list, which MyAdapter reads
 * directly, and then tells the grid to redraw. Grid positions index straight into that list, both
 * for binding cells and for picking the id to pass on a tap.
 */
package com.lordetra.dr.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ReservationListActivity extends BaseActivity {
    /**
     * Intent extra key: when the caller puts true under it, the screen runs in its
     * own-reservations mode.
     */
    public static String TYPE_FROM_MINE = "from_mine";

    private GridView gridView;

    /**
     * This list backs MyAdapter; only the success callback changes it, with clear-then-addAll, so
     * the adapter always sees one whole result.
     */
    private List<LivedItemBean> list = new ArrayList<LivedItemBean>();
    private MyAdapter myAdapter;
    private TitleView titleView;
    private boolean fromMine = false;

    @Override
    protected void onInitVariable() {
        // If the extra is missing, the value is false and the screen runs in the normal mode.
        fromMine = getIntent().getBooleanExtra(TYPE_FROM_MINE, false);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_reservation_list);
        gridView = (GridView) findViewById(R.id.gridview);
        titleView = (TitleView) findViewById(R.id.view_title);
        myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is used directly as the list index because the grid has no header
                // cells, so the tapped cell's id is sent under "live_id".
                Intent intent = new Intent(ReservationListActivity.this,LivePromotionActivity.class);
                intent.putExtra("live_id",myAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        // Outside mine-mode the title keeps the text from the layout; inside it, the centre text
        // is replaced with the fixed reservations label.
        if (fromMine) {
            titleView.setCenterTxt("我的预约");
        }
    }

    /**
     * Asks for page 1 with num 100 in one call; this activity never asks for later pages.
     */
    private void requestLivePre() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVEPRE);
        request.add("page", 1);
        request.add("num", 100);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object httpResponseJSON) {
                        DialogUtils.dismissLoadingDialog();
                        LivedApiBean livedApiBean = (LivedApiBean) httpResponseJSON;

                        List<LivedItemBean> addList = null;
                        // If the parsed bean or its data array is null, addList stays null and the
                        // grid is emptied below.
                        if (livedApiBean!=null&&livedApiBean.getData().getDataArray()!=null) {
                            addList= livedApiBean.getData().getDataArray();
                        }
                        // The clear runs even when nothing arrived, so a successful but empty
                        // response removes items shown before.
                        list.clear();
                        if (addList != null) {
                            list.addAll(addList);
                        }
                        // Has to come after the list is changed, because the adapter reads the
                        // list on every getCount and getView.
                        myAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailed(String what, Object tag, Exception e, int responseCode, long networkMillis) {
                        // On failure only the dialog is closed; the list and grid keep what they
                        // showed before.
                        DialogUtils.dismissLoadingDialog();
                    }
                }
                , LivedApiBean.class);
    }

    @Override
    protected void onRequestData() {
        requestLivePre();
    }

    @Override
    protected void onEvent() {

    }

    /**
     * Adapter over the shared list; getItem returns the typed bean so the click listener can read
     * its id.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public LivedItemBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0, so callers must use position, as the click listener does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new layout is inflated and its child views looked up only when
            // no old view is passed in, and the holder is kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(ReservationListActivity.this);
                convertView = inflater.inflate(R.layout.adapter_live_reservation_item, null);
                holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.liveStartTime = (TextView) convertView.findViewById(R.id.live_start_time);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
                holder.tvReservationCount = (TextView) convertView.findViewById(R.id.tv_reservation_count);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LivedItemBean livedItemBean = getItem(position);
            holder.liveStartTime.setText(livedItemBean.getBegin_time());
            holder.tvInfo.setText(livedItemBean.getContents());
            holder.tvName.setText(livedItemBean.getAuthor());

            // In "my reservations" mode, items not in state "3" are shown as already reserved
            if (fromMine&&!livedItemBean.getIs_pre().equals("3")) {
                holder.tvReservationCount.setText("您已预约");
            } else {
                // Used for every item in normal mode, and for state "3" items in mine-mode;
                // getNum_pre is put into the str_live_reservation_count format string.
                holder.tvReservationCount.setText(String.format(getResources().getString(R.string.str_live_reservation_count),livedItemBean.getNum_pre()));
            }


            // The image is loaded again on every bind, with default_img passed as the fallback
            // resource.
            ImageManager.loadImage(ReservationListActivity.this, livedItemBean.getPoster_pic(), holder.ivImg, R.mipmap.default_img);

            return convertView;
        }
    }

    /**
     * Caches the five child views of one inflated cell so that rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView ivImg;
        TextView liveStartTime;
        TextView tvName;
        TextView tvInfo;
        TextView tvReservationCount;


    }
}
