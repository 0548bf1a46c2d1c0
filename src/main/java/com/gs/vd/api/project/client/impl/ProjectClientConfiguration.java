/*
 * Stores a server base URL and three timeouts in milliseconds in final fields. The ProjectClient
 * constructor reads them once to set up OkHttp and Retrofit. No value is checked here: a null
 * timeout fails later when it is unboxed, and a null URL fails later when its toString is called.
 */
package com.gs.vd.api.project.client.impl;

import java.net.URL;

public class ProjectClientConfiguration   {

    private final java.net.URL url;
    
    private final Integer timeoutConnect;

    private final Integer timeoutRead;

    private final Integer timeoutWrite;

    public ProjectClientConfiguration(java.net.URL url, Integer timeoutConnect, Integer timeoutRead, Integer timeoutWrite) {
      this.url = url;
      this.timeoutConnect = timeoutConnect;
      this.timeoutRead = timeoutRead;
      this.timeoutWrite = timeoutWrite;
    }

    public URL getUrl() {
      return url;
    }

    public Integer getTimeoutConnect() {
      return timeoutConnect;
    }

    public Integer getTimeoutRead() {
      return timeoutRead;
    }

    public Integer getTimeoutWrite() {
      return timeoutWrite;
    }

}
