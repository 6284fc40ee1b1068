/*
 * Wires the store home fragment's layout to its fields and sends taps on nine of those views to
 * the fragment's onClick, then takes both back on unbind. bind does nothing itself: it builds an
 * InnerUnbinder, whose constructor does every lookup in a fixed order before bind returns. Each
 * required lookup fails at once if its id is absent from source, so a layout missing any of these
 * views stops binding early. The nine clickable views are also kept privately so unbind can remove
 * their listeners. unbind must run at most once, after which the target holds no views.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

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

/**
 * The returned Unbinder is the only handle for undoing the binding, so whoever calls bind must
 * keep it to clear the fields later.
 */
public class StoreHomeFragment$$ViewBinder<T extends com.gallevik.zxkjl.mhdh.fragmentstore.StoreHomeFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound fragment and the nine views that got listeners; the fragment is kept only
   * until unbind runs.
   */
  protected static class InnerUnbinder<T extends com.gallevik.zxkjl.mhdh.fragmentstore.StoreHomeFragment> implements Unbinder {
    protected T target;

    /**
     * Each of these nine view fields is kept only so unbind can detach its click listener, because
     * the target's own fields are nulled before that step.
     */
    private View storeLogoView;

    private View knowaboutMakemoneyView;

    private View knowaboutRuleView;

    private View inviteFriendView;

    private View commpanyStoreView;

    private View decorateStoreView;

    private View storeProductView;

    private View personStoreView;

    private View invitePartnerView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view so the same reference can be cast into the target field,
      // stored here and given a listener.
      View view;
      target.ivStoreBg = finder.findRequiredViewAsType(source, R.id.iv_store_bg, "field 'ivStoreBg'", ImageView.class);
      // The quoted text only words the failure message when the id is missing; it names the field
      // and the handler this view feeds.
      view = finder.findRequiredView(source, R.id.iv_store_logo, "field 'ivStoreLogo' and method 'onClick'");
      // castView casts to the declared type of the target field, so a layout view of another type
      // fails here instead of at first use.
      target.ivStoreLogo = finder.castView(view, R.id.iv_store_logo, "field 'ivStoreLogo'");
      storeLogoView = view;
      // Butter Knife's debouncing listener ignores further taps on any debounced view until the
      // main thread has run its queued work, so a fast double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Passes the tapped view on so the fragment's onClick can switch on its id; all nine
          // listeners share that one method.
          target.onClick(p0);
        }
      });
      target.tvTotalCommission = finder.findRequiredViewAsType(source, R.id.tv_total_commission, "field 'tvTotalCommission'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_knowabout_makemoney, "field 'rlKnowaboutMakemoney' and method 'onClick'");
      target.rlKnowaboutMakemoney = finder.castView(view, R.id.rl_knowabout_makemoney, "field 'rlKnowaboutMakemoney'");
      knowaboutMakemoneyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_knowabout_rule, "field 'rlKnowaboutRule' and method 'onClick'");
      target.rlKnowaboutRule = finder.castView(view, R.id.rl_knowabout_rule, "field 'rlKnowaboutRule'");
      knowaboutRuleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_invite_friend, "field 'rlInviteFriend' and method 'onClick'");
      target.rlInviteFriend = finder.castView(view, R.id.rl_invite_friend, "field 'rlInviteFriend'");
      inviteFriendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.rlFragmentStoreHome = finder.findRequiredViewAsType(source, R.id.rl_fragment_store_home, "field 'rlFragmentStoreHome'", RelativeLayout.class);
      target.tvStoreState = finder.findRequiredViewAsType(source, R.id.tv_store_state, "field 'tvStoreState'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_commpany_store, "field 'rlCommpanyStore' and method 'onClick'");
      target.rlCommpanyStore = finder.castView(view, R.id.rl_commpany_store, "field 'rlCommpanyStore'");
      commpanyStoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_decorate_store, "field 'rlDecorateStore' and method 'onClick'");
      target.rlDecorateStore = finder.castView(view, R.id.rl_decorate_store, "field 'rlDecorateStore'");
      decorateStoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_store_product, "field 'rlStoreProduct' and method 'onClick'");
      target.rlStoreProduct = finder.castView(view, R.id.rl_store_product, "field 'rlStoreProduct'");
      storeProductView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_person_store, "field 'rlPersonStore' and method 'onClick'");
      target.rlPersonStore = finder.castView(view, R.id.rl_person_store, "field 'rlPersonStore'");
      personStoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivCommpanyStore = finder.findRequiredViewAsType(source, R.id.iv_commpany_store, "field 'ivCommpanyStore'", ImageView.class);
      target.tvCommpanyStore = finder.findRequiredViewAsType(source, R.id.tv_commpany_store, "field 'tvCommpanyStore'", TextView.class);
      target.ivPersonStore = finder.findRequiredViewAsType(source, R.id.iv_person_store, "field 'ivPersonStore'", ImageView.class);
      target.tvPersonStore = finder.findRequiredViewAsType(source, R.id.tv_person_store, "field 'tvPersonStore'", TextView.class);
      target.llStoreAbove = finder.findRequiredViewAsType(source, R.id.ll_store_above, "field 'llStoreAbove'", LinearLayout.class);
      target.ivDecorateStore = finder.findRequiredViewAsType(source, R.id.iv_decorate_store, "field 'ivDecorateStore'", ImageView.class);
      target.tvDecorateStore = finder.findRequiredViewAsType(source, R.id.tv_decorate_store, "field 'tvDecorateStore'", TextView.class);
      target.ivStoreProduct = finder.findRequiredViewAsType(source, R.id.iv_store_product, "field 'ivStoreProduct'", ImageView.class);
      target.tvStoreProduct = finder.findRequiredViewAsType(source, R.id.tv_store_product, "field 'tvStoreProduct'", TextView.class);
      target.llStoreDown = finder.findRequiredViewAsType(source, R.id.ll_store_down, "field 'llStoreDown'", LinearLayout.class);
      target.rlStore = finder.findRequiredViewAsType(source, R.id.rl_store, "field 'rlStore'", RelativeLayout.class);
      target.rlOpenStrategy = finder.findRequiredViewAsType(source, R.id.rl_open_strategy, "field 'rlOpenStrategy'", RelativeLayout.class);
      target.ivInvitePartner = finder.findRequiredViewAsType(source, R.id.iv_invite_partner, "field 'ivInvitePartner'", ImageView.class);
      target.tvInvite = finder.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
      target.tvInvitePartner = finder.findRequiredViewAsType(source, R.id.tv_invite_partner, "field 'tvInvitePartner'", TextView.class);
      // This one view feeds two handlers, both named onClick: the one taking a View and the one
      // taking no arguments.
      view = finder.findRequiredView(source, R.id.rl_invite_partner, "field 'rlInvitePartner', method 'onClick', and method 'onClick'");
      target.rlInvitePartner = finder.castView(view, R.id.rl_invite_partner, "field 'rlInvitePartner'");
      invitePartnerView = view;
      // Both onClick overloads run on each tap, in this order, inside the same debounced listener.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
          target.onClick();
        }
      });
      // The last required lookup; reaching here means all 29 target fields and nine listeners are
      // set.
      target.rlHope = finder.findRequiredViewAsType(source, R.id.rl_hope, "field 'rlHope'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind, or one after the target was dropped, fails here instead of touching views
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears every field set in the constructor so the fragment no longer refers to views of a
      // layout it has let go.
      target.ivStoreBg = null;
      target.ivStoreLogo = null;
      target.tvTotalCommission = null;
      target.rlKnowaboutMakemoney = null;
      target.rlKnowaboutRule = null;
      target.rlInviteFriend = null;
      target.rlFragmentStoreHome = null;
      target.tvStoreState = null;
      target.rlCommpanyStore = null;
      target.rlDecorateStore = null;
      target.rlStoreProduct = null;
      target.rlPersonStore = null;
      target.ivCommpanyStore = null;
      target.tvCommpanyStore = null;
      target.ivPersonStore = null;
      target.tvPersonStore = null;
      target.llStoreAbove = null;
      target.ivDecorateStore = null;
      target.tvDecorateStore = null;
      target.ivStoreProduct = null;
      target.tvStoreProduct = null;
      target.llStoreDown = null;
      target.rlStore = null;
      target.rlOpenStrategy = null;
      target.ivInvitePartner = null;
      target.tvInvite = null;
      target.tvInvitePartner = null;
      target.rlInvitePartner = null;
      target.rlHope = null;

      // Listeners go through the private copies, since the target's fields were nulled above;
      // removing them drops each listener's hold on the target.
      storeLogoView.setOnClickListener(null);
      storeLogoView = null;
      knowaboutMakemoneyView.setOnClickListener(null);
      knowaboutMakemoneyView = null;
      knowaboutRuleView.setOnClickListener(null);
      knowaboutRuleView = null;
      inviteFriendView.setOnClickListener(null);
      inviteFriendView = null;
      commpanyStoreView.setOnClickListener(null);
      commpanyStoreView = null;
      decorateStoreView.setOnClickListener(null);
      decorateStoreView = null;
      storeProductView.setOnClickListener(null);
      storeProductView = null;
      personStoreView.setOnClickListener(null);
      personStoreView = null;
      invitePartnerView.setOnClickListener(null);
      invitePartnerView = null;

      // Nulling the target last is what makes a repeat call hit the check at the top.
      this.target = null;
    }
  }
}
