package com.brivazo.vwcheaper.setting.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.hotpatch.BreakPreverified;

public class NickNameAct extends MGBaseLyAct {

    /**
     * Package-private so that the listeners NickNameAct$2 and NickNameAct$3 can read and clear it.
     */
    EditText nameEdit;
    private View clearButton;

    public NickNameAct() {
        // hotpatch marker, never runs
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        pageEvent();
    }

    private void initViews() {
        LayoutInflater.from(this).inflate(2130968976, mBodyLayout);
        nameEdit = (EditText) findViewById(2131691108);
        clearButton = findViewById(2131691109);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(2131232044);
        nameEdit.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the clear button whenever the field becomes empty, whether by typing or by
                // the clear listener. INVISIBLE keeps the button's layout space, so the field does
                // not shift.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        String nickname = mUri.getQueryParameter("name");
        // With no parameter or an empty one, the field stays blank. Otherwise setText fires the
        // watcher added above, which shows the clear button, and the cursor goes after the last
        // character, at 5 for "Alice".
        if (!TextUtils.isEmpty(nickname)) {
            nameEdit.setText(nickname);
            nameEdit.setSelection(nickname.length());
        }
        clearButton.setOnClickListener(new NickNameAct$2(this));
        mRightBtn.setTextColor(getResources().getColor(2131624287));
        mRightBtn.setOnClickListener(new NickNameAct$3(this));
        setMGTitle(2131231626);
    }
}
