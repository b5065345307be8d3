/*
 * Fills a post's header from a ForumBean: the title, author, create and reply times, body text,
 * the reply, collect, like and share counts, and a picture or video area chosen by the post type.
 * onFinishInflate looks up every child view and wires the click listeners, so it must run before
 * setData, which would otherwise hit null fields. setData stores the bean in data and, for picture
 * types, the split URLs in pics. The click handlers and the grid's item listener read those two
 * fields later to open PhotoInfoActivity with one URL, or VedioPlayerActivity with the video URL.
 */
package com.lordetra.dr.activity.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.MyGridView;
import com.lordetra.dr.util.ScreenUtils;

public class PostInfoHeaderInfoView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private TextView tvTitle;
    private TextView tvTag;
    private InfoItemView viewAuthor;
    private InfoItemView viewCreateTime;
    private RelativeLayout rlTitle;
    private InfoItemView viewReplyTime;
    private LinearLayout llLeftTime;
    private InfoItemView viewBottomCreateTime;
    private InfoItemView viewBottomReplyTime;
    private LinearLayout llBottomTime;
    private TextView tvContent;

    private ImageView ivOnePic;
    private ImageView ivImgLeft;
    private ImageView ivImgRight;
    private LinearLayout llTwoPic;
    private MyGridView gvThreePic;
    private RelativeLayout rlVedio;
    private TextView tvReplyCount;
    private TextView tvCollectionCount;
    private TextView tvShareCount;
    private TextView tvLikeCount;
    /**
     * The last bean passed to setData, possibly null; handleCountView and the video click read it.
     */
    private ForumBean data;
    /**
     * URLs split by the last picture-type setData; the grid and image clicks index into it, so
     * each checks its length first.
     */
    private String[] pics;
    private ImageView ivVedioImg;

    public PostInfoHeaderInfoView(Context context){
        super(context);
        // Kept for image loading, grid-cell inflation and starting activities.
        this.context = context;
    }

    public PostInfoHeaderInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here rather than in the constructors because they exist only once
        // inflation from XML has finished.
        initView();
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewAuthor = (InfoItemView) findViewById(R.id.view_author);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        viewCreateTime = (InfoItemView) findViewById(R.id.view_create_time);
        viewReplyTime = (InfoItemView) findViewById(R.id.view_reply_time);
        llLeftTime = (LinearLayout) findViewById(R.id.ll_left_time);
        viewBottomCreateTime = (InfoItemView) findViewById(R.id.view_bottom_create_time);
        viewBottomReplyTime = (InfoItemView) findViewById(R.id.view_bottom_reply_time);
        llBottomTime = (LinearLayout) findViewById(R.id.ll_bottom_time);
        tvContent = (TextView) findViewById(R.id.tv_content);

        ivOnePic = (ImageView) findViewById(R.id.iv_one_pic);
        ivImgLeft = (ImageView) findViewById(R.id.iv_img_left);
        ivImgRight = (ImageView) findViewById(R.id.iv_img_right);
        ivVedioImg = (ImageView) findViewById(R.id.iv_vedio_img);
        llTwoPic = (LinearLayout) findViewById(R.id.ll_two_pic);
        gvThreePic = (MyGridView) findViewById(R.id.gv_three_pic);
        rlVedio = (RelativeLayout) findViewById(R.id.rl_vedio);
        tvReplyCount = (TextView) findViewById(R.id.tv_reply_count);
        tvCollectionCount = (TextView) findViewById(R.id.tv_collection_count);
        tvShareCount = (TextView) findViewById(R.id.tv_share_count);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);

        rlVedio.setOnClickListener(this);
        ivOnePic.setOnClickListener(this);
        ivImgLeft.setOnClickListener(this);
        ivImgRight.setOnClickListener(this);
        rlVedio.setOnClickListener(this);

        // This reads the outer pics field, not the adapter's array, so the position is checked
        // against its length before indexing.
        gvThreePic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(pics != null && position < pics.length){
                    Intent intent = new Intent(context, PhotoInfoActivity.class);
                    intent.putExtra("key_pic_url", pics[position]);
                    intent.putExtra("key_type", 1);
                    context.startActivity(intent);
                }
            }
        });
    }

    public String[] getPics() {
        return pics;
    }

    public void setData(ForumBean data){
        this.data = data;
        if(this.data != null) {
            tvTitle.setText(data.getTitle());
            // The width is measured at the on-screen text size times the view's horizontal scale,
            // so it tracks how wide the title is drawn.
            float titleWidth = getTitleWidth(data.getTitle(), tvTitle.getTextSize() * tvTitle.getScaleX());
            // The shift binds tighter than the comparison, so this tests against half the screen
            // width. On a 1080 px screen, a 600 px title exceeds 540 and moves the times to the
            // bottom row, while a 400 px title keeps them beside it.
            if(titleWidth > ScreenUtils.getScreenWidth(context) >> 1){
                llLeftTime.setVisibility(View.GONE);
                llBottomTime.setVisibility(View.VISIBLE);
            }else{
                llLeftTime.setVisibility(View.VISIBLE);
                llBottomTime.setVisibility(View.GONE);
            }
            viewAuthor.setValue(data.getName());
            // Only type "2" turns the tag back on, in the switch below.
            tvTag.setVisibility(View.GONE);//先隐藏
            viewCreateTime.setValue(data.getCtime());
            viewReplyTime.setValue(data.getLtime());
            viewBottomCreateTime.setValue(data.getCtime());
            viewBottomReplyTime.setValue(data.getLtime());
            tvContent.setText(data.getContents());
            // Reset every time because the video type makes the body INVISIBLE.
            tvContent.setVisibility(View.VISIBLE);

            // An empty last-reply time hides both reply-time items, beside the title and at the
            // bottom.
            if (TextUtils.isEmpty(data.getLtime())) {
                viewReplyTime.setVisibility(View.GONE);
                viewBottomReplyTime.setVisibility(View.GONE);
            } else {
                viewReplyTime.setVisibility(View.VISIBLE);
                viewBottomReplyTime.setVisibility(View.VISIBLE);
            }

            handleCountView();//计算回复等数量

            // Every picture and video container starts hidden, so a reused header does not keep
            // the previous post's layout; each case then shows only its own.
            hideAllPicView();
            // Types other than "1", "2" and "4" leave the whole picture and video area hidden.
            switch (data.getType()){
                case "1"://图文
                    handlePicView();
                    break;
                case "2"://带标签
                    tvTag.setVisibility(VISIBLE);
                    tvTag.setText(data.getCtname());
                    handlePicView();//处理图片展示
                    break;
                case "4"://视频
                    // INVISIBLE rather than GONE, so the body text still takes up its space above
                    // the video frame.
                    tvContent.setVisibility(INVISIBLE);
                    rlVedio.setVisibility(View.VISIBLE);
                    // The cover image loads into the video frame with the large placeholder.
                    ImageManager.loadImage(context, data.getCover_pic(), ivVedioImg, R.mipmap.default_img);
                    break;
                default:
                    break;
            }
        }
    }

    //处理各种数量显示文字
    public void handleCountView() {
        // Needs data already set; setData calls this only after its null check. Each count falls
        // back to "0" when its value is empty.
        if (!TextUtils.isEmpty(data.getNum_comment())) {
            tvReplyCount.setText("回帖:" + data.getNum_comment());
        } else {
            tvReplyCount.setText("回帖:0");
        }
        //优先显示人工设置的数字
        if (!TextUtils.isEmpty(data.getArtificial_num_collection()) && !data.getArtificial_num_collection().equals("0")) {
            tvCollectionCount.setText("收藏:" + data.getArtificial_num_collection());
        } else if (!TextUtils.isEmpty(data.getNum_collection())) {
            tvCollectionCount.setText("收藏:" + data.getNum_collection());
        } else {
            tvCollectionCount.setText("收藏:0");
        }

        // Same precedence as the collection count: an artificial like count wins unless it is
        // empty or "0". For example, an artificial "0" with a real "15" shows 点赞:15.
        if (!TextUtils.isEmpty(data.getArtificial_num_pre()) && !data.getArtificial_num_pre().equals("0")) {
            tvLikeCount.setText("点赞:" + data.getArtificial_num_pre());
        } else if (!TextUtils.isEmpty(data.getNum_pre())) {
            tvLikeCount.setText("点赞:" + data.getNum_pre());
        } else {
            tvLikeCount.setText("点赞:0");
        }

        // The share count follows the same artificial-first rule.
        if (!TextUtils.isEmpty(data.getArtificial_num_forward()) && !data.getArtificial_num_forward().equals("0")) {
            tvShareCount.setText("转发:" + data.getArtificial_num_forward());
        } else if (!TextUtils.isEmpty(data.getNum_forward())) {
            tvShareCount.setText("转发:" + data.getNum_forward());
        } else {
            tvShareCount.setText("转发:0");
        }
    }

    /**
     * Hides the one-picture, two-picture and grid containers and the video frame; it neither
     * clears loaded images nor resets pics.
     */
    private void hideAllPicView(){
        ivOnePic.setVisibility(View.GONE);
        llTwoPic.setVisibility(View.GONE);
        gvThreePic.setVisibility(View.GONE);
        rlVedio.setVisibility(View.GONE);
    }

    //处理图片展示
    private void handlePicView(){
        hideAllPicView();
        // pics becomes null for an empty picture string.
        pics = convertStrToArray(data.getPics());
        if (pics != null) {
            // Three or more URLs all go to the grid, so five pictures give five cells. Exactly two
            // fill the left and right images, and one fills the single image. A zero-length array,
            // such as ";" split, shows nothing.
            if (pics.length >= 3) {
                gvThreePic.setVisibility(View.VISIBLE);
                gvThreePic.setAdapter(new MyAdapter(pics));
            } else if (pics.length == 2) {
                llTwoPic.setVisibility(View.VISIBLE);
                ImageManager.loadImage(context, pics[0], ivImgLeft, R.mipmap.default_img_small);
                ImageManager.loadImage(context, pics[1], ivImgRight, R.mipmap.default_img_small);
            } else if (pics.length == 1) {
                ivOnePic.setVisibility(View.VISIBLE);
                ImageManager.loadImage(context, pics[0], ivOnePic, R.mipmap.default_img_small);
            }
        }
    }

    /**
     * 将分号";"或逗号","隔开的字符串转为数组
     */
    public String[] convertStrToArray(String str){
        String[] strArray = null;
        if(TextUtils.isEmpty(str)){
            // Null or empty input gives null, which handlePicView treats as no pictures.
            return null;
        }else{
            // Semicolons take precedence, and commas are tried only when the semicolon split
            // yields one piece. So "a;b" and "a,b" each give two items, while "a;b,c" gives "a"
            // and "b,c".
            strArray = str.split(";");
            if(strArray == null || strArray.length == 1){
                strArray = str.split(",");
            }
            return strArray;
        }
    }

    @Override
    public void onClick(View v) {
        // The single image and the left image both open the first URL, and the right image opens
        // the second. Each checks pics first, since it is null until a picture-type setData runs.
        switch (v.getId()){
            case R.id.iv_one_pic:
                if(pics != null && pics.length > 0){
                    Intent intent = new Intent(context, PhotoInfoActivity.class);
                    intent.putExtra("key_pic_url", pics[0]);
                    intent.putExtra("key_type", 1);
                    context.startActivity(intent);
                }
                break;
            case R.id.iv_img_left:
                if(pics != null && pics.length > 0){
                    Intent intent = new Intent(context, PhotoInfoActivity.class);
                    intent.putExtra("key_pic_url", pics[0]);
                    intent.putExtra("key_type", 1);
                    context.startActivity(intent);
                }
                break;
            case R.id.iv_img_right:
                if(pics != null && pics.length > 1){
                    Intent intent = new Intent(context, PhotoInfoActivity.class);
                    intent.putExtra("key_pic_url", pics[1]);
                    intent.putExtra("key_type", 1);
                    context.startActivity(intent);
                }
                break;
            case R.id.rl_vedio:
                // The player opens only when the bean has a non-empty video URL; otherwise a long
                // toast says the video source was not found.
                if(data != null && !TextUtils.isEmpty(data.getVideo_url())){
                    Intent intent = new Intent(context, VedioPlayerActivity.class);
                    intent.putExtra("key_path", data.getVideo_url());
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, "未找到视频源", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Grid adapter over the URL array handed to its constructor. As an inner class it uses the
     * outer view's context to inflate cells and load images.
     */
    class MyAdapter extends BaseAdapter{
        String[] pics;
        public MyAdapter(String[] pics){
            this.pics = pics;
        }

        @Override
        public int getCount() {
            // A null array gives an empty grid instead of failing.
            return pics == null ? 0 : pics.length;
        }

        @Override
        public String getItem(int position) {
            return pics[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the grid's click listener relies on position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewHolder = null;
            // Holder reuse: a recycled cell keeps its ImageView in its tag, so only new cells
            // inflate and look it up.
            if(convertView == null) {
                viewHolder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.post_grid_img_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            // Each bind loads the URL for this position, with the small placeholder shown
            // meanwhile.
            ImageManager.loadImage(context, pics[position], viewHolder.imageView, R.mipmap.default_img_small);
            return convertView;
        }

        class Holder{
            ImageView imageView;
        }
    }

    /**
     * 获取标题内容的宽度
     */
    public float getTitleWidth(String title, float titleSize) {
        if(TextUtils.isEmpty(title)){
            // An empty or null title measures 0, which keeps the times beside the title.
            return 0;
        }else{
            Paint paint = new Paint();
            // Only the size is set on the fresh Paint before measuring.
            paint.setTextSize(titleSize);
            return paint.measureText(title);
        }
    }
}
