/*
 * Wires MainActivity to its layout through ButterKnife's Finder: bind looks up the tab bar, pager,
 * drawer and version text by id and casts them into the activity's fields. It then attaches
 * debouncing click listeners that send the share, rate, privacy policy and more-apps menu items to
 * the matching handlers. The menu item views are stored in the returned InnerUnbinder. A single
 * unbind call nulls the four fields and detaches the listeners, and a second call throws because
 * the target has already been cleared.
 */
package org.bridavan.bleach.background.ui.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.bridavan.bleach.background.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @NonNull
  @Override
  public Unbinder bind(@NonNull Finder finder, @NonNull final T target, Object source) {
    // Created before any lookup so each menu view can be recorded as it is found; createUnbinder
    // lets a subclass supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the description names the
    // field in that error; castView then checks the view's type.
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'mTabBar'");
    target.mTabBar = (SmartTabLayout) finder.castView(view, R.id.tab_bar, "field 'mTabBar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.drawerlayout, "field 'mDrawer'");
    target.mDrawer = (DrawerLayout) finder.castView(view, R.id.drawerlayout, "field 'mDrawer'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = (TextView) finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.menu_action_share, "method 'onMenuShareClicked'");
    // Stored so unbind can later remove this item's listener.
    unbinder.shareButton = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before doClick forwards them
    // to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuShareClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_rate, "method 'onMenuRateClicked'");
    unbinder.rateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuRateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_privacy_policy, "method 'onMenuPolicyClicked'");
    unbinder.policyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPolicyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_moreapp, "method 'onMenuMoreAppClicked'");
    unbinder.moreAppButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoreAppClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity plus the four menu views whose listeners must be removed; its target
   * field is null once the bindings are cleared.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View shareButton;

    View rateButton;

    View policyButton;

    View moreAppButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @CallSuper
    @Override
    public final void unbind() {
      T target = this.target;
      // Guards against a second unbind, since the first one nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulled only after unbind(target) finishes, so an override of unbind(T) still receives the
      // activity.
      this.target = null;
    }

    /**
     * Overridable clearing step; a subclass that binds more views can extend it.
     */
    protected void unbind(T target) {
      target.mTabBar = null;
      target.mPager = null;
      target.mDrawer = null;
      target.tvVersion = null;

      shareButton.setOnClickListener(null);

      rateButton.setOnClickListener(null);

      policyButton.setOnClickListener(null);

      moreAppButton.setOnClickListener(null);
    }
  }
}
