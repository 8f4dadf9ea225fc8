/*
 * Abstract base for screens that do their work in a sliding fragment and take a password there.
 * When input completes at step 0, it shows submitted progress, fetches a random value from the
 * password API and checks the typed password with that value. The result decides how the fragment
 * slides down, and on a wrong password the server's description is kept as the error message.
 * handlePwdInputDoneEvent, given a PwdInputDoneEvent, calls onInputPwdRight, onInputPwdCanceled or
 * the error dialog, then resets the typed password.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.data.PFCheckPwdCorrectResult;
import com.brivazo.mgjpfbasesdk.data.PFSrandNum;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.mgjpfbasesdk.fragment.PFFloatingFragment;
import com.brivazo.mgjpfbasesdk.pwd.PFInputPwdFragment;
import com.brivazo.mgjpfbasesdk.pwd.PFPwdApi;
import com.brivazo.mgjpfbasesdk.pwd.PFPwdBaseAct;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.utils.LogUtils;

/**
 * 本类的子类在界面滑出的fragment中 完成业务功能
 */
public abstract class PFFloatingFragmentAct extends PFPwdBaseAct {

    /**
     * The fragment shown last, reused by back handling and by onNotifyCancelBtnClicked. It stays
     * null until showFloatingFragment first accepts a fragment.
     */
    private PFFloatingFragment mFragment;

    public PFFloatingFragmentAct() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    protected StringBuilder getTargetPwdSb() {
        return mInputPwd;
    }

    @Override
    protected void onPwdInputDoneAtStep() {
        // The check expects this to run only at step 0.
        CheckUtils.check(mStep == 0, "invalid mStep = " + mStep);
        // The submitted stage stops back from cancelling while both calls run. Every success and
        // failure path below calls hideProgress to release it.
        showProgressWhenSubmitted();
        PFPwdApi.getSrandNum(new PFUICallback<PFSrandNum>() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onSuccess(PFSrandNum pfSrandNum) {
                String srand = pfSrandNum.getRandNum();
                // The password check needs the random value from the first call, so the two
                // requests are strictly nested.
                PFPwdApi.checkPasswordCorrect(mInputPwd.toString(), srand, new PFUICallback<PFCheckPwdCorrectResult>() {
                    {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }

                    @Override
                    public void onSuccess(PFCheckPwdCorrectResult resultInfo) {
                        PFFloatingFragmentAct.this.hideProgress();
                        if (resultInfo.isPwdCorrect()) {
                            // The first flag carries whether the password was correct. The
                            // server's desc is stored as the error message only on the
                            // wrong-password path.
                            mFragment.slideDownContentView(true, false);
                        } else {
                            mPwdErrMsg = resultInfo.desc;
                            mFragment.slideDownContentView(false, false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed check hides the progress but leaves the fragment as it is.
                        PFFloatingFragmentAct.this.hideProgress();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                PFFloatingFragmentAct.this.hideProgress();
            }
        });
    }

    protected void showFloatingFragment(PFFloatingFragment fragment) {
        LogUtils.d("PFFloatingFragmentAct.showFloatingFragment() called! fragment = " + fragment);
        CheckUtils.check(fragment != null, "fragment == null!!!");
        // Nothing happens for a null fragment or while the activity is finishing.
        if (fragment != null && !isFinishing()) {
            mFragment = fragment;
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.pf_base_fragment_container, mFragment);
            ft.addToBackStack(null);
            // The state-loss commit avoids an exception if this runs after state is saved.
            // Executing pending transactions right away creates the fragment's views before the
            // keyboard echo views are set up below.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
            if (fragment instanceof PFInputPwdFragment) {
                setupPwdKeyboardEchoViews();
            }
        }
    }

    protected void handlePwdInputDoneEvent(PwdInputDoneEvent event) {
        if (event.isCanceled) {
            onInputPwdCanceled();
        } else if (event.isInputPwdRight) {
            onInputPwdRight(mInputPwd.toString());//正确的密码 源字符串
        } else {
            showPwdErrDialog();
        }
        // Runs on every branch, including after onInputPwdRight has received the password string.
        resetPwd();
    }

    protected abstract void onInputPwdRight(String pwd);

    protected void onInputPwdCanceled() {}

    @Override
    protected void onBackPressedWhenNotProgressing() {
        // While the fragment is showing, back slides it down instead of leaving the screen.
        if (mFragment != null && mFragment.isShowing()) {
            mFragment.slideDownContentView();
        } else {
            onBackPressedInNormalCase();
        }
    }

    protected void onBackPressedInNormalCase() {
        super.onBackPressedWhenNotProgressing();
    }

    @Override
    protected void onNotifyCancelBtnClicked() {
        // Shows the same fragment again. If none was ever shown, mFragment is null and the null
        // guard in showFloatingFragment skips the transaction.
        showFloatingFragment(mFragment);
    }

    /**
     * Outcome of password entry. handlePwdInputDoneEvent checks isCanceled before isInputPwdRight,
     * so a cancel wins, and it does not read reqCode.
     */
    public static class PwdInputDoneEvent {
        public final boolean isInputPwdRight;
        public final boolean isCanceled;
        public final String reqCode;

        public PwdInputDoneEvent(boolean isInputPwdRight, boolean isCanceled, String reqCode) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
            this.isInputPwdRight = isInputPwdRight;
            this.isCanceled = isCanceled;
            this.reqCode = reqCode;
        }
    }
}
