/*
 * Loads images into an ImageView, or into a Bitmap callback, through Glide from URL strings, Uris,
 * Files or drawable resource ids. Some overloads add a blur, rounded corners, a fixed target size
 * or a center crop. Each call builds one Glide request and ends it with into(), either on the view
 * or on a SimpleTarget that hands the Bitmap to an ImageManagerCallBack. Every request starts from
 * the application context of LordetraDocotorApp. Its lifetime therefore follows the application
 * and not the Activity, Fragment or Context passed in, which only the transformation constructors
 * use.
 */
package com.lordetra.dr.manage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordetra.dr.LordetraDocotorApp;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageManager {

	/**
	 * All members are static, and the private constructor keeps the class from being instantiated.
	 */
	private ImageManager(){

	}

	/**
	 * 加载{@link String} 类型的图片地址
	 */
	public static void loadImage(Context context, String imgUrl, ImageView imgView, int defaultImg) {
		// DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk. A
		// later request for the same URL at another size can then be served without a new
		// download. The placeholder resource shows until the load completes.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 * 加载{@link String} 类型的图片地址,包括高斯模糊
	 */
	public static void loadImage(Context context, String imgUrl, ImageView imgView, int defaultImg, boolean transformations) {
		// BlurTransformation first shrinks the bitmap by the sampling factor and then blurs it
		// with the given radius. For example, a 300x300 image becomes 100x100 and is blurred with
		// radius 25 before the view scales it up. The blur needs a Context, so this overload
		// passes the caller's context to it.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)//开启磁盘缓存
				.bitmapTransform(new BlurTransformation(context, /* radius= */25, /* sampling= */3))
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 *  获取{@link String} 类型的图片, 异步回调加载
	 */
	public static void loadImageCallBack(String imgUrl, ImageView imgView, int defaultImg,ImageManagerCallBack callBack) {
		// This path sets no Glide placeholder, so the default image is put on the view right away.
		// It stays there until onResourceReady replaces it.
		imgView.setImageResource(defaultImg);
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						// The view is updated before the callback runs, so the callback sees the
						// view already showing the new bitmap. Only success is handled: on a
						// failed load neither the view nor callBack changes.
						imgView.setImageBitmap(resource);
						callBack.setBitmap(resource);
					}
				});
	}

	/**
	 *  获取{@link String} 类型的图片, 异步回调加载
	 */
	public static void loadImageCallBack(Context context, String imgUrl,ImageManagerCallBack callBack) {
		// No view is touched here. The caller only receives the decoded Bitmap through setBitmap,
		// and nothing is called if the load fails.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						callBack.setBitmap(resource);
					}
				});
	}

	/**
	 *  获取{@link String} 类型的图片, 异步回调加载
	 */
	public static void loadImageCallBack(String imgUrl,ImageManagerCallBack callBack) {
		// Same request as the overload above without the Context argument. The Bitmap reaches only
		// the callback.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						callBack.setBitmap(resource);
					}
				});
	}

	/**
	 *  获取{@link String} 类型的图片, 按指定宽高居中裁剪后异步回调
	 */
	public static void loadImageCallBack(String imgUrl, int width, int height, ImageManagerCallBack callBack) {
		// override sets the size Glide decodes at, and centerCrop scales by the larger ratio and
		// cuts out the middle. For example, a 400x200 source with width 100 and height 100 is
		// scaled by max(100/400, 100/200) = 0.5 to 200x100. The center 100x100 is then kept.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.asBitmap()
				.override(width, height)
				.centerCrop()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						callBack.setBitmap(resource);
					}
				});
	}

	/**
	 *  获取{@link String} 类型的二维码图片, 按指定宽高异步回调
	 */
	public static void loadImageQRCallBack(String imgUrl, int width, int height, ImageManagerCallBack callBack) {
		// Unlike the overload above, this one applies no centerCrop. The image is only sized to
		// width by height, so the edges of the QR code are not cropped away.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.asBitmap()
				.override(width, height)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						callBack.setBitmap(resource);
					}
				});
	}

	/**
	 * 加载{@link Uri}类型的图片地址
	 */
	public static void loadImage(Context context, Uri imgUrl, ImageView imgView, int defaultImg) {
		// Same request as the String version, with the source given as a Uri.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 * Same request with the source given as a File on disk.
	 */
	public static void loadImage(Context context, File imgUrl, ImageView imgView, int defaultImg) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}
	/**
	 * 加载 resourceID资源图片
	 */
	public static void loadImage(Context context, int resourceID, ImageView imgView, int defaultImg) {
		// load(int) reads a drawable resource by id instead of fetching a remote image.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(resourceID)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}



	/**
	 * 加载{@link String} 类型的图片地址
	 */
	public static void loadImage(Activity act, String imgUrl, ImageView imgView, int defaultImg) {
		// Behaves the same as the Context overload. The Activity is not used to start the request.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}
	/**
	 * 加载{@link String} 类型的图片地址，带圆角及图片描边
	 */
	public static void loadConerImage(Activity act, String imgUrl, ImageView imgView, int defaultImg,int radious,int margin,GlideRoundedCornersTransformation.CornerType cornerType) {
		// The Activity is passed only to GlideRoundedCornersTransformation, which draws the
		// corners selected by cornerType with the given radius and margin.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.bitmapTransform(new GlideRoundedCornersTransformation(act, radious, margin, cornerType))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}
	/**
	 * 加载{@link String} 类型的图片地址，带圆角及图片描边,并且根据布局界面大小压缩图片
	 */
	public static void loadConerImage(Activity act, String imgUrl, ImageView imgView, int defaultImg,int radious,int margin,int width, int height,GlideRoundedCornersTransformation.CornerType cornerType) {
		// override makes Glide decode at width by height before the rounded corners are applied.
		// The corners are drawn on the reduced bitmap, not on the full-size source.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.bitmapTransform(new GlideRoundedCornersTransformation(act, radious, margin, cornerType))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.override(width, height)
				.into(imgView);
	}
	/**
	 * 加载{@link String} 类型的图片地址，带圆角及图片描边
	 */
	public static void loadConerImage(Context context, String imgUrl, ImageView imgView, int defaultImg,int radious,int margin,GlideRoundedCornersTransformation.CornerType cornerType) {
		// Same as the Activity version, with a plain Context handed to the transformation.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.bitmapTransform(new GlideRoundedCornersTransformation(context, radious, margin, cornerType))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	public static void loadImage(Activity act, String imgUrl, ImageView imgView, int defaultImg, int width, int height) {
		// The Activity argument is unused. Only the url, placeholder and size shape the request.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.override(width,height)//指定加载的图像大小
				.centerCrop()//它的作用是对图片进行等比例压缩至完全填充imageview，也就是说，加载完图后，会将该图等比例不变形压缩至长和宽，都大于等于imageview的宽和高，如果加载的控件是正方形，则铺满，如果加载的控件不是正方形，则正中间区域会显示。
				.into(imgView);
	}

	public static void loadImage(Context act, String imgUrl, ImageView imgView, int defaultImg, int width, int height) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.override(width,height)//指定加载的图像大小
				.centerCrop()//它的作用是对图片进行等比例压缩至完全填充imageview，也就是说，加载完图后，会将该图等比例不变形压缩至长和宽，都大于等于imageview的宽和高，如果加载的控件是正方形，则铺满，如果加载的控件不是正方形，则正中间区域会显示。
				.into(imgView);
	}

	/**
	 * The Activity, Uri, File and resource-id overloads below repeat the Context versions. Only
	 * the first parameter's type differs.
	 */
	public static void loadImage(Activity act, Uri imgUrl, ImageView imgView, int defaultImg) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}
	public static void loadImage(Activity act, File imgUrl, ImageView imgView, int defaultImg) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}
	/**
	 * 加载 resourceID资源图片
	 */
	public static void loadImage(Activity act, int resourceID, ImageView imgView, int defaultImg) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(resourceID)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 * 加载{@link String} 类型的图片地址
	 */
	public static void loadImage(Fragment frag, String imgUrl, ImageView imgView, int defaultImg) {
		// The Fragment overloads do not tie the request to the fragment's lifecycle, because every
		// request starts from the application context.
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 * 加载 resourceID资源图片
	 */
	public static void loadImage(Fragment frag, int resourceID, ImageView imgView, int defaultImg) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(resourceID)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 * 加载{@link Uri}类型的图片地址
	 */
	public static void loadImage(Fragment frag, Uri imgUrl, ImageView imgView, int defaultImg) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 * 加载{@link File}类型的图片地址
	 */
	public static void loadImage(Fragment frag, File imgUrl, ImageView imgView, int defaultImg) {
		Glide.with(LordetraDocotorApp.getInstance().getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultImg)
				.into(imgView);
	}

	/**
	 * 自定义回调
	 */
	public interface ImageManagerCallBack {
		/**
		 * Called from onResourceReady once decoding succeeds, with the final Bitmap after any size
		 * override or crop. It is not called on a failed load.
		 */
		public void setBitmap(Bitmap bitmap);
	}

}
