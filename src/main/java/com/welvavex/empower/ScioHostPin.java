package com.welvavex.empower;

import android.os.Handler;

/**
 * The ScioHostPin interface allows setting/getting levels on the hosts and setting the direction (In or Out).
 *
 */
public interface ScioHostPin {

    /**
     * Adds a listener for SCIO pin levels.
     *
     * @param listener a {@link ScioLevelListener ScioLevelListener}.
     * @param handler The Handler that will be called.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void addLevelListener(ScioLevelListener listener, Handler handler) throws ModuleManagerException;

    /**
     * Removes the ScioLevelListener listener.
     *
     * @param listener a {@link ScioLevelListener ScioLevelListener}.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void removeLevelListener(ScioLevelListener listener) throws ModuleManagerException;

    /**
     * Gets the associated scio channel.
     *
     * @return the associated scio channel
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    int getChannel() throws ModuleManagerException;

    /**
     * Free Scio Pin resources.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void close() throws ModuleManagerException;

    /**
     * Gets SCIO reference level state.
     *
     * @return {@code true} for Logical 1 level; {@code false} for Logical 0 level.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    boolean getLevel() throws ModuleManagerException;

    /**
     * Forces Host SCIO pin level to Logical 1 or Logical 0.
     *
     * @param level Set to {@code true} for Logical 1 or {@code false} for Logical 0.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void setOutputLevel(boolean level) throws ModuleManagerException;

    /**
     * Sets Host SCIO to input mode.
     *
     * @param scenarioName the scenario's name.
     * @param hostHasAccess the host's access right.
     * @param moduleHasAccess the module's access right.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void setModeInput (String scenarioName, boolean hostHasAccess, boolean moduleHasAccess) throws ModuleManagerException;

    /**
     * Sets Host SCIO to output mode.
     *
     * @param hostHasAccess the host's access right.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void setModeOutput(boolean hostHasAccess) throws ModuleManagerException;

    /**
     * Sets Host SCIO to high impedance mode.
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void setModeHiZ() throws ModuleManagerException;

    /**
     * Enables or disables PPS mode.
     *
     * @param enable The enabled mode for PPS enable
     *
     * @throws ModuleManagerException on detecting an unrecoverable error condition
     */
    void setPpsEnable(boolean enable) throws ModuleManagerException;
}
