/*
 * A single-choice dialog that lists groups, each row showing a name and a check box. Tapping a
 * row's check box records that group's pgid in selId and redraws the list, so only rows with that
 * pgid show as checked. OK reports selId to the registered ViewListener and closes the dialog; if
 * nothing is chosen yet, it shows a toast asking for a group instead. Cancel only closes. selId is
 * the one piece of selection state, shared by the row click handler and the OK handler.
 */
package com.lordetra.dr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组选择对话框封装
 *
 * @note 实现单选功能
 */
public class GroupChoiceDlg extends Dialog {
    /**
     * This stays null until the first check-box tap. After that it holds the last tapped group's
     * pgid and is never cleared.
     */
    private String selId;
    private Button btnOK = null;
    private Button btnCancel = null;
    private List<GroupBean> groupArray = new ArrayList<>();
    private ListView listView;
    private Context context;
    public ViewListener viewListener;

    public GroupChoiceDlg(Context context, List<GroupBean> groups) {
        super(context, R.style.input_dialog);
        this.context = context;
        // The caller's list is kept by reference, and the adapter reads it on every redraw; a null
        // list fails as soon as the adapter counts rows.
        this.groupArray = groups;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, which the window feature request requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exclusive_choice);

        listView = findViewById(R.id.list);
        listView.setAdapter(new MyAdapter());
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnOK = (Button) findViewById(R.id.btn_ok);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats both null (nothing tapped yet) and an empty pgid as no
                // choice.
                if (TextUtils.isEmpty(selId)) {
                    Toast.makeText(context, "请选择要切换的分组", Toast.LENGTH_LONG).show();
                } else {
                    // Without a listener the choice is dropped, but the dialog still closes.
                    if (viewListener != null) viewListener.onSelect(selId);
                    dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupArray.size();
        }

        @Override
        public GroupBean getItem(int i) {
            return groupArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing in this dialog reads item ids.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Hold hold;
            if (view == null) {
                hold = new Hold();
                view = LayoutInflater.from(context).inflate(R.layout.exclusivechoice_item, null);
                hold.name = (TextView) view.findViewById(R.id.name);
                hold.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                // One listener is created per row view, not per row. It reads the group from the
                // check box tag instead of capturing the position, because a recycled view is
                // later bound to other rows.
                hold.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupBean groupBean = (GroupBean) view.getTag();
                        selId = groupBean.getPgid();
                        // The redraw reruns getView for the visible rows, which unchecks the
                        // previously chosen row and keeps the choice single. Tapping an already
                        // checked box therefore leaves it checked.
                        notifyDataSetChanged();
                    }
                });
                view.setTag(hold);
            } else {
                hold = (Hold) view.getTag();
            }
            GroupBean groupBean = getItem(i);
            // The tag is refreshed on every bind, so the click listener above always sees the
            // row's current group.
            hold.checkBox.setTag(groupBean);
            // equals is called on the row's pgid, so a group with a null pgid throws here. A null
            // selId just makes every row unchecked.
            if (groupBean.getPgid().equals(selId)) {
                hold.checkBox.setChecked(true);
            } else {
                hold.checkBox.setChecked(false);
            }
            hold.name.setText(groupBean.getContent());
            return view;
        }
    }

    private class Hold {
        TextView name;
        public CheckBox checkBox;
    }

    public interface ViewListener {
        public void onSelect(String id);
    }
}
