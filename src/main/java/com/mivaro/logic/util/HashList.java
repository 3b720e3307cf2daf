/*
 * Keeps each value both in insertion order and under its key: adds write to the ArrayList for
 * index access and iteration and to the HashMap for key lookup. A key that is already present
 * makes either add return false and leaves both collections unchanged. Both fields are public, so
 * they stay paired only while callers change them through these methods.
 */
package com.mivaro.logic.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class HashList<K, V> implements Iterable<V> {

    public final HashMap<K, V> map;
    public final ArrayList<V> list;

    public HashList() {
        map = new HashMap<K, V>();
        list = new ArrayList<V>();
    }

    /**
     * The list insert runs before the map put, so an index outside 0..size() throws
     * IndexOutOfBoundsException while the map is still unchanged.
     */
    public synchronized boolean add(int index, K key, V value) {
        if (map.containsKey(key)) {
            return false;
        }
        list.add(index, value);
        map.put(key, value);
        return true;
    }

    public synchronized boolean add(K key, V value) {
        if (map.containsKey(key)) {
            return false;
        }
        map.put(key, value);
        return list.add(value);
    }

    public synchronized void clear() {
        map.clear();
        list.clear();
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized V get(int index) {
        return list.get(index);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized int indexOf(V value) {
        return list.indexOf(value);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Iterator<V> iterator() {
        return list.iterator();
    }

    /**
     * The list loses its first element equal to the mapped value, and the key is dropped from the
     * map only when that list removal succeeded.
     */
    public synchronized boolean remove(K key) {
        boolean result = false;
        if (map.containsKey(key)) {
            V value = map.get(key);
            result = list.remove(value);
            if (result) {
                map.remove(key);
            }
        }
        return result;
    }

    public int size() {
        return list.size();
    }

    // 只排sort列表中的数据，映射不做改变
    public synchronized void sort(Comparator<V> cmp) {
        Collections.sort(list, cmp);
    }

}
