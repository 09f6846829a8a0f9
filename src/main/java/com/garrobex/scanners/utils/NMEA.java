/*
 * Parses NMEA-style text lines that start with "$" into one GPSPosition object owned by each NMEA
 * instance. Each line is split on commas, and its first field picks a SentenceParser from a static
 * map that the constructor fills. That parser writes the fields it knows into the position. parse
 * then recomputes the fixed flag from quality and returns the same position object every time, so
 * values from earlier sentences stay until a later sentence overwrites them. Lines with an
 * unregistered sentence id give null.
 */
package com.garrobex.scanners.utils;

import com.garrobex.scanners.ScannerHandler;

import java.util.HashMap;
import java.util.Map;

public class NMEA {
    /**
     * Shared by all instances but filled by each constructor call, so it is empty until the first
     * NMEA is constructed; until then isNmeaFormat rejects every line.
     */
    private static final Map<String, SentenceParser> sentenceParsers = new HashMap<>();
    /**
     * Mutated by every parse call; callers get this same object back, not a snapshot.
     */
    public GPSPosition position = new GPSPosition();

    public NMEA() {
        sentenceParsers.put(
                "GPGGA",
                new GPGGA());
        sentenceParsers.put(
                "GPGGL",
                new GPGGL());
        sentenceParsers.put(
                "GPRMC",
                new GPRMC());
        sentenceParsers.put(
                "GPRMZ",
                new GPRMZ());
        sentenceParsers.put(
                "GPVTG",
                new GPVTG());
    }

    /**
     * Converts ddmm.mmmm to signed decimal degrees: the first two characters are degrees and the
     * rest are minutes divided by 60. Example: "4807.038","N" gives 7.038/60 = 0.1173, plus 48 =
     * 48.1173. On a short or non-numeric string the error is logged and whatever was summed before
     * the failure (often 0) is returned.
     */
    static float Latitude2Decimal(String lat, String NS) {
        float decimal = 0;
        try {
            decimal = (Float.parseFloat(lat.substring(2)) / 60);
            decimal += Float.parseFloat(lat.substring(0, 2));

            // Only a hemisphere starting with "S" negates; any other value, including an empty
            // one, leaves the result positive.
            if (NS.startsWith("S"))
                decimal *= -1;
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            ScannerHandler.gLogger.putt("NMEA.Latitude2Decimal.NumberFormatException: %s\n", String.valueOf(e.getMessage()));
        }
        return decimal;
    }

    /**
     * Same scheme as latitude but with three degree digits (dddmm.mmmm): "01131.000","E" gives
     * 31.0/60 = 0.5167, plus 11 = 11.5167, and "W" negates.
     */
    static float Longitude2Decimal(String lon, String EW) {
        float decimal = 0;

        try {
            // Minutes start after the three-digit degree field.
            decimal = (Float.parseFloat(lon.substring(3)) / 60);

            decimal += Float.parseFloat(lon.substring(0, 3));

            if (EW.startsWith("W"))
                decimal *= -1;
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            ScannerHandler.gLogger.putt("NMEA.Longitude2Decimal.NumberFormatException: %s\n", String.valueOf(e.getMessage()));
        }
        return decimal;
    }

    /**
     * Accepts only lines starting with "$" whose first field is a registered sentence id, e.g.
     * "$GPGGA,..." gives "GPGGA". As a side effect it stores that id in position.type, so even a
     * bare check changes the shared position.
     */
    public boolean isNmeaFormat(String line) {
        if (line.startsWith("$")) {
            // String.split drops trailing empty strings, so a sentence ending in empty fields
            // yields fewer elements than its commas suggest, and parsers index into that shorter
            // array.
            String[] parts = line.substring(1).split(",");
            if (sentenceParsers.containsKey(parts[0])) {
                position.type = parts[0];
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the line again after the format check and hands the whole array to the matching
     * parser; index 0 is the sentence id, so data[1] is the first value field.
     */
    public GPSPosition parse(String line) {
        GPSPosition result;

        if (!isNmeaFormat(line))
            return null;

        String[] values = line.substring(1).split(",");
        String key = values[0];
        SentenceParser p = sentenceParsers.get(key);
        // The boolean result is not used. Number format errors thrown inside a parser propagate
        // out of parse and may leave the position partly updated, unlike errors in the coordinate
        // helpers, which are caught and logged.
        p.parseSentence(values, position);
        // GPGGA sets quality from its field 6, while GPRMC and GPGGL only raise it to 1 on status
        // "A" and never lower it, so fixed stays true after a later void status from those two.
        position.updatefix();
        result = position;
        return result;
    }

    /**
     * Implementations read fields by fixed index from the split sentence and write them straight
     * into the given position.
     */
    interface SentenceParser {
        boolean parseSentence(String[] data, GPSPosition pos);
    }

    class GPRMZ implements SentenceParser {
        @Override
        public boolean parseSentence(String[] data, GPSPosition pos) {
            // Only field 1 is read, as altitude.
            pos.altitude = Float.parseFloat(data[1]);
            return true;
        }
    }

    class GPVTG implements SentenceParser {
        @Override
        public boolean parseSentence(String[] data, GPSPosition pos) {
            // Only field 1 is read, as the direction.
            pos.dir = Float.parseFloat(data[1]);
            return true;
        }
    }

    class GPRMC implements SentenceParser {

        @Override
        public boolean parseSentence(String[] data, GPSPosition pos) {
            // Field layout used here: 1 time, 2 status, 3/4 latitude and hemisphere, 5/6 longitude
            // and hemisphere, 7 speed, 8 course. Time is kept as a float, e.g. "123519" becomes
            // 123519.0.
            pos.time = Float.parseFloat(data[1]);

            pos.lat = Latitude2Decimal(data[3], data[4]);
            pos.lon = Longitude2Decimal(data[5], data[6]);
            pos.velocity = Float.parseFloat(data[7]);
            pos.dir = Float.parseFloat(data[8]);
            if (data[2].startsWith("A"))
                pos.quality = 1;

            return true;
        }
    }

    class GPGGL implements SentenceParser {

        @Override
        public boolean parseSentence(String[] data, GPSPosition pos) {
            // Field layout used here: 1/2 latitude, 3/4 longitude, 5 time, 6 status.
            pos.lat = Latitude2Decimal(data[1], data[2]);
            pos.lon = Longitude2Decimal(data[3], data[4]);
            pos.time = Float.parseFloat(data[5]);

            if (data[6].startsWith("A")) {
                pos.quality = 1;
            }
            return true;
        }
    }

    class GPGGA implements SentenceParser {

        @Override
        public boolean parseSentence(String[] data, GPSPosition pos) {
            // Field layout used here: 1 time, 2 to 5 coordinates, 6 quality as an integer, 9
            // altitude; fields 7 and 8 are skipped.
            pos.time = Float.parseFloat(data[1]);

            pos.lat = Latitude2Decimal(data[2], data[3]);
            pos.lon = Longitude2Decimal(data[4], data[5]);
            pos.quality = Integer.parseInt(data[6]);

            pos.altitude = Float.parseFloat(data[9]);
            return true;
        }
    }

    /**
     * Inner class, so each instance belongs to an NMEA object; the parsers write its public fields
     * directly.
     */
    public class GPSPosition {
        public String type = "";
        public float time = 0;
        public float lat = 0;
        public float lon = 0;
        public boolean fixed = false;
        public int quality = 0; // 0 - не установлена, 1 - GPS fix, 2 - DGPS fix
        public float dir = 0;
        public float altitude = 0;
        public float velocity = 0;

        @Override
        public String toString() {
            return String.format("POSITION: lat: %f, lon: %f, time: %f, Q: %d, dir: %f, alt: %f, vel: %f", lat, lon, time, quality, dir, altitude, velocity);
        }

        public void updatefix() {
            // Any positive quality counts as a fix, e.g. 2 from a GPGGA sentence.
            this.fixed = this.quality > 0;
        }
    }
}
