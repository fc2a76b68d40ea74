/*
 * Thin ArrayAdapter subclass for arbitrary objects that adds no behaviour of its own. Each
 * constructor passes its arguments unchanged to the matching ArrayAdapter constructor, so rows are
 * drawn by ArrayAdapter's default handling, which puts each item's toString() text into the given
 * TextView resource.
 */
package com.evlevik.watch.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class AdapterDialogList extends ArrayAdapter<Object> {

	public AdapterDialogList(Context context, int textViewResourceId,
			Object[] objects) {
		super(context, textViewResourceId, objects);
	}

	public AdapterDialogList(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
	}

	public AdapterDialogList(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public AdapterDialogList(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public AdapterDialogList(Context context, int resource,
			int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public AdapterDialogList(Context context, int resource,
			int textViewResourceId, Object[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

}
