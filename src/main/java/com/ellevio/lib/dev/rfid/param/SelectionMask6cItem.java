/*
 * Stores one selection mask entry: target, action, memory bank, pointer, length, mask text and a
 * truncated flag. A new entry starts as SL, Assert_Deassert, EPC, 0, 0, an empty mask and false.
 */
package com.ellevio.lib.dev.rfid.param;

import com.ellevio.lib.dev.rfid.type.BankType;
import com.ellevio.lib.dev.rfid.type.MaskActionType;
import com.ellevio.lib.dev.rfid.type.MaskTargetType;

import java.util.Locale;

public class SelectionMask6cItem {

	private MaskTargetType target;

	private MaskActionType action;

	private BankType bank;

	private int pointer;

	private int length;

	private String mask;

	private boolean truncated;

	/**
	 * 생성자
	 */
	public SelectionMask6cItem() {

		target = MaskTargetType.SL;

		action = MaskActionType.Assert_Deassert;

		bank = BankType.EPC;

		pointer = 0;

		length = 0;

		mask = "";

		truncated = false;
	}

	/**
	 * Fields print in declaration order, with the mask in brackets.
	 */
	@Override
	public String toString() {
		return String.format(Locale.US, "%s, %s, %s, %d, %d, [%s], %s", target, action, bank, pointer, length, mask, truncated);
	}
}
