/*
 * Connects the annotated view fields of AddBankActivity to views looked up in a source, and sends
 * clicks on the back icon and the next-step text to the activity's onClick(View). bind only builds
 * an InnerUnbinder, and that constructor does every lookup and sets both listeners. The two
 * clicked views are kept so unbind can later detach their listeners. unbind then clears every
 * field it set and drops the target, so each binding can be unbound only once.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;

public class AddBankActivity$$ViewBinder<T extends AddBankActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * A non-null target means the bindings are live; unbind sets it to null to mark them cleared.
   */
  protected static class InnerUnbinder<T extends AddBankActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the back icon's click listener.
     */
    private View view2131624159;

    private View view2131624173;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent from the source, and the description string
      // names both the field and the click method for that failure.
      view = finder.findRequiredView(source, R.id.iv_back_add_bank, "field 'ivBackAddBank' and method 'onClick'");
      target.ivBackAddBank = finder.castView(view, R.id.iv_back_add_bank, "field 'ivBackAddBank'");
      view2131624159 = view;
      // The clicked view is passed through so the activity's onClick can switch on its id for both
      // views.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // These four inputs have no click handler, so they are only found, cast to EditText and
      // stored on the target.
      target.etCardUser = finder.findRequiredViewAsType(source, R.id.et_card_user, "field 'etCardUser'", EditText.class);
      target.etIdentityCard = finder.findRequiredViewAsType(source, R.id.et_identity_card, "field 'etIdentityCard'", EditText.class);
      target.etOpenAccount = finder.findRequiredViewAsType(source, R.id.et_open_account, "field 'etOpenAccount'", EditText.class);
      target.etBankNumber = finder.findRequiredViewAsType(source, R.id.et_bank_number, "field 'etBankNumber'", EditText.class);
      view = finder.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onClick'");
      target.tvNextStep = finder.castView(view, R.id.tv_next_step, "field 'tvNextStep'");
      view2131624173 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Fields are nulled first, then listeners are removed, and the target is cleared last, so a
     * second call finds a null target and throws.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivBackAddBank = null;
      target.etCardUser = null;
      target.etIdentityCard = null;
      target.etOpenAccount = null;
      target.etBankNumber = null;
      target.tvNextStep = null;

      view2131624159.setOnClickListener(null);
      view2131624159 = null;
      view2131624173.setOnClickListener(null);
      view2131624173 = null;

      this.target = null;
    }
  }
}
