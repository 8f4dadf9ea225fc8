package com.brivazo.transformersdk;

import android.content.Context;

/**
 * A sticker of type 2 (a text sticker): placed and moved as any sticker.
 */
public class TextSticker extends Sticker {
    public TextSticker(Context context) {
        super(context);
    }
}
