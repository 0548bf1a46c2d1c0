// Tries the library against the running stand-in for the project service in stubs/.

import com.gs.vd.api.project.TechnicalExceptionGetProjectDefaultException;
import com.gs.vd.api.project.client.ProjectClientI;
import com.gs.vd.api.project.client.impl.ProjectClient;
import com.gs.vd.api.project.definition.basic.ProjectBean;

/**
 * Runs each of the client's five operations once against its default address. It creates two
 * projects and keeps the first one's id, lists all projects, and reads and renames that first
 * project. It then deletes the project and reads it again, printing the error code and message if
 * that last read throws its operation's exception.
 */
public class ProjectClientExample {

  public static void main(String[] args) {
    ProjectClientI client = new ProjectClient();
    String firstId = null;
    for (String name : new String[] {"first", "second"}) {
      ProjectBean project = new ProjectBean();
      project.setName(name);
      String location = client.setProject(project).getLocation();
      System.out.println("created " + location);
      // Only the first pass sets the id, because later passes keep the existing value. The id is
      // the last path segment of the Location, so ".../p1" gives "p1".
      firstId = firstId != null ? firstId : location.substring(location.lastIndexOf('/') + 1);
    }
    for (ProjectBean project : client.getProjects()) {
      System.out.println("listed " + project.getId() + " " + project.getName());
    }
    ProjectBean first = client.getProject(firstId);
    System.out.println("read " + first.getId() + " " + first.getName());
    first.setName("renamed");
    System.out.println("updated to " + client.updateProject(firstId, first).getName());
    // The true flag goes out as the delete query parameter, as ?delete=true.
    client.deleteProject(firstId, true);
    System.out.println("deleted " + firstId);
    try {
      client.getProject(firstId);
    } catch (TechnicalExceptionGetProjectDefaultException e) {
      System.out.println("reading it again gives " + e.getResponseCodeDefault().getCode() + ": "
          + e.getResponseCodeDefault().getMessage());
    }
  }
}
