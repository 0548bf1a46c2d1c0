/*
 * Implements ProjectClientI with OkHttp and Retrofit. The constructor builds an OkHttp client with
 * three interceptors and the configured timeouts, a Retrofit instance with a Jackson converter,
 * and a ProjectRetrofitI proxy. Each blocking method executes one call and returns the body, or
 * the Location header, on a 2xx status; on any other status it decodes the error body as an
 * ErrorBean into an operation-specific exception. The callback variants run the blocking method on
 * the OkHttp dispatcher's executor. login and logout replace the client, the Retrofit instance and
 * the proxy together, so later calls read whichever proxy is current.
 */
package com.gs.vd.api.project.client.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gs.vd.api.oauth2.OAuth2Client;
import com.gs.vd.api.project.TechnicalExceptionDeleteProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionGetProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionGetProjectsDefaultException;
import com.gs.vd.api.project.TechnicalExceptionSetProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionUpdateProjectDefaultException;
import com.gs.vd.api.project.client.ProjectClientI;
import com.gs.vd.api.project.client.ResultForSetProject;
import com.gs.vd.api.project.definition.basic.ErrorBean;
import com.gs.vd.api.project.definition.basic.ProjectBean;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ProjectClient implements ProjectClientI {

  private final ProjectClientConfiguration configuration;

  /**
   * Replaced by login and logout; OkHttp's newBuilder keeps the same dispatcher, so enqueue keeps
   * using one executor.
   */
  private OkHttpClient okHttpClient;

  private Retrofit retrofit;

  /**
   * Used by every request method; it is always recreated from the current retrofit so that it uses
   * the current client and interceptors.
   */
  private ProjectRetrofitI serviceProject;

  /**
   * Used only by the no-argument constructor: a fixed base URL and 15000 ms, that is 15 s, for
   * each of the three timeouts.
   */
  private final static ProjectClientConfiguration osgiConfiguration;
  static {
    try {
      URL url = new URL("http://localhost:8080/com.gs.vd.api-1.0.0-SNAPSHOT/");
      Integer timeoutConnect = 15000;
      Integer timeoutRead = 15000;
      Integer timeoutWrite = 15000;
      osgiConfiguration =
          new ProjectClientConfiguration(url, timeoutConnect, timeoutRead, timeoutWrite);
    } catch (MalformedURLException e) {
      // The URL literal is constant, so this runs only if it is malformed; an Error here fails
      // class initialization.
      throw new Error(e);
    }
  }

  /**
   * Non-null only between login and logout; isLoggedIn treats null as logged out.
   */
  private OAuth2Client oauth2Client;

  public ProjectClient(ProjectClientConfiguration configuration) {
    this.configuration = configuration;
    if (configuration == null) {
      throw new NullPointerException("parameter 'configuration' must not be null");
    }

    // OkHttp runs application interceptors once per call and network interceptors per network
    // request in the order they were added, so the logging interceptor sees what the network
    // interceptor passes on. Each Integer timeout is unboxed to a long here, so a null timeout
    // throws NullPointerException.
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .addInterceptor(new ProjectClientApplicationInterceptor(
            new ProjectClientApplicationInterceptorSettings(this)))
        .addNetworkInterceptor(new ProjectClientNetworkInterceptor(
            new ProjectClientNetworkInterceptorSettings(this)))
        .addNetworkInterceptor(new ProjectClientLoggingInterceptor(
            new ProjectClientLoggingInterceptorSettings(this)))
        .connectTimeout(configuration.getTimeoutConnect(), TimeUnit.MILLISECONDS)
        .writeTimeout(configuration.getTimeoutWrite(), TimeUnit.MILLISECONDS)
        .readTimeout(configuration.getTimeoutRead(), TimeUnit.MILLISECONDS);


    okHttpClient = builder.build();

    // A default ObjectMapper fails on JSON properties that ProjectBean or ErrorBean do not
    // declare.
    ObjectMapper objectMapper = getJacksonObjectMapper();

    // Retrofit resolves the relative paths of ProjectRetrofitI against this base URL and rejects a
    // base that does not end in '/'; a base ending in /app/ plus project/v1/42 gives
    // /app/project/v1/42.
    retrofit = new Retrofit.Builder().baseUrl(configuration.getUrl().toString())
        .client(okHttpClient).addConverterFactory(JacksonConverterFactory.create(objectMapper))
        .build();

    serviceProject = retrofit.create(ProjectRetrofitI.class);
  }

  @Override
  public List<ProjectBean> getProjects() throws TechnicalExceptionGetProjectsDefaultException {
    Call<List<ProjectBean>> call = this.serviceProject.getProjects();
    try {
      Response<List<ProjectBean>> response = call.execute();
      // isSuccessful is true only for status codes 200 to 299, so a 404 or a 500 takes the error
      // branch.
      if (response.isSuccessful()) {
        return response.body();
      } else {
        TechnicalExceptionGetProjectsDefaultException techExc =
            new TechnicalExceptionGetProjectsDefaultException();
        // Reuses the Jackson converter of retrofit; if decoding the error body throws IOException,
        // the catch below wraps it and the caller gets a RuntimeException instead of the technical
        // exception.
        Converter<ResponseBody, ErrorBean> responseBodyConverter =
            retrofit.responseBodyConverter(ErrorBean.class, new Annotation[0]);
        ErrorBean exceptionData = responseBodyConverter.convert(response.errorBody());
        techExc.setResponseCodeDefault(exceptionData);
        // The interface method declares no throws clause, so this exception type must be
        // unchecked; it is therefore not an IOException, passes the catch below, and reaches the
        // caller.
        throw techExc;
      }
    } catch (IOException ex) {
      // Connection failures and timeouts reach the caller as this unchecked wrapper, not as the
      // technical exception.
      throw new RuntimeException("IO exception during http request execution", ex);
    }
  }

  @Override
  public void getProjectsWithCallback(ProjectClientI.GetProjectsCallback callback)
      throws TechnicalExceptionGetProjectsDefaultException {
    // Only the technical exception is routed to the callback; the RuntimeException from the IO
    // wrapper ends the task on the dispatcher thread without calling either callback method.
    enqueue(() -> {
      try {
        callback.onSuccess(getProjects());
      } catch (TechnicalExceptionGetProjectsDefaultException ex) {
        callback.onTechnicalException(ex);
      }
    });
  }

  @Override
  public ResultForSetProject setProject(ProjectBean projectBean)
      throws TechnicalExceptionSetProjectDefaultException {
    Call<ResponseBody> call = this.serviceProject.setProject(projectBean);
    try {
      Response<ResponseBody> response = call.execute();
      if (response.isSuccessful()) {
        // The response body is not read; OkHttp's Headers.get returns null when no Location header
        // is present, so the result can hold null.
        return new ResultForSetProject(response.headers().get("Location"));
      } else {
        TechnicalExceptionSetProjectDefaultException techExc =
            new TechnicalExceptionSetProjectDefaultException();
        Converter<ResponseBody, ErrorBean> responseBodyConverter =
            retrofit.responseBodyConverter(ErrorBean.class, new Annotation[0]);
        ErrorBean exceptionData = responseBodyConverter.convert(response.errorBody());
        techExc.setResponseCodeDefault(exceptionData);
        throw techExc;
      }
    } catch (IOException ex) {
      throw new RuntimeException("IO exception during http request execution", ex);
    }

  }

  @Override
  public void setProjectWithCallback(ProjectBean projectBean,
      ProjectClientI.SetProjectCallback callback)
      throws TechnicalExceptionSetProjectDefaultException {
    enqueue(() -> {
      try {
        // Calls the blocking setProject, so the request runs on the executor thread rather than on
        // the caller's thread.
        callback.onSuccess(setProject(projectBean));
      } catch (TechnicalExceptionSetProjectDefaultException ex) {
        callback.onTechnicalException(ex);
      }
    });
  }

  @Override
  public ProjectBean getProject(String projectId)
      throws TechnicalExceptionGetProjectDefaultException {
    Call<ProjectBean> call = this.serviceProject.getProject(projectId);
    try {
      Response<ProjectBean> response = call.execute();
      if (response.isSuccessful()) {
        return response.body();
      } else {
        TechnicalExceptionGetProjectDefaultException techExc =
            new TechnicalExceptionGetProjectDefaultException();
        Converter<ResponseBody, ErrorBean> responseBodyConverter =
            retrofit.responseBodyConverter(ErrorBean.class, new Annotation[0]);
        ErrorBean exceptionData = responseBodyConverter.convert(response.errorBody());
        techExc.setResponseCodeDefault(exceptionData);
        throw techExc;
      }
    } catch (IOException ex) {
      throw new RuntimeException("IO exception during http request execution", ex);
    }
  }

  @Override
  public void getProjectWithCallback(String projectId, ProjectClientI.GetProjectCallback callback)
      throws TechnicalExceptionGetProjectDefaultException {
    enqueue(() -> {
      try {
        callback.onSuccess(getProject(projectId));
      } catch (TechnicalExceptionGetProjectDefaultException ex) {
        callback.onTechnicalException(ex);
      }
    });
  }

  @Override
  public ProjectBean updateProject(String projectId, ProjectBean projectBean)
      throws TechnicalExceptionUpdateProjectDefaultException {
    Call<ProjectBean> call = this.serviceProject.updateProject(projectId, projectBean);
    try {
      Response<ProjectBean> response = call.execute();
      if (response.isSuccessful()) {
        // A successful response returns the ProjectBean decoded from the response body.
        return response.body();
      } else {
        TechnicalExceptionUpdateProjectDefaultException techExc =
            new TechnicalExceptionUpdateProjectDefaultException();
        Converter<ResponseBody, ErrorBean> responseBodyConverter =
            retrofit.responseBodyConverter(ErrorBean.class, new Annotation[0]);
        ErrorBean exceptionData = responseBodyConverter.convert(response.errorBody());
        techExc.setResponseCodeDefault(exceptionData);
        throw techExc;
      }
    } catch (IOException ex) {
      throw new RuntimeException("IO exception during http request execution", ex);
    }
  }

  @Override
  public void updateProjectWithCallback(String projectId, ProjectBean projectBean,
      ProjectClientI.UpdateProjectCallback callback)
      throws TechnicalExceptionUpdateProjectDefaultException {
    enqueue(() -> {
      try {
        callback.onSuccess(updateProject(projectId, projectBean));
      } catch (TechnicalExceptionUpdateProjectDefaultException ex) {
        callback.onTechnicalException(ex);
      }
    });
  }

  @Override
  public void deleteProject(String projectId, boolean delete)
      throws TechnicalExceptionDeleteProjectDefaultException {
    Call<ResponseBody> call = this.serviceProject.deleteProject(projectId, delete);
    try {
      Response<ResponseBody> response = call.execute();
      if (response.isSuccessful()) {
        // The body of a successful delete is ignored.
        return;
      } else {
        TechnicalExceptionDeleteProjectDefaultException techExc =
            new TechnicalExceptionDeleteProjectDefaultException();
        Converter<ResponseBody, ErrorBean> responseBodyConverter =
            retrofit.responseBodyConverter(ErrorBean.class, new Annotation[0]);
        ErrorBean exceptionData = responseBodyConverter.convert(response.errorBody());
        techExc.setResponseCodeDefault(exceptionData);
        throw techExc;
      }
    } catch (IOException ex) {
      throw new RuntimeException("IO exception during http request execution", ex);
    }
  }

  @Override
  public void deleteProjectWithCallback(String projectId, boolean delete,
      ProjectClientI.DeleteProjectCallback callback)
      throws TechnicalExceptionDeleteProjectDefaultException {
    enqueue(() -> {
      try {
        // onSuccess is reached only if deleteProject returned without throwing.
        deleteProject(projectId, delete);
        callback.onSuccess();
      } catch (TechnicalExceptionDeleteProjectDefaultException ex) {
        callback.onTechnicalException(ex);
      }
    });
  }

  /**
   * Runs a blocking form on the client's own OkHttp dispatcher, so the caller is not blocked.
   */
  private void enqueue(Runnable blockingForm) {
    this.okHttpClient.dispatcher().executorService().execute(blockingForm);
  }

  private ObjectMapper getJacksonObjectMapper() {
    // Called only from the constructor, so each ProjectClient gets its own mapper.
    return new ObjectMapper();
  }

  public ProjectClient() {
    // Uses the static configuration that the class initializer built.
    this(osgiConfiguration);
  }

  @Override
  public void login(OAuth2Client oauth2Client) {

    this.oauth2Client = oauth2Client;
    // Adds the OAuth2 interceptor as an application interceptor after the three added in the
    // constructor; the new client keeps the dispatcher, so enqueue keeps its executor.
    this.okHttpClient = this.okHttpClient.newBuilder().addInterceptor(oauth2Client.getInterceptor())
        .build();

    // Retrofit's newBuilder keeps the base URL and the converter, so only the client changes; the
    // proxy must be recreated because the old proxy still uses the old client.
    this.retrofit = this.retrofit.newBuilder().client(this.okHttpClient).build();

    this.serviceProject = this.retrofit.create(ProjectRetrofitI.class);
  }

  @Override
  public boolean isLoggedIn() {
    if (this.oauth2Client == null) {
      return false;
    }
    // An expired token logs out as a side effect, which also removes the OAuth2 interceptor from
    // later requests.
    if (this.oauth2Client.isExpired()) {
      this.logout();
      return false;
    }
    return true;
  }

  @Override
  public void logout() {

    OkHttpClient.Builder builder = this.okHttpClient.newBuilder();
    // OkHttp returns the builder's own mutable list, so removing an entry changes what build
    // produces.
    List<Interceptor> interceptors = builder.interceptors();

    // List removal uses equals, so the interceptor is dropped only if getInterceptor returns an
    // object equal to the one added in login.
    if (this.oauth2Client != null && interceptors.contains(this.oauth2Client.getInterceptor())) {
      interceptors.remove(this.oauth2Client.getInterceptor());
    }

    this.okHttpClient = builder.build();
    // Rebuilt in the same order as in login, so the proxy again matches the current client.
    this.retrofit = this.retrofit.newBuilder().client(this.okHttpClient).build();

    this.serviceProject = this.retrofit.create(ProjectRetrofitI.class);

    // Cleared last, because the interceptor lookup above still needs the client.
    this.oauth2Client = null;
  }



}
