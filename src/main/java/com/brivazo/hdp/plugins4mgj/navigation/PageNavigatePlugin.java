/*
 * Bridges page navigation actions from the web layer to the hosting Android activity. execute
 * matches the action name and returns the handler's result, or false for unknown actions or when
 * the activity is finishing. Title and right-button changes are posted to the UI thread and apply
 * only to an MGWebViewActivity. popWindow closes the activity, pushWindow resolves a link against
 * the current page and opens it, and popToRoot opens a fixed app URI. Subclasses override the
 * handlers and extend execute.
 */
package com.brivazo.hdp.plugins4mgj.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.download.web.core.manager.WebComponentManager;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.web.MGWebViewActivity;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class PageNavigatePlugin extends HDPBasePlugin {

    public static final String KEY_TITLE = "title";
    public static final String KEY_RIGHT_TITLE = "right_title";

    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        if (cordova.getActivity().isFinishing()) {
            return ret;
        }

        Intent intent = new Intent();
        if (action.equals("setCenterItemTitle")) {
            ret = setTitle(args, intent);
        } else if (action.equals("setRightTitle")) {
            ret = setRightTitle(args, intent);
        } else if (action.equals("popWindow")) {
            ret = popWindow(args, intent);
        } else if (action.equals("pushWindow")) {
            ret = pushWindow(args);
        } else if (action.equals("popToRoot")) {
            ret = popToRoot();
        }

        return ret;
    }

    protected boolean setTitle(final JSONArray args, Intent intent) {
        cordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (args.length() > 0) {
                        if (cordova.getActivity() instanceof MGWebViewActivity) {
                            ((MGWebViewActivity) cordova.getActivity())
                                    .setMGTitle(args.getString(0));
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });

        return true;
    }

    protected boolean setRightTitle(final JSONArray args, Intent intent) {
        if (args.length() > 0) {
            cordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (cordova.getActivity() instanceof MGWebViewActivity) {
                            Button button = ((MGWebViewActivity) cordova
                                    .getActivity()).getRightBtn();
                            // An empty argument hides the right button; any other text shows it
                            // and replaces its click listener, which fires a 'rightButton'
                            // document event in this plugin's web view. MGPageNavigatePlugin
                            // overrides this method, so there the listener is never set.
                            if (TextUtils.isEmpty(args.getString(0))) {
                                button.setVisibility(View.GONE);
                            } else {
                                button.setVisibility(View.VISIBLE);
                                button.setText(args.getString(0));
                                button.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        webView.loadUrl("javascript:cordova.fireDocumentEvent('rightButton')");
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            });
        }
        return true;
    }

    protected boolean popWindow(final JSONArray args, Intent intent) {
        cordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (args.length() > 0) {
                        // Codes 0 and 1 both just finish the activity, and any other number, e.g.
                        // 2, leaves it open; a missing argument or a non-numeric one
                        // (JSONException) also finishes it.
                        int popAnimation = args.getInt(0);
                        switch (popAnimation) {
                        case 0:
                        case 1:
                            cordova.getActivity().finish();
                            break;
                        default:
                            break;
                        }
                    } else {
                        cordova.getActivity().finish();
                    }
                } catch (JSONException e) {
                    cordova.getActivity().finish();
                }
            }
        });

        return true;
    }

    protected boolean pushWindow(final JSONArray args) {
        if (args.length() > 0) {
            try {
                String webViewURL = WebComponentManager
                        .getInstance(cordova.getActivity()).getCurrentUrl();
                URI absoluteURI = new URI(webViewURL).resolve(args.getString(0));
                // A local file target is wrapped as the app scheme plus ://web?url= and the
                // encoded address, e.g. url=file%3A%2F%2F%2Fandroid_asset%2Fwww%2Fb.html, and
                // opened through an ACTION_VIEW intent; other schemes go to MG2Uri.toUriAct.
                if (absoluteURI.getScheme().equals("file")) {
                    URL url = new URL(webViewURL);
                    URL newUrl = new URL(url, args.getString(0));
                    String protocolString;
                    protocolString = MGApp.sApp.getAppScheme() + "://web?url="
                            + Uri.encode(newUrl.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(protocolString));
                    cordova.getActivity().startActivity(intent);
                } else {
                    MG2Uri.toUriAct(cordova.getActivity(),
                            absoluteURI.toString());
                }
            } catch (MalformedURLException e) {
                // If java.net.URL cannot parse the addresses, the raw argument is opened
                // unresolved.
                MG2Uri.toUriAct(cordova.getActivity(), args.optString(0));
            } catch (Exception e) {
                // uri may be invalid web url
            }
        }
        // True is returned even when nothing opened: an empty array, a null current URL, a
        // URISyntaxException, or a resolved URI with no scheme (its null getScheme makes equals
        // throw into the generic catch).
        return true;
    }

    protected boolean popToRoot() {
        // Always reports success once the fixed index URI is handed to MG2Uri.toUriAct.
        MG2Uri.toUriAct(cordova.getActivity(), "mgj://index");
        return true;
    }
}
