package com.brivavio.uhf;

/**
 * Stand-in for the absent vendor SDK class com.brivavio.uhf.EPC (no file of it in the tree): one
 * tag seen by the stand-in UHFService, which fills it from its input file.
 */
public class EPC {
	String id;

	public EPC() {
	}

	/** The tag's PC word and EPC as upper-case hex, e.g. "3000E200...". */
	public String getId() {
		return id;
	}
}
