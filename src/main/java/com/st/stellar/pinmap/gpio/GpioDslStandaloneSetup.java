/*
 * Registers the pin-map language for standalone use, plus what EMF needs to load the SPIRIT
 * register files that pin maps include.
 */
package com.st.stellar.pinmap.gpio;

import com.google.inject.Injector;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.spiritconsorsium.xml.spiritmodel.Spirit.SpiritPackage;
import org.spiritconsorsium.xml.spiritmodel.Spirit.util.SpiritResourceFactoryImpl;

/**
 * Initialization support for running Xtext languages without Equinox extension registry.
 */
public class GpioDslStandaloneSetup extends GpioDslStandaloneSetupGenerated {
  /**
   * Sets up the language, and the SPIRIT register files (.xml) that pin maps include.
   */
  public static void doSetup() {
    new GpioDslStandaloneSetup().createInjectorAndDoEMFRegistration();
  }

  /**
   * Registers the language, the SPIRIT package and a factory for register files that keeps the
   * elements the model does not know.
   */
  @Override
  public void register(final Injector injector) {
    super.register(injector);
    // Calling eClass() forces the SPIRIT package to initialize and enter the global package
    // registry before any register file loads.
    SpiritPackage.eINSTANCE.eClass();
    // The global map serves every resource set that has no xml entry of its own, and it replaces
    // any xml factory registered earlier.
    Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xml", (Resource.Factory) uri -> {
      final XMLResource resource = (XMLResource) new SpiritResourceFactoryImpl().createResource(uri);
      // Files that carry elements the SPIRIT model lacks still load, because those features are
      // recorded on the resource instead of being reported as errors.
      resource.getDefaultLoadOptions().put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
      return resource;
    });
  }
}
