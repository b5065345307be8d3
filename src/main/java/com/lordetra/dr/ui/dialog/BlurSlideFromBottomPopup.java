/*
 * A popup anchored at the bottom of the screen that lets the user pick a replay playback speed. It
 * slides up when shown and back down when dismissed, each over 300 ms. The constructor sets the
 * gravity and then wires click handling onto the three options in the inflated content. onClick
 * first returns every option to the plain color. It then applies the chosen speed to the shared
 * DWLiveReplay instance, highlights that option and closes the popup.
 */
package com.lordetra.dr.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.lordetra.dr.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 模糊背景+滑动进入
 */
public class BlurSlideFromBottomPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView textView;

    /**
     * Kept only to resolve the color resources used when repainting the option labels in onClick.
     */
    private Context context;

    public BlurSlideFromBottomPopup(Context context) {
        super(context);
        this.context = context;
        setPopupGravity(Gravity.BOTTOM);
        // Must run after super(context), because it looks up the option views inside the popup's
        // content.
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The vertical offset goes from 1 to 0 over 300 ms, so the popup slides from below into
        // place.
        return getTranslateVerticalAnimation(1, 0, 300);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // This reverses the show animation, sliding the popup from 0 back out to 1 over the same
        // 300 ms.
        return getTranslateVerticalAnimation(0, 1, 300);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.livereplay_set);
    }

    private void bindEvent() {
        findViewById(R.id.tx_1).setOnClickListener(this);
        findViewById(R.id.tx_2).setOnClickListener(this);
        findViewById(R.id.tx_3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ((TextView) findViewById(R.id.tx_1)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
        ((TextView) findViewById(R.id.tx_2)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
        ((TextView) findViewById(R.id.tx_3)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
        // All three labels are reset before the switch so that only the tapped option ends up
        // highlighted. For example, tapping tx_2 sets speed 1.5f, colors tx_2 with the highlight
        // color and leaves tx_1 and tx_3 plain.
        switch (v.getId()) {
            case R.id.tx_1:
                DWLiveReplay.getInstance().setSpeed(1);
                ((TextView) findViewById(R.id.tx_1)).setTextColor(context.getResources().getColor(R.color.color_12a182));
                dismiss();
                break;
            case R.id.tx_2:
                DWLiveReplay.getInstance().setSpeed(1.5f);
                ((TextView) findViewById(R.id.tx_2)).setTextColor(context.getResources().getColor(R.color.color_12a182));
                dismiss();
                break;
            case R.id.tx_3:
                DWLiveReplay.getInstance().setSpeed(2);
                ((TextView) findViewById(R.id.tx_3)).setTextColor(context.getResources().getColor(R.color.color_12a182));
                dismiss();
                break;

            // Any other view id leaves all three labels in the plain color and the popup open.
            default:
                break;
        }
    }

    private void setTextView(TextView textView) {
        this.textView = textView;
    }
}
