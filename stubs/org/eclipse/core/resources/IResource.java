// Stand-in for the Eclipse workspace API (org.eclipse.core.resources), which runs only inside a
// started Eclipse platform: just the members that ExcelGenerator calls.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A file or project of the workspace.
 */
public interface IResource {
  /**
   * Refresh depth: the resource and everything below it.
   */
  int DEPTH_INFINITE = 2;

  /**
   * Brings the workspace's view of the resource up to date with the disk.
   */
  void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
