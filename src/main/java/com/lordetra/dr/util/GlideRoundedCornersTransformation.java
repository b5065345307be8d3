/*
 * Glide BitmapTransformation that returns a copy of the source with rounded corners. transform
 * draws the source through a clamped BitmapShader into a same-size ARGB_8888 bitmap, taken from
 * the pool when one is free. getId puts all three settings into the key, so Glide caches each
 * combination separately.
 */
package com.lordetra.dr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换：图片四周留出 margin（px），按 radius（px）画圆角
 */
public class GlideRoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public GlideRoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // ARGB_8888 so that the cut corners stay transparent
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // pool.get may return null when no matching bitmap is free, so a new one is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Only the rectangle inset by margin is painted, and the shader maps source pixels one to
        // one: a 100x100 image with margin 5 keeps its size, shows source pixels 5 to 95 with
        // rounded corners and leaves the 5 px border undrawn.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "GlideRoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType.name() + ")";
    }
}
