/*
 * Controller that wraps the MIT web view in a pull-to-refresh layout and records creation
 * statistics. createViews builds a RefreshWebView whose child is the controller's web view,
 * detached from any current parent first. A refresh sends the pullRefresh document event to the
 * page, and two seconds later calls refreshOver(null), which sends stopRefresh. makeWebView times
 * the web view's creation and reads used memory before and after, reporting both under the
 * concrete web view class name.
 */
package com.brivazo.hdp.plugins.mitengine.container;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixronex.utils.WebLog;
import com.brivazo.hdp.framework.extend.HDPController;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.hdp.plugins.mitengine.RefreshWebView;
import com.brivazo.hotpatch.BreakPreverified;
import com.garvebex.RefreshLayout;

import brivazo.impl.xwalk.XWalkStatistics;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;

/**
 * Controller for the MIT container
 *
 */
public class MITContainerController extends HDPController {
    public MITContainerController(Activity activity) {
        super(activity);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }
    /**
     * Static, so it is shared by all controllers. Each pullRefreshInit call replaces it, and the
     * delayed refreshOver acts on the instance that started the refresh.
     */
    public static RefreshWebView mRefreshWebView;

    @Override
    protected void createViews() {
        pullRefreshInit();
    }


    protected void pullRefreshInit(){
        mRefreshWebView = new RefreshWebView(activity, appView) {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            protected View createRefreshView() {
                // Detaching is required because an Android View can have only one parent; adding a
                // view still attached elsewhere throws IllegalStateException.
                View webview = MITContainerController.this.appView.getView();
                ViewParent viewParent = webview.getParent();
                if (viewParent != null) {
                    ((ViewGroup)viewParent).removeView(webview);
                }
                return webview;
            }
        };

        // A final local is needed so the anonymous listener and Runnable below can capture it.
        final RefreshWebView refreshWebView = mRefreshWebView;
        mRefreshWebView.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onPullDown(float percent) {
            }

            @Override
            public void onRefresh() {
                // 发送js事件: cordova.fireDocumentEvent('pullRefresh')
                appView.loadUrl("javascript:cordova.fireDocumentEvent('pullRefresh')");

                // 以两秒作为默认的响应时间
                refreshWebView.postDelayed(new Runnable() {
                    {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }

                    @Override
                    public void run() {
                        refreshWebView.refreshOver(null);
                    }
                }, 2000);
            }

            @Override
            public void onRefreshOver(Object obj) {
                // Only a null argument sends stopRefresh, so the timed completion above notifies
                // the page, while callers that pass an object do not trigger it.
                if (obj == null) {
                    // 发送js事件: cordova.fireDocumentEvent('stopRefresh')
                    appView.loadUrl("javascript:cordova.fireDocumentEvent('stopRefresh')");
                }
            }
        });
    }

    @Override
    protected CordovaWebView makeWebView() {
        // The engine from makeWebViewEngine is created inside the measured window, so its cost
        // counts toward both figures. For example, start 1000 and end 1150 logs 150 ms.
        long oldUsedMem = XWalkStatistics.currentUsedMemory(activity);
        long timeOfWebViewBegin = System.currentTimeMillis();
        MITContainerWebViewImpl webView = new MITContainerWebViewImpl(makeWebViewEngine());
        long timeOfWebViewEnd = System.currentTimeMillis();
        long newUsedMem = XWalkStatistics.currentUsedMemory(activity);
        WebLog.d("MGwebViewActivity", "time of appView = makeWebView() is " + (timeOfWebViewEnd - timeOfWebViewBegin));

        // The cast requires the engine's view to be an MITWebView; any other view throws
        // ClassCastException.
        MITWebView mitWebView = (MITWebView) webView.getView();
        XWalkStatistics.collectInstanceWebViewMemory(mitWebView.getWebView().getClass().toString(), oldUsedMem, newUsedMem);
        Log.d("collect ", "makeWebview memory");
        XWalkStatistics.collectMakeWebViewTime(mitWebView.getWebView().getClass().toString(), timeOfWebViewEnd - timeOfWebViewBegin);
        Log.d("collect ", "makeWebview time");
        return webView;
    }

    /**
     * Destroys appView if present, then clears the shared refresh view only when its context is
     * this controller's activity, so destroying one controller leaves another activity's refresh
     * view in place.
     */
    @Override
    public void onDestroy() {
        LOG.d("HDPController", "CordovaActivity.onDestroy()");
        if (appView != null) {
            appView.handleDestroy();
        }
        if (mRefreshWebView != null && mRefreshWebView.getContext() == activity) {
            mRefreshWebView = null;
        }
    }
}
