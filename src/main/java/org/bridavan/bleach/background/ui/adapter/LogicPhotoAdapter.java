/*
 * Shows photos from their paths in item_1 rows, loading each into its ImageView through the Glide
 * RequestManager the caller supplies. The adapter keeps the caller's list by reference, so changes
 * to it appear only after the caller notifies the adapter. A tap on a row passes that row's
 * LogicPhoto to the listener, and recycled rows have their Glide load cleared.
 */
package org.bridavan.bleach.background.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.onl.LogicPhoto;

public class LogicPhotoAdapter extends RecyclerView.Adapter<LogicPhotoAdapter.ViewHolder> {

    private final String TAG = this.getClass().getSimpleName();

    private ArrayList<LogicPhoto> mImages;
    private OnItemEventListener mListener;
    private RequestManager mGlide;

    public interface OnItemEventListener {
        void OnItemClick(LogicPhoto logicPhoto);
    }

    public LogicPhotoAdapter(ArrayList<LogicPhoto> images, RequestManager glide,
                                OnItemEventListener listener) {
        this.mImages = images;
        this.mGlide = glide;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    /**
     * Clearing the ImageView cancels any pending request and releases its image, so a reused
     * holder cannot show a late result meant for its earlier position.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {

        if(holder.imageView != null) {
            mGlide.clear(holder.imageView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView imageView;

        public ViewHolder(View itemView) {

            super(itemView);
            view = itemView;

            imageView = itemView.findViewById(R.id.image);
        }

        /**
         * Runs on every bind, so the click listener is replaced each time and reads the photo at
         * the position passed here.
         */
        public void bind(final int position) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.OnItemClick(mImages.get(position));
                    }
                }
            });

            // centerCrop fills the view and may cut off edges; AUTOMATIC lets Glide choose what to
            // cache on disk based on the source.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            mGlide
                    .load(mImages.get(position).getPath())
                    .apply(options)
                    .into(imageView);
        }
    }
}
