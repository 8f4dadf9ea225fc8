package com.brivazo.vegetaglass;

/**
 * Told how the upload of a web crash went: the backend's answer, or the failure.
 */
public interface UploadCallBack extends InfoCallback {
}
