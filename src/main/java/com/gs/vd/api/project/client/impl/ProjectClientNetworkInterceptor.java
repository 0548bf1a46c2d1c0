/*
 * An OkHttp interceptor that forwards chain.request() through chain.proceed as received and
 * returns that answer. It reads neither request nor response, and an IOException from later links
 * passes straight through.
 */
package com.gs.vd.api.project.client.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes each request on unchanged.
 */
class ProjectClientNetworkInterceptor implements Interceptor {

  private final ProjectClientNetworkInterceptorSettings settings;

  public ProjectClientNetworkInterceptor(ProjectClientNetworkInterceptorSettings settings) {
    this.settings = settings;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }
}
