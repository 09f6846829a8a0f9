package com.dordavo.octane;

/**
 * The Class AntennaConfig.
 *
 */
public class AntennaConfig
{
  private short antennaPort;

  private boolean enabled;
  /**
   * Boxed so it can hold null, which setRxEnabled accepts as given.
   */
  private Boolean rxEnabled;

  private Boolean powerOn;
  private double powerLevel;
  private double sensitivityLevel;


  /**
   * Instantiates a new antenna config.
   *
   * @param antennaPort the antenna port
   */
  public AntennaConfig(Number antennaPort)
  {
    // The port is narrowed to short, so values above 32767 wrap, e.g. 32768 becomes -32768.
    this.antennaPort = antennaPort.shortValue();
    String str = "Antenna Port " + this.antennaPort;
    // New configs always start enabled, with receive and power switched on.
    this.enabled = true;
    this.rxEnabled = true;
    this.powerOn = true;
  }

  /**
   * Gets the power settings.
   *
   * @return the power settings
   */
  public Boolean getPowerOn()
  {
    return this.powerOn;
  }

  /**
   * Gets the RX settings.
   *
   * @return the RX settings
   */
  public Boolean getRxEnabled()
  {
    return this.rxEnabled;
  }

  /**
   * Gets the antenna port.
   *
   * @return the antenna port
   */
  public short getAntennaPort()
  {
    return this.antennaPort;
  }

  /**
   * Gets the power level.
   *
   * @return the power level
   */
  public double getPowerLevel()
  {
    return this.powerLevel;
  }

  /**
   * Gets the sensitivity level.
   *
   * @return the sensitivity level
   */
  public double getSensitivityLevel()
  {
    return this.sensitivityLevel;
  }

  /**
   * Checks if this antenna is enabled.
   *
   * @return true, if enabled
   */
  public boolean isEnabled()
  {
    return this.enabled;
  }

  /**
   * Sets the power settings.
   */
  public void setPowerOn( Boolean value )
  {
    // Any change to the power flag also resets the stored power level to 0.
    this.powerOn = value;
    this.powerLevel = 0;
  }

  /**
   * Sets the RX settings.
   */
  public void setRxEnabled( Boolean value )
  {
    // Any change to the receive flag also resets the sensitivity level to 0.
    this.rxEnabled = value;
    this.sensitivityLevel = 0;
  }

  /**
   * Enable the antenna.
   *
   * @param enable set true to enable the antenna.
   */
  public void setEnabled( boolean enable )
  {
    this.enabled = enable;
  }

}
