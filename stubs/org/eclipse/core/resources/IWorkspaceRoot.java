// Stand-in for the Eclipse workspace API (org.eclipse.core.resources), which runs only inside a
// started Eclipse platform: just the members that ExcelGenerator calls.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

/**
 * The root of the workspace.
 */
public interface IWorkspaceRoot {
  /**
   * The file at a workspace path, /<project>/<path in the project>.
   */
  IFile getFile(IPath path);

  /**
   * The project of that name.
   */
  IProject getProject(String name);
}
