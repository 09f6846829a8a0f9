package com.welvavex.ftdi.j2xx;

/**
 * Settings shared by all chip EEPROM layouts. The chip-specific controllers require exact
 * subclasses of this class.
 */
public class FT_EEPROM
{

    /*! \var DeviceType;
        \brief This value should represent the current FT-Device Identifier */
    public short DeviceType = 0;
    /*! \var Manufacturer
        \brief This value holds the current manufacturer string. */
    public String Manufacturer = "FTDI";
    /*! \var Product
        \brief This value holds the current product description string. */
    public String Product = "USB <-> Serial Converter";
    /*! \var SerialNumber
        \brief This value holds the current serial number string. */
    public String SerialNumber = "FT123456";
     /*! \var VendorId
        \brief This value holds the current vendor id (default 0x403) */
    public short VendorId = 0x403;
    /*! \var ProductId
        \brief This value holds the current product id (default 0x6001) */
    public short ProductId = 0x6001;
    /*! \var SerNumEnable
        \brief This is the serial number enable flag. */
    public boolean SerNumEnable = true;
    /*! \var MaxPower
        \brief This value represents the maximum power consumption from USB bus. */
    public short MaxPower = 90;
    /*! \var SelfPowered
        \brief This value represents the current power source. */
    public boolean SelfPowered = false;
    /*! \var RemoteWakeup
        \brief This value represents the remote wakeup function. */
    public boolean RemoteWakeup = false;
    /*! \var PullDownEnable
        \brief This value represents the USB suspend power behaviour. */
    public boolean PullDownEnable = false;

}
