package com.brivazo.vwcheaper.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.utils.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

public class VW2UriRouter {
    private static final String TAG = "VW2Uri";
    
    /**
     * The HashMap is put as a Serializable extra, so receivers read it with getSerializableExtra.
     */
    public static final String KEY_PARAMS = "vw2uri_key_params";
    
    public static void toUriAct(Context context, String uri) {
        VW2UriRouter.toUriAct(context, uri, null, false);
    }
    
    public static void toUriActNewTask(Context context, String uri, boolean newtask) {
        VW2UriRouter.toUriAct(context, uri, null, newtask);
    }

    public static void toUriAct(Context context, String uri, HashMap<String, String> params) {
        toUriAct(context, uri, params, false);
    }
    
    public static void toUriAct(Context context, String uri, HashMap<String, String> params, boolean newtask) {
        
        // Null or "" returns silently; a whitespace-only string passes this check and is trimmed
        // to "".
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        
        // Trimmed so that leading spaces don't hide the scheme from Uri.parse.
        String uriTrims = uri.trim();
        
        try {
            
            Uri parsed = Uri.parse(uriTrims);
            String scheme = parsed.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) { // http and https -> go://web links, like "http://www.google.com"
                uriTrims = "go://web?url=" + Uri.encode(uriTrims);
                parsed = Uri.parse(uriTrims);
            }
            
            Intent intent = new Intent(Intent.ACTION_VIEW, parsed);
            
            if (params != null) {
                intent.putExtra(VW2UriRouter.KEY_PARAMS, params);
            }

            if (newtask) {
                // Needed when context is not an Activity, because starting an activity from such a
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            
            context.startActivity(intent);
        }
        catch (Exception e) {
            // Catches errors such as ActivityNotFoundException when no activity handles the URI,
            // so callers never see the failure.
            AppLogger.errorWithException(TAG, e);
            
            String msg = "originUri";
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(msg, uriTrims);
            log(e);
            e.printStackTrace();
        }
        
    }
    
    private static void log(Exception e) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintWriter printWriter = new PrintWriter(output);
        e.printStackTrace(printWriter);
        printWriter.flush();
    }
}
