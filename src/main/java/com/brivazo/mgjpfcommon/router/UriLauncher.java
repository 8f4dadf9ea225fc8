/*
 * Opens a raw URI string by translating it through the UriRouter singleton and firing an
 * ACTION_VIEW intent for the result.
 */
package com.brivazo.mgjpfcommon.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivazo.mgjpfcommon.util.ErrorLogger;

public class UriLauncher{

    public void open(Context context, String uriStr) {
        toUriAct(context, uriStr);
    }

    public static void toUriAct(Context context, String uriStr) {
        // Null or empty input is ignored, which also keeps resolve from being handed a null
        // string.
        if (!TextUtils.isEmpty(uriStr)) {
            // step 1: parse raw url into translated uri
            Uri translatedUri = UriRouter.getInstance().resolve(context, uriStr);
            if (!translatedUri.equals(Uri.EMPTY)) {
                // step 2: use android uri scheme
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, translatedUri));
                } catch (Exception e) {
                    // Failures to start, such as no activity matching the intent, are logged
                    // rather than thrown.
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
