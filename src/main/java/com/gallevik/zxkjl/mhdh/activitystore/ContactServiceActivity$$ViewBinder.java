/*
 * Connects the five annotated fields of ContactServiceActivity to views looked up in a source, and
 * sends back-icon clicks to the activity's no-argument onClick. The InnerUnbinder constructor does
 * every lookup and keeps the back icon so unbind can detach its listener. unbind nulls the fields,
 * removes that listener and clears the target, so a second call throws.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;

public class ContactServiceActivity$$ViewBinder<T extends ContactServiceActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ContactServiceActivity> implements Unbinder {
    protected T target;

    /**
     * The back icon is the only view with a listener, so it is the only view held for unbind.
     */
    private View view2131624292;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.iv_back_contact_service, "field 'ivBackContactService' and method 'onClick'");
      target.ivBackContactService = finder.castView(view, R.id.iv_back_contact_service, "field 'ivBackContactService'");
      view2131624292 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // No view is passed on, because the activity's handler takes no arguments and serves
          // just this one view.
          target.onClick();
        }
      });
      // Lookups without a click handler are cast to the named class and stored directly on the
      // target.
      target.tvHotLine = finder.findRequiredViewAsType(source, R.id.tv_hot_line, "field 'tvHotLine'", TextView.class);
      target.tvMeiheNet = finder.findRequiredViewAsType(source, R.id.tv_meihe_net, "field 'tvMeiheNet'", TextView.class);
      target.ivErweima = finder.findRequiredViewAsType(source, R.id.iv_erweima, "field 'ivErweima'", ImageView.class);
      target.rlWechatService = finder.findRequiredViewAsType(source, R.id.rl_wechat_service, "field 'rlWechatService'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivBackContactService = null;
      target.tvHotLine = null;
      target.tvMeiheNet = null;
      target.ivErweima = null;
      target.rlWechatService = null;

      // Removing the listener stops later clicks from reaching an activity whose fields are
      // already cleared.
      view2131624292.setOnClickListener(null);
      view2131624292 = null;

      this.target = null;
    }
  }
}
