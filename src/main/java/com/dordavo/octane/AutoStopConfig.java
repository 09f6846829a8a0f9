package com.dordavo.octane;

/**
 * The Class AutoStopConfig determines what causes the reader to stop.
 */
public class AutoStopConfig
{
  private AutoStopMode stopMode;
  /**
   * Boxed, so while unset it is null and unboxing getEnabled() throws NullPointerException.
   */
  private Boolean enabled;
  /**
   * timeoutMs and durationMs are separate millisecond values; both read 0 until assigned.
   */
  private long timeoutMs;
  /**
   * Reads 0 until assigned, as does stopMode's counterpart null.
   */
  private int gpiTriggerCount;
  private long durationMs;

  /**
   * Sets the mode for autoStop.
   *
   * @param autoStopMode the auto stop mode enum
   */
  public void setStopMode( AutoStopMode autoStopMode ) { this.stopMode = autoStopMode; }

  /**
   * The enabled flag for the auto stop mode.
   *
   * @return the enabled field
   */
  public Boolean getEnabled() { return this.enabled; }

  /**
   * The GPI trigger count field.
   *
   * @return the GPI trigger count field
   */
  public int getGpiTriggerCount() { return this.gpiTriggerCount; }

  /**
   * The auto stop mode enum.
   *
   * @return the auto mode enum field
   */
  public AutoStopMode getStopMode() { return this.stopMode; }

  /**
   * The auto stop timeout in milliseconds field.
   *
   * @return the timeout in milliseconds field
   */
  public long getTimeoutMs() { return this.timeoutMs; }

  /**
   * The auto stop duration in milliseconds field.
   *
   * @return the duration in milliseconds field
   */
  public long getDurationMs() { return this.durationMs; }

  private short gpiPortNumber;

  public short getGpiPortNumber() {
    return gpiPortNumber;
  }

  private boolean gpiLevel;

  public boolean getGpiLevel() {
    return gpiLevel;
  }
}
