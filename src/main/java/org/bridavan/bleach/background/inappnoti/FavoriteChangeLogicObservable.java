/*
 * One shared Observable announcing favourite changes; DBLogicHelper calls notifyChanged after each
 * favourite insert or delete so registered observers can refresh.
 */
package org.bridavan.bleach.background.inappnoti;

import java.util.Observable;

public class FavoriteChangeLogicObservable extends Observable {

    private static FavoriteChangeLogicObservable instance;

    private FavoriteChangeLogicObservable() {
        super();
    }

    public static FavoriteChangeLogicObservable getInstance() {
        if (instance == null) {
            instance = new FavoriteChangeLogicObservable();
        }
        return instance;
    }

    public void notifyChanged() {
        // Without setChanged first, notifyObservers reaches no observer.
        setChanged();
        notifyObservers();
    }
}
