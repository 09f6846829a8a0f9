package com.dordavo.octane;

/**
 * The Class AutoStartConfig determines what causes the reader to start.
 */
public class AutoStartConfig
{
  private AutoStartMode startMode;
  /**
   * Boxed, so while unset it is null and unboxing getEnabled() throws NullPointerException.
   */
  private Boolean enabled;
  /**
   * Numeric fields read 0 and startMode reads null until assigned.
   */
  private int repeatCount;
  private long periodMs;
  private long startTime;
  private long delayMs;

  /**
   * Sets the mode for autoStart.
   *
   * @param startMode the auto start mode enum
   */
  public void setStartMode(AutoStartMode startMode) { this.startMode = startMode; }

  /**
   * The enabled flag for the auto start mode.
   *
   * @return the enabled field
  */
  public Boolean getEnabled() { return this.enabled; }

  /**
   * The auto start repeat count field.
   *
   * @return the repeat count field
  */
  public int getRepeatCount() { return this.repeatCount; }

  /**
   * The auto start mode enum.
   *
   * @return the auto mode enum field
   */
  public AutoStartMode getStartMode() { return this.startMode; }


  public long getPeriodMs() { return this.periodMs; }


  public long getDelayMs() { return this.delayMs; }


  /**
   * startTime carries no unit suffix, unlike periodMs and delayMs.
   */
  public long getStartTime() { return this.startTime; }

  private short gpiPortNumber;

  public short getGpiPortNumber() {
    return gpiPortNumber;
  }

  private boolean gpiLevel;

  public boolean getGpiLevel() {
    return gpiLevel;
  }
}
