/*
 * Carries one mask entry of length, mask text and match type; the fields are protected, so
 * same-package code and subclasses can set them directly.
 */
package com.ellevio.lib.dev.rfid.param;

import com.ellevio.lib.dev.rfid.type.MaskMatchingType;

import java.util.Locale;

public class SelectionMask6bItem {

	protected int length;

	protected String mask;

	protected MaskMatchingType matchType;

	/**
	 * 생성자
	 */
	public SelectionMask6bItem() {

		length = 16;

		mask = "";

		matchType = MaskMatchingType.Match;
	}

	/**
	 * A fresh entry prints as "16, [], " followed by its match type.
	 */
	@Override
	public String toString() {
		return String.format(Locale.US, "%d, [%s], %s", length, mask, matchType);
	}
}
