/*
 * Butter Knife view binder for PhotoOnlineLogicAdapter.ViewHolder: bind finds the image,
 * placeholder and new-label views in the item view, casts each and writes it straight into the
 * holder's fields, which therefore can't be private. The returned unbinder sets those same fields
 * back to null.
 */
package org.bridavan.bleach.background.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.bridavan.bleach.background.R;

public class PhotoOnlineLogicAdapter$ViewHolder$$ViewBinder<T extends PhotoOnlineLogicAdapter.ViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with an exception naming the field when the id is absent, so
        // item_2 must contain all three views.
        target.mImageView = finder.<ImageView>castView(finder.findRequiredView(source, R.id.image, "field 'mImageView'"), R.id.image, "field 'mImageView'");
        target.mPlaceholder = finder.<ImageView>castView(finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceholder'"), R.id.placeholder, "field 'mPlaceholder'");
        target.mTvLabelNew = finder.<TextView>castView(finder.findRequiredView(source, R.id.tv_label_new, "field 'mTvLabelNew'"), R.id.tv_label_new, "field 'mTvLabelNew'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends PhotoOnlineLogicAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Unbinding works only once: target is nulled afterwards, so a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mImageView = null;
            target.mPlaceholder = null;
            target.mTvLabelNew = null;
        }
    }
}
