/*
 * Shows a forum post as a web page and lets the user comment on it, report it, share it, and
 * toggle favorite and like. Intent extras give the post id, page URL, title and optionally a
 * ForumBean. requestPostget fetches the current ForumBean from the server, and handleView stores
 * it and sets the favorite and like icons from its flags. Each icon tap reads the stored bean to
 * pick the add or remove request, and a successful toggle reloads the page and refetches the bean
 * so the next tap goes the other way. Back navigation first walks the web view's history before
 * closing the screen.
 */
package com.lordetra.dr.activity.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.AddRemindApiBean;
import com.lordetra.dr.bean.apiBean.ForumInfoApiBean;
import com.lordetra.dr.bean.apiBean.LivesAddPreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.InputDlg;
import com.lordetra.dr.ui.jssdk.MyWebView;
import com.lordetra.dr.ui.view.ShareView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

public class LoreInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onInitVariable; the post id is read under the literal "post_id"
     * rather than a constant.
     */
    public static final String KEY_FORUM = "forum";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    private ImageView ivFavorite;
    private ImageView ivShare;
    private ImageView ivLike;
    private ImageView ivReport;
    private RelativeLayout root;
    private MyWebView webView;
    private TitleView titleView;
    /**
     * When true at onResume, one forward-count request is sent; both requestAddShare and onResume
     * reset it to false, so each setting triggers at most one request.
     */
    public boolean needAddShareCount = false;
    /**
     * Sent as "id" in every request below; it is overwritten by the intent extra, which is null
     * when the caller omits it.
     */
    private String postId = "";
    /**
     * Holds the bean from the intent or the last successful fetch; while it is null, favorite and
     * like taps do nothing and a share tap shows an error toast.
     */
    private ForumBean forumBean;
    private String url;
    private String title = "";
    private ShareView shareView;
    /**
     * Filled only from the intent's bean and never refreshed by handleView, so when non-empty
     * these win over fetched values at share time.
     */
    private String shareTitle;
    private String shareContent;
    private EditText etInput;

    @Override
    protected void onInitVariable() {
        postId = getIntent().getStringExtra("post_id");
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);

        // May be null when the caller passes no bean; shareTitle and shareContent then stay null
        // and the share sheet falls back to the fetched bean's fields.
        forumBean = (ForumBean) getIntent().getSerializableExtra(KEY_FORUM);
        if (forumBean != null) {
            shareTitle = forumBean.getTitle();
            shareContent = forumBean.getContents();
        }
    }

    /**
     * Image URLs split from the bean's pics string; null until a fetch brings non-empty pics, and
     * only the first entry is used, as the share image.
     */
    private String[] pics;

    /**
     * Called only from a successful requestPostget, so the icon views must already be bound; a
     * flag value of 1 means selected, and any other value means unselected.
     */
    private void handleView(ForumBean result) {
        forumBean = result;
        if (forumBean != null) {
            pics = convertStrToArray(forumBean.getPics());
            if (forumBean.getIs_collection() == 1) {
                ivFavorite.setImageResource(R.mipmap.icon_favorite_sel);
            } else {
                ivFavorite.setImageResource(R.mipmap.icon_favorite_un_sel);
            }
            if (result.getIs_pre() == 1) {
                ivLike.setImageResource(R.mipmap.icon_like_sel);
            } else {
                ivLike.setImageResource(R.mipmap.icon_like_un_sel);
            }
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_loreinfo);
        needAddShareCount = false;
        webView = findViewById(R.id.webview);
        webView.setValues(this);
        titleView = findViewById(R.id.view_title);
        titleView.setCenterTxt(title);
        // Automatic back is turned off so the left tap reaches the listener below, which steps
        // back in web history and finishes only when there is none.
        titleView.autoBack(false);
        root = findViewById(R.id.root);
        ivReport = findViewById(R.id.iv_report);
        ivShare = findViewById(R.id.iv_share);
        ivFavorite = findViewById(R.id.iv_favorite);
        ivLike = findViewById(R.id.iv_like);
        etInput = findViewById(R.id.et_input);
        DialogUtils.showLoadingDialog(this);
        webView.load(url);
        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_LEFT) {
                    if (!back()) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        // The first fetch of the bean; until it succeeds, favorite and like taps act on the
        // intent's bean, if any, while the icons keep their layout state.
        requestPostget();
    }

    @Override
    protected void onEvent() {
        ivFavorite.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivReport.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send action with non-empty text posts a comment, hiding the keyboard
                // first; returning false leaves the action unconsumed for the framework's default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(etInput.getText().toString())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    requestAddComment();
                }
                return false;
            }
        });
    }

    /**
     * 发布评论
     */
    private void requestAddComment() {
        DialogUtils.showLoadingDialog(this);
        Log.w("", "");
        // Sends the post id and the current input text; a null response bean just closes the
        // loading dialog with no toast.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_COMMENT);
        request.add("id", postId);
        request.add("content", etInput.getText().toString());
        request.add("pid", "0");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean apiBean = (AddRemindApiBean) bean;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LoreInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // The page reload shows the new comment, and the box is cleared only on
                        // success so failed text stays for a retry.
                        webView.reload();
                        etInput.setText("");
                        Toast.makeText(LoreInfoActivity.this, "评论发送成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoreInfoActivity.this, "评论发送失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_favorite:
                // is_collection 1 sends the remove request, and any other value sends the add
                // request; the like branch below follows the same rule with is_pre.
                if (forumBean != null) {
                    if (forumBean.getIs_collection() == 1) {
                        requestLivesDelCollection();
                    } else {
                        requestLivesAddCollection();
                    }
                }
                break;
            case R.id.iv_share:
                if (forumBean == null) {
                    Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // An earlier share sheet is destroyed before a new one is built, so only one is
                // alive at a time.
                if (shareView != null) {
                    shareView.destroy();
                }
                shareView = new ShareView(this);
                shareView.setShareUrl(forumBean.getForwardUrl());
                // The intent bean's title and text win when non-empty; otherwise the current
                // bean's fields are used.
                shareView.setShareTitle(TextUtils.isEmpty(shareTitle) ? forumBean.getTitle() : shareTitle);
                shareView.setShareInfo(TextUtils.isEmpty(shareContent) ? forumBean.getContents() : shareContent);
                // The first split picture when there is any, else a bundled default image.
                if (pics != null && pics.length > 0) {
                    shareView.setShareImg(pics[0]);
                } else {
                    shareView.setImageID(R.mipmap.post_share_def_img);
                }
                shareView.setId(postId);
                shareView.setType(2);
                shareView.showActionSheet();
                break;
            case R.id.iv_report: {
                final InputDlg inputDlg = new InputDlg(this, "请输入举报内容", 99);
                inputDlg.show();

                // The OK handler keeps the dialog open and repeats the prompt while the text is
                // empty; otherwise it sends the report and closes the dialog.
                inputDlg.setBtnOKListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(inputDlg.getText())) {
                            Toast.makeText(LoreInfoActivity.this, "请输入举报内容", Toast.LENGTH_LONG).show();
                        } else {
                            requestAddReport(inputDlg.getText());
                            inputDlg.dismiss();
                        }
                    }
                });
                break;
            }
            case R.id.iv_like:
                if (forumBean != null) {
                    if (forumBean.getIs_pre() == 1) {
                        //取消赞
                        requestDelLike();
                    } else {
                        //赞
                        requestAddLike();
                    }
                }
                break;
        }
    }

    /**
     * 举报
     */
    private void requestAddReport(String reason) {
        DialogUtils.showLoadingDialog(this);
        // Handles the response like the comment request, but refreshes nothing on screen after
        // success.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_REPORT);
        request.add("id", postId);
        request.add("content", reason);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean apiBean = (AddRemindApiBean) bean;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LoreInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoreInfoActivity.this, "举报成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoreInfoActivity.this, "举报失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * 添加收藏
     */
    private void requestLivesAddCollection() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_COLLECTION);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean apiBean = (LivesAddPreApiBean) bean;
                // The icon update depends on data being non-null, separately from the code check,
                // so a non-1 code with data shows the message and still updates. Reloading the
                // page and refetching the bean keep forumBean's flag in step with the icon, which
                // the next tap reads.
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LoreInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (apiBean.getData() != null) {
                        ivFavorite.setImageResource(R.mipmap.icon_favorite_sel);
                        webView.reload();
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoreInfoActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * 取消收藏
     */
    private void requestLivesDelCollection() {
        DialogUtils.showLoadingDialog(this);
        // Same flow as requestLivesAddCollection against the remove endpoint, switching to the
        // unselected favorite icon.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL_COLLECTION);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean apiBean = (LivesAddPreApiBean) bean;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LoreInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (apiBean.getData() != null) {
                        ivFavorite.setImageResource(R.mipmap.icon_favorite_un_sel);
                        webView.reload();
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoreInfoActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * 点赞
     */
    private void requestAddLike() {
        DialogUtils.showLoadingDialog(this);
        // Same flow as the favorite requests, switching the like icon to selected and refetching
        // so is_pre becomes 1.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_PRE);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean apiBean = (LivesAddPreApiBean) bean;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LoreInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (apiBean.getData() != null) {
                        ivLike.setImageResource(R.mipmap.icon_like_sel);
                        webView.reload();
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoreInfoActivity.this, "点赞失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * 取消赞
     */
    private void requestDelLike() {
        DialogUtils.showLoadingDialog(this);
        // Same flow against the remove-like endpoint, switching to the unselected like icon.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL_PRE);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean apiBean = (LivesAddPreApiBean) bean;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LoreInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (apiBean.getData() != null) {
                        ivLike.setImageResource(R.mipmap.icon_like_un_sel);
                        webView.reload();
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoreInfoActivity.this, "取消点赞失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * Returns null for null or empty input. It splits on ";" first and, when that gives a single
     * piece, on "," instead: "a.jpg;b.jpg" gives two entries, "a.jpg,b.jpg" yields one piece on
     * ";" and then two on ",", and "a.jpg" yields one either way.
     */
    public String[] convertStrToArray(String str) {
        String[] strArray = null;
        if (TextUtils.isEmpty(str)) {
            return strArray;
        }
        strArray = str.split(";"); //拆分字符为";" ,然后把结果交给数组strArray
        if (strArray == null || strArray.length == 1) {
            strArray = str.split(",");
        }
        return strArray;
    }

    /**
     * Passes the bean to handleView only when code is 1 and data is present; other codes show the
     * server message. A failure only closes the dialog, so forumBean keeps its earlier value.
     * Called on start and after each successful favorite or like toggle.
     */
    public void requestPostget() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_GET);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                DialogUtils.dismissLoadingDialog();
                ForumInfoApiBean apiBean = (ForumInfoApiBean) bean;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LoreInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        if (apiBean.getData() != null) {
                            handleView(apiBean.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, ForumInfoApiBean.class);
    }

    /**
     * Clears the flag up front, shows no loading dialog and ignores failures; only code 1 reloads
     * the page.
     */
    public void requestAddShare() {
        needAddShareCount = false;
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_FORWARD);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object bean) {
                LivesAddPreApiBean apiBean = (LivesAddPreApiBean) bean;
                if (apiBean != null) {
                    if (apiBean.getCode() == 1) {
                        webView.reload();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
            }
        }, LivesAddPreApiBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each return to the foreground, so the forward count is sent then and the flag
        // is cleared.
        if (needAddShareCount == true) {
            requestAddShare();
            needAddShareCount = false;
        }
    }


    @Override
    public void onBackPressed() {
        // System back first steps back in web history, and the activity closes normally only when
        // there is no history.
        if (!back()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when the web view had history and went back one page, and false when nothing
     * happened, so callers finish only on false.
     */
    public boolean back() {
        boolean wentBack = false;
        if (webView.canGoBack()) {
            wentBack = true;
            webView.goBack();
        }
        return wentBack;
    }
}
