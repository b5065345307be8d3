/*
 * Shows a paged list of forum posts, fetched with "type" set to "6", in an IRecyclerView inflated
 * from view_post_list. No request is made until a caller invokes onRequestData, which starts over
 * at page 1. Reaching the list end calls onLoadMore, which moves to the next page. Both go through
 * requestListForum, whose reply either fills the adapter and updates the footer or goes to
 * loadFail, which steps page back. Tapping a row opens a detail screen picked by the post's type.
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

public class ViewListLore extends LinearLayout implements OnLoadMoreListener {
   /**
    * Static, so one flag is shared by every instance of this class; it is cleared when an instance
    * is built and on each full reload.
    */
   public static boolean needRefData = false;
   /**
    * Sent as the page size "num"; a reply with this many rows or more means another page may
    * exist.
    */
   private final int limit = 20;
   private IRecyclerView recyclerView;
   /**
    * Page to request: 1 after a reload, increased by onLoadMore, decreased again by loadFail.
    */
   private int page = 1;
   /**
    * Saved by onRequestData so that loadFail can go back to it if a reload fails.
    */
   private int pageBeforeRefresh = 1;
   private PostHomeListAdapter postHomeListAdapter;
   private LoadMoreFooterView loadMoreFooterView;
   private Context context;
   /**
    * True once any request has started; only loadFail clears it, and only when the list is left
    * empty.
    */
   private boolean isLoad = false;
   private View emptyView;


   public ViewListLore(Context context) {
      super(context);
      // Set before initView, which inflates the layout and creates the adapter using this field.
      this.context = context;
      initView();
   }

   public ViewListLore(Context context, AttributeSet attrs) {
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
      // controls whether more pages are requested.
      loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
      recyclerView.setOnLoadMoreListener(this);
      postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            // Each row stores its ForumBean as the view tag; a tap on a row without one does
            // nothing.
            ForumBean forum = (ForumBean) view.getTag();
            if (forum != null) {
               // Types "5" and "6" open LoreInfoActivity with a title, the H5 URL and the bean
               // itself; any other type opens PostInfoActivity with only the id.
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
      // Increments page before requesting so that the query uses the next number; skipped while
      // the footer refuses further loads.
      if (loadMoreFooterView.canLoadMore()) {
         loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
         page++;
         requestListForum();
      }
   }

   public void onRequestData() {
      // Both response callbacks dismiss this dialog. The current page is kept for rollback, and
      // the old rows remain visible until page 1 arrives.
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
      request.add("type", "6");
      // The callback reads page at reply time, so page 1 there identifies the reply to a full
      // reload.
      NetJSONManager.getInstance().add(request, new NetResponseListener() {
         @Override
         public void onSucceed(Object object) {
            DialogUtils.dismissLoadingDialog();
            ForumListApiBean resObject = (ForumListApiBean) object;
            if (resObject != null) {
               if (resObject.getCode() == 1) {
                  if (resObject.getData() != null) {
                     // Clearing only on page 1 makes a reload replace the rows, while later pages
                     // are added to the end.
                     if (page == 1) {
                        postHomeListAdapter.clean();
                     }
                     postHomeListAdapter.addData(resObject.getData().getDataArray());
                     // A full page of 20 rows hides the footer so scrolling can request more; a
                     // short page, e.g. 5 rows, marks THE_END.
                     if (resObject.getData().getDataArray() != null && resObject.getData().getDataArray().size() >= limit) {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                     } else {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);

                        if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                           emptyView.setVisibility(View.VISIBLE);
                        }
                     }
                  } else {
                     // A reply without a data object counts as a short final page.
                     loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                     if (page == 1 && postHomeListAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                     }
                  }
               } else {
                  // A code other than 1 shows the server's message, then is handled the same as a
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
         // Example: a reload started on page 2 fails, so page goes from 1 to 0. The adapter still
         // holds the old rows, so page returns to 2 and the next load-more requests page 3.
         page = postHomeListAdapter.getItemCount() == 0 ? 0 : pageBeforeRefresh;
      }
      // Reached when nothing is shown, e.g. after a failed first load: the empty view appears and
      // isLoad goes back to false.
      if (page <= 1 && postHomeListAdapter.getItemCount() == 0) {
         emptyView.setVisibility(View.VISIBLE);
         isLoad = false;
      }
   }
}
