/*
 * Maps each project operation to a Retrofit call under the relative path project/v1/, which
 * ProjectClient resolves against its configured base URL. Each method asks for a JSON response
 * through its Accept header. For methods with a @Body, the Jackson converter serializes the
 * ProjectBean and sets the Content-Type. The setProject and deleteProject calls return the raw
 * ResponseBody because ProjectClient reads only the status code and the headers of those
 * responses.
 */
package com.gs.vd.api.project.client.impl;

import com.gs.vd.api.project.definition.basic.ProjectBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProjectRetrofitI   {

  @GET("project/v1/")
  @Headers({
    "Accept: application/json"
  })
  public Call<List<ProjectBean>> getProjects();

  /**
   * Returns the raw body because ProjectClient reads only the Location header of a successful
   * create.
   */
  @POST("project/v1/")
  @Headers({
    "Accept: application/json"
  })
  public Call<ResponseBody> setProject(@Body ProjectBean projectBean);

  @GET("project/v1/{projectId}")
  @Headers({
    "Accept: application/json"
  })
  public Call<ProjectBean> getProject(@Path("projectId") String projectId);

  @PUT("project/v1/{projectId}")
  @Headers({
    "Accept: application/json"
  })
  public Call<ProjectBean> updateProject(@Path("projectId") String projectId, @Body ProjectBean projectBean);

  @DELETE("project/v1/{projectId}")
  @Headers({
    "Accept: application/json"
  })
  public Call<ResponseBody> deleteProject(@Path("projectId") String projectId, @Query("delete") boolean delete);

}
