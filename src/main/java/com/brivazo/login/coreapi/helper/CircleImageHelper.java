/*
 * Cuts a bitmap to a circle by scaling it to a square twice the radius wide and painting a circle
 * filled with it through a shader. A caller's bitmap goes through the transformation directly,
 * while an address goes through Picasso, which loads, transforms and caches under the key, then
 * sets the view.
 */
package com.brivazo.login.coreapi.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Shows an avatar cut to a circle of the given radius, from a loaded bitmap or from its address.
 */
public class CircleImageHelper {

    public static void setCircleImageBitmap(ImageView view, Bitmap bitmap, int radius, int border) {
        view.setImageBitmap(new CircleTransformation(radius, false).transform(bitmap));
    }

    public static void setCircleImageUrl(ImageView view, String url, int radius, int border) {
        // A null or empty address returns without loading, so the view keeps whatever it showed.
        if (url == null || url.isEmpty()) {
            return;
        }
        Picasso.with(view.getContext()).load(url).transform(new CircleTransformation(radius, true)).into(view);
    }

    private static class CircleTransformation implements Transformation {
        private final int mRadius;
        /** Picasso wants the source recycled; a caller's own bitmap is left alone. */
        private final boolean mRecycleSource;

        CircleTransformation(int radius, boolean recycleSource) {
            // A radius of 0 or less becomes 1, so the output is at least 2x2 pixels and never
            // zero-sized.
            mRadius = Math.max(1, radius);
            mRecycleSource = recycleSource;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int side = mRadius * 2;
            // Radius 40 gives an 80x80 square; a picture that is not square is stretched to it,
            // not cropped.
            Bitmap scaled = Bitmap.createScaledBitmap(source, side, side, true);
            Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(output).drawCircle(mRadius, mRadius, mRadius, paint);
            // createScaledBitmap may hand back the source itself when the size already matches,
            // and that one is not recycled here.
            if (scaled != source) {
                scaled.recycle();
            }
            if (mRecycleSource) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // Picasso caches transformed results under this key, so each radius gets its own
            // entry.
            return "circle" + mRadius;
        }
    }
}
