/*
 * Binds the three view fields of ActivityListFragment to views found by id in the given source,
 * and clears them again on unbind. bind passes the work to InnerUnbinder, whose constructor does
 * the lookups and which holds the target until unbind runs once.
 */
package com.gallevik.zxkjl.mhdh.fragmentseat;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class ActivityListFragment$$ViewBinder<T extends ActivityListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActivityListFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed, so the layout must hold a view with this id and of the
      // named class.
      target.lvActivityList = finder.findRequiredViewAsType(source, R.id.lv_activity_list, "field 'lvActivityList'", PullToRefreshListView.class);
      target.rlEmptySeat = finder.findRequiredViewAsType(source, R.id.rl_empty_seat, "field 'rlEmptySeat'", RelativeLayout.class);
      target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvActivityList = null;
      target.rlEmptySeat = null;
      target.gif = null;

      this.target = null;
    }
  }
}
