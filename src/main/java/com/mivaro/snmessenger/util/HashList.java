/*
 * Keeps values in list order and indexes them by a unique key in a map. Add, remove and clear
 * update both collections together. A duplicate key is refused with false. Most methods lock on
 * the instance; size, isEmpty, containsKey and iterator do not, and iterator() returns the list's
 * own iterator.
 */
package com.mivaro.snmessenger.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class HashList<K, V> implements Iterable<V> {

    private final HashMap<K, V> mHashMap = new HashMap<>();
    private final ArrayList<V> mArrayList = new ArrayList<>();

    public synchronized boolean add(int location, K key, V object) {

        if (mHashMap.containsKey(key)) {
            return false;
        }

        // An out-of-range location throws here before the map is touched, so both collections stay
        // in step.
        mArrayList.add(location, object);
        mHashMap.put(key, object);

        return true;
    }

    public int size() {
        return mArrayList.size();
    }

    public boolean isEmpty() {
        return mArrayList.isEmpty();
    }

    public synchronized boolean add(K key, V object) {
        if (mHashMap.containsKey(key)) {
            return false;
        }

        mHashMap.put(key, object);
        return mArrayList.add(object);
    }

    public synchronized void clear() {
        mHashMap.clear();
        mArrayList.clear();
    }

    public synchronized V get(int location) {
        return mArrayList.get(location);
    }

    public synchronized V get(K key) {
        return mHashMap.get(key);
    }

    public synchronized boolean remove(K key) {
        if (mHashMap.containsKey(key)) {
            V value = mHashMap.get(key);
            // ArrayList.remove(Object) drops the first element equal to the value; the map entry
            // goes only if that succeeds.
            if (mArrayList.remove(value)) {
                mHashMap.remove(key);
                return true;
            }
        }

        return false;
    }

    public boolean containsKey(K key) {
        return mHashMap.containsKey(key);
    }

    @Override
    public Iterator<V> iterator() {
        return mArrayList.iterator();
    }

    /**
     * Reorders only the list, so get(int) and iteration follow the new order while key lookups are
     * unchanged.
     */
    public synchronized void sort(Comparator<V> comparator) {
        Collections.sort(mArrayList, comparator);
    }

}
