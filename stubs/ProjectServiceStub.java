// A stand-in for the project service, for trying the library here: the real server can't be had.
// It keeps projects in memory and answers the five requests of ProjectRetrofitI on localhost.

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gs.vd.api.project.definition.basic.ErrorBean;
import com.gs.vd.api.project.definition.basic.ProjectBean;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Keeps projects in memory and answers each request through one synchronized dispatch: GET or POST
 * on the base path lists or creates (ids count up from 1, Location points to the new one), while
 * GET, PUT or DELETE on base path plus id reads, replaces or, when the delete query is true,
 * removes one.
 */
public class ProjectServiceStub extends Dispatcher {

  private static final String BASE = "/com.gs.vd.api-1.0.0-SNAPSHOT/project/v1/";

  private final ObjectMapper mapper = new ObjectMapper();

  private final Map<String, ProjectBean> projects = new LinkedHashMap<>();

  private int lastId;

  /**
   * Listens on localhost, on port 8080 or the port given as the first argument.
   */
  public static void main(String[] args) throws IOException {
    MockWebServer server = new MockWebServer();
    server.setDispatcher(new ProjectServiceStub());
    server.start(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("project service stand-in at " + server.url(BASE));
  }

  @Override
  public synchronized MockResponse dispatch(RecordedRequest request) {
    HttpUrl url = request.getRequestUrl();
    if (!url.encodedPath().startsWith(BASE)) {
      return error(404, "no such path " + url.encodedPath());
    }
    String id = url.encodedPath().substring(BASE.length());
    String method = request.getMethod();
    try {
      if (id.isEmpty() && method.equals("GET")) {
        return json(200, this.projects.values());
      }
      if (id.isEmpty() && method.equals("POST")) {
        ProjectBean project = this.mapper.readValue(request.getBody().readUtf8(), ProjectBean.class);
        project.setId(String.valueOf(++this.lastId));
        this.projects.put(project.getId(), project);
        return new MockResponse().setResponseCode(201).setHeader("Location", url.resolve(project.getId()));
      }
      if (!this.projects.containsKey(id)) {
        return error(404, "no project " + id);
      }
      if (method.equals("GET")) {
        return json(200, this.projects.get(id));
      }
      if (method.equals("PUT")) {
        ProjectBean project = this.mapper.readValue(request.getBody().readUtf8(), ProjectBean.class);
        project.setId(id);
        this.projects.put(id, project);
        return json(200, project);
      }
      if (method.equals("DELETE")) {
        if (Boolean.parseBoolean(url.queryParameter("delete"))) {
          this.projects.remove(id);
        }
        return new MockResponse().setResponseCode(200);
      }
      return error(405, "no " + method + " on " + url.encodedPath());
    } catch (IOException e) {
      return error(400, e.getMessage());
    }
  }

  private MockResponse json(int code, Object body) throws JsonProcessingException {
    return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
        .setBody(this.mapper.writeValueAsString(body));
  }

  private MockResponse error(int code, String message) {
    ErrorBean error = new ErrorBean();
    error.setCode(code);
    error.setMessage(message);
    try {
      return json(code, error);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }
}
