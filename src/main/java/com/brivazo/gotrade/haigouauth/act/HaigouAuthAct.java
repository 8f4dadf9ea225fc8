/*
 * Shows the user's cross-border purchase identity-authentication status and lets them submit or
 * resubmit it. onCreate takes an optional title from the launching URI, builds the views, then
 * requests the status asynchronously. The success callback passes the result to initView, which
 * shows exactly one of three panels: the submit form, the result panel or the failure panel. A
 * failed status can be turned back into the submit form without another request.
 */
package com.brivazo.gotrade.haigouauth.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.view.HaigouAuthView;
import com.brivazo.mgjtradesdk.core.api.haigouauth.api.HaigouAuthApi;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.HaigouAuthData;

public class HaigouAuthAct extends MGBaseLyAct {

    private HaigouAuthView mHaigouAuthView;
    private View mTopSlash;
    private View mBottomSlash;

    private View mResultLy;
    private TextView mResultTitleTv;
    private TextView mResultNameTv;
    private TextView mResultNumTv;
    private TextView mResultUpTimeTv;

    private View mFailResultLy;
    private TextView mFailResultTitleTv;
    private TextView mFailResultInfoTv;
    private TextView mFailJumpBtn;

    public static void show(Context context) {
        Intent intent = new Intent(context, HaigouAuthAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays null when the activity is started with no data URI, as show() does, or when there
        // is no title parameter. setupViews then falls back to the default title string.
        String title = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            title = uri.getQueryParameter("title");
        }

        setupViews(title);
        initData();
        pageEvent();
    }

    private void setupViews(String title) {
        if (!TextUtils.isEmpty(title)) {
            setMGTitle(title);
        } else {
            setMGTitle(R.string.mgtrade_auth_act_title);
        }
        // Inflating with a null root means the layout root's XML layout params are not applied
        // before it is added to mBodyLayout.
        View contentView = LayoutInflater.from(this).inflate(R.layout.gotrade_haigou_auth_act_ly, null, false);
        mBodyLayout.addView(contentView);

        mHaigouAuthView = (HaigouAuthView) contentView.findViewById(R.id.haigou_auth_view);
        mTopSlash = contentView.findViewById(R.id.result_top_slash);
        mBottomSlash = contentView.findViewById(R.id.result_bottom_slash);

        mResultLy = contentView.findViewById(R.id.auth_result_ly);
        mResultTitleTv = (TextView) contentView.findViewById(R.id.auth_result_title);
        mResultNameTv = (TextView) contentView.findViewById(R.id.auth_result_name);
        mResultNumTv = (TextView) contentView.findViewById(R.id.auth_result_num);
        mResultUpTimeTv = (TextView) contentView.findViewById(R.id.auth_result_up_time);

        mFailResultLy = contentView.findViewById(R.id.auth_result_fail_ly);
        mFailResultTitleTv = (TextView) contentView.findViewById(R.id.auth_result_fail_title);
        mFailResultInfoTv = (TextView) contentView.findViewById(R.id.auth_result_fail_info);
        mFailJumpBtn = (Button) contentView.findViewById(R.id.re_submit_button);
    }

    private void initData() {
        // The progress indicator is hidden on both the success and failure paths.
        showProgress();
        HaigouAuthApi.ins().getAuthStatus(new ExtendableCallback<HaigouAuthData.Result>(){

            @Override
            public void onSuccess(MGBaseData data, final HaigouAuthData.Result result) {
                hideProgress();
                initView(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
            }
        });
    }

    // authType: 0 = not authed yet, 1/2 = authing or authed, 3 = auth failed; reAuth forces the submit form
    private void initView(final HaigouAuthData.Result result, boolean reAuth){
        // reAuth overrides the server value with 0, so a failed result can reopen the form.
        int authType;
        if(reAuth){
            authType = 0;
        } else {
            authType = result.authType;
        }
        // Any authType outside 0–3 matches no case, and the panels stay as inflated.
        switch (authType){
            case 0:
                mHaigouAuthView.setVisibility(View.VISIBLE);
                mTopSlash.setVisibility(View.GONE);
                mBottomSlash.setVisibility(View.GONE);
                mResultLy.setVisibility(View.GONE);
                mFailResultLy.setVisibility(View.GONE);
                mHaigouAuthView.setAuthInfoData(result.getAuthInfoTips());
                mHaigouAuthView.setSubmitSuccessListener(new HaigouAuthView.SubmitSuccessListener() {
                    @Override
                    public void onSubmitSuccess() {
                        // A successful submit closes the screen; the status is not requested again
                        // here.
                        finish();
                    }
                });
                mHaigouAuthView.showSubmitBtn();
                mFailJumpBtn.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                mHaigouAuthView.setVisibility(View.GONE);
                mTopSlash.setVisibility(View.VISIBLE);
                mBottomSlash.setVisibility(View.VISIBLE);
                mResultLy.setVisibility(View.VISIBLE);
                mFailResultLy.setVisibility(View.GONE);
                // States 1 and 2 share this panel. getAuthenticatedTip() is read four times and
                // must be non-null here.
                mResultTitleTv.setText(result.getAuthenticatedTip().getAuthPageTitle());
                mResultNameTv.setText(result.getAuthenticatedTip().getName());
                mResultNumTv.setText(result.getAuthenticatedTip().getIdentity());
                mResultUpTimeTv.setText(result.getAuthenticatedTip().getUploadTime());
                mFailJumpBtn.setVisibility(View.GONE);
                break;
            case 3:
                mHaigouAuthView.setVisibility(View.GONE);
                mTopSlash.setVisibility(View.VISIBLE);
                mBottomSlash.setVisibility(View.VISIBLE);
                mResultLy.setVisibility(View.GONE);
                mFailResultLy.setVisibility(View.VISIBLE);
                mFailResultTitleTv.setText(result.getAuthenticatedTip().getAuthPageTitle());
                // The localized label is joined directly to the server's failure text, with no
                // separator added.
                mFailResultInfoTv.setText(getString(R.string.mgtrade_auth_fail_reason_label) + result.getAuthenticatedTip().getFailInfo());
                mFailJumpBtn.setVisibility(View.VISIBLE);
                mFailJumpBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the same cached result. Case 0 then hides the failure panel and
                        // this button, and shows the form.
                        initView(result, true);
                    }
                });
                break;
        }
    }

    private void initView(HaigouAuthData.Result result){
        // The overload used by the network callback always shows the server's actual state.
        initView(result, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the auth view. The null check covers a result arriving before
        // setupViews has assigned it.
        if(mHaigouAuthView != null) mHaigouAuthView.onActivityResult(requestCode, resultCode, data);
    }
}
