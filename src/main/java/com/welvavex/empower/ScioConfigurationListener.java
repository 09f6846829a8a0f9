package com.welvavex.empower;

/**
 * Classes implement this to define a listener for SCIO configuration events.
 */
@SuppressWarnings("UnnecessaryInterfaceModifier")
public interface ScioConfigurationListener {
    /**
     * Notify SCIO configuration has been registered.
     *
     * @param oldConf The ScioConfiguration concerned
     */
    public void configurationRegistered(ScioConfiguration oldConf);
    /**
     * Notify SCIO configuration has been deregistered.
     *
     * @param oldConf The ScioConfiguration concerned
     */
    public void configurationDeregistered(ScioConfiguration oldConf);
}
