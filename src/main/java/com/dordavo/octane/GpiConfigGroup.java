/*
 * A fixed list of GPI port settings that callers walk with for-each; package code builds it either
 * empty or with one default GpiConfig per port.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GpiConfigGroup implements Iterable<GpiConfig> {
    GpiConfigGroup() {
        this.configs = new ArrayList<GpiConfig>();
    }

    public Iterator<GpiConfig> iterator() {
        return this.configs.iterator();
    }

    private List<GpiConfig> configs;

    GpiConfigGroup(int port_Cnt) {
        this.configs = new ArrayList<GpiConfig>();

        // A count of 0 or less leaves the list empty; each port number stays 0 until it is set.
        for (int i = 0; i < port_Cnt; ++i) {
            this.configs.add(new GpiConfig());
        }

    }
}
