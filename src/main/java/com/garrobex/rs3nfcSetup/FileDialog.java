package com.garrobex.rs3nfcSetup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File picker: lists the folders and files of a folder ("..", when there is a parent, goes up),
 * opens a picked folder, and tells the listeners about a picked file.
 */
public class FileDialog {
	private static final String PARENT_DIR = "..";

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	private final Activity activity;
	private File currentPath;
	private String[] fileList;
	private final List<FileSelectedListener> fileListeners = new ArrayList<>();

	public FileDialog(Activity activity, File path) {
		this.activity = activity;
		// A missing start folder falls back to its nearest existing parent, or to "/" when none
		// exists.
		if (!path.exists()) {
			path = existingParent(path);
		}
		loadFileList(path);
	}

	private static File existingParent(File path) {
		File p = path;
		while (p != null && !p.exists()) {
			p = p.getParentFile();
		}
		return p != null ? p : new File("/");
	}

	public void addFileListener(FileSelectedListener listener) {
		fileListeners.add(listener);
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(currentPath.getPath());
		builder.setItems(fileList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// fileList is read when the click happens; loadFileList replaces it before the new
				// dialog is built.
				File chosen = getChosenFile(fileList[which]);
				if (chosen.isDirectory()) {
					loadFileList(chosen);
					dialog.cancel();
					showDialog();
				} else {
					for (FileSelectedListener l : fileListeners) {
						l.fileSelected(chosen);
					}
				}
			}
		});
		builder.show();
	}

	private void loadFileList(File path) {
		currentPath = path;
		List<String> r = new ArrayList<>();
		// ".." is listed only when there is a parent, so getChosenFile never returns null for it.
		if (path.getParentFile() != null) {
			r.add(PARENT_DIR);
		}
		// list() gives null when the folder can't be read; the dialog then shows only "..".
		String[] names = path.list();
		if (names != null) {
			// Names are sorted as strings, so folders and files are mixed.
			Arrays.sort(names);
			r.addAll(Arrays.asList(names));
		}
		fileList = r.toArray(new String[0]);
	}

	private File getChosenFile(String fileChosen) {
		if (fileChosen.equals(PARENT_DIR)) {
			return currentPath.getParentFile();
		}
		return new File(currentPath, fileChosen);
	}
}
