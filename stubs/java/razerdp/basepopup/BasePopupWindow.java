// Stand-in for the BasePopup library (razerdp.basepopup, 2.x API; not available here): a popup over
// android.widget.PopupWindow with the members this app's popups call.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Shows the content from onCreateContentView over a dimmed full-screen mask, placed by the popup
 * gravity. A tap on the mask or the back key closes it. The content is made in the constructor, so
 * a subclass can look up its views right after super(context).
 */
public abstract class BasePopupWindow {

    private final Context context;
    private final FrameLayout maskView;
    private final View contentView;
    private final PopupWindow popupWindow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissing;

    private final Runnable dismissNow = new Runnable() {
        @Override
        public void run() {
            dismissing = false;
            popupWindow.dismiss();
        }
    };

    public BasePopupWindow(Context context) {
        this.context = context;
        maskView = new FrameLayout(context);
        maskView.setBackgroundColor(0x80000000);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = onCreateContentView();
        // Taps on the content must not fall through to the mask.
        contentView.setClickable(true);
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        maskView.addView(contentView);
        setPopupGravity(Gravity.CENTER);
        popupWindow = new PopupWindow(maskView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background lets the back key close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The popup's content, usually createPopupById(layout).
     */
    public abstract View onCreateContentView();

    /** Run on the content when the popup shows; null for none. */
    protected abstract Animation onCreateShowAnimation();

    /** Run on the content before the popup closes; null for none. */
    protected abstract Animation onCreateDismissAnimation();

    /**
     * Inflates a layout for onCreateContentView, keeping its root's layout_ sizes.
     */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, maskView, false);
    }

    /**
     * Where the content sits on the screen, e.g. Gravity.BOTTOM.
     */
    public void setPopupGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = gravity;
        contentView.setLayoutParams(params);
    }

    /**
     * A vertical slide from {@code from} to {@code to}, both in fractions of the content's own
     * height (1 = one height below its place), over {@code duration} ms.
     */
    protected Animation getTranslateVerticalAnimation(int from, int to, int duration) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Looks a view up in the content.
     */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Shows the popup over the activity the popup was made with.
     */
    public void showPopupWindow() {
        if (popupWindow.isShowing()) {
            return;
        }
        handler.removeCallbacks(dismissNow);
        dismissing = false;
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            contentView.startAnimation(animation);
        }
    }

    /**
     * Runs the dismiss animation, then closes the popup.
     */
    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        contentView.startAnimation(animation);
        handler.postDelayed(dismissNow, animation.getDuration());
    }
}
