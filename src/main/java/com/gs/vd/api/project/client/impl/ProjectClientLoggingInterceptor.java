/*
 * An OkHttp interceptor that writes two FINE records per call, one before chain.proceed and one
 * after it returns. Both carry the method and full URL, so a pair can be matched in the log. Error
 * codes such as 500 are logged like any other.
 */
package com.gs.vd.api.project.client.impl;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs at FINE each request as it goes out and the code of its answer.
 */
class ProjectClientLoggingInterceptor implements Interceptor {

  private static final Logger LOGGER = Logger.getLogger(ProjectClientLoggingInterceptor.class.getName());

  private final ProjectClientLoggingInterceptorSettings settings;

  public ProjectClientLoggingInterceptor(ProjectClientLoggingInterceptorSettings settings) {
    this.settings = settings;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    LOGGER.fine("request " + request.method() + " " + request.url());
    Response response = chain.proceed(request);
    // This line is reached only when proceed returns, so a call that fails with an IOException
    // leaves just the request line.
    LOGGER.fine("response " + response.code() + " for " + request.method() + " " + request.url());
    return response;
  }
}
