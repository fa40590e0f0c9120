package com.sy.sdk.ui.manager;

import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK screens that are open now: each adds itself when its view is made and removes itself
 * when it is dismissed.
 */
public class DialogManager {
	private static DialogManager instance;
	private final List<DialogFragment> dialogs = new ArrayList<DialogFragment>();

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public void addManager(DialogFragment dialog) {
		if (!dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	public void removeDialog(DialogFragment dialog) {
		dialogs.remove(dialog);
	}
}
