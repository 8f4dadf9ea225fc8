/*
 * Splash screen that plays the logo animations and, after a fixed delay, opens either the guide or
 * the index screen and finishes itself. The choice depends on a per-version preference flag, so
 * the guide appears once for each app version. The back key is swallowed so the splash cannot be
 * dismissed early.
 */
package com.brivazo.vwcheaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MGPreferenceManager;
import com.bellano.activity.MGBaseAct;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.vwcheaper.index.VWCheaperIndexAct;
import com.brivazo.vwcheaper.view.EllipticalOrbitView;
import com.brivazo.vwcheaper.view.LogoMouthView;

public class LandingActivity extends MGBaseAct {
    /**
     * Combined with the version code to form the preference key; with version code 5 the key would
     * be guide_has_been_showed5.
     */
    public static final String GUIDE_SHOWN_KEY = "guide_has_been_showed";
    public static String guideUrl = "go://guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same two animation resources are applied again in finish, so entering and leaving
        // use matching transitions.
        overridePendingTransition(2131034122, 2131034123);
        setContentView(R.layout.activity_landing);
        scheduleGuideLaunch();
        initView();

        // Asks the shared BufferedCollectionPipe instance to start while the splash is showing.
        BufferedCollectionPipe.getInstance().startDevice();
    }

    /**
     * Looks up each animated view and hands it to one LogoAnimator for the reveal, orbit, image
     * and logo animations.
     */
    private void initView() {
        // bg
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_reveal_left);
        ImageView ivRight = (ImageView) findViewById(R.id.iv_reveal_right);
        // middle
        EllipticalOrbitView intro = (EllipticalOrbitView) findViewById(R.id.ee_intro);
        LogoMouthView mouthView = (LogoMouthView) findViewById(R.id.ee_logo_mouth);

        ImageView o1 = (ImageView) findViewById(R.id.o1);
        ImageView o2 = (ImageView) findViewById(R.id.o2);
        ImageView o3 = (ImageView) findViewById(R.id.o3);
        ImageView o4 = (ImageView) findViewById(R.id.o4);

        View outerHalo = findViewById(R.id.outer_halo);
        ImageView outerRoot = (ImageView) findViewById(R.id.root_l);
        ImageView innerCircle = (ImageView) findViewById(R.id.inner_circle);

        LogoAnimator animator = new LogoAnimator();

        // bg reveal
        animator.revealPair(ivLeft, ivRight);
        // orbit intro
        animator.playIntroOrbitAndMouth(intro, mouthView);

        // images config
        animator.animateImages(o1, o2, o3, o4);
        // logo
        animator.animateLogo(outerHalo, outerRoot, innerCircle);

    }

    private void scheduleGuideLaunch() {
        // The Handler is created on the main thread in onCreate, so run executes there 4280 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                launchNextScreen();
                // Finishing right after starting the next screen keeps the splash out of the back
                // stack.
                LandingActivity.this.finish();
            }
        }, 4280L);
    }

    @Override
    public void finish() {
        // Every finish, including the one from the timer, replays the transition pair.
        super.finish();
        overridePendingTransition(2131034122, 2131034123);
    }

    private void launchNextScreen() {
        Intent eIntent;

        // The flag is written before the guide starts, so on the next launch with the same version
        // code the index screen opens instead.
        if (!MGPreferenceManager.getInstance().getBoolean(
                GUIDE_SHOWN_KEY + MGInfo.getVersionCode(), false)) {
            eIntent = new Intent(this, GuideActivity.class);
            MGPreferenceManager.getInstance().setBoolean(
                    GUIDE_SHOWN_KEY + MGInfo.getVersionCode(), true);
        } else {
            eIntent = new Intent(this, VWCheaperIndexAct.class);
        }
        startActivity(eIntent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back without calling super, so the key is consumed; the delayed launch
        // still runs.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
