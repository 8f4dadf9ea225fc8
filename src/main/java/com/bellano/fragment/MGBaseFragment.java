package com.bellano.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.bellano.MGContext;

/**
 * The base of the app's fragments: progress and keyboard go through the hosting screen, when it is
 * one of the app's base activities.
 */
public class MGBaseFragment extends Fragment {

    private MGContext host() {
        Activity activity = getActivity();
        return activity instanceof MGContext ? (MGContext) activity : null;
    }

    public void showProgress() {
        MGContext host = host();
        if (host != null) {
            host.showProgress();
        }
    }

    public void hideProgress() {
        MGContext host = host();
        if (host != null) {
            host.hideProgress();
        }
    }

    public void showKeyboard() {
        MGContext host = host();
        if (host != null) {
            host.showKeyboard();
        }
    }

    public void hideKeyboard() {
        MGContext host = host();
        if (host != null) {
            host.hideKeyboard();
        }
    }
}
