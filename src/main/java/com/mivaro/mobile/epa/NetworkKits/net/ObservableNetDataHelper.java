/*
 * Keeps a duplicate-free list of NetDataListener observers and passes data to them through
 * notifyObservers; adding, removing and copying the list all lock on this helper.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.VolleyError;

import java.util.List;

public class ObservableNetDataHelper<T> extends NetDataHelper {

	public List<NetDataListener<T>> observers;

	public void addObserver(NetDataListener<T> observer) {
		if (observer == null) {
			throw new NullPointerException("observer == null");
		}
		synchronized (this) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}


	public int countObservers() {
		return observers.size();
	}

	public synchronized void deleteObserver(NetDataListener<T> observer) {
		observers.remove(observer);
	}

	public synchronized void deleteObservers() {
		observers.clear();
	}

	/**
	 * Copies the list under the lock and calls onUpdate outside it, so an observer may add or
	 * remove observers during its callback without changing the current round.
	 */
	public void notifyObservers(Object data) {
		int size = 0;
		NetDataListener[] arrays = null;
		synchronized (this) {
			size = observers.size();
			arrays = new NetDataListener[size];
			observers.toArray(arrays);
		}
		for (int i = 0 ; i < size ; i++) {
			arrays[i].onUpdate(data);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}

}
