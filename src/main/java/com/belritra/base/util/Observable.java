package com.belritra.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a value and tells its observers each time it is set. Observers are called on the
 * thread that sets the value.
 */
public class Observable<T> {
    private T mValue;
    private final List<Observer<T>> mObservers = new ArrayList<>();

    public Observable(T initialValue) {
        mValue = initialValue;
    }

    public synchronized T get() {
        return mValue;
    }

    /**
     * Observers are called outside the lock, with a copy of the list taken at the time of the
     * call.
     */
    public void set(T value) {
        List<Observer<T>> observers;
        synchronized (this) {
            mValue = value;
            observers = new ArrayList<>(mObservers);
        }
        for (Observer<T> observer : observers) {
            observer.update(value);
        }
    }

    /**
     * Adding an observer twice has no effect.
     */
    public synchronized void addObserver(Observer<T> observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void removeObserver(Observer<T> observer) {
        mObservers.remove(observer);
    }
}
