/*
 * Fragment that hosts a Cordova web view through an HDPController and forwards its lifecycle,
 * menu, result and saved-state calls to it. The controller is built in onCreate unless
 * initController ran earlier, and onCreateView returns the controller's web view as the fragment's
 * view. Every method that touches mController needs initController to have run first. loadUrl and
 * loadData do nothing while no controller exists.
 */
package com.brivazo.hdp.framework.extend;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HDPFragment extends Fragment {

    public static final String TAG = "HdpFragment";

    /*URL*/
    private final String DEFAULT_URL = "file:///android_asset/www/index.html";

    private String mUrl;

    private HDPController mController;

    public void loadUrl(String url) {
        if (mController != null) {
            // mUrl changes only when the load is actually passed on, so getUrl gives the last URL
            // sent to the controller.
            this.mUrl = url;
            mController.loadUrl(mUrl);
        }
    }

    public void loadData(final String data, final String mimeType, final String encoding) {
        if (mController != null) {
            mController.loadData(data, mimeType, encoding);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createViews();
    }

    /**
     * Gives the web view a fixed id and full-size layout, and applies the "BackgroundColor"
     * preference only when that preference exists.
     */
    protected View createViews() {
        mController.appView.getView().setId(100);
        mController.appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mController.getPreferences().contains("BackgroundColor")) {
            int backgroundColor = mController.getPreferences().getInteger("BackgroundColor",
                    Color.BLACK);
            // Background of the web view:
            mController.appView.getView().setBackgroundColor(backgroundColor);
        }

        mController.appView.getView().requestFocusFromTouch();
        return mController.appView.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so getActivity can supply the activity that initController
        // needs.
        afterHdpCreated(savedInstanceState);
    }

    /**
     * 初始化HDPController
     */
    public void initController(Activity activity, Bundle savedInstanceState) {
        // createViews is overridden as empty so that the controller does not place the view
        // itself; the fragment's createViews does that instead.
        this.mController = new HDPController(activity) {
            @Override
            protected void createViews() {
            }
        };

        // onCreate loads preferences and restores state before init, and init builds on both.
        this.mController.onCreate(savedInstanceState);
        this.mController.init();
    }

    /**
     * A controller set by an earlier initController call is kept as it is.
     */
    protected void afterHdpCreated(Bundle savedInstanceState) {
        if (this.mController == null) {
            initController(this.getActivity(), savedInstanceState);
        }
    }

    public void addPreference(String name, String value) {
        // Throws NullPointerException if called before initController has run.
        this.mController.getPreferences().set(name, value);
    }

    public String getPreference(String name, String defaultValue) {
        return this.mController.getPreferences().getString(name, defaultValue);
    }

    public View getWebView() {
        return this.mController.appView.getView();
    }

    /**
     * Called when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.mController.onResume();
    }

    /**
     * Called when the fragment is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.mController.onStart();
    }

    /**
     * Called when the fragment is no longer visible to the user.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.mController.onStop();
    }

    /**
     * Forwards configuration changes to the controller.
     *
     * @param configuration The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mController.onConfigurationChanged(configuration);
    }

    /**
     * Perform any final cleanup before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mController.onDestroy();
    }

    /**
     * Called when the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mController.onPause();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment's super call runs first, then the result is forwarded to the controller.
        this.mController.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The controller sees the menu before the fragment's super call does.
        this.mController.onCreateOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.mController.onPrepareOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The controller's return value is ignored; the result is the fragment's own.
        this.mController.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The controller writes its state into outState before super saves the fragment's state.
        this.mController.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // android.app.Fragment has no such callback, so this method and onNewIntent forward only
        // when the host activity calls them.
        this.mController.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        this.mController.onNewIntent(intent);
    }

    public HDPController getController() {
        return mController;
    }

    public String getUrl() {
        return mUrl;
    }
}
