/*
 * Butter Knife view binder for FragmentFristPager. bind returns an InnerUnbinder, whose
 * constructor looks up four required views in the source and assigns them to the fragment's
 * package-visible fields. unbind sets those fields back to null and drops the fragment reference.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class FragmentFristPager$$ViewBinder<T extends FragmentFristPager> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends FragmentFristPager> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails with an exception when the id is missing or the view
            // has another type. The quoted field text names the field in that error message.
            target.llSearch = finder.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
            target.tvUid = finder.findRequiredViewAsType(source, R.id.tv_uid, "field 'tvUid'", TextView.class);
            target.lvHome = finder.findRequiredViewAsType(source, R.id.lv_home, "field 'lvHome'", PullToRefreshListView.class);
            target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // Each unbinder can be used only once. Clearing target at the end makes a second
            // unbind throw here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.llSearch = null;
            target.tvUid = null;
            target.lvHome = null;
            target.gif = null;

            this.target = null;
        }
    }
}
