package com.gs.vd.api.project.definition.basic;

/**
 * The JSON body of every request and answer about a project.
 */
public class ProjectBean {

  private String id;

  private String name;

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
