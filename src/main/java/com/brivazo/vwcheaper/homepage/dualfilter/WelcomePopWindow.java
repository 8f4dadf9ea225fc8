/*
 * Shows a one-time welcome dialog with a server-supplied image. The constructor inflates the
 * layout, wires the close button and sizes the content from the screen width. showResult filters
 * the result, loads the image and attaches a link listener. It then records the result's id in
 * preferences and calls show. Both listeners call hide to dismiss the dialog.
 */
package com.brivazo.vwcheaper.homepage.dualfilter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ScreenTools;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.api.data.WelcomPopWinData;

/**
 * 
 *  弹出窗
 */
public class WelcomePopWindow {

    private Activity activity;

    private View mContentView;

    /**
     * Width is 75% of the screen width, and height is width × 1.375, each truncated to int.
     */
    private int mWidth;

    private int mHeight;

    private WebImageView imageView;

    private Dialog dialog;

    private View closeView;

    private static final String POP_ID_KEY = "pop_id";

    public WelcomePopWindow(Activity activity) {
        this.activity = activity;
        mContentView = LayoutInflater.from(activity).inflate(R.layout.welpop, null, false);
        closeView = mContentView.findViewById(R.id.close_wel);
        imageView = (WebImageView)mContentView.findViewById(R.id.wel_act_img);
        closeView.setOnClickListener(new WelcomePopCloseListener(this));
        dialog = new Dialog(this.activity, R.style.wel_dialog);
        // For example, a 1080 px screen gives a width of 810 and 810 × 1.375 = 1113.75, stored as
        // a height of 1113.
        mWidth = (int)((float)ScreenTools.getInstance().getScreenWidth() * 0.75f);
        mHeight = (int)((float)mWidth * 1.375f);
    }

    public void show() {
        // Nothing is shown for a missing or finishing activity.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }

        if (this.dialog != null && (!this.dialog.isShowing())) {
            // setContentView runs after show, with the fixed size as layout params; it is skipped
            // when the dialog is already showing.
            dialog.show();

            dialog.setContentView(mContentView,
                    new ViewGroup.LayoutParams(mWidth, mHeight));
        }
    }

    public void showResult(WelcomPopWinData.Result result) {
        if (result == null) {
            return;
        }

        // 如果相同id只显示一次
        if (TextUtils.isEmpty(result.currentId) || result.currentId.equals(
                MGPreferenceManager.getInstance().getString(POP_ID_KEY))) {
            return;
        }

        // An empty image URL leaves nothing to display.
        if (TextUtils.isEmpty(result.html)) {
            return;
        }

        imageView.setImageUrl(result.html);
        imageView.setOnClickListener(new WelcomePopLinkListener(this, result));
        // 缓存起来
        MGPreferenceManager.getInstance().setString(POP_ID_KEY, result.currentId);
        this.show();
    }

    public void hide() {
        // Dismisses only a showing dialog, so repeated calls are harmless.
        if (this.dialog != null && this.dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
