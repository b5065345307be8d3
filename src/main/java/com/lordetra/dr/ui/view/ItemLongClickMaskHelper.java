package com.lordetra.dr.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one delete mask at a time over a long-pressed list row. The row's root must be a
 * FrameLayout, so the mask can cover it. Tapping the mask outside its button closes it; the
 * delete button closes it and tells the listener.
 */
public class ItemLongClickMaskHelper {
    private final ItemMaskLayout maskLayout;
    private ItemMaskLayout.ItemMaskClickListener maskItemListener;
    private FrameLayout rootFrameLayout;
    private String key;

    public ItemLongClickMaskHelper(Context context) {
        maskLayout = new ItemMaskLayout(context);
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissItemMaskLayout();
            }
        });
        maskLayout.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissItemMaskLayout();
                if (maskItemListener != null) {
                    maskItemListener.delect();
                }
            }
        });
    }

    public void setMaskItemListener(ItemMaskLayout.ItemMaskClickListener listener) {
        this.maskItemListener = listener;
    }

    /**
     * Puts the mask over the given row. key names the row (callers pass its position); the same
     * row and key again leave the mask where it is, any other row takes the mask from the last one.
     */
    public void setRootFrameLayout(FrameLayout root, String key) {
        if (root == rootFrameLayout && key != null && key.equals(this.key)
                && maskLayout.getParent() == root) {
            return;
        }
        dismissItemMaskLayout();
        rootFrameLayout = root;
        this.key = key;
        root.addView(maskLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the mask from its row, if it is showing.
     */
    public void dismissItemMaskLayout() {
        ViewGroup parent = (ViewGroup) maskLayout.getParent();
        if (parent != null) {
            parent.removeView(maskLayout);
        }
        rootFrameLayout = null;
        key = null;
    }
}
