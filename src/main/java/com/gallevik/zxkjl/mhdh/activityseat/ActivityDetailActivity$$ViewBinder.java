/*
 * Wires ActivityDetailActivity's annotated view fields and its onClick handler to the inflated
 * layout, and undoes that wiring on request. bind passes the target, finder and source to
 * InnerUnbinder, whose constructor looks up each required view and stores it in the activity. For
 * six clickable views it also installs a listener that forwards to target.onClick. Those six views
 * are kept in private fields, so unbind can detach their listeners after it clears the activity's
 * fields.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;

public class ActivityDetailActivity$$ViewBinder<T extends ActivityDetailActivity> implements ViewBinder<T> {
  /**
   * All lookups happen inside the InnerUnbinder constructor, so the returned object is both the
   * result of binding and the only handle for releasing it.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views so that unbind can reverse exactly what the
   * constructor set up. target becomes null after unbind, and that null marks the bindings as
   * cleared.
   */
  protected static class InnerUnbinder<T extends ActivityDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Views are kept here only so unbind can remove the click listener installed on them. The
     * other bound views need no such handle.
     */
    private View view2131624128;

    private View view2131624129;

    private View view2131624142;

    private View view2131624150;

    private View view2131624152;

    private View view2131624153;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is missing from source, and the description string names
      // the field and method in that failure. The same view is then cast to the field's type,
      // remembered and given a listener.
      view = finder.findRequiredView(source, R.id.iv_back_activity_detail, "field 'ivBackActivityDetail' and method 'onClick'");
      target.ivBackActivityDetail = finder.castView(view, R.id.iv_back_activity_detail, "field 'ivBackActivityDetail'");
      view2131624128 = view;
      // Every clickable view routes to the single target.onClick, which tells the views apart by
      // id. DebouncingOnClickListener filters rapid repeated taps before doClick runs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_activity_share, "field 'ivActivityShare' and method 'onClick'");
      target.ivActivityShare = finder.castView(view, R.id.iv_activity_share, "field 'ivActivityShare'");
      view2131624129 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views with no click handler are looked up and cast in one step and are not remembered,
      // because unbind only needs to null the activity's field.
      target.ivSeatPic = finder.findRequiredViewAsType(source, R.id.iv_seat_pic, "field 'ivSeatPic'", ImageView.class);
      target.tvTargetSeat = finder.findRequiredViewAsType(source, R.id.tv_target_seat, "field 'tvTargetSeat'", TextView.class);
      target.tvExistSeat = finder.findRequiredViewAsType(source, R.id.tv_exist_seat, "field 'tvExistSeat'", TextView.class);
      target.tvStart = finder.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
      target.tvHour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
      target.tvMinute = finder.findRequiredViewAsType(source, R.id.tv_minute, "field 'tvMinute'", TextView.class);
      target.tvSecond = finder.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
      target.tvMillsecond = finder.findRequiredViewAsType(source, R.id.tv_millsecond, "field 'tvMillsecond'", TextView.class);
      target.tvBrandIntroduce = finder.findRequiredViewAsType(source, R.id.tv_brand_introduce, "field 'tvBrandIntroduce'", TextView.class);
      target.ivCommodityPicture = finder.findRequiredViewAsType(source, R.id.iv_commodity_picture, "field 'ivCommodityPicture'", ImageView.class);
      target.tvCommodityTitle = finder.findRequiredViewAsType(source, R.id.tv_commodity_title, "field 'tvCommodityTitle'", TextView.class);
      target.tvCommodityMarketPrice = finder.findRequiredViewAsType(source, R.id.tv_commodity_market_price, "field 'tvCommodityMarketPrice'", TextView.class);
      target.tvCommodity = finder.findRequiredViewAsType(source, R.id.tv_commodity, "field 'tvCommodity'", TextView.class);
      target.tvSalePrice = finder.findRequiredViewAsType(source, R.id.tv_sale_price, "field 'tvSalePrice'", TextView.class);
      target.tvGoBuy = finder.findRequiredViewAsType(source, R.id.tv_go_buy, "field 'tvGoBuy'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_commodity_item, "field 'llCommodityItem' and method 'onClick'");
      target.llCommodityItem = finder.castView(view, R.id.ll_commodity_item, "field 'llCommodityItem'");
      view2131624142 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_pro_list, "field 'rlProList' and method 'onClick'");
      target.rlProList = finder.castView(view, R.id.rl_pro_list, "field 'rlProList'");
      view2131624150 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.wvSeat = finder.findRequiredViewAsType(source, R.id.wv_seat, "field 'wvSeat'", WebView.class);
      // The activity replaces this listener on tv_rob_seat once a detail reply arrives, so this
      // binding only lasts until then.
      view = finder.findRequiredView(source, R.id.tv_rob_seat, "field 'tvRobSeat' and method 'onClick'");
      target.tvRobSeat = finder.castView(view, R.id.tv_rob_seat, "field 'tvRobSeat'");
      view2131624152 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_no_start_seat, "field 'tvNoStartSeat' and method 'onClick'");
      target.tvNoStartSeat = finder.castView(view, R.id.tv_no_start_seat, "field 'tvNoStartSeat'");
      view2131624153 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", MyGiftView.class);
    }

    @Override
    public void unbind() {
      // Copying target to a local lets the null check and the clearing act on one reference. A
      // second unbind finds null and throws.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the activity's fields drops its references into the view tree.
      target.ivBackActivityDetail = null;
      target.ivActivityShare = null;
      target.ivSeatPic = null;
      target.tvTargetSeat = null;
      target.tvExistSeat = null;
      target.tvStart = null;
      target.tvHour = null;
      target.tvMinute = null;
      target.tvSecond = null;
      target.tvMillsecond = null;
      target.tvBrandIntroduce = null;
      target.ivCommodityPicture = null;
      target.tvCommodityTitle = null;
      target.tvCommodityMarketPrice = null;
      target.tvCommodity = null;
      target.tvSalePrice = null;
      target.tvGoBuy = null;
      target.llCommodityItem = null;
      target.rlProList = null;
      target.wvSeat = null;
      target.tvRobSeat = null;
      target.tvNoStartSeat = null;
      target.gif = null;

      // Listeners are removed before the handles are dropped, so later taps on these views no
      // longer reach the activity.
      view2131624128.setOnClickListener(null);
      view2131624128 = null;
      view2131624129.setOnClickListener(null);
      view2131624129 = null;
      view2131624142.setOnClickListener(null);
      view2131624142 = null;
      view2131624150.setOnClickListener(null);
      view2131624150 = null;
      view2131624152.setOnClickListener(null);
      view2131624152 = null;
      view2131624153.setOnClickListener(null);
      view2131624153 = null;

      // target is nulled last, which is what makes a repeat call fail the check above.
      this.target = null;
    }
  }
}
