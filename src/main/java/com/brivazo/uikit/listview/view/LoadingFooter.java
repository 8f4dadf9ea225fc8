package com.brivazo.uikit.listview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivazo.uikit.R;

/**
 * The footer of a paged recycler list: hidden while the list is idle (Normal), "loading" while the
 * next page loads, and "the end" after the last page.
 */
public class LoadingFooter extends TextView {

    public enum State {
        Normal, TheEnd, Loading
    }

    private State mState = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                setText(R.string.mgjuikit_footer_loading);
                setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                setText(R.string.mgjuikit_footer_end);
                setVisibility(View.VISIBLE);
                break;
            default:
                setText("");
                setVisibility(View.GONE);
                break;
        }
    }
}
