/*
 * Implements List for SelectionMask6cItem by forwarding each List method to a private ArrayList,
 * so indexing, ordering, duplicates, null elements and out-of-range exceptions behave as in
 * ArrayList. Iterators and subList return views of that backing list. Only toString and the
 * no-argument toArray add behaviour of their own.
 */
package com.ellevio.lib.dev.rfid.param;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class SelectionMask6cList implements List<SelectionMask6cItem> {

	/**
	 * Created once in the constructor and never replaced, so every view handed out stays tied to
	 * the same storage.
	 */
	private List<SelectionMask6cItem> items;

	public SelectionMask6cList() {

		items = new ArrayList<SelectionMask6cItem>();
	}

	@Override
	public boolean add(SelectionMask6cItem object) {
		return items.add(object);
	}

	@Override
	public boolean addAll(Collection<? extends SelectionMask6cItem> collection) {
		return items.addAll(collection);
	}

	@Override
	public SelectionMask6cItem remove(int location) {
		// When called with an int argument, this overload is chosen over remove(Object); it
		// removes by position and returns the element that was there.
		return items.remove(location);
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public boolean contains(Object object) {
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return items.containsAll(collection);
	}

	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<SelectionMask6cItem> iterator() {
		return items.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator<SelectionMask6cItem> listIterator() {
		return items.listIterator();
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return items.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return items.retainAll(collection);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<SelectionMask6cItem> subList(int start, int end) {
		// The view shares storage, so edits made through it change this list. A structural change
		// made directly on this list afterwards makes later use of the view throw
		// ConcurrentModificationException.
		return items.subList(start, end);
	}

	@Override
	public String toString() {
		// Builds "[count] [items]": two entries give "[2] [[a], [b]]", where a and b are the
		// entries' own strings, and an empty list gives "[0] []". The comma is added only after
		// the first item, and a null element makes item.toString() throw NullPointerException.
		StringBuilder buffer = new StringBuilder();
		for (SelectionMask6cItem item : items) {
			if (buffer.length() > 0) {
				buffer.append(", ");
			}
			buffer.append(String.format("[%s]", item.toString()));
		}
		return String.format(Locale.US, "[%d] [%s]", items.size(), buffer.toString());
	}

	@Override
	public void add(int location, SelectionMask6cItem object) {
		items.add(location, object);
	}

	@Override
	public boolean addAll(int location, Collection<? extends SelectionMask6cItem> collection) {
		return items.addAll(location, collection);
	}

	@Override
	public SelectionMask6cItem set(int location, SelectionMask6cItem object) {
		return items.set(location, object);
	}

	@Override
	public ListIterator<SelectionMask6cItem> listIterator(int location) {
		return items.listIterator(location);
	}

	@Override
	public boolean remove(Object object) {
		return items.remove(object);
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return items.toArray(array);
	}

	@Override
	public SelectionMask6cItem get(int location) {
		return items.get(location);
	}

	@Override
	public SelectionMask6cItem[] toArray() {
		// The array is sized to exactly size(), so ArrayList.toArray fills this array and returns
		// it rather than allocating another.
		SelectionMask6cItem[] array = new SelectionMask6cItem[items.size()];
		return items.toArray(array);
	}
}
