/*
 * Read-only queries over a parsed pin configuration. The board comes from loading the included
 * pin-map file, function and peripheral names follow a pin setting's references into the pin map,
 * and file names come from the settings' resource URI. Some queries are static and others go
 * through instance.
 */
package com.st.stellar.pinmap.helpers;

import com.st.stellar.pinmap.gpio.gpioDsl.Board;
import com.st.stellar.pinmap.gpio.gpioDsl.Peripheral;
import com.st.stellar.pinmap.gpio.gpioDsl.PinmapModel;
import com.st.stellar.pinmap.gpio.helpers.ResourceUtils;
import com.st.stellar.pinmap.gpioCfg.Include;
import com.st.stellar.pinmap.gpioCfg.Mode;
import com.st.stellar.pinmap.gpioCfg.Module;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import java.util.stream.Collectors;
import org.eclipse.emf.common.util.EList;

/**
 * Reads what a pin configuration says about its board, modules and pins.
 */
public class GpioCfgHelper {
  /**
   * The shared helper.
   */
  public static final GpioCfgHelper instance = new GpioCfgHelper();

  /**
   * The first board of the pin map that the include names.
   */
  public static Board getBoard(final Include include) {
    // An include whose file cannot be opened gives null here, so the next line throws
    // NullPointerException; a pin map with no boards throws on get(0).
    final PinmapModel pinmap = (PinmapModel) ResourceUtils.resourceToEObject(
        ResourceUtils.openImport(include.eResource(), include.getImportURI()));
    return pinmap.getBoards().get(0);
  }

  /**
   * The modules of the settings.
   */
  public static EList<Module> getAllModules(final PinSettings pinSettings) {
    return pinSettings.getModules();
  }

  /**
   * The name of the function that the pin is configured to.
   */
  public static String getFunctionName(final PinSetting pin) {
    return pin.getConfig().getFunction().getName();
  }

  /**
   * The name of the peripheral that holds the pin's function.
   */
  public String getAssociatedPeripheral(final PinSetting pin) {
    // Casts the function's direct container, so a function that does not sit directly inside a
    // Peripheral throws ClassCastException.
    return ((Peripheral) pin.getConfig().getFunction().eContainer()).getName();
  }

  /**
   * The pin's modes as GPIO_MODE_ definitions joined by " | ", empty when there are none.
   */
  public String getIODefinitions(final PinSetting pin) {
    // Modes keep their order: PULL_UP then OPEN_DRAIN gives "GPIO_MODE_PULL_UP |
    // GPIO_MODE_OPEN_DRAIN".
    return pin.getConfig().getModes().stream().map((Mode mode) -> "GPIO_MODE_" + mode.getName())
        .collect(Collectors.joining(" | "));
  }

  /**
   * The file name of the settings' file with the given extension.
   */
  public String getGenerationFileName(final PinSettings pinSettings, final String extension) {
    // Swaps only the last extension: pins.gpiocfg with "xls" gives "pins.xls", and a name without
    // an extension just gains one.
    return pinSettings.eResource().getURI().trimFileExtension().appendFileExtension(extension).lastSegment();
  }
}
