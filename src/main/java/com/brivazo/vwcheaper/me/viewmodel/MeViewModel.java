/*
 * Loads the user-home data and pushes it into the layout binding. The constructor sets a new
 * MeItemAdapter as the binding's menu config. loadUserHome shows progress and requests
 * USER_HOME_API at USER_HOME_VERSION through BaseApi.getMWP, expecting MeData. Success hides
 * progress, binds data.result and sets loaded. Failure hides progress and clears loaded.
 * MeFragment uses loadIfNeeded and isLoaded to load once and refresh only after a success.
 */
package com.brivazo.vwcheaper.me.viewmodel;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.databinding.MeLayoutBinding;
import com.brivazo.vwcheaper.me.api.MeData;
import com.brivazo.vwcheaper.me.a.MeItemAdapter;

public class MeViewModel {
    private static final String USER_HOME_API = "mwp.tomato.userHome";
    private static final String USER_HOME_VERSION = "3";
    private MeLayoutBinding binding;
    /**
     * True only while the latest completed request succeeded. It is reset on failure, so
     * loadIfNeeded will try again.
     */
    private boolean loaded;
    private ProgressListener callback;

    public MeViewModel(MeLayoutBinding binding, ProgressListener callback) {
        // Never executed; references BreakPreverified for the hotpatch build
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.binding = binding;
        this.callback = callback;
        this.binding.setMenuConfig(new MeItemAdapter());
    }

    public void loadUserHome() {
        // Shown before the request. Both the success and the failure callback hide it again.
        callback.showProgress();
        BaseApi.getInstance().getMWP("", USER_HOME_API, USER_HOME_VERSION, false, null, MeData.class, new UICallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Object data) {
                // The cast relies on MeData.class having been passed to getMWP as the expected
                // type.
                handleData((MeData)data);
            }

            public void handleData(MeData data) {
                callback.hideProgress();
                binding.setUserData(data.result);
                // Set only after the data is bound, so isLoaded becomes true only once the binding
                // has the result.
                loaded = true;
            }

            @Override
            public void onFailure(int statuscode, String msg) {
                callback.hideProgress();
                loaded = false;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calling this while a request is still in flight issues another request, because loaded
     * changes only when a callback runs.
     */
    public void loadIfNeeded() {
        if(!loaded) {
            loadUserHome();
        }
    }

    public interface ProgressListener {
        void showProgress();
        void hideProgress();
    }
}
