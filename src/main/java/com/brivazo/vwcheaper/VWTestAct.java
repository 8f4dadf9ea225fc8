package com.brivazo.vwcheaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ixronex.utils.MGPreferenceManager;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;

public class VWTestAct extends MGBaseLyAct {
    private MGPreferenceManager pm;
    private EditText et;
    private Button btn;
    private CheckBox cb0,cb1,cb2;
    /**
     * Preference key the URL field is saved under in onPause and read from in onResume.
     */
    private static final String URL_KEY = "key_url_for_test";
    /**
     * Used whenever the field is empty or holds only whitespace.
     */
    private static final String DEFAULT_URL = "http://www.shop.example";

    public VWTestAct() {
        // Never runs; only references the hotpatch marker class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);
        // Must be set before onResume and onPause, which both use pm.
        pm = MGPreferenceManager.getInstance();
        initView();
    }



    private void initView(){
        et = (EditText) findViewById(R.id.url);
        // Returning false leaves the long press unconsumed, so the field's own long-press handling
        // can still run after finish().
        et.setOnLongClickListener(new View.OnLongClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onLongClick(View v) {
                MG2Uri.toUriAct(v.getContext(), "go://scan");
                finish();
                return false;
            }
        });
        btn = (Button) findViewById(R.id.go);
        btn.setOnClickListener(new VWTestAct$2(this));
        cb0 = (CheckBox) findViewById(R.id.mwp_env0);
        cb1 = (CheckBox) findViewById(R.id.mwp_env1);
        cb2 = (CheckBox) findViewById(R.id.mwp_env2);
        // Restores the saved choice before any listener is attached, so restoring neither writes
        // the preference back nor shows a toast. A stored value other than 0, 1 or 2 leaves all
        // three boxes unchecked.
        switch (MGPreferenceManager.getInstance().getInt("_key_mwp_cur_env")) {
            case 0:
                cb0.setChecked(true);
                break;
            case 1:
                cb1.setChecked(true);
                break;
            case 2:
                cb2.setChecked(true);
                break;
            default:
                break;
        }
        cb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition acts. Unchecking the other boxes fires their
                // listeners with false, which do nothing, so the calls cannot loop. Unchecking the
                // current box leaves none checked but keeps the stored value.
                if (isChecked) {
                    MGPreferenceManager.getInstance().setInt("_key_mwp_cur_env", 0);
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    PinkToast.makeText(VWTestAct.this, R.string.change_env_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MGPreferenceManager.getInstance().setInt("_key_mwp_cur_env", 1);
                    cb0.setChecked(false);
                    cb2.setChecked(false);
                    PinkToast.makeText(VWTestAct.this, R.string.change_env_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MGPreferenceManager.getInstance().setInt("_key_mwp_cur_env", 2);
                    cb0.setChecked(false);
                    cb1.setChecked(false);
                    PinkToast.makeText(VWTestAct.this, R.string.change_env_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Trims the text, so input such as "  " counts as empty and yields DEFAULT_URL.
     */
    final String getUrlOrDefault(){
        String url = et.getText().toString().trim();
        if(TextUtils.isEmpty(url)){
            url = DEFAULT_URL;
        }
        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String url = pm.getString(URL_KEY);
        // Overwrites the field on every resume with the saved value.
        et.setText(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getUrlOrDefault never returns empty text. A blank field therefore saves DEFAULT_URL, and
        // the next resume shows that default in the field.
        if(!TextUtils.isEmpty(getUrlOrDefault())){
            pm.setString(URL_KEY, getUrlOrDefault());
        }
    }

}
