/*
 * Builds ViewPager pages that each show one photo full screen in a zoomable
 * SubsamplingScaleImageView. instantiateItem inflates a page, shows a toast when there is no
 * connection, starts an asynchronous Glide bitmap load and adds the page to the container;
 * destroyItem removes it again. The page view itself is the key object, which is why
 * isViewFromObject compares by identity.
 */
package org.bridavan.bleach.background.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.InternetLogic;

public class PhotoFullscreenLogicAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<LogicPhoto> mPhotoList;
    private OnPhotoViewClickListener mListener;

    public interface OnPhotoViewClickListener {
        void OnPhotoViewClick();
    }

    public PhotoFullscreenLogicAdapter(Context context, ArrayList<LogicPhoto> photoList,
                                 OnPhotoViewClickListener listener) {

        this.mContext = context;
        this.mPhotoList = photoList;
        this.mListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return mPhotoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The toast is only a notice; the page is still built and the load below still starts.
        boolean isConnected = InternetLogic.checkConnection(mContext);
        if (!isConnected) {
            Toast.makeText(mContext, mContext.getString(R.string.n_inter), Toast.LENGTH_SHORT).show();
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fullscreen_1, container, false);

        final SubsamplingScaleImageView photoView = rootView.findViewById(R.id.photo);
        final RelativeLayout progressBar = rootView.findViewById(R.id.load_init);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Called without a null check, so the adapter must be given a non-null listener.
                mListener.OnPhotoViewClick();
            }
        });

        // The load finishes after this method returns, and only a successful load hides load_init;
        // a failure leaves it as inflated.
        Glide.with(mContext).asBitmap().load(mPhotoList.get(position).getPath()).into(new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                progressBar.setVisibility(View.GONE);
                // Allows zooming up to 16x, and the smallest scale is the one at which the image
                // fills the view, cropping what overflows.
                photoView.setMaxScale(16);
                photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                photoView.setImage(ImageSource.bitmap(resource));
            }
        });

        container.addView(rootView);

        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
}
