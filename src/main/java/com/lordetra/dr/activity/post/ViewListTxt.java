/*
 * Shows a paged list of forum posts, fetched with "type" set to "3", in an IRecyclerView inflated
 * from view_post_list. Nothing loads until a caller invokes onRequestData, which resets to page 1.
 * Scrolling to the bottom calls onLoadMore, which advances the page. Both routes use
 * requestListForum, whose callback either fills the adapter and sets the footer or calls loadFail
 * to undo the page change. Tapping a row opens a detail screen selected by the post's type.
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

public class ViewListTxt extends LinearLayout implements OnLoadMoreListener {
   /**
    * Static, so all instances of this class share one flag; each instance clears it on
    * construction and on every full reload.
    */
   public static boolean needRefData = false;
   /**
    * Sent as "num", the page size; a reply with at least this many rows means further pages may
    * exist.
    */
   private final int limit = 20;
   private IRecyclerView recyclerView;
   /**
    * Page to request: reset to 1 by a reload, incremented by onLoadMore, decremented by loadFail.
    */
   private int page = 1;
   /**
    * Holds the page from before a reload so that loadFail can restore it when the reload fails.
    */
   private int pageBeforeRefresh = 1;
   private PostHomeListAdapter postHomeListAdapter;
   private LoadMoreFooterView loadMoreFooterView;
   private Context context;
   /**
    * Becomes true when any request starts; only loadFail resets it to false, and only when the
    * list ends up empty.
    */
   private boolean isLoad = false;
   private View emptyView;


   public ViewListTxt(Context context) {
      super(context);
      // Assigned before initView, which inflates the layout and builds the adapter from this
      // field.
      this.context = context;
      initView();
   }

   public ViewListTxt(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initView();
   }


   public boolean isLoad() {
      return isLoad;
   }

   /**
    * 初始化控件
    */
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
      // decides whether more pages can load.
      loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
      recyclerView.setOnLoadMoreListener(this);
      postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            // Rows hold their ForumBean as the view tag; a row without one ignores the tap.
            ForumBean forum = (ForumBean) view.getTag();
            if (forum != null) {
               // Types "5" and "6" open LoreInfoActivity with a title, the H5 URL and the full
               // bean; all other types open PostInfoActivity with the id alone.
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
      // Advances page before requesting so that the query carries the new number; nothing happens
      // while the footer disallows loading.
      if (loadMoreFooterView.canLoadMore()) {
         loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
         page++;
         requestListForum();
      }
   }

   public void onRequestData() {
      // Both response callbacks close this dialog. The old page is remembered for rollback, and
      // the current rows stay visible until page 1 arrives.
      DialogUtils.showLoadingDialog(context);
      pageBeforeRefresh = page;
      page = 1;
      needRefData = false;
      requestListForum();
   }

   /**
    * 请求圈子
    */
   private void requestListForum() {
      isLoad = true;
      emptyView.setVisibility(View.GONE);
      Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_INDEX);
      request.add("page", page);
      request.add("num", limit);
      request.add("type", "3");
      // The callback checks page when the reply arrives, so page 1 there means the reply belongs
      // to a full reload.
      NetJSONManager.getInstance().add(request, new NetResponseListener() {
         @Override
         public void onSucceed(Object object) {
            DialogUtils.dismissLoadingDialog();
            ForumListApiBean resObject = (ForumListApiBean) object;
            if (resObject != null) {
               if (resObject.getCode() == 1) {
                  if (resObject.getData() != null) {
                     // Clearing only on page 1 makes a reload replace the list, while later pages
                     // are appended.
                     if (page == 1) {
                        postHomeListAdapter.clean();
                     }
                     postHomeListAdapter.addData(resObject.getData().getDataArray());
                     // A full page of 20 rows hides the footer so that further scrolling loads
                     // more; a short page, e.g. 12 rows, marks THE_END.
                     if (resObject.getData().getDataArray() != null && resObject.getData().getDataArray().size() >= limit) {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                     } else {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);

                        if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                           emptyView.setVisibility(View.VISIBLE);
                        }
                     }
                  } else {
                     // A missing data object is handled like a short last page.
                     loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                     if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                     }
                  }
               } else {
                  // Any code other than 1 shows the server's message and is then treated like a
                  // network failure.
                  Toast.makeText(context, resObject.getMsg(), Toast.LENGTH_LONG).show();
                  loadFail();
               }
            } else {
               loadFail();
            }
         }

         @Override
         public void onFailed(String url, Object tag, Exception exception, int responseCode,
                              long networkMillis) {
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
         // Example: a reload started on page 4 fails, so page drops from 1 to 0. The old rows
         // remain in the adapter, so page returns to 4 and the next load-more asks for page 5.
         page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
      }
      // Reached with an empty list, e.g. after a failed first load: the empty view is shown and
      // isLoad goes back to false.
      if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
         emptyView.setVisibility(View.VISIBLE);
         isLoad = false;
      }
   }
}
