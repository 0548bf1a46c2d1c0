package com.gs.vd.api.project.definition.basic;

/**
 * The JSON body of an error answer. Every operation's error branch parses it.
 */
public class ErrorBean {

  private int code;

  private String message;

  public int getCode() {
    return this.code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return this.message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
