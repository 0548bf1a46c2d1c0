/*
 * Keeps a reference to the ProjectClient that passes it to its network interceptor.
 */
package com.gs.vd.api.project.client.impl;

class ProjectClientNetworkInterceptorSettings {
  
    private final ProjectClient restClient;
    public ProjectClientNetworkInterceptorSettings(ProjectClient restClient) {
      this.restClient = restClient;
    }

}
