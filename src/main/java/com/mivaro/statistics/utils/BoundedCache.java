package com.mivaro.statistics.utils;

import java.util.LinkedList;

/**
 * A list that keeps at most capacity items, dropping the oldest.
 */
public class BoundedCache<T> {
    public final int capacity;
    public final LinkedList<T> items = new LinkedList<T>();

    public BoundedCache(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Appends the item as the newest one.
     */
    public synchronized void add(T item) {
        items.addLast(item);
        while (items.size() > capacity) {
            items.removeFirst();
        }
    }

    /**
     * The kept item equal to the given one, or null when there is none.
     */
    public synchronized T addFirst(T item) {
        int index = items.indexOf(item);
        return index >= 0 ? items.get(index) : null;
    }

    /**
     * Replaces the kept item equal to the given one, or adds it.
     */
    public synchronized void put(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
        } else {
            add(item);
        }
    }

    public synchronized void remove(T item) {
        items.remove(item);
    }

    public synchronized int size() {
        return items.size();
    }
}
