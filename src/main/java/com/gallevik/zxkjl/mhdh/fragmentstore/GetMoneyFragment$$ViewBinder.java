/*
 * Connects the views of the GetMoneyFragment layout to the fragment's fields and sends clicks on
 * three of them to its onClick. bind does every lookup at once through the InnerUnbinder
 * constructor. That unbinder keeps the target and the three clickable views, so unbind can later
 * clear their listeners and the fields. unbind may be called only once; a second call throws.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;

public class GetMoneyFragment$$ViewBinder<T extends com.gallevik.zxkjl.mhdh.fragmentstore.GetMoneyFragment> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, final T target, Object source) {
    // Every lookup runs inside this constructor call, so a missing required view or a view of the
    // wrong type fails here, at bind time, not on later use.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target, and also the three views that got click listeners so they can be reached
   * after the fragment's fields are nulled; a null target marks this unbinder as already used.
   */
  protected static class InnerUnbinder<T extends com.gallevik.zxkjl.mhdh.fragmentstore.GetMoneyFragment> implements butterknife.Unbinder {
    protected T target;

    private View rlGetMoneyBankView;

    private View tvSureGetMoneyView;

    private View rlToBalanceView;

    protected InnerUnbinder(final T target, butterknife.internal.Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view, so the same instance is cast into the field, remembered
      // for unbind and given the listener.
      View view;
      // The quoted text names the field in the failure message when the id is missing or the
      // view's type differs.
      target.tvGetMoney = finder.findRequiredViewAsType(source, R.id.tv_get_money, "field 'tvGetMoney'", EditText.class);
      target.tvHintMoreMoney = finder.findRequiredViewAsType(source, R.id.tv_hint_more_money, "field 'tvHintMoreMoney'", TextView.class);
      target.rlGetMoreMoney = finder.findRequiredViewAsType(source, R.id.rl_get_more_money, "field 'rlGetMoreMoney'", RelativeLayout.class);
      target.tvBankMoreMoney = finder.findRequiredViewAsType(source, R.id.tv_bank_more_money, "field 'tvBankMoreMoney'", TextView.class);
      target.tvBackName = finder.findRequiredViewAsType(source, R.id.tv_back_name, "field 'tvBackName'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_get_money_bank, "field 'rlGetMoneyBank' and method 'onClick'");
      target.rlGetMoneyBank = (RelativeLayout) finder.castView(view, R.id.rl_get_money_bank, "field 'rlGetMoneyBank'");
      rlGetMoneyBankView = view;
      // The debouncing listener drops further clicks that arrive while an earlier click is still
      // being handled, so a fast double tap reaches onClick once.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All three listeners call the same target.onClick, which tells the views apart by id.
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_sure_get_money, "field 'tvSureGetMoney' and method 'onClick'");
      target.tvSureGetMoney = (TextView) finder.castView(view, R.id.tv_sure_get_money, "field 'tvSureGetMoney'");
      tvSureGetMoneyView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_to_balance, "field 'rlToBalance' and method 'onClick'");
      target.rlToBalance = (RelativeLayout) finder.castView(view, R.id.rl_to_balance, "field 'rlToBalance'");
      rlToBalanceView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A repeated unbind fails loudly instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvGetMoney = null;
      target.tvHintMoreMoney = null;
      target.rlGetMoreMoney = null;
      target.tvBankMoreMoney = null;
      target.tvBackName = null;
      target.rlGetMoneyBank = null;
      target.tvSureGetMoney = null;
      target.rlToBalance = null;

      // The listeners hold the target, so they are removed before the references are dropped;
      // otherwise the views would keep the fragment reachable.
      rlGetMoneyBankView.setOnClickListener(null);
      rlGetMoneyBankView = null;
      tvSureGetMoneyView.setOnClickListener(null);
      tvSureGetMoneyView = null;
      rlToBalanceView.setOnClickListener(null);
      rlToBalanceView = null;

      // Nulling the target last is what makes a second unbind hit the check above.
      this.target = null;
    }
  }
}
