/*
 * The app's answer to reqIMServer: a server meta, or an error code and reason.
 */
package com.brivazo.imbase.conn.callback;

import com.brivazo.imbase.conn.entity.IMServerMeta;

public interface IMServerMetaCallback {
    void onObtain(IMServerMeta serverMeta);

    void onFailure(int errorCode, String reason);
}
