package com.garrobex.serialdevicemanager.settings;

/**
 * One tag of a filter table: the tag (or tag start) it matches, an optional sound to play when
 * that tag is scanned, and whether the row is in force. id is the row's key in the tables file,
 * -1 until FilterTableManager stores it.
 */
public class FilterTagRow {
	long id = -1;
	private String tagId;
	private String sound;
	private boolean enabled;

	/**
	 * A new row starts unstored (id -1); tagId and sound are kept as given, null included.
	 */
	public FilterTagRow(String tagId, String sound, boolean enabled) {
		this.tagId = tagId;
		this.sound = sound;
		this.enabled = enabled;
	}

	public long getId() {
		return id;
	}

	/**
	 * Set when the row is stored; -1 tells a new row from a saved one.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
