/*
 * Answers which reader modes a given reader model may use under a given regional communications
 * standard. Two static tables, filled once when the class loads, map each listed model and each
 * listed standard to an ordered list of modes. modesFor intersects the model's list with the
 * standard's list and returns the result in the model's order as a new list, so callers never hold
 * the tables themselves. No setup call is needed before using it.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Package-private, so only code in this package can ask which modes apply.
 */
class ReaderModesLookup {

    /**
     * Model to permitted modes; ReaderModel.Unknown has no entry, so an unknown model always
     * yields an empty result, and no model lists AutoSetCustom, so modesFor never returns it.
     */
    private static final HashMap<ReaderModel, List<ReaderMode>> modesByModel = new HashMap<ReaderModel, List<ReaderMode>>();
    /**
     * Standard to permitted modes; a standard missing from this table yields an empty result
     * whatever the model. MaxMiller appears only under US_FCC_Part_15, and DenseReaderM4Two is
     * absent from the FCC, both Australian, Hong Kong and Taiwan lists.
     */
    private static final HashMap<CommunicationsStandardType,List<ReaderMode>> modesByStandard = new HashMap<CommunicationsStandardType, List<ReaderMode>>();

    static {
        // The R120 and R220 entries hold the same four modes, all dense-reader ones; for example
        // an R220 under US_FCC_Part_15 yields DenseReaderM4, DenseReaderM8 and AutoSetDenseReader,
        // since that standard drops DenseReaderM4Two.
        modesByModel.put(ReaderModel.SpeedwayR120, Arrays.asList(ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                ));

        modesByModel.put(ReaderModel.SpeedwayR220, Arrays.asList(ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
        ));

        // This ten-mode list is repeated unchanged for every remaining model through XSpan, so a
        // change for one model must be made in each entry separately.
        modesByModel.put(ReaderModel.SpeedwayR420, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.MaxMiller
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByModel.put(ReaderModel.XPortal, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.MaxMiller
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByModel.put(ReaderModel.XArrayWM, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.MaxMiller
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByModel.put(ReaderModel.XArrayEAP, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.MaxMiller
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByModel.put(ReaderModel.XArray, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.MaxMiller
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByModel.put(ReaderModel.XSpan, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.MaxMiller
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        // FCC is the only standard here that allows MaxMiller.
        modesByStandard.put(CommunicationsStandardType.US_FCC_Part_15, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.MaxMiller
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.ETSI_302_208, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.ETSI_300_220, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.Australia_LIPD_1W, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.Australia_LIPD_4W, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.Japan_ARIB_STD_T89, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.Hong_Kong_OFTA_1049, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.Taiwan_DGT_LP0002, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));

        modesByStandard.put(CommunicationsStandardType.Korea_MIC_Article_5_2, Arrays.asList(ReaderMode.MaxThroughput
                , ReaderMode.Hybrid
                , ReaderMode.DenseReaderM4
                , ReaderMode.DenseReaderM8
                , ReaderMode.DenseReaderM4Two
                , ReaderMode.AutoSetDenseReader
                , ReaderMode.AutoSetDenseReaderDeepScan
                , ReaderMode.AutoSetStaticFast
                , ReaderMode.AutoSetStaticDRM
        ));
    }

    /**
     * Takes the modes allowed by both the model and the standard; either argument being null or
     * unlisted gives an empty list, because HashMap.containsKey finds no entry for it.
     */
    static List<ReaderMode> modesFor(ReaderModel model, CommunicationsStandardType standardType) {
        // Falling back to an empty list instead of null keeps addAll and retainAll below from
        // throwing.
        List<ReaderMode> modesForModel = modesByModel.containsKey(model)
                ? modesByModel.get(model)
                : new ArrayList<ReaderMode>();

        List<ReaderMode> modesForStandard = modesByStandard.containsKey(standardType)
                ? modesByStandard.get(standardType)
                : new ArrayList<ReaderMode>();

        // The capacity is only a sizing hint; the result can never hold more than the model's
        // list.
        List<ReaderMode> commonModes = new ArrayList<ReaderMode>(Math.max(modesForModel.size(), modesForStandard.size()));
        // Copying the model's list first and then filtering the copy leaves the shared static
        // lists untouched; calling retainAll on an Arrays.asList list directly would throw
        // UnsupportedOperationException whenever an element had to be removed.
        commonModes.addAll(modesForModel);
        // Keeps only modes also in the standard's list, preserving the model's order; for XSpan
        // under ETSI_302_208, MaxMiller is dropped and nine modes remain, starting MaxThroughput,
        // Hybrid, DenseReaderM4.
        commonModes.retainAll(modesForStandard);

        // A fresh mutable list is returned on each call, so changes by the caller do not reach the
        // tables.
        return commonModes;
    }
}
