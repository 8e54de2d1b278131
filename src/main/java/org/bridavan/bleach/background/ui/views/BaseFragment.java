package org.bridavan.bleach.background.ui.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.onl.LogicPhoto;

/**
 * A page of the main screen. The title is kept in the arguments, so a page the framework
 * recreates keeps it.
 */
public class BaseFragment extends Fragment {

    private static final String ARG_TITLE = "title";

    public BaseFragment() {
    }

    public BaseFragment(String title) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        setArguments(args);
    }

    public String getTitle() {
        return getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
    }

    /**
     * Inflates the page's grid, two photos a row.
     */
    protected RecyclerView inflateGrid(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_grid, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return recyclerView;
    }

    /**
     * Opens the full-screen viewer on the photo: type 0 pages through the offline list, 1 the
     * online list.
     */
    protected void openFullscreen(int type, LogicPhoto photo) {
        Intent intent = new Intent(getContext(), FullscreenPhotoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("extra_photo_click_signature", photo.getPath());
        startActivity(intent);
    }
}
