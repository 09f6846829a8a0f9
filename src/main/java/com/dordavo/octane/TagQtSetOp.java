package com.dordavo.octane;

/**
 * Represents a tag QT set operation.
 */
public class TagQtSetOp extends TagOp {
}
