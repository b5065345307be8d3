/*
 * Builds the screen for writing a consultation post and sends it to the forum API. The user taps
 * one department chip, types a title and content, can tick the private checkbox, and adds up to
 * nine JPEG or PNG pictures through the Matisse picker once storage and camera permissions are
 * granted. Each picture starts uploading the first time its grid cell is drawn. Its upload state
 * is kept per Uri in downStatus, and the returned URL is kept in upLoadUrls. The title bar's right
 * button runs requestForumAdd, which checks the form, posts the comma-joined URLs, sets static
 * refresh flags on the list screens and closes the activity on success.
 */
package com.lordetra.dr.activity.post;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.ForumAddApiBean;
import com.lordetra.dr.bean.apiBean.UpFilesApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.fragment.HomeFragment;
import com.lordetra.dr.ui.view.MyGridView;
import com.lordetra.dr.ui.view.TagLayout;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布问诊贴
 */
public class CreatePostConsultActivity extends BaseActivity implements PermissionInterface {
    private TitleView viewTitle;
    private EditText etInputTitle;
    private EditText etInputContent;
    /**
     * Request codes matched in onActivityResult: ADD is the picture picker, OPEN_PHOTO is the
     * photo detail screen opened by gotoPhotoInfo.
     */
    private static final int REQUEST_CODE_ADD = 10101;
    private static final int REQUEST_CODE_EDIT = 10102;
    private static final int REQUEST_CODE_OPEN_PHOTO = 10103;
    private MyGridView gridview;
    public ImageView ivAddImg;
    private MyAdapter myAdapter;
    public PermissionHelper permissionHelper;
    /**
     * Requested before the picker opens, because the picker can also take a photo with the camera;
     * success opens the picker through requestPermissionsSuccess and failure only shows a toast.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Department chips are built from this array in this order; the tapped chip's text is sent as
     * ctname.
     */
    String[] tags = {"妇科", "儿科", "产科", "男科", "生殖中心", "妇产科"};
    TagLayout tagsLayout;

    /**
     * Stays null until a chip is tapped, and requestForumAdd refuses to submit while it is empty.
     */
    private String tagSel;
    private CheckBox cb_sel;

    /**
     * Creates one TextView chip per tag, with 22dp horizontal and 6dp vertical padding and 12dp
     * left and 16dp top margins, and appends it to tagsLayout; clicking a chip gives single
     * selection.
     */
    private void initTag() {
        tagsLayout = (TagLayout) findViewById(R.id.view_tags);
        for (int i = 0; i < tags.length; i++) {
            final TextView tv = new TextView(this);
            tv.setText(tags[i]);
            tv.setTextColor(getResources().getColor(R.color.color_333333));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setPadding(Utils.dp2px(this, 22), Utils.dp2px(this, 6), Utils.dp2px(this, 22), Utils.dp2px(this, 6));
            //将布局设置给textView
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(Utils.dp2px(this, 12), Utils.dp2px(this, 16), 0, 0);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.shape_stroke_e6e6e6_solid_ffffff_radius_90);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting every chip first means only the tapped chip keeps the selected
                    // look, and tagSel is replaced rather than added to.
                    cleanTagSel();
                    view.setBackgroundResource(R.drawable.shape_stroke_12a186_solid_12a186_radius_90);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.color_ffffff));
                    tagSel = ((TextView) view).getText().toString();
                }
            });
            tagsLayout.addView(tv);
        }
    }

    /**
     * Gives every TextView child of tagsLayout the unselected background and text colour; it does
     * nothing before initTag has set tagsLayout, and it skips children that are not TextViews.
     */
    private void cleanTagSel() {
        if (tagsLayout != null) {
            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                View view = tagsLayout.getChildAt(i);
                if (view != null && view instanceof TextView) {
                    view.setBackgroundResource(R.drawable.shape_stroke_e6e6e6_solid_ffffff_radius_90);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        }
    }

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_createpost_consult);
        // The activity is both the context and the PermissionInterface callback;
        // onRequestPermissionsResult forwards the system result so the helper can call back.
        permissionHelper = new PermissionHelper(this, this);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        etInputTitle = (EditText) findViewById(R.id.et_input_title);
        etInputContent = (EditText) findViewById(R.id.et_input_content);
        // These settings let long content wrap over several lines starting at the top, instead of
        // scrolling sideways on one line.
        etInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etInputContent.setGravity(Gravity.TOP);
        etInputContent.setSingleLine(false);
        etInputContent.setHorizontallyScrolling(false);
        gridview = (MyGridView) findViewById(R.id.gridview);
        ivAddImg = (ImageView) findViewById(R.id.iv_add_img);

        myAdapter = new MyAdapter();
        gridview.setAdapter(myAdapter);

        gridview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Dispatches on the Uri last bound to the tapped cell. Null means the trailing add cell,
        // so permissions are requested. A finished or untracked picture opens the detail screen, a
        // failed one is retried, and one still in START is ignored.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                MyAdapter.ViewHolder vh = (MyAdapter.ViewHolder) view.getTag();
                if (vh != null) {
                    // uris is keyed by the recycled cell view, so this gives the Uri that getView
                    // most recently bound to that view.
                    final Uri uri = uris.get(view);

                    if (uri == null) {
                        CreatePostConsultActivity.this.permissionHelper.requestPermissions(CreatePostConsultActivity.this.permissions);
                    } else {
                        if (downStatus.containsKey(uri)) {
                            if (downStatus.get(uri) == StateEnum.FINSH) {
                                gotoPhotoInfo(uri);
                            } else if (downStatus.get(uri) == StateEnum.FAIL) {
                                // The state is set to START before uploading, so a redraw during
                                // the retry shows progress and does not start a second upload;
                                // getView only uploads Uris that have no state.
                                downStatus.put(uri, StateEnum.START);
                                vh.ivDel.setVisibility(View.GONE);
                                vh.tvProgress.setVisibility(View.VISIBLE);
                                vh.rlFail.setVisibility(View.GONE);
                                uploadImage(uri, i, vh);
                            }
                        } else {
                            gotoPhotoInfo(uri);
                        }
                    }
                }
            }
        });

        cb_sel = (CheckBox) findViewById(R.id.cb_sel);
        cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirrors the checkbox; requestForumAdd sends it as is_private "1" when ticked and
                // "2" otherwise.
                isPrivate = b;
            }
        });

        initTag();
    }

    /**
     * If the detail screen returns RESULT_OK with a Uri under the same key, onActivityResult
     * removes that picture from the grid.
     */
    private void gotoPhotoInfo(Uri uri) {
        Intent intent = new Intent(this, PhotoInfoActivity.class);
        intent.putExtra("key_pic_uri", uri);
        startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        // Only the right-hand click submits the post; other title clicks are ignored here.
        viewTitle.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_RIGHT) {
                    requestForumAdd();
                }
            }
        });
        // The standalone add image is visible only while no picture is picked (getCount toggles
        // it), and it takes the same permission path as the grid's add cell.
        ivAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatePostConsultActivity.this.permissionHelper.requestPermissions(CreatePostConsultActivity.this.permissions);
            }
        });
    }

    /**
     * Picked picture Uris in grid order; the picker's maxSelectable keeps the total at nine or
     * fewer.
     */
    private List<Uri> pics = new ArrayList<Uri>();
    /**
     * Upload state per Uri; a Uri with no entry has not been uploaded yet, and getView starts its
     * upload.
     */
    private Map<Uri, StateEnum> downStatus = new HashMap<Uri, StateEnum>();
    /**
     * Cell view to the Uri last drawn in it, with null for the add cell; used by item clicks and
     * showProgress.
     */
    private Map<View, Uri> uris = new HashMap<View, Uri>();
    /**
     * Grid index to server URL, with an empty string while that slot's upload is in flight.
     */
    private Map<Integer, String> upLoadUrls = new HashMap<Integer, String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            // Matisse returns the picked Uris, which are appended after the existing ones; the
            // redraw that follows makes getView start their uploads.
            List<Uri> result = Matisse.obtainResult(data);

            for (int i = 0; i < result.size(); i++) {
            }

            this.pics.addAll(result);

            myAdapter.notifyDataSetChanged();

        } else if (requestCode == REQUEST_CODE_OPEN_PHOTO && resultCode == RESULT_OK && data != null) {
            // The detail screen hands back the Uri to delete. Its index is read before
            // pics.remove, while the Uri is still in the list, and becomes -1 if it is absent.
            Uri uri = data.getParcelableExtra("key_pic_uri");
            if (uri != null) {
                int index = pics.indexOf(uri);
                Utils.removeUploadUrl(upLoadUrls, index);
                pics.remove(uri);
                downStatus.remove(uri);
                myAdapter.notifyDataSetChanged();//删除图片的刷新
            }
        }
    }

    /**
     * START means uploading, FAIL means the upload failed or could not begin, and FINSH means a
     * URL was received; requestForumAdd requires FINSH for every picture.
     */
    public enum StateEnum {
        START, FAIL, FINSH
    }

    /**
     * Feeds the grid from pics and adds one trailing add cell while fewer than nine pictures are
     * picked.
     */
    class MyAdapter extends BaseAdapter {

        public MyAdapter() {

        }

        /**
         * Worked counts: 0 pictures gives 0 cells and shows ivAddImg; 3 pictures gives 4 cells,
         * three pictures plus the add cell; 9 pictures gives 9 cells and no add cell.
         */
        @Override
        public int getCount() {
            if (pics == null || pics.size() == 0) {
                ivAddImg.setVisibility(View.VISIBLE);
                return 0;
            } else {
                if (ivAddImg.getVisibility() == View.VISIBLE) {
                    ivAddImg.setVisibility(View.GONE);
                }
                return pics.size() < 9 ? pics.size() + 1 : 9;
            }
        }

        @Override
        public Uri getItem(int i) {
            // Positions past the end of pics yield null, which is how the add cell is told apart
            // from a picture.
            return pics.size() <= i ? null : pics.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Binds one cell. It records view to Uri, starts the upload the first time a Uri is drawn,
         * and otherwise sets the progress, failure and delete overlays from downStatus; the add
         * cell hides all overlays.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(CreatePostConsultActivity.this).inflate(R.layout.grid_pic_sel, null);
                vh.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                vh.rlFail = (RelativeLayout) view.findViewById(R.id.upload_fail);
                vh.tvProgress = (TextView) view.findViewById(R.id.tv_progress);
                vh.ivDel = (ImageView) view.findViewById(R.id.iv_del);
                // Attached once per inflated view. The Uri is read from the delete button's tag at
                // click time, so a recycled cell deletes the picture it currently shows.
                vh.ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null && view.getTag() instanceof Uri) {
                            Uri uri = (Uri) view.getTag();
                            // Same removal as the detail screen's delete path in onActivityResult,
                            // followed by a redraw.
                            int index = pics.indexOf(uri);
                            Utils.removeUploadUrl(upLoadUrls, index);
                            pics.remove(uri);
                            downStatus.remove(uri);
                            myAdapter.notifyDataSetChanged();//删除图片的刷新
                        }
                    }
                });
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // Refreshed on every bind, because a recycled view may now show a different picture or
            // the add cell.
            uris.put(view, getItem(i));
            if (getItem(i) != null) {
                vh.ivDel.setTag(getItem(i));
                ImageManager.loadImage(CreatePostConsultActivity.this, getItem(i), vh.ivPic, R.mipmap.default_img_small);
                // A picture seen for the first time is marked START and uploaded with its current
                // cell index as the position.
                if (!downStatus.containsKey(getItem(i))) {
                    downStatus.put(getItem(i), StateEnum.START);
                    vh.ivDel.setVisibility(View.GONE);
                    vh.tvProgress.setVisibility(View.VISIBLE);
                    vh.rlFail.setVisibility(View.GONE);
                    uploadImage(getItem(i), i, vh);
                } else {
                    // START shows only the progress text, FINSH shows only the delete button, and
                    // FAIL shows the failure banner and the delete button.
                    if (downStatus.get(getItem(i)) == StateEnum.START) {
                        vh.ivDel.setVisibility(View.GONE);
                        vh.tvProgress.setVisibility(View.VISIBLE);
                        vh.rlFail.setVisibility(View.GONE);
                    } else if (downStatus.get(getItem(i)) == StateEnum.FINSH) {
                        vh.rlFail.setVisibility(View.GONE);
                        vh.tvProgress.setVisibility(View.GONE);
                        vh.ivDel.setVisibility(View.VISIBLE);
                    } else if (downStatus.get(getItem(i)) == StateEnum.FAIL) {
                        vh.rlFail.setVisibility(View.VISIBLE);
                        vh.tvProgress.setVisibility(View.GONE);
                        vh.ivDel.setVisibility(View.VISIBLE);
                    } else {
                        vh.ivDel.setVisibility(View.GONE);
                        vh.rlFail.setVisibility(View.GONE);
                        vh.tvProgress.setVisibility(View.GONE);
                    }
                }
            } else {
                // Here getItem(i) is null, so the null item is passed with sel_pic as the
                // placeholder resource, and the overlays are hidden.
                ImageManager.loadImage(CreatePostConsultActivity.this, getItem(i), vh.ivPic, R.mipmap.sel_pic);
                downStatus.remove(getItem(i));
                vh.rlFail.setVisibility(View.GONE);
                vh.tvProgress.setVisibility(View.GONE);
                vh.ivDel.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches the cell's subviews and is stored as the cell view's tag, which showProgress and
         * the item click listener read back.
         */
        class ViewHolder {
            ImageView ivPic;
            RelativeLayout rlFail;
            TextView tvProgress;
            ImageView ivDel;

            public ViewHolder() {
            }
        }
    }

    /**
     * position is the grid position when the upload starts. It keys the initial upLoadUrls slot and
     * identifies the upload listener. The callbacks below update the holder passed in at the time
     * of the call and then redraw the grid from the stored states. Progress goes to the cells
     * currently showing the picture.
     */
    public void uploadImage(final Uri uri, final int position, final MyAdapter.ViewHolder viewHolder) {
        // Reserves the slot before any request; onSucceed later writes the URL under the picture's
        // index at completion time.
        upLoadUrls.put(position, "");
        File file = Utils.getFileByUri(uri, this);
        // If the Uri cannot be resolved to a file, the picture fails at once without a request,
        // and tapping the cell later retries it.
        if (file == null) {
            downStatus.put(uri, StateEnum.FAIL);
            viewHolder.tvProgress.setVisibility(View.GONE);
            viewHolder.rlFail.setVisibility(View.VISIBLE);
            viewHolder.ivDel.setVisibility(View.VISIBLE);
        } else {
            // Multipart POST of the file under the "pic" field; the response is parsed as
            // UpFilesApiBean.
            Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);//请求对象
            FileBinary binary = new FileBinary(file, file.getName());
            // Position is the listener id, and it comes back as what in each callback.
            binary.setUploadListener(position, new OnUploadListener() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onProgress(int what, final int progress) {
                    if (viewHolder != null) {
                        // Progress may be reported off the main thread, and views may only be
                        // changed on it, so the update is posted to the main looper when needed.
                        if (!checkOnMainThread()) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(uri, progress);
                                }
                            });
                        } else {
                            showProgress(uri, progress);
                        }
                    }
                }

                @Override
                public void onFinish(int what) {

                }

                @Override
                public void onError(int what, Exception exception) {
                    // Cancel below does the same. After the holder is updated, the whole grid is
                    // redrawn from downStatus, because the holder's view may have been recycled
                    // for another picture by now.
                    downStatus.put(uri, StateEnum.FAIL);

                    if (viewHolder.tvProgress != null) {
                        viewHolder.tvProgress.setVisibility(View.GONE);
                    }
                    if (viewHolder.rlFail != null) {
                        viewHolder.rlFail.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.ivDel != null) {
                        viewHolder.ivDel.setVisibility(View.VISIBLE);
                    }
                    myAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel(int what) {
                    downStatus.put(uri, StateEnum.FAIL);

                    if (viewHolder.tvProgress != null) {
                        viewHolder.tvProgress.setVisibility(View.GONE);
                    }
                    if (viewHolder.rlFail != null) {
                        viewHolder.rlFail.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.ivDel != null) {
                        viewHolder.ivDel.setVisibility(View.VISIBLE);
                    }
                    myAdapter.notifyDataSetChanged();
                }
            });

            request.add("pic", binary);//图片数据
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object obj) {
                    UpFilesApiBean respBean = (UpFilesApiBean) obj;

                    // Success needs a non-empty data list, and its first element is taken as the
                    // picture's URL.
                    if (respBean != null && respBean.getData() != null && respBean.getData().size() > 0) {
                        // The index is computed again at completion, so the URL lands under the
                        // picture's current position; it is -1 when the picture was removed
                        // meanwhile, and then no URL is stored.
                        int index = pics.indexOf(uri);
                        if (index >= 0) {
                            upLoadUrls.put(index, respBean.getData().get(0));
                        }
                        downStatus.put(uri, StateEnum.FINSH);
                        if (viewHolder.tvProgress != null) {
                            viewHolder.tvProgress.setVisibility(View.GONE);
                        }
                        if (viewHolder.rlFail != null) {
                            viewHolder.rlFail.setVisibility(View.GONE);
                        }
                        if (viewHolder.ivDel != null) {
                            viewHolder.ivDel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A reply without data counts as a failed upload, the same as a network
                        // failure.
                        downStatus.put(uri, StateEnum.FAIL);
                        if (viewHolder.tvProgress != null) {
                            viewHolder.tvProgress.setVisibility(View.GONE);
                        }
                        if (viewHolder.rlFail != null) {
                            viewHolder.rlFail.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.ivDel != null) {
                            viewHolder.ivDel.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(CreatePostConsultActivity.this, "", Toast.LENGTH_LONG).show();
                    }
                    myAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    downStatus.put(uri, StateEnum.FAIL);

                    if (viewHolder.tvProgress != null) {
                        viewHolder.tvProgress.setVisibility(View.GONE);
                    }
                    if (viewHolder.rlFail != null) {
                        viewHolder.rlFail.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.ivDel != null) {
                        viewHolder.ivDel.setVisibility(View.VISIBLE);
                    }
                    myAdapter.notifyDataSetChanged();
                }

            }, UpFilesApiBean.class);
        }
    }

    /**
     * Sets the text of every cell currently bound to uri, so progress 42 becomes "42%"; each key
     * in uris comes from getView, which always sets the ViewHolder tag.
     */
    private void showProgress(Uri uri, int progress) {
        for (Map.Entry<View, Uri> e : uris.entrySet()) {
            if (uri.equals(e.getValue())) {
                ((MyAdapter.ViewHolder) e.getKey().getTag()).tvProgress.setText(progress + "%");
            }
        }
    }

    /**
     * Defaults to false, which is sent as is_private "2".
     */
    private boolean isPrivate = false;

    /**
     * Checks are made in order (department, title, content, length, upload state, pictures), and
     * the first that fails shows its toast and stops without sending.
     */
    private void requestForumAdd() {
        String title = etInputTitle.getText().toString();
        String content = etInputContent.getText().toString();

        if (TextUtils.isEmpty(tagSel)) {
            Toast.makeText(this, "请选择科室", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // Counts Java chars, so content of 11 characters is refused and 12 is accepted.
        if (content.length() < 12) {
            Toast.makeText(this, "内容不能小于12个字符", Toast.LENGTH_LONG).show();
            return;
        }
        // Any picture in START or FAIL, or with no state, blocks submission until every upload has
        // finished.
        for (Uri p : pics) {
            if (downStatus.get(p) != StateEnum.FINSH) {
                Toast.makeText(this, "图片尚未全部上传成功", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Joins the values with commas, so "a" and "b" give "a,b"; the order is the HashMap's
        // iteration order, and an empty value at the front adds no comma.
        String picstr = "";
        for (String v : upLoadUrls.values()) {
            if (!TextUtils.isEmpty(picstr)) {
                picstr += ",";
            }
            picstr += v;
        }
        // With no picture picked, nothing is sent.
        if (TextUtils.isEmpty(picstr)) {
            Toast.makeText(this, "图片不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // Both response callbacks dismiss this dialog.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD);
        request.add("title", title);
        request.add("contents", content);
        request.add("pics", picstr);
        // Posts from this screen always send type "2".
        request.add("type", "2");
        request.add("ctname", tagSel);
        request.add("is_private", isPrivate ? "1" : "2");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                ForumAddApiBean appBean = (ForumAddApiBean) obj;
                if (appBean != null) {
                    // Code 1 means success; any other code shows the server's msg. A null bean
                    // only closes the dialog.
                    if (appBean.getCode() != 1) {
                        Toast.makeText(CreatePostConsultActivity.this, appBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Static flags are set on the post list screens and the home fragment
                        // before this activity finishes.
                        PostHomeActivity.needRef = true;
                        ViewListIshot.needRefData = true;
                        ViewListIsNew.needRefData = true;
                        ViewListConsult.needRefData = true;
                        HomeFragment.needRefData = true;
                        Toast.makeText(CreatePostConsultActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                        CreatePostConsultActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(CreatePostConsultActivity.this, "发布失败", Toast.LENGTH_LONG).show();
            }
        }, ForumAddApiBean.class);
    }

    /**
     * Opens the picker for JPEG or PNG with numbered selection and camera capture through the file
     * provider authority; the limit is 9 - pics.size(), so with 3 already picked, 6 more may be
     * chosen.
     */
    @Override
    public void requestPermissionsSuccess(int callBackCode) {

        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(9 - pics.size())
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.lordetra.dr.provider"))
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ADD);
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        // The callback code is not checked, so any denial shows this toast.
        Toast.makeText(this, "请开启权限再使用此功能", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper decide between requestPermissionsSuccess and
        // requestPermissionsFail.
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary camera files are cleared when the screen is destroyed.
        deleteTempFile();
    }

    /**
     * Deletes each entry directly inside the camera temp directory, when that path exists and is a
     * directory; any exception, including a null listing, is caught and ignored.
     */
    private void deleteTempFile() {
        try {
            File file = new File(FileCache.CACHE_CAMERA_PI_TMP_CPATH);
            if (file != null && file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
        } catch (Exception e) {

        }
    }
}
