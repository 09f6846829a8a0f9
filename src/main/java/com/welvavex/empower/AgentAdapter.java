/*
 * Declares thirteen operations covering properties, SCIO configuration listeners and registration,
 * status, enable and unrecoverable-error notices, airplane-mode support, VBUS on suspend and
 * release. Every method except getModuleBayIndex declares ModuleManagerException, so callers must
 * handle that checked failure on nearly every call. A listener passed with a Handler to
 * addScioConfigurationListener is later removed by passing the same listener to
 * removeScioConfigurationListener.
 */
package com.welvavex.empower;

import android.os.Handler;

import java.util.HashMap;

public interface AgentAdapter {

    void setProperties(HashMap<String, String> properties) throws ModuleManagerException;

    void addScioConfigurationListener(ScioConfigurationListener listener, Handler handler)
            throws ModuleManagerException;

    int getModuleBayIndex();

    ScioConfiguration[] getScioConfigurations(int module) throws ModuleManagerException;

    ModuleStatus getStatus() throws ModuleManagerException;

    void notifyAgentEnable(boolean enable) throws ModuleManagerException;

    void notifyUnrecoverableError(ModuleStatus.ErrorCode errorCode, String message)
            throws ModuleManagerException;

    ScioHostPin registerScioConfiguration(ScioConfiguration scioConfiguration)
            throws ModuleManagerException;

    void release() throws ModuleManagerException;

    void removeScioConfigurationListener(ScioConfigurationListener listener)
            throws ModuleManagerException;

    void setAirplaneModeSupport(boolean mayBeOff) throws ModuleManagerException;

    void clearProperties() throws ModuleManagerException;

    void setVbusOnSuspend(boolean vbusOn) throws ModuleManagerException;
}
