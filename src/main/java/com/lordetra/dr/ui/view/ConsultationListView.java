/*
 * Wraps the ListView from the consultation layout. It attaches the layout's empty view so that
 * view shows while the adapter has no rows, and sets a new ConsultationListAdapter for the rows.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordetra.dr.R;
import com.lordetra.dr.ui.adapter.ConsultationListAdapter;

public class ConsultationListView extends LinearLayout  {
    private ListView  listView;
    private Context context;
    private StarBarView starBarView;
    public ConsultationListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ConsultationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.view_consultation, this);
        listView = findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.view_empty));
        // Both constructors build the same content; no data is passed here, so the rows come only
        // from the adapter.
        listView.setAdapter(new ConsultationListAdapter(context));
    }

}
