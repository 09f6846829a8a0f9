package com.garrobex.scanners.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of a text's UTF-8 bytes, as the partner service's XML-RPC parameters carry them.
 */
public class Base64Coder
{
    public static String encodeString(String s)
    {
        // UTF-8 is named so the result does not depend on the platform's default charset.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
