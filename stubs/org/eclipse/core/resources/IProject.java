// Stand-in for the Eclipse workspace API (org.eclipse.core.resources), which runs only inside a
// started Eclipse platform: just the members that ExcelGenerator calls.
package org.eclipse.core.resources;

/**
 * A project of the workspace.
 */
public interface IProject extends IResource {
}
