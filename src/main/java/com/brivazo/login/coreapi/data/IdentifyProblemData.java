package com.brivazo.login.coreapi.data;

/**
 * The identity check that the backend asks for.
 */
public class IdentifyProblemData {
    private VerifyProblem identityCheck;

    public VerifyProblem getIdentityCheck() {
        return identityCheck;
    }
}
