/*
 * Static helpers that turn a picked Uri into a file path, plus a character check.
 * getRealPathFromUri handles document Uris on API 19 and above by provider authority: external
 * storage, downloads or media. Any other Uri is resolved by its content or file scheme. Content
 * lookups go through getDataColumn, which reads the _data column of the first row and always
 * closes the cursor. Paths that cannot be resolved come back as null.
 */
package com.brivazo.vwcheaper.qr;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * <图片路径处理类>
 */
public class FilePathUtils {

    public FilePathUtils() {
        // Never executed; references BreakPreverified for the hotpatch build
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * 判断安全字符
     * @param str 原字符串
     * @return 是否全部为安全字符
     */
    public static final boolean isSafeText(String str)
    {
        boolean t = true;
        // An empty string returns true. A null string throws NullPointerException here.
        char[] pchar = str.toCharArray();
        for (int i = 0; i < pchar.length; i++) {
            // A char is never negative, so only two values fail. 65533 gives (true)&&(true) and
            // 65535 gives (true)&&(true), while 65534 gives (true)&&(false) and passes. For
            // example, "ab" returns true, and any string containing char 65533 returns false at
            // its first occurrence.
            if (((long) pchar[i] < 0 || (long) pchar[i] >= 65533) &&        
                ((long)pchar[i] <= 65533 || (long)pchar[i] >= 65535)) {
                t =  false;
                break;
            } 
        }                                
        return t;
    }

    /*
     * 获取路径
     */
    @TargetApi(19)
    public static String getRealPathFromUri(Context context,Uri contentUri) {
        String filePath = null;
        String wholeID;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The && short-circuits, so DocumentsContract.isDocumentUri, which exists only from API
        // 19, is never called on older versions. Those versions, and non-document Uris, take the
        // scheme branch.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                wholeID = DocumentsContract.getDocumentId(contentUri);
                // An id like "primary:DCIM/a.jpg" gives type "primary" and the path <external
                // storage dir>/DCIM/a.jpg. Any other volume type leaves filePath null.
                String id[] = wholeID.split(":");
                String type = id[0];
                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + id[1];
                }
            } else if (isDownloadsDocument(contentUri)) {
                wholeID = DocumentsContract.getDocumentId(contentUri);
                // The document id must parse as a long, otherwise null is returned.
                try {
                    Uri contentUri2 = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeID));
                    filePath = getDataColumn(context, contentUri2, null, null);
                } catch (NumberFormatException e) {
                    filePath = null;
                }
            } else if (isMediaDocument(contentUri)) {
                wholeID = DocumentsContract.getDocumentId(contentUri);
                // An id like "image:42" selects the external images table, and the query then uses
                // _id=42 as its selection.
                String[] split = wholeID.split(":");
                String type1 = split[0];

                // Stays null for any type other than image, video or audio.
                Uri contentUri1 = null;
                if ("image".equals(type1)) {
                    contentUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type1)) {
                    contentUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type1)) {
                    contentUri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String whereCondition = "_id=?";
                String[] selectionArgs = {
                    split[1]
                };

                filePath = getDataColumn(context, contentUri1, whereCondition, selectionArgs);
            }
        } else {
            // Both scheme checks ignore case. Content Uris are looked up through _data, file Uris
            // return their path directly, and any other scheme yields null.
            if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                filePath = getDataColumn(context, contentUri, null, null);
            } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                filePath = contentUri.getPath();
            }
        }
        return filePath;
    }

    /**
     * Returns null when the resolver gives no cursor or the cursor has no rows. The finally block
     * closes the cursor on every path, including the early returns. getColumnIndexOrThrow throws
     * IllegalArgumentException if the result lacks _data.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // The authority must match exactly and case-sensitively. A null authority gives false,
        // because equals is called on the literal.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // Exact match on the downloads provider authority. A null authority gives false.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        // Exact match on the media provider authority. A null authority gives false.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
