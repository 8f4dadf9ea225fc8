/*
 * Shows a floating panel with a head image, a name and an ID number passed in through newInstance,
 * plus an agreement checkbox and an open button. newInstance packs the three strings into the
 * arguments, and onCreate copies them into fields before setupSubViews binds them to views.
 * Tapping the button sends ApiPay.openPayMaibeiPreCredit behind a progress indicator, and the
 * outcome is kept in mIsOpenOk. When the panel closes, onFragmentClosed posts that flag on the bus
 * as a MaibeiPreCreditOpenDoneEvent, so listeners learn whether opening succeeded.
 */
package com.brivazo.mgjpaysdk.pay.direct.maibei;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.bellano.api.RawCallback;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.api.ApiPay;
import com.brivazo.mgjpfbasesdk.fragment.PFFloatingFragment;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfbasesdk.utils.HighlightTextUtils;
import com.brivazo.mgjpfbasesdk.utils.PFServerImageSizeUtils;
import com.brivazo.mgjpfbasesdk.utils.PFUriToActUtils;

public class MaibeiPreCreditFloatingFragment extends PFFloatingFragment {
    private WebImageView mHeadImage;
    // w, h 分别对应图片内容为 280px, 256px
    private static final int HEAD_IMAGE_BASE_SIZE_WIDTH = 280;
    private static final int HEAD_IMAGE_BASE_SIZE_HEIGHT = 256;

    private TextView mNameTv;
    private TextView mIdNumTv;
    private Button mOpenPayBtn;
    private CheckBox mProtocolCb;
    private TextView mProtocolTv;

    private String mHeadUrl;
    private String mName;
    private String mIdNum;

    /**
     * Outcome reported on close: it is false from onCreate, set true only by the success callback,
     * and set back to false by a failure.
     */
    private boolean mIsOpenOk;

    /**
     * The argument keys here must match the ones onCreate reads; null strings are stored as they
     * are and later shown as empty text.
     */
    public static MaibeiPreCreditFloatingFragment newInstance(final String headUrl,
            final String name, final String idNum) {
        MaibeiPreCreditFloatingFragment fragment = new MaibeiPreCreditFloatingFragment();
        Bundle args = new Bundle();
        args.putString("headUrl", headUrl);
        args.putString("name", name);
        args.putString("idNum", idNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // CheckUtils.check flags missing arguments, but the if below still guards the reads, so
        // without arguments the three fields stay null.
        CheckUtils.check(args != null, "args == null!!!");
        if (args != null) {
            mHeadUrl = args.getString("headUrl");
            mName = args.getString("name");
            mIdNum = args.getString("idNum");
        }
        // Reset on every onCreate, so a recreated fragment reports false until a new open request
        // succeeds.
        mIsOpenOk = false;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.paysdk_maibei_pre_credit_fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.paysdk_cashier_maibei_pay_title;
    }

    @Override
    protected void setupSubViews(LayoutInflater inflate) {
        super.setupSubViews(inflate);
        mHeadImage = (WebImageView) mMainContainer
                .findViewById(R.id.maibei_pre_credit_head_image);
        // The 280 by 256 base sizes are each converted to a device size before the resized image
        // is requested.
        mHeadImage.setResizeImageUrl(mHeadUrl,
                PFServerImageSizeUtils.getFinalImageSizeInDevice(HEAD_IMAGE_BASE_SIZE_WIDTH),
                PFServerImageSizeUtils.getFinalImageSizeInDevice(HEAD_IMAGE_BASE_SIZE_HEIGHT));

        mNameTv = (TextView) mMainContainer.findViewById(R.id.maibei_pre_credit_name_tv);
        mNameTv.setText(mName);

        mIdNumTv = (TextView) mMainContainer.findViewById(R.id.maibei_pre_credit_id_num_tv);
        mIdNumTv.setText(mIdNum);

        mOpenPayBtn = (Button) mMainContainer.findViewById(R.id.meibei_pre_credit_open_pay_btn);
        mOpenPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before the request, and both callbacks hide it, so it never
                // outlives the call.
                showProgress();
                ApiPay.openPayMaibeiPreCredit(new RawCallback() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgress();
                        // The flag must be true before onFragmentClosed runs, since that is where
                        // it is reported.
                        mIsOpenOk = true;
                        slideDownContentView();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        // On failure the panel stays up without sliding down, so the user can tap
                        // the button again.
                        mIsOpenOk = false;
                    }
                });
            }
        });

        mProtocolCb = (CheckBox) mMainContainer.findViewById(R.id.maibei_pre_credit_protocol_cb);
        // The button's enabled state follows the checkbox, but only after a change, so until the
        // first toggle it keeps the state the view started with.
        mProtocolCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOpenPayBtn.setEnabled(isChecked);
            }
        });
        mProtocolTv = (TextView) mMainContainer.findViewById(R.id.maibei_pre_credit_protocol_text);
        initProtocolTv();
    }

    /**
     * Builds the agreement line as a prefix string followed by two coloured, clickable segments,
     * each of which opens its agreement page through PFUriToActUtils.
     */
    private void initProtocolTv() {
        TypedValue typedValue = new TypedValue();
        // Falls back to the SDK brand colour; if the theme defines pf_brand_text_color, its
        // resource id is used instead, because resolveRefs is true.
        int color = R.color.mgjpf_brand_text_color;
        if (getActivity().getTheme().resolveAttribute(R.attr.pf_brand_text_color, typedValue, true)) {
            color = typedValue.resourceId;
        }
        HighlightTextUtils.ColorLinkText[] linkTexts = {
                new HighlightTextUtils.ColorLinkText.Builder()
                        .setColor(getResources().getColor(color))
                        .setText(getResources().getString(
                                R.string.paysdk_cashier_maibei_pre_credit_agree_protocal1))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PFUriToActUtils
                                        .toUriAct(getActivity(),
                                                "https://f.shop.example/credit/notice/1552");
                            }
                        })
                        .build(),
                new HighlightTextUtils.ColorLinkText.Builder()
                        .setColor(getResources().getColor(color))
                        .setText(getResources().getString(
                                R.string.paysdk_cashier_maibei_pre_credit_agree_protocal2))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PFUriToActUtils
                                        .toUriAct(getActivity(),
                                                "https://f.shop.example/credit/notice/1553");
                            }
                        })
                        .build()
        };
        // The segments are appended after the prefix in array order, so the first agreement always
        // comes first.
        HighlightTextUtils.ins()
                .appendTextTo(
                        getString(R.string.paysdk_cashier_maibei_pre_credit_agree_protocal_prefix),
                        linkTexts)
                .into(mProtocolTv);
    }

    @Override
    protected void onFragmentClosed() {
        super.onFragmentClosed();
        // Posted after the superclass close handling, so closing without a successful open reports
        // false.
        getBus().post(new MaibeiPreCreditOpenDoneEvent(mIsOpenOk));
    }
}
