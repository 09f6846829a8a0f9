/*
 * A fixed list of GPO port settings that callers walk with for-each; package code builds it either
 * empty or with one default GpoConfig per port.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GpoConfigGroup implements Iterable<GpoConfig> {
    GpoConfigGroup() {
        this.configs = new ArrayList<GpoConfig>();
    }

    public Iterator<GpoConfig> iterator() {
        return this.configs.iterator();
    }

    private List<GpoConfig> configs;

    GpoConfigGroup(int port_Cnt) {
        this.configs = new ArrayList<GpoConfig>();

        // Each new GpoConfig starts in Normal mode with a pulse duration of 0; a count of 0 or
        // less leaves the list empty.
        for (int i = 0; i < port_Cnt; ++i) {
            this.configs.add(new GpoConfig());
        }
    }
}
