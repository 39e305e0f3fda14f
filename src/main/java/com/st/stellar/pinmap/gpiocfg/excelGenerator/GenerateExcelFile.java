/*
 * Runs the generator outside Eclipse. It builds an injector from the configuration language mixed
 * with the generator's bindings and makes the project folder a platform:/resource project, so
 * imports and output paths resolve inside it. It then loads the configuration and generates with
 * the command's marker indicator. The printed path is rebuilt from the configuration's file name
 * and is not reported by the generator.
 */
package com.st.stellar.pinmap.gpiocfg.excelGenerator;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.st.stellar.pinmap.GpioCfgRuntimeModule;
import com.st.stellar.pinmap.GpioCfgStandaloneSetup;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpiocfg.excelGenerator.runtime.ExcelGeneratorRuntimeModule;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;
import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.generator.GeneratorContext;
import org.eclipse.xtext.generator.IGenerator2;
import org.eclipse.xtext.generator.OutputConfiguration;
import org.eclipse.xtext.generator.URIBasedFileSystemAccess;
import org.eclipse.xtext.util.Modules2;

/**
 * The "Generate Excel file" command: writes the workbook of a .gpiocfg file into its project's
 * src-gen folder.
 */
public class GenerateExcelFile {
  /**
   * Generates the workbook of args[1], the path of a .gpiocfg file inside the project folder
   * args[0], and prints the workbook's path.
   */
  public static void main(final String[] args) {
    // Overriding createInjector keeps the parent's pin-map setup and EMF registration, while
    // Modules2.mixin lets the bindings of ExcelGeneratorRuntimeModule override the language's own.
    final Injector injector = new GpioCfgStandaloneSetup() {
      @Override
      public Injector createInjector() {
        return Guice.createInjector(Modules2.mixin(new GpioCfgRuntimeModule(), new ExcelGeneratorRuntimeModule()));
      }
    }.createInjectorAndDoEMFRegistration();
    final File folder = Paths.get(args[0]).toAbsolutePath().normalize().toFile();
    final String project = folder.getName();
    // With args[0] "work/example", platform:/resource/example/ now means that folder, and the
    // trailing slash lets relative paths resolve inside it.
    EcorePlugin.getPlatformResourceMap().put(project, URI.createFileURI(folder.getPath() + "/"));
    final Resource resource = injector.getInstance(ResourceSet.class)
        .getResource(URI.createPlatformResourceURI(project + "/" + args[1], true), true);
    final OutputConfiguration output = new OutputConfiguration("GpioCfgCode");
    output.setOutputDirectory("src-gen");
    new File(folder, output.getOutputDirectory()).mkdirs();
    final URIBasedFileSystemAccess fsa = injector.getInstance(URIBasedFileSystemAccess.class);
    fsa.setBaseDir(URI.createPlatformResourceURI(project + "/", true));
    fsa.setOutputConfigurations(Map.of(output.getName(), output));
    final GeneratorContext context = new GeneratorContext();
    // Without this indicator the generator writes nothing, as the ordinary-run test shows.
    context.setCancelIndicator(new GenerateExcelFileCancelIndicator());
    injector.getInstance(IGenerator2.class).doGenerate(resource, fsa, context);
    // An empty resource would make get(0) throw here, after generation has already run.
    final PinConfiguration model = (PinConfiguration) resource.getContents().get(0);
    // For args[1] "pins.gpiocfg" this prints <folder>/src-gen/pins.xls.
    System.out.println(new File(new File(folder, output.getOutputDirectory()),
        GpioCfgHelper.instance.getGenerationFileName(model.getPinSetting(), "xls")));
  }
}
