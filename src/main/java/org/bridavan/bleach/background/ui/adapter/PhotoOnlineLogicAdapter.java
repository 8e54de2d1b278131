/*
 * Feeds a RecyclerView with online photo thumbnails in item_2 rows and marks recent photos with a
 * "new" label. Views come from Butter Knife fields, Glide loads the thumbnail, and the placeholder
 * gives way to the image only after a successful load. addImages appends more photos to the same
 * list and redraws everything, and a tap passes the bound LogicPhoto to the listener.
 */
package org.bridavan.bleach.background.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.onl.LogicPhoto;

public class PhotoOnlineLogicAdapter extends RecyclerView.Adapter<PhotoOnlineLogicAdapter.ViewHolder> {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * The constructor replaces this empty list with its argument, so addImages appends to the
     * caller's own list.
     */
    private ArrayList<LogicPhoto> mPhotoList = new ArrayList<LogicPhoto>();
    private OnItemEventListener mListener;

    public interface OnItemEventListener {
        void OnItemClick(LogicPhoto photo);
    }

    public PhotoOnlineLogicAdapter(ArrayList<LogicPhoto> photoList, OnItemEventListener listener) {

        //set photo wallpaper list
        this.mPhotoList = photoList;
        this.mListener = listener;
    }

    @Override
    public PhotoOnlineLogicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_2, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoOnlineLogicAdapter.ViewHolder holder, int position) {

        holder.bind(mPhotoList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    public void addImages(ArrayList<LogicPhoto> photos) {
        this.mPhotoList.addAll(photos);
        // A full refresh rebinds every row, not just the appended ones.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView mImageView;

        @BindView(R.id.placeholder)
        ImageView mPlaceholder;

        @BindView(R.id.tv_label_new)
        TextView mTvLabelNew;

        public ViewHolder(View v) {
            super(v);

            //bind
            ButterKnife.bind(this, v);
        }


        public void bind(final LogicPhoto item, int position) {
            //set "new" label
            if (item.getCreated() != null) {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date today = new Date();
                // 48 hours is 172,800,000 ms, which fits in an int, so the product does not
                // overflow.
                Date twoDaysAgo = new Date(today.getTime() - (1000 * 60 * 60 * 48));
                Date postDay = null;
                // The date is parsed as local midnight; text that doesn't match yyyy-MM-dd leaves
                // postDay null, which hides the label.
                try {postDay = sdf.parse(item.getCreated());} catch (ParseException e) {e.printStackTrace();}

                // A midnight date is compared with a moment 48 hours back: at 15:00 on day D,
                // posts dated D and D-1 fall after D-2 15:00 and show the label, while one dated
                // D-2 does not.
                if (postDay != null && postDay.after(twoDaysAgo)) {
                    mTvLabelNew.setVisibility(View.VISIBLE);
                }else {
                    mTvLabelNew.setVisibility(View.GONE);
                }
            } else {
                mTvLabelNew.setVisibility(View.GONE);
            }

            //set image
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .timeout(30000)
                    .override(720);
            // override(720) asks Glide for a 720 by 720 pixel target, and the request gives up
            // after 30 seconds.
            Glide.with(mImageView.getContext())
                    .load(item.getThumbnail())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Nothing changes visibility on failure, so the placeholder stays as
                            // it was; false lets Glide continue its own handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mPlaceholder.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            // Returning false still lets Glide put the drawable into mImageView
                            // after the visibility swap.
                            return false;
                        }
                    })
                    .apply(options)
                    .into(mImageView);

            // The listener captures the bound item itself, not a position.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClick(item);
                    }
                }
            });
        }
    }
}
