/*
 * Extends the base navigation bridge so web pages can restyle the native header of an
 * MGWebViewActivity and drive a drop-down menu. execute answers the title, right-button,
 * right-icon, left-icon, background and drop-menu actions in this class and hands the rest to the
 * base class. Each UI change is posted to the activity's UI thread, and the handler returns true
 * before that runs, so true does not mean the change was applied. setDropMenu builds the menu into
 * the shared selectDialog field, and showDropMenu displays it later.
 */
package com.brivazo.hdp.plugins4mgj.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brivazo.web.MGWebViewActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MGPageNavigatePlugin extends PageNavigatePlugin {

    /**
     * Holds the menu from the latest setDropMenu call; it stays null until that call's UI-thread
     * runnable has run, and each later successful call replaces it.
     */
    protected SelectDialog selectDialog = null;

    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        // A finishing activity gets no updates, and the action is reported as not handled.
        if (cordova.getActivity().isFinishing()) {
            return ret;
        }

        Intent intent = new Intent();
        if (action.equals("setCenterItemTitle")) {
            ret = setTitle(args, intent);
        } else if (action.equals("setRightTitle")) {
            ret = setRightTitle(args, intent);
        } else if (action.equals("setRightIcon")){
            ret = setRightIcon(args);
        } else {
            // setLeftTitle matches but does nothing, so it falls through to super.execute, which
            // has no branch for it and yields false.
            if (action.equals("setLeftTitle")){
            } else if (action.equals("setLeftIcon")) {
                return setLeftIcon(args);
            } else if (action.equals("setBackground")) {
                return setNavBackground(args);
            } else if(action.equals("setDropMenu")) {
                return setDropMenu(args);
            } else if(action.equals("showDropMenu")) {
                if(selectDialog != null){
                    showDropMenu();
                }
            }

            // popWindow, pushWindow and popToRoot reach the base class here, and its answer
            // becomes the result.
            if (super.execute(action, args, callbackContext)) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Argument 0 sets the centre title and optional argument 1 its colour string; both are skipped
     * unless the activity is an MGWebViewActivity, and JSON errors are swallowed.
     */
    protected boolean setTitle(final JSONArray args, Intent intent) {
        cordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (args.length() > 0) {
                        if (cordova.getActivity() instanceof MGWebViewActivity) {
                            String title = args.getString(0);
                            ((MGWebViewActivity) cordova.getActivity())
                                    .setMGTitle(title);
                        }
                    }
                    if (args.length() > 1) {
                        if (cordova.getActivity() instanceof MGWebViewActivity) {
                            ((MGWebViewActivity) cordova.getActivity())
                                    .setNavTitleColor(args.getString(1));
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
        return true;
    }

    /**
     * Nothing is posted for an empty array; argument 0 becomes the right button text and optional
     * argument 1 its colour, and unlike the base version no click listener is attached.
     */
    protected boolean setRightTitle(final JSONArray args, Intent intent) {
        if (args.length() > 0) {
            cordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (cordova.getActivity() instanceof MGWebViewActivity) {
                            ((MGWebViewActivity) cordova.getActivity())
                                    .setNavRightTitleText(args.getString(0));
                        }

                        if (args.length() > 1) {
                            if (cordova.getActivity() instanceof MGWebViewActivity) {
                                ((MGWebViewActivity) cordova.getActivity())
                                        .setNavRightTitleColor(args.getString(1));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            });
        }
        return true;
    }

    protected boolean setRightIcon(final JSONArray args) {
        if (args.length() > 0) {
            cordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (cordova.getActivity() instanceof MGWebViewActivity) {
                            String icon = args.getString(0);
                            // Values starting with "http" (so "https" too) go to
                            // setNavRightBtnCustomIcon; anything else goes unchanged to
                            // setNavRightBtnIcon.
                            if (icon != null && icon.startsWith("http")) {
                                ((MGWebViewActivity) cordova.getActivity())
                                        .setNavRightBtnCustomIcon(icon);
                            } else {
                                ((MGWebViewActivity) cordova.getActivity())
                                        .setNavRightBtnIcon(icon);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            });
        }
        return true;
    }

    /**
     * 设置左侧按钮
     * @param array
     */
    public boolean setLeftIcon(final JSONArray array) {

        // Argument 0 is passed as-is to setNavBackBtnIcon; an empty array changes nothing, and
        // JSON errors are only printed.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cordova.getActivity() instanceof  MGWebViewActivity) {
                    try {
                        if (array.length() > 0) {
                            String src = array.getString(0);
                            ((MGWebViewActivity) cordova.getActivity()).setNavBackBtnIcon(src);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * 设置header背景
     * @param array
     */
    public boolean setNavBackground(final JSONArray array) {
        // Argument 0 is the background colour and optional argument 1 the alpha, both forwarded as
        // strings without parsing here.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cordova.getActivity() instanceof  MGWebViewActivity) {
                    try {
                        if (array.length() > 0) {
                            String bgcolor = array.getString(0);
                            ((MGWebViewActivity) cordova.getActivity()).setNavLyBgColor(bgcolor);
                        }
                        if (array.length() > 1) {
                            String bgalpha = array.getString(1);
                            ((MGWebViewActivity) cordova.getActivity()).setNavLyBgAlpha(bgalpha);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    public boolean setDropMenu(final JSONArray args){
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cordova.getActivity() instanceof  MGWebViewActivity){
                    try {
                        // Only a single JSON object argument builds a menu; any other count leaves
                        // the existing selectDialog as it was.
                        if(args.length() == 1){
                            JSONObject data = args.getJSONObject(0);
                            selectDialog = new SelectDialog((MGWebViewActivity)cordova.getActivity(), R.style.dialog, data, cordova);
                            Window window = selectDialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            // With top-right gravity, params.x is the inset from the right edge
                            // and params.y from the top, so the menu sits 8 dp from the right and
                            // 45 dp down, converted to pixels for the screen density.
                            window.setGravity(Gravity.TOP|Gravity.RIGHT);
                            window.setWindowAnimations(R.style.hdp_menu_animstyle);
                            params.y = dp2px(45);
                            params.x = dp2px(8);
                            window.setAttributes(params);
                            // Tapping outside closes the menu; the dialog is only configured here
                            // and stays hidden until showDropMenu.
                            selectDialog.setCanceledOnTouchOutside(true);
                        }
                    } catch (JSONException e) {
                       e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    public boolean showDropMenu(){
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows whichever dialog selectDialog holds when the runnable runs; execute checks
                // it for null before calling this method.
                selectDialog.show();
            }
        });
        return true;
    }

    public int dp2px(int dpValue){
        Activity activity = cordova.getActivity();
        if(activity != null){
            Resources res = activity.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            // Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 1.5 is
            // 67.5 + 0.5 = 68 px, and 8 dp at density 2.0 is 16.5, cast to 16.
            return (int)(dpValue * dm.density + 0.5);
        }
        // Without an activity, the dp value comes back unscaled, as if the density were 1.
        return dpValue;
    }

}
