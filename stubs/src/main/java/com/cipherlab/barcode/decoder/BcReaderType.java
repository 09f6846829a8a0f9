package com.cipherlab.barcode.decoder;

/**
 * Stand-in for the absent vendor SDK enum com.cipherlab.barcode.decoder.BcReaderType (no file of it
 * in the tree): the scan engine types the SDM names.
 */
public enum BcReaderType {
	CL_1D_SM1,
	Moto_1D_SE955,
	Moto_1D_SE965,
	Moto_2D_4500
}
