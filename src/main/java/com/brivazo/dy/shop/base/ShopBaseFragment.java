/*
 * Base fragment that gives shop screens a common shell: a title bar with a back button, left and
 * right containers, and a loading overlay, all inflated in onCreateView. Subclasses get helpers to
 * set the title, toggle the loading overlay, show or hide the soft keyboard, style EditText inputs
 * and rebuild the page's query string. The view fields and mResources are set only once
 * onCreateView has run, so the helpers that use them must be called after it.
 */
package com.brivazo.dy.shop.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.framework.MainActivity;
import com.brivazo.shop.R;

import java.util.Map;

public class ShopBaseFragment extends MGBaseFragment {
    protected Resources mResources;
    protected View rootView;
    protected TextView titleText;
    protected FrameLayout loadingLayout;
    protected ProgressBar progressBar;
    protected FrameLayout leftContainer;
    protected FrameLayout rightContainer;
    protected RelativeLayout mTitleLy;
    protected ImageView backButton;
    protected TextView backLabel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // This applies to the whole host activity's window, not only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE); //键盘弹出时推上去
    }

    public Resources getResources2() {
        return mResources;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResources = getActivity().getResources();
        // The view is inflated with no parent, so the root layout's own layout params are not
        // applied here; the framework attaches the returned view to the container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment_layout, null, false);

        mTitleLy = (RelativeLayout) rootView.findViewById(R.id.shop_title_ly);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        backLabel = (TextView) rootView.findViewById(R.id.back_label);
        // Clicks go through BackClickListener, whose path ends by calling onBackClicked and then
        // finishing the activity.
        backButton.setOnClickListener(new BackClickListener(this));
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        leftContainer = (FrameLayout) rootView.findViewById(R.id.left_layout);
        rightContainer = (FrameLayout) rootView.findViewById(R.id.right_layout);
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.loading_layout);

        return rootView;
    }

    /**
     * Hook for subclasses that runs just before the activity finishes on a back-button click; it
     * does nothing by default.
     */
    protected void onBackClicked() {
    }

    protected void setMGTitle(int resourceId) {
        // The null check lets calls made before onCreateView pass silently, and the resource
        // lookup also needs mResources, which is set in the same method.
        if (titleText != null)
            titleText.setText(getResources2().getString(resourceId));
    }

    protected void setMGTitle(String str) {
        // Null or empty strings are ignored, which leaves the current title in place.
        if (titleText != null && !TextUtils.isEmpty(str))
            titleText.setText(str);
    }

    /**
     * Must be called after onCreateView, since loadingLayout is null before then.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // getCurrentFocus may return null when no view has focus; the catch turns that and
                // any other failure into a silent no-op.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void showKeyboard() {
        if (getActivity() != null) {
            // The Handler uses the calling thread's looper, so this must be called from a thread
            // that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment can detach during the 100 ms delay, so the activity is checked
                    // again here.
                    if (getActivity() == null) return;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    try {
                        imm.showSoftInput(getActivity().getCurrentFocus(), 0);
                    } catch (Exception e) {

                    }
                }
            }, 100);
        }
    }

    public void setBackBtnListener(MainActivity.OnBackBtnClickListener listener) {
        // Hosts other than MainActivity ignore the listener.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setOnBackBtnClickListener(listener);
        }
    }

    /**
     * Modes for styleInput; any other value leaves the input type as it was.
     */
    public static final int MODE_DECIMAL = 0;
    public static final int MODE_NUMBER = 1;      // 数字
    public static final int MODE_PHONE = 2;       // 电话
    public static final int MODE_TEXT = 3;        // 文字

    protected void styleInput(EditText target, int mode, boolean withHorizontalMargin) {
        target.setTextSize(15);
        target.setTextColor(mResources.getColor(R.color.profile_payment_input_text));
        target.setHintTextColor(mResources.getColor(R.color.profile_payment_input_text_hint));
        target.setBackgroundDrawable(mResources.getDrawable(R.drawable
                .profile_shop_payment_input_background));
        // Sets 11 dp of padding on the left and right, converted to pixels for the current screen.
        target.setPadding(ScreenTools.getInstanceWithContext(getActivity()).dipToPxInt(11), 0,
                ScreenTools.getInstanceWithContext(getActivity()).dipToPxInt(11), 0);
        target.setGravity(Gravity.CENTER_VERTICAL);
        target.setSingleLine(true);
        target.setKeyListener(DigitsKeyListener.getInstance("1234567890 ."));
        switch (mode) {
            case MODE_DECIMAL:
                target.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case MODE_NUMBER:
                target.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case MODE_PHONE:
                target.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case MODE_TEXT:
                target.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        // These are FrameLayout params, so the target is expected to sit in a FrameLayout; the
        // height is fixed at 45 dp and the width fills the parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, ScreenTools.getInstanceWithContext(getActivity()).dipToPxInt(45));
        if (withHorizontalMargin) {
            lp.setMargins(ScreenTools.getInstanceWithContext(getActivity()).dipToPxInt(15), 0,
                    ScreenTools.getInstanceWithContext(getActivity()).dipToPxInt(15), 0);
        }

        target.setLayoutParams(lp);
    }

    /**
     * Same as styleInput with the 15 dp side margins turned on.
     */
    protected void styleInputDefault(EditText target, int mode) {
        styleInput(target, mode, true);
    }


    /**
     * Rebuilds the query string of mUri without the keys named in excludes, as
     * ?key=value&key=value in the map's iteration order, with values appended as given. For
     * example, shopId=5&from=home with excludes {from} gives ?shopId=5. Returns an empty string
     * when mUri is null or when every pair is either excluded or has a null key or value.
     */
    protected String buildQueryExcluding(String[] excludes) {
        String query = "";
        try {
            if (mUri != null) {
                Map<String, String> map = CommonUtils.parseQueryParams(mUri);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (key != null && value != null) {
                        boolean exclude = false;
                        for (int i = 0; i < excludes.length; i++) {
                            if (key.equals(excludes[i])) {
                                exclude = true;
                            }
                        }

                        if (!exclude) {
                            if (query.length() == 0) {
                                query += "?";
                            } else {
                                query += "&";
                            }

                            query += key + "=" + value;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any failure, including a null excludes array when there is a pair to check, the
            // result falls back to the shopId parameter alone, and becomes ?shopId=null if mUri
            // has no shopId.
            if (mUri != null) {
                query = "?shopId=" + mUri.getQueryParameter("shopId");
            }
        }
        return query;
    }
}
