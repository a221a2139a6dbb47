// Replacement of outside code (the core library's observable objects): an observable list.
package com.dough.boule;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A list that reports each change as an {@link ArrayEvent}: before-observers see it before the
 * list changes, observers after.
 */
public class BouleArray<T> extends AbstractList<T> {
    private final List<T> backingList;
    private final List<Observer<ArrayEvent<T>>> beforeObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ArrayEvent<T>>> observers = new CopyOnWriteArrayList<>();

    protected BouleArray(List<T> backingList) {
        this.backingList = backingList;
    }

    @Override
    public T get(int index) {
        return backingList.get(index);
    }

    @Override
    public int size() {
        return backingList.size();
    }

    /**
     * Replaces {@code removeCount} items at {@code index} with {@code added}, with one event.
     */
    protected void replace(int index, int removeCount, Collection<? extends T> added) {
        if (index < 0 || index > size() || removeCount < 0 || index + removeCount > size()) {
            throw new IndexOutOfBoundsException("index " + index + ", count " + removeCount + ", size " + size());
        }
        List<T> addedList = Collections.unmodifiableList(new ArrayList<>(added));
        if (removeCount == 0 && addedList.isEmpty()) {
            return;
        }
        List<T> sublist = backingList.subList(index, index + removeCount);
        ArrayEvent<T> event = new ArrayEvent<>(this, index, Collections.unmodifiableList(new ArrayList<>(sublist)), addedList);
        notify(beforeObservers, event);
        sublist.clear();
        backingList.addAll(index, addedList);
        modCount++;
        notify(observers, event);
    }

    private void notify(List<Observer<ArrayEvent<T>>> list, ArrayEvent<T> event) {
        for (Observer<ArrayEvent<T>> observer : list) {
            observer.observe(event);
        }
    }

    @Override
    public void add(int index, T element) {
        replace(index, 0, Collections.singletonList(element));
    }

    @Override
    public T set(int index, T element) {
        T old = get(index);
        replace(index, 1, Collections.singletonList(element));
        return old;
    }

    @Override
    public T remove(int index) {
        T old = get(index);
        replace(index, 1, Collections.emptyList());
        return old;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        replace(size(), 0, collection);
        return !collection.isEmpty();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        replace(index, 0, collection);
        return !collection.isEmpty();
    }

    @Override
    public void clear() {
        replace(0, size(), Collections.emptyList());
    }

    /**
     * Removes the items from {@code fromIndex} up to, not including, {@code toIndex}, with one
     * event.
     */
    public void remove(int fromIndex, int toIndex) {
        removeRange(fromIndex, toIndex);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        replace(fromIndex, toIndex - fromIndex, Collections.emptyList());
    }

    /**
     * Replaces the whole content with one event; a null collection empties the array.
     */
    public void setAll(Collection<? extends T> collection) {
        replace(0, size(), collection == null ? Collections.emptyList() : collection);
    }

    /**
     * Sorts with one event, and none when the order stays as it is.
     */
    @Override
    public void sort(Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>(backingList);
        sorted.sort(comparator);
        if (!sorted.equals(backingList)) {
            setAll(sorted);
        }
    }

    /**
     * The first item, or null when the array is empty.
     */
    public T getFirstObject() {
        return isEmpty() ? null : get(0);
    }

    /**
     * The last item, or null when the array is empty.
     */
    public T getLastObject() {
        return isEmpty() ? null : get(size() - 1);
    }

    public Observer<ArrayEvent<T>> addArrayObserver(Observer<ArrayEvent<T>> observer) {
        observers.add(observer);
        return observer;
    }

    public void removeArrayObserver(Observer<ArrayEvent<T>> observer) {
        observers.remove(observer);
    }

    public Observer<ArrayEvent<T>> addArrayBeforeObserver(Observer<ArrayEvent<T>> observer) {
        beforeObservers.add(observer);
        return observer;
    }

    public void removeArrayBeforeObserver(Observer<ArrayEvent<T>> observer) {
        beforeObservers.remove(observer);
    }

    /**
     * Calls the listener with this array after each change; tearing the result down removes it.
     */
    public TearDownable addSimpleArrayListener(Consumer<? super BouleArray<T>> listener) {
        Observer<ArrayEvent<T>> observer = event -> listener.accept(this);
        addArrayObserver(observer);
        return () -> removeArrayObserver(observer);
    }
}
