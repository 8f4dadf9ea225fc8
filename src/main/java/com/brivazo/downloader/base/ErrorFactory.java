/*
 * Builds the ErrorType values given to failure callbacks, with fixed codes: 1 download failure, 2
 * md5 check failure, 3 anything else.
 */
package com.brivazo.downloader.base;

import com.brivazo.downloader.api.ErrorType;

public class ErrorFactory {
    public static ErrorType getDownloadFailError(String msg) {
        return new ErrorType(1,msg);
    }

    public static ErrorType getMd5CheckFailError(String msg) {
        return new ErrorType(2,msg);
    }

    public static ErrorType getOtherType(String msg) {
        return new ErrorType(3,msg);
    }
}
