// Stand-in for the Eclipse workspace API (org.eclipse.core.resources), which runs only inside a
// started Eclipse platform: just the members that ExcelGenerator calls.
// Its projects are the folders that EMF maps platform:/resource/<project> to, and refreshing one
// has nothing to do.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * Gives the workspace.
 */
public class ResourcesPlugin {
  private static final IWorkspaceRoot ROOT = new IWorkspaceRoot() {
    @Override
    public IFile getFile(final IPath path) {
      // A project that EMF has not mapped makes this throw, unlike Eclipse, whose getFile returns
      // a handle for any project.
      final String project = EcorePlugin.getPlatformResourceMap().get(path.segment(0)).toFileString();
      return () -> new Path(project).append(path.removeFirstSegments(1));
    }

    @Override
    public IProject getProject(final String name) {
      return (depth, monitor) -> { };
    }
  };

  /**
   * The workspace of this run.
   */
  public static IWorkspace getWorkspace() {
    return () -> ROOT;
  }
}
