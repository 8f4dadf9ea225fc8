package io.card.payment;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for card.io's card scanner (a camera SDK): it scans nothing and answers the caller at
 * once as cancelled, so the card number is typed in.
 */
public class CardIOActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
