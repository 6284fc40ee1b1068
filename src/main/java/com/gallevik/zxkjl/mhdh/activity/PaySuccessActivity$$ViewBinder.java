/*
 * Fills PaySuccessActivity's five annotated view fields from its layout and clears them again
 * later. bind hands the work to InnerUnbinder: its constructor looks up each id with
 * findRequiredViewAsType, and its unbind sets the same fields back to null.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class PaySuccessActivity$$ViewBinder<T extends PaySuccessActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PaySuccessActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup requires the view to exist in source with the given type. The quoted text
      // names the field in the error raised otherwise.
      target.tvGoOrder = finder.findRequiredViewAsType(source, R.id.tv_go_order, "field 'tvGoOrder'", TextView.class);
      target.tvGoHome = finder.findRequiredViewAsType(source, R.id.tv_go_home, "field 'tvGoHome'", TextView.class);
      target.llPaySuccess = finder.findRequiredViewAsType(source, R.id.ll_pay_success, "field 'llPaySuccess'", LinearLayout.class);
      target.lvCoupon = finder.findRequiredViewAsType(source, R.id.lv_coupon, "field 'lvCoupon'", ListView.class);
      target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first unbind, so any later call ends in this throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvGoOrder = null;
      target.tvGoHome = null;
      target.llPaySuccess = null;
      target.lvCoupon = null;
      target.gif = null;

      this.target = null;
    }
  }
}
