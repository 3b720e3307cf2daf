/*
 * Adds map-style helpers and for-each iteration over the values of an int-keyed SparseArray.
 * Iteration goes by index, so values come back in ascending key order.
 */
package com.mivaro.sastatistics.tools.entity;

import android.util.SparseArray;

import java.util.Iterator;

/**
 * 对SparseArray的包装，对应的K为int
 */
public class ArrayMap<E> extends SparseArray<E> implements Iterable<E> {

	public boolean containsKey(int key) {
		return indexOfKey(key) >= 0;
	}

	public boolean isEmpty() {
		return size() <= 0;
	}

	@Override
	public Iterator<E> iterator() {
		return new ArrayMapIterator();
	}

	/**
	 * Walks values by index with no check for concurrent changes, so adding or removing entries
	 * during a loop shifts positions.
	 */
	public class ArrayMapIterator implements Iterator<E> {
		public int position = 0;

		@Override
		public boolean hasNext() {
			return position < size();
		}

		@Override
		public E next() {
			return valueAt(position++);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * SparseArray.clone copies the key and value arrays, so the values themselves are shared with
	 * the original.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayMap<E> clone() {
		return (ArrayMap<E>)super.clone();
	}

}
