/*
 * Turns a tap on a dialog list item into a nearby-search dialog by reading the category and label
 * from the tapped entry of a list of string pairs.
 */
package app.navigation;

import android.content.DialogInterface;

import java.util.List;

import my.luncur.app.nativeapp.NativeActivity;

import kotlin.Pair;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
	public final NativeActivity activity;
	public final List choices;
	public ChoiceClickListener(NativeActivity activity, List choices) {
		this.activity = activity;
		this.choices = choices;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The tap is ignored unless the activity reports that it can search. The which index reads
		// choices directly, so the list must be in the same order as the dialog's items.
		if (activity.canSearch())
			activity.showNearbyDialog((String)
					((Pair)
				choices.get(which)).getFirst(), (String)
					((Pair)
				choices.get(which)).getSecond());
	}
}
