/*
 * Main screen holding five fragment tabs (home, worker, QR code, my patients, mine) in a
 * FragmentTabHost. Each tab has an icon selector built from a normal and a selected bitmap, plus
 * an optional label. View setup builds the tabs in a fixed order, prepares an exit confirmation
 * popup shown on back press, and sends the push registration id to the server when one exists. The
 * data hook fetches banners into Constants.postBanner, and permission results are handed on to a
 * MineFragment when the mine tab is current.
 */
package com.lordetra.dr.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lordetra.dr.R;
import com.lordetra.dr.LordetraDocotorApp;
import com.lordetra.dr.activity.account.AuthenticationActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.BannerListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.fragment.HomeFragment;
import com.lordetra.dr.ui.fragment.MineFragment;
import com.lordetra.dr.ui.fragment.MyPatientFragment;
import com.lordetra.dr.ui.fragment.QrCodeFragment;
import com.lordetra.dr.ui.fragment.WorkerFragment;
import com.lordetra.dr.ui.view.CommonPopup;
import com.lordetra.dr.ui.view.FragmentTabHost;

public class FragmentTabActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {

	private FragmentTabHost tabHost;

	private final String TAB_HOME = "home"; // 首页
	private final String TAB_WORKER = "worker";
	private final String TAB_QRCODE = "qrcode"; // 扫一扫
	private final String TAB_MYPATIENT = "mypatient"; // 我的患者
	private final String TAB_MINE = "mine"; // 我的

	/**
	 * Mirrors the host's current tag and decides whether onRequestPermissionsResult forwards
	 * anything.
	 */
	private String currentTab; // 当前切换的tab页面

	private CommonPopup exitPopup; // 退出提示弹窗

	private View root;

	@Override
	protected void onInitVariable() {
		// Resets the static token kept on AuthenticationActivity to empty whenever this activity
		// initializes its variables.
		AuthenticationActivity.token="";
	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.act_tab_main);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.content);
        
        // Tabs are added in this order, so index 0 is home, 2 is the QR tab and 4 is mine;
        // setCurrentTab(position) relies on these indices.
        initTabItem(1);
        initTabItem(2);
        initTabItem(3);
        initTabItem(4);
        initTabItem(5);
        
        // The window's content view is the anchor that the exit popup is shown against.
        root = getWindow().getDecorView().findViewById(android.R.id.content);
       
        initClosePopup();
         
        // 去掉菜单标签分割线
		tabHost.getTabWidget().setDividerDrawable(null);
        
		// Home is the first tab added, so the tracked tag starts there before any change callback
		// arrives.
		currentTab = TAB_HOME;

		tabHost.setOnTabChangedListener(this);
		
		// The JPush registration id is stored globally and is synced to the server only when it is
		// not empty.
		Constants.pushId = JPushInterface.getRegistrationID(this);
		if (!TextUtils.isEmpty(Constants.pushId)) {
			requestSynpush();// 同步极光推送的registrationID
		}
		
		setPushStyle(this);
	}

	private void setPushStyle(Context context){
	}
	
	private void initTabItem(int tab) {
        // A number outside 1 to 5 hits default and leaves both image ids at 0 and tabContent null.
        String tabName = "";
        String tabTag = "";
        int selectedImage = 0;
        int unSelectedImage = 0; 
        Class tabContent = null;
        
        switch (tab) {
		case 1:
			tabName = getString(R.string.str_tab_home);
			tabTag = TAB_HOME;
			selectedImage = R.mipmap.tab_home_sel;
			unSelectedImage = R.mipmap.tab_home;
			tabContent = HomeFragment.class;
			break;
		case 2:
			tabName = getString(R.string.str_tab_worker);
			tabTag = TAB_WORKER;
			selectedImage = R.mipmap.tab_work_sel;
			unSelectedImage = R.mipmap.tab_work;
			tabContent = WorkerFragment.class;
			break;
		case 3:
			// An empty label marks this tab for the icon-only QR layout in createTabView.
			tabName = "";
			tabTag = TAB_QRCODE;
			selectedImage = R.mipmap.tab_qrcode_sel;
			unSelectedImage = R.mipmap.tab_qrcode;
			tabContent = QrCodeFragment.class;
			break;
		case 4:
			tabName = getString(R.string.str_tab_mypatient);
			tabTag = TAB_MYPATIENT;
			selectedImage = R.mipmap.tab_mypatient_sel;
			unSelectedImage = R.mipmap.tab_mypatient;
			tabContent = MyPatientFragment.class;
			break;
		case 5:
			tabName = getString(R.string.str_tab_mine);
			tabTag = TAB_MINE;
			selectedImage = R.mipmap.tab_mine_sel;
			unSelectedImage = R.mipmap.tab_mine;
			tabContent = MineFragment.class;
			break;
		default:
			break;
		}

        // The unselected bitmap becomes the normal state and the selected bitmap the selected
        // state.
        Drawable drawable = newSelector(this,  
                BitmapFactory.decodeResource(getResources(), unSelectedImage),  
                BitmapFactory.decodeResource(getResources(), selectedImage)); 
        
        tabHost.addTab(tabHost.newTabSpec(tabTag).setIndicator(createTabView(getApplicationContext(), tabName, drawable)),  
                (Class<?>) tabContent, null); 
    } 
	
	/**
	 * StateListDrawable uses the first state set that matches, so the selected entry has to come
	 * before the enabled-only one, and the empty set is the fallback for a disabled tab. The
	 * bitmap passed as idPressed is what the selected state shows.
	 */
	private static StateListDrawable newSelector(Context context,  
            Bitmap idNormal, Bitmap idPressed) {  
        StateListDrawable bg = new StateListDrawable();  
        Drawable normal = new BitmapDrawable(context.getResources(), idNormal);  
        Drawable pressed = new BitmapDrawable(context.getResources(), idPressed);  
        bg.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, pressed);  
  
        bg.addState(new int[] { android.R.attr.state_enabled }, normal);  
        bg.addState(new int[] {}, normal);  
        return bg;  
    } 
	
	private View createTabView(Context context, String text, Drawable imageResource) {  
		View view = LayoutInflater.from(context).inflate(R.layout.tab_item_view, null);
        // An empty label selects the QR layout: only tab_widget_qrcode_icon is shown, and the
        // regular icon and text are hidden.
        if(TextUtils.isEmpty(text)){ //qrcode
        	
        	ImageView qrcode = (ImageView) view.findViewById(R.id.tab_widget_qrcode_icon); 
        	ImageView tabwightIcon=(ImageView)view.findViewById(R.id.tab_widget_icon); 
        	qrcode.setImageDrawable(imageResource); 
        	TextView textview = (TextView) view.findViewById(R.id.tab_widget_content);  
            tabwightIcon.setVisibility(View.GONE);
        	textview.setVisibility(View.GONE);
        	qrcode.setVisibility(View.VISIBLE);
        }else{
        	ImageView qrcode = (ImageView) view.findViewById(R.id.tab_widget_qrcode_icon); 
        	ImageView tabwightIcon=(ImageView)view.findViewById(R.id.tab_widget_icon); 
	        tabwightIcon.setImageDrawable(imageResource); 
	        TextView textview = (TextView) view.findViewById(R.id.tab_widget_content);  
	        textview.setText(text);  
	        // Text color comes from a color state list resource, so the label color can change
	        // with the tab's state.
	        ColorStateList csl=getResources().getColorStateList(  
	                R.color.tab_textcolor_selector);  
	        textview.setTextColor(csl);
	        tabwightIcon.setVisibility(View.VISIBLE);
	        textview.setVisibility(View.VISIBLE);
	        qrcode.setVisibility(View.GONE);
        }
       
        return view;  
	}
	
	
    @Override	
    public void onTabChanged(String tabId) {

        // Records the tag the host reports after the switch; onRequestPermissionsResult compares
        // it against mine.
        tabHost.setCurrentTabByTag(tabId);

        // 获取当前的tab页面
        currentTab = tabHost.getCurrentTabTag();
    }
    
    
	@Override
	protected void onRequestData() {
		requestBannerlist();
	}

	@Override
	protected void onEvent() {

	}

	// 切换到指定位置的tab
	public void setCurrentTab(int position) {
		// position follows the order in which tabs were added in onInitView, from 0 to 4.
		tabHost.setCurrentTab(position);
	}
	
	@Override
	public void onBackPressed() {
		 
		// Back never leaves directly; only the popup's OK button calls finish.
		exitPopup.show(root);
	}
	
	private void initClosePopup() {
		exitPopup = new CommonPopup(this);
		// Tapping outside or pressing back dismisses the popup without exiting.
		exitPopup.setOutsideCancel(true);
		exitPopup.setKeyBackCancel(true);
		exitPopup.setTip("您确定要退出吗?");
		exitPopup.setOKClickListener(new CommonPopup.OnOKClickListener() {
			
			@Override
			public void onClick() {
				finish();
				
			}
		});
		
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only while the mine tab is showing, scans the app-wide fragment list from its end,
		// forwards the result to the first MineFragment found, then stops; other tabs get nothing
		// from here.
		if(currentTab == "mine"){
			for (int i = LordetraDocotorApp.getInstance().fragments.size()-1; i >= 0; i--) {
				
				if(LordetraDocotorApp.getInstance().fragments.get(i) instanceof MineFragment){
					
					((MineFragment)LordetraDocotorApp.getInstance().fragments.get(i)).onRequestPermissionsResult(requestCode, permissions, grantResults);
					return;
				}
			}
			
		}
	}

	/**
	 * 获取广告
	 */
	public void requestBannerlist() {
		// Posts column 4 to the banner list endpoint, and the response is parsed as
		// BannerListApiBean.
		Request<String> request = NetJSONManager
				.post(ApiConstant.POST_GETBANNERLIST);
		request.add("column", "4");

		NetJSONManager.getInstance().add(request, new NetResponseListener() {

			@Override
			public void onSucceed(Object t) {
				BannerListApiBean bean = (BannerListApiBean) t;
				// A null bean leaves the previous Constants.postBanner in place, and a failure
				// leaves it unchanged because onFailed does nothing.
				if (bean != null) {
					Constants.postBanner = bean.getData();
				}

			}

			@Override
			public void onFailed(String url, Object tag, Exception e,
					int responseCode, long networkMillis) {

			}

		}, BannerListApiBean.class);
	}
}
