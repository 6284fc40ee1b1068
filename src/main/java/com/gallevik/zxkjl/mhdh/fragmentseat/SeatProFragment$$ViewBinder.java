/*
 * Binds the fragment's view fields to views found by id in a source and sends taps on the search
 * icon to the fragment's onClick. bind only creates an InnerUnbinder, whose constructor does every
 * lookup and sets the click listener. unbind later nulls the same fields and detaches the
 * listener. It can run once: a second call finds target null and throws.
 */
package com.gallevik.zxkjl.mhdh.fragmentseat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class SeatProFragment$$ViewBinder<T extends SeatProFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SeatProFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the search icon view so unbind can still remove its click listener after the
     * fragment's own field has been nulled.
     */
    private View ivCommoditySearchView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.lvSeatPro = finder.findRequiredViewAsType(source, R.id.lv_seat_pro, "field 'lvSeatPro'", PullToRefreshListView.class);
      target.rlEmptySeat = finder.findRequiredViewAsType(source, R.id.rl_empty_seat, "field 'rlEmptySeat'", RelativeLayout.class);
      target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
      target.etCommoditySearch = finder.findRequiredViewAsType(source, R.id.et_commodity_search, "field 'etCommoditySearch'", EditText.class);
      // One lookup serves both the field and the click binding, so the description names both for
      // the error raised when the view is absent.
      View view = finder.findRequiredView(source, R.id.iv_commodity_search, "field 'ivCommoditySearch' and method 'onClick'");
      target.ivCommoditySearch = (ImageView) finder.castView(view, R.id.iv_commodity_search, "field 'ivCommoditySearch'");
      ivCommoditySearchView = view;
      // A debouncing listener drops repeat taps that come in while an earlier tap is still
      // pending, so one quick double tap does not send two searches.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so this check is what rejects a second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvSeatPro = null;
      target.rlEmptySeat = null;
      target.gif = null;
      target.etCommoditySearch = null;
      target.ivCommoditySearch = null;

      ivCommoditySearchView.setOnClickListener(null);
      ivCommoditySearchView = null;
      this.target = null;
    }
  }
}
