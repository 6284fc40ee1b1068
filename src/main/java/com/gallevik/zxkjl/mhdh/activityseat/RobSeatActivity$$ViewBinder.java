/*
 * Binds the views of RobSeatActivity's layout into its fields and sends clicks on three of them to
 * its onClick. bind creates an InnerUnbinder, and its constructor does every lookup against source
 * through the Finder, so each bind call pairs with one later unbind call. The unbinder keeps the
 * target and the three clickable views so that unbind can null every bound field and detach those
 * listeners.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class RobSeatActivity$$ViewBinder<T extends RobSeatActivity> implements ViewBinder<T> {
  /**
   * Returns an unbinder whose constructor has already done every lookup and listener setup; the
   * caller must keep it to clear the bindings later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds what unbind needs to undo: the target activity and each view that was given a click
   * listener.
   */
  protected static class InnerUnbinder<T extends RobSeatActivity> implements Unbinder {
    protected T target;

    /**
     * This field and the next two keep the back, protocol and agree-pay views, so unbind can still
     * remove their listeners after the target's fields are nulled.
     */
    private View view2131624807;

    private View view2131624813;

    private View view2131624814;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired call throws, naming the field, if the id is missing from source. A
      // layout without any of these views fails here, not later with a null field. Clickable views
      // are fetched once as View and then cast, so the field and the listener share the same
      // instance.
      view = finder.findRequiredView(source, R.id.iv_back_rob_seat, "field 'ivBackRobSeat' and method 'onClick'");
      target.ivBackRobSeat = finder.castView(view, R.id.iv_back_rob_seat, "field 'ivBackRobSeat'");
      view2131624807 = view;
      // The debouncing listener drops a click that arrives while an earlier one is still pending,
      // then forwards to target.onClick, which switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivSeatPic = finder.findRequiredViewAsType(source, R.id.iv_seat_pic, "field 'ivSeatPic'", ImageView.class);
      target.tvRobSeatRule = finder.findRequiredViewAsType(source, R.id.tv_rob_seat_rule, "field 'tvRobSeatRule'", TextView.class);
      target.tvBail = finder.findRequiredViewAsType(source, R.id.tv_bail, "field 'tvBail'", TextView.class);
      target.tvActivityTitle = finder.findRequiredViewAsType(source, R.id.tv_activity_title, "field 'tvActivityTitle'", TextView.class);
      target.tvAdvance = finder.findRequiredViewAsType(source, R.id.tv_advance, "field 'tvAdvance'", TextView.class);
      target.tvTotal = finder.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
      target.rbBalance = finder.findRequiredViewAsType(source, R.id.rb_balance, "field 'rbBalance'", RadioButton.class);
      target.tvBalance = finder.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
      target.rbAlipay = finder.findRequiredViewAsType(source, R.id.rb_alipay, "field 'rbAlipay'", RadioButton.class);
      target.rbWechat = finder.findRequiredViewAsType(source, R.id.rb_wechat, "field 'rbWechat'", RadioButton.class);
      target.cbProtocol = finder.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.tv_advance_protocol, "field 'tvAdvanceProtocol' and method 'onClick'");
      target.tvAdvanceProtocol = finder.castView(view, R.id.tv_advance_protocol, "field 'tvAdvanceProtocol'");
      view2131624813 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_agree_pay, "field 'tvAgreePay' and method 'onClick'");
      target.tvAgreePay = finder.castView(view, R.id.tv_agree_pay, "field 'tvAgreePay'");
      view2131624814 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
      target.rlPayRob = finder.findRequiredViewAsType(source, R.id.rl_pay_rob, "field 'rlPayRob'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each unbinder clears its bindings
      // only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivBackRobSeat = null;
      target.ivSeatPic = null;
      target.tvRobSeatRule = null;
      target.tvBail = null;
      target.tvActivityTitle = null;
      target.tvAdvance = null;
      target.tvTotal = null;
      target.rbBalance = null;
      target.tvBalance = null;
      target.rbAlipay = null;
      target.rbWechat = null;
      target.cbProtocol = null;
      target.tvAdvanceProtocol = null;
      target.tvAgreePay = null;
      target.gif = null;
      target.rlPayRob = null;

      // Listeners are removed through the saved views because the target's fields were nulled just
      // above.
      view2131624807.setOnClickListener(null);
      view2131624807 = null;
      view2131624813.setOnClickListener(null);
      view2131624813 = null;
      view2131624814.setOnClickListener(null);
      view2131624814 = null;

      this.target = null;
    }
  }
}
