package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.KeyboardEmulationType;

/**
 * Stand-in for the absent vendor SDK class com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration
 * (no file of it in the tree): the output setting the SDM reads and writes through ReaderManager.
 */
public class ReaderOutputConfiguration {
	public KeyboardEmulationType enableKeyboardEmulation = KeyboardEmulationType.InputMethod;
}
