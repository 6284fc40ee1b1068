/*
 * Binds the activity's layout views to its fields and routes its clicks to one handler. bind
 * returns an InnerUnbinder whose constructor looks up each required view id in source through the
 * Finder, casts the view into the matching target field, and attaches a debouncing listener on the
 * eight clickable views that forwards to target.onClick. Those eight views are also kept in
 * private fields so their listeners can be removed later. unbind nulls every target field,
 * detaches the listeners and clears target, so it can run only once; a second call throws.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

/**
 * bind does no lookup itself; all binding happens in the InnerUnbinder constructor, so the
 * returned object is the only handle for undoing it.
 */
public class IncomeExpendActivity$$ViewBinder<T extends com.gallevik.zxkjl.mhdh.activitystore.IncomeExpendActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target until unbind; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends com.gallevik.zxkjl.mhdh.activitystore.IncomeExpendActivity> implements Unbinder {
    protected T target;

    /**
     * Each View field keeps a clickable view that got a listener, so unbind can still reach it to
     * detach the listener after the target's own field has been nulled.
     */
    private View ivIncomeExpendView;

    private View rlAllRecordView;

    private View rlCommissionView;

    private View rlBuyView;

    private View rlGetMoneyView;

    private View rlRechargeView;

    private View rlNoDataView;

    private View rlNoNetView;

    /**
     * Views are found in declaration order. The description string passed with each id is what
     * findRequiredView puts in its exception message when the id is absent from source, so a
     * missing view aborts binding at that point.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.iv_income_expend, "field 'ivIncomeExpend' and method 'onClick'");
      // castView checks the found view against the field's type and reports a mismatch with the
      // same description, rather than a bare ClassCastException.
      target.ivIncomeExpend = (ImageView) finder.castView(view, R.id.iv_income_expend, "field 'ivIncomeExpend'");
      ivIncomeExpendView = view;
      // The debouncing listener drops a click that arrives before its posted re-enable has run, so
      // a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views with no click handler use findRequiredViewAsType, which finds and casts in one call
      // and keeps no extra reference here.
      target.tvAllRecord = finder.findRequiredViewAsType(source, R.id.tv_all_record, "field 'tvAllRecord'", TextView.class);
      target.viewAllRecord = finder.findRequiredView(source, R.id.view_all_record, "field 'viewAllRecord'");
      view = finder.findRequiredView(source, R.id.rl_all_record, "field 'rlAllRecord' and method 'onClick'");
      target.rlAllRecord = (RelativeLayout) finder.castView(view, R.id.rl_all_record, "field 'rlAllRecord'");
      rlAllRecordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvCommission = finder.findRequiredViewAsType(source, R.id.tv_commission, "field 'tvCommission'", TextView.class);
      target.viewCommission = finder.findRequiredView(source, R.id.view_commission, "field 'viewCommission'");
      view = finder.findRequiredView(source, R.id.rl_commission, "field 'rlCommission' and method 'onClick'");
      target.rlCommission = (RelativeLayout) finder.castView(view, R.id.rl_commission, "field 'rlCommission'");
      rlCommissionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvBuy = finder.findRequiredViewAsType(source, R.id.tv_buy, "field 'tvBuy'", TextView.class);
      target.viewBuy = finder.findRequiredView(source, R.id.view_buy, "field 'viewBuy'");
      view = finder.findRequiredView(source, R.id.rl_buy, "field 'rlBuy' and method 'onClick'");
      target.rlBuy = (RelativeLayout) finder.castView(view, R.id.rl_buy, "field 'rlBuy'");
      rlBuyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvGetMoney = finder.findRequiredViewAsType(source, R.id.tv_get_money, "field 'tvGetMoney'", TextView.class);
      target.viewGetMoney = finder.findRequiredView(source, R.id.view_get_money, "field 'viewGetMoney'");
      view = finder.findRequiredView(source, R.id.rl_get_money, "field 'rlGetMoney' and method 'onClick'");
      target.rlGetMoney = (RelativeLayout) finder.castView(view, R.id.rl_get_money, "field 'rlGetMoney'");
      rlGetMoneyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvRecharge = finder.findRequiredViewAsType(source, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
      target.viewRecharge = finder.findRequiredView(source, R.id.view_recharge, "field 'viewRecharge'");
      view = finder.findRequiredView(source, R.id.rl_recharge, "field 'rlRecharge' and method 'onClick'");
      target.rlRecharge = (RelativeLayout) finder.castView(view, R.id.rl_recharge, "field 'rlRecharge'");
      rlRechargeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.llIncomeExpend = finder.findRequiredViewAsType(source, R.id.ll_income_expend, "field 'llIncomeExpend'", LinearLayout.class);
      target.viewBottom = finder.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
      target.lvIncomeExpend = finder.findRequiredViewAsType(source, R.id.lv_income_expend, "field 'lvIncomeExpend'", PullToRefreshListView.class);
      // rl_no_data and rl_no_net also forward to onClick, where no case matches their ids, so a
      // tap there only resets the activity's page counter.
      view = finder.findRequiredView(source, R.id.rl_no_data, "field 'rlNoData' and method 'onClick'");
      target.rlNoData = (RelativeLayout) finder.castView(view, R.id.rl_no_data, "field 'rlNoData'");
      rlNoDataView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_no_net, "field 'rlNoNet' and method 'onClick'");
      target.rlNoNet = (RelativeLayout) finder.castView(view, R.id.rl_no_net, "field 'rlNoNet'");
      rlNoNetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Must be called at most once: the null check on target turns a second call into an
     * IllegalStateException.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Target fields are cleared first, then the stored views lose their listeners; the anonymous
      // listeners capture target, so removing them stops the views from keeping the activity
      // reachable.
      target.ivIncomeExpend = null;
      target.tvAllRecord = null;
      target.viewAllRecord = null;
      target.rlAllRecord = null;
      target.tvCommission = null;
      target.viewCommission = null;
      target.rlCommission = null;
      target.tvBuy = null;
      target.viewBuy = null;
      target.rlBuy = null;
      target.tvGetMoney = null;
      target.viewGetMoney = null;
      target.rlGetMoney = null;
      target.tvRecharge = null;
      target.viewRecharge = null;
      target.rlRecharge = null;
      target.llIncomeExpend = null;
      target.viewBottom = null;
      target.lvIncomeExpend = null;
      target.rlNoData = null;
      target.rlNoNet = null;

      ivIncomeExpendView.setOnClickListener(null);
      ivIncomeExpendView = null;
      rlAllRecordView.setOnClickListener(null);
      rlAllRecordView = null;
      rlCommissionView.setOnClickListener(null);
      rlCommissionView = null;
      rlBuyView.setOnClickListener(null);
      rlBuyView = null;
      rlGetMoneyView.setOnClickListener(null);
      rlGetMoneyView = null;
      rlRechargeView.setOnClickListener(null);
      rlRechargeView = null;
      rlNoDataView.setOnClickListener(null);
      rlNoDataView = null;
      rlNoNetView.setOnClickListener(null);
      rlNoNetView = null;

      // Clearing target last is what makes any later unbind call fail the check above.
      this.target = null;
    }
  }
}
