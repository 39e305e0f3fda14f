// Stand-in for the Eclipse workspace API (org.eclipse.core.resources), which runs only inside a
// started Eclipse platform: just the members that ExcelGenerator calls.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

/**
 * A file of the workspace.
 */
public interface IFile {
  /**
   * The file's place on disk.
   */
  IPath getRawLocation();
}
