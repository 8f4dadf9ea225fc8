package com.brivazo.vegetaglass;

import android.support.v4.app.FragmentActivity;

/**
 * Base fragment screen that leaves page tracking to its subclasses.
 */
public class PlainActivity extends FragmentActivity {
}
