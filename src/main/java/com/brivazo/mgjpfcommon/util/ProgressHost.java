package com.brivazo.mgjpfcommon.util;

/**
 * A page that shows progress and errors.
 */
public interface ProgressHost extends ProgressController, ErrorListener {
}
