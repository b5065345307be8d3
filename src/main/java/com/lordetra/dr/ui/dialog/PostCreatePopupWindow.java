/*
 * Shows a fixed-width drop-down menu of four post types and opens the matching creation activity
 * when a row is tapped. The constructor inflates popup_live, attaches MyAdapter to its list, fills
 * the labels through initData and sets the click handler through initEvent. The label order in
 * initData must match the position cases in initEvent. Callers open or close the menu with
 * showPopupWindow and can shift the list and arrow with setMarginRight.
 */
package com.lordetra.dr.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.post.CreatePostConsultActivity;
import com.lordetra.dr.activity.post.CreatePostImageTxtActivity;
import com.lordetra.dr.activity.post.CreatePostTxtActivity;
import com.lordetra.dr.activity.post.CreatePostVedioActivity;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PostCreatePopupWindow extends PopupWindow{
    private View conentView;
    private Activity context;

    private ListView lvContent;
    private ImageView ivArrow;

    /**
     * Menu labels. The same list object is handed to the adapter, so index i here is row i on
     * screen and position i in the click handler.
     */
    private List<String> list = new ArrayList<>();

    private MyAdapter adapter;

    public PostCreatePopupWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Inflated with no parent, so the root layout's own size attributes are not applied. The
        // window's width and height are set below instead.
        conentView = inflater.inflate(R.layout.popup_live, null);

        lvContent = (ListView)conentView.findViewById(R.id.lv_menu);
        ivArrow = (ImageView)conentView.findViewById(R.id.iv_arrow);
        adapter = new MyAdapter(context);
        lvContent.setAdapter(adapter);
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();

        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(this.conentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ScreenUtils.dip2px(context, 139));
        // Width is fixed at 139 dp, converted to pixels by ScreenUtils. Height follows the rows,
        // which are the four labels added in initData.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // Together with the focusable flag and the non-null background set next, this lets a touch
        // outside the popup dismiss it.
        this.setOutsideTouchable(true);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        // 刷新状态
        this.update();

        // 设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.PopupAnimation);

        // Must run after the adapter is created above, because initData calls adapter.setData.
        initData();
        initEvent();

    }

    /**
     * 设置列表和箭头的右边距
     */
    public void setMarginRight(int lvMarginRight, int arrowMarginRight){
        // Replaces the list's layout params entirely, so only the right margin given here applies.
        // Margins are in pixels, so passing 20 leaves 20 px on the right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, lvMarginRight, 0);
        lvContent.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams arrowlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow gets a fixed 5 dp top margin and a -3 dp bottom margin, both converted by
        // Utils. Only its right margin comes from the caller.
        arrowlayoutParams.setMargins(0, Utils.dp2px(context, 5), arrowMarginRight, Utils.dp2px(context, -3));
        ivArrow.setLayoutParams(arrowlayoutParams);
    }

    private void initEvent() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the row index: 0 image-and-text, 1 consult, 2 text, 3 short video.
                // Each case starts its activity from the host Activity and then closes the menu,
                // and any other position does nothing.
                switch (position){
                    case 0:
                        Intent intent = new Intent(context, CreatePostImageTxtActivity.class);
                        context.startActivity(intent);

                        dismiss();
                        break;
                    case 1://咨询
                        Intent intent2 = new Intent(context, CreatePostConsultActivity.class);
                        context.startActivity(intent2);

                        dismiss();
                        break;
                    case 2://侃侃
                        Intent intent4 = new Intent(context, CreatePostTxtActivity.class);
                        context.startActivity(intent4);

                        dismiss();
                        break;
                    case 3://小视频
                        Intent intent3 = new Intent(context, CreatePostVedioActivity.class);
                        context.startActivity(intent3);

                        dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 初始化数据源
     */
    private void initData() {

        list.add("图文");
        list.add("咨询");
        list.add("侃侃");
        list.add("小视频");
        adapter.setData(list);

    }


    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle, so a call while the menu is showing closes it instead of reopening it.
        // showAsDropDown anchors the menu below the given view.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);


        } else {
            this.dismiss();
        }
    }


    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {

        List<String>list = new ArrayList<>();

        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list by reference instead of copying it, so later changes to that
         * list show after the next notifyDataSetChanged.
         */
        public void setData(List<String>list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated and its Holder tagged only when there is no view to reuse. A
            // recycled row gets its TextView back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.menu_popwindow_item, null);
                holder = new Holder();

                holder.tvItem = (TextView) convertView.findViewById(R.id.tv_menu_item);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tvItem.setText(list.get(position));

            return convertView;
        }

        class Holder {
            TextView tvItem;
        }
    }


}
