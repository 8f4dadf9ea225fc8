package com.brivazo.vwcheaper.setting.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.ixronex.utils.MGInfo;
import com.brivazo.vwcheaper.R;

/**
 * The About screen (go://about, the settings' About item): the app's name and version, and an entry
 * that opens its copyright page (go://copyright).
 */
public class AboutGoAct extends MGBaseLyAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.about_go_act, this.mBodyLayout);
        setMGTitle(R.string.setting_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, MGInfo.getVersionName()));
        findViewById(R.id.about_copyright).setOnClickListener(new AboutGoAct$1(this));
        pageEvent();
    }
}
