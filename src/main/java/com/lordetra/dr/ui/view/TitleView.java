/*
 * A custom title bar that inflates a left back image, a centred title, a right image or right
 * text, and a bottom divider into itself. XML attributes read in the two-argument constructor set
 * the initial visibility, icons, texts and right text color, and initView applies them and wires
 * the clicks. Left, centre and right-image clicks go to the listener from setClickListener, while
 * right-text clicks go to the one from setRightClick. A left click also finishes the hosting
 * Activity unless autoBack(false) was called. After construction, setters change the child views
 * directly.
 */
package com.lordetra.dr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

public class TitleView extends RelativeLayout {

    private ImageView iv_right_btn, iv_left_btn;
    private TextView tv_right_txt, tv_title_center;
    private View bottom_line;
    /**
     * clickListener receives left, centre and right-image clicks, and rightClikListenr receives
     * only right-text clicks. Either may be null, and then the click is ignored.
     */
    private ClickListener clickListener, rightClikListenr;
    private boolean isShowLeftBack, isShowRight, isShowCenterTxt;
    private Context context;
    private String centerTxt, rightTxt;
    private int rightResId, leftBackResId;
    /**
     * -1 means no color was given, so the layout's own text color stays.
     */
    private int rightTextColor = -1;
    private boolean showBottomLine = false;
    /**
     * When true, a left click finishes the Activity after the listener has run.
     */
    private boolean autoBack = true;


    /**
     * A bar created in code keeps every flag false and every resource id 0, so initView hides all
     * of its parts; callers must set texts and visibility afterwards.
     */
    public TitleView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        initView();
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        // Attributes are read by position in R.styleable.title, so these indices must match that
        // styleable's attribute order. The defaults show the left back button and hide the right
        // part, the centre text and the bottom line.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.title);
        leftBackResId = ta.getResourceId(7, 0);
        rightResId = ta.getResourceId(2, 0);
        rightTxt = ta.getString(8);
        centerTxt = ta.getString(0);
        isShowLeftBack = ta.getBoolean(5, true);
        isShowRight = ta.getBoolean(6, false);
        isShowCenterTxt = ta.getBoolean(4, false);
        showBottomLine = ta.getBoolean(3, false);
        rightTextColor = ta.getColor(1,-1);
        // initView must run after the fields are read because it applies them; the TypedArray is
        // recycled only once nothing reads it any more.
        initView();
        ta.recycle();
    }

    /**
     * The image wins over the text: with a right icon id, the image shows and the text is hidden,
     * and otherwise the text shows. rightResId comes only from the XML attribute, so setRightSrc
     * changes the image but not this choice.
     */
    public void showRight(boolean isSHow){
        this.isShowRight = isSHow;
        if (this.isShowRight) {
            if (this.rightResId != 0) {
                iv_right_btn.setVisibility(View.VISIBLE);
                tv_right_txt.setVisibility(View.GONE);
            } else {
                iv_right_btn.setVisibility(View.GONE);
                tv_right_txt.setVisibility(View.VISIBLE);
            }
        } else {
            iv_right_btn.setVisibility(View.GONE);
            tv_right_txt.setVisibility(View.GONE);
        }
    }


    public void setRightTxtColor(int color){
        tv_right_txt.setTextColor(color);
    }

    /**
     * This must run after the layout is inflated into this view, because it looks up the children
     * by id.
     */
    private void initView() {
        iv_right_btn = (ImageView) findViewById(R.id.iv_title_right_btn);
        iv_left_btn = (ImageView) findViewById(R.id.iv_title_left_btn);
        tv_right_txt = (TextView) findViewById(R.id.tv_title_right);
        bottom_line = findViewById(R.id.iv_title_bottom_line);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        if (isShowRight) {
            if (rightResId != 0) {
                iv_right_btn.setVisibility(View.VISIBLE);
                tv_right_txt.setVisibility(View.GONE);
            } else {
                iv_right_btn.setVisibility(View.GONE);
                tv_right_txt.setVisibility(View.VISIBLE);
            }
        } else {
            iv_right_btn.setVisibility(View.GONE);
            tv_right_txt.setVisibility(View.GONE);
        }

        bottom_line.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        tv_title_center.setVisibility(isShowCenterTxt ? View.VISIBLE : View.GONE);
        iv_left_btn.setVisibility(isShowLeftBack ? View.VISIBLE : View.GONE);

        if(rightTextColor!=-1){
            tv_right_txt.setTextColor(rightTextColor);
        }

        // The left button shows only when its flag is true and a back icon id was supplied; an id
        // of 0 hides it whatever isShowLeftBack says.
        if (leftBackResId != 0) {
            iv_left_btn.setImageResource(leftBackResId);
        }else{
            iv_left_btn.setVisibility(GONE);
        }
        // A right icon id of 0 hides the image here as well, repeating the choice made above.
        if (rightResId != 0) {
            iv_right_btn.setImageResource(rightResId);
        }else{
            iv_right_btn.setVisibility(GONE);
        }
        iv_left_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ViewClick.CLICK_LEFT);
                }
                // The listener runs before finish, so it can still act on the Activity; a context
                // that is not an Activity never finishes.
                if (autoBack && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        tv_title_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ViewClick.CLICK_CENTER);
                }
            }
        });
        // The right text reports to rightClikListenr, while the right image below reports to
        // clickListener, both with CLICK_RIGHT.
        tv_right_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClikListenr != null) {
                    rightClikListenr.onClick(ViewClick.CLICK_RIGHT);
                }
            }
        });
        iv_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ViewClick.CLICK_RIGHT);
                }
            }
        });
        // Null attribute strings become empty text.
        tv_right_txt.setText(TextUtils.isEmpty(rightTxt)?"":rightTxt);
        tv_title_center.setText(TextUtils.isEmpty(centerTxt)?"":centerTxt);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;

    }

    public void setRightClick(ClickListener rightClik){
        this.rightClikListenr=rightClik;
    }

    public void autoBack(boolean isAutoBack) {
        autoBack = isAutoBack;
    }

    public void setRightSrc(int resId) {
        iv_right_btn.setImageResource(resId);
    }
    public void setRightTxt(String resId) {
       tv_right_txt.setText(resId);
    }
    /**
     * With cleanRightRes true, the right image is hidden and the text is forced visible; with
     * false, only the text changes.
     */
    public void setRightTxt(String txt,boolean cleanRightRes) {
        tv_right_txt.setText(txt);
        if(cleanRightRes){
            iv_right_btn.setVisibility(GONE);
            tv_right_txt.setVisibility(View.VISIBLE);
        }
    }

    public void showRightText(){
        tv_right_txt.setVisibility(VISIBLE);
    }

    /**
     * This hides only the right text, not the right image.
     */
    public void hideRight(){
        tv_right_txt.setVisibility(GONE);
    }
    public String getRightTxt() {
        return tv_right_txt.getText().toString();
    }

    public void setCenterTxt(String txt) {
        tv_title_center.setText(txt);
    }
    public String getCenterTxt() {
        return tv_title_center.getText().toString();
    }


    public interface ClickListener {
        void onClick(ViewClick click);
    }

    public enum ViewClick {

        CLICK_LEFT, CLICK_CENTER, CLICK_RIGHT;
    }

}
