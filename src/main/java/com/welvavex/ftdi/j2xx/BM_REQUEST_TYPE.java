/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welvavex.ftdi.j2xx;

class BM_REQUEST_TYPE {
}
