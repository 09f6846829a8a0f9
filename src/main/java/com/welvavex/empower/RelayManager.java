/*
 * Keeps a thread-safe list of relays with at most one per listener object; every method locks the
 * list itself, and findRelay re-enters that lock when called from removeRelay or addRelay.
 */
package com.welvavex.empower;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class RelayManager<R extends AbstractRelay> {
    private final LinkedList<R> relays = new LinkedList<>();

    List<R> getRelays() {
        synchronized (relays) {
            // Returns a copy, so callers can iterate without holding the lock.
            return new LinkedList<>(relays);
        }
    }

    R removeRelay(Object listener) {
        synchronized (relays) {
            final R relay = findRelay(listener);
            if (relay != null) {
                relays.remove(relay);
            }
            return relay;
        }
    }

    R findRelay(Object listener) {
        synchronized (relays) {
            Iterator<R> iterator = relays.iterator();
            while (iterator.hasNext()) {
                R r = iterator.next();
                // Matches by reference identity, not equals().
                if (r.getListener() == listener) {
                    return r;
                }
            }
        }
        return null;
    }

    void addRelay(R newRelay) {
        Util.checkNotNull(newRelay, "newRelay is null!");

        synchronized (relays) {
            final Object listener = newRelay.getListener();

            // Holding the lock across lookup and add makes this atomic; a relay for an already
            // registered listener is silently dropped.
            if (findRelay(listener) == null) {
                relays.add(newRelay);
            }
        }
    }
}
