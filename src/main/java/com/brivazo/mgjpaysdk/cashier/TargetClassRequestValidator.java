package com.brivazo.mgjpaysdk.cashier;

import com.brivazo.mgjpaysdk.data.validators.MWPInfoValidator;
import com.brivazo.mgjpfcommon.api.PFRequest;

/**
 * After the MWP info passes, only the method is required. The data class is not checked here.
 */
public class TargetClassRequestValidator extends RequestValidator {

  @Override
  public Exception validate(Object paramObject) {
    return validateRequest((PFRequest) paramObject);
  }

  @Override
  public RuntimeException validateRequest(PFRequest request) {
    RuntimeException localRuntimeException = new MWPInfoValidator().validate(request.getMwpInfo());
    if (localRuntimeException == null) {
      if (request.getMethod() != null) {
        localRuntimeException = null;
      } else
        localRuntimeException = missingFieldError("Target Data Class");
    }
    return localRuntimeException;
  }
}
