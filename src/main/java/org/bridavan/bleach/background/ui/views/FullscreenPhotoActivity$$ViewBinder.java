/*
 * Wires FullscreenPhotoActivity to its layout through ButterKnife's Finder: bind looks up each
 * required view by id, casts the pager and feature bar into the activity's fields, and attaches
 * click listeners that forward the four feature buttons to the activity's handlers. The button
 * views are kept in an InnerUnbinder, which bind returns. A later unbind call nulls the fields and
 * detaches the listeners. The unbinder works once: its target reference doubles as the "still
 * bound" flag, so a second unbind throws.
 */
package org.bridavan.bleach.background.ui.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.ui.helper.LogicViewpager;

public class FullscreenPhotoActivity$$ViewBinder<T extends FullscreenPhotoActivity> implements ViewBinder<T> {
  @NonNull
  @Override
  public Unbinder bind(@NonNull Finder finder, @NonNull final T target, Object source) {
    // The unbinder is created before any lookup because each button view is stored in it as soon
    // as it is found; createUnbinder is a protected hook so a subclass can supply its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the member in that error.
    view = finder.findRequiredView(source, R.id.fullscreen_content, "field 'mPager'");
    target.mPager = (LogicViewpager) finder.castView(view, R.id.fullscreen_content, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.feature_layout, "field 'mFeatureBar'");
    target.mFeatureBar = (LinearLayout) finder.castView(view, R.id.feature_layout, "field 'mFeatureBar'");
    view = finder.findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
    // Kept here so unbind can later remove this button's listener.
    unbinder.wallpaperButton = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureWallpaperClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
    unbinder.saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
    unbinder.shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_exit, "method 'onFeatureExitClick'");
    unbinder.exitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureExitClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity and the four clickable views; a null target means the bindings have
   * already been cleared.
   */
  protected static class InnerUnbinder<T extends FullscreenPhotoActivity> implements Unbinder {
    private T target;

    View wallpaperButton;

    View saveButton;

    View shareButton;

    View exitButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @CallSuper
    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call lands here, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after unbind(target) finishes, so an overriding unbind(T) still receives the
      // activity.
      this.target = null;
    }

    /**
     * Overridable step that does the actual clearing; unbind() wraps it with the once-only check.
     */
    protected void unbind(T target) {
      target.mPager = null;
      target.mFeatureBar = null;

      wallpaperButton.setOnClickListener(null);

      saveButton.setOnClickListener(null);

      shareButton.setOnClickListener(null);

      exitButton.setOnClickListener(null);
    }
  }
}
