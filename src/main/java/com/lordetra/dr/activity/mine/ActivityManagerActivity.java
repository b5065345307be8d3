/*
 * Lets a user view and edit prices and on/off states for four consultation packages, plus a
 * deduction value. Rows are first filled from the shared cached Constants.homepageApiBean, then
 * onRequestData fetches the package list and redraws them from that. The title's right text is the
 * edit-mode flag. The first tap unlocks the rows, and the second tap validates the prices, posts
 * them, and locks the rows again. A successful save re-fetches the list and the homepage data,
 * which also replaces the shared cache. A rejected or failed save redraws the rows from the last
 * list held, which drops the user's edits.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.OfferSaveApiBean;
import com.lordetra.dr.bean.apiBean.TaoCanListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.ActivityEditView;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

import java.util.List;

public class ActivityManagerActivity extends BaseActivity {

    private TitleView view_title;
    private InfoItemView view_percentage;
    private ActivityEditView view_diagnose_text;
    private ActivityEditView view_diagnose_tel;
    private ActivityEditView view_diagnose_dispatch;
    private ActivityEditView view_diagnose_consult;
    /**
     * Package configs currently drawn. They come from the cached homepage bean or the latest list
     * response, and stay null when neither has data.
     */
    private List<HomepageApiBean.Data.InterrogationConfigBean> interrogation_config;

    @Override
    protected void onInitVariable() {
        // Each level is checked, so a missing bean, data object or config list leaves the field
        // null and the first setData returns quietly.
        if (Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null && Constants.homepageApiBean.getData().getInterrogation_config() != null) {
            interrogation_config = Constants.homepageApiBean.getData().getInterrogation_config();
        }

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_activity_manager);
        initView();
        // false: no failure toast at startup, since the list request in onRequestData can still
        // supply data.
        setData(false);
    }

    @Override
    protected void onRequestData() {
        // 获取套餐列表
        requestTaoCanlist();
    }

    /**
     * 获取套餐列表
     */
    private void requestTaoCanlist() {
        // The loading dialog is dismissed in both callbacks, so it never outlives the request.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETTAOCANLIST);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                TaoCanListApiBean taoCanListApiBean = (TaoCanListApiBean) obj;
                // A null response only dismisses the dialog; the rows keep whatever they showed
                // before.
                if (taoCanListApiBean == null) return;
                // Only code 1 counts as success. Any other code shows the server's message and
                // leaves the rows unchanged.
                if (taoCanListApiBean.getCode() != 1) {
                    Toast.makeText(ActivityManagerActivity.this, taoCanListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    handleData(taoCanListApiBean);

                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                DialogUtils.dismissLoadingDialog();
            }

        }, TaoCanListApiBean.class);
    }

    /**
     * 获取个人信息
     */
    private void requestUserInfo() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                // Replaces the shared cached bean, even with null. onInitVariable and handleData
                // read this cache as their fallback.
                Constants.homepageApiBean = (HomepageApiBean) obj;
                if (Constants.homepageApiBean != null) {

                }


            }
            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                DialogUtils.dismissLoadingDialog();
            }
        }, HomepageApiBean.class);
    }

    /**
     * Prefers the response's data array. It falls back to the cached homepage config when the
     * response or its data is missing, and again when the data array itself is null. setData(true)
     * then shows a toast if nothing was found.
     */
    private void handleData(TaoCanListApiBean taoCanListApiBean) {
        if (taoCanListApiBean != null && taoCanListApiBean.getData() != null) {
            interrogation_config = taoCanListApiBean.getData().getDataArray();
        } else {
            if (Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null)
                interrogation_config = Constants.homepageApiBean.getData().getInterrogation_config();
        }

        // Covers the case where the response has data but its array is null: the first branch then
        // stored null, so the cache is tried here.
        if (interrogation_config == null) {
            if (Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null) {
                interrogation_config = Constants.homepageApiBean.getData().getInterrogation_config();
            }
        }
        setData(true);
    }

    /**
     * Each config is sent to a row by a substring of its name, tested in order: text, phone,
     * dispatch, consult. Status "1" makes the row selected. For example, a config named "电话问诊"
     * with status "0" fills the phone row with that name, its price and false. A name matching two
     * keywords fills only the first matching row. Rows with no matching config keep their earlier
     * content.
     */
    private void setData(boolean showTips) {
        if (interrogation_config == null) {
            if (showTips) {
                Toast.makeText(this, "获取套餐数据失败", Toast.LENGTH_LONG).show();
            }
            return;
        }
        for (HomepageApiBean.Data.InterrogationConfigBean configBean : interrogation_config) {
            if (configBean != null) {
                if (!TextUtils.isEmpty(configBean.getName()) && configBean.getName().indexOf("图文") != -1) {
                    if (configBean.getStatus().equals("1")) {
                        view_diagnose_text.initData(configBean.getName(), configBean.getPrice(), true);
                    } else {
                        view_diagnose_text.initData(configBean.getName(), configBean.getPrice(), false);
                    }
                } else if (!TextUtils.isEmpty(configBean.getName()) && configBean.getName().indexOf("电话") != -1) {
                    if (configBean.getStatus().equals("1")) {
                        view_diagnose_tel.initData(configBean.getName(), configBean.getPrice(), true);
                    } else {
                        view_diagnose_tel.initData(configBean.getName(), configBean.getPrice(), false);
                    }
                } else if (!TextUtils.isEmpty(configBean.getName()) && configBean.getName().indexOf("派单") != -1) {
                    if (configBean.getStatus().equals("1")) {
                        // The dispatch and consult rows get fixed labels instead of the server's
                        // name.
                        view_diagnose_dispatch.initData("派单", configBean.getPrice(), true);
                    } else {
                        view_diagnose_dispatch.initData("派单", configBean.getPrice(), false);
                    }
                } else if (!TextUtils.isEmpty(configBean.getName()) && configBean.getName().trim().indexOf("义诊") != -1) {
                    if (configBean.getStatus().equals("1")) {
                        // The consult row uses the four-argument initData, always with a trailing
                        // false; no price check below covers this row.
                        view_diagnose_consult.initData("咨询", configBean.getPrice(), true, false);
                    } else {
                        view_diagnose_consult.initData("咨询", configBean.getPrice(), false, false);
                    }
                }
                // Any config with a non-empty deduct value updates the percentage row, so the last
                // such config in list order decides what is shown.
                if (!TextUtils.isEmpty(configBean.getDeduct_value())) {
                    view_percentage.setValue(configBean.getDeduct_value());
                }
            }
        }

    }

    /**
     * 检查输入的价格是否不为空
     *
     * @return 全部不为空时为true
     */
    private boolean chenckPriceEmpty() {
        // Checks the text, phone and dispatch rows whether or not they are selected, in that
        // order, and stops at the first empty price with a toast.
        if (TextUtils.isEmpty(view_diagnose_text.getPrice())) {
            Toast.makeText(this, "图文问诊价格不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(view_diagnose_tel.getPrice())) {
            Toast.makeText(this, "电话问诊价格不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(view_diagnose_dispatch.getPrice())) {
            Toast.makeText(this, "派单价格不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 检查已开启项目的价格是否不为空且不为0
     *
     * @return 检查通过时为true
     */
    private boolean chenckPriceData() {
        // Only rows whose getIsSelect is "1" are checked. A price that parses to zero, such as "0"
        // or "0.00", is rejected just like an empty one.
        if (view_diagnose_text.getIsSelect().equals("1")) {
            if (TextUtils.isEmpty(view_diagnose_text.getPrice())) {
                Toast.makeText(this, "图文问诊价格不能为空", Toast.LENGTH_LONG).show();
                return false;
            } else if (Float.parseFloat(view_diagnose_text.getPrice()) == 0) {
                Toast.makeText(this, "图文问诊价格不能为0", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (view_diagnose_tel.getIsSelect().equals("1")) {
            if (TextUtils.isEmpty(view_diagnose_tel.getPrice())) {
                Toast.makeText(this, "电话问诊价格不能为空", Toast.LENGTH_LONG).show();
                return false;
            } else if (Float.parseFloat(view_diagnose_tel.getPrice()) == 0) {
                Toast.makeText(this, "电话问诊价格不能为0", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (view_diagnose_dispatch.getIsSelect().equals("1")) {
            if (TextUtils.isEmpty(view_diagnose_dispatch.getPrice())) {
                Toast.makeText(this, "派单价格不能为空", Toast.LENGTH_LONG).show();
                return false;
            } else if (Float.parseFloat(view_diagnose_dispatch.getPrice()) == 0) {
                Toast.makeText(this, "派单价格不能为0", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }


    public void initView() {
        view_title = (TitleView) findViewById(R.id.view_title);
        // This label is the mode flag: while it equals str_edit the rows are read-only.
        view_title.setRightTxt(getString(R.string.str_edit));
        view_title.setRightTxtColor(getResources().getColor(R.color.color_333333));

        view_percentage = (InfoItemView) findViewById(R.id.view_percentage);
        view_diagnose_text = (ActivityEditView) findViewById(R.id.view_diagnose_text);
        view_diagnose_tel = (ActivityEditView) findViewById(R.id.view_diagnose_tel);
        view_diagnose_dispatch = (ActivityEditView) findViewById(R.id.view_diagnose_dispatch);
        view_diagnose_consult = (ActivityEditView) findViewById(R.id.view_diagnose_consult);

        view_title.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                switch (viewClick) {
                    case CLICK_RIGHT:
                        // The first tap relabels the button "修改" and unlocks the rows. The next
                        // tap goes to the else branch to validate and save.
                        if (view_title.getRightTxt().equals(getString(R.string.str_edit))) {
                            view_title.setRightTxt("修改");
                            setEditMode(true);
                        } else {
                            // Both checks run in order and short-circuit. If either fails, the
                            // label and edit mode stay as they are, so the user can correct the
                            // input.
                            if (chenckPriceEmpty() && chenckPriceData()) {
                                view_title.setRightTxt(getString(R.string.str_edit));
                                // The row values are read into the request inside this call,
                                // before setEditMode(false) locks the rows.
                                requestOfferSave();
                                setEditMode(false);
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * 设置进入和退出编辑状态
     *
     * @param isEdit isEdit
     */
    public void setEditMode(boolean isEdit) {
        view_diagnose_text.setEditMode(isEdit);
        view_diagnose_tel.setEditMode(isEdit);
        view_diagnose_dispatch.setEditMode(isEdit);
        view_diagnose_consult.setEditMode(isEdit);

    }

    @Override
    protected void onEvent() {

    }

    /**
     * Sends price and status for the text, phone and dispatch rows, and only a status for the
     * consult row. The status is whatever getIsSelect returns.
     */
    private void requestOfferSave() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_OFFER_SAVE);
        request.add("tw_price", view_diagnose_text.getPrice());
        request.add("tw_status", view_diagnose_text.getIsSelect());
        request.add("dh_price", view_diagnose_tel.getPrice());
        request.add("dh_status", view_diagnose_tel.getIsSelect());
        request.add("pd_price", view_diagnose_dispatch.getPrice());
        request.add("pd_status", view_diagnose_dispatch.getIsSelect());
        request.add("yz_status", view_diagnose_consult.getIsSelect());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                OfferSaveApiBean offerSaveApiBean = (OfferSaveApiBean) obj;
                if (offerSaveApiBean == null) return;
                if (offerSaveApiBean.getCode() != 1) {
                    // On rejection the rows are redrawn from interrogation_config, so the unsaved
                    // edits are thrown away.
                    setData(false);
                    Toast.makeText(ActivityManagerActivity.this, offerSaveApiBean.getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ActivityManagerActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    //重新获取套餐列表
                    requestTaoCanlist();
                    //重新获取首页数据
                    requestUserInfo();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                // Same reset as a rejection, followed by a generic failure toast.
                setData(false);
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(ActivityManagerActivity.this, "提交数据失败", Toast.LENGTH_LONG).show();
            }

        }, OfferSaveApiBean.class);
    }
}
