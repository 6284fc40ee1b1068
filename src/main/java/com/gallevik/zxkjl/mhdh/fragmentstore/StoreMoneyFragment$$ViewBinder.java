/*
 * Binds the views of StoreMoneyFragment's layout to its fields and routes clicks on six row
 * layouts to the fragment's onClick, using Butter Knife's Finder to look up each view by id in the
 * source. bind creates an InnerUnbinder, whose constructor does every lookup at once. It keeps its
 * own references to the clickable rows so unbind can later detach their listeners. unbind nulls
 * every bound field on the fragment, then removes the listeners, and may run only once per
 * binding.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;

/**
 * Generic over the fragment type, so a subclass of StoreMoneyFragment is bound with the same
 * lookups.
 */
public class StoreMoneyFragment$$ViewBinder<T extends com.gallevik.zxkjl.mhdh.fragmentstore.StoreMoneyFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All work happens in the constructor; the returned Unbinder is the only handle for
        // releasing these bindings.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends StoreMoneyFragment> implements Unbinder {
        /**
         * Non-null while bound; cleared at the end of unbind and checked there as the
         * already-released marker.
         */
        protected T target;

        /**
         * Each of these holds a clickable row so its listener can be removed in unbind; views
         * without listeners are not kept here.
         */
        private View rlFetchMoneyView;
        private View rlNotFetchMoneyView;
        private View rlGetCommissionView;
        private View rlNotGetCommissionView;
        private View rlIncomeExpensesView;
        private View rlMyBankcardView;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup throws if the id is absent or the view is not of the given type,
            // and the quoted text names the field in the message, so a layout change fails at bind
            // time rather than later.
            target.tvFetchMoney = finder.findRequiredViewAsType(source, R.id.tv_fetch_money, "field 'tvFetchMoney'",
                    TextView.class);
            // This view both fills a field and receives a listener, so it is found once and then
            // cast to the field's type.
            View view = finder.findRequiredView(source, R.id.rl_fetch_money, "field 'rlFetchMoney' and method 'onClick'");
            target.rlFetchMoney = finder.castView(view, R.id.rl_fetch_money, "field 'rlFetchMoney'");
            rlFetchMoneyView = view;
            // The debouncing listener ignores a click that arrives shortly after an earlier one,
            // so rapid taps do not open the same screen twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.tvNotFetchMoney = finder.findRequiredViewAsType(source, R.id.tv_not_fetch_money,
                    "field 'tvNotFetchMoney'", TextView.class);
            view = finder.findRequiredView(source, R.id.rl_not_fetch_money,
                    "field 'rlNotFetchMoney' and method 'onClick'");
            target.rlNotFetchMoney = finder.castView(view, R.id.rl_not_fetch_money, "field 'rlNotFetchMoney'");
            rlNotFetchMoneyView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.tvGetCommission = finder.findRequiredViewAsType(source, R.id.tv_get_commission,
                    "field 'tvGetCommission'", TextView.class);
            view = finder.findRequiredView(source, R.id.rl_get_commission,
                    "field 'rlGetCommission' and method 'onClick'");
            target.rlGetCommission = finder.castView(view, R.id.rl_get_commission, "field 'rlGetCommission'");
            rlGetCommissionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.tvNotGetCommission = finder.findRequiredViewAsType(source, R.id.tv_not_get_commission,
                    "field 'tvNotGetCommission'", TextView.class);
            view = finder.findRequiredView(source, R.id.rl_not_get_commission,
                    "field 'rlNotGetCommission' and method 'onClick'");
            target.rlNotGetCommission = finder.castView(view, R.id.rl_not_get_commission, "field 'rlNotGetCommission'");
            rlNotGetCommissionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The income and bank card rows have no text field; only the row itself and its
            // listener are bound.
            view = finder.findRequiredView(source, R.id.rl_income_expenses,
                    "field 'rlIncomeExpenses' and method 'onClick'");
            target.rlIncomeExpenses = finder.castView(view, R.id.rl_income_expenses, "field 'rlIncomeExpenses'");
            rlIncomeExpensesView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rl_my_bankcard, "field 'rlMyBankcard' and method 'onClick'");
            target.rlMyBankcard = finder.castView(view, R.id.rl_my_bankcard, "field 'rlMyBankcard'");
            rlMyBankcardView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // These two are bound without listeners, so there is no reference to them here to
            // clear.
            target.ivNotGetCommission = finder.findRequiredViewAsType(source, R.id.iv_not_get_commission,
                    "field 'ivNotGetCommission'", ImageView.class);
            target.fragmentStore = finder.findRequiredViewAsType(source, R.id.fragment_store, "field 'fragmentStore'",
                    RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind fails here instead of dereferencing the already-nulled views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvFetchMoney = null;
            target.rlFetchMoney = null;
            target.tvNotFetchMoney = null;
            target.rlNotFetchMoney = null;
            target.tvGetCommission = null;
            target.rlGetCommission = null;
            target.tvNotGetCommission = null;
            target.rlNotGetCommission = null;
            target.rlIncomeExpenses = null;
            target.rlMyBankcard = null;
            target.ivNotGetCommission = null;
            target.fragmentStore = null;

            // Listeners are removed before the references are dropped, because each anonymous
            // listener captures the fragment and would otherwise keep it reachable from the views.
            rlFetchMoneyView.setOnClickListener(null);
            rlFetchMoneyView = null;
            rlNotFetchMoneyView.setOnClickListener(null);
            rlNotFetchMoneyView = null;
            rlGetCommissionView.setOnClickListener(null);
            rlGetCommissionView = null;
            rlNotGetCommissionView.setOnClickListener(null);
            rlNotGetCommissionView = null;
            rlIncomeExpensesView.setOnClickListener(null);
            rlIncomeExpensesView = null;
            rlMyBankcardView.setOnClickListener(null);
            rlMyBankcardView = null;

            // Clearing target last marks the binding as released for the check at the top.
            this.target = null;
        }
    }
}
