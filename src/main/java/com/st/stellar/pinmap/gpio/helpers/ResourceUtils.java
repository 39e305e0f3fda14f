/*
 * Turns a model's import string into the root object of the imported file, with null for a file
 * that cannot be loaded.
 */
package com.st.stellar.pinmap.gpio.helpers;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Opens the files that a model imports.
 */
public class ResourceUtils {
  /**
   * Loads the file that importURI names, resolved against the resource's URI, into the resource's
   * resource set; null when the file cannot be opened.
   */
  public static Resource openImport(final Resource resource, final String importURI) {
    // Relative imports resolve against the importing file: "board.gpio" beside
    // platform:/resource/example/pins.gpiocfg gives platform:/resource/example/board.gpio, while
    // an absolute URI stays as it is.
    final URI uri = URI.createURI(importURI).resolve(resource.getURI());
    try {
      return resource.getResourceSet().getResource(uri, true);
    } catch (final RuntimeException e) {
      return null;
    }
  }

  /**
   * The first root object of the resource; null for a null or empty resource.
   */
  public static EObject resourceToEObject(final Resource resource) {
    if (resource == null || resource.getContents().isEmpty()) {
      return null;
    }
    return resource.getContents().get(0);
  }
}
