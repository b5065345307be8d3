/*
 * Bottom-anchored popup that lists the user's bank cards for selection, with a close icon and an
 * entry for binding a new card. The content view comes from onCreateContentView, and the
 * constructor looks up the views and sets their handlers. setDatas loads cards into carList, which
 * PopupAdapter reads directly. Picking a row passes that card to the registered Listener and
 * closes the popup, while the new-card entry opens the bind activity instead.
 */
package com.lordetra.dr.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.BindBankCardVerifyPayPasswordActivity;
import com.lordetra.dr.bean.ChoiceCarListDataItemBean;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SelBankFromBottomPopup extends BasePopupWindow implements View.OnClickListener {

    private List<ChoiceCarListDataItemBean> carList=new ArrayList<>();
    private Context context;
    private ListView listView;
    private PopupAdapter popupAdapter;
    private TextView tvNewCard;
    private ImageView ivClose;
    private Listener listener;
    /**
     * Row text template: bank name, two spaces, then the card number after a masked prefix. For
     * example, name A and number 1234 give A  (**** **** **** 1234).
     */
    private String strInfo="%1$s  (**** **** **** %2$s)";

    public interface Listener {
        void onSelect(ChoiceCarListDataItemBean carListBean);
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SelBankFromBottomPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        this.context=context;
        // The super constructor has already built the layout from onCreateContentView, so these
        // lookups can run right after it.
        listView=(ListView) findViewById(R.id.popup_list);
        tvNewCard=(TextView) findViewById(R.id.tv_new_card);
        ivClose=(ImageView) findViewById(R.id.iv_close);
        // Created only after context is stored, because PopupAdapter's constructor reads that
        // field.
        popupAdapter=new PopupAdapter();
        listView.setAdapter(popupAdapter);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener!=null){
                    // The tapped position indexes carList directly, matching the adapter's rows.
                    // The popup closes whether or not a listener is set.
                    listener.onSelect(carList.get(i));
                }
                dismiss();
            }
        });

		tvNewCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Intent intent = new Intent(context, BindBankCardVerifyPayPasswordActivity.class);
                context.startActivity(intent);
                dismiss();
			}
		});
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in vertically over 500 ms from offset 1 to 0, and dismissal runs the reverse.
        return getTranslateVerticalAnimation(1, 0, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 500);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_sel_bank_from_bottom);
    }
    public void setDatas(List<ChoiceCarListDataItemBean> carList) {
        // Copies the cards into the popup's own list, so later changes to the caller's list don't
        // show until setDatas is called again. A null argument throws from addAll.
        this.carList.clear();
        this.carList.addAll(carList);
        popupAdapter.notifyDataSetChanged();
    }

    class PopupAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PopupAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return carList.size();
        }

        @Override
        public ChoiceCarListDataItemBean getItem(int i) {
            return carList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports ID 0, so click handling relies on the position, not the id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = inflater.inflate(R.layout.adapter_selbank_from_bottompopup, viewGroup, false);
                vh.textView = (TextView) view.findViewById(R.id.tv_info);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            ChoiceCarListDataItemBean itemBean = getItem(i);
            vh.textView.setText(String.format(strInfo,itemBean.getBank_name(),itemBean.getCardnum()));
            return view;
        }

        class ViewHolder {
            public TextView textView;

        }
    }

}
