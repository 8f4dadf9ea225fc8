/*
 * Empty activity opened from the settings screen's scan entry.
 */
package com.brivazo.debug;

import android.app.Activity;

public class ShowAmrFiles extends Activity {
}
