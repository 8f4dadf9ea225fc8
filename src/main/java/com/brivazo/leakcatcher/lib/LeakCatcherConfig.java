package com.brivazo.leakcatcher.lib;

/** Settings of the leak catcher: whether it logs. */
public class LeakCatcherConfig {
    public static boolean isDebug = false;
}
