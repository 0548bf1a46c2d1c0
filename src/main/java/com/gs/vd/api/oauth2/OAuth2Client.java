package com.gs.vd.api.oauth2;

import java.time.Instant;

import okhttp3.Interceptor;

/**
 * Holds an access token that the caller already has, and the moment it expires. It talks to no
 * sign-in server.
 */
public class OAuth2Client {

  private final Instant expiresAt;

  // One interceptor for the client's life, so that logout can remove it by equality.
  private final Interceptor interceptor;

  public OAuth2Client(String accessToken, Instant expiresAt) {
    this.expiresAt = expiresAt;
    this.interceptor = chain -> chain.proceed(chain.request().newBuilder()
        .header("Authorization", "Bearer " + accessToken).build());
  }

  public Interceptor getInterceptor() {
    return this.interceptor;
  }

  public boolean isExpired() {
    return !Instant.now().isBefore(this.expiresAt);
  }
}
