package com.cipherlab.barcode.decoder;

/**
 * Stand-in for the absent vendor SDK enum com.cipherlab.barcode.decoder.ClResult (no file of it in
 * the tree): the result of a ReaderManager call.
 */
public enum ClResult {
	S_OK,
	S_ERR
}
