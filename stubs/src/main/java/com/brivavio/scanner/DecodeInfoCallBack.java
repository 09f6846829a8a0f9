package com.brivavio.scanner;

/**
 * Stand-in for the absent vendor SDK interface com.brivavio.scanner.DecodeInfoCallBack (no file of
 * it in the tree): how the stand-in Scanner hands over each decode, on the main thread.
 */
public interface DecodeInfoCallBack {
	void onDecodeComplete(DecodeInfo info);
}
