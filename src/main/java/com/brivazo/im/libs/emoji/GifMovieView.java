/*
 * Draws the decoded Movie at its own size. Each frame is chosen from the time since playback
 * began, modulo the movie's length, and the next frame is asked for while the view is not paused.
 * Pausing freezes that time; resuming shifts the start so play picks up from the same frame.
 */
package com.brivazo.im.libs.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a GIF file (an emotion) with the platform's Movie decoder; it can be paused. */
public class GifMovieView extends View {

    private Movie mMovie;
    private boolean mPaused;
    private long mStart;
    private int mPausedTime;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the GIF at the path; a file that can't be decoded shows nothing. */
    public void setMovieFile(String path) {
        mMovie = path == null ? null : Movie.decodeFile(path);
        mStart = 0;
        mPausedTime = 0;
        requestLayout();
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void setPaused(boolean paused) {
        if (mPaused != paused && !paused) {
            // On resume, if 400 ms had been reached at the pause, the start is set 400 ms before
            // now, so the next frame drawn is at 400 ms.
            mStart = SystemClock.uptimeMillis() - mPausedTime;
        }
        mPaused = paused;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(mMovie.width(), mMovie.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        // At least 1, so the modulo below never divides by zero for a movie that reports no
        // length. For example, a length of 1200 with 2500 ms elapsed gives a frame time of 100.
        int duration = Math.max(mMovie.duration(), 1);
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            // 0 marks not started, so the first draw after setMovieFile starts the clock.
            if (mStart == 0) {
                mStart = now;
            }
            mPausedTime = (int) ((now - mStart) % duration);
        }
        mMovie.setTime(mPausedTime);
        mMovie.draw(canvas, 0, 0);
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
