/*
 * Base for fragments hosted by FragmentTabActivity. It builds the content view once, runs the
 * subclass setup hooks once, and loads the shared homepage profile when it is missing. The view is
 * cached across onCreateView calls and detached from any old parent before reuse.
 * onActivityCreated runs onInitVariable, onInitView, onInitEvent and onRequestData in that order
 * on the first pass only. The profile is kept in Constants.homepageApiBean, shared by all
 * fragments, and reaches subclasses through setUserInfo.
 */
package com.lordetra.dr.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordetra.dr.LordetraDocotorApp;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.DialogUtils;

public abstract class BaseFragment extends Fragment {
  public FragmentTabActivity context;
  public boolean isInitFinish = false;
  private View contentView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isInitFinish = false;
    // The cast throws ClassCastException if the fragment is attached to any other activity type.
    context = (FragmentTabActivity) getActivity();
    LordetraDocotorApp.getInstance().fragments.add(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

    if (contentView == null) {
      contentView = setContentView(inflater, container, savedInstanceState);
    }
    // A cached view may still be attached to the container it had before. A view can have only one
    // parent, so it is removed first.
    ViewGroup parent = (ViewGroup) contentView.getParent();
    if (parent != null) {
      parent.removeView(contentView);
    }
    return contentView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (!isInitFinish) {
      onInitVariable();// 初始化成员变量
      onInitView(savedInstanceState);// 初始化View
      onInitEvent();// 初始化事件监听
      onRequestData(); // 请求网络数据
    }
    // Set after the hooks, so a later onActivityCreated on the same instance skips them and keeps
    // the cached view as it is.
    isInitFinish = true;
  }
  //获取用户信息
  public void requestUserInfo() {
    Request<String> request = NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE);
    NetJSONManager.getInstance().add(request, new NetResponseListener() {
      @Override
      public void onSucceed(Object object) {
        // The loading dialog is dismissed on both success and failure, whether or not this request
        // showed it.
        DialogUtils.dismissLoadingDialog();
        // Stored globally, so the onResume of other fragments sees it set and skips its own
        // request.
        Constants.homepageApiBean = (HomepageApiBean) object;
        if (Constants.homepageApiBean != null) {
         setUserInfo(Constants.homepageApiBean);
        }

      }

      @Override
      public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        DialogUtils.dismissLoadingDialog();
      }
    }, HomepageApiBean.class);
  }

  public void setUserInfo(HomepageApiBean homepageApiBean){};
  public HomepageApiBean getUserInfo(){
    return Constants.homepageApiBean;
  }
  @Override
  public void onResume() {
    super.onResume();
    // Requests only while no profile is cached, so an existing profile is not refreshed here.
    if (Constants.homepageApiBean==null){
      requestUserInfo();
    }
  }

  protected abstract View setContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState);

  protected abstract void onInitVariable();

  protected abstract void onInitView(Bundle savedInstanceState);

  protected abstract void onInitEvent();

  protected abstract void onRequestData();
}
