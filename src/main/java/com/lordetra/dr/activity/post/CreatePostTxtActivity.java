/*
 * Lets the user write a text-only forum post. onEvent wires the title bar's right button to
 * requestForumAdd, which validates the title and content and sends them to POST_FORUM_ADD as type
 * "3". On a success code it raises refresh flags on other screens and closes itself; otherwise it
 * shows the server message or a failure toast.
 */
package com.lordetra.dr.activity.post;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.ForumAddApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.fragment.HomeFragment;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

public class CreatePostTxtActivity extends BaseActivity {

    private TitleView viewTitle;

    private EditText etInputTitle;

    private EditText etInputContent;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_createpost_txt);

        viewTitle = (TitleView) findViewById(R.id.view_title);

        etInputTitle = (EditText) findViewById(R.id.et_input_title);
        etInputContent = (EditText) findViewById(R.id.et_input_content);

        // Multi-line input, top gravity and no horizontal scrolling make long content wrap inside
        // a box that starts at the top.
        etInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);//设置多行
        etInputContent.setGravity(Gravity.TOP);
        etInputContent.setSingleLine(false);

        etInputContent.setHorizontallyScrolling(false);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        viewTitle.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick clickType) {
                if (clickType == TitleView.ViewClick.CLICK_RIGHT) {
                    requestForumAdd();
                }
            }
        });
    }

    /**
     * Checks run in order: empty title, empty content, then content shorter than 12 characters, so
     * "hello world" (11 characters) is refused. The first failure shows its toast and returns
     * before any request is built.
     */
    private void requestForumAdd() {
        String title = etInputTitle.getText().toString();
        String contents = etInputContent.getText().toString();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(contents)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (contents.length() < 12) {
            Toast.makeText(this, "内容不能小于12个字符", Toast.LENGTH_LONG).show();
            return;
        }

        // The loading dialog is dismissed in both callbacks; a null response leaves the screen
        // open without a toast.
        DialogUtils.showLoadingDialog(this);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD);
        request.add("title", title);
        request.add("contents", contents);
        // Unlike the image-text screen, which sends "1" plus a pics field, this request sends "3"
        // and no images.
        request.add("type", "3");

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                ForumAddApiBean forumAddApiBean = (ForumAddApiBean) response;
                if (forumAddApiBean != null) {
                    if (forumAddApiBean.getCode() != 1) {
                        Toast.makeText(CreatePostTxtActivity.this, forumAddApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // These flags are set only on code 1; ViewListTxt is flagged in place of
                        // the image-text list.
                        PostHomeActivity.needRef = true;
                        ViewListIshot.needRefData = true;
                        ViewListIsNew.needRefData = true;
                        ViewListTxt.needRefData = true;
                        HomeFragment.needRefData = true;

                        Toast.makeText(CreatePostTxtActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }


            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(CreatePostTxtActivity.this, "发布失败", Toast.LENGTH_LONG).show();
            }

        }, ForumAddApiBean.class);
    }
}
