/*
 * Holds no state and never stops a run; its only job is to be present in the generator context.
 */
package com.st.stellar.pinmap.gpiocfg.excelGenerator;

import org.eclipse.xtext.util.CancelIndicator;

/**
 * Marks a generation run as the "Generate Excel file" command, the only run in which
 * ExcelGenerator writes the workbook.
 */
public class GenerateExcelFileCancelIndicator implements CancelIndicator {
  /**
   * Never cancels.
   */
  @Override
  public boolean isCanceled() {
    return false;
  }
}
