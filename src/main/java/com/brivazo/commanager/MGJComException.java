/*
 * An exception of the component manager that carries one ErrorCode beside its message and optional
 * cause; getCode returns the code set at construction.
 */
package com.brivazo.commanager;

/**
 * A failure of the component manager, with its error code.
 */
public class MGJComException extends Exception {
    public enum ErrorCode {
        PACKAGE_NOT_EXIST,
        PACKAGE_UNINSTALLED,
        INSTALL_PLUGIN_EXCEPTION,
        ENTRY_CLASS_NOT_EXIST,
        CAN_NOT_CALL_METHOD,
        INSTANTIATION_ENTRYCLASS_ERROR,
        COMIMPL_SCAN_ERROR
    }

    /**
     * Final and set by both constructors, so each instance keeps the code it was built with.
     */
    private final ErrorCode mCode;

    public MGJComException(ErrorCode code, String message) {
        super(message);
        mCode = code;
    }

    public MGJComException(ErrorCode code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public ErrorCode getCode() {
        return mCode;
    }
}
