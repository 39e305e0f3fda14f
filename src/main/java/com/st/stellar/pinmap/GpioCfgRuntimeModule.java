/*
 * Swaps the default global scope for Xtext's import-URI scope, so cross-references from a
 * configuration resolve only against resources named by its importURI attributes.
 */
package com.st.stellar.pinmap;

import org.eclipse.xtext.scoping.IGlobalScopeProvider;
import org.eclipse.xtext.scoping.impl.ImportUriGlobalScopeProvider;

/**
 * Use this class to register components to be used at runtime / without the Equinox extension registry.
 */
public class GpioCfgRuntimeModule extends AbstractGpioCfgRuntimeModule {
  /**
   * Resolves pins and functions in the pin map that the settings' board include names.
   */
  @Override
  public Class<? extends IGlobalScopeProvider> bindIGlobalScopeProvider() {
    return ImportUriGlobalScopeProvider.class;
  }
}
