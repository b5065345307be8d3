/*
 * The constructor inflates the popup layout, binds an ArrayAdapter to the label list and sets size
 * and touch behaviour. It then fills the labels and targets for the section type and sets up the
 * item click. The item click looks up the target class by the clicked position and starts it from
 * the owning activity. An unknown type leaves both lists empty, so the menu shows no entries.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.meeting.MyMeetingListActivity;
import com.lordetra.dr.activity.search.SearchLiveListActivity;
import com.lordetra.dr.activity.search.SearchMeetingListActivity;
import com.lordetra.dr.activity.search.SearchPostListActivity;
import com.lordetra.dr.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu of a section home (posts, conferences or lives). Each entry opens one of that
 * section's list screens, and the menu then closes.
 */
public class LiveMenuPopupWindow extends PopupWindow {
    /**
     * These are the section types the constructor accepts; each one selects which entries initData
     * adds.
     */
    public static final int TYPE_POST = 1;
    public static final int TYPE_METTING = 2;
    public static final int TYPE_LIVE = 3;

    /**
     * Held as an Activity so startActivity can run from it without a new-task flag.
     */
    private Activity context;

    private ListView lvContent;

    /**
     * Labels and the screens they open, index for index.
     */
    private List<String> list = new ArrayList<>();
    private List<Class<?>> targets = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    public LiveMenuPopupWindow(final Activity context, int type) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        View conentView = inflater.inflate(R.layout.popup_live, null);

        lvContent = (ListView) conentView.findViewById(R.id.lv_menu);
        // The adapter wraps the list object itself, so entries added later show up after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(context, R.layout.menu_popwindow_item, R.id.tv_menu_item, list);
        lvContent.setAdapter(adapter);

        this.setContentView(conentView);
        // Converts 139 dp to pixels for this screen's density.
        this.setWidth(ScreenUtils.dip2px(context, 139));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Outside touches dismiss the popup only together with a background drawable.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
        this.setAnimationStyle(R.style.PopupAnimation);

        initData(type);
        initEvent();
    }

    private void initData(int type) {
        switch (type) {
            case TYPE_POST:
                add("搜索帖子", SearchPostListActivity.class);
                break;
            case TYPE_METTING:
                add("我的会议", MyMeetingListActivity.class);
                add("搜索会议", SearchMeetingListActivity.class);
                break;
            case TYPE_LIVE:
                add("搜索直播", SearchLiveListActivity.class);
                break;
        }
        // This refresh is needed because the adapter was set on the list before any entries were
        // added.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adding the label and target together keeps the two lists the same length, so every clicked
     * position has a target class.
     */
    private void add(String label, Class<?> target) {
        list.add(label);
        targets.add(target);
    }

    private void initEvent() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, targets.get(position));
                context.startActivity(intent);
                // Dismissing after the start keeps the menu from still being open when the user
                // comes back.
                dismiss();
            }
        });
    }

    /**
     * Toggles: a call while the popup is showing hides it.
     */
    public void showPopupWindow(View parent) {
        // showAsDropDown places the menu below parent.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }
}
