/*
 * One shared Observable that any code can reach through getInstance and register on to hear that
 * the photo data changed.
 */
package org.bridavan.bleach.background.inappnoti;

import java.util.Observable;

public class DataFetchLogicObservable extends Observable {

    private static DataFetchLogicObservable instance;

    private DataFetchLogicObservable() {
        super();
    }

    public static DataFetchLogicObservable getInstance() {
        if (instance == null) {
            instance = new DataFetchLogicObservable();
        }
        return instance;
    }

    public void notifyDatasetChanged() {
        // notifyObservers skips delivery unless the changed flag is set first.
        setChanged();
        notifyObservers();
    }
}
