/*
 * Image engine handed to the picture selector, which calls it to load plain, long, GIF, grid and
 * folder-cover images with Glide. It keeps no state beyond its single instance, and each call
 * builds its own Glide request. The full-size loader decides for each bitmap whether to show it in
 * the normal ImageView or in the subsampling long-image view. It reports the start and end of
 * loading through an optional callback.
 */
package com.mj.second.shear.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageLoader implements ImageEngine {
    private static GlideImageLoader instance = null;

    private GlideImageLoader() {
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null. The inner
     * check keeps two racing threads from both constructing an instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(final Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback listener) {
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(url);
        // An ImageViewTarget is used instead of into(imageView) so the bitmap can be routed to
        // either view and the loading callbacks can be fired.
        builder.into(new ImageViewTarget<Bitmap>(imageView) {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Both failure and success end with onHideLoading, pairing with the onShowLoading
                // call in onLoadStarted. A null listener, as passed by the four-argument overload,
                // skips all of these calls.
                if (listener != null) {
                    listener.onHideLoading();
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (listener != null) {
                    listener.onShowLoading();
                }
            }


            @Override
            protected void setResource(Bitmap resource) {
                if (listener != null) {
                    listener.onHideLoading();
                }
                // When the resource is null, neither view's visibility nor its content changes.
                if (resource != null) {
                    boolean longImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    // Exactly one of the two views is left visible. The long view is shown when
                    // MediaUtils.isLongImg accepts the bitmap's width and height; otherwise the
                    // plain view is shown.
                    longImageView.setVisibility(longImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(!longImg ? View.VISIBLE : View.GONE);
                    if (longImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        longImageView.setDoubleTapZoomDpi(2);
                        // The long view receives the already decoded bitmap through cachedBitmap.
                        // It starts from a state with scale 0, centre point (0,0) and
                        // ORIENTATION_0.
                        longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Delegates with a null callback, so no loading indicator is driven.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        RequestBuilder<GifDrawable> builder = Glide.with(context).asGif();
        builder.load(url);
        builder.into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails are decoded at 200x200 and centre-cropped, with the placeholder shown
        // until the image arrives.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop().apply(new RequestOptions().placeholder(com.mj.second.shear.R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, final ImageView imageView) {
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(url);
        // sizeMultiplier 0.5 halves the 180x180 override, so folder covers are requested at 90x90
        // before cropping.
        builder.override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions()
                        .placeholder(com.mj.second.shear.R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the target's plain bitmap display with a
                        // RoundedBitmapDrawable. The 8f radius is in pixels, not dp.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCornerRadius(8f);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }
}
