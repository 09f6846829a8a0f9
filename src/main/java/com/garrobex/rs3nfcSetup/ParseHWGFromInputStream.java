/*
 * Feeds ParseHWG from a caller-supplied InputStream by wrapping it in a new Scanner for each
 * parse() call.
 */
package com.garrobex.rs3nfcSetup;

import java.io.InputStream;
import java.util.Scanner;

public class ParseHWGFromInputStream extends ParseHWG {
    private InputStream inputStream;

    public ParseHWGFromInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    protected Scanner getScanner() {
        return new Scanner(inputStream);
    }
}
