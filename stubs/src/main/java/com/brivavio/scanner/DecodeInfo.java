package com.brivavio.scanner;

/**
 * Stand-in for the absent vendor SDK class com.brivavio.scanner.DecodeInfo (no file of it in the
 * tree): one decode result of the stand-in Scanner, which fills it from its input file.
 */
public class DecodeInfo {
	/** The decoded text. */
	public String barcode;
}
