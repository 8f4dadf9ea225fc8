/*
 * Floating sheet that shows a Maibei protocol subject and one checkbox row per protocol, enabling
 * OK only while every row is checked. newInstance stores the data serialized in the arguments, and
 * onCreate reads it back. setupSubViews then builds the rows and wires the OK button. Tapping OK
 * reports the read to the server, records the user's uid in preferences, sets the read flag and
 * slides the sheet down. Closing the sheet posts MaibeiNewProtocolCheckedEvent only if that flag
 * is set.
 */
package com.brivazo.mgjpaysdk.pay.direct.maibei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.api.RawCallback;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.api.ApiPay;
import com.brivazo.mgjpaysdk.data.model.MaibeiProtocolData;
import com.brivazo.mgjpfbasesdk.fragment.PFFloatingFragment;
import com.brivazo.mgjpfbasesdk.user.PFUserManager;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfbasesdk.utils.HighlightTextUtils;
import com.brivazo.mgjpfbasesdk.utils.PFUriToActUtils;

public class MaibeiNewProtocolFloatingFragment extends PFFloatingFragment {
    private MaibeiProtocolData mData;
    /**
     * Number of checked rows; it starts at the list size, so every row counts as checked before
     * any tap.
     */
    private int mCheckedProtocolCount;
    /**
     * Set only by the OK button, and it decides whether closing posts the event.
     */
    private boolean mIsProtocolRead;

    public MaibeiNewProtocolFloatingFragment() {
    }

    /**
     * Use this rather than the constructor, because onCreate reads the data from the "data"
     * argument.
     */
    public static MaibeiNewProtocolFloatingFragment newInstance(MaibeiProtocolData data) {
        MaibeiNewProtocolFloatingFragment fragment = new MaibeiNewProtocolFloatingFragment();

        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.paysdk_maibei_protocol_fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.paysdk_cashier_maibei_pay_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments are reported through CheckUtils, and the guard below then leaves mData
        // and the count unset.
        CheckUtils.check(args != null, "args == null!!!");
        if (args != null) {
            mData = (MaibeiProtocolData) args.getSerializable("data");
            // With 3 protocols the count starts at 3, which is exactly the target in
            // shouldEnableOKBtn.
            mCheckedProtocolCount = mData.getList().size();
        }

        // Every new instance starts unread, including one the system recreates.
        mIsProtocolRead = false;
    }

    @Override
    protected void setupSubViews(LayoutInflater inflater) {
        super.setupSubViews(inflater);

        TextView subjectTv = (TextView) mMainContainer.findViewById(R.id.maibei_new_protocol_tip_label);
        subjectTv.setText(mData.getSubject());

        LinearLayout protocolContainer = (LinearLayout) mMainContainer.findViewById(R.id.protocols_container);
        final Button okBtn = (Button) mMainContainer.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server result is ignored: both callbacks are empty, and the steps below run
                // without waiting for it.
                ApiPay.instance(getActivity()).hasReadMaibeiProtocols(new RawCallback() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });

                mIsProtocolRead = true;
                String uid = PFUserManager.getInstance().getUid();
                // The stored value is the uid of the user who accepted, not a true/false flag.
                SharedPreferences prefs = getActivity().getSharedPreferences("paysdk_maibei_protocol_prefs", Context.MODE_PRIVATE);
                prefs.edit().putString("paysdk_maibei_is_protocol_checked", uid).apply();
                // The read flag is set before sliding down, so any close that follows posts the
                // event.
                MaibeiNewProtocolFloatingFragment.this.slideDownContentView();
            }
        });

        for (final MaibeiProtocolData.ProtocolItem item : mData.getList()) {
            // Inflated without attaching so the container's layout params apply, then added by
            // addView at the end of the loop.
            RelativeLayout protocolItemLy = (RelativeLayout) inflater.inflate(R.layout.paysdk_maibei_protocol_item_ly, protocolContainer, false);
            CheckBox protocolCb = (CheckBox) protocolItemLy.findViewById(R.id.maibei_protocol_cb);
            TypedValue typedValue = new TypedValue();
            // The checkbox drawable is replaced only when the theme defines pf_checkbox_circle_bg.
            if (getActivity().getTheme().resolveAttribute(R.attr.pf_checkbox_circle_bg, typedValue, true)) {
                protocolCb.setButtonDrawable(typedValue.resourceId);
            }
            TextView protocolTv = (TextView) protocolItemLy.findViewById(R.id.maibei_protocol_text);
            protocolCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With 3 rows, unchecking one gives 2 and disables OK; checking it again gives
                    // 3 and enables it.
                    if (isChecked) {
                        mCheckedProtocolCount++;
                    } else {
                        mCheckedProtocolCount--;
                    }

                    okBtn.setEnabled(shouldEnableOKBtn());
                }
            });

            // The title becomes a brand-coloured link that opens the item's link, and it is placed
            // into the item text resource's format.
            HighlightTextUtils.ColorLinkText protocolStr = new HighlightTextUtils.ColorLinkText.Builder()
                    .setText(item.getTitle())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PFUriToActUtils.toUriAct(getActivity(), item.getLink());
                        }
                    })
                    .setColor(getResources().getColor(R.color.mgjpf_brand_text_color))
                    .build();
            HighlightTextUtils.ins()
                    .formatTextWith(getResources().getString(R.string.paysdk_maibei_protocol_item_text), protocolStr)
                    .into(protocolTv);

            protocolContainer.addView(protocolItemLy);
        }
    }

    private boolean shouldEnableOKBtn() {
        // True only when the count equals the number of protocols.
        return mCheckedProtocolCount == mData.getList().size();
    }

    @Override
    protected void onFragmentClosed() {
        super.onFragmentClosed();

        // Closing without tapping OK posts nothing.
        if (mIsProtocolRead) {
            getBus().post(new MaibeiNewProtocolCheckedEvent());
        }
    }
}
