package com.gs.vd.api.project.client;

/**
 * The answer to setProject: the Location header that identifies the created project.
 */
public class ResultForSetProject {

  private final String location;

  public ResultForSetProject(String location) {
    this.location = location;
  }

  public String getLocation() {
    return this.location;
  }
}
