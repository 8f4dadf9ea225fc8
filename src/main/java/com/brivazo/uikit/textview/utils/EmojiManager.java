/*
 * Loads the emoji phrase list from string resources once, pairs each phrase by position with a
 * drawable id, and answers two lookups: a regex group matching any phrase, and the drawable id for
 * a matched phrase. getInstance must run before the instance methods, because the constructor
 * fills the static phrase array and map that they read.
 */
package com.brivazo.uikit.textview.utils;

import android.content.Context;

import com.brivazo.uikit.textview.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class EmojiManager {
    /**
     * Entry i is the drawable for phrase i of the string array, so that array may hold at most
     * these 46 entries, in matching order.
     */
    private static final int[] DEFAULT_EMO_RES_IDS = {
            R.drawable.im_e0, R.drawable.im_e1 ,R.drawable.im_e2 ,R.drawable.im_e3
            , R.drawable.im_e4, R.drawable.im_e5 ,R.drawable.im_e6 ,R.drawable.im_e7
            , R.drawable.im_e8, R.drawable.im_e9 ,R.drawable.im_e10 ,R.drawable.im_e11
            , R.drawable.im_e12, R.drawable.im_e13 ,R.drawable.im_e14 ,R.drawable.im_e15
            , R.drawable.im_e16, R.drawable.im_e17 ,R.drawable.im_e18 ,R.drawable.im_e19
            , R.drawable.im_e20, R.drawable.im_e21 ,R.drawable.im_e22 ,R.drawable.im_e23
            , R.drawable.im_e24, R.drawable.im_e25 ,R.drawable.im_e26 ,R.drawable.im_e27
            , R.drawable.im_e28, R.drawable.im_e29 ,R.drawable.im_e30 ,R.drawable.im_e31
            , R.drawable.im_e32, R.drawable.im_e33 ,R.drawable.im_e34 ,R.drawable.im_e35
            , R.drawable.im_e36, R.drawable.im_e37 ,R.drawable.im_e38 ,R.drawable.im_e39
            , R.drawable.im_e40, R.drawable.im_e41, R.drawable.im_e42 ,R.drawable.im_e43
            , R.drawable.im_e44, R.drawable.im_e45
    };

	private static EmojiManager mEmojiManager;
	private static Map<String, Integer> mPhraseIdMap;
	/**
	 * 默认的表情phrase
	 */
	private static String[] mEmoList;


	private EmojiManager(Context ctx) {
		mEmoList = ctx.getResources().getStringArray(R.array.default_emo_phrase);
		mPhraseIdMap = new HashMap<String, Integer>(mEmoList.length);
		for (int i = 0; i < mEmoList.length; i++) {
			// A repeated phrase keeps the id of its last position.
			mPhraseIdMap.put(mEmoList[i], DEFAULT_EMO_RES_IDS[i]);
		}
	}

	public static EmojiManager getInstance(Context ctx) {
		if (mEmojiManager == null) {
			mEmojiManager = new EmojiManager(ctx);
		}
		return mEmojiManager;
	}


	/**
	 * Builds one capturing group of quoted alternatives, e.g. phrases [a] and [b] give
	 * (\Q[a]\E|\Q[b]\E), so bracket characters in phrases match literally.
	 */
	public String buildEmojiPattern() {
		StringBuilder patternString = new StringBuilder(mEmoList.length * 3);
		patternString.append('(');
		for (String s : mEmoList) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Turns the separator left after the last alternative into the closing parenthesis.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		return patternString.toString();
	}

    public int getEmojiResId(String key) {
        // -1 marks an unknown phrase, and callers skip the image for it.
        return mPhraseIdMap.get(key) == null ? -1 : mPhraseIdMap.get(key);
    }

}
