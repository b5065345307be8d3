/*
 * Shows a paged list of forum posts, fetched with the "ishot" flag set to "1", in an IRecyclerView
 * inflated from view_post_list. Nothing is fetched until a caller invokes onRequestData, which
 * restarts at page 1. Scrolling to the end calls onLoadMore, which advances page. Both paths run
 * requestListForum, whose callback either fills the adapter and sets the footer status or falls
 * into loadFail to roll page back. Tapping a row opens a detail screen chosen by the post's type.
 */
package com.lordetra.dr.activity.post;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.PostHomeListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class ViewListIshot extends LinearLayout implements OnLoadMoreListener {
   /**
    * Static, so every instance of this class shares one flag; each instance clears it when built
    * and on every full reload.
    */
   public static boolean needRefData = false;
   /**
    * Sent as the page size "num"; a reply with at least this many rows means more pages may
    * follow.
    */
   private final int limit = 20;
   private IRecyclerView recyclerView;
   /**
    * Page to request: reset to 1 by a reload, raised by onLoadMore, lowered again by loadFail.
    */
   private int page = 1;
   /**
    * Page saved by onRequestData so that loadFail can restore it when a reload fails.
    */
   private int pageBeforeRefresh = 1;
   private Context context;
   /**
    * Set true when any request starts; only loadFail sets it back to false, and only when the list
    * is left empty.
    */
   private boolean isLoad = false;
   private PostHomeListAdapter postHomeListAdapter;
   private LoadMoreFooterView loadMoreFooterView;
   private View emptyView;

   public ViewListIshot(Context context) {
      super(context);
      // Stored before initView, which inflates the layout and builds the adapter from this field.
      this.context = context;
      initView();
   }

   public ViewListIshot(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initView();
   }

   public boolean isLoad() {
      return isLoad;
   }

   private void initView() {
      isLoad = false;
      needRefData = false;
      LayoutInflater.from(context).inflate(R.layout.view_post_list, this);
      emptyView = findViewById(R.id.view_empty);
      emptyView.setVisibility(View.GONE);
      recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
      LinearLayoutManager manager = new LinearLayoutManager(context);
      recyclerView.setLayoutManager(manager);
      postHomeListAdapter = new PostHomeListAdapter(context);
      recyclerView.setIAdapter(postHomeListAdapter);
      // This cast needs the recycler in view_post_list to use a LoadMoreFooterView; its status
      // gates further page loads.
      loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
      recyclerView.setOnLoadMoreListener(this);
      postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            // Each row carries its ForumBean as the view tag; a row without one ignores the tap.
            ForumBean forum = (ForumBean) view.getTag();
            if (forum != null) {
               // Types "5" and "6" open LoreInfoActivity with a title, the H5 URL and the whole
               // bean; any other type opens PostInfoActivity with just the id.
               if (forum.getType().equals("5") || forum.getType().equals("6")) {
                  Intent intent = new Intent(context, LoreInfoActivity.class);
                  intent.putExtra("post_id", forum.getId());
                  if (forum.getType().equals("5")) {
                     intent.putExtra("title", "文章详情");
                  } else {
                     intent.putExtra("title", "知识详情");
                  }
                  intent.putExtra("url", forum.getH5url());
                  intent.putExtra("forum", forum);     //实体类需实现序列化
                  context.startActivity(intent);
               } else {
                  Intent intent = new Intent(context, PostInfoActivity.class);
                  intent.putExtra("post_id", forum.getId());
                  context.startActivity(intent);
               }
            }
         }
      });
   }

   @Override
   public void onLoadMore() {
      // Raises page before the request so the query carries the next number; does nothing while
      // the footer refuses more loads.
      if (loadMoreFooterView.canLoadMore()) {
         loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
         page++;
         requestListForum();
      }
   }

   public void onRequestData() {
      // Both response callbacks dismiss this dialog. The old page is saved, and the old rows stay
      // on screen until page 1 arrives.
      DialogUtils.showLoadingDialog(context);
      needRefData = false;
      pageBeforeRefresh = page;
      page = 1;
      requestListForum();
   }

   private void requestListForum() {
      emptyView.setVisibility(View.GONE);
      isLoad = true;
      Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_INDEX);
      request.add("page", page);
      request.add("num", limit);
      request.add("ishot", "1");
      // The callback reads page when the reply arrives, so page 1 there marks the reply to a full
      // reload.
      NetJSONManager.getInstance().add(request, new NetResponseListener() {
         @Override
         public void onSucceed(Object object) {
            DialogUtils.dismissLoadingDialog();
            ForumListApiBean resObject = (ForumListApiBean) object;
            if (resObject != null) {
               if (resObject.getCode() == 1) {
                  if (resObject.getData() != null) {
                     // Clearing only for page 1 makes a reload replace the list, while later pages
                     // are appended.
                     if (page == 1) {
                        postHomeListAdapter.clean();
                     }
                     postHomeListAdapter.addData(resObject.getData().getDataArray());
                     // A full page of 20 rows hides the footer so scrolling can ask for more; a
                     // short page, e.g. 7 rows, marks THE_END.
                     if (resObject.getData().getDataArray() != null && resObject.getData().getDataArray().size() >= limit) {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                     } else {
                        if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                           emptyView.setVisibility(View.VISIBLE);
                        }
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                     }
                  } else {
                     // A reply with no data object is treated like a short last page.
                     loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                     if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                     }
                  }
               } else {
                  // Any code other than 1 shows the server's message and is then handled like a
                  // network failure.
                  Toast.makeText(context, resObject.getMsg(), Toast.LENGTH_LONG).show();
                  loadFail();
               }
            } else {
               loadFail();
            }
         }

         @Override
         public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            DialogUtils.dismissLoadingDialog();
            loadFail();
         }
      }, ForumListApiBean.class);
   }

   private void loadFail() {
      recyclerView.setRefreshing(false);
      loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
      // This undoes the page++ from onLoadMore. A failed full reload goes back to the page shown
      // before it, or to 0 with nothing shown, so the next load-more asks for page 1.
      page--;
      if (page < 1) {
         // Example: a reload made while on page 3 fails, so page drops from 1 to 0. The old rows
         // are still in the adapter, so page returns to 3 and the next load-more asks for page 4.
         page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
      }
      // Reached with nothing shown, e.g. after a failed first load: the empty view appears and
      // isLoad returns to false.
      if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
         emptyView.setVisibility(View.VISIBLE);
         isLoad = false;
      }
   }
}
