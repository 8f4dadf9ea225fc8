/*
 * Handles the Cordova "show" action by opening one of two panels on the UI thread, then records an
 * analytics event. If a valid LIFESTYLE draft exists it opens the draft-box panel, otherwise the
 * publish entry. Both panels are created lazily and cached in fields. The publish entry is rebuilt
 * only when the requested topic differs from the one it was built with. The draft panel's listener
 * reads mDraftTopicTitle when it fires, so the topic from the latest show call is the one handed
 * to the publish entry.
 */
package com.brivazo.hdp.plugins4mgj.publish;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.brivazo.draft.DraftDataHelper;
import com.brivazo.draft.enter.DraftBoxEnter;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.uikit.publishenter.PublishEnter;
import com.brivazo.utils.MGVegetaGlass;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class PublishPlugin extends HDPBasePlugin {
    /**
     * Cached publish entry, reused across calls as long as the topic stays the same.
     */
    PublishEnter mPublishEnter;
    DraftBoxEnter mDraftBoxEnter;
    /**
     * Topic mPublishEnter was built with. It is compared with TextUtils.equals, which treats two
     * nulls as equal, so repeated null topics reuse the entry.
     */
    private String mPublishTopicTitle;
    /**
     * Topic of the most recent draft-box request. The listener reads this field instead of
     * capturing a parameter, so a reused draft box forwards the newest topic.
     */
    private String mDraftTopicTitle;

    private static final String TAG = "PublishPlugin";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException {
        // While the activity is finishing, the call is accepted but no callback result is ever
        // sent.
        if (cordova.getActivity().isFinishing()) {
            return true;
        }
        if (action.equals("show")) {
            // Panels create views, so the work is posted to the UI thread. execute returns true
            // before the OK result is sent.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 选填:表示话题
                        if (args.length() > 0) {
                            // toString turns any JSON value into text, for example the number 5
                            // becomes "5". With no arguments nothing is shown, yet OK is still
                            // sent.
                            String topic = args.get(0).toString();
                            show(topic);
                        }
                        callbackContext.sendPluginResult(new PluginResult(
                                PluginResult.Status.OK));
                    } catch (JSONException e) {
                    }
                }
            });
            return true;
        }

        // Every action other than "show" gets an ERROR result and a false return.
        callbackContext.sendPluginResult(new PluginResult(
                PluginResult.Status.ERROR));
        return false;
    }

    protected void show(String topicTitle) {
        DraftDataHelper helper = DraftDataHelper.getInstance();
        // A null helper is treated as having no draft, so the publish entry is shown.
        boolean show = helper != null
                && helper.hasValidDraft(DraftDataHelper.TYPE.LIFESTYLE);
        if (show) {
            showDraftBoxEnter(topicTitle);
        } else {
            showPublishEnter(topicTitle);
        }
        // The event is logged whichever panel was chosen.
        MGVegetaGlass.instance().event("17094");
    }

    private void showPublishEnter(String topicTitle) {
        // Example: show("a") builds an entry, a second show("a") reuses it, and show("b") builds a
        // new one.
        if (mPublishEnter == null || !TextUtils.equals(mPublishTopicTitle, topicTitle)) {
            mPublishEnter = new PublishEnter(cordova.getActivity(), topicTitle);
            mPublishTopicTitle = topicTitle;
        }
        mPublishEnter.showSelf();
    }

    private void showDraftBoxEnter(final String topicTitle) {
        mDraftTopicTitle = topicTitle;
        // The draft box is built, wired and attached once, so its full-screen view is added to the
        // activity content only a single time.
        if (mDraftBoxEnter == null) {
            mDraftBoxEnter = new DraftBoxEnter(cordova.getActivity(), 0,
                    DraftDataHelper.TYPE.LIFESTYLE);
            mDraftBoxEnter
                    .setOnShowStatusChangeListener(new DraftBoxEnter.OnShowStatusChangeListener() {
                        @Override
                        public void onStatusChange(boolean isShow, boolean b) {
                            // When the second flag is true, the draft box hands off to the publish
                            // entry using the latest topic.
                            if (b) {
                                showPublishEnter(mDraftTopicTitle);
                            }
                        }
                    });
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            cordova.getActivity().addContentView(mDraftBoxEnter.getView(), lp);
        }
        // showSelf is skipped if the panel is already visible.
        if (!mDraftBoxEnter.isShow()) {
            mDraftBoxEnter.showSelf();
        }
    }
}
