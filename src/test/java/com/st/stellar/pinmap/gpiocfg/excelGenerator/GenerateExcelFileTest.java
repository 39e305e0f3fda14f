/*
 * Tests Excel generation end to end on copies of the example project. The command must write the
 * expected workbook rows and must fail when the output path is a folder. An ordinary generation
 * run must write nothing, and a missing output folder must give an error string. The text
 * description of an included pin map must cover both a found file and a missing one. Each test
 * copies the example into a fresh temporary directory, so no written file carries over between
 * tests.
 */
package com.st.stellar.pinmap.gpiocfg.excelGenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;
import com.st.stellar.pinmap.GpioCfgStandaloneSetup;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.gpiocfg.excelGenerator.runtime.ExcelGenerator;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.generator.GeneratorContext;
import org.eclipse.xtext.generator.InMemoryFileSystemAccess;
import org.eclipse.xtext.util.CancelIndicator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateExcelFileTest {
  /**
   * Built once for the class; its registration also runs the pin-map and SPIRIT setups, so .gpio
   * and .xml files load in every test.
   */
  private static final Injector injector = new GpioCfgStandaloneSetup().createInjectorAndDoEMFRegistration();

  @TempDir
  Path dir;

  private File example() throws Exception {
    final File project = dir.resolve("example").toFile();
    project.mkdir();
    // Copies only the top-level files of the "example" folder, resolved against the working
    // directory, so the tests must run from the folder that holds it.
    for (final File file : new File("example").listFiles(File::isFile)) {
      Files.copy(file.toPath(), new File(project, file.getName()).toPath());
    }
    return project;
  }

  private Resource load(final File file) {
    return injector.getInstance(ResourceSet.class).getResource(URI.createFileURI(file.getPath()), true);
  }

  private PinSettings settings(final File file) {
    return ((PinConfiguration) load(file).getContents().get(0)).getPinSetting();
  }

  private static String row(final Row row) {
    final StringBuilder text = new StringBuilder();
    // Renders the first eight cells as ';'-separated text, with '-' for an absent cell, so a row
    // compares as one string; getStringCellValue throws on a non-text cell.
    for (int i = 0; i < 8; i++) {
      text.append(row.getCell(i) == null ? "-" : row.getCell(i).getStringCellValue()).append(';');
    }
    return text.toString();
  }

  @Test
  void startWritesTheWorkbookOfTheConfiguration() throws Exception {
    final File project = example();
    GenerateExcelFile.main(new String[] { project.getPath(), "pins.gpiocfg" });
    try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(new File(project, "src-gen/pins.xls")))) {
      final Sheet sheet = workbook.getSheet("PinConfiguration");
      assertEquals("#;Pin identifier;Active;Function direction;FunctionName;Peripheral;Function alternate;Pin advanced settings;",
          row(sheet.getRow(0)));
      assertEquals("PA0;LIN_TX;true;OUT;TXD;LIN0;TXD;PULL_UP | OPEN_DRAIN;", row(sheet.getRow(1)));
      assertEquals("PA1;LIN_RX;true;IN;RXD;LIN0;RXD;;", row(sheet.getRow(2)));
      assertEquals("PA0;-;NONE;;TXD;-;-;-;", row(sheet.getRow(3)));
      assertEquals("PB0;-;NONE;IN;RESET;-;-;-;", row(sheet.getRow(5)));
      assertEquals("PB1;-;NONE;INOUT;VDD;-;-;-;", row(sheet.getRow(6)));
      // getLastRowNum is zero-based, so 6 means exactly rows 0 to 6; row 4 is not compared.
      assertEquals(6, sheet.getLastRowNum());
    }
  }

  @Test
  void startFailsWhenTheWorkbookCannotBeWritten() throws Exception {
    final File project = example();
    // A directory at the workbook's path makes the write fail, and the command reports that as
    // IllegalStateException.
    new File(project, "src-gen/pins.xls").mkdirs();
    assertThrows(IllegalStateException.class, () -> GenerateExcelFile.main(new String[] { project.getPath(), "pins.gpiocfg" }));
  }

  @Test
  void ordinaryGenerationRunWritesNothing() throws Exception {
    final File project = example();
    final InMemoryFileSystemAccess fsa = new InMemoryFileSystemAccess();
    final GeneratorContext context = new GeneratorContext();
    // NullImpl, in place of the command's indicator, marks this as an ordinary build.
    context.setCancelIndicator(CancelIndicator.NullImpl);
    injector.getInstance(ExcelGenerator.class).doGenerate(load(new File(project, "pins.gpiocfg")), fsa, context);
    assertTrue(fsa.getAllFiles().isEmpty());
    // Neither in-memory files nor a src-gen folder appear, so an ordinary run does not even create
    // the output folder.
    assertFalse(new File(project, "src-gen").exists());
  }

  @Test
  void workbookIntoMissingFolderGivesTheError() throws Exception {
    final File missing = new File(dir.toFile(), "missing/pins.xls");
    // generateExcel returns an error text and does not throw; the text must begin with the target
    // path.
    final String error = new ExcelGenerator().generateExcel(missing.getPath(), settings(new File(example(), "pins.gpiocfg")));
    assertTrue(error.startsWith(missing.getPath()), error);
    assertFalse(missing.exists());
  }

  @Test
  void describesTheIncludedPinMapAndItsRegisters() throws Exception {
    // The expected counts come from the copied board.gpio and the registers.xml that it includes.
    assertEquals("Pinmap model file: board.gpio:\nNumber of families: 1\nRegister model file: registers.xml:\nNumber of registers: 3\n",
        ExcelGenerator.toText(settings(new File(example(), "pins.gpiocfg")).getIncludedBoard()));
  }

  @Test
  void describesAMissingPinMapAsNotOpened() throws Exception {
    final File config = new File(example(), "other.gpiocfg");
    // Writes a configuration whose include names a file that the project does not contain.
    Files.writeString(config.toPath(), "settings B board \"missing.gpio\"");
    // A pin map that cannot be opened gives a fixed line and does not raise an exception.
    assertEquals("Pinmap model file: missing.gpio:\nFile cannot be opened.\n", ExcelGenerator.toText(settings(config).getIncludedBoard()));
  }
}
