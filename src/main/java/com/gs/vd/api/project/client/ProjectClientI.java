/*
 * Declares a client for project resources in which each remote operation has two forms: a blocking
 * method that returns the result, and a ...WithCallback method that returns at once and later
 * calls onSuccess or onTechnicalException on the matching nested callback interface. ProjectClient
 * implements it over HTTP, mapping the operations to GET, POST, GET, PUT and DELETE. login,
 * isLoggedIn and logout control whether requests carry the interceptor of an OAuth2Client.
 */
package com.gs.vd.api.project.client;

import com.gs.vd.api.oauth2.OAuth2Client;
import com.gs.vd.api.project.TechnicalExceptionDeleteProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionGetProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionGetProjectsDefaultException;
import com.gs.vd.api.project.TechnicalExceptionSetProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionUpdateProjectDefaultException;
import com.gs.vd.api.project.definition.basic.ProjectBean;

import java.util.List;

public interface ProjectClientI {

  public List<ProjectBean> getProjects();

  public void getProjectsWithCallback(ProjectClientI.GetProjectsCallback callback);

  /**
   * Returns a ResultForSetProject instead of a ProjectBean; ProjectClient fills it only from the
   * response's Location header.
   */
  public ResultForSetProject setProject(ProjectBean projectBean);

  public void setProjectWithCallback(ProjectBean projectBean,
      ProjectClientI.SetProjectCallback callback);

  public ProjectBean getProject(String projectId);

  public void getProjectWithCallback(String projectId, ProjectClientI.GetProjectCallback callback);

  public ProjectBean updateProject(String projectId, ProjectBean projectBean);

  public void updateProjectWithCallback(String projectId, ProjectBean projectBean,
      ProjectClientI.UpdateProjectCallback callback);

  /**
   * In ProjectClient the delete flag is not part of the path; it is sent as the query parameter
   * named delete.
   */
  public void deleteProject(String projectId, boolean delete);

  public void deleteProjectWithCallback(String projectId, boolean delete,
      ProjectClientI.DeleteProjectCallback callback);

  /**
   * In ProjectClient this rebuilds the HTTP client, so only requests started after it returns
   * carry the OAuth2 interceptor.
   */
  public void login(OAuth2Client oauth2Client);

  /**
   * Not a pure query in ProjectClient: an expired OAuth2Client triggers logout before false is
   * returned.
   */
  public boolean isLoggedIn();

  public void logout();

  public interface GetProjectsCallback {

    void onSuccess(List<ProjectBean> response);

    void onTechnicalException(TechnicalExceptionGetProjectsDefaultException exception);
  }

  public interface SetProjectCallback {

    void onSuccess(ResultForSetProject response);

    void onTechnicalException(TechnicalExceptionSetProjectDefaultException exception);
  }

  public interface GetProjectCallback {

    void onSuccess(ProjectBean response);

    void onTechnicalException(TechnicalExceptionGetProjectDefaultException exception);
  }

  public interface UpdateProjectCallback {

    void onSuccess(ProjectBean response);

    void onTechnicalException(TechnicalExceptionUpdateProjectDefaultException exception);
  }

  /**
   * onSuccess takes no argument because the delete response body is never read.
   */
  public interface DeleteProjectCallback {

    void onSuccess();

    void onTechnicalException(TechnicalExceptionDeleteProjectDefaultException exception);
  }
}
