/*
 * Keeps one boolean, whether the user is verified, in private SharedPreferences and serves it
 * through a single shared instance. requestIfNeedUserAuth reports whether verifying is needed,
 * showAlertDialog asks the user, and storeIsAuthed and removeUserAuthed set and clear the flag.
 */
package com.brivazo.userauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The seller's identity check asked for after a shop is opened. No verification service is
 * rebuilt: a user counts as verified once the app stored that (storeIsAuthed, from the bus's
 * "action.auth.success"); until then the opener is asked to verify.
 */
public class UserAuth {
    private static final String PREFS = "user_auth";
    private static final String KEY_AUTHED = "authed";
    private static UserAuth sInstance;
    private final SharedPreferences mPrefs;

    public interface IAuthDialogClick {
        void onGotoAuthClick();

        void onCancelClick();
    }

    public interface IGetUserAuthCallback {
        void onSuccess(boolean needAuth);

        void onFailure();
    }

    private UserAuth(Context context) {
        // The application context is kept rather than the caller's, so the single instance holds
        // on to no activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized UserAuth getUserAuthInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserAuth(context);
        }
        return sInstance;
    }

    public void requestIfNeedUserAuth(Activity activity, IGetUserAuthCallback callback) {
        // The callback runs at once on the caller's thread, with needAuth true until the flag has
        // been stored; onFailure is never called here.
        callback.onSuccess(!mPrefs.getBoolean(KEY_AUTHED, false));
    }

    public void showAlertDialog(Activity activity, final IAuthDialogClick click, String message) {
        // Not cancelable, so back can't close it; it ends only through a button, and each button
        // calls exactly one of click's methods.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onGotoAuthClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onCancelClick();
                    }
                }).show();
    }

    public void storeIsAuthed() {
        mPrefs.edit().putBoolean(KEY_AUTHED, true).apply();
    }

    public void removeUserAuthed() {
        // With the key removed, reads fall back to false, so the user is asked to verify again.
        mPrefs.edit().remove(KEY_AUTHED).apply();
    }
}
