package com.gs.vd.api.project;

import com.gs.vd.api.project.definition.basic.ErrorBean;

/**
 * The part that the operations' technical exceptions share: the ErrorBean of a non-2xx answer.
 */
public abstract class TechnicalExceptionDefaultException extends RuntimeException {

  private ErrorBean responseCodeDefault;

  public ErrorBean getResponseCodeDefault() {
    return this.responseCodeDefault;
  }

  public void setResponseCodeDefault(ErrorBean responseCodeDefault) {
    this.responseCodeDefault = responseCodeDefault;
  }
}
