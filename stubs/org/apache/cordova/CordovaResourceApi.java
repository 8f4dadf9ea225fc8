// Stand-in for Apache Cordova's resource API: opens what a URI names (a file, an app asset under
// file:///android_asset/, or a content URI) with its MIME type.
package org.apache.cordova;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CordovaResourceApi {
    private final Context context;

    public CordovaResourceApi(Context context) {
        this.context = context;
    }

    public static final class OpenForReadResult {
        public final Uri uri;
        public final InputStream inputStream;
        public final String mimeType;
        public final long length;

        public OpenForReadResult(Uri uri, InputStream inputStream, String mimeType, long length) {
            this.uri = uri;
            this.inputStream = inputStream;
            this.mimeType = mimeType;
            this.length = length;
        }
    }

    public OpenForReadResult openForRead(Uri uri, boolean skipThreadCheck) throws IOException {
        // skipThreadCheck is ignored, so this stub reads on any thread, whereas Cordova throws on
        // the UI thread unless the check is skipped.
        String path = uri.getPath();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        if ("content".equals(uri.getScheme())) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            return new OpenForReadResult(uri, in, context.getContentResolver().getType(uri), -1);
        }
        // Other schemes, such as http or data, fail here, whereas Cordova opens them.
        if (path == null || uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            throw new FileNotFoundException("URI not supported by CordovaResourceApi: " + uri);
        }
        if (path.startsWith("/android_asset/")) {
            InputStream in = context.getAssets().open(path.substring("/android_asset/".length()));
            return new OpenForReadResult(uri, in, mimeType, -1);
        }
        File file = new File(path);
        return new OpenForReadResult(uri, new FileInputStream(file), mimeType, file.length());
    }
}
