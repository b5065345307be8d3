/*
 * Runs a step-by-step picker inside a LinearLayout: the user works through province, city,
 * district, hospital and section lists loaded from the server, then types a specialty, and the
 * joined result goes to a listener. A Stack of Page values records how deep the user is. next()
 * pushes the following page and starts its request, back() pops a page and discards that level's
 * data, and refreshPage() shows only the widget for the top page. Each network callback replaces
 * the matching list field and notifies its adapter, which reads that field on every call. Showing
 * the view restarts the flow from the province page.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.HospitalBean;
import com.lordetra.dr.bean.SectionBean;
import com.lordetra.dr.bean.apiBean.HospitalApiBean;
import com.lordetra.dr.bean.apiBean.ProvinceCityApiBean;
import com.lordetra.dr.bean.apiBean.SectionApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.CustomNameFilter;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SelectHospitalView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private DistrictAdapter districtAdapter;
    private SectionAdapter sectionAdapter;
    private HospitalAdapter hospitalAdapter;
    private GridView listCity;
    private ListView listProvince;
    private GridView listDistrict;
    private GridView listSection;
    private GridView listHospital;
    private InfoSelectListener infoSelectListener;

    private ImageView ivClose;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvInfo;
    private EditText specialtyView;

    public enum Page {
        PAGE_PROVINCE,
        PAGE_CITY,
        PAGE_DISTRICT,
        PAGE_SECTION,
        PAGE_HOSPITAL,
        PAGE_SPECIALTY,
    }

    /**
     * The top of the stack is the page on screen. Pages are pushed in the order province, city,
     * district, hospital, section, specialty, so hospital comes before section even though the
     * enum lists section first. An empty stack means the view is hidden.
     */
    public Stack<Page> pageStack = new Stack<>();

    /**
     * These are the options for each level. The adapters read these fields directly, so a request
     * callback can assign a new list and then only needs to notify.
     */
    private List<ProvinceCityApiBean.Data> provinces = new ArrayList<>();
    private List<ProvinceCityApiBean.Data> citys = new ArrayList<>();
    private List<ProvinceCityApiBean.Data> districts = new ArrayList<>();
    private List<SectionBean> sections = new ArrayList<>();
    private List<HospitalBean> hospitals = new ArrayList<>();

    /**
     * These hold the choice made on each level. Later requests take their parameters from them,
     * and the breadcrumb text is built from them, so each must be set before the page after it is
     * pushed.
     */
    private ProvinceCityApiBean.Data province;
    private ProvinceCityApiBean.Data city;
    private ProvinceCityApiBean.Data district;
    private SectionBean section;
    private HospitalBean hospital;

    private Map<Page, String> mapTitle = new HashMap<>();

    /**
     * Joins the parts of the breadcrumb in tvInfo, and is stripped out again when the final text
     * is sent to the listener.
     */
    private String divider = "→";

    public void setInfoSelectListener(InfoSelectListener infoSelectListener) {
        this.infoSelectListener = infoSelectListener;
    }

    public interface InfoSelectListener {
        void onSelect(String info);
    }

    public SelectHospitalView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SelectHospitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_hospital, this);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        listProvince = (ListView) findViewById(R.id.list_province);
        listCity = (GridView) findViewById(R.id.list_city);
        listDistrict = (GridView) findViewById(R.id.list_district);
        listSection = (GridView) findViewById(R.id.list_section);
        listHospital = (GridView) findViewById(R.id.list_hospital);
        specialtyView = (EditText) findViewById(R.id.et_specialty);
        specialtyView.setFilters(new InputFilter[]{new CustomNameFilter(99)});
        provinceAdapter = new ProvinceAdapter();
        cityAdapter = new CityAdapter();
        districtAdapter = new DistrictAdapter();
        sectionAdapter = new SectionAdapter();
        hospitalAdapter = new HospitalAdapter();
        listProvince.setAdapter(provinceAdapter);
        listCity.setAdapter(cityAdapter);
        listDistrict.setAdapter(districtAdapter);
        listSection.setAdapter(sectionAdapter);
        listHospital.setAdapter(hospitalAdapter);
        tvBack = (TextView) findViewById(R.id.tv_back);

        // Every page starts hidden; refreshPage() later reveals the one that matches the top of
        // the stack.
        listCity.setVisibility(GONE);
        listDistrict.setVisibility(GONE);
        listSection.setVisibility(GONE);
        listHospital.setVisibility(GONE);
        listProvince.setVisibility(GONE);
        specialtyView.setVisibility(GONE);

        // Title shown for each page, looked up by the page on top of the stack.
        mapTitle.put(Page.PAGE_PROVINCE, "所在省");
        mapTitle.put(Page.PAGE_CITY, "所在市");
        mapTitle.put(Page.PAGE_DISTRICT, "所在区/县");
        mapTitle.put(Page.PAGE_SECTION, "所在科室");
        mapTitle.put(Page.PAGE_HOSPITAL, "所在医院");
        mapTitle.put(Page.PAGE_SPECIALTY, "擅长");

        // Wires the listeners and fires the first province request as soon as the view is built,
        // before it is ever shown.
        onEvent();
    }

    /**
     * Making the view visible resets the picker through initData() before it appears; hiding it
     * leaves the current state untouched. refreshPage() calls this with GONE when the stack is
     * empty, which does not re-enter initData().
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            initData();
        }
        super.setVisibility(visibility);
    }

    /**
     * Clears every level below province and empties the page stack, then calls next(), which
     * pushes the province page. The province list and the last chosen province are kept, so
     * provinces are not requested again if the list is already loaded.
     */
    private void initData() {
        listCity.setVisibility(GONE);
        listDistrict.setVisibility(GONE);
        listSection.setVisibility(GONE);
        listHospital.setVisibility(GONE);
        listProvince.setVisibility(GONE);
        specialtyView.setVisibility(GONE);

        citys.clear();
        city = null;
        districts.clear();
        district = null;
        sections.clear();
        section = null;
        hospitals.clear();
        hospital = null;

        pageStack.clear();
        tvInfo.setText("");

        next();
    }

    private void onEvent() {
        //默认请求省
        requestProvince();

        tvBack.setOnClickListener(this);
        // Each item listener stores the tapped entry. It advances only when that entry has a
        // non-empty code, because the next request sends that code.
        listProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinces.get(position);
                if (province != null && !TextUtils.isEmpty(province.getCode())) {
                    next();
                }
            }
        });

        listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = citys.get(position);
                if (city != null && !TextUtils.isEmpty(city.getCode())) {
                    next();
                }
            }
        });

        listDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                district = districts.get(position);
                if (district != null && !TextUtils.isEmpty(district.getCode())) {
                    next();
                }
            }
        });

        // Unlike the other lists, a section advances when a select listener is registered, not on
        // a check of the item's own fields; the tapped section is stored either way.
        listSection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                section = sections.get(position);
                if (section != null && infoSelectListener != null) {
                    next();
                }
            }
        });

        listHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hospital is checked by its content text, which is the value refreshPage()
                // shows in the breadcrumb.
                hospital = hospitals.get(position);
                if (hospital != null && !TextUtils.isEmpty(hospital.getContent())) {
                    next();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Advances one level: pushes the page after the current top, starts the request that fills it,
     * and redraws. From an empty stack it pushes the province page and requests provinces only if
     * none are loaded. On the specialty page no case matches, so nothing is pushed and the page is
     * only redrawn. Example: with stack [PROVINCE, CITY] after a city tap, DISTRICT is pushed and
     * requestTown() sends the chosen city's code.
     */
    private void next() {
        if (pageStack.empty()) {
            pageStack.push(Page.PAGE_PROVINCE);
            if(provinces.size() ==0){
                requestProvince();
            }
        } else {
            switch (pageStack.peek()) {
                case PAGE_PROVINCE:
                    // The page is pushed before its request, so refreshPage() at the end shows a
                    // list that may still be empty; the adapter fills it when the response
                    // arrives.
                    pageStack.push(Page.PAGE_CITY);
                    requestCity();
                    break;
                case PAGE_CITY:
                    pageStack.push(Page.PAGE_DISTRICT);
                    requestTown();
                    break;
                case PAGE_DISTRICT:
                    pageStack.push(Page.PAGE_HOSPITAL);
                    requestHospital();
                    break;
                case PAGE_HOSPITAL:
                    pageStack.push(Page.PAGE_SECTION);
                    requestSection();
                    break;
                case PAGE_SECTION:
                    pageStack.push(Page.PAGE_SPECIALTY);
                    break;
            }
        }
        refreshPage();
    }

    public void close() {
        setVisibility(GONE);
    }

    /**
     * Discards the data of the page being left, then pops it and redraws. The province and
     * specialty pages have no case, so their data is kept; the chosen section survives going back
     * from specialty. Popping the last page empties the stack, and refreshPage() then hides the
     * view. Example: stack [PROVINCE, CITY, DISTRICT] loses districts and district and returns to
     * the city list.
     */
    public void back() {
        if (pageStack.empty()) {
            setVisibility(GONE);
        } else {
            switch (pageStack.peek()) {
                case PAGE_CITY:
                    citys.clear();
                    city = null;
                    break;
                case PAGE_DISTRICT:
                    districts.clear();
                    district = null;
                    break;
                case PAGE_SECTION:
                    sections.clear();
                    section = null;
                    break;
                case PAGE_HOSPITAL:
                    hospitals.clear();
                    hospital = null;
                    break;
            }
            pageStack.pop();
            refreshPage();
        }
    }

    /**
     * Returns true only when the stack is empty.
     */
    public boolean canBack() {
        return pageStack.empty();
    }

    /**
     * tv_back also serves as the finish button. On the specialty page it requires non-empty text,
     * then passes the listener the breadcrumb with every divider removed, followed by the
     * specialty, and hides the view. On other pages it steps back. Example: breadcrumb A→B→C→D→E
     * and specialty S give ABCDES.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (pageStack.peek() == Page.PAGE_SPECIALTY) {
                    if (TextUtils.isEmpty(specialtyView.getText().toString())) {
                        Toast.makeText(context, "请填写擅长信息", Toast.LENGTH_LONG).show();
                    } else {
                        infoSelectListener.onSelect(tvInfo.getText().toString().replaceAll(divider, "") + specialtyView.getText().toString());
                        setVisibility(GONE);
                    }
                } else {
                    back();
                }
                break;

        }
    }

    /**
     * Hides every list and the text field, then shows only the one for the top page. It sets the
     * title from mapTitle and rebuilds the breadcrumb from the stored selections. Each page adds
     * one level to the breadcrumb, so every selection up to the previous page must be non-null.
     */
    private void refreshPage() {
        listCity.setVisibility(GONE);
        listDistrict.setVisibility(GONE);
        listSection.setVisibility(GONE);
        listHospital.setVisibility(GONE);
        listProvince.setVisibility(GONE);
        specialtyView.setVisibility(GONE);
        // Reset to the back label on each redraw, so leaving the specialty page restores it.
        tvBack.setText(R.string.str_top);

        if (pageStack.empty()) {
            setVisibility(GONE);
        } else {
            tvTitle.setText(mapTitle.get(pageStack.peek()));
            switch (pageStack.peek()) {
                case PAGE_PROVINCE:
                    // The province page is the first step, so it has no back button and no
                    // breadcrumb.
                    tvBack.setVisibility(GONE);
                    tvInfo.setVisibility(GONE);
                    listProvince.setVisibility(VISIBLE);
                    break;
                case PAGE_CITY:
                    tvInfo.setText(province.getName());
                    tvBack.setVisibility(VISIBLE);
                    tvInfo.setVisibility(VISIBLE);
                    listCity.setVisibility(VISIBLE);
                    break;
                case PAGE_DISTRICT:
                    tvInfo.setText(province.getName() + divider + city.getName());
                    tvBack.setVisibility(VISIBLE);
                    tvInfo.setVisibility(VISIBLE);
                    listDistrict.setVisibility(VISIBLE);
                    break;
                case PAGE_HOSPITAL:
                    tvInfo.setText(province.getName() + divider + city.getName() + divider + district.getName());
                    tvBack.setVisibility(VISIBLE);
                    tvInfo.setVisibility(VISIBLE);
                    listHospital.setVisibility(VISIBLE);
                    break;
                case PAGE_SECTION:
                    tvInfo.setText(province.getName() + divider + city.getName() + divider + district.getName() +
                            divider + hospital.getContent());
                    tvBack.setVisibility(VISIBLE);
                    tvInfo.setVisibility(VISIBLE);
                    listSection.setVisibility(VISIBLE);
                    break;
                case PAGE_SPECIALTY:
                    tvInfo.setText(province.getName() + divider + city.getName() + divider + district.getName() +
                            divider + hospital.getContent() + divider + section.getContent());
                    tvBack.setVisibility(VISIBLE);
                    tvInfo.setVisibility(VISIBLE);
                    specialtyView.setVisibility(VISIBLE);
                    // On the last page the same button is relabelled, and onClick() treats it as
                    // submit.
                    tvBack.setText(R.string.str_finish);
                    break;
            }
        }
    }

    /**
     * The selections can still be read after the view is hidden, until the next show or back step
     * clears the lower levels.
     */
    public ProvinceCityApiBean.Data getProvince() {
        return province;
    }

    public ProvinceCityApiBean.Data getCity() {
        return city;
    }

    public ProvinceCityApiBean.Data getDistrict() {
        return district;
    }

    public SectionBean getSection() {
        return section;
    }

    public HospitalBean getHospital() {
        return hospital;
    }

    /**
     * Reads the field's current text; initData() does not clear this field, so the text survives
     * being hidden and shown again.
     */
    public String getSpecialty() {
        return specialtyView.getText().toString();
    }


    /**
     * Each adapter inflates a new row on every call and fills its single name field; item ids are
     * always 0. The count comes from the outer list field at the moment of the call.
     */
    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public ProvinceCityApiBean.Data getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_province_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(getItem(position).getName());
            return view;
        }
    }

    /**
     * Follows the province adapter's pattern over citys, using the city row layout, which the
     * district, section and hospital adapters also use.
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return citys.size();
        }

        @Override
        public ProvinceCityApiBean.Data getItem(int position) {
            return citys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(getItem(position).getName());
            return view;
        }
    }

    /**
     * Lists districts by name from the current districts field.
     */
    class DistrictAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return districts.size();
        }

        @Override
        public ProvinceCityApiBean.Data getItem(int position) {
            return districts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(getItem(position).getName());
            return view;
        }
    }

    /**
     * Shows each section's content text rather than a name.
     */
    class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public SectionBean getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(getItem(position).getContent());
            return view;
        }
    }

    /**
     * Shows each hospital's content text, the same value used by the item check and the
     * breadcrumb.
     */
    class HospitalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hospitals.size();
        }

        @Override
        public HospitalBean getItem(int position) {
            return hospitals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(getItem(position).getContent());
            return view;
        }
    }

    /**
     * Posts the province request while a loading dialog is shown. On success with non-null data,
     * the list field is replaced and the adapter notified; a null response or null data keeps the
     * previous list. A failure only closes the dialog, so the list stays empty and next() requests
     * again the next time the view is shown.
     */
    public void requestProvince() {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_PROVINCE);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                ProvinceCityApiBean province = (ProvinceCityApiBean) response;
                if (province != null && province.getData() != null) {
                    provinces = province.getData();
                    provinceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, ProvinceCityApiBean.class);
    }

    /**
     * Needs province to be set, because its code is sent as province_code. The response type is
     * shared with the province and district requests.
     */
    public void requestCity() {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CITY);
        request.add("province_code", province.getCode());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                ProvinceCityApiBean province = (ProvinceCityApiBean) response;
                if (province != null && province.getData() != null) {
                    citys = province.getData();
                    cityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, ProvinceCityApiBean.class);
    }

    /**
     * Sends the chosen city's code as city_code and fills the district list.
     */
    public void requestTown() {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_TOWN);
        request.add("city_code", city.getCode());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                ProvinceCityApiBean province = (ProvinceCityApiBean) response;
                if (province != null && province.getData() != null) {
                    districts = province.getData();
                    districtAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, ProvinceCityApiBean.class);
    }

    /**
     * Sends the chosen hospital's hid as hospital_id. The inner null check repeats the outer one,
     * so sections is never left null here.
     */
    public void requestSection() {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CATEBYTOWN);
        request.add("hospital_id", hospital.getHid());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                SectionApiBean section = (SectionApiBean) response;
                if (section != null && section.getData() != null) {
                    sections = section.getData();
                    if (sections == null) {
                        sections = new ArrayList<>();
                    }
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, SectionApiBean.class);
    }

    /**
     * Called from the district page, so district must be set. Its code goes out as town_code, and
     * the response fills the hospital list.
     */
    public void requestHospital() {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_HOSPITALBYCATE);
        request.add("town_code", district.getCode());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                HospitalApiBean hospitalBean = (HospitalApiBean) response;
                if (hospitalBean != null && hospitalBean.getData() != null) {
                    hospitals = hospitalBean.getData();
                    hospitalAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();

            }
        }, HospitalApiBean.class);
    }
}
