/*
 * Fills the view fields of a HomeAdapter.ViewHolder from an inflated row and later clears them,
 * through ButterKnife's ViewBinder and Unbinder interfaces. bind creates an InnerUnbinder, and its
 * constructor does all the lookups at once. It keeps the target so that unbind can reach the same
 * holder. Each lookup goes through the Finder against the given source, passing the resource id, a
 * field label for error messages and the expected view class. Calls must come in order: one bind,
 * then at most one unbind, because a second unbind finds the target already cleared and throws.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gallevik.zxkjl.mhdh.R;

/**
 * T is bounded by HomeAdapter.ViewHolder so the constructor can assign the holder's
 * package-visible fields directly; any subclass of the holder gets the same bindings.
 */
public class HomeAdapter$ViewHolder$$ViewBinder<T extends HomeAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * All binding happens inside the InnerUnbinder constructor, so the returned object is both the
   * result of binding and the handle for undoing it.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends HomeAdapter.ViewHolder> implements Unbinder {
    /**
     * Kept until unbind; a null value marks that the bindings were already cleared.
     */
    protected T target;

    /**
     * Runs the lookups in field order. If a required view is missing or has the wrong class, the
     * Finder throws, and fields assigned before that point stay set because nothing is rolled
     * back.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The third argument is only a label for the error message. For example, a layout without
      // R.id.tv_new fails here with a message naming field 'tvNew', instead of a
      // NullPointerException later in getView.
      target.tvNew = finder.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
      target.rlSeeMore = finder.findRequiredViewAsType(source, R.id.rl_see_more, "field 'rlSeeMore'", RelativeLayout.class);
      target.ivNewPutaway = finder.findRequiredViewAsType(source, R.id.iv_new_putaway, "field 'ivNewPutaway'", ImageView.class);
      target.ivNewOne = finder.findRequiredViewAsType(source, R.id.iv_new_one, "field 'ivNewOne'", ImageView.class);
      target.ivNewTwo = finder.findRequiredViewAsType(source, R.id.iv_new_two, "field 'ivNewTwo'", ImageView.class);
      target.tvPriceone = finder.findRequiredViewAsType(source, R.id.tv_priceone, "field 'tvPriceone'", TextView.class);
      target.tvStockPriceOne = finder.findRequiredViewAsType(source, R.id.tv_stock_price_one, "field 'tvStockPriceOne'", TextView.class);
      target.tvMarketPriceOne = finder.findRequiredViewAsType(source, R.id.tv_market_price_one, "field 'tvMarketPriceOne'", TextView.class);
      target.tvNewNameOne = finder.findRequiredViewAsType(source, R.id.tv_new_name_one, "field 'tvNewNameOne'", TextView.class);
      target.tvPricetwo = finder.findRequiredViewAsType(source, R.id.tv_pricetwo, "field 'tvPricetwo'", TextView.class);
      target.tvStockPriceTwo = finder.findRequiredViewAsType(source, R.id.tv_stock_price_two, "field 'tvStockPriceTwo'", TextView.class);
      target.tvMarketPriceTwo = finder.findRequiredViewAsType(source, R.id.tv_market_price_two, "field 'tvMarketPriceTwo'", TextView.class);
      target.tvNewNameTwo = finder.findRequiredViewAsType(source, R.id.tv_new_name_two, "field 'tvNewNameTwo'", TextView.class);
      target.ivNewThree = finder.findRequiredViewAsType(source, R.id.iv_new_three, "field 'ivNewThree'", ImageView.class);
      target.ivNewFour = finder.findRequiredViewAsType(source, R.id.iv_new_four, "field 'ivNewFour'", ImageView.class);
      target.tvPricethree = finder.findRequiredViewAsType(source, R.id.tv_pricethree, "field 'tvPricethree'", TextView.class);
      target.tvStockPriceThree = finder.findRequiredViewAsType(source, R.id.tv_stock_price_three, "field 'tvStockPriceThree'", TextView.class);
      target.tvMarketPriceThree = finder.findRequiredViewAsType(source, R.id.tv_market_price_three, "field 'tvMarketPriceThree'", TextView.class);
      target.tvNewNameThree = finder.findRequiredViewAsType(source, R.id.tv_new_name_three, "field 'tvNewNameThree'", TextView.class);
      target.tvPricefour = finder.findRequiredViewAsType(source, R.id.tv_pricefour, "field 'tvPricefour'", TextView.class);
      target.tvStockPriceFour = finder.findRequiredViewAsType(source, R.id.tv_stock_price_four, "field 'tvStockPriceFour'", TextView.class);
      target.tvMarketPriceFour = finder.findRequiredViewAsType(source, R.id.tv_market_price_four, "field 'tvMarketPriceFour'", TextView.class);
      target.tvNewNameFour = finder.findRequiredViewAsType(source, R.id.tv_new_name_four, "field 'tvNewNameFour'", TextView.class);
      target.ivNewFive = finder.findRequiredViewAsType(source, R.id.iv_new_five, "field 'ivNewFive'", ImageView.class);
      target.ivNewSix = finder.findRequiredViewAsType(source, R.id.iv_new_six, "field 'ivNewSix'", ImageView.class);
      target.tvPricefive = finder.findRequiredViewAsType(source, R.id.tv_pricefive, "field 'tvPricefive'", TextView.class);
      target.tvStockPriceFive = finder.findRequiredViewAsType(source, R.id.tv_stock_price_five, "field 'tvStockPriceFive'", TextView.class);
      target.tvMarketPriceFive = finder.findRequiredViewAsType(source, R.id.tv_market_price_five, "field 'tvMarketPriceFive'", TextView.class);
      target.tvNewNameFive = finder.findRequiredViewAsType(source, R.id.tv_new_name_five, "field 'tvNewNameFive'", TextView.class);
      target.tvPricesix = finder.findRequiredViewAsType(source, R.id.tv_pricesix, "field 'tvPricesix'", TextView.class);
      target.tvStockPriceSix = finder.findRequiredViewAsType(source, R.id.tv_stock_price_six, "field 'tvStockPriceSix'", TextView.class);
      target.tvMarketPriceSix = finder.findRequiredViewAsType(source, R.id.tv_market_price_six, "field 'tvMarketPriceSix'", TextView.class);
      target.tvNewNameSix = finder.findRequiredViewAsType(source, R.id.tv_new_name_six, "field 'tvNewNameSix'", TextView.class);
    }

    /**
     * Nulls every field that the constructor set so the holder stops referencing the row's views,
     * then drops its own reference to the holder.
     */
    @Override public void unbind() {
      T target = this.target;
      // Guards against a second call: after the first unbind the target is null, so repeating the
      // call is an error rather than a silent no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvNew = null;
      target.rlSeeMore = null;
      target.ivNewPutaway = null;
      target.ivNewOne = null;
      target.ivNewTwo = null;
      target.tvPriceone = null;
      target.tvStockPriceOne = null;
      target.tvMarketPriceOne = null;
      target.tvNewNameOne = null;
      target.tvPricetwo = null;
      target.tvStockPriceTwo = null;
      target.tvMarketPriceTwo = null;
      target.tvNewNameTwo = null;
      target.ivNewThree = null;
      target.ivNewFour = null;
      target.tvPricethree = null;
      target.tvStockPriceThree = null;
      target.tvMarketPriceThree = null;
      target.tvNewNameThree = null;
      target.tvPricefour = null;
      target.tvStockPriceFour = null;
      target.tvMarketPriceFour = null;
      target.tvNewNameFour = null;
      target.ivNewFive = null;
      target.ivNewSix = null;
      target.tvPricefive = null;
      target.tvStockPriceFive = null;
      target.tvMarketPriceFive = null;
      target.tvNewNameFive = null;
      target.tvPricesix = null;
      target.tvStockPriceSix = null;
      target.tvMarketPriceSix = null;
      target.tvNewNameSix = null;

      // Set to null only after the holder's fields are cleared; this null is the state the guard
      // at the top checks on any later call.
      this.target = null;
    }
  }
}
