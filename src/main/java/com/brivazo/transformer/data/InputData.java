package com.brivazo.transformer.data;

import com.bellano.model.MGBaseData;

/**
 * The answer of the tag list request.
 */
public class InputData extends MGBaseData {
}
