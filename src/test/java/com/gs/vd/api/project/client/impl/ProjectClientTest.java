/*
 * Tests ProjectClient against an OkHttp MockWebServer: each test queues canned answers, then
 * checks both the decoded result and the raw request the client sent. Most tests run one operation
 * twice, once blocking and once through its callback form, so they queue two answers. In those
 * tests the callback result is moved into a CompletableFuture that await bounds at five seconds.
 * Other tests cover the no-argument client's address, the mapping of error bodies to each
 * operation's exception, the bearer header that login adds, and the logging interceptor's records.
 */
package com.gs.vd.api.project.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gs.vd.api.oauth2.OAuth2Client;
import com.gs.vd.api.project.TechnicalExceptionDeleteProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionGetProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionGetProjectsDefaultException;
import com.gs.vd.api.project.TechnicalExceptionSetProjectDefaultException;
import com.gs.vd.api.project.TechnicalExceptionUpdateProjectDefaultException;
import com.gs.vd.api.project.client.ProjectClientI;
import com.gs.vd.api.project.client.ResultForSetProject;
import com.gs.vd.api.project.definition.basic.ProjectBean;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProjectClientTest {

  /**
   * One project as JSON: getProject tests parse it directly, and getProjects embeds it as the
   * first element of an array.
   */
  private static final String PROJECT = "{\"id\":\"p1\",\"name\":\"first\"}";

  /**
   * A fresh server for each test, started in setUp and shut down in tearDown, so queued answers
   * and recorded requests never carry over between tests.
   */
  private MockWebServer server;

  private ProjectClient client;

  @Before
  public void setUp() throws Exception {
    this.server = new MockWebServer();
    this.server.start();
    // The base URL ends in /api/, and the expected paths below all start /api/project/v1/, so the
    // client puts project/v1/ after this base.
    this.client = new ProjectClient(
        new ProjectClientConfiguration(this.server.url("/api/").url(), 5000, 5000, 5000));
  }

  @After
  public void tearDown() throws Exception {
    this.server.shutdown();
  }

  /**
   * Gives an answer with the given status, a JSON Content-Type header and the given body text.
   */
  private MockResponse json(int code, String body) {
    return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
        .setBody(body);
  }

  /**
   * Waits at most five seconds, so a callback that is never called fails the test with a
   * TimeoutException instead of hanging it. A future completed exceptionally throws
   * ExecutionException here.
   */
  private <T> T await(CompletableFuture<T> result) throws Exception {
    return result.get(5, TimeUnit.SECONDS);
  }

  @Test
  public void defaultClientTalksToTheDefaultUrl() throws Exception {
    MockWebServer local = new MockWebServer();
    local.enqueue(json(200, "[]"));
    // Binds port 8080, where the no-argument client is expected to send. Start throws if that port
    // is already in use, and the answer can be queued before start.
    local.start(8080);
    try {
      // An empty JSON array must give an empty list.
      assertTrue(new ProjectClient().getProjects().isEmpty());
      assertEquals("/com.gs.vd.api-1.0.0-SNAPSHOT/project/v1/", local.takeRequest().getPath());
    } finally {
      local.shutdown();
    }
  }

  @Test
  public void getProjectsInBothForms() throws Exception {
    // Two projects, so the checks on index 1 show that order is kept and that more than the first
    // element is parsed.
    String two = "[" + PROJECT + ",{\"id\":\"p2\",\"name\":\"second\"}]";
    this.server.enqueue(json(200, two));
    this.server.enqueue(json(200, two));

    List<ProjectBean> projects = this.client.getProjects();
    assertEquals(2, projects.size());
    assertEquals("second", projects.get(1).getName());
    // takeRequest hands back requests in arrival order, so this is the blocking call's request.
    assertEquals("GET /api/project/v1/ HTTP/1.1", this.server.takeRequest().getRequestLine());

    // Either callback method completes the future, so await below either returns the list or
    // throws.
    CompletableFuture<List<ProjectBean>> result = new CompletableFuture<>();
    this.client.getProjectsWithCallback(new ProjectClientI.GetProjectsCallback() {
      public void onSuccess(List<ProjectBean> response) {
        result.complete(response);
      }

      public void onTechnicalException(TechnicalExceptionGetProjectsDefaultException exception) {
        result.completeExceptionally(exception);
      }
    });
    assertEquals("p2", await(result).get(1).getId());
  }

  @Test
  public void setProjectReturnsTheLocationInBothForms() throws Exception {
    // A 201 with no body: the result comes from the Location header alone.
    MockResponse created = new MockResponse().setResponseCode(201)
        .setHeader("Location", "http://host/api/project/v1/p1");
    this.server.enqueue(created);
    this.server.enqueue(created);
    ProjectBean bean = new ProjectBean();
    bean.setName("first");

    assertEquals("http://host/api/project/v1/p1", this.client.setProject(bean).getLocation());
    RecordedRequest request = this.server.takeRequest();
    assertEquals("POST", request.getMethod());
    // The unset id is still written, as JSON null, so the body carries both fields.
    assertEquals("{\"id\":null,\"name\":\"first\"}", request.getBody().readUtf8());

    CompletableFuture<ResultForSetProject> result = new CompletableFuture<>();
    this.client.setProjectWithCallback(bean, new ProjectClientI.SetProjectCallback() {
      public void onSuccess(ResultForSetProject response) {
        result.complete(response);
      }

      public void onTechnicalException(TechnicalExceptionSetProjectDefaultException exception) {
        result.completeExceptionally(exception);
      }
    });
    assertEquals("http://host/api/project/v1/p1", await(result).getLocation());
  }

  @Test
  public void getProjectInBothForms() throws Exception {
    this.server.enqueue(json(200, PROJECT));
    this.server.enqueue(json(200, PROJECT));

    assertEquals("first", this.client.getProject("p1").getName());
    assertEquals("/api/project/v1/p1", this.server.takeRequest().getPath());

    CompletableFuture<ProjectBean> result = new CompletableFuture<>();
    this.client.getProjectWithCallback("p1", getProjectCallback(result));
    assertEquals("p1", await(result).getId());
  }

  /**
   * Shared by the success and error tests for getProject: onSuccess completes the future with the
   * bean, and onTechnicalException completes it exceptionally with that exception.
   */
  private ProjectClientI.GetProjectCallback getProjectCallback(CompletableFuture<ProjectBean> result) {
    return new ProjectClientI.GetProjectCallback() {
      public void onSuccess(ProjectBean response) {
        result.complete(response);
      }

      public void onTechnicalException(TechnicalExceptionGetProjectDefaultException exception) {
        result.completeExceptionally(exception);
      }
    };
  }

  @Test
  public void updateProjectPutsTheBeanInBothForms() throws Exception {
    this.server.enqueue(json(200, "{\"id\":\"p1\",\"name\":\"renamed\"}"));
    this.server.enqueue(json(200, "{\"id\":\"p1\",\"name\":\"renamed\"}"));
    ProjectBean bean = new ProjectBean();
    bean.setName("renamed");

    // The id checked here comes from the answer body, since the bean sent had none.
    assertEquals("p1", this.client.updateProject("p1", bean).getId());
    RecordedRequest request = this.server.takeRequest();
    assertEquals("PUT /api/project/v1/p1 HTTP/1.1", request.getRequestLine());
    // The id travels only in the path, while the body keeps the bean's null id.
    assertEquals("{\"id\":null,\"name\":\"renamed\"}", request.getBody().readUtf8());

    CompletableFuture<ProjectBean> result = new CompletableFuture<>();
    this.client.updateProjectWithCallback("p1", bean, new ProjectClientI.UpdateProjectCallback() {
      public void onSuccess(ProjectBean response) {
        result.complete(response);
      }

      public void onTechnicalException(TechnicalExceptionUpdateProjectDefaultException exception) {
        result.completeExceptionally(exception);
      }
    });
    assertEquals("renamed", await(result).getName());
  }

  @Test
  public void deleteProjectSendsTheFlagAndTakesAny2xxInBothForms() throws Exception {
    this.server.enqueue(new MockResponse().setResponseCode(204));
    // A 204 and then a 200, so both the blocking and the callback form are shown to accept a 2xx
    // code other than 200, with no body.
    this.server.enqueue(new MockResponse().setResponseCode(200));

    this.client.deleteProject("p1", true);
    assertEquals("DELETE /api/project/v1/p1?delete=true HTTP/1.1",
        this.server.takeRequest().getRequestLine());

    CompletableFuture<Boolean> result = new CompletableFuture<>();
    this.client.deleteProjectWithCallback("p1", false, new ProjectClientI.DeleteProjectCallback() {
      public void onSuccess() {
        result.complete(true);
      }

      public void onTechnicalException(TechnicalExceptionDeleteProjectDefaultException exception) {
        result.completeExceptionally(exception);
      }
    });
    assertTrue(await(result));
    // A false flag is sent too, as delete=false, rather than left out.
    assertEquals("/api/project/v1/p1?delete=false", this.server.takeRequest().getPath());
  }

  @Test
  public void errorAnswerBecomesTheOperationsExceptionInBothForms() throws Exception {
    String error = "{\"code\":404,\"message\":\"no project p9\"}";
    this.server.enqueue(json(404, error));
    this.server.enqueue(json(404, error));

    try {
      this.client.getProject("p9");
      fail("a 404 must throw");
    } catch (TechnicalExceptionGetProjectDefaultException exception) {
      assertEquals(404, exception.getResponseCodeDefault().getCode());
      assertEquals("no project p9", exception.getResponseCodeDefault().getMessage());
    }

    CompletableFuture<ProjectBean> result = new CompletableFuture<>();
    this.client.getProjectWithCallback("p9", getProjectCallback(result));
    try {
      await(result);
      fail("a 404 must reach onTechnicalException");
    } catch (ExecutionException exception) {
      TechnicalExceptionGetProjectDefaultException cause =
          (TechnicalExceptionGetProjectDefaultException) exception.getCause();
      assertEquals("no project p9", cause.getResponseCodeDefault().getMessage());
    }
  }

  @Test
  public void loginAddsTheTokenUntilLogoutOrExpiry() throws Exception {
    // One answer for each of the four getProjects calls below.
    for (int i = 0; i < 4; i++) {
      this.server.enqueue(json(200, "[]"));
    }

    // An expiry ten minutes away keeps this token valid for the whole first part of the test.
    this.client.login(new OAuth2Client("token1", Instant.now().plusSeconds(600)));
    assertTrue(this.client.isLoggedIn());
    this.client.getProjects();
    assertEquals("Bearer token1", this.server.takeRequest().getHeader("Authorization"));

    this.client.logout();
    assertFalse(this.client.isLoggedIn());
    this.client.getProjects();
    // After logout the request must carry no Authorization header at all.
    assertNull(this.server.takeRequest().getHeader("Authorization"));

    // This expiry is 200 ms away, and the 300 ms sleep below passes it. isLoggedIn then turns
    // false and the next request goes out without the header, although logout was never called.
    this.client.login(new OAuth2Client("token2", Instant.now().plusMillis(200)));
    this.client.getProjects();
    assertEquals("Bearer token2", this.server.takeRequest().getHeader("Authorization"));
    Thread.sleep(300);
    assertFalse(this.client.isLoggedIn());
    this.client.getProjects();
    assertNull(this.server.takeRequest().getHeader("Authorization"));
  }

  @Test
  public void loggingInterceptorLogsEachRequestAndItsAnswer() throws Exception {
    // Uses the same logger name as the interceptor, so the records the interceptor writes reach
    // the handler added below.
    Logger logger = Logger.getLogger(ProjectClientLoggingInterceptor.class.getName());
    List<String> messages = new ArrayList<>();
    Handler handler = new Handler() {
      public void publish(LogRecord record) {
        messages.add(record.getLevel() + " " + record.getMessage());
      }

      public void flush() {
      }

      public void close() {
      }
    };
    // FINE must be enabled on this logger, or the interceptor's fine calls are dropped before any
    // handler sees them.
    logger.setLevel(Level.FINE);
    logger.addHandler(handler);
    try {
      // A 500 shows both that the interceptor logs error answers and that getProjects turns the
      // error body into its exception.
      this.server.enqueue(json(500, "{\"code\":500,\"message\":\"down\"}"));
      try {
        this.client.getProjects();
        fail("a 500 must throw");
      } catch (TechnicalExceptionGetProjectsDefaultException exception) {
        assertEquals("down", exception.getResponseCodeDefault().getMessage());
      }
      String url = this.server.url("/api/project/v1/").toString();
      // Exactly two records, in this order and with the full absolute URL: one written before the
      // call goes out and one after its answer returns.
      assertEquals(List.of("FINE request GET " + url, "FINE response 500 for GET " + url),
          messages);
    } finally {
      // The logger is shared across the JVM, so the handler is removed even when an assertion
      // fails.
      logger.removeHandler(handler);
    }
  }
}
