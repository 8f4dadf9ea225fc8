package com.brivazo.login.component.listener;

/**
 * Told when the backend hands out a new verification key, so the check is loaded again.
 */
public interface ProblemRefreshListener {

    void onCaptchaKeyChanged(String newCaptchaKey);
}
