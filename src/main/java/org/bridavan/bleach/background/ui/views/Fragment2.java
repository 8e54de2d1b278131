/*
 * Shows the stored online photos in the grid and keeps them current. onCreateView takes the list
 * from DBLogicFactory and registers with DataFetchLogicObservable. update reloads the list, and
 * onDestroyView unregisters so no update reaches a view that is gone.
 */
package org.bridavan.bleach.background.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.bridavan.bleach.background.inappnoti.DataFetchLogicObservable;
import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.ui.adapter.PhotoOnlineLogicAdapter;

/**
 * Online page: a grid of the stored photos, newest first. While its view exists it shows the
 * refreshed list after every fetch.
 */
public class Fragment2 extends BaseFragment implements Observer {

    private ArrayList<LogicPhoto> mPhotos;
    private PhotoOnlineLogicAdapter mAdapter;

    public Fragment2() {
    }

    public Fragment2(String title) {
        super(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = inflateGrid(inflater, container);
        // mPhotos is the same list object the adapter receives, and update depends on that.
        mPhotos = DBLogicFactory.getInstance().getPhotoList();
        mAdapter = new PhotoOnlineLogicAdapter(mPhotos, new PhotoOnlineLogicAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(LogicPhoto photo) {
                openFullscreen(1, photo);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The registration lasts until onDestroyView. A view created again registers again after
        // the earlier registration was removed.
        DataFetchLogicObservable.getInstance().addObserver(this);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        DataFetchLogicObservable.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The adapter shows mPhotos itself, so the refreshed list replaces its contents.
        ArrayList<LogicPhoto> photos = DBLogicFactory.getInstance().getPhotoList();
        // Clearing first leaves the adapter with only the fresh rows, in the order getPhotoList
        // returns them.
        mPhotos.clear();
        mAdapter.addImages(photos);
    }
}
