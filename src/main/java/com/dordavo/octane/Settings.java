package com.dordavo.octane;

import java.util.ArrayList;

/**
 * Class that represents all of the configurable settings for the reader.
 */
public class Settings {

    private AntennaConfigGroup antennaConfigGroup;
    private AutoStartConfig autoStartConfig;
    private AutoStopConfig autoStopConfig;
    private ReaderMode readerMode;
    private SearchMode searchMode;
    /**
     * session and tagPopulation are plain ints, so they read 0 rather than null when configure has
     * not run.
     */
    private int session;
    private int tagPopulation;
    private LowDutyCycleSettings lowDutyCycleSettings;
    private FilterSettings filterSettings;
    private ReportConfig reportConfig;
    private GpiConfigGroup gpiConfigGroup;
    private GpoConfigGroup gpoConfigGroup;
    private KeepaliveConfig keepaliveConfig;
    private Boolean tagBufferEnabled;

    private ArrayList<Double> channelList;
    private ArrayList<Double> hopFrequencies;
    private XArrayConfig xArrayConfig;

    /**
     * Runs only initializeFields. The antenna, GPI and GPO groups, readerMode, searchMode and
     * tagBufferEnabled stay null, and session and tagPopulation are 0.
     */
    Settings() {
        initializeFields();
    }

    Settings(
            long antennaCount,
            int gpiPortCount,
            int gpoPortCount,
            final String firmwareRevision)
    {
        // Must run before configure, which calls setters on reportConfig, keepaliveConfig and the
        // other objects created here.
        initializeFields();

        configure(antennaCount, gpiPortCount, gpoPortCount, firmwareRevision);
    }

    /**
     * Creates each owned config object and the two empty frequency lists. Nothing is set beyond
     * those objects' own defaults.
     */
    private void initializeFields() {
        autoStartConfig = new AutoStartConfig();
        autoStopConfig = new AutoStopConfig();
        lowDutyCycleSettings = new LowDutyCycleSettings();
        filterSettings = new FilterSettings();
        reportConfig = new ReportConfig();

        keepaliveConfig = new KeepaliveConfig();

        channelList = new ArrayList<Double>();
        hopFrequencies = new ArrayList<Double>();

        xArrayConfig = new XArrayConfig();
    }

    private void configure(
            long antennaCount,
            int gpiPortCount,
            int gpoPortCount,
            final String firmwareRevision)
    {
        // One AntennaConfig per antenna. Every antenna starts enabled, powered and receiving.
        antennaConfigGroup = new AntennaConfigGroup(antennaCount);

        for (AntennaConfig antennaConfig : antennaConfigGroup) {
            antennaConfig.setEnabled(true);
            antennaConfig.setPowerOn(true);
            antennaConfig.setRxEnabled(true);
        }

        gpiConfigGroup = new GpiConfigGroup(gpiPortCount);

        // GPI ports are numbered from 1 in iteration order. With 4 ports they get 1, 2, 3 and 4.
        int portNumber = 1;

        for (GpiConfig gpiConfig : gpiConfigGroup) {
            gpiConfig.setEnabled(true);
            gpiConfig.setDebounceTime(0);
            gpiConfig.setPort(portNumber);

            portNumber++;
        }

        gpoConfigGroup = new GpoConfigGroup(gpoPortCount);

        // Reset so GPO numbering also starts at 1, whatever the GPI count.
        portNumber = 1;

        for (GpoConfig gpoConfig : gpoConfigGroup) {
            gpoConfig.setPulseDuration(0);
            gpoConfig.setMode(GpoMode.Normal);
            gpoConfig.setPort(portNumber);

            portNumber++;
        }

        autoStartConfig.setStartMode(AutoStartMode.None);

        autoStopConfig.setStopMode(AutoStopMode.None);

        // Kept for a null or empty firmwareRevision and for major versions below 6.
        readerMode = ReaderMode.AutoSetDenseReader;

        // Firmware with major version 6 or later defaults to deep scan mode.
        if (firmwareRevision != null && !firmwareRevision.isEmpty()) {
            // split takes a regex, so the dot is escaped. An unescaped "." matches every character
            // and leaves an empty array. "6.2.0" gives 6 and selects deep scan, "5.14.0" keeps
            // AutoSetDenseReader, and "6" with no dots also works.
            String firmwareVersion[] = firmwareRevision.split("\\.");
            // The first segment must parse as an int. Otherwise NumberFormatException propagates
            // out of the constructor.
            if (Integer.parseInt(firmwareVersion[0]) >= 6) {
                readerMode = ReaderMode.AutoSetDenseReaderDeepScan;
            }
        }

        searchMode = SearchMode.DualTarget;

        session = 2;

        tagPopulation = 32;

        //
        // ReportConfig
        //
        reportConfig.setIncludeAntennaPort(false);
        // Every include flag is set explicitly, so none is left null from ReportConfig's boxed
        // fields.
        reportConfig.setIncludeChannel(false);
        reportConfig.setIncludePeakRssi(false);
        reportConfig.setIncludePhaseAngle(false);
        reportConfig.setIncludeFirstSeenTime(false);
        reportConfig.setIncludeLastSeenTime(false);
        reportConfig.setIncludeSeenCount(false);
        reportConfig.setIncludeDopplerFrequency(false);
        reportConfig.setIncludeFrequency(false);
        reportConfig.setIncludeGpsCoordinates(false);
        reportConfig.setIncludeTagSegment(false);
        reportConfig.setIncludeAirProtocol(false);
        reportConfig.setReportMode(ReportMode.Individual);

        //
        // KeepaliveConfig
        //
        keepaliveConfig.setTimeoutEnabled(false);
        keepaliveConfig.setPeriodEnabled(false);

        //
        // LowDutyCycleSettings
        //
        lowDutyCycleSettings.setEnabled(false);

        //
        // FilterSettings
        //
        filterSettings.setMode(TagFilterMode.None);
        // Both filters get a bit count of 0 even though the mode is None, so a later mode change
        // starts from zero counts.
        filterSettings.getFilter1().setBitCount(0L);
        filterSettings.getFilter2().setBitCount(0L);

        channelList.clear();

        // Hop frequencies
        hopFrequencies.clear();

        //
        // Tag Buffer Settings
        //
        tagBufferEnabled = false;

        //
        // XArray Settings
        //
        xArrayConfig.setMode(XArrayMode.WideAreaMonitor);

        // These placement and location values are fixed. configure does not take the reader model,
        // so they apply to every model.
        xArrayConfig.getPlacementConfig().setAntenna((short) 400);
        xArrayConfig.getPlacementConfig().setXOffset(0);
        xArrayConfig.getPlacementConfig().setYOffset(0);
        xArrayConfig.getPlacementConfig().setZoneId((short) 0);

        xArrayConfig.getLocationConfig().setPhaseEnabled(true);
        xArrayConfig.getLocationConfig().setFrequencyEnabled(true);
        xArrayConfig.getLocationConfig().setRssiEnabled(true);
        xArrayConfig.getLocationConfig().setLowConfidenceEnabled(false);

        xArrayConfig.getLocationConfig().setAntenna((short) 10);
        xArrayConfig.getLocationConfig().setRxThresholdIndex((short) 5);
        xArrayConfig.getLocationConfig().setTxPowerIndex((short) 20);
    }

    /**
     * The collection of antenna configuration objects for the reader.
     *
     * @return AntennaConfigGroup for this Settings object.
     */
    public AntennaConfigGroup getAntennaConfigGroup() {
        return antennaConfigGroup;
    }

    /**
     * A single object with all the settings to configure the automatic Start actions on this
     * reader.
     *
     * @return AutoStartConfig for the Settings object.
     */
    public AutoStartConfig getAutoStartConfig() {
        return autoStartConfig;
    }

    /**
     * A single object with all the settings to configure the automatic Stop actions on this reader.
     *
     * @return AutoStopConfig for the Settings object.
     */
    public AutoStopConfig getAutoStopConfig() {
        return autoStopConfig;
    }

    /**
     * A group of settings that controls which tags can be reported.
     *
     * @return filter settings for the Settings object.
     */
    public FilterSettings getFilterSettings() {
        return filterSettings;
    }

    /**
     * Collection of GPI port configuration objects.
     *
     * @return GpiConfigGroup for this Settings object.
     */
    public GpiConfigGroup getGpiConfigGroup() {
        return gpiConfigGroup;
    }

    /**
     * Collection of GPO port configurations.
     *
     * @return GpoConfigGroup for this Settings object.
     */
    public GpoConfigGroup getGpoConfigGroup() {
        return gpoConfigGroup;
    }

    /**
     * Read back whether TagBuffer is enabled or disabled.
     *
     * @return True if TagBuffer is enabled; false otherwise.
     */
    public Boolean getTagBufferEnabled() {
        return tagBufferEnabled;
    }

    /**
     * A single object controlling the keep-alive settings on this reader
     *
     * @return KeepaliveConfig for this Settings object.
     */
    public KeepaliveConfig getKeepaliveConfig() {
        return keepaliveConfig;
    }

    /**
     * Defines the Low Duty Cycle settings in this reader.
     *
     * @return LowDutyCycleSettings for this Settings object.
     */
    public LowDutyCycleSettings getLowDutyCycleSettings() {
        return lowDutyCycleSettings;
    }

    /**
     * The reader mode of this reader.
     *
     * @return ReaderMode for this Settings object.
     */
    public ReaderMode getReaderMode() {
        return readerMode;
    }

    /**
     * A list of frequencies that the reader will hop between.
     *
     * @return a list of frequencies
     */
    public ArrayList<Double> getHopFrequencies() {
        // Live list. Callers change hop frequencies by editing it in place.
        return hopFrequencies;
    }

    /**
     * A collection of values defining which tag fields are reported.
     *
     * @return ReportConfig for this Settings object.
     */
    public ReportConfig getReportConfig() {
        return reportConfig;
    }

    /**
     * The search mode of the reader.
     *
     * @return The search mode of the Settings object.
     */
    public SearchMode getSearchMode() {
        return searchMode;
    }

    /**
     * Value used to tune the inventory session.
     *
     * @return the inventory session of the settings object.
     */
    public int getSession() {
        return session;
    }

    /**
     * The anticipated tag population.
     *
     * @return The tag population of the settings object.
     */
    public int getTagPopulation() {
        return tagPopulation;
    }

    public SpatialConfig getSpatialConfig() {
        // Delegates to xArrayConfig. Settings holds no SpatialConfig of its own.
        return xArrayConfig.getSpatialConfig();
    }

    public ArrayList<Double> getChannelList() {
        // Live list, empty after construction. Edits made through it change these settings.
        return channelList;
    }

    /**
     * Sets the reader mode.
     *
     * @param readerMode Valid ReaderMode
     */
    public void setReaderMode(ReaderMode readerMode) {
        this.readerMode = readerMode;
    }

    /**
     * Sets the search mode. Controls the set of tags that participate in an inventory round.
     *
     * @param searchMode Valid SearchMode
     */
    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Sets the session to tune the inventory.
     *
     * @param session Inventory session
     */
    public void setSession(int session) {
        // Stored without range checking. configure defaults it to 2.
        this.session = session;
    }

    private ArrayList<Double> reducedPowerFrequencies = new ArrayList<Double>();

    public ArrayList<Double> getReducedPowerFrequencies() {
        return reducedPowerFrequencies;
    }
}
