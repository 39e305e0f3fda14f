/*
 * Standalone registration for the configuration language that also registers the pin-map language,
 * so included pin-map files can be parsed without Eclipse plugins.
 */
package com.st.stellar.pinmap;

import com.google.inject.Injector;
import com.st.stellar.pinmap.gpio.GpioDslStandaloneSetup;

/**
 * Initialization support for running Xtext languages without Equinox extension registry.
 */
public class GpioCfgStandaloneSetup extends GpioCfgStandaloneSetupGenerated {
  /**
   * Sets up the language and the pin-map language whose files a configuration includes.
   */
  public static void doSetup() {
    new GpioCfgStandaloneSetup().createInjectorAndDoEMFRegistration();
  }

  /**
   * Sets up the pin-map language first, then this one.
   */
  @Override
  public Injector createInjectorAndDoEMFRegistration() {
    // Registering the pin-map language before super means a .gpio include already has a resource
    // factory when any configuration is loaded.
    GpioDslStandaloneSetup.doSetup();
    return super.createInjectorAndDoEMFRegistration();
  }
}
