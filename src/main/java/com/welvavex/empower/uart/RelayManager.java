package com.welvavex.empower.uart;

import java.util.LinkedList;
import java.util.List;

/**
 * Generic manager for objects extended from {@link AbstractRelay}, which give
 * access to a device and allow registration of multiple listeners on the same
 * device.
 *
 * @param <R> The type of relay object to be managed
 */
public class RelayManager<R extends AbstractRelay> {

    /**
     * Add a new relay object to the internal list, unless a relay with the
     * same listener is already present.
     *
     * @param newRelay To be saved in list
     */
    void addRelay(R newRelay) {
        // Relays are keyed by listener, so a null relay could never be found or removed.
        Util.checkNotNull(newRelay, "newRelay is null!");

        // The lookup and the add sit under one lock so two threads cannot both add a relay for the
        // same listener.
        synchronized (mRelays) {
            /*
             * No need to find an available relay slot, since it's a dynamic
             * data structure.
             */
            if (null == getRelay(newRelay.getListener()))
                mRelays.add(newRelay);
        }
    }

    /**
     * Find and return a relay by its listener object.
     *
     * @param listener To be matched
     *
     * @return Relay object with matching listener, or null if no match
     */
    R getRelay(Object listener) {
        synchronized (mRelays) {
            for (R relay : mRelays) {
                // Matches by reference, not equals(), so two equal but distinct listeners each get
                // their own relay.
                if (relay.getListener() == listener)
                    return relay;
            }
        }

        return null;
    }

    /**
     * Get the total number of relay objects being managed.
     *
     * @return The number of relays in the list
     */
    public int getRelayCount() {
        synchronized (mRelays) {
            return mRelays.size();
        }
    }

    /**
     * Get a copy of the list of managed relays.
     */
    public List<R> getRelayList() {
        synchronized (mRelays) {
            // Returns a snapshot so callers can iterate without holding the lock while other
            // threads add or remove relays.
            return new LinkedList<R>(mRelays);
        }
    }

    /**
     * Remove a relay object by its listener.
     *
     * @param listener To be matched
     *
     * @return Removed relay object, or null if no match
     */
    R removeRelay(Object listener) {
        R removedRelay;

        synchronized (mRelays) {
            // getRelay takes the same lock again; Java monitors are reentrant, so nesting here is
            // allowed.
            removedRelay = getRelay(listener);
            if (null != removedRelay) {
                mRelays.remove(removedRelay);
            }
        }

        return removedRelay;
    }


    /*
     * List of objects which each have a listener and a handler for making
     * callbacks. Allows the API to provide a different handler and listener to
     * each client.
     */
    private final LinkedList<R> mRelays = new LinkedList<R>();
}
