/*
 * Static screen with two choices: contacting service opens that page through the login router and
 * closes this screen, while back only closes it.
 */
package com.brivazo.login.component.act;

import com.brivazo.login.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;

public class MGNoIdentifierAct extends Activity implements View.OnClickListener {
    public MGNoIdentifierAct() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both handled views come from this layout, so initViews must run after it is set.
        setContentView(R.layout.ln_ac_no_identifier);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Finishing after routing keeps this screen off the back stack once the service page is
        // open.
        if (id == R.id.tv_contact_service) {
            LoginRouterProxy.getInstance().openUri(this, LoginUrls.LoginPage.CONTACT_SERVICE);
            finish();
        } else if (id == R.id.tv_back) {
            finish();
        }
    }
}
