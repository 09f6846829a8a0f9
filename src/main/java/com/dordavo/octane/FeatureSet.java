/*
 * Builds a snapshot of reader capabilities from a parsed GET_READER_CAPABILITIES_RESPONSE. The
 * response constructor copies the reader id, firmware version, power limits, model code and
 * hop-table flag. It then fills the receive sensitivity table, the transmit power table and
 * finally the frequency list, and callers read all of these through getters. The no-argument
 * constructor leaves the numbers at 0 and every list null.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.parameters.DordavoDetailedVersion;
import org.weldalia.ltk.generated.messages.GET_READER_CAPABILITIES_RESPONSE;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.FrequencyHopTable;
import org.weldalia.ltk.generated.parameters.ReceiveSensitivityTableEntry;
import org.weldalia.ltk.generated.parameters.TransmitPowerLevelTableEntry;
import org.weldalia.ltk.types.UnsignedIntegerArray;

/**
 * Reader features.
 */
public class FeatureSet {
    // Datamembers
    private long readerId;
    private String firmwareVersion;
    /**
     * Protected rather than private, so subclasses can replace the list; getFrequencies returns
     * this same list object.
     */
    protected List<Double> frequencies;
    private List<TxPowerTableEntry> txPowerTable;
    private List<RxSensitivityTableEntry> rxSensitivityTable;
    private int maxTxPower;
    private int maxRxSensitivity;
    private int modelCode;
    private ReaderModel readerModel;
    private boolean usesHopTable;
    private CommunicationsStandardType communicationsStandard;

    /**
     * Initializes a new instance of the <see cref="T:Dordavo.OctaneSdk.FeatureSet"/> class.
     */
    protected FeatureSet() {
    }

    public long getReaderId() {
        return this.readerId;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public int getMaxTxPower() {
        return this.maxTxPower;
    }

    public int getMaxRxSensitivity() {
        return this.maxRxSensitivity;
    }

    public int getModelCode() {
        return this.modelCode;
    }

    public ReaderModel getReaderModel() {
        return this.readerModel;
    }

    /**
     * The tables are returned directly, so a caller that changes a returned list alters this
     * FeatureSet's data.
     */
    public List<RxSensitivityTableEntry> getRxSensitivityTable() {
        return this.rxSensitivityTable;
    }

    public List<Double> getFrequencies() {
        return this.frequencies;
    }

    public List<TxPowerTableEntry> getTxPowerTable() {
        return this.txPowerTable;
    }

    /**
     * Initializes a new instance of the FeatureSet class.
     * Primary CTOR for the object.
     * @param capsResponse The parsed capabilities response
     */
    protected FeatureSet(GET_READER_CAPABILITIES_RESPONSE capsResponse) {
        this.readerId = Long.valueOf(capsResponse.j().g().f()).longValue();
        this.firmwareVersion = capsResponse.j().i().toString();
        this.maxTxPower = Integer.valueOf(capsResponse.j().f().e().b()).intValue();
        this.maxRxSensitivity = Integer.valueOf(capsResponse.j().f().f().b()).intValue();
        Integer.valueOf(capsResponse.k().e().b()).intValue();
        Integer.valueOf(capsResponse.k().f().b()).intValue();
        this.modelCode = Integer.valueOf(capsResponse.j().h().b()).intValue();
        // modelCode must be read first, because the reader model is derived from it.
        this.readerModel = ReaderModel.fromCode(this.modelCode);
        // usesHopTable must be set before loadFrequencies runs, because it chooses where the
        // frequencies are read from.
        this.usesHopTable = Boolean.valueOf(capsResponse.m().f().e().g().f()).booleanValue();
        this.communicationsStandard = CommunicationsStandardType.fromCode(capsResponse.m().e().b());
        ReaderModesLookup.modesFor(this.readerModel, this.communicationsStandard);
        int i = 0;

        for (int n = capsResponse.i().size(); i < n; ++i) {
            // Compares the exact class, so subclasses of DordavoDetailedVersion do not match.
            if (((Custom) capsResponse.i().get(i)).getClass() == DordavoDetailedVersion.class) {
                DordavoDetailedVersion detailedVersion = (DordavoDetailedVersion) capsResponse.i().get(i);
                detailedVersion.g().toString();
                detailedVersion.h().toString();
            }
        }

        // Power tables load before frequencies; the two loaders share no state, and each call
        // replaces its lists with new ones.
        this.loadPowerTables(capsResponse);
        this.loadFrequencies(capsResponse);
    }

    private void loadFrequencies(GET_READER_CAPABILITIES_RESPONSE capsResponse) {
        this.frequencies = new ArrayList<Double>();
        UnsignedIntegerArray freqs;
        // With a hop table, only the first table's frequencies are read; otherwise they come from
        // a different nested array in the response.
        if (this.usesHopTable) {
            FrequencyHopTable fht = (FrequencyHopTable) capsResponse.m().f().e().f().get(0);
            freqs = fht.e();
        } else {
            freqs = capsResponse.m().f().e().e().e();
        }
        this.frequencies.clear();

        for (int i = 0; i < freqs.d(); ++i) {
            // Each value is divided by 1000.0, so an entry of 902750 becomes 902.75.
            this.frequencies.add(Double.valueOf(freqs.b(i).c().doubleValue() / 1000.0D));
        }
    }

    /**
     * Loads the receiver and transmitter power tables from the feature set
     */
    private void loadPowerTables(GET_READER_CAPABILITIES_RESPONSE featureSet) {
        this.txPowerTable = new ArrayList<TxPowerTableEntry>();
        this.rxSensitivityTable = new ArrayList<RxSensitivityTableEntry>();
        this.rxSensitivityTable.clear();
        int index = 0;

        int i;
        // i holds the table size, read once, and index counts up from 0 to it; the same i is
        // reused as the bound of the transmit loop.
        for (i = featureSet.j().j().size(); index < i; ++index) {
            RxSensitivityTableEntry entry = new RxSensitivityTableEntry();
            ReceiveSensitivityTableEntry rxEntry = (ReceiveSensitivityTableEntry) featureSet.j().j().get(index);
            // Sensitivity is offset by -80, so a raw value of 10 gives -70.0 and a raw 0 gives
            // -80.0.
            entry.sensitivity = -80.0D + (double) rxEntry.f().f();
            entry.tableIndex = rxEntry.e();
            this.rxSensitivityTable.add(entry);
        }

        this.txPowerTable.clear();
        index = 0;

        for (i = featureSet.m().f().f().size(); index < i; ++index) {
            TxPowerTableEntry entry = new TxPowerTableEntry();
            TransmitPowerLevelTableEntry txEntry = (TransmitPowerLevelTableEntry) featureSet.m().f().f().get(index);
            // Power is divided by 100, so a raw 3000 becomes 30.0 and a raw 1025 becomes 10.25.
            entry.txPower = (double) txEntry.f().f() / 100.0D;
            entry.index = txEntry.e();
            this.txPowerTable.add(entry);
        }
    }
}
