/*
 * Connects AccountActivity's view fields to the views with matching ids in its layout and sends
 * clicks on the back icon and the three balance rows to the activity's single onClick method. bind
 * builds an InnerUnbinder, whose constructor does every lookup and listener setup at once. Its
 * unbind reverses all of it and may run only once.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ViewBinder<T> {
  /**
   * All lookups happen in the InnerUnbinder constructor, so every target field is filled before
   * bind returns.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AccountActivity> implements Unbinder {
    protected T target;

    /**
     * These four fields keep the clickable views so unbind can still detach their listeners after
     * the target's own fields have been nulled.
     */
    private View ivBackAccountView;

    private View rlAccountMoneyView;

    private View rlBailMoneyView;

    private View rlPreMoneyView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string is the text ButterKnife puts in its exception when the id is
      // missing from source.
      view = finder.findRequiredView(source, R.id.iv_back_account, "field 'ivBackAccount' and method 'onClick'");
      target.ivBackAccount = finder.castView(view, R.id.iv_back_account, "field 'ivBackAccount'");
      ivBackAccountView = view;
      // All four clickable views call the same target.onClick, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvAccountMoney = finder.findRequiredViewAsType(source, R.id.tv_account_money, "field 'tvAccountMoney'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_account_money, "field 'rlAccountMoney' and method 'onClick'");
      target.rlAccountMoney = finder.castView(view, R.id.rl_account_money, "field 'rlAccountMoney'");
      rlAccountMoneyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvBailMoney = finder.findRequiredViewAsType(source, R.id.tv_bail_money, "field 'tvBailMoney'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_bail_money, "field 'rlBailMoney' and method 'onClick'");
      target.rlBailMoney = finder.castView(view, R.id.rl_bail_money, "field 'rlBailMoney'");
      rlBailMoneyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvPreMoney = finder.findRequiredViewAsType(source, R.id.tv_pre_money, "field 'tvPreMoney'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_pre_money, "field 'rlPreMoney' and method 'onClick'");
      target.rlPreMoney = finder.castView(view, R.id.rl_pre_money, "field 'rlPreMoney'");
      rlPreMoneyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is cleared at the end of unbind, so a second call fails here instead of touching
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivBackAccount = null;
      target.tvAccountMoney = null;
      target.rlAccountMoney = null;
      target.tvBailMoney = null;
      target.rlBailMoney = null;
      target.tvPreMoney = null;
      target.rlPreMoney = null;
      target.gif = null;

      // Removing the listeners stops the views from calling back into an activity whose fields are
      // already null.
      ivBackAccountView.setOnClickListener(null);
      ivBackAccountView = null;
      rlAccountMoneyView.setOnClickListener(null);
      rlAccountMoneyView = null;
      rlBailMoneyView.setOnClickListener(null);
      rlBailMoneyView = null;
      rlPreMoneyView.setOnClickListener(null);
      rlPreMoneyView = null;

      this.target = null;
    }
  }
}
