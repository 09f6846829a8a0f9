package com.cipherlab.barcode.decoder;

/**
 * Stand-in for the absent vendor SDK enum com.cipherlab.barcode.decoder.KeyboardEmulationType (no
 * file of it in the tree): whether decoded data is typed into the focused field (InputMethod) or
 * handed to apps by broadcast (None).
 */
public enum KeyboardEmulationType {
	None,
	InputMethod
}
