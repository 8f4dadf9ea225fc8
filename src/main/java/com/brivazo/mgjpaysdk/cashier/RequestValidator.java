/*
 * Checks a PFRequest in a fixed order and returns the first problem found, or null when the
 * request passes: first the MWP info via MWPInfoValidator, then a non-null method, then a non-null
 * target data class.
 */
package com.brivazo.mgjpaysdk.cashier;

import com.brivazo.mgjpaysdk.data.validators.MWPInfoValidator;
import com.brivazo.mgjpaysdk.data.validators.NullValidator;
import com.brivazo.mgjpaysdk.data.validators.Validator;
import com.brivazo.mgjpfcommon.api.PFRequest;

public class RequestValidator implements Validator {

  @Override
  public Exception validate(Object request) {
    // Any object that is not a PFRequest throws ClassCastException here instead of returning an
    // error.
    return validateRequest((PFRequest) request);
  }

  public RuntimeException validateRequest(PFRequest request) {
    RuntimeException error = new MWPInfoValidator().validate(request.getMwpInfo());
    if (error == null) {
      if (request.getMethod() == null)
        error = missingFieldError("Method");
      else if (request.getClazz() == null) {
        error = missingFieldError("Target Data Class");
      } else {
        error = null;
      }
    }
    return error;
  }

  protected IllegalArgumentException missingFieldError(String fieldName) {
    return new IllegalArgumentException(NullValidator.nullMessage(fieldName));
  }
}
