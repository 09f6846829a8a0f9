/*
 * Receives power-on, power-off and state notices; both state methods get the new DetailedState
 * first and the previous one second.
 */
package com.welvavex.empower;

public interface ModulePowerExtension {

    void poweredOn();

    void poweringOff();

    void stateChanged(ModuleStatus.DetailedState detailedState, ModuleStatus.DetailedState oldDetailedState);

    void stateChanging(ModuleStatus.DetailedState detailedState, ModuleStatus.DetailedState oldDetailedState);
}
