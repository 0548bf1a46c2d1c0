/*
 * Keeps a reference to the ProjectClient that passes it to its logging network interceptor.
 */
package com.gs.vd.api.project.client.impl;

class ProjectClientLoggingInterceptorSettings {
  
    private final ProjectClient restClient;
    public ProjectClientLoggingInterceptorSettings(ProjectClient restClient) {
      this.restClient = restClient;
    }

}
