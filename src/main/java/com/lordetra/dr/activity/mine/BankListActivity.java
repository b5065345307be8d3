/*
 * Shows the user's bound bank cards from the server and lets the user unbind several at once.
 * requestCarList loads the list into BankListAdapter, whose rows show a checkbox only in edit
 * mode, and ticking a box adds that card's id to selectList. Tapping the title's right button
 * switches edit mode on or off. Leaving edit mode with a non-empty selection opens a confirmation
 * dialog, and confirming sends the joined ids to requestRelieve, which reloads the list on
 * success. The static needRef flag, set by another screen after a card is bound, makes onResume
 * reload the list.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.CarListDataItemBean;
import com.lordetra.dr.bean.apiBean.CarListApiBean;
import com.lordetra.dr.bean.apiBean.InscarApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.CustomDlg;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends BaseActivity {
    /**
     * listType is compared against these two values. LISTTYPE_EDIT makes every row show its
     * checkbox and changes the title's right text.
     */
    private int LISTTYPE_NORMAL = 0;
    private int LISTTYPE_EDIT = 1;
    private int listType = LISTTYPE_NORMAL;
    /**
     * Holds the card ids (bcid values) ticked in edit mode. The checkbox listener keeps each id at
     * most once, and both dialog outcomes clear the list.
     */
    private List<String> selectList = new ArrayList<>();
    /**
     * While true, getView draws every checkbox unticked whatever selectList holds. It turns false
     * on entering edit mode and back to true after the dialog is confirmed or cancelled.
     */
    private boolean cleanSel = true;
    private TitleView titleView;
    private TextView bt_add;
    private ListView listView;
    private BankListAdapter bankListAdapter;
    private LinearLayout view_empty;
    private CustomDlg customDlg;

    /**
     * Static so another screen can ask for a reload. requestCarList clears it, and onResume
     * reloads only while it is true.
     */
    public static boolean needRef = false;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_banklist);
        listView = findViewById(R.id.list);
        bt_add = findViewById(R.id.bt_add);
        titleView = findViewById(R.id.view_title);
        bankListAdapter = new BankListAdapter();
        listView.setAdapter(bankListAdapter);
        view_empty = (LinearLayout) findViewById(R.id.view_empty);
        listView.setEmptyView(view_empty);
        // The dialog appears only from the title click handler, when leaving edit mode with at
        // least one card selected.
        customDlg = new CustomDlg(BankListActivity.this, "确定解绑该银行卡?");
        customDlg.setListener(new CustomDlg.Listener() {
            @Override
            public void onConfirm() {
                // comma-separated list of selected card ids
                String strIds = "";
                // Joins the ids with commas and adds none after the last one, e.g. selectList
                // ["3","7"] gives "3,7".
                for (int i = 0; i < selectList.size(); i++) {
                    strIds = strIds + selectList.get(i);
                    if (i < selectList.size() - 1) {
                        strIds = strIds + ",";
                    }

                }
                // strIds is already built, so clearing the selection afterwards does not affect
                // the request. The notify redraws every row unticked.
                requestRelieve(strIds);
                cleanSel = true;
                selectList.clear();
                bankListAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {
                // Cancelling drops the selection, so the next time edit mode opens no card is
                // ticked.
                cleanSel = true;
                selectList.clear();
                bankListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onRequestData() {
        requestCarList();
    }

    @Override
    protected void onEvent() {
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankListActivity.this, BindBankCardVerifyPayPasswordActivity.class);
                startActivity(intent);
            }
        });
        titleView.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                // Each tap flips the mode. Entering edit mode sets cleanSel false so ticks can
                // show. Leaving it first redraws the rows without checkboxes and then asks for
                // confirmation only if something was selected.
                if (viewClick == TitleView.ViewClick.CLICK_RIGHT) {
                    if (listType == LISTTYPE_NORMAL) {
                        listType = LISTTYPE_EDIT;
                        titleView.setRightTxt(getResources().getString(R.string.str_finish));
                        cleanSel = false;
                    } else {
                        listType = LISTTYPE_NORMAL;
                        titleView.setRightTxt(getResources().getString(R.string.str_untie));
                    }
                    bankListAdapter.notifyDataSetChanged();
                    if (listType == LISTTYPE_NORMAL) {
                        if (selectList != null && selectList.size() > 0) {
                            customDlg.show();
                        }
                    }
                }
            }
        });
    }

    private void requestCarList() {
        DialogUtils.showLoadingDialog(BankListActivity.this);
        // Clearing the flag here means one bind elsewhere causes one reload, whichever path calls
        // this method.
        needRef = false;

        Request<String> request = NetJSONManager.get(ApiConstant.POST_CARLIST);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object dataBean) {
                DialogUtils.dismissLoadingDialog();

                CarListApiBean carListBean = (CarListApiBean) dataBean;

                if (carListBean != null) {
                    // A code other than 1 shows the server message, but the list below is still
                    // filled from whatever data came back.
                    if (carListBean.getCode() != 1) {
                        Toast.makeText(BankListActivity.this, carListBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    // The right (edit) button is offered only when there is at least one card. An
                    // empty or null list hides it, and the list's empty view shows instead.
                    if (carListBean.getData() != null && carListBean.getData().size() > 0) {
                        titleView.showRightText();
                    } else {
                        titleView.hideRight();
                    }
                    // setData copies the items into the adapter's own list, and null data empties
                    // it.
                    bankListAdapter.setData(carListBean.getData());
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(BankListActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, CarListApiBean.class);
    }

    private void requestRelieve(String carDis) {
        // An empty id string means there is nothing to unbind, so no loading dialog is shown and
        // no request is sent.
        if (TextUtils.isEmpty(carDis)) {
            return;
        }

        DialogUtils.showLoadingDialog(BankListActivity.this);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_RELIEVE);
        // All selected ids travel in the single bcid parameter as the comma-joined string.
        request.add("bcid", carDis);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object dataBean) {
                DialogUtils.dismissLoadingDialog();
                InscarApiBean inscarApiBean = (InscarApiBean) dataBean;
                if (inscarApiBean != null) {
                    if (inscarApiBean.getCode() != 1) {
                        Toast.makeText(BankListActivity.this, inscarApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BankListActivity.this, "解绑成功", Toast.LENGTH_LONG).show();
                        // On success the list is fetched again so the unbound cards disappear.
                        onRequestData();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(BankListActivity.this, "解绑失败", Toast.LENGTH_LONG).show();
            }
        }, InscarApiBean.class);
    }

    /**
     * Holds one row's views so a recycled row can skip findViewById. It is stored as the row
     * view's tag.
     */
    class ViewHold {
        TextView bankName;
        TextView cardNum;
        TextView bankUserName;
        TextView bankLocation;
        CheckBox checkBox;
    }


    class BankListAdapter extends BaseAdapter {
        /**
         * Owned by the adapter. setData replaces its contents and keeps no reference to the
         * caller's list.
         */
        List<CarListDataItemBean> banks = new ArrayList<>();

        public BankListAdapter() {

        }

        public void setData(List<CarListDataItemBean> banks) {
            this.banks.clear();
            if (banks != null) {
                this.banks.addAll(banks);
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return banks.size();
        }

        public CarListDataItemBean getItem(int i) {
            return banks.get(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHold viewHold;
            if (view == null) {
                viewHold = new ViewHold();
                view = LayoutInflater.from(BankListActivity.this).inflate(R.layout.bank_list_item, null);
                viewHold.bankName = (TextView) view.findViewById(R.id.tv_bank_name);
                viewHold.bankLocation = (TextView) view.findViewById(R.id.tv_bank_location);
                viewHold.bankUserName = (TextView) view.findViewById(R.id.tv_name);
                viewHold.cardNum = (TextView) view.findViewById(R.id.tv_card_num);
                viewHold.checkBox = (CheckBox) view.findViewById(R.id.cb_sel);
                // The listener is attached once per inflated row and stays when the row is
                // recycled for another card. It therefore reads the card id from the checkbox tag
                // and does not capture a position.
                viewHold.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // the tag holds the card id
                        String id = (String) compoundButton.getTag();

                        // An id is added only when an absent id is ticked and removed only when a
                        // present id is unticked. So setChecked calls from getView that already
                        // match selectList change nothing.
                        if (selectList.contains(id)) {
                            if (!b) {
                                selectList.remove(id);
                            }
                        } else {
                            if (b) {
                                selectList.add(id);
                            }
                        }

                    }
                });


                view.setTag(viewHold);
            } else {
                viewHold = (ViewHold) view.getTag();
            }
            CarListDataItemBean bankBean = getItem(i);
            // The tag is set before the checked state. The checkbox listener reads it to know which
            // card the box belongs to, and the state it is given already matches selectList.
            viewHold.checkBox.setTag(bankBean.getBcid());
            viewHold.checkBox.setChecked(!cleanSel && selectList.contains(bankBean.getBcid()));

            // In normal mode the checkboxes are hidden, but their checked state is still set
            // above.
            if (listType == LISTTYPE_EDIT) {
                viewHold.checkBox.setVisibility(View.VISIBLE);

            } else {
                viewHold.checkBox.setVisibility(View.GONE);
            }

            viewHold.bankName.setText(bankBean.getBank_name());
            viewHold.cardNum.setText(bankBean.getCardnum());
            viewHold.bankUserName.setText(bankBean.getName());
            viewHold.bankLocation.setText(bankBean.getBank_next_name());

            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only when another screen has flagged a change, e.g. after a new card was bound.
        if (needRef) {
            requestCarList();
        }
    }
}
