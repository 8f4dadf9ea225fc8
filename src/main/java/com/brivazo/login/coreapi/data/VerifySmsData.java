package com.brivazo.login.coreapi.data;

/**
 * A checked SMS code of the old phone: the token that lets the user bind a new one.
 */
public class VerifySmsData {
    public String changeMobileToken;
}
