// Stand-in for the Eclipse workspace API (org.eclipse.core.resources), which runs only inside a
// started Eclipse platform: just the members that ExcelGenerator calls.
package org.eclipse.core.resources;

/**
 * The workspace.
 */
public interface IWorkspace {
  /**
   * The root that holds the workspace's projects.
   */
  IWorkspaceRoot getRoot();
}
