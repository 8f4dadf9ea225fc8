package com.brivazo.vegetaglass;

import android.app.Fragment;

/**
 * Base fragment that tracks no page of its own.
 */
public class PlainFragment extends Fragment {
}
