package com.brivazo.vegetaglass;

/**
 * Base fragment screen with the page tracking of PageFragmentActivity: a subclass may hand in its
 * own proxy through getPageActivityProxy (PlainBaseActivity does).
 */
public class PlainActivity extends PageFragmentActivity {
}
