package com.st.stellar.pinmap.gpiocfg.excelGenerator.runtime;

import org.eclipse.xtext.generator.IGenerator2;
import org.eclipse.xtext.service.AbstractGenericModule;

/**
 * Use this class to register components to be used at runtime / without the Equinox extension registry.
 */
@SuppressWarnings("all")
public class ExcelGeneratorRuntimeModule extends AbstractGenericModule {
  /**
   * Makes ExcelGenerator the generator that Xtext runs for this language.
   */
  public Class<? extends IGenerator2> bindIGenerator2() {
    return ExcelGenerator.class;
  }
}
