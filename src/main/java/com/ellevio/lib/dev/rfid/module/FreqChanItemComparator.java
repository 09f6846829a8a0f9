/*
 * Sorts frequency channel items by channel number, comparing zero-padded decimal strings with the
 * default locale's collator.
 */
package com.ellevio.lib.dev.rfid.module;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class FreqChanItemComparator implements Comparator<ModuleATX00S1.FreqChanItem> {

    @Override
    public int compare(ModuleATX00S1.FreqChanItem lhs, ModuleATX00S1.FreqChanItem rhs) {

        // Padding to nine digits keeps string order equal to number order for non-negative
        // channels, e.g. 7 becomes "000000007" and sorts before 12 as "000000012".
        return Collator.getInstance().compare(
                String.format(Locale.US, "%09d", lhs.getChannel()),
                String.format(Locale.US, "%09d", rhs.getChannel())
        );
    }
}
