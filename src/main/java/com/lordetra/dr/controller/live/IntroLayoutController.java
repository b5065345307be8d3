/*
 * Fills the intro page once, at construction: it binds the views, sets the title, then adds an
 * optional cover image and the description text to content_layer. The order of the addView calls
 * sets their order in the layer, so the cover always comes before the description.
 */
package com.lordetra.dr.controller.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.controller.BaseLayoutController;
import com.lordetra.dr.manage.ImageManager;

import butterknife.ButterKnife;

/**
 * The intro page of a live being watched: its title, cover and description.
 */
public class IntroLayoutController extends BaseLayoutController {

    TextView title;
    LinearLayout content_layer;

    public IntroLayoutController(Context context, View root, String liveTitle, String liveInfo, String liveImg) {
        ButterKnife.bind(this, root);
        title.setText(liveTitle);
        // A cover is created only when an image URL is given; without one, only the description
        // text is added.
        if (!TextUtils.isEmpty(liveImg)) {
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 180dp is converted to pixels with the screen's density, e.g. 540px at a density of
            // 3.0, and the cover spans the full width.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                    context.getResources().getDisplayMetrics());
            content_layer.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageManager.loadImage(context, liveImg, cover, R.mipmap.default_img);
        }
        // The description view is always added, even for an empty liveInfo, and sits after the
        // cover when there is one.
        TextView info = new TextView(context);
        info.setText(liveInfo);
        info.setTextColor(Color.parseColor("#666666"));
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        info.setLineSpacing(0, 1.3f);
        info.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics()), 0, 0);
        content_layer.addView(info);
    }
}
