package com.bellano.api;

import android.graphics.Bitmap;

import com.ixronex.net.AMMediaType;
import com.ixronex.net.AMRequestBody;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns bitmaps into the JPEG parts of a multipart upload.
 */
final class BitmapMultipartBuilder {

    private BitmapMultipartBuilder() {
    }

    /** A part named imageType (a file "imageType.jpg"), or null without a bitmap. */
    static BitmapMultipart makeBitmapMultipart(String imageType, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapMultipart(imageType, imageType + ".jpg", bitmap);
    }

    /**
     * Each bitmap as JPEG, its quality lowered step by step until it is at most maxLength bytes
     * (no limit when maxLength is 0 or less); keyed by the part's headers.
     */
    static Map<Map<String, String>, AMRequestBody> makePostImageParts(List<BitmapMultipart> parts, int maxLength) {
        Map<Map<String, String>, AMRequestBody> result = new LinkedHashMap<Map<String, String>, AMRequestBody>();
        if (parts == null) {
            return result;
        }
        for (BitmapMultipart part : parts) {
            if (part == null || part.bitmap == null) {
                continue;
            }
            byte[] jpeg;
            int quality = 100;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                part.bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                jpeg = out.toByteArray();
                quality -= 10;
            } while (maxLength > 0 && jpeg.length > maxLength && quality > 0);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Disposition", "form-data; name=\"" + part.name + "\"; filename=\"" + part.fileName + "\"");
            result.put(headers, AMRequestBody.create(AMMediaType.parse("image/jpeg"), jpeg));
        }
        return result;
    }
}
