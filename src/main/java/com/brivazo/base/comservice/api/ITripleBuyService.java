package com.brivazo.base.comservice.api;

import android.app.Fragment;

/**
 * The triple-buy module as other modules see it: its index fragment's class name, and a refresh of
 * a fragment it made.
 */
public interface ITripleBuyService {

    String getTripleBuyIndexFragment();

    boolean refresh(Fragment fragment);
}
