/*
 * Declares a class whose only member is a no-argument constructor, so its instances hold no
 * fields.
 */
package com.ellevio.lib.dev.rfid.param;

import java.util.ArrayList;

public class SelectionMask6bList {

	public SelectionMask6bList() {

		new ArrayList<SelectionMask6bItem>();
	}
}
