/*
 * Binds a cache entry to an ImageView that may be reused. Any animated drawable left on the view
 * is stopped first. An entry whose content reference holds an animated image is passed to
 * AnimatedDrawable. Any other entry with content or a bitmap is wrapped in a PicassoDrawable,
 * which replaces the old drawable after the old PicassoDrawable is closed.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedDrawable;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.daltarix.CacheEntry;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * 对于View的问题，都可在这里进行特化
 */
public class ViewSetHelper {
    public ViewSetHelper() {
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    public static void setBitmap(ImageView target, Context context, CacheEntry cacheEntry, Picasso.LoadedFrom from, boolean noFade, boolean debugging) {
        //由于ImageView复用问题，之前的Drawable可能是AnimatedDrawable,也有可能是PicassoDrawable
        Drawable oldDrawable = target.getDrawable();
        if (oldDrawable instanceof AnimatedDrawable) {
            ((AnimatedDrawable) oldDrawable).stop();
        }
        // The content is treated as a Fresco CloseableReference, and only one holding a
        // CloseableAnimatedImage takes the animated path.
        if (cacheEntry.getContent() != null && cacheEntry.getContent() != null && ((CloseableReference<?>) cacheEntry.getContent()) != null && ((CloseableReference<?>) cacheEntry.getContent()).get() instanceof CloseableAnimatedImage) {
            AnimatedDrawable.a(target, context, cacheEntry);
        } else if (cacheEntry.getContent() != null || cacheEntry.getBitmap() != null) {
            // The old drawable is passed in before it is closed, and closing happens just before
            // the new drawable is set.
            final PicassoDrawable drawable = new PicassoDrawable(context, cacheEntry, oldDrawable, from, noFade, debugging);
            safeCloseDrawable(target);
            target.setImageDrawable(drawable);
        }
    }

    /**
     * ImageView复用时，关闭旧的PicassoDrawable
     */
    static void safeCloseDrawable(ImageView imageView) {
        // Does nothing for a null view, a view with no drawable, or a drawable of another type.
        if (imageView != null && imageView.getDrawable() != null && imageView.getDrawable() instanceof PicassoDrawable) {
            ((PicassoDrawable) imageView.getDrawable()).safeCloseDrawable();
        }
    }
}
