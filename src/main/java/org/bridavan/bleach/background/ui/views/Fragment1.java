/*
 * Shows the offline photos from FileLogicUtil in the shared two-column grid. Images load through a
 * Glide request manager tied to this fragment, and a tap opens the viewer in offline mode.
 */
package org.bridavan.bleach.background.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.bridavan.bleach.background.ui.adapter.LogicPhotoAdapter;

/**
 * Offline page: a grid of the bundled wallpapers.
 */
public class Fragment1 extends BaseFragment {

    public Fragment1() {
    }

    public Fragment1(String title) {
        super(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = inflateGrid(inflater, container);
        // The list is read when the view is created, so the grid shows whatever loadOfflineList
        // last built. An empty list gives an empty grid.
        recyclerView.setAdapter(new LogicPhotoAdapter(FileLogicUtil.getInstance(getContext()).getOfflinePhotos(),
                Glide.with(this), new LogicPhotoAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(LogicPhoto logicPhoto) {
                openFullscreen(0, logicPhoto);
            }
        }));
        return recyclerView;
    }
}
