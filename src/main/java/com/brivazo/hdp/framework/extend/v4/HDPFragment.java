/*
 * Hosts an HDPController inside a support-library Fragment. onCreate creates the controller lazily
 * through afterHdpCreated, using the host activity. The controller's own createViews is replaced
 * with an empty one, so the fragment builds its view in onCreateView by returning the controller's
 * appView view. Lifecycle, menu, activity-result and saved-state callbacks are forwarded to the
 * controller. onWindowFocusChanged and onNewIntent are not Fragment callbacks, so the host
 * activity must call them. Most methods dereference mController unchecked and need onCreate to
 * have run first; loadUrl and loadData quietly do nothing before then.
 */
package com.brivazo.hdp.framework.extend.v4;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivazo.hdp.framework.extend.HDPController;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * 继承自 Fragement,方便用户使用HDP
 */
public class HDPFragment extends Fragment {

    /**
     * Last URL given to loadUrl while a controller existed; it stays null until then, and loadData
     * never changes it.
     */
    private String mUrl;
    private final String DEFAULT_URL = "file:///android_asset/www/index.html";

    private HDPController mController;
    public static final String TAG = "HdpFragment";

    public HDPFragment() {
        try {
            // Only resolves the class literal into an unused local; any Throwable from resolving
            // it is swallowed, so construction still succeeds.
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public void loadUrl(String url) {
        if (mController != null) {
            // The URL is recorded only when the load is actually issued, so getUrl never reports a
            // URL that was dropped for lack of a controller.
            this.mUrl = url;
            mController.loadUrl(url);
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (mController != null) {
            mController.loadData(data, mimeType, encoding);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createViews();
    }

    /**
     * Relies on onCreate having built the controller, since Fragment calls onCreate before
     * onCreateView. The view is sized MATCH_PARENT on both axes so it fills the container.
     */
    protected View createViews() {
        //Why are we setting a constant as the ID? This should be investigated
        mController.appView.getView().setId(100);
        mController.appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Bind the BackgroundColor preference to appView setBackgroundColor
        if (mController.getPreferences().contains("BackgroundColor")) {
            // The contains check means the Color.BLACK default is only a fallback for an
            // unreadable value; with no BackgroundColor preference, the view's background is left
            // unchanged.
            int backgroundColor = mController.getPreferences().getInteger("BackgroundColor", Color.BLACK);
            mController.appView.getView().setBackgroundColor(backgroundColor);
        }

        mController.appView.getView().requestFocusFromTouch();

        return mController.appView.getView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses can override afterHdpCreated to build or
        // replace the controller.
        afterHdpCreated(savedInstanceState);
    }

    /**
     * The anonymous subclass empties createViews so the controller builds no layout of its own.
     * onCreate receives the saved state and is called before init, in that order.
     */
    public void initController(Activity activity, Bundle bundle) {
        mController = new HDPController(activity) {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            protected void createViews() {
            }
        };
        mController.onCreate(bundle);
        mController.init();
    }

    protected void afterHdpCreated(Bundle bundle) {
        // A controller already built, for example by the host calling initController with its own
        // activity, is kept instead of being recreated.
        if (mController == null) {
            initController(getActivity(), bundle);
        }
    }

    /**
     * 添加配置项
     */
    public void addPreference(String key, String value) {
        // Throws NullPointerException if called before the controller exists.
        mController.getPreferences().set(key, value);
    }

    /**
     * 得到相关配置
     */
    public String getPreference(String key, String defaultValue) {
        return mController.getPreferences().getString(key, defaultValue);
    }

    /**
     * 得到当前的视图
     */
    public View getWebView() {
        return mController.appView.getView();
    }

    @Override
    public void onResume() {
        super.onResume();

        mController.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();

        mController.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        mController.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mController.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        mController.onPause();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The controller sees the result only after the Fragment's own handling.
        mController.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The controller adds its items before the default Fragment handling runs.
        mController.onCreateOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mController.onPrepareOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The controller's own result is ignored; the return value always comes from Fragment's
        // default implementation.
        mController.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The controller writes into outState before super saves the fragment's state.
        mController.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Not a Fragment callback; the host activity must forward its focus changes here.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        mController.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        mController.onNewIntent(intent);
    }


    public HDPController getController(){
        return mController ;
    }


    public String getUrl() {
        return mUrl;
    }
}
