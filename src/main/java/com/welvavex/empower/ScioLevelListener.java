package com.welvavex.empower;

/**
 * Classes implement this to define a listener for SCIO level events. See
 * {@link ScioHostPin#addLevelListener(ScioLevelListener, Handler) addLevelListener}.
 */
public interface ScioLevelListener {
    /**
     * Notify SCIO level change.
     *
     * @param channel SCIO channel identifier.
     * @param level SCIO pin level.
     */
    void levelChanged(@SuppressWarnings("unused") int channel, @SuppressWarnings("unused") boolean level);
}
