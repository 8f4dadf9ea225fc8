package com.brivazo.transformer.data.external;

import com.bellano.model.MGBaseData;
import com.brivazo.transformersdk.data.TagData;

/**
 * A tag type as the server answers it: its icon and look.
 */
public class NetTagData extends MGBaseData {
    private TagData result;

    public TagData getResult() {
        return result;
    }
}
