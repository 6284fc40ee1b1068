/*
 * Binds PayStoreActivity's view fields and click handling to a layout. bind hands a Finder, the
 * activity and a source to InnerUnbinder, whose constructor looks up each required view by
 * resource id, casts it into the matching field on the target, and gives the three clickable views
 * a debouncing listener that forwards to target.onClick. Those three views are also kept in the
 * unbinder so unbind can detach their listeners. unbind then nulls every bound field and the
 * target reference, and a second call throws.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class PayStoreActivity$$ViewBinder<T extends PayStoreActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each bind call creates a fresh unbinder, and all view lookups happen at once inside its
    // constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PayStoreActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener later; the field on the target holds the
     * cast view, this one the raw View.
     */
    private View etReceiverAddressView;

    private View tvSurePayView;

    private View ivBackPayStoreView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The quoted description names the field in the error raised when the id is missing from the
      // source or the view has another type.
      target.ivPayHead = finder.findRequiredViewAsType(source, R.id.iv_pay_head, "field 'ivPayHead'", ImageView.class);
      target.tvIntro = finder.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
      target.tvPayRule = finder.findRequiredViewAsType(source, R.id.tv_pay_rule, "field 'tvPayRule'", TextView.class);
      target.rbAlipay = finder.findRequiredViewAsType(source, R.id.rb_alipay, "field 'rbAlipay'", RadioButton.class);
      target.rbWechat = finder.findRequiredViewAsType(source, R.id.rb_wechat, "field 'rbWechat'", RadioButton.class);
      target.etReceiveName = finder.findRequiredViewAsType(source, R.id.et_receive_name, "field 'etReceiveName'", EditText.class);
      target.etReceivePhone = finder.findRequiredViewAsType(source, R.id.et_receive_phone, "field 'etReceivePhone'", EditText.class);
      // Clickable views go through findRequiredView and castView separately, so the same View
      // reference can be cast into the field, stored here and given a listener.
      view = finder.findRequiredView(source, R.id.et_receiver_address, "field 'etReceiverAddress' and method 'onClick'");
      target.etReceiverAddress = finder.castView(view, R.id.et_receiver_address, "field 'etReceiverAddress'");
      etReceiverAddressView = view;
      // The debouncing listener collapses rapid repeated taps, so onClick is not run once per tap
      // in a burst.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.etDetailAddre = finder.findRequiredViewAsType(source, R.id.et_detail_addre, "field 'etDetailAddre'", EditText.class);
      view = finder.findRequiredView(source, R.id.tv_sure_pay, "field 'tvSurePay' and method 'onClick'");
      target.tvSurePay = finder.castView(view, R.id.tv_sure_pay, "field 'tvSurePay'");
      tvSurePayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_back_pay_store, "field 'ivBackPayStore' and method 'onClick'");
      target.ivBackPayStore = finder.castView(view, R.id.iv_back_pay_store, "field 'ivBackPayStore'");
      ivBackPayStoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
      target.colorFlowLayout = finder.findRequiredViewAsType(source, R.id.color_flow_layout, "field 'colorFlowLayout'", FlowTagLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind reaches this, because the last step below clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivPayHead = null;
      target.tvIntro = null;
      target.tvPayRule = null;
      target.rbAlipay = null;
      target.rbWechat = null;
      target.etReceiveName = null;
      target.etReceivePhone = null;
      target.etReceiverAddress = null;
      target.etDetailAddre = null;
      target.tvSurePay = null;
      target.ivBackPayStore = null;
      target.gif = null;
      target.colorFlowLayout = null;

      // The anonymous listeners capture target, so they are detached before the references are
      // dropped; otherwise the views would keep the activity reachable.
      etReceiverAddressView.setOnClickListener(null);
      etReceiverAddressView = null;
      tvSurePayView.setOnClickListener(null);
      tvSurePayView = null;
      ivBackPayStoreView.setOnClickListener(null);
      ivBackPayStoreView = null;

      this.target = null;
    }
  }
}
