package com.brivazo.base.utils.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.brivazo.base.R;

/** QR code pictures of the little shop's pages. */
public class QRCodeUtils {

    /** A copy of the QR code with the little shop's logo in its middle, a fifth of its width. */
    public static Bitmap addQRCodeXDLogo(Context context, Bitmap qrCode) {
        Bitmap out = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        int size = out.getWidth() / 5;
        int left = (out.getWidth() - size) / 2;
        int top = (out.getHeight() - size) / 2;
        Drawable logo = context.getResources().getDrawable(R.drawable.qrcode_xd_logo);
        logo.setBounds(left, top, left + size, top + size);
        logo.draw(new Canvas(out));
        return out;
    }
}
