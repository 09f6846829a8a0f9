/*
 * Turns raw byte arrays from a probe into display text, choosing the byte layout by the probe
 * number passed to the constructor. The caller stores a units code through setModeData before
 * calling newReading. That code labels every value and, when it is 5, makes the wet-bulb
 * calculation convert to Celsius and back. The UUID-formatted string constants are only exposed,
 * and toString maps the probe number to a model label.
 */
package com.garrobex.scanners;

public class Probe 
{
	public static final String UUID_SERV          = "5347aac0-fb94-11e2-a8e4-f23c91aec05e";
	public static final String UUID_probe_type    = "5347aac1-fb94-11e2-a8e4-f23c91aec05e"; 
	public static final String UUID_probe_sn      = "5347aac2-fb94-11e2-a8e4-f23c91aec05e"; 
	public static final String UUID_reading_enable= "5347aac6-fb94-11e2-a8e4-f23c91aec05e";
	public static final String UUID_reading       = "5347aac7-fb94-11e2-a8e4-f23c91aec05e";
	public static final String UUID_modes         = "5347aac8-fb94-11e2-a8e4-f23c91aec05e";
	public static final String UUID_reset_poweroff= "5347aad1-fb94-11e2-a8e4-f23c91aec05e";
	
	/**
	 * Probe number fixed at construction; it selects both the reading layout in newReading and the
	 * label in toString.
	 */
	private int number;
	private int sn;
	/**
	 * Units code, 0 until setModeData runs, so earlier readings are labelled "mils"; code 5 also
	 * switches calculateWetBulb into Fahrenheit handling.
	 */
	private int units;
	
	public Probe(int n)
	{
		number = n;
	}
	
	
    /**
     * Example: 100 gives 100*9/5+32 = 212; a null argument fails on unboxing with a
     * NullPointerException.
     */
    public static Float CtoF(Float c)
	{
    	return (c*9/5+32);
	}
	
	/**
	 * Example: 212 gives (212-32)*5/9 = 100.
	 */
	public static Float FtoC(Float f)
	{
		return ((f-32)*5/9);
	}
	
	/**
	 * Takes air temperature t, relative humidity h in percent and dew point d, and returns the
	 * wet-bulb estimate in the same temperature units as the inputs. Example in Celsius with t=20,
	 * h=50, d=9.3: Es about 2.339, E about 1.169, s about 0.0788, and tw = (0.0788*9.3 +
	 * 0.0669*20)/0.1457, about 14.2.
	 */
	private Float calculateWetBulb(Float t, Float h, Float d) 
    {
    	float temp=t, rh = h, dew=d; 
    	
    	// Code 5 is the one units() labels "F"; the constants below are Celsius-based, so inputs
    	// are converted here and the result is converted back before returning.
    	if (units == 5) 
    	{
    		temp=FtoC(t); //temps shoud be in C for this formula
    		dew=FtoC(d);
    	}
    		

    	float Es = 0.611f* (float) Math.exp((17.27f * temp)/(237.3f+temp)); //saturation vapor pressure
        
    	//partial vapor pressure (partial vapor pressure is defined 
    	//as the pressure that the water vapor in the air would exert 
    	//if it alone occupied the volume that the gas mixture occupies.)
        float E = rh/100 * Es; 
        
        //slope of the vapor curve (or rate of change of vapor pressure over temperature)
        float s = (4098f * E)/(float) (Math.pow(237.3f+dew,2)); 
        
        float y = 0.0668745f; //psychrometric constant, in kPa/C (YTerm)
        
        float kTerm = s+y; //denominator of the equation..
        
        float tw=0;
        // y is a positive constant, so kTerm is zero only when s equals -y; in that case tw stays
        // 0 rather than dividing by zero.
        if(kTerm != 0) 
        	tw = ((s*dew)+(y*temp))/(kTerm);
        
       	if (units == 5)
       		tw = CtoF(tw);
       		
        
        return tw;
    }
    
    public int getSn() {
		return sn;
	}


	public int getUnits() {
		return units;
	}


	/**
	 * Every layout reads 4-byte little-endian floats followed by one precision byte per printed
	 * value; an array shorter than the chosen layout throws ArrayIndexOutOfBoundsException. Probe
	 * numbers without a case return an empty string.
	 */
	public String newReading(byte[] b)
    {
    	String units_text = "";
    	String substrate_text = "";
    	
    	switch(number)
    	{
    	case 1: 
    	case 2: 
    	case 3: 
    	case 4: 
    	case 5: 
    	case 6: 
    	case 7: 
    	case 8: 
    	case 9: 
    	case 10: 
    	case 11: 
    	case 12: 
    	case 13: 
    	case 14: 
    	case 15: 
    	case 16: 
    	case 17: 
    	case 18: 
    	case 19: 
    	case 20: 
    	case 21: 
    	case 22: 
    	case 23: 
    	case 26: 
    	case 27: 
    	case 28: 
    	case 29: 
    	case 30: 
    	case 31: 
    	case 32: 
    	case 33: 
    	case 34: 
    	case 35: 
    	case 36: 
    	case 37: 
    	case 38: 
    	case 39: 
    	case 40: 
    	case 41: 
    	case 42: 
    	case 43: 
    	case 44: 
    	case 48: 
    	case 49: 
    	case 50: 
    	case 51: 
    	case 55: 
    	case 56: 
    	case 64: 
    	case 67: 
    	case 70: 
    	case 71: 
    	case 72: 
    	case 73: 
    	case 74: 
    	case 76: 
    	{
    		//1 float
    		//1 byte (precision)
    		//1 byte (substrate)
		int structure = 0;
		// b[0] is the least significant byte, and masking with 0xff stops sign extension from
		// filling the upper bits. Example: bytes 00 00 80 3F give bits 0x3F800000, which is 1.0f.
		float x = Float.intBitsToFloat(structure | ((b[0] & 0xff)) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
		int precision = (b[4] & 0xff);
		substrate_text = String.valueOf(substrate(b[5] & 0xff));
		units_text = units(units);
		// The precision byte is spliced into the format pattern. Example: substrate 0, precision
		// 2, units 1 and value 1.0 give "F 1.00 microns".
		return String.format("%s %." + precision + "f %s",substrate_text,x,units_text);
    	}
    		
    	case 45:
    	case 46:
    	case 47:
    	{//200-B/C/D (3 layer)
    		//3 float
    		//3 bytes (precision)
		int structure = 0;
		// Three floats in bytes 0-11 and three precision bytes in 12-14, 15 bytes in all; the text
		// keeps a trailing " | " after the third layer.
		float x = Float.intBitsToFloat(structure | ((b[0] & 0xff)) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
		float y = Float.intBitsToFloat(structure | ((b[4] & 0xff)) | ((b[5] & 0xff) << 8) | ((b[6] & 0xff) << 16) | ((b[7] & 0xff) << 24));
		float z = Float.intBitsToFloat(structure | ((b[8] & 0xff)) | ((b[9] & 0xff) << 8) | ((b[10] & 0xff) << 16) | ((b[11] & 0xff) << 24));
		int p1 = (b[12] & 0xff);
		int p2 = (b[13] & 0xff);
		int p3 = (b[14] & 0xff);
		units_text = units(units);
		return String.format("Layer1 %." + p1 + "f %s | Layer2 %." + p2 + "f %s | Layer3 %." + p3 + "f %s | ",x, units_text,y, units_text,z, units_text);
    	}
    	
    	case 24: 
    	case 25: 
    	case 54: 
    	case 63: 
    	case 66: 
    	case 69: 
    	{//AH, DPM, DPM-D, DPM-IR, DPMR
    		//4 float
    		//4 bytes (precision)
		int type_tair = 0;
		// Four floats in the order air, surface, humidity, dew point, followed by four precision
		// bytes, 20 bytes in total.
		float tair = Float.intBitsToFloat(type_tair | ((b[0] & 0xff)) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
		
		int type_tsurf = 0;
		float tsurf = Float.intBitsToFloat(type_tsurf | ((b[4] & 0xff)) | ((b[5] & 0xff) << 8) | ((b[6] & 0xff) << 16) | ((b[7] & 0xff) << 24));
		
		int type_rh = 0;
		float rh = Float.intBitsToFloat(type_rh | ((b[8] & 0xff)) | ((b[9] & 0xff) << 8) | ((b[10] & 0xff) << 16) | ((b[11] & 0xff) << 24));
		
		int type_dew = 0;
		float dew = Float.intBitsToFloat(type_dew | ((b[12] & 0xff)) | ((b[13] & 0xff) << 8) | ((b[14] & 0xff) << 16) | ((b[15] & 0xff) << 24));
		
		// Only air temperature, humidity and dew point feed the wet bulb; the surface temperature
		// does not.
		float wb = calculateWetBulb(tair, rh, dew);
		
		int precision_ta = (b[16] & 0xff);
		int precision_ts = (b[17] & 0xff);
		int precision_rh = (b[18] & 0xff);
		int precision_dew = (b[19] & 0xff);
		units_text = units(units);
		// RH is labelled with a literal "%" instead of the units text, and Tw reuses the
		// air-temperature precision because no separate byte exists for it.
		return String.format("Ta %." + precision_ta + "f %s | Ts %." + precision_ts + "f %s | RH %." + precision_rh + "f %s | Td %." + precision_dew + "f %s | Tw %." + precision_ta + "f %s",tair, units_text,tsurf, units_text,rh,"%",dew, units_text, wb, units_text);
    	}
    	
    	case 52: 	
    	case 53: 
    	{//RTR-H/P
    		//2 floats
    		//1 byte (precision)
		int type_h = 0;
		float h = Float.intBitsToFloat(type_h | ((b[0] & 0xff)) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
		
		int type_hl = 0;
		float hl = Float.intBitsToFloat(type_hl | ((b[4] & 0xff)) | ((b[5] & 0xff) << 8) | ((b[6] & 0xff) << 16) | ((b[7] & 0xff) << 24));
		int precision = (b[8] & 0xff);
		units_text = units(units);
		// A single precision byte at index 8 formats both values.
		return String.format("H %." + precision + "f %s | HL %." + precision + "f %s",h, units_text,hl, units_text);
    	}
    	
    	case 58: 
    	case 59: 
    	{//SHD-D/A
    		//2 float
    		//2 bytes (precision)
		int strA = 0;
		float zA = Float.intBitsToFloat(strA | ((b[0] & 0xff)) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
		float zD = Float.intBitsToFloat(strA | ((b[4] & 0xff)) | ((b[5] & 0xff) << 8) | ((b[6] & 0xff) << 16) | ((b[7] & 0xff) << 24));
		
		int prec = (b[8] & 0xff);
		int ptos = (b[9] & 0xff);
		
		String units = units(this.units);
		// The second value gets a literal "s" label instead of the units text; its precision comes
		// from byte 9.
		return String.format("%." + prec + "f %s | %." + ptos + "f s", zA, units, zD);
    		
    	}
    	
    	case 60: 
    	{//FNDS
    		//2 float (N & ZN)
    		//2 bytes (precision)
		int strA = 0;
		float n = Float.intBitsToFloat(strA | ((b[0] & 0xff)) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
		float Zn = Float.intBitsToFloat(strA | ((b[4] & 0xff)) | ((b[5] & 0xff) << 8) | ((b[6] & 0xff) << 16) | ((b[7] & 0xff) << 24));
		
		int pN = (b[8] & 0xff);
		int pZn = (b[9] & 0xff);
		
		String units = units(this.units);
		
		// A NaN Zn means only N is printed, without the "N" and "Zn" prefixes.
		if (Float.valueOf(Zn).isNaN()) 
			return String.format("%." + pN + "f %s", n, units);
		return String.format("N %." + pN + "f %s | Zn %." + pZn + "f %s", n, units, Zn, units);
    		
    	}
    		
    	default:
    		return "";
    	}
    }
    
    /**
     * Only byte 0 is read, and as a signed byte, so values above 127 become negative codes that
     * units() maps to "". An empty array throws.
     */
    public void setModeData(byte[] b)
    {
    	//byte 0 is units
	    units = b[0];
    }
    
    public void setSn(int n)
    {
    	sn = n;
    }
	
    /**
     * Several numbers share a label (14 and 27 are "FTS", 25 and 54 are "DPM", 44 and 73 are
     * "UTG-M"). Numbers 57, 61, 62, 65 and 68 have labels here, but newReading returns "" for
     * them.
     */
    @Override
    public String toString()
    {
    	switch (number)
    	{
    	case 1: return "F";
    	case 2: return "N";
    	case 3: return "FN";
    	case 4: return "FT";
    	case 5: return "FS";
    	case 6: return "NS";
    	case 7: return "FNS";
    	case 8: return "F0S";
    	case 9: return "F45S";
    	case 10: return "F90S";
    	case 11: return "N0S";
    	case 12: return "N45S";
    	case 13: return "N90S";
    	case 14: return "FTS";
    	case 15: return "NTS";
    	case 16: return "FNTS";
    	case 17: return "FHS";
    	case 18: return "NHS";
    	case 19: return "FRS";
    	case 20: return "NRS";
    	case 21: return "FNRS";
    	case 22: return "SPFS";
    	case 23: return "NAS";
    	case 24: return "AH"; 
    	case 25: return "DPM";
    	case 26: return "UTS";
    	case 27: return "FTS";
    	case 28: return "FNTS";
    	case 29: return "UCA";
    	case 30: return "UCB";
    	case 31: return "UCC";
    	case 32: return "UCD";
    	case 33: return "FKS";
    	case 34: return "FP";
    	case 35: return "NP";
    	case 36: return "FNP";
    	case 37: return "FW";
    	case 38: return "NW";
    	case 39: return "FNW";
    	case 40: return "NKS";
    	case 41: return "PC";
    	case 42: return "SPG";
    	case 43: return "UTG-C";
    	case 44: return "UTG-M";
    	case 45: return "200-B";
    	case 46: return "200-C";
    	case 47: return "200-D";
    	case 48: return "FTHS";
    	case 49: return "FLS";
    	case 50: return "FNGS";
    	case 51: return "FHXS";
    	case 52: return "RTR-H";
    	case 53: return "RTR-P";
    	case 54: return "DPM";
    	case 55: return "FXS";
    	case 56: return "SPG-CS";
    	case 57: return "ATA";
    	case 58: return "SHD-D";
    	case 59: return "SHD-A";
    	case 60: return "FNDS";
    	case 61: return "SST";
    	case 62: return "DPM-A";
    	case 63: return "DPM-D";
    	case 64: return "SPG-TS";
    	case 65: return "RTR-3D";
    	case 66: return "DPM-IR";
    	case 67: return "IRT";
    	case 68: return "CMMIS";
    	case 69: return "DPMR";
    	case 70: return "BHI";
    	case 71: return "UTG-P";
    	case 72: return "SPG-OS";
    	case 73: return "UTG-M";
    	case 74: return "UTG-CLF";
    	case 76: return "UTG-CA";
    	default: return "UNKNOWN";
    	}
    }
    
    /**
     * Any code other than 0 or 1 yields a space, so the single-value reading text then begins with
     * a blank.
     */
    private char substrate(int n)
    {
    	char result = ' ';
    	
    	switch(n)
    	{
    	case 0:
    		result = 'F';
    		break;
    	case 1:
    		result = 'N';
    		break;
    	}
    	
    	return result;
    }
    
    /**
     * Codes 0 to 35 have labels; any other code, including negatives from setModeData, gives an
     * empty string.
     */
    public String units(int n)
    {
    	switch(n)
    	{
    	case 0: return "mils";
    	case 1: return "microns";
    	case 2: return "mm";
    	case 3: return "inch";
    		 
    	case 4: return "C";
    	case 5: return "F";
    	case 6: return "%";
    		
    	case 7: return "/inch^2";
    	case 8: return "/mm^2";
    	case 9: return "psi";
    	case 10: return "MPa";
    	case 11: return "N/mm^2";
    	case 12: return "N";
    	case 13: return "s";
    	case 14: return "psi/s";
    	case 15: return "MPa/s";
    	case 16: return "N/mm^2/s";
    	case 17: return "N/s";
    	case 18:	return "Shore D";
    	case 19:	return "Shore A";
    	case 20:	return "barcol";
    	
    	case 21: return "uS/cm";
    	case 22: return "mg NaCl/m^2";
    	case 23: return "ug NaCl/cm^2";
    	case 24: return "mg Cl/m^2";
    	case 25: return "ug Cl/cm^2";
    		
    	case 26: return "ml";
    	case 27: return "1/mm";
    	case 28: return "1/cm";
    	case 29: return "1/in";
    	case 30: return "m/s";
    	case 31: return "ft/s";
    	case 32: return "km/hr";
    	case 33: return "mph";
    	case 34: return "kn";
    	case 35: return "ft/min";
    	default: return "";
    	}
    }
}
