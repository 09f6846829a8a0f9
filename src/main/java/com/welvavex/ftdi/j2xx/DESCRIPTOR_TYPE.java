/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.welvavex.ftdi.j2xx;

class DESCRIPTOR_TYPE {
}
