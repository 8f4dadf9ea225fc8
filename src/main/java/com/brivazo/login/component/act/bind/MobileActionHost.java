/*
 * The screen side of a mobile bind flow: progress, confirm alerts, step changes among STEP_NONE,
 * STEP_CONFIRM and STEP_DONE, and access to its captcha view and countdown button.
 */
package com.brivazo.login.component.act.bind;

import com.brivazo.login.coreapi.utils.CaptchaButton;
import com.brivazo.login.coreapi.data.AlertData;
import com.brivazo.login.coreapi.view.CaptchaView;

public interface MobileActionHost {

    int STEP_NONE = 0;
    int STEP_CONFIRM = 1;
    int STEP_DONE = 2;

    void showProgress();

    void hideProgress();

    void showAlert(AlertData data, int step);

    void goToStep(int step);

    CaptchaView getCaptchaView();

    CaptchaButton getCountdownTimer();
}
