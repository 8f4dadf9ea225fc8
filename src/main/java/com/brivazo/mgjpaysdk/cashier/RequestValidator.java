package com.brivazo.mgjpaysdk.cashier;

import com.brivazo.mgjpaysdk.data.validators.MWPInfoValidator;
import com.brivazo.mgjpaysdk.data.validators.NullValidator;
import com.brivazo.mgjpaysdk.data.validators.Validator;
import com.brivazo.mgjpfcommon.api.PFRequest;

/**
 * Returns the first problem found as an exception, or null when the request passes.
 */
public class RequestValidator implements Validator {

  @Override
  public Exception validate(Object paramObject) {
    return validateRequest((PFRequest) paramObject);
  }

  /**
   * Checks run in this order: MWP info, then method, then target data class. Later checks run only
   * if the earlier ones pass.
   */
  public RuntimeException validateRequest(PFRequest request) {
    RuntimeException localRuntimeException = new MWPInfoValidator().validate(request.getMwpInfo());
    if (localRuntimeException == null) {
      if (request.getMethod() == null)
        localRuntimeException = missingFieldError("Method");
      else if (request.getClazz() == null) {
        localRuntimeException = missingFieldError("Target Data Class");
      } else {
        localRuntimeException = null;
      }
    }
    return localRuntimeException;
  }

  /**
   * Protected so subclasses report missing fields with the same message format.
   */
  protected IllegalArgumentException missingFieldError(String paramString) {
    return new IllegalArgumentException(NullValidator.nullMessage(paramString));
  }
}
