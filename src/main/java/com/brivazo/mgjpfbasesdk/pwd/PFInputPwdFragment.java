/*
 * Floating password-entry panel that carries a request code from creation to the event it posts
 * when it closes. newInstance stores the code in the arguments, onCreate reads it back, and
 * onSaveInstanceState writes it again so a recreated panel reports the same code.
 * slideDownContentView records the ok and cancel flags, and onFragmentClosed later posts them with
 * the code as a PwdInputDoneEvent on the bus.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.os.Bundle;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.PFFloatingFragmentAct;
import com.brivazo.mgjpfbasesdk.fragment.PFFloatingFragment;
import com.brivazo.mgjpfcommon.util.CheckUtils;

public class PFInputPwdFragment extends PFFloatingFragment {

    private static final String REQ_CODE_INPUT_PWD = "req_code_input_pwd";

    private boolean mIsOk;
    private boolean mIsCanceled;
    protected String mReqCode;

    public static PFInputPwdFragment newInstance() {

        // The empty code keeps mReqCode non-null, so the check in onCreate passes.
        return newInstance("");
    }

    public static PFInputPwdFragment newInstance(String reqCode) {
        PFInputPwdFragment fragment = new PFInputPwdFragment();
        Bundle bundle = new Bundle();

        bundle.putString(REQ_CODE_INPUT_PWD, reqCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read before the arguments so the code survives recreation; both store it
        // under the same key.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        CheckUtils.check(args != null, "args == null!!!");

        if (args != null) {
            mReqCode = args.getString(REQ_CODE_INPUT_PWD);
        }

        CheckUtils.check(mReqCode != null, "mReqCode = " + mReqCode);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.mgjpf_floating_fragment_input_pwd_content;
    }

    @Override
    protected int getTitle() {
        return R.string.mgjpf_input_pwd_act_title;
    }

    @Override
    public void slideDownContentView(boolean isOk, boolean isCanceled) {
        mIsOk = isOk;
        mIsCanceled = isCanceled;

        super.slideDownContentView(isOk, isCanceled);
    }

    @Override
    protected void onFragmentClosed() {
        super.onFragmentClosed();

        // Both flags stay false unless slideDownContentView ran before the panel closed.
        getBus().post(new PFFloatingFragmentAct.PwdInputDoneEvent(mIsOk, mIsCanceled, mReqCode));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(REQ_CODE_INPUT_PWD, mReqCode);
    }
}
