package com.st.stellar.pinmap.gpio;

/**
 * Use this class to register components to be used at runtime / without the Equinox extension registry.
 */
public class GpioDslRuntimeModule extends AbstractGpioDslRuntimeModule {
}
