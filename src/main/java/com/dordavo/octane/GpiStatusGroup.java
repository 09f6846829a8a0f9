/*
 * Collects GpiStatus objects for package code: addStatus appends to the shared statuses list while
 * addAllowed is true and throws OctaneSdkException otherwise.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

public class GpiStatusGroup {

    List<GpiStatus> statuses;

    private boolean addAllowed = false;

    GpiStatusGroup() {
        this.addAllowed = true;
        this.statuses = new ArrayList<GpiStatus>();
    }

    protected void addStatus(Object o) throws OctaneSdkException {
        if (!this.addAllowed) {
            throw new OctaneSdkException("Illegal operation - cannot Add to GpiStatusGroup object!");
        } else {
            // The cast throws ClassCastException when o is not a GpiStatus.
            this.statuses.add((GpiStatus) o);
        }
    }
}
