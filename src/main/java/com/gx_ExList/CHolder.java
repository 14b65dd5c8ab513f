package com.gx_ExList;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

/**
 * One file row of a FileAdapter list: the file, its tick and the checkbox of the row that shows
 * it. Two holders are equal when they hold the same file, so a list's indexOf finds a file once.
 */
public class CHolder {
	public File file;
	public boolean checked = false;
	// View.GONE until the list enters Select mode.
	public int checkBoxVisibility = View.GONE;
	// The checkbox of the row this holder was last bound to; set by FileAdapter.getChildView.
	public CheckBox checkBox;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CHolder)) {
			return false;
		}
		File other = ((CHolder) o).file;
		// Compares by file only, so holders for the same file are equal even when their ticks
		// differ. Two holders without a file are equal too.
		return file == null ? other == null : file.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes by file alone to match equals, so holders can key a HashSet or HashMap. A holder
		// without a file hashes to 0.
		return file == null ? 0 : file.hashCode();
	}
}
