/*
 * Shows conferences in a grid and loads them from the server page by page as the user scrolls.
 * onRequestData resets to the first page and fetches it. The scroll listener fetches the next page
 * while isLoadFinished is false. The response handler appends the rows to MyAdapter, advances page
 * and recomputes isLoadFinished from the reported total. The fields page, total and isLoadFinished
 * are shared between the scroll listener and the response callback, and tapping a cell opens
 * MeetingPromotionActivity for that conference's id.
 */
package com.lordetra.dr.activity.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.bean.apiBean.GetConferencelistApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends BaseActivity {

    private GridView gridView;
    private MyAdapter myAdapter;
    /**
     * Page size sent with every request.
     */
    private final int limit = 20;
    /**
     * One-based page number, sent as "offset". onRequestData resets it to 1, and it is incremented
     * only after a successful page that leaves rows still to load.
     */
    private int page = 1;
    /**
     * Row count reported by the server. It keeps its previous value (0 at start) when the reported
     * total does not parse.
     */
    private int total;
    /**
     * Set after a network failure, after an error code, or once the adapter holds at least total
     * rows. While it is true, scrolling triggers no requests.
     */
    private boolean isLoadFinished = false;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        setContentView(R.layout.act_meetinglist);

        gridView = (GridView) findViewById(R.id.gridview);
        myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MeetingListActivity.this, MeetingPromotionActivity.class);
                // The id is read from the adapter's row at the tapped position, because getItemId
                // always returns 0.
                intent.putExtra("meeting_id",myAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onRequestData() {

        // With page back at 1, the response handler clears the old rows before appending, so a
        // reload replaces the list instead of extending it.
        page = 1;
        requestGetConferenceList();

    }

    @Override
    protected void onEvent() {

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (!isLoadFinished){
                    // A threshold: the next page is requested once scrolling stops with the last
                    // visible item within 10 of the end of the loaded items.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= (view.getCount() - 10)) {
                        requestGetConferenceList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Posts one page request (type "1", offset = page, limit = 20) and shows a loading dialog that
     * both callbacks dismiss. With a total of 45: page 1 brings 20 rows, and since 20 < 45 page
     * becomes 2. Page 2 brings the count to 40, and page becomes 3. Page 3 brings it to 45, and 45
     * <= 45 sets isLoadFinished, so later scrolls send nothing.
     */
    private void requestGetConferenceList() {

        DialogUtils.showLoadingDialog(this,false);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETCONFERENCELIST);
        request.add("type","1");
        request.add("offset",page);
        request.add("limit",limit);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {

                DialogUtils.dismissLoadingDialog();
                GetConferencelistApiBean bean = (GetConferencelistApiBean) obj;

                if (bean != null){
                    if (bean.getCode() != 1){
                        Toast.makeText(MeetingListActivity.this,bean.getMsg(),Toast.LENGTH_LONG).show();
                        isLoadFinished = true;
                    }

                    if (bean.getData() != null){

                        // A missing or non-numeric total is ignored here. If total is still 0, the
                        // check below marks loading finished after this page.
                        try {
                            total = Integer.parseInt(bean.getData().getTotal());
                        }catch (Exception e){

                        }

                        // Only the first page clears the existing rows; every later page is
                        // appended.
                        if (page == 1){
                            myAdapter.cleanData();
                        }

                        myAdapter.setData(bean.getData().getList());

                    }

                    // Recomputed on every successful response, so an error code stops paging even
                    // when data came back with it.
                    isLoadFinished = bean.getCode() != 1 || total <= myAdapter.getCount();

                    if (!isLoadFinished){
                        page ++;
                    }
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

                DialogUtils.dismissLoadingDialog();
                // A network failure stops paging until a later successful response recomputes the
                // flag.
                isLoadFinished = true;

            }
        },GetConferencelistApiBean.class);

    }

    /**
     * Holds all rows loaded so far, in server order. In the response handler, cleanData is always
     * followed by setData, which does the grid refresh.
     */
    class MyAdapter extends BaseAdapter{

        List<ConferenceBean> list = new ArrayList<>();

        public MyAdapter() {
        }

        public void cleanData(){

            list.clear();
        }

        public void setData(List<ConferenceBean> datas){

            // A null page list leaves both the rows and the grid unchanged.
            if (datas != null){

                list.addAll(datas);
                notifyDataSetChanged();

            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ConferenceBean getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Row views are looked up once, when a cell is inflated, and kept in the cell's tag so
            // that recycled cells reuse them.
            Holder holder;

            if (convertView == null){

                holder = new Holder();

                convertView = LayoutInflater.from(MeetingListActivity.this).inflate(R.layout.adapter_meeting_item,null);

                holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tvPersonCount = (TextView) convertView.findViewById(R.id.tv_person_count);
                holder.tvMeetingName = (TextView) convertView.findViewById(R.id.tv_meeting_name);
                holder.tvMeetingInfo = (TextView) convertView.findViewById(R.id.tv_meeting_info);
                holder.viewMeetingTime = (InfoItemView) convertView.findViewById(R.id.view_meeting_time);
                holder.viewPlace = (InfoItemView) convertView.findViewById(R.id.view_place);
                convertView.setTag(holder);

            }else {
                holder = (Holder) convertView.getTag();
            }

            ConferenceBean bean = getItem(position);

            // Every field is rebound on each call, because a recycled cell still shows the
            // previous row's values.
            ImageManager.loadImage(MeetingListActivity.this,bean.getPic(),holder.ivImg,R.mipmap.default_img_small);
            holder.tvPersonCount.setText("报名数："+bean.getApplynum_r());
            holder.tvMeetingName.setText(bean.getSubject());
            holder.tvMeetingInfo.setText(bean.getDescription());
            holder.viewPlace.setValue(bean.getCity());
            holder.viewMeetingTime.setValue(bean.getStarttime());

            return convertView;
        }
    }

    /**
     * Caches the child views of one grid cell so that getView avoids repeated lookups.
     */
    class Holder{

        ImageView ivImg;
        TextView tvPersonCount;
        TextView tvMeetingName;
        TextView tvMeetingInfo;
        InfoItemView viewMeetingTime;
        InfoItemView viewPlace;

    }

}
