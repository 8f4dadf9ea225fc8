/*
 * Holds one shared map from string keys to AnimationDrawable objects, plus a "current key" string,
 * behind a lazily created instance from getInstance. Callers read and replace both through plain
 * getters and setters, so every user of the instance sees the same map and key.
 */
package com.brivazo.im.ui.group;

import android.graphics.drawable.AnimationDrawable;

import java.util.HashMap;

public class AnimationCache {

	private static AnimationCache instance = null;
	
	private volatile HashMap<String, AnimationDrawable> animationDrawables;
	
	private String currentKey;
	
	private AnimationCache() {
		animationDrawables = new HashMap<String, AnimationDrawable>();
		currentKey = "";
	}

    public static AnimationCache getInstance() {
        if (instance == null)
        {
            synchronized (AnimationCache.class)
            {
                instance = new AnimationCache();
            }
        }
        return instance;
    }

	public String getCurrentKey() {
		return currentKey;
	}

	public void setCurrentKey(String currentKey) {
		this.currentKey = currentKey;
	}

	/**
	 * Returns the live map, not a copy, so entries a caller adds or removes are visible to every
	 * other user of the instance.
	 */
	public HashMap<String, AnimationDrawable> getAnimationDrawables() {
		return animationDrawables;
	}

	public void setAnimationDrawables(HashMap<String, AnimationDrawable> animationDrawables) {
		this.animationDrawables = animationDrawables;
	}
	
}
