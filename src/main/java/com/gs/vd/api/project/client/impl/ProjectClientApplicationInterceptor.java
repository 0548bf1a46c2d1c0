/*
 * An OkHttp interceptor that neither reads nor alters anything. It forwards chain.request()
 * through chain.proceed and returns that answer, so any IOException from later links reaches the
 * caller as raised.
 */
package com.gs.vd.api.project.client.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes each request on unchanged.
 */
class ProjectClientApplicationInterceptor implements Interceptor {

  private final ProjectClientApplicationInterceptorSettings settings;

  public ProjectClientApplicationInterceptor(ProjectClientApplicationInterceptorSettings settings) {
    this.settings = settings;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }
}
