/*
 * Builds an .xls workbook that lists a GPIO pin configuration, run as an Xtext generator only when
 * the cancel indicator's class name marks an Excel request. doGenerate reloads the model in a
 * fresh ResourceSet, resolves the board package and the output location, and hands the path to
 * generateExcel. generateExcel writes a header row, then one row per configured pin across all
 * modules, then one row per package pin whose first configuration is not a NotConnectedPin.
 * direction and valueOfCell pick a cell text by PinConfig subtype. After a successful write,
 * updateExplorer refreshes the owning workspace project; toText and registers build text summaries
 * of imported models.
 */
package com.st.stellar.pinmap.gpiocfg.excelGenerator.runtime;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Family;
import com.st.stellar.pinmap.gpio.gpioDsl.NotConnectedPin;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpio.gpioDsl.PinConfig;
import com.st.stellar.pinmap.gpio.gpioDsl.PinmapModel;
import com.st.stellar.pinmap.gpio.gpioDsl.SpecialPin;
import com.st.stellar.pinmap.gpio.gpioDsl.SystemFunctionPin;
import com.st.stellar.pinmap.gpio.helpers.ResourceUtils;
import com.st.stellar.pinmap.gpioCfg.Include;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFCreationHelper;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.generator.AbstractGenerator;
import org.eclipse.xtext.generator.IFileSystemAccess2;
import org.eclipse.xtext.generator.IGeneratorContext;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;
import org.spiritconsorsium.xml.spiritmodel.Spirit.AddressBlockType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.ComponentType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.DocumentRoot;
import org.spiritconsorsium.xml.spiritmodel.Spirit.MemoryMapType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.MemoryMapsType;
import org.spiritconsorsium.xml.spiritmodel.Spirit.RegisterType;

@SuppressWarnings("all")
public class ExcelGenerator extends AbstractGenerator {
  /**
   * Injected, but generateExcel replaces it with GpioCfgHelper.instance before any use there.
   */
  @Inject
  @Extension
  private GpioCfgHelper gpioCfgHelper;
  
  /**
   * Supplies a new ResourceSet on each generation, so the model is loaded apart from the
   * ResourceSet that owns the incoming resource.
   */
  @Inject
  private Provider<ResourceSet> resourceSetProvider;
  
  @Override
  public void doGenerate(final Resource r, final IFileSystemAccess2 fsa, final IGeneratorContext context) {
    final ResourceSet resourceSet = this.resourceSetProvider.get();
    // Loading by URI with loadOnDemand true reads the file again into the fresh set; the passed
    // resource r is used only for its URI.
    final Resource resource = resourceSet.getResource(r.getURI(), true);
    EObject _head = IterableExtensions.<EObject>head(resource.getContents());
    // IterableExtensions.head returns null for empty contents, so an empty resource produces no
    // output.
    boolean _tripleEquals = (_head == null);
    if (_tripleEquals) {
      return;
    }
    EObject _head_1 = IterableExtensions.<EObject>head(resource.getContents());
    // Assumes the root object is a PinConfiguration; any other root type throws ClassCastException
    // here.
    final PinConfiguration model = ((PinConfiguration) _head_1);
    String _name = context.getCancelIndicator().getClass().getName();
    // Ordinary builds use other cancel indicators and skip the whole block, so the workbook is
    // only written on that explicit request.
    boolean _contains = _name.contains("GenerateExcelFileCancelIndicator");
    if (_contains) {
      final PinSettings pinSettings = model.getPinSetting();
      if (pinSettings == null) {
        return;
      }
      // A board without a package gives nothing to list, so generation stops quietly.
      com.st.stellar.pinmap.gpio.gpioDsl.Package _package_ = GpioCfgHelper.getBoard(pinSettings.getIncludedBoard()).getPackage();
      boolean _tripleEquals_1 = (_package_ == null);
      if (_tripleEquals_1) {
        return;
      }
      EObject _eContainer = GpioCfgHelper.getBoard(pinSettings.getIncludedBoard()).getPackage().eContainer();
      // The package's container is cast to Family, so the package must sit directly inside a
      // family.
      final String familyName = ((Family) _eContainer).getName();
      final String familyName_x = familyName.replaceAll("x", pinSettings.getName());
      String _generationFileName = this.gpioCfgHelper.getGenerationFileName(pinSettings, "xls");
      // The file name gets the "xls" extension and is resolved under the "GpioCfgCode" output
      // configuration.
      final URI excelFileUri = fsa.getURI(_generationFileName, "GpioCfgCode");
      final IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
      // toPlatformString(true) gives the decoded workspace-relative path; getRawLocation then maps
      // that file to an operating-system path for java.io.
      final IFile file = myWorkspaceRoot.getFile(new Path(excelFileUri.toPlatformString(true)));
      final String error = this.generateExcel(file.getRawLocation().toOSString(), pinSettings);
      // A workbook that could not be written fails the generation with the error's message.
      if ((error != null)) {
        throw new IllegalStateException(error);
      }
      // Runs only after a successful write, so the new file shows up in the workspace.
      ExcelGenerator.updateExplorer(model);
    }
  }
  
  /**
   * Summarises an imported pinmap as a header line with its import URI, then either an open
   * failure or the family count followed by one summary per nested include.
   */
  public static String toText(final Include imp) {
    String _xblockexpression = null;
    {
      // A null result passes the cast and selects the "File cannot be opened." branch; a non-null
      // object of another type throws ClassCastException.
      final PinmapModel importedPinmap = ((PinmapModel) ResourceUtils.resourceToEObject(ResourceUtils.openImport(imp.eResource(), imp.getImportURI())));
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Pinmap model file: ");
      String _importURI = imp.getImportURI();
      _builder.append(_importURI);
      _builder.append(":");
      _builder.newLineIfNotEmpty();
      {
        if ((importedPinmap == null)) {
          _builder.append("File cannot be opened.");
          _builder.newLine();
        } else {
          _builder.append("Number of families: ");
          int _size = importedPinmap.getFamilies().size();
          _builder.append(_size);
          _builder.newLineIfNotEmpty();
          EList<com.st.stellar.pinmap.gpio.gpioDsl.Include> _includes = importedPinmap.getIncludes();
          for(final com.st.stellar.pinmap.gpio.gpioDsl.Include include_ : _includes) {
            // Each nested include resolves to the other overload, which reads the target as a
            // register model, not as a pinmap.
            String _text = ExcelGenerator.toText(include_);
            _builder.append(_text);
            _builder.newLineIfNotEmpty();
          }
        }
      }
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  /**
   * Flattens every register of every address block of every memory map into one list, in document
   * order, keeping duplicates; a missing component or memory-maps element throws
   * NullPointerException.
   */
  public static List<RegisterType> registers(final DocumentRoot docRoot) {
    List<RegisterType> _xblockexpression = null;
    {
      final ArrayList<RegisterType> registers = new ArrayList<RegisterType>();
      ComponentType _component = docRoot.getComponent();
      final MemoryMapsType memoryMaps = _component.getMemoryMaps();
      EList<EObject> _eContents = memoryMaps.eContents();
      // Only MemoryMapType children of the memory-maps element are visited; other contained
      // objects are skipped.
      Iterable<MemoryMapType> _filter = Iterables.<MemoryMapType>filter(_eContents, MemoryMapType.class);
      for (final MemoryMapType memoryMap : _filter) {
        EList<AddressBlockType> _addressBlock = memoryMap.getAddressBlock();
        for (final AddressBlockType addressBlock : _addressBlock) {
          EList<RegisterType> _register = addressBlock.getRegister();
          registers.addAll(_register);
        }
      }
      _xblockexpression = (registers);
    }
    return _xblockexpression;
  }
  
  /**
   * Summarises a register-model import; the reported count is the total across all memory maps, as
   * built by registers.
   */
  public static String toText(final com.st.stellar.pinmap.gpio.gpioDsl.Include imp) {
    String _xblockexpression = null;
    {
      final DocumentRoot importedRegister = ((DocumentRoot) ResourceUtils.resourceToEObject(ResourceUtils.openImport(imp.eResource(), imp.getImportURI())));
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Register model file: ");
      String _importURI = imp.getImportURI();
      _builder.append(_importURI);
      _builder.append(":");
      _builder.newLineIfNotEmpty();
      {
        if ((importedRegister == null)) {
          _builder.append("File cannot be opened.");
          _builder.newLine();
        } else {
          _builder.append("Number of registers: ");
          // For example, two address blocks holding 3 and 4 registers report "Number of registers:
          // 7".
          int _size = ExcelGenerator.registers(importedRegister).size();
          _builder.append(_size);
          _builder.newLineIfNotEmpty();
        }
      }
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  /**
   * Its length, eight, bounds the header loop, the per-row loops and the autosize loop, so adding
   * a label widens all three.
   */
  private final String[] columns = new String[] {
    "#", 
    "Pin identifier", 
    "Active", 
    "Function direction", 
    "FunctionName", 
    "Peripheral", 
    "Function alternate", 
    "Pin advanced settings"
  };
  
  /**
   * Returns null when the file was written, or the FileNotFoundException message when it could not
   * be opened; any other failure propagates unchecked.
   */
  public String generateExcel(final String filename, final PinSettings pinSettings) {
    String _xblockexpression = null;
    {
      // Uses the shared helper instance for this call, overwriting whatever was injected.
      this.gpioCfgHelper = GpioCfgHelper.instance;
      final HSSFWorkbook workbook = new HSSFWorkbook();
      final HSSFCreationHelper createHelper = workbook.getCreationHelper();
      final HSSFSheet sheet = workbook.createSheet("PinConfiguration");
      final HSSFFont headerFont = workbook.createFont();
      // Header cells use a 14-point red font through one shared style.
      headerFont.setFontHeightInPoints((short) 14);
      headerFont.setColor(IndexedColors.RED.getIndex());
      final HSSFCellStyle headerCellStyle = workbook.createCellStyle();
      headerCellStyle.setFont(headerFont);
      final HSSFRow headerRow = sheet.createRow(0);
      for (int i = 0; (i < this.columns.length); i++) {
        {
          final HSSFCell cell = headerRow.createCell(i);
          cell.setCellValue(this.columns[i]);
          cell.setCellStyle(headerCellStyle);
        }
      }
      final HSSFCellStyle dateCellStyle = workbook.createCellStyle();
      final HSSFDataFormat dateFormat = createHelper.createDataFormat();
      dateCellStyle.setDataFormat(dateFormat.getFormat("dd-MM-yyyy"));
      // Row 0 holds the header, so data starts at 1; the counter is shared by both passes, so with
      // 3 configured pins they fill rows 1 to 3 and the first package pin goes to row 4.
      int rowNb = 1;
      // Pins are visited module by module, in list order within each module.
      EList<com.st.stellar.pinmap.gpioCfg.Module> _allModules = GpioCfgHelper.getAllModules(pinSettings);
      for (final com.st.stellar.pinmap.gpioCfg.Module module : _allModules) {
        {
          EList<PinSetting> _pins = module.getPins();
          for (final PinSetting pin : _pins) {
            {
              // Post-increment creates the row at the current number and then advances the counter
              // for the next one.
              int _plusPlus = (rowNb++);
              final HSSFRow row = sheet.createRow(_plusPlus);
              for (int i = 0; (i < this.columns.length); i++) {
                {
                  // The "#" column holds the name of the referenced package pin, while column 1
                  // holds the setting's own identifier.
                  final HSSFCell cellPIN = row.createCell(0);
                  String _name = pin.getPin().getName();
                  cellPIN.setCellValue(_name);
                  final HSSFCell cellIdentifier = row.createCell(1);
                  String _name_1 = pin.getName();
                  cellIdentifier.setCellValue(_name_1);
                  final HSSFCell cellState = row.createCell(2);
                  // Every configured pin is marked active with the literal text "true".
                  cellState.setCellValue("true");
                  final HSSFCell cellDirection = row.createCell(3);
                  String _name_2 = pin.getConfig().getDirection().getName();
                  cellDirection.setCellValue(_name_2);
                  final HSSFCell cellFunctionName = row.createCell(4);
                  // Both the FunctionName column and the Function alternate column take the same
                  // value from getFunctionName.
                  String _functionName = GpioCfgHelper.getFunctionName(pin);
                  cellFunctionName.setCellValue(_functionName);
                  final String peripheralName = this.gpioCfgHelper.getAssociatedPeripheral(pin);
                  final HSSFCell cellPeripheral = row.createCell(5);
                  cellPeripheral.setCellValue(peripheralName);
                  final HSSFCell cellAlternate = row.createCell(6);
                  String _functionName_1 = GpioCfgHelper.getFunctionName(pin);
                  cellAlternate.setCellValue(_functionName_1);
                  final HSSFCell cellSettings = row.createCell(7);
                  String _iODefinitions = this.gpioCfgHelper.getIODefinitions(pin);
                  // Every "GPIO_MODE_" occurrence is removed, so a definition such as
                  // "GPIO_MODE_OUTPUT" is shown as "OUTPUT".
                  String _replaceAll = _iODefinitions.replaceAll("GPIO_MODE_", "");
                  cellSettings.setCellValue(_replaceAll);
                }
              }
            }
          }
        }
      }
      // Second pass over every pin of the board's package; only each pin's first configuration
      // decides whether it is listed and what it shows.
      EList<Pin> _pins_1 = GpioCfgHelper.getBoard(pinSettings.getIncludedBoard()).getPackage().getPins();
      for (final Pin pin_1 : _pins_1) {
        // get(0) throws IndexOutOfBoundsException for a pin with no configurations.
        PinConfig _get = pin_1.getPinConfigurations().get(0);
        boolean _not = (!(_get instanceof NotConnectedPin));
        if (_not) {
          {
            int _plusPlus_1 = (rowNb++);
            final HSSFRow row_1 = sheet.createRow(_plusPlus_1);
            for (int i_1 = 0; (i_1 < this.columns.length); i_1++) {
              {
                final HSSFCell cellPIN = row_1.createCell(0);
                String _name = pin_1.getName();
                cellPIN.setCellValue(_name);
                // Rows from the package leave the identifier column empty and mark Active as
                // "NONE", which sets them apart from configured pins.
                final HSSFCell cellActive = row_1.createCell(2);
                cellActive.setCellValue("NONE");
                final HSSFCell cellDirection = row_1.createCell(3);
                PinConfig _get_1 = pin_1.getPinConfigurations().get(0);
                String _direction = this.direction(_get_1);
                cellDirection.setCellValue(_direction);
                final HSSFCell cellFunctionName = row_1.createCell(4);
                PinConfig _get_2 = pin_1.getPinConfigurations().get(0);
                String _valueOfCell = this.valueOfCell(_get_2);
                cellFunctionName.setCellValue(_valueOfCell);
              }
            }
          }
        }
      }
      // Sizing runs after all rows exist, so each width fits the longest value written.
      for (int i_2 = 0; (i_2 < this.columns.length); i_2++) {
        sheet.autoSizeColumn(i_2);
      }
      String error = null;
      FileOutputStream fileOut = null;
      try {
        final File file = new File(filename);
        fileOut = new FileOutputStream(file);
        workbook.write(fileOut);
        fileOut.close();
      } catch (final Throwable _t) {
        if (_t instanceof FileNotFoundException) {
          final FileNotFoundException e = (FileNotFoundException)_t;
          String _message = e.getMessage();
          // InputOutput.println prints the message to standard output and returns it, so it also
          // becomes the returned error.
          error = InputOutput.<String>println(_message);
        } else {
          // Any other throwable, checked or not, is rethrown unchanged without being declared.
          throw Exceptions.sneakyThrow(_t);
        }
      } finally {
        // The stream and the workbook are released even when writing fails.
        this.closeStream(fileOut);
        this.closeStream(workbook);
      }
      _xblockexpression = (error);
    }
    return _xblockexpression;
  }
  
  /**
   * A configurable pin shows an empty direction, while system-function and special pins show the
   * name of their own direction.
   */
  protected String _direction(final ConfigurablePin it) {
    return "";
  }
  
  protected String _direction(final SystemFunctionPin it) {
    return it.getDirection().getName();
  }
  
  protected String _direction(final SpecialPin it) {
    return it.getDirection().getName();
  }
  
  protected String _direction(final NotConnectedPin it) {
    return "NotConnectedPin";
  }
  
  /**
   * Each configured kind shows the name of its referenced element; a not-connected pin shows a
   * fixed label instead.
   */
  protected String _valueOfCell(final ConfigurablePin it) {
    return it.getRef().getName();
  }
  
  protected String _valueOfCell(final SystemFunctionPin it) {
    return it.getRef().getName();
  }
  
  protected String _valueOfCell(final SpecialPin it) {
    return it.getRef().getName();
  }
  
  protected String _valueOfCell(final NotConnectedPin it) {
    return "NotConnectedPin";
  }
  
  /**
   * A null stream is ignored and an IOException on close is swallowed, so it can be called on
   * partly opened resources; other throwables are rethrown.
   */
  public void closeStream(final Closeable stream) {
    if ((stream != null)) {
      try {
        stream.close();
      } catch (final Throwable _t) {
        if (_t instanceof IOException) {
        } else {
          throw Exceptions.sneakyThrow(_t);
        }
      }
    }
  }
  
  /**
   * Takes the project name from URI segment index 1; for a platform resource URI with segments
   * "resource", "P", "m.gpiocfg" that gives project "P".
   */
  public static IProject getProject(final EObject model) {
    IProject project = null;
    final URI uri = model.eResource().getURI();
    boolean _isFile = uri.isFile();
    boolean _not = (!_isFile);
    if (_not) {
      project = null;
    }
    final String projectName = uri.segmentsList().get(1);
    IWorkspaceRoot _root = ResourcesPlugin.getWorkspace().getRoot();
    project = _root.getProject(projectName);
    return project;
  }
  
  /**
   * Refreshes the whole project tree at infinite depth; a CoreException is printed and not
   * rethrown, so generation still succeeds.
   */
  public static void updateExplorer(final EObject model) {
    final IProject project = ExcelGenerator.getProject(model);
    boolean _notEquals = (project != null);
    if (_notEquals) {
      try {
        final NullProgressMonitor monitor = new NullProgressMonitor();
        project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
      } catch (final Throwable _t) {
        if (_t instanceof CoreException) {
          final CoreException e = (CoreException)_t;
          e.printStackTrace();
        } else {
          throw Exceptions.sneakyThrow(_t);
        }
      }
    }
  }
  
  /**
   * Dispatches on the runtime subtype to the matching _direction overload; null or any other
   * subtype throws IllegalArgumentException naming the argument.
   */
  @XbaseGenerated
  public String direction(final PinConfig it) {
    if (it instanceof ConfigurablePin) {
      return _direction((ConfigurablePin)it);
    } else if (it instanceof NotConnectedPin) {
      return _direction((NotConnectedPin)it);
    } else if (it instanceof SpecialPin) {
      return _direction((SpecialPin)it);
    } else if (it instanceof SystemFunctionPin) {
      return _direction((SystemFunctionPin)it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
  
  /**
   * Same dispatch for _valueOfCell, with the same IllegalArgumentException for null or an
   * unhandled subtype.
   */
  @XbaseGenerated
  public String valueOfCell(final PinConfig it) {
    if (it instanceof ConfigurablePin) {
      return _valueOfCell((ConfigurablePin)it);
    } else if (it instanceof NotConnectedPin) {
      return _valueOfCell((NotConnectedPin)it);
    } else if (it instanceof SpecialPin) {
      return _valueOfCell((SpecialPin)it);
    } else if (it instanceof SystemFunctionPin) {
      return _valueOfCell((SystemFunctionPin)it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
}
