/*
 * Holds listeners as weak keys, so registering one does not keep it alive, and adding a duplicate
 * keeps a single entry. getNonNullList returns a new list, so callers may add or remove while
 * iterating it.
 */
package com.belritra.barcodepicker;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ListenerList<L> {

	private WeakHashMap<L, Boolean> mListeners;

	public ListenerList() {
		mListeners = new WeakHashMap<L, Boolean>();
	}

	public void add(L listener) {
		mListeners.put(listener, true);
	}

	public void remove(L listener) {
		mListeners.remove(listener);
	}

	public void clear() {
		mListeners.clear();
	}

	public boolean isEmpty() {
		return mListeners.isEmpty();
	}
	
	public List<L> getNonNullList() {
		List<L> listeners = new ArrayList<L>();
		// WeakHashMap accepts a null key, so a null passed to add is skipped here.
		for (L listener : mListeners.keySet()) {
			if (listener != null) {
				listeners.add(listener);
			}
		}
		
		return listeners;
	}
}
