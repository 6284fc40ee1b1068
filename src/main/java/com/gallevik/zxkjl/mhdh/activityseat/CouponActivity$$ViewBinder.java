/*
 * Connects CouponActivity's views to its fields and sends clicks on two of them to its onClick
 * method, using ButterKnife's Finder to look up each view by id in the source. bind creates an
 * InnerUnbinder whose constructor does all lookups and listener wiring; unbind undoes them and may
 * be called only once.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class CouponActivity$$ViewBinder<T extends com.gallevik.zxkjl.mhdh.activityseat.CouponActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.gallevik.zxkjl.mhdh.activityseat.CouponActivity> implements Unbinder {
        protected T target;

        /**
         * Keeps the back-arrow view so unbind can remove the listener set on it; view2131624307
         * holds the no-coupon row the same way.
         */
        private View view2131624306;

        private View view2131624307;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails if the id is missing from the layout, and the description
            // string names the field and method for that failure message.
            view = finder.findRequiredView(source, R.id.iv_back_coupon_list, "field 'ivBackCouponList' and method 'onClick'");
            target.ivBackCouponList = (ImageView) finder.castView(view, R.id.iv_back_coupon_list, "field 'ivBackCouponList'");
            view2131624306 = view;
            // DebouncingOnClickListener suppresses rapid repeated taps before forwarding a click
            // to doClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.rlEmptyCoupon = finder.findRequiredViewAsType(source, R.id.rl_empty_coupon, "field 'rlEmptyCoupon'", RelativeLayout.class);
            view = finder.findRequiredView(source, R.id.rl_not_coupon, "field 'rlNotCoupon' and method 'onClick'");
            target.rlNotCoupon = (RelativeLayout) finder.castView(view, R.id.rl_not_coupon, "field 'rlNotCoupon'");
            view2131624307 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.lvCoupon = finder.findRequiredViewAsType(source, R.id.lv_coupon, "field 'lvCoupon'", ListView.class);
            target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target doubles as the bound flag: it is nulled at the end, so a second unbind throws
            // instead of clearing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivBackCouponList = null;
            target.rlEmptyCoupon = null;
            target.rlNotCoupon = null;
            target.lvCoupon = null;
            target.gif = null;

            // Listeners are removed before the view references are dropped, so the views stop
            // holding listeners that capture target.
            view2131624306.setOnClickListener(null);
            view2131624306 = null;
            view2131624307.setOnClickListener(null);
            view2131624307 = null;

            this.target = null;
        }
    }
}
