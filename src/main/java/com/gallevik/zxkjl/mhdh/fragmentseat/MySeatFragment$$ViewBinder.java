/*
 * Wires MySeatFragment's layout views and its click handler. bind returns an InnerUnbinder whose
 * constructor finds each required view in source, casts it and stores it in the fragment's fields,
 * then attaches a debounced click listener to the tv_go_rob view. unbind reverses this by nulling
 * the fields and detaching the listener, and it can succeed only once per binder.
 */
package com.gallevik.zxkjl.mhdh.fragmentseat;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class MySeatFragment$$ViewBinder<T extends MySeatFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MySeatFragment> implements Unbinder {
        protected T target;
        private View goRobView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails at bind time when the id is absent or the view has the
            // wrong type, so the fragment never holds a half-bound layout.
            target.lvMySeat = finder.findRequiredViewAsType(source, R.id.lv_my_seat, "field 'lvMySeat'", PullToRefreshListView.class);
            target.rlEmptySeat = finder.findRequiredViewAsType(source, R.id.rl_empty_seat, "field 'rlEmptySeat'", RelativeLayout.class);
            target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
            // A single lookup feeds both the field and the click handler, so the description
            // string names both for any error message.
            View    view =      finder.findRequiredView(source, R.id.tv_go_rob, "field 'tvGoRob' and method 'onClick'");
            target.tvGoRob = (TextView) finder.castView(view, R.id.tv_go_rob, "field 'tvGoRob'");
            // The view is kept here so unbind can still detach the listener after the target field
            // is nulled.
            goRobView = view;
            // The debouncing listener forwards to doClick, which calls the fragment's no-argument
            // onClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The first unbind sets target to null, so a second call throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.lvMySeat = null;
            target.rlEmptySeat = null;
            target.gif = null;
            target.tvGoRob = null;

            goRobView.setOnClickListener(null);
            goRobView = null;

            this.target = null;
        }
    }
}
