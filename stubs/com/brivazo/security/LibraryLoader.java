package com.brivazo.security;

/**
 * Stand-in for the loader of the app's native security libraries (checksum and others), which
 * can't be had here: it loads nothing, so the native calls behind it fail as the callers expect of
 * a missing library.
 */
public class LibraryLoader {

    public static boolean loadLibrary(String name) {
        return false;
    }
}
