/*
 * Declares how answers reach callers: success and error paths for a typed ApiResponse, a
 * raw-string unpacking path, and the blocked request path.
 */
package com.bellano.api;

/**
 * Turns answers into callback calls, messages and statistics.
 */
public interface ResponseHandler {

    <T> boolean handleResponse(ApiResponse<T> response);

    <T> void handleErrorResponse(ApiResponse<T> response);

    @Deprecated
    boolean handleUnpackResponse(String resStr, boolean isShowTips, UnpackUICallback callback,
            NetworkEvent netEvent, boolean checkTokenExpire);

    String getBlockRequestPath();
}
