/*
 * Mutable settings for direction reads: antenna ports, sample and frame counts, signal flags,
 * field of view, mode and report toggles. Most fields start at fixed defaults, the two counts are
 * clamped to at least 1, and ports are kept free of duplicates.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

public class DirectionConfig {

  /**
   * Package-wide default that also seeds the fieldOfView field, READER_SELECTED.
   */
  static final DirectionFieldOfView defaultFieldOfView = DirectionFieldOfView.READER_SELECTED;

  private short rfChannel;
  /**
   * Kept in insertion order; addAntennaPort prevents repeats.
   */
  private List<Short> antennaPorts = new ArrayList<>();
  private boolean enabled = true;
  private short sampleCount = 2;
  private short frameCount = 2;
  private boolean coherent = true;
  private boolean pulsed = true;
  private boolean averaged = true;
  private boolean filtered = false;
  private DirectionFieldOfView fieldOfView = defaultFieldOfView;
  private DirectionMode mode = DirectionMode.HighPerformance;
  /**
   * angle and rfChannel are exposed only through getters here and start at zero.
   */
  private double angle;

    public DirectionConfig() {

    }

    /**
     * contains compares boxed Short values by equality, so adding 3 twice leaves one entry; order
     * stays that of first addition.
     */
    public void addAntennaPort(short antennaPort) {
        if (!antennaPorts.contains(antennaPort)) {
            antennaPorts.add(antennaPort);
        }
    }

  public boolean isEnabled() { return this.enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public short getSampleCount() {
    return sampleCount;
  }

  /**
   * Clamps anything below 1 up to 1, so 0 or -5 stores 1, while 7 stores 7.
   */
  public void setSampleCount(short sampleCount) {
    if (sampleCount < 1) {
      this.sampleCount = 1;
    } else {
      this.sampleCount = sampleCount;
    }
  }

    public short getFrameCount() {
        return frameCount;
    }

    /**
     * Same clamp as setSampleCount: values under 1 become 1.
     */
    public void setFrameCount(short frameCount) {
        if (frameCount < 1) {
            this.frameCount = 1;
        } else {
            this.frameCount = frameCount;
        }
    }

  public boolean isCoherent() {
    return coherent;
  }

  public void setCoherent(boolean coherent) {
    this.coherent = coherent;
   }

 public boolean isPulsed() {
  return pulsed;
  }

  public void setPulsed(boolean pulsed) {
   this.pulsed = pulsed;
    }

  public boolean isAveraged() {
    return averaged;
    }

  public void setAveraged(boolean averaged) {
    this.averaged = averaged;
    }

  public DirectionFieldOfView getFieldOfView() { return fieldOfView; }

  /**
   * Stores the value as given with no check, including null.
   */
  public void setFieldOfView(DirectionFieldOfView fieldOfView) { this.fieldOfView = fieldOfView; }

  public DirectionMode getMode() {
    return mode;
  }

  public void setMode(DirectionMode mode) { this.mode = mode; }

  public short getRfChannel() {
    return rfChannel;
  }

  public double getAngle() {
    return angle;
  }

  public boolean isFiltered() { return filtered; }

  /**
   * Returns a new array each call, so changing it leaves the stored ports untouched; with no ports
   * added it is empty.
   */
  public Short[] getAntennaPorts() { return antennaPorts.toArray(new Short[0]); }

  private short tagAgeIntervalSeconds;

  public short getTagAgeIntervalSeconds() {
    return tagAgeIntervalSeconds;
  }

  /**
   * Any short is accepted unchecked, including zero or negative values.
   */
  public void setTagAgeIntervalSeconds(short tagAgeIntervalSeconds) {
    this.tagAgeIntervalSeconds = tagAgeIntervalSeconds;
  }

  private short updateIntervalSeconds;

  public short getUpdateIntervalSeconds() {
    return updateIntervalSeconds;
  }

  public void setUpdateIntervalSeconds(short updateIntervalSeconds) {
    this.updateIntervalSeconds = updateIntervalSeconds;
  }

  private short userTagPopulationLimit;

  public short getUserTagPopulationLimit() {
    return userTagPopulationLimit;
  }

  /**
   * Defaults to true and has only a getter here, as do txPowerInDbm and userTagPopulationLimit,
   * which default to zero.
   */
  private boolean maxTxPower = true;

  public boolean isMaxTxPower() {
    return maxTxPower;
  }

  private double txPowerInDbm;

  public double getTxPowerInDbm() {
    return txPowerInDbm;
  }

  /**
   * The four report flags below start false until their setters switch them on.
   */
  private boolean entryReportEnabled;

  public boolean isEntryReportEnabled() {
    return entryReportEnabled;
  }

  public void setEntryReportEnabled(boolean entryReportEnabled) {
    this.entryReportEnabled = entryReportEnabled;
  }

  private boolean exitReportEnabled;

  public boolean isExitReportEnabled() {
    return exitReportEnabled;
  }

  public void setExitReportEnabled(boolean exitReportEnabled) {
    this.exitReportEnabled = exitReportEnabled;
  }

  private boolean diagnosticReportEnabled;

  public boolean isDiagnosticReportEnabled() {
    return diagnosticReportEnabled;
  }

  public void setDiagnosticReportEnabled(boolean diagnosticReportEnabled) {
    this.diagnosticReportEnabled = diagnosticReportEnabled;
  }

  private boolean updateReportEnabled;

  public boolean isUpdateReportEnabled() {
    return updateReportEnabled;
  }

  public void setUpdateReportEnabled(boolean updateReportEnabled) {
    this.updateReportEnabled = updateReportEnabled;
  }
}
