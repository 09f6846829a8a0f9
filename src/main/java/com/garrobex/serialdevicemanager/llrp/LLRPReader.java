/*
 * Manages one RFID reader described by LlrpParams, choosing in start between a JavaLtk helper for
 * plain LLRP and the Octane SDK reader for every other type. start and stop branch on llrpType the
 * same way. The Octane path connects, overrides the default settings, applies direction or
 * location setup through setupOctaneReader, registers listeners, then starts the reader and
 * reports progress through LLRPhelper.SendMessLLRPstr. octaneReader and settings stay in fields so
 * setOctaneParams can stop, reconfigure and restart a reader that is already connected. Results
 * are 0 for success, 3 for an antenna number outside 1 to 32 and 5 for Octane failures.
 */
package com.garrobex.serialdevicemanager.llrp;

import android.os.Handler;

import com.dordavo.octane.DirectionConfig;
import com.dordavo.octane.DirectionFieldOfView;
import com.dordavo.octane.DirectionMode;
import com.dordavo.octane.DordavoReader;
import com.dordavo.octane.LocationConfig;
import com.dordavo.octane.OctaneSdkException;
import com.dordavo.octane.PlacementConfig;
import com.dordavo.octane.ReaderMode;
import com.dordavo.octane.ReportMode;
import com.dordavo.octane.SearchMode;
import com.dordavo.octane.Settings;
import com.dordavo.octane.SpatialMode;
import com.dordavo.octane.Status;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.llrp.octane.AntennaChangeListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.BufferOverflowListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.BufferWarningListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.ConnectionAttemptListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.ConnectionLostListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.DirectionReportListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.LocationReportListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.ReaderStartListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.ReaderStopListenerImplementation;
import com.garrobex.serialdevicemanager.llrp.octane.TagReportListenerImplementation;

/**Class to hold the Hierarchy of a LLRP reader: Details as the address of the reader,
 * its RSSI Threshold filter, the antenna enabled or not. */
public class LLRPReader {

    /**The parameters with wich it was configured*/
    LlrpParams params_llrp=null;

    /**
     * Created only by start for the LLRP type; stop checks it for null because it stays unset on
     * the Octane path.
     */
    JavaLtk HelperLLRP;
    /**
     * Set by connectOctaneReader and reused by setupOctaneReader, setOctaneParams and
     * disconnectOctaneReader.
     */
    DordavoReader octaneReader;
    /**
     * Kept after connecting so setOctaneParams can change and reapply this same object instead of
     * fetching the defaults again.
     */
    Settings settings;

    //The Handler connected to the HelperLLRP
    public Handler handler;

    /**
     * Only stores the parameters and the handler; no connection is made until start is called.
     */
    public LLRPReader(Handler handler, LlrpParams parametros){
        params_llrp=parametros;
        this.handler=handler;


        SdmHandler.gLogger.putt("LLRPhelper:Constructor: addr:%s  Type:%s\n",
                params_llrp.sAddress,params_llrp.llrpType.name());


        if(params_llrp==null)
            SdmHandler.gLogger.putt("LLRPReader:create:LlrpParams== null!\n");

    }




      /**
       * Shows the reader address, or an empty string when no parameters were given.
       */
      public String toString(){
          if( params_llrp!= null)
           return params_llrp.sAddress;
          else
            return "";
      }

      /**Enables or disable the use of an antenna */
      public int enableAntenna(int numAntenna,boolean bEnabled){
          SdmHandler.gLogger.putt("LLRPhelper:enableAntenna: antenna:%d enable:%B\n",numAntenna,bEnabled);
          // Valid antenna numbers are 1 to 32, kept at index numAntenna-1 as SioLLRP keeps them;
          // anything else returns 3 without changing state.
          if(numAntenna>0 && numAntenna<=32)
            params_llrp.bAntennaEnabled[numAntenna-1]=bEnabled;
          else return 3; //PARAMETER_ERROR

          // 0 means the flag was stored in params_llrp; the Octane path still enables every
          // antenna when it connects.
          return 0;

      }

    /**
     * Stores a per-antenna RSSI threshold in params_llrp; the Octane setup in this class does not
     * read this array.
     */
    public int thresholdRSSI(int numAntenna,int thresholdRSSI){
          SdmHandler.gLogger.putt("LLRPhelper:ThresholdRSSI: numAnt:%d ValueRSSI:%d\n",numAntenna,thresholdRSSI);

         // Same 1 to 32 range and index as enableAntenna; out of range returns 3 and leaves the
         // threshold unchanged.
         if(numAntenna>0 && numAntenna<=32)
              params_llrp.iRssiThreshold[numAntenna-1]=thresholdRSSI;
         else return 3; //PARAMETER_ERROR

      // 0 means the value was stored.
      return 0;

      }
/**
 * Opens the connection for the configured type and returns its status: for LLRP, the result of
 * JavaLtk.run, or -1 if it throws; for the other types, the 0 or 5 from connectOctaneReader.
 */
public int start(){
        int ret;

        // Only LLRP uses JavaLtk; XARRAY and XSPAN both use the Octane SDK.
        if(params_llrp.llrpType==LLRP_TYPE.LLRP){
            HelperLLRP = new JavaLtk(params_llrp.sAddress);
            // The handler must already be set, because it is registered here before run is called.
            HelperLLRP.registerHandler(handler, 157);
           try{
                ret  = HelperLLRP.run();
           }
               catch (Exception e) {
                e.printStackTrace();
                ret=-1; //Error del Sistema
            }
           return ret;

       } else {
            ret=connectOctaneReader(params_llrp.sAddress,params_llrp.octaneParams);
        }
            return ret;
}

/**Stops an LLRP reader */
public void stop(){
    // Uses the same type branch as start, so the matching connection is closed.
    if(params_llrp.llrpType==LLRP_TYPE.LLRP) {
        if (HelperLLRP != null) {
            HelperLLRP.stop();
            HelperLLRP.unregisterHandler(handler);
        }
    }
    else
        disconnectOctaneReader();
}

/* Octane Reader Functionality
 * **********************************************************************************/

    private int connectOctaneReader(String hostname, LlrpOctaneParams in_params){
        int ret;
        // A null argument is replaced by a default LlrpOctaneParams, so setupOctaneReader never
        // receives null.
        if(in_params==null) in_params=new LlrpOctaneParams();

        try {

            octaneReader = new DordavoReader();

            SdmHandler.gLogger.putt("connectOctane.Connecting to %s\n", hostname);
            // Status messages are tagged with the host so that receivers can tell readers apart.
            LLRPhelper.SendMessLLRPstr(hostname, 2, 0, "Connecting...");

            octaneReader.connect(hostname);

            // The result is only logged; the connection goes on even if the type does not match.
            if(checkTypeOfReader(octaneReader, params_llrp.llrpType)==false){
                SdmHandler.gLogger.putt("connectOctane.Wrong Reader type\n");
            }

            // Get the default settings
            settings = octaneReader.getDefaultSettings();

            // Each tag is reported on its own and includes the antenna port and peak RSSI.
            settings.getReportConfig().setReportMode(ReportMode.Individual);
            settings.getReportConfig().setIncludeAntennaPort(true);
            settings.getReportConfig().setIncludePeakRssi(true);

            // setupLocation later replaces this mode with AutoSetDenseReader, because
            // setupOctaneReader runs after these defaults.
            settings.setReaderMode(com.dordavo.octane.ReaderMode.MaxThroughput);
            settings.setSearchMode(SearchMode.DualTarget);


            // Every port in the antenna group is enabled, whatever bAntennaEnabled holds.
            settings.getAntennaConfigGroup().enableAll();



            // A failure returns 5 before any listener is set or start is called, so the reader
            // stays connected but idle.
            ret=setupOctaneReader(in_params);
            if(ret!=0) return ret;

            // Setting de Listener function
                 if(params_llrp.octaneLlrpType==LLRP_OCTANE_TYPE.Location){
                      octaneReader.setLocationReportListener(new LocationReportListenerImplementation());
                 }
                 else if(params_llrp.octaneLlrpType==LLRP_OCTANE_TYPE.Direction) {
                     octaneReader.setDirectionReportListener(new DirectionReportListenerImplementation());
                 }

            octaneReader.setTagReportListener(new TagReportListenerImplementation());
            octaneReader.setConnectionAttemptListener(new ConnectionAttemptListenerImplementation());
            octaneReader.setAntennaChangeListener(new AntennaChangeListenerImplementation());
            octaneReader.setConnectionLostListener(new ConnectionLostListenerImplementation());
            octaneReader.setReaderStopListener(new ReaderStopListenerImplementation());
            octaneReader.setReaderStartListener(new ReaderStartListenerImplementation());
            octaneReader.setBufferWarningListener(new BufferWarningListenerImplementation());
            octaneReader.setBufferOverflowListener(new BufferOverflowListenerImplementation());

            // Query the Tilt sensor and log its values.
            queryingTiltSensor(octaneReader);

            // Start the reader
            {
                // Starting comes last, so the settings and every listener are in place before the
                // first report arrives.
                octaneReader.start();

                LLRPhelper.SendMessLLRPstr(hostname, 3, 0, "Connected");
                LLRPhelper.SendMessLLRPstr(hostname, 6, 0, "Configured");
            }
        } catch (OctaneSdkException e) {
            // Handle any Octane SDK errors.
            System.out.println(e.getMessage());
            SdmHandler.gLogger.putt("connectOctane.OctaneSdkException: %s\n",e.getMessage());
            // Any SDK failure during connect, configure or start ends up here and returns 5.
            return 5; // ERROR

        } catch (Exception e) {
            // Handle any errors.
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
            SdmHandler.gLogger.putt("connectOctane.Exception: %s",e.getMessage());
            return 5; // ERROR
        }
        return 0;

    }

    /** Returns true only if an XArray is requested and the reader is an XArray */
    boolean checkTypeOfReader(DordavoReader octaneReader,LLRP_TYPE type){

        // The value logged as isXArray is supportsLocation().
        SdmHandler.gLogger.putt("checkTypeOfReader [%s]: isXArray()= %B   isXSpan=%B  selected type: %s\n",
                octaneReader.getHost(),octaneReader.supportsLocation(),
                octaneReader.isXSpan(),type.name());

        //If is a Request for an XArray....
        // if this reader is not... false.
        if(type==LLRP_TYPE.XARRAY){
            // If an xspan is requested,
            // it's also good if is an xspan.
            if((octaneReader.supportsLocation()==true)||
                 ( (type==LLRP_TYPE.XSPAN && octaneReader.isXSpan()) )){
                return true;
            }
            else
                return false;
        }
        return false;

    }

/**
 * Method to disconnect Octane Reader.
 */
void disconnectOctaneReader() {
    // If no Octane connection was ever made, this does nothing and sends no message.
    if (octaneReader != null) {
    try {
            SdmHandler.gLogger.putt("disconnectReaderOctane.  octaneReader.stop()\n");
            octaneReader.stop();
            System.out.println("Disconnecting");
            LLRPhelper.SendMessLLRPstr(octaneReader.getHost(), 7, 0, "Disconnecting...");
            SdmHandler.gLogger.putt("disconnectReaderOctane.  octaneReader.disconnect()\n");
            octaneReader.disconnect();
            System.out.println("Disconnected");
            LLRPhelper.SendMessLLRPstr(octaneReader.getHost(), 0, 0, "Disconnected");
            // Returning here skips the failure message below.
            return;
    } catch (OctaneSdkException ex) {
        System.out.println(ex.getMessage());
        SdmHandler.gLogger.putt("disconnectReaderOctane.Exception: %s",ex.getMessage());
    }  catch (Exception e) {
        // Handle any errors.
        System.out.println(e.getMessage());
        e.printStackTrace(System.out);
        SdmHandler.gLogger.putt("disconnectReaderOctane.Exception: %s",e.getMessage());

    }
    // Reached only after stop or disconnect threw, so listeners still get a final status.
    LLRPhelper.SendMessLLRPstr(octaneReader.getHost(), 0, 0, "Disconnected Failed");
    }
}

/**
 * Query the Tilt sensor and log its values, if available.
 *
 * @param reader the dordavo reader
 */
void queryingTiltSensor(DordavoReader reader) {
    System.out.println("Querying Tilt sensor");
    SdmHandler.gLogger.putt("queryingTiltSensor[%s]. Querying Tilt sensor\n", reader.getHost());

    // Stays null if getStatus throws, so the "No Tilt" branch runs instead.
    Status status = null;
    try {
        status = reader.getStatus();
    } catch (OctaneSdkException ex) {
        ex.printStackTrace();
    }

    if (status != null && status.getTiltSensorValue() != null) {
        System.out.println("Tilt: x-" + status.getTiltSensorValue().getTiltX() + " y-" + status.getTiltSensorValue().getTiltY());
        SdmHandler.gLogger.putt("queryingTiltSensor[%s]. Tilt: x=%d; y=%d\n",reader.getHost(),
                                                status.getTiltSensorValue().getTiltX(),status.getTiltSensorValue().getTiltY());
    } else {
        System.out.println("No Tilt Status Available");
        SdmHandler.gLogger.putt("queryingTiltSensor[%s]. No Tilt Status Available\n", reader.getHost());
    }

}

/**
 * Replaces the Octane parameters of a running reader by stopping it, running setupOctaneReader on
 * the kept settings and starting it again. It needs a prior Octane connection, because it uses
 * octaneReader and settings directly.
 */
public int setOctaneParams(LlrpOctaneParams params){
int ret;

        // A clone is stored, so later changes to the caller's object do not reach params_llrp.
        params_llrp.octaneParams=params.clone();

        try {
            // A failed stop is only printed, and reconfiguring is still tried.
            octaneReader.stop();
        } catch (OctaneSdkException e) {
            e.printStackTrace();
        }


    // The same path as on connect: spatial setup on the shared settings, then configure.
    ret=setupOctaneReader(params_llrp.octaneParams);

    try {
        // The reader is restarted even when setup returned 5.
        octaneReader.start();
    } catch (OctaneSdkException e) {
        e.printStackTrace();
    }

    // Reports only the setup result; a failed start does not change it.
    return ret;
}

/**
 * Turns on direction mode in settings and returns true, or logs the error and returns false if any
 * setter throws; setupOctaneReader ignores this result.
 */
boolean setupDirection(Settings settings,LlrpOctaneParams in_params){
    try {


    // Configure spatial settings
    //1. to enable direction mode on the reader
    settings.getSpatialConfig().setSpatialMode(SpatialMode.Direction);

    //2. to configure direction mode setting
    DirectionConfig directionConfig = settings.getSpatialConfig().getDirectionConfig();

    directionConfig.setMode(DirectionMode.HighPerformance);
    // The direction antenna ports are always 2 and 6 and are not taken from in_params.
    directionConfig.addAntennaPort((short) 2);
    directionConfig.addAntennaPort((short) 6);

    directionConfig.setUpdateReportEnabled(true);
    directionConfig.setDiagnosticReportEnabled(true);
    directionConfig.setEntryReportEnabled(true);

    // Antenna beam width
    directionConfig.setFieldOfView(DirectionFieldOfView.WIDE);

    // Update and tag age intervals, in seconds
    directionConfig.setUpdateIntervalSeconds((short) in_params.iUpdateIntervalSeconds);
    // Casting to short wraps larger values; for example, 40000 becomes 40000 - 65536 = -25536.
    directionConfig.setTagAgeIntervalSeconds((short) in_params.iTagAgeIntervalSeconds);

    directionConfig.setExitReportEnabled(true);

    return true;

    } catch (Exception e) {
        // Handle any errors.
        System.out.println(e.getMessage());
        e.printStackTrace(System.out);
        SdmHandler.gLogger.putt("setupLocationOctane.Exception: %s",e.getMessage());

    }
        return false;
}


    /**
     * Turns on location mode in settings from the placement and timing fields of in_params,
     * returning true on success, or false after logging an exception.
     */
    boolean setupLocation(Settings settings,LlrpOctaneParams in_params){
        try {

            // Configure Spacial Settings
            settings.getSpatialConfig().setSpatialMode(SpatialMode.Location);

            // Antenna placement: height, facility X/Y location and orientation
            PlacementConfig placementConfig = settings.getSpatialConfig().getPlacementConfig();

            // Height and orientation are cast to short, while the X and Y offsets are passed as
            // they are.
            placementConfig.setHeightCm((short)in_params.iHeightCm);
            placementConfig.setXOffset(in_params.iFacilityXLocationCm);
            placementConfig.setYOffset(in_params.iFacilityYLocationCm);
            placementConfig.setOrientationDegrees((short) in_params.iOrientationDegrees);

            // Location settings: compute window, tag age and update intervals
            LocationConfig locationConfig = settings.getSpatialConfig().getLocationConfig();

            locationConfig.setComputeWindowSeconds((short)in_params.iComputeWindowSeconds);
            locationConfig.setTagAgeIntervalSeconds((short)in_params.iTagAgeIntervalSeconds);
            locationConfig.setUpdateIntervalSeconds((short)in_params.iUpdateIntervalSeconds);
            locationConfig.setEntryReportEnabled(true);
            locationConfig.setUpdateReportEnabled(true);
            locationConfig.setExitReportEnabled(true);

            // Session 2 and AutoSetDenseReader replace the reader mode set in connectOctaneReader,
            // and only for location mode.
            settings.setSession(2);

            settings.setReaderMode(com.dordavo.octane.ReaderMode.AutoSetDenseReader);

            return true;

        } catch (Exception e) {
            // Handle any errors.
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
            SdmHandler.gLogger.putt("setupLocationOctane.Exception: %s",e.getMessage());

        }

        return false;

    }

 /**
  * Used on connect and by setOctaneParams: it changes the shared settings for the chosen spatial
  * mode and sends them to the reader with configure. Returns 0, or 5 on any exception.
  */
 int setupOctaneReader(LlrpOctaneParams in_params){
        try {

            // Check the type of the actual octane type.
            if(checkTypeOfReader(octaneReader, params_llrp.llrpType)==false){
                SdmHandler.gLogger.putt("connectOctane.Wrong Reader type\n");
            }

            // If octaneLlrpType is neither value, no spatial setup is applied and configure uses
            // the general settings only.
            if(params_llrp.octaneLlrpType==LLRP_OCTANE_TYPE.Location){
                 setupLocation(settings,in_params);
            }
            else if(params_llrp.octaneLlrpType==LLRP_OCTANE_TYPE.Direction){
                setupDirection(settings,in_params);
            }

            // Apply the new settings
            octaneReader.configure(settings);

        } catch (OctaneSdkException e) {
            // Handle any Octane SDK errors.
            System.out.println(e.getMessage());
            SdmHandler.gLogger.putt("connectOctane.OctaneSdkException: %s\n",e.getMessage());
            return 5; // ERROR

        }  catch (Exception e) {
            // Handle any errors.
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
            SdmHandler.gLogger.putt("connectOctane.Exception: %s\n",e.getMessage());
            return 5; // ERROR
        }
     return 0;

    }



}
