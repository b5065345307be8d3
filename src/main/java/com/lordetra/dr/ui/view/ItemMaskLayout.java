package com.lordetra.dr.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Dark mask laid over a long-pressed list row, with a round delete button in its middle.
 * ItemLongClickMaskHelper adds it to the row and routes its clicks.
 */
public class ItemMaskLayout extends FrameLayout {

    /**
     * Told when the mask's delete button is tapped.
     */
    public interface ItemMaskClickListener {
        void delect();
    }

    private final TextView tvDelete;

    public ItemMaskLayout(Context context) {
        super(context);
        setBackgroundColor(0x88000000);
        // The mask takes every tap on the row, so the row's own click does not fire under it.
        setClickable(true);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFE94B4B);
        tvDelete = new TextView(context);
        tvDelete.setText("删除");
        tvDelete.setTextColor(0xFFFFFFFF);
        tvDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvDelete.setGravity(Gravity.CENTER);
        tvDelete.setBackground(circle);
        addView(tvDelete, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        tvDelete.setOnClickListener(listener);
    }
}
