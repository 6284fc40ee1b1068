/*
 * Feeds a list in which each row shows one section from a list of HomeDataBean entries: a title,
 * one large banner image, and six smaller image tiles, each with a name, a sale price and a
 * struck-through market price. getView recycles rows through a ButterKnife-bound ViewHolder and
 * reads the section at position plus three. It passes banners two to seven to showPriceTitle,
 * which loads each image with Picasso and formats both prices through showSalePrice and
 * showMarketPrice. Every clickable view gets a fresh MyListner holding its banner. A click routes
 * on the view id and, for images, on the banner's type string in openDifferentActivity, which
 * opens a search, detail or share screen.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.ProductSelectActivity;
import com.gallevik.zxkjl.mhdh.activity.ShareActivity;
import com.gallevik.zxkjl.mhdh.bean.Banner;
import com.gallevik.zxkjl.mhdh.bean.HomeDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    private List<HomeDataBean> dataBeanList;

    /**
     * The list is stored by reference, so getCount and getView read whatever it holds at the time
     * they run.
     */
    public HomeAdapter(Context context, List<HomeDataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        // The first three entries are never shown here. For example, with 5 entries the list has 2
        // rows, drawn from entries 3 and 4.
        return dataBeanList.size()-3;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed: every position returns null, and getItemId simply echoes the
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused; the holder rides in the view's tag, so recycled
        // rows skip the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_home_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This offset matches getCount: row position p reads entry p + 3.
        HomeDataBean homeDataBean = dataBeanList.get(position + 3);
        String position_name = homeDataBean.getPosition_name();
        viewHolder.tvNew.setText(position_name);
        List<Banner> banner_list = homeDataBean.getBanner_list();
        // The section must carry at least seven banners, or get throws IndexOutOfBoundsException.
        // Banner 1 feeds the large image and banners 2 to 7 feed the six tiles in order.
        Banner mBanner1 = banner_list.get(0);
        Banner mBanner2 = banner_list.get(1);
        Banner mBanner3 = banner_list.get(2);
        Banner mBanner4 = banner_list.get(3);
        Banner mBanner5 = banner_list.get(4);
        Banner mBanner6 = banner_list.get(5);
        Banner mBanner7 = banner_list.get(6);
        //显示大图
        Picasso.with(context)
                .load(mBanner1.getImg())
                .placeholder(R.mipmap.home698_280_threex)
                .error(R.mipmap.home698_280_threex)
                .into(viewHolder.ivNewPutaway);
        //显示小图
        showPriceTitle(viewHolder.tvStockPriceOne, viewHolder.tvMarketPriceOne, viewHolder.tvNewNameOne, viewHolder.ivNewOne, mBanner2);
        // Each tile is paired with the banner one number ahead of it; for example, tile Two shows
        // banner 3 and tile Six shows banner 7.
        showPriceTitle(viewHolder.tvStockPriceTwo, viewHolder.tvMarketPriceTwo, viewHolder.tvNewNameTwo, viewHolder.ivNewTwo, mBanner3);
        showPriceTitle(viewHolder.tvStockPriceThree, viewHolder.tvMarketPriceThree, viewHolder.tvNewNameThree, viewHolder.ivNewThree, mBanner4);
        showPriceTitle(viewHolder.tvStockPriceFour, viewHolder.tvMarketPriceFour, viewHolder.tvNewNameFour, viewHolder.ivNewFour, mBanner5);
        showPriceTitle(viewHolder.tvStockPriceFive, viewHolder.tvMarketPriceFive, viewHolder.tvNewNameFive, viewHolder.ivNewFive, mBanner6);
        showPriceTitle(viewHolder.tvStockPriceSix, viewHolder.tvMarketPriceSix, viewHolder.tvNewNameSix, viewHolder.ivNewSix, mBanner7);

        // New listeners replace those of a recycled row on every getView call, so a click always
        // acts on the banner currently shown. The see-more area and the large image both receive
        // banner 1, but a see-more click never reads it.
        viewHolder.rlSeeMore.setOnClickListener(new MyListner(mBanner1));
        viewHolder.ivNewPutaway.setOnClickListener(new MyListner(mBanner1));
        viewHolder.ivNewOne.setOnClickListener(new MyListner(mBanner2));
        viewHolder.ivNewTwo.setOnClickListener(new MyListner(mBanner3));
        viewHolder.ivNewThree.setOnClickListener(new MyListner(mBanner4));
        viewHolder.ivNewFour.setOnClickListener(new MyListner(mBanner5));
        viewHolder.ivNewFive.setOnClickListener(new MyListner(mBanner6));
        viewHolder.ivNewSix.setOnClickListener(new MyListner(mBanner7));
        return convertView;
    }

    /**
     * 根据不同的选择，跳入相应的activity
     * @param differentBanner
     */
    private void openDifferentActivity(Banner differentBanner) {
        // A null banner does nothing. A null type makes the string switch throw
        // NullPointerException, and any type outside "1" to "9" falls to default and does nothing.
        if (differentBanner != null) {
            String type = differentBanner.getType();
            String type_val = differentBanner.getType_val();
            // type_val is used only by types 1, 2, 3, 4 and 9. Types 5 to 8 open the search with
            // fixed arguments; for example, type 5 always passes sale_num_down as the sixth
            // argument.
            switch (type) {
                // Banner类型
                //1.品牌，2.产品，3.组，4.外链，5.商品热卖，6.新品上架,7.商品组合,
                //8.特典组合,9.关键字搜索
                case "1":
                    // type_val goes in the third argument here, in the fourth for case 3 and in
                    // the last for case 9, so each of these types fills a different parameter of
                    // the same search call.
                    ProductSelectActivity.showCommoditySearch(context, "", type_val, "", "", "","");
                    break;
                case "2":
                    // Passes type_val to the detail screen together with a constant "1", which is
                    // the same for every banner.
                    CommodityDetailActivity.openCommodityDetail(context, type_val,"1");
                    break;
                case "3":
                    ProductSelectActivity.showCommoditySearch(context, "", "", type_val, "", "","");
                    break;
                case "4":
                    // type_val is passed on unchanged to the share screen.
                    ShareActivity.openShareUrlActivity(context,type_val);
                    break;
                case "5":
                    ProductSelectActivity.showCommoditySearch(context, "", "", "", "","sale_num_down","");
                    break;
                case "6":
                    ProductSelectActivity.showCommoditySearch(context, "", "", "", "1","","");
                    break;
                case "7":
                    ProductSelectActivity.showCommoditySearch(context, "", "1256", "", "","","");
                    break;
                case "8":
                    ProductSelectActivity.showCommoditySearch(context, "", "", "593", "","","");
                    break;
                case "9":
                    ProductSelectActivity.showCommoditySearch(context, "", "", "", "","",type_val);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示商品标题
     *
     * @param tvSalePrice
     * @param tvMarketPrice
     * @param tvProductName
     * @param ivPic
     */
    private void showPriceTitle(TextView tvSalePrice, TextView tvMarketPrice, TextView tvProductName, ImageView ivPic, Banner mBanner) {
        // Fills one tile: the title text, then the image with one shared placeholder and error
        // image, then both prices formatted the same way. The banner must be non-null, because its
        // getters are called directly.
        tvProductName.setText(mBanner.getBanner_title());
        Picasso.with(context).load(mBanner.getImg())
                .placeholder(R.mipmap.chanpin_home_threex)
                .error(R.mipmap.chanpin_home_threex)
                .into(ivPic);
        /**  显示商品价格   */
        String salePrice = mBanner.getBanner_price();//商品特价
        String marketPrice = mBanner.getMarket_price();//商品市场价
        // Both formatters call contains on the price, so a null sale or market price makes this
        // throw NullPointerException.
        showSalePrice(salePrice, tvSalePrice);
        showMarketPrice(marketPrice, tvMarketPrice);
    }

    /**
     * 显示商品售价
     *
     * @param price
     * @param tvSalePrice
     */

    private void showSalePrice(String price, TextView tvSalePrice) {
        // Trims trailing zeros from a two-decimal price. The integer part comes from before the
        // first '.', and the two fraction digits come from the last two characters of the string.
        // For example, "12.50" gives ¥12.5, "12.00" gives ¥12, "12.35" gives ¥12.35, and "12" with
        // no point gives ¥12.
        if (price.contains(".")) {
            int indexOf = price.indexOf(".");
            String substring = price.substring(0, indexOf);
            String substring1 = price.substring(price.length() - 2, price.length());
            String substring2 = substring1.substring(0, 1);
            String substring3 = substring1.substring(1, 2);
            // The first branch drops only a final zero, so "12.05" reaches the last branch and
            // keeps both digits as ¥12.05.
            if (substring3.equals("0") && !substring2.equals("0")) {
                tvSalePrice.setText("¥" + substring + "." + substring2);
            } else if (substring2.equals("0") && substring3.equals("0")) {
                tvSalePrice.setText("¥" + substring);
            } else {
                tvSalePrice.setText("¥" + substring + "." + substring1);
            }
        } else {
            tvSalePrice.setText("¥" + price);
        }
    }

    /**
     * 显示商品市场价
     *
     * @param price
     * @param tvMarketPrice
     */

    private void showMarketPrice(String price, TextView tvMarketPrice) {
        // Adds strike-through to the paint's existing flags rather than replacing them.
        tvMarketPrice.getPaint().setFlags(tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Formats the same way as showSalePrice; for example, "99.90" becomes ¥99.9. Setting the
        // flag again on a recycled row changes nothing, because OR with an already-set bit keeps
        // it set.
        if (price.contains(".")) {
            int indexOf = price.indexOf(".");
            String substring = price.substring(0, indexOf);
            String substring1 = price.substring(price.length() - 2, price.length());
            String substring2 = substring1.substring(0, 1);
            String substring3 = substring1.substring(1, 2);
            if (substring3.equals("0") && !substring2.equals("0")) {
                tvMarketPrice.setText("¥" + substring + "." + substring2);
            } else if (substring2.equals("0") && substring3.equals("0")) {
                tvMarketPrice.setText("¥" + substring);
            } else {
                tvMarketPrice.setText("¥" + substring + "." + substring1);
            }
        } else {
            tvMarketPrice.setText("¥" + price);
        }
    }

    class ViewHolder {
        @BindView(R.id.tv_new)
        TextView tvNew;
        @BindView(R.id.rl_see_more)
        RelativeLayout rlSeeMore;
        @BindView(R.id.iv_new_putaway)
        ImageView ivNewPutaway;
        @BindView(R.id.iv_new_one)
        ImageView ivNewOne;
        @BindView(R.id.iv_new_two)
        ImageView ivNewTwo;
        @BindView(R.id.tv_priceone)
        TextView tvPriceone;
        @BindView(R.id.tv_stock_price_one)
        TextView tvStockPriceOne;
        @BindView(R.id.tv_market_price_one)
        TextView tvMarketPriceOne;
        @BindView(R.id.tv_new_name_one)
        TextView tvNewNameOne;
        @BindView(R.id.tv_pricetwo)
        TextView tvPricetwo;
        @BindView(R.id.tv_stock_price_two)
        TextView tvStockPriceTwo;
        @BindView(R.id.tv_market_price_two)
        TextView tvMarketPriceTwo;
        @BindView(R.id.tv_new_name_two)
        TextView tvNewNameTwo;
        @BindView(R.id.iv_new_three)
        ImageView ivNewThree;
        @BindView(R.id.iv_new_four)
        ImageView ivNewFour;
        @BindView(R.id.tv_pricethree)
        TextView tvPricethree;
        @BindView(R.id.tv_stock_price_three)
        TextView tvStockPriceThree;
        @BindView(R.id.tv_market_price_three)
        TextView tvMarketPriceThree;
        @BindView(R.id.tv_new_name_three)
        TextView tvNewNameThree;
        @BindView(R.id.tv_pricefour)
        TextView tvPricefour;
        @BindView(R.id.tv_stock_price_four)
        TextView tvStockPriceFour;
        @BindView(R.id.tv_market_price_four)
        TextView tvMarketPriceFour;
        @BindView(R.id.tv_new_name_four)
        TextView tvNewNameFour;
        @BindView(R.id.iv_new_five)
        ImageView ivNewFive;
        @BindView(R.id.iv_new_six)
        ImageView ivNewSix;
        @BindView(R.id.tv_pricefive)
        TextView tvPricefive;
        @BindView(R.id.tv_stock_price_five)
        TextView tvStockPriceFive;
        @BindView(R.id.tv_market_price_five)
        TextView tvMarketPriceFive;
        @BindView(R.id.tv_new_name_five)
        TextView tvNewNameFive;
        @BindView(R.id.tv_pricesix)
        TextView tvPricesix;
        @BindView(R.id.tv_stock_price_six)
        TextView tvStockPriceSix;
        @BindView(R.id.tv_market_price_six)
        TextView tvMarketPriceSix;
        @BindView(R.id.tv_new_name_six)
        TextView tvNewNameSix;

        ViewHolder(View view) {
            // The Unbinder returned by bind is not kept, so the fields stay bound for the whole
            // life of the holder.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Click handler that remembers one banner. The clicked view's id picks the action, so one
     * class serves the see-more area and all seven images.
     */
    class MyListner implements View.OnClickListener {
        private Banner banner;

        public MyListner(Banner banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            // Ids other than the eight listed are ignored. The see-more case opens the search with
            // the same fixed arguments as banner type 6 and never reads the banner. Every image
            // case defers to openDifferentActivity with the stored banner.
            switch (v.getId()) {
                case R.id.rl_see_more:
                    ProductSelectActivity.showCommoditySearch(context, "", "", "", "1","","");//点击更多，跳转到商品搜索界面
                    break;
                case R.id.iv_new_putaway:
                    openDifferentActivity(banner);
                    break;
                case R.id.iv_new_one:
                    openDifferentActivity(banner);
                    break;
                case R.id.iv_new_two:
                    openDifferentActivity(banner);
                    break;
                case R.id.iv_new_three:
                    openDifferentActivity(banner);
                    break;
                case R.id.iv_new_four:
                    openDifferentActivity(banner);
                    break;
                case R.id.iv_new_five:
                    openDifferentActivity(banner);
                    break;
                case R.id.iv_new_six:
                    openDifferentActivity(banner);
                    break;
                default:
                    break;
            }
        }
    }
}
