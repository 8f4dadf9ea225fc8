/*
 * Checks a request like RequestValidator but tests only the MWP info and the method, leaving the
 * target data class unchecked; like its parent, it returns null when the request passes.
 */
package com.brivazo.mgjpaysdk.cashier;

import com.brivazo.mgjpaysdk.data.validators.MWPInfoValidator;
import com.brivazo.mgjpfcommon.api.PFRequest;

public class TargetClassRequestValidator extends RequestValidator {

  @Override
  public Exception validate(Object request) {
    return validateRequest((PFRequest) request);
  }

  @Override
  public RuntimeException validateRequest(PFRequest request) {
    RuntimeException error = new MWPInfoValidator().validate(request.getMwpInfo());
    if (error == null) {
      if (request.getMethod() != null) {
        error = null;
      } else
        error = missingFieldError("Target Data Class");
    }
    return error;
  }
}
