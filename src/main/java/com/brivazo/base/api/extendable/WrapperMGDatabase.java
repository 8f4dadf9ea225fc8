package com.brivazo.base.api.extendable;

import com.bellano.model.MGBaseData;

/**
 * An answer with its status and its "result" already parsed into the type that the callback
 * names.
 */
public class WrapperMGDatabase extends MGBaseData {

    public transient Object result;
}
