/*
 * One static list shared by the whole process. register appends without checking, so registering a
 * listener twice holds it twice.
 */
package com.telnotix.state;

import java.util.ArrayList;
import java.util.List;

/** Holds the listeners that want to hear when the app enters or leaves the foreground. */
public class StateNotifier {
	public static final List<StateListener> listeners = new ArrayList<StateListener>();

	public static void register(StateListener listener) {
		listeners.add(listener);
	}

	public interface StateListener {
		void onStatusChanged(boolean isForeground);
	}
}
