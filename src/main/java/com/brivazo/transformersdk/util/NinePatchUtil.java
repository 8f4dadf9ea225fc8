/*
 * Builds a NinePatchDrawable at runtime from a plain bitmap by writing a nine-patch chunk into a
 * byte array. Two insets, read as percentages of the bitmap size, become the stretch rectangle and
 * the content rectangle. The content rectangle also yields the padding, and putInt32 writes every
 * four-byte field.
 */
package com.brivazo.transformersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.brivazo.transformersdk.data.internal.Inset;

public class NinePatchUtil {

    /**
     * Any null argument logs a warning and returns null.
     */
    public static NinePatchDrawable buildNinePatchDrawable(Inset inset,
            Inset cutInset,
            Bitmap bitmap,
            Context context){
        NinePatchDrawable ninePatchDrawable = null;

        if (inset == null
                || cutInset == null
                || bitmap == null
                || context == null){

            Log.w(NinePatchUtil.class.getSimpleName() + ".java", "Bad parameters!");
            return ninePatchDrawable;
        }

        int amountWidth = bitmap.getWidth();
        int amountHeight = bitmap.getHeight();

        Rect ninePathStretchRect = null;
        Rect ninePathContentRect = null;

        //拉伸区域的坐标值
        if (inset != null){
            // Percentages become truncated pixels: a 200-pixel-wide bitmap with left 25 gives 50.
            // right and bottom are positions from the left and top edges, not distances from the
            // far edges.
            int left = (int)(amountWidth * inset.left / 100.0f);
            int right = (int)(amountWidth * inset.right / 100.0f);
            int top = (int)(amountHeight * inset.top / 100.0f);
            int bottom = (int)(amountHeight * inset.bottom / 100.0f);

            ninePathStretchRect = new Rect(left, top, right, bottom);

            // A zero-height band is widened by one row above bottom, so the vertical stretch range
            // is not empty.
            if (ninePathStretchRect.height() == 0){
                ninePathStretchRect.top = ninePathStretchRect.bottom - 1;
            }
        }

        //内容区域的坐标值
        if (cutInset != null) {
            int left = (int)(amountWidth * cutInset.left / 100.0f);
            int right = (int)(amountWidth * cutInset.right / 100.0f);
            int top = (int)(amountHeight * cutInset.top / 100.0f);
            int bottom = (int)(amountHeight * cutInset.bottom / 100.0f);
            ninePathContentRect = new Rect(left, top, right, bottom);
        }

        // Turns the content rectangle into distances from each edge: content right 180 on a
        // 200-wide bitmap gives right padding 20.
        Rect padding = new Rect(
                ninePathContentRect.left,
                ninePathContentRect.top,
                amountWidth - ninePathContentRect.right,
                amountHeight - ninePathContentRect.bottom);

        byte[] npcBytes;

        //32字节header，之后是横纵向拉伸坐标和9个颜色，每项4字节
        npcBytes = new byte[32 + (9 + 4) * 4];

        //第一行是header，包括拉伸区域的属性信息，占固定32字节
        npcBytes[0] = 0;

        //拉伸个数
        npcBytes[1] = 2;
        npcBytes[2] = 2;

        //颜色信息
        npcBytes[3] = 9;

        int index = 0;
        // Padding sits at offsets 12, 16, 20 and 24, in left, right, top, bottom order.
        putInt32(npcBytes, 3 * 4, padding.left);
        putInt32(npcBytes, 4 * 4, padding.right);
        putInt32(npcBytes, 5 * 4, padding.top);
        putInt32(npcBytes, 6 * 4, padding.bottom);

        //第二、三行是横向与纵向的拉伸起始与结束的坐标，各占8字节
        index = 8 * 4;

        if (ninePathStretchRect != null){
            putInt32(npcBytes, index, ninePathStretchRect.left);
            index += 4;
            putInt32(npcBytes, index, ninePathStretchRect.right);
        }

        if (ninePathStretchRect != null){
            index += 4;
            putInt32(npcBytes, index, ninePathStretchRect.top);
            index += 4;
            putInt32(npcBytes, index, ninePathStretchRect.bottom);
        }

        //最后一行9个象素的颜色，每个颜色占四个字节
        index += 4;
        // The horizontal pair sits at offsets 32 and 36 and the vertical pair at 40 and 44. The
        // nine slots run from 48 to 80, so the loop ends with index 84, the array length.
        for (int i = 0; i < 9; i++){
            putInt32(npcBytes, index, 1);
            index += 4;
        }

        ninePatchDrawable = new NinePatchDrawable(context.getResources(),
                bitmap,
                npcBytes,
                padding,
                "");

        return ninePatchDrawable;
    }

	/**
	 * Writes val little-endian, low byte first: 300 (0x12C) becomes 0x2C, 0x01, 0x00, 0x00. The
	 * incremented offset is local, so callers advance their own index.
	 */
	private static void putInt32(final byte[] array, int offset, int val) {
		array[offset++] = (byte) (val & 0xff);
		array[offset++] = (byte) ((val >> 8) & 0xff);
		array[offset++] = (byte) ((val >> 16) & 0xff);
		array[offset++] = (byte) ((val >> 24) & 0xff);
	}
}
