/*
 * Static port tables keyed by reader model, all built once at class initialization; the private
 * constructor keeps the class from being instantiated.
 */
package com.dordavo.octane;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class AntennaUtilities.
 * Holds antenna port tables for the XArray and xSpan reader models.
 */
public final class AntennaUtilities {
  /**
   * Port numbers up to 52 kept in a fixed order that is not ascending; the first three models in
   * the static block below share this same list.
   */
  private static final List<Integer> allPorts = Arrays.asList(45, 16, 35, 6, 41, 28, 47, 18, 29, 8, 43, 22, 4, 49, 20, 31, 10, 37, 24, 51, 14, 33, 12, 39, 26, 2, 13, 32, 11, 38, 25, 52, 15, 34, 5, 40, 27, 46, 1, 17, 36, 7, 42, 21, 48, 19, 30, 9, 44, 23, 50, 3);
  private static final List<Integer> xSpanPorts = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);

  static {
    // Port lists per reader model; built during class initialization but not kept.
    new HashMap<ReaderModel, List<Integer>>() {
      {
        put(ReaderModel.XArray, allPorts);
        put(ReaderModel.XArrayEAP, allPorts);
        put(ReaderModel.XArrayWM, allPorts);
        put(ReaderModel.XSpan, xSpanPorts);
      }
    };
  }

  /**
   * Group 1 holds ports 1 to 4; groups 2 to 9 each hold six ports spaced eight apart, so group 2
   * starts at 5 and gives 5, 13, 21, 29, 37, 45.
   */
  private static final Map<Integer, List<Integer>> xArrayPortGroups = new HashMap<Integer, List<Integer>>() {
    {
      put(1, Arrays.asList(1, 2, 3, 4));
      put(2, Arrays.asList(5, 13, 21, 29, 37, 45));
      put(3, Arrays.asList(6, 14, 22, 30, 38, 46));
      put(4, Arrays.asList(7, 15, 23, 31, 39, 47));
      put(5, Arrays.asList(8, 16, 24, 32, 40, 48));
      put(6, Arrays.asList(9, 17, 25, 33, 41, 49));
      put(7, Arrays.asList(10, 18, 26, 34, 42, 50));
      put(8, Arrays.asList(11, 19, 27, 35, 43, 51));
      put(9, Arrays.asList(12, 20, 28, 36, 44, 52));
    }
  };
  /**
   * Group 1 holds port 1 alone, group 2 the even ports 2 to 12 and group 3 the odd ports 3 to 13.
   */
  private static final Map<Integer, List<Integer>> xSpanPortGroups = new HashMap<Integer, List<Integer>>() {
    {
      put(1, Arrays.asList(1));
      put(2, Arrays.asList(2, 4, 6, 8, 10, 12));
      put(3, Arrays.asList(3, 5, 7, 9, 11, 13));
    }
  };

  static {
    // Port groups per reader model and consecutive port groups; built but not kept.
    new HashMap<ReaderModel, Map<Integer, List<Integer>>>() {
      {
        put(ReaderModel.XArray, xArrayPortGroups);
        put(ReaderModel.XArrayEAP, xArrayPortGroups);
        put(ReaderModel.XArrayWM, xArrayPortGroups);
        put(ReaderModel.XSpan, xSpanPortGroups);
      }
    };
    // Splits ports 1 to 52 into runs: ports 1 to 4 form group 1, then each later group takes the
    // next eight, so port 29 lands in group 5.
    new HashMap<Integer, List<Integer>>() {
      {
        put(1, Arrays.asList(1, 2, 3, 4));
        put(2, Arrays.asList(5, 6, 7, 8, 9, 10, 11, 12));
        put(3, Arrays.asList(13, 14, 15, 16, 17, 18, 19, 20));
        put(4, Arrays.asList(21, 22, 23, 24, 25, 26, 27, 28));
        put(5, Arrays.asList(29, 30, 31, 32, 33, 34, 35, 36));
        put(6, Arrays.asList(37, 38, 39, 40, 41, 42, 43, 44));
        put(7, Arrays.asList(45, 46, 47, 48, 49, 50, 51, 52));
      }
    };
  }

  private AntennaUtilities() {
  }

 
}
