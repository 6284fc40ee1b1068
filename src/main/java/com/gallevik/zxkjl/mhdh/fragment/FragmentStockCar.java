/*
 * Shows the user's shopping cart as one flat list of freight groups, product rows and SKU rows,
 * with a browsing-history grid below it, or in its place when the cart is empty. Each row action
 * writes a shared set of pending-change fields and calls requestShoppingCarData. That method posts
 * the fields with the token and rebuilds the flattened objects list from the reply, so every
 * change is a server round trip followed by a full redraw through CarAdapter. A single quantity
 * popup, shared by all SKU rows, uses the same path. The pay button gathers the selected SKUs,
 * sends them as Base64-encoded JSON for a server check, and on success opens the confirm-order
 * screen.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.ConfirmOrderActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapter.GuessAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CreateOrderProBean;
import com.gallevik.zxkjl.mhdh.bean.HistoryBean;
import com.gallevik.zxkjl.mhdh.bean.HistorySeeBean;
import com.gallevik.zxkjl.mhdh.bean.IsSelectBean;
import com.gallevik.zxkjl.mhdh.bean.Product;
import com.gallevik.zxkjl.mhdh.bean.ProductList;
import com.gallevik.zxkjl.mhdh.bean.SelectProBean;
import com.gallevik.zxkjl.mhdh.bean.ShoppingCarChildDataBean;
import com.gallevik.zxkjl.mhdh.bean.ShoppingCarGroupDataBean;
import com.gallevik.zxkjl.mhdh.bean.StockCarBean;
import com.gallevik.zxkjl.mhdh.bean.StockCarProductBean;
import com.gallevik.zxkjl.mhdh.bean.StockProductBean;
import com.gallevik.zxkjl.mhdh.bean.StockSelectBean;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.MyGridView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.xlistview.GridViewWithHeaderAndFooter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The fragment is its own click listener; onClick dispatches by view id for the back icon, the
 * retry panel, the pay button and the all-select icons.
 */
public class FragmentStockCar extends Fragment implements View.OnClickListener {
    private View shoppingCarView;
    private ImageView iv_back_shoppingcar;
    private ExpandableListView expand_listview;
    private List<ShoppingCarChildDataBean> childBeanList;
    private List<ShoppingCarGroupDataBean> groupBeanList;
    /**
     * Raw data array from the last successful cart reply. Only its first element is read, for the
     * totals, the all-selected flag, an optional notice and the freight groups.
     */
    private List<StockCarProductBean> carList;
    private TextView tv_commodity_price_total_ahead;
    private TextView tv_commodity_price_total_behind;
    private TextView tv_commodity_total_num;
    private CheckBox cb_isAllSelect_product;
    private TextView tv_commodity_pay;
    private String token;
    /**
     * Built once in initView around input_num_view and reused by every showCarNum call. Any cart
     * reply, success or not, dismisses it.
     */
    private PopupWindow inputViewWindow;
    private View input_num_view;
    private ImageView iv_isAllSelect_product_orange;
    private ImageView iv_isAllSelect_product_white;
    private RelativeLayout rl_no_net;
    private RelativeLayout ll_commodity_detail_bottom;
    private RelativeLayout rl_shopcar;
    private List<HistoryBean> historyBeanList;
    private GridViewWithHeaderAndFooter gv_stock;
    private GuessAdapter guessAdapter;
    private ListView lv_stockcar;
    private CarAdapter carAdapter;
    private MyGiftView gif;
    /**
     * Sent as the selected parameter of the mark-all request: the white all-select icon sends
     * select_pro and the orange one sends unSelect_pro.
     */
    String select_pro="1";
    String unSelect_pro="0";
    /**
     * Pending-change fields posted by requestShoppingCarData as product_id, freight_id, selected,
     * sku_id, warehouse_id, supplier_id, num and price. Every row handler and the popup's confirm
     * button overwrite all eight before calling it. The fields are not cleared after a request;
     * only the next writer or events 103 and 105 change them, so the retry panel's reload posts
     * whatever values were last written.
     */
    private String product_id_all = "";
    private String freight_id_all = "";
    private String selected_id_all = "";
    private String sku_id_all = "";
    private String kufang_id = "";
    private String yunfei_id = "";
    private String select_num = "";
    private String price = "";
    /**
     * Freight groups from the last successful cart reply. The pay handler walks this list three
     * levels deep (group, product, SKU) to find the selected SKUs.
     */
    private List<StockProductBean> productBeanList;
    private List<Product> productList;
    /**
     * While the flattening loop runs, products and pro_list are reassigned to each SKU list and
     * product list it visits. Both are cleared at the start of the next cart reply.
     */
    private List<Product> products;
    /**
     * Rows for CarAdapter, in reply order: each freight group, then each of its products, each
     * product followed by its SKUs. The list is cleared at the start of every cart reply and
     * refilled only when the reply is a success.
     */
    private List<Object> objects;
    private List<ProductList> pro_list;
    private boolean isSelect;
    /**
     * Both values come from the first data element of the last successful cart reply. The pay
     * button parses selectedPrice as a double, and selectNum is passed on to the confirm-order
     * screen.
     */
    private String selectedPrice;//已选商品总价格
    private String selectNum;//已选商品总个数
    /**
     * Adapter for the history grid inside the list's last row. It is separate from guessAdapter,
     * which serves the empty-cart grid, and is set back to null whenever history reloads.
     */
    private GuessAdapter adapter;
    /**
     * Running quantity in the popup. The plus and minus buttons and the text watcher all write it,
     * and the confirm button reads it.
     */
    int num = 0;
    private View progressBar;
    /**
     * The watcher currently attached to the popup's edit field. It is kept so that showCarNum can
     * detach it before attaching a new one.
     */
    private TextWatcher numWatcher;

    /**
     * Registers with EventBus here and unregisters in onDestroy, so FirstEvent posts reach
     * onEventMainThread for as long as the fragment exists, not only while its view does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * initView has to run before initData. initData attaches the header and the click listeners to
     * views that initView looks up, and it starts the two requests whose callbacks use those views
     * and lists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shoppingCarView = inflater.inflate(R.layout.fragment_stock_car, container, false);
        initView();
        initData();
        return shoppingCarView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This EventBus library delivers events to methods named onEventMainThread on the main thread,
     * so the handler can update views. Events 103 and 105 do the same thing: they blank all eight
     * pending-change fields and reload, so the request posts only empty change parameters. Other
     * event codes are ignored.
     */
    public void onEventMainThread(FirstEvent event) {
        switch (event.getEvent()) {
            case 103:
                product_id_all = "";
                freight_id_all = "";
                selected_id_all = "";
                sku_id_all = "";
                select_num = "";
                kufang_id = "";
                yunfei_id = "";
                price = "";
                requestShoppingCarData();
                break;

            case 105:
                product_id_all = "";
                freight_id_all = "";
                selected_id_all = "";
                sku_id_all = "";
                select_num = "";
                kufang_id = "";
                yunfei_id = "";
                price = "";
                requestShoppingCarData();

                break;
        }
    }

    /**
     * Reads the saved token; when none is stored, the literal string "token" is used. Also looks
     * up the views, builds the reusable quantity popup and creates the lists, so the reply
     * callbacks can clear them without null checks.
     */
    private void initView() {
        token = SharePreUtil.getString(getActivity(), "token", "token");
        gif = (MyGiftView) shoppingCarView.findViewById(R.id.gif);
        carList = new ArrayList<>();
        gv_stock = (GridViewWithHeaderAndFooter) shoppingCarView.findViewById(R.id.gv_stock);
        lv_stockcar = (ListView) shoppingCarView.findViewById(R.id.lv_stockcar);
        iv_back_shoppingcar = (ImageView) shoppingCarView.findViewById(R.id.iv_back_shoppingcar);
        iv_back_shoppingcar.setOnClickListener(this);
        tv_commodity_price_total_ahead = (TextView) shoppingCarView.findViewById(R.id.tv_commodity_price_total_ahead);
        tv_commodity_price_total_behind = (TextView) shoppingCarView.findViewById(R.id.tv_commodity_price_total_behind);
        tv_commodity_total_num = (TextView) shoppingCarView.findViewById(R.id.tv_commodity_total_num);
        rl_shopcar = (RelativeLayout) shoppingCarView.findViewById(R.id.rl_shopcar);
        rl_no_net = (RelativeLayout) shoppingCarView.findViewById(R.id.rl_no_net);
        rl_no_net.setOnClickListener(this);
        ll_commodity_detail_bottom = (RelativeLayout) shoppingCarView.findViewById(R.id.ll_commodity_detail_bottom);
        ll_commodity_detail_bottom.setVisibility(View.VISIBLE);
        progressBar = shoppingCarView.findViewById(R.id.include_progress);
        tv_commodity_pay = (TextView) shoppingCarView.findViewById(R.id.tv_commodity_pay);
        iv_isAllSelect_product_white = (ImageView) shoppingCarView.findViewById(R.id.iv_isAllSelect_product_white);
        iv_isAllSelect_product_orange = (ImageView) shoppingCarView.findViewById(R.id.iv_isAllSelect_product_orange);
        input_num_view = getActivity().getLayoutInflater().inflate(R.layout.shoppingcar_input_num, null, false);
        // The popup fills the width, wraps its content's height and is focusable, which lets its
        // edit field take keyboard input.
        inputViewWindow = new PopupWindow(input_num_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        productBeanList = new ArrayList<>();
        productList = new ArrayList<>();
        tv_commodity_pay.setOnClickListener(this);
        historyBeanList = new ArrayList<>();
        objects = new ArrayList<>();
        products = new ArrayList<>();
        pro_list = new ArrayList<>();
    }

    /**
     * Adds the empty-cart header to the grid, starts both requests and installs item listeners on
     * the grid and the cart list.
     */
    private void initData() {
        // The header with the go-shopping link is added here, before the grid receives its adapter
        // in the history reply.
        View emptyView = createHeaderView();
        gv_stock.addHeaderView(emptyView);
        // The cart and history requests run in parallel. Whichever reply arrives first creates
        // CarAdapter, and the other reply only notifies it.
        requestShoppingCarData();
        requestHistoryData();
        gv_stock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted by two before the item is read from the grid's
                // adapter, which also includes the header view.
                HistoryBean historyBean = (HistoryBean) parent.getAdapter().getItem(position + 2);
                CommodityDetailActivity.openCommodityDetail(getActivity(), historyBean.getProduct_id(), "1");
            }
        });
        lv_stockcar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only product rows open the detail screen. getItem returns a ProductList for
                // those rows and null for every other row, so the instanceof check also filters
                // out the nulls.
                Adapter adapter = parent.getAdapter();
                int itemViewType = adapter.getItemViewType(position);
                Object object = adapter.getItem(position);
                if (object instanceof ProductList){
                    ProductList productList = (ProductList) object;
                    String product_id = productList.getProduct_id();
                    CommodityDetailActivity.openCommodityDetail(getActivity(),product_id,"1");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: this onPageStart is paired with the onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("购物车页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车页面");
    }

    /**
     * Builds the header shown above the history grid when the cart is empty. Its link calls
     * HomeActivity with the argument "1000".
     */
    private View createHeaderView() {
        View emptyView = View.inflate(getActivity(), R.layout.gv_headview, null);
        TextView tv_go_shopping = (TextView) emptyView.findViewById(R.id.tv_go_shopping);
        tv_go_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.openCommpdityFragment(getActivity(), "1000");
            }
        });
        return emptyView;
    }

    /**
     * Loads the browsing history for the token. Like every request here, it first parses the reply
     * into CardRechargeBean only to read the error code. "0" continues to the specific bean, "1"
     * shows the server's error_info as a toast, "403" opens the login screen, and any other code
     * does nothing.
     */
    private void requestHistoryData() {
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=shopcar_history").addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Returns early when the fragment is detached, because the toasts and adapters
                // below need an activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("response", response);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    HistorySeeBean historySeeBean = gson.fromJson(response, HistorySeeBean.class);
                    if (historySeeBean.getError().equals("0")) {
                        // A new list object replaces the old one. Setting adapter to null makes
                        // the next bind of the list's trailing grid row build a GuessAdapter over
                        // this newly assigned list.
                        historyBeanList = historySeeBean.getData();
                        adapter = null;
                        if (guessAdapter == null) {
                            guessAdapter = new GuessAdapter(getActivity(), historyBeanList);
                            gv_stock.setAdapter(guessAdapter);
                        } else {
                            guessAdapter.notifyDataSetChanged();
                        }
                        Log.d("productList", "productList.size = " + productList.size());
                        Log.d("productBeanList", "productBeanList.size = " + productBeanList.size());
                        // CarAdapter is created here as well, so the two trailing rows (history
                        // title and grid) can appear before the cart reply. Until then getCount
                        // returns 2, because objects is empty.
                        if (carAdapter == null) {
                            carAdapter = new CarAdapter();
                            lv_stockcar.setAdapter(carAdapter);
                        } else {
                            carAdapter.notifyDataSetChanged();
                        }

                    } else if (historySeeBean.getError().equals("1")) {
                        Toast.makeText(getActivity(), historySeeBean.getError_info(), Toast.LENGTH_LONG).show();
                    }

                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // Code "403" sends the user to the login screen. The cart view is left
                    // unchanged.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });
    }

    /**
     * Central reload. It posts the token and all eight pending-change fields, then redraws the
     * whole cart from the reply. Row handlers, the popup's confirm button, the retry panel, both
     * events and the success paths of the other requests all end here.
     */
    private void requestShoppingCarData() {
        // The loading GIF stays visible until one of the two callbacks hides it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=shopcar_all")
                .addParams("token", token)
                .addParams("product_id", product_id_all).addParams("freight_id", freight_id_all)
                .addParams("selected", selected_id_all).addParams("sku_id", sku_id_all)
                .addParams("warehouse_id", kufang_id).addParams("supplier_id", yunfei_id)
                .addParams("num", select_num).addParams("price", price)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                // On network failure the retry panel is shown; tapping it reloads through onClick.
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                rl_no_net.setVisibility(View.VISIBLE);
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                // Old rows are removed and the adapter is notified before the reply is parsed. If
                // the reply is not a success, the list then shows only the two trailing history
                // rows.
                rl_no_net.setVisibility(View.GONE);
                gif.setVisibility(View.GONE);
                if (carList != null) {
                    carList.clear();
                }
                if (objects != null) {
                    objects.clear();
                    if (carAdapter != null) {
                        carAdapter.notifyDataSetChanged();
                    }
                }
                if (pro_list != null) {
                    pro_list.clear();
                }
                if (products != null) {
                    products.clear();
                }
                // Any cart reply closes the quantity popup, and its dismiss listener restores the
                // window's alpha.
                if (inputViewWindow.isShowing()) {
                    inputViewWindow.dismiss();
                }
                Log.d("response", response);
                Gson gson = new Gson();
                // The error code is read from a generic bean first. Only "0" goes on to the full
                // StockCarBean parse.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StockCarBean shoppingCarBean = gson.fromJson(response, StockCarBean.class);
                    if (shoppingCarBean != null) {
                        if (shoppingCarBean.getError().equals("0")) {
                            carList = shoppingCarBean.getData();
                            // Only the first data element is used. It carries the notice text, the
                            // totals, the all-selected flag and the freight groups.
                            StockCarProductBean carProductBean = carList.get(0);
                            String content = carProductBean.getContent();
                            // A non-empty content string is a server notice and is shown as a
                            // short toast.
                            if (!content.equals("")) {
                                Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                            }
                            String prices = carProductBean.getPrices();
                            selectedPrice = carProductBean.getS_price();
                            String product_num = carProductBean.getProduct_num();
                            selectNum = carProductBean.getS_num();
                            String allSelected = carProductBean.getIsSelected();
                            // Event 106 is posted on every successful cart reply, before the
                            // totals are drawn.
                            EventBus.getDefault().post(new FirstEvent(106));
                            // The pay button's colour and the totals depend on the selected price.
                            // Example: s_price "59.90" with s_num "3" shows ¥59.90 and 3 items on
                            // an orange button, while "0" shows ¥0.00, 0 items and a grey button.
                            // A null price leaves the previous totals on screen.
                            if (selectedPrice != null) {
                                if (Double.parseDouble(selectedPrice) > 0) {
                                    tv_commodity_pay.setBackgroundResource(R.color.com_ff6800);
                                    tv_commodity_price_total_ahead.setText("¥" + selectedPrice);
                                    tv_commodity_total_num.setText("商品:" + selectNum + "件");
                                } else {
                                    tv_commodity_pay.setBackgroundResource(R.color.com_a6a6a6);
                                    tv_commodity_price_total_ahead.setText("¥0.00");
                                    tv_commodity_total_num.setText("商品:" + 0 + "件");
                                }
                            }
                            // Both branches hide the two all-select icons. The "1" branch also
                            // writes the same price and count texts as the block above.
                            if (allSelected != null) {
                                if (allSelected.equals("1")) {
                                    tv_commodity_price_total_ahead.setText("¥" + selectedPrice);
                                    tv_commodity_total_num.setText("商品:" + selectNum + "件");
                                    iv_isAllSelect_product_orange.setVisibility(View.GONE);
                                    iv_isAllSelect_product_white.setVisibility(View.GONE);
                                } else {
                                    iv_isAllSelect_product_orange.setVisibility(View.GONE);
                                    iv_isAllSelect_product_white.setVisibility(View.GONE);
                                }
                            }
                            // Flattens three levels into objects. Example: group G with product A
                            // (SKU a1) and product B (SKUs b1, b2) gives [G, A, a1, B, b1, b2].
                            // CarAdapter then reports 8 rows, with positions 6 and 7 being the
                            // history title and the history grid.
                            productBeanList = carProductBean.getList();
                            for (int i = 0; i < productBeanList.size(); i++) {
                                StockProductBean stockProductBean = productBeanList.get(i);
                                objects.add(stockProductBean);
                                pro_list = stockProductBean.getProduct_list();
                                for (int j = 0; j < pro_list.size(); j++) {
                                    ProductList productListBean = pro_list.get(j);
                                    objects.add(productListBean);
                                    products = productListBean.getSku();
                                    for (int z = 0; z < products.size(); z++) {
                                        Product skuBean = products.get(z);
                                        objects.add(skuBean);
                                    }
                                }
                            }
                            // An empty group list shows the history grid with its go-shopping
                            // header and hides the cart list and the bottom pay bar. Any groups do
                            // the reverse.
                            if (productBeanList.size() == 0) {
                                gv_stock.setVisibility(View.VISIBLE);
                                lv_stockcar.setVisibility(View.GONE);
                                ll_commodity_detail_bottom.setVisibility(View.GONE);
                            } else {
                                gv_stock.setVisibility(View.GONE);
                                lv_stockcar.setVisibility(View.VISIBLE);
                                ll_commodity_detail_bottom.setVisibility(View.VISIBLE);
                            }
                            Log.d("productList", "productList.size = " + productList.size());
                            Log.d("productBeanList", "productBeanList.size = " + productBeanList.size());
                            // CarAdapter reads objects directly, so the list must be fully rebuilt
                            // before the adapter is created or notified here.
                            if (carAdapter == null) {
                                carAdapter = new CarAdapter();
                                lv_stockcar.setAdapter(carAdapter);
                            } else {
                                carAdapter.notifyDataSetChanged();
                            }
                        } else if (shoppingCarBean.getError().equals("1")) {
                            Toast.makeText(getActivity(), shoppingCarBean.getError_info(), Toast.LENGTH_LONG).show();
                        }

                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }


    /**
     * Adapter over the flattened objects list with five view types: 0 freight group, 1 product, 2
     * SKU, 3 history title, 4 history grid. The last two rows have no entry in objects, so the
     * count is objects.size() + 2.
     */
    class CarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return objects.size() + 2;
        }

        /**
         * Only product rows return their object. Group and SKU rows return null, which the list's
         * click listener relies on to open details for products only.
         */
        @Override
        public Object getItem(int position) {
            // the two trailing rows ("guess you like" title and grid) have no backing object
            if (position >= objects.size()) {
                return null;
            }
            Object o = objects.get(position);
            if (o instanceof ProductList){
                ProductList productList = (ProductList) o;
                return productList;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Positions inside objects are typed by the class of their object. A position equal to the
         * size is the title row (3), and anything beyond it is the grid row (4). Example with 6
         * objects: position 5 is a SKU (2), position 6 gives 3, position 7 gives 4.
         */
        @Override
        public int getItemViewType(int position) {
            int TYPE_0 = 0;
            int TYPE_1 = 1;
            int TYPE_2 = 2;
            int TYPE_3 = 3;
            int TYPE_4 = 4;
            if (objects.size() > position) {
                Object object = objects.get(position);
                if (object instanceof StockProductBean) {
                    return TYPE_0;
                } else {
                    if (object instanceof ProductList) {
                        return TYPE_1;
                    } else {
                        if (object instanceof Product) {
                            return TYPE_2;
                        }
                    }
                }
            } else if (objects.size() == position) {
                return TYPE_3;
            } else if (objects.size() < position) {
                return TYPE_4;
            }
            // Fallback when an object in objects is none of the three bean classes.
            return TYPE_0;
        }

        /**
         * Must match the five values getItemViewType can return. The list then recycles a view
         * only into rows of the same type, which keeps each getTag cast pointing at the right
         * holder class.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Binds the row from objects and installs new click listeners that capture this row's ids,
         * since a recycled view may have shown a different row before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0: {
                    ViewHolder1 viewHolder1;
                    if (convertView == null) {
                        viewHolder1 = new ViewHolder1();
                        convertView = View.inflate(getActivity(), R.layout.stockcar_item1, null);
                        viewHolder1.iv_free_select_orange = (ImageView) convertView.findViewById(R.id.iv_free_select_orange);
                        viewHolder1.iv_free_select_white = (ImageView) convertView.findViewById(R.id.iv_free_select_white);
                        viewHolder1.tv_free_model = (TextView) convertView.findViewById(R.id.tv_free_model);
                        convertView.setTag(viewHolder1);
                    } else {
                        viewHolder1 = (ViewHolder1) convertView.getTag();
                    }
                    // Group row. The orange icon marks a selected freight group and the white icon
                    // an unselected one, according to the group's isSelected.
                    StockProductBean stockProductBean = (StockProductBean) objects.get(position);
                    final String freight_name = stockProductBean.getFreight_name();
                    final String freight_id1 = stockProductBean.getFreight_id();
                    String selected = stockProductBean.getIsSelected();
                    viewHolder1.tv_free_model.setText(freight_name);
                    if (selected.equals("1")) {
                        viewHolder1.iv_free_select_orange.setVisibility(View.VISIBLE);
                        viewHolder1.iv_free_select_white.setVisibility(View.GONE);
                    } else {
                        viewHolder1.iv_free_select_orange.setVisibility(View.GONE);
                        viewHolder1.iv_free_select_white.setVisibility(View.VISIBLE);
                    }
                    final ViewHolder1 holder = viewHolder1;
                    // Tapping the white icon selects the whole freight group: freight_id is set
                    // and selected is "1". The other six change fields are sent empty. The orange
                    // icon below sends the same request with selected "0".
                    viewHolder1.iv_free_select_white.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.iv_free_select_white.getVisibility() == View.VISIBLE) {
                                product_id_all = "";
                                sku_id_all = "";
                                kufang_id = "";
                                yunfei_id = "";
                                select_num = "";
                                price = "";
                                freight_id_all = freight_id1;
                                selected_id_all = "1";
                                requestShoppingCarData();
                            }

                        }
                    });
                    viewHolder1.iv_free_select_orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.iv_free_select_orange.getVisibility() == View.VISIBLE) {
                                product_id_all = "";
                                sku_id_all = "";
                                kufang_id = "";
                                yunfei_id = "";
                                select_num = "";
                                price = "";
                                freight_id_all = freight_id1;
                                selected_id_all = "0";
                                requestShoppingCarData();
                            }
                        }
                    });
                    break;
                }
                case 1: {
                    ViewHolder2 groupViewHolder;
                    if (convertView == null) {
                        groupViewHolder = new ViewHolder2();
                        convertView = View.inflate(getActivity(), R.layout.shoppingcar_expandlistview_groupview, null);
                        groupViewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
                        groupViewHolder.iv_shopping_car_pull = (ImageView) convertView.findViewById(R.id.iv_shopping_car_pull);
                        groupViewHolder.iv_shopping_car_up = (ImageView) convertView.findViewById(R.id.iv_shopping_car_up);
                        groupViewHolder.iv_commodity_select_orange = (ImageView) convertView.findViewById(R.id.iv_commodity_select_orange);
                        groupViewHolder.iv_commodity_select_white = (ImageView) convertView.findViewById(R.id.iv_commodity_select_white);
                        groupViewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
                        groupViewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
                        groupViewHolder.tv_commodity_market_price_word = (TextView) convertView.findViewById(R.id.tv_commodity_market_price_word);
                        groupViewHolder.tv_commodity_order_price_ahead = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_ahead);
                        groupViewHolder.tv_commodity_order_price_behind = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_behind);
                        groupViewHolder.tv_commodity_order_price_behind = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_behind);
                        convertView.setTag(groupViewHolder);
                    } else {
                        groupViewHolder = (ViewHolder2) convertView.getTag();
                    }
                    Log.d("carDensityList", "carDensityList.size = " + productList.size());
                    // Product row: selection icons, title, struck-through market price, order
                    // price, then the picture.
                    ProductList singleProductBean = (ProductList) objects.get(position);
                    final String freight_id = singleProductBean.getFreight_id();
                    final String isSelected = singleProductBean.getIsSelected();
                    final String product_id = singleProductBean.getProduct_id();
                    // The orange icon shows for isSelected "1" and the white icon for any other
                    // value.
                    if (isSelected.equals("1")) {
                        groupViewHolder.iv_commodity_select_orange.setVisibility(View.VISIBLE);
                        groupViewHolder.iv_commodity_select_white.setVisibility(View.GONE);
                    } else {
                        groupViewHolder.iv_commodity_select_orange.setVisibility(View.GONE);
                        groupViewHolder.iv_commodity_select_white.setVisibility(View.VISIBLE);
                    }
                    groupViewHolder.tv_commodity_title.setText(singleProductBean.getProduct_name());
                    // The strike-through flag is OR-ed into the existing paint flags, so the other
                    // flags on the market-price text are kept.
                    groupViewHolder.tv_commodity_market_price.getPaint().setFlags(groupViewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                    String market_price = singleProductBean.getMarket_price();
                    String order_price = singleProductBean.getPrice();
                    groupViewHolder.tv_commodity_market_price.setText("¥" + market_price);
                    groupViewHolder.tv_commodity_order_price_ahead.setText("¥" + order_price);
                    groupViewHolder.tv_commodity_order_price_behind.setText("");
                    final ViewHolder2 holder = groupViewHolder;
                    // Selecting a product sends its freight_id and product_id with selected "1",
                    // and the orange icon sends "0". The SKU, quantity, warehouse, supplier and
                    // price fields are sent empty.
                    groupViewHolder.iv_commodity_select_white.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.iv_commodity_select_white.getVisibility() == View.VISIBLE) {
                                sku_id_all = "";
                                kufang_id = "";
                                yunfei_id = "";
                                select_num = "";
                                price = "";
                                freight_id_all = freight_id;
                                product_id_all = product_id;
                                selected_id_all = "1";
                                requestShoppingCarData();
                            }
                        }
                    });
                    groupViewHolder.iv_commodity_select_orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.iv_commodity_select_orange.getVisibility() == View.VISIBLE) {
                                sku_id_all = "";
                                kufang_id = "";
                                yunfei_id = "";
                                select_num = "";
                                price = "";
                                freight_id_all = freight_id;
                                product_id_all = product_id;
                                selected_id_all = "0";
                                requestShoppingCarData();
                            }

                        }
                    });
                    // Picasso loads the picture asynchronously and shows the same placeholder
                    // image while loading and on failure.
                    Picasso.with(getActivity()).load(singleProductBean.getPic()).placeholder(R.mipmap.danmo_threex).error(R.mipmap.danmo_threex).into(groupViewHolder.iv_commodity_picture);
                    break;
                }

                case 2: {
                    ViewHolder3 childViewHolder;
                    if (convertView == null) {
                        childViewHolder = new ViewHolder3();
                        convertView = View.inflate(getActivity(), R.layout.shoppingcar_expandlistview_childview, null);
                        childViewHolder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
                        childViewHolder.tv_version = (TextView) convertView.findViewById(R.id.tv_version);
                        childViewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                        childViewHolder.tv_kucun = (TextView) convertView.findViewById(R.id.tv_kucun);
                        childViewHolder.tv_shoppingcar_num = (EditText) convertView.findViewById(R.id.tv_shoppingcar_num);
                        childViewHolder.tv_pro_num = (TextView) convertView.findViewById(R.id.tv_pro_num);
                        childViewHolder.tv_shoppingcar_order_price_ahead = (TextView) convertView.findViewById(R.id.tv_shoppingcar_order_price_ahead);
                        childViewHolder.tv_shoppingcar_order_price_behind = (TextView) convertView.findViewById(R.id.tv_shoppingcar_order_price_behind);
                        childViewHolder.iv_shoppingcar_laji = (ImageView) convertView.findViewById(R.id.iv_shoppingcar_laji);
                        childViewHolder.iv_dendsity_orange_select = (ImageView) convertView.findViewById(R.id.iv_dendsity_orange_select);
                        childViewHolder.iv_dendsity_white_select = (ImageView) convertView.findViewById(R.id.iv_dendsity_white_select);
                        childViewHolder.tv_shoppingcar_subtract_num_default = (TextView) convertView.findViewById(R.id.tv_shoppingcar_subtract_num_default);
                        childViewHolder.tv_shoppingcar_subtract_num_pressed = (TextView) convertView.findViewById(R.id.tv_shoppingcar_subtract_num_pressed);
                        childViewHolder.tv_shoppingcar_add_num = (TextView) convertView.findViewById(R.id.tv_shoppingcar_add_num);
                        convertView.setTag(childViewHolder);
                    } else {
                        childViewHolder = (ViewHolder3) convertView.getTag();
                    }

                    // SKU row. Every value that the click listeners below need is captured here as
                    // a final local.
                    Product childDataBean = (Product) objects.get(position);
                    final String childProductId = childDataBean.getProduct_id();
                    final String pro_num = childDataBean.getNum();
                    final String usable_num = childDataBean.getUsable_qty();
                    final String warehouse_id = childDataBean.getWarehouse_id();
                    final String supplier_id = childDataBean.getSupplier_id();
                    final String freight_id2 = childDataBean.getFreight_id();
                    String color = childDataBean.getColor();
                    String warehouse_name = childDataBean.getWarehouse_name();
                    // The edit field is set to numeric input and tagged with its row position.
                    // tv_pro_num shows the same count and opens the quantity popup when tapped.
                    childViewHolder.tv_shoppingcar_num.setInputType(InputType.TYPE_CLASS_NUMBER);
                    childViewHolder.tv_shoppingcar_num.setTag(position);
                    childViewHolder.tv_shoppingcar_num.setText(pro_num);
                    childViewHolder.tv_pro_num.setText(pro_num);
                    final String sku_id = childDataBean.getSku_id();
                    String child_selected = childDataBean.getIsSelected();
                    // The active minus button appears only when the count is above 1: "2" shows
                    // it, while "1" shows the inert default button. pro_num must parse as an
                    // integer.
                    if (Integer.parseInt(pro_num) > 1) {
                        childViewHolder.tv_shoppingcar_subtract_num_pressed.setVisibility(View.VISIBLE);
                        childViewHolder.tv_shoppingcar_subtract_num_default.setVisibility(View.GONE);
                    } else {
                        childViewHolder.tv_shoppingcar_subtract_num_pressed.setVisibility(View.GONE);
                        childViewHolder.tv_shoppingcar_subtract_num_default.setVisibility(View.VISIBLE);
                    }
                    // The orange selection icon shows for isSelected "1" and the white icon for
                    // any other value.
                    if (child_selected.equals("1")) {
                        childViewHolder.iv_dendsity_orange_select.setVisibility(View.VISIBLE);
                        childViewHolder.iv_dendsity_white_select.setVisibility(View.GONE);
                    } else {
                        childViewHolder.iv_dendsity_white_select.setVisibility(View.VISIBLE);
                        childViewHolder.iv_dendsity_orange_select.setVisibility(View.GONE);
                    }
                    final String size = childDataBean.getSize();
                    final String true_size = childDataBean.getTrue_size();
                    // Builds the size label. Example: size "M", true size "M", colour "red",
                    // warehouse "W1" gives "M,red,W1". A true size of "L" gives "M/L,red,W1". With
                    // no colour, the middle part is dropped.
                    if (size.equals(true_size)) {
                        if (color == null || color.equals("")) {
                            childViewHolder.tv_size.setText(size + "," + warehouse_name);
                        } else {
                            childViewHolder.tv_size.setText(size + "," + color + "," + warehouse_name);
                        }
                    } else {
                        if (color == null || color.equals("")) {
                            childViewHolder.tv_size.setText(size + "/" + true_size + "," + warehouse_name);
                        } else {
                            childViewHolder.tv_size.setText(size + "/" + true_size + "," + color + "," + warehouse_name);
                        }
                    }
                    childViewHolder.tv_kucun.setText("库存: " + childDataBean.getUsable_qty());
                    final String selling_price_price = childDataBean.getSelling_price();
                    childViewHolder.tv_shoppingcar_order_price_ahead.setText("¥" + selling_price_price);
                    childViewHolder.tv_shoppingcar_order_price_behind.setText("");
                    // Tapping the count opens the shared popup for this SKU with its current count
                    // and usable stock.
                    childViewHolder.tv_pro_num.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentStockCar.this.showCarNum(pro_num, usable_num, sku_id, warehouse_id, supplier_id);
                        }
                    });
                    final ViewHolder3 holder = childViewHolder;
                    // Add one unit. The request goes out only when the count is below usable
                    // stock: count 3 with stock 5 sends num "1", while count 5 with stock 5 shows
                    // an insufficient-stock toast. The minus button's state changes at once,
                    // before any reply arrives.
                    childViewHolder.tv_shoppingcar_add_num.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Integer.parseInt(pro_num) >= 1) {
                                holder.tv_shoppingcar_subtract_num_pressed.setVisibility(View.VISIBLE);
                                holder.tv_shoppingcar_subtract_num_default.setVisibility(View.GONE);
                            } else {
                                holder.tv_shoppingcar_subtract_num_pressed.setVisibility(View.GONE);
                                holder.tv_shoppingcar_subtract_num_default.setVisibility(View.VISIBLE);
                            }
                            // Add sends product_id together with the SKU, warehouse, supplier,
                            // selling price and num "1". Freight and selected are sent empty.
                            if (Integer.parseInt(pro_num) < Integer.parseInt(usable_num)) {
                                freight_id_all = "";
                                selected_id_all = "";
                                product_id_all = childProductId;
                                sku_id_all = sku_id;
                                select_num = "1";
                                kufang_id = warehouse_id;
                                yunfei_id = supplier_id;
                                price = selling_price_price;
                                requestShoppingCarData();
                            } else {
                                Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // Remove one unit. The request carries the SKU, warehouse, supplier, price and
                    // num "1" with product_id empty; the only difference from add is product_id.
                    // At count 2 the minus button switches to its default state, since the result
                    // will be 1. At 1 or less nothing is sent.
                    childViewHolder.tv_shoppingcar_subtract_num_pressed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Integer.parseInt(pro_num) > 2) {
                                holder.tv_shoppingcar_subtract_num_pressed.setVisibility(View.VISIBLE);
                                holder.tv_shoppingcar_subtract_num_default.setVisibility(View.GONE);
                                product_id_all = "";
                                freight_id_all = "";
                                selected_id_all = "";
                                sku_id_all = sku_id;
                                select_num = "1";
                                kufang_id = warehouse_id;
                                yunfei_id = supplier_id;
                                price = selling_price_price;
                                requestShoppingCarData();
                            } else if (Integer.parseInt(pro_num) == 2) {
                                holder.tv_shoppingcar_subtract_num_pressed.setVisibility(View.GONE);
                                holder.tv_shoppingcar_subtract_num_default.setVisibility(View.VISIBLE);
                                product_id_all = "";
                                freight_id_all = "";
                                selected_id_all = "";
                                sku_id_all = sku_id;
                                select_num = "1";
                                kufang_id = warehouse_id;
                                yunfei_id = supplier_id;
                                price = selling_price_price;
                                requestShoppingCarData();
                            } else {
                                holder.tv_shoppingcar_subtract_num_pressed.setVisibility(View.GONE);
                                holder.tv_shoppingcar_subtract_num_default.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Delete first asks for confirmation in a dialog that is not cancelable, so
                    // only its two buttons close it. The positive button sends the fields of a
                    // decrement, but with num set to the full current count: a count of 4 sends
                    // num "4".
                    childViewHolder.iv_shoppingcar_laji.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("你确定要删除吗?")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            product_id_all = "";
                                            freight_id_all = "";
                                            selected_id_all = "";
                                            sku_id_all = sku_id;
                                            select_num = pro_num;
                                            kufang_id = warehouse_id;
                                            yunfei_id = supplier_id;
                                            price = selling_price_price;
                                            requestShoppingCarData();
                                        }
                                    });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    // Selecting a SKU sends its sku_id, warehouse, supplier and freight with
                    // selected "1". Product_id, num and price are sent empty. The orange icon
                    // sends the same request with selected "0".
                    childViewHolder.iv_dendsity_white_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.iv_dendsity_white_select.getVisibility() == View.VISIBLE) {
                                product_id_all = "";
                                select_num = "";
                                price = "";
                                sku_id_all = sku_id;
                                selected_id_all = "1";
                                kufang_id = warehouse_id;
                                yunfei_id = supplier_id;
                                freight_id_all = freight_id2;
                                requestShoppingCarData();
                            }
                        }
                    });
                    childViewHolder.iv_dendsity_orange_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.iv_dendsity_orange_select.getVisibility() == View.VISIBLE) {
                                product_id_all = "";
                                select_num = "";
                                price = "";
                                sku_id_all = sku_id;
                                selected_id_all = "0";
                                kufang_id = warehouse_id;
                                yunfei_id = supplier_id;
                                freight_id_all = freight_id2;
                                requestShoppingCarData();
                            }
                        }
                    });
                    break;
                }
                // The title row has nothing to bind, so a recycled view is reused as it is.
                case 3:
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.guess_you_like, null);
                    }
                    break;

                // Last row: a history grid embedded in the list, fed by the fragment-level
                // adapter.
                case 4: {
                    final GuessViewHolder guessViewHolder;
                    if (convertView == null) {
                        guessViewHolder = new GuessViewHolder();
                        convertView = View.inflate(getActivity(), R.layout.guess_gridview, null);
                        guessViewHolder.gv_guess = (MyGridView) convertView.findViewById(R.id.gv_guess);
                        convertView.setTag(guessViewHolder);
                    } else {
                        guessViewHolder = (GuessViewHolder) convertView.getTag();
                    }
                    // The history grid's adapter is created for the current history list and set
                    // on any grid that lacks it. Later binds only notify it.
                    if (adapter == null) {
                        adapter = new GuessAdapter(getActivity(), historyBeanList);
                    }
                    // After a history reload has set adapter to null, the next bind creates a new
                    // instance. Because it differs from the grid's current adapter, it is set on
                    // the grid.
                    if (guessViewHolder.gv_guess.getAdapter() != adapter) {
                        guessViewHolder.gv_guess.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    guessViewHolder.gv_guess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // This grid has no header, so the clicked position is used without the
                            // offset used by the empty-cart grid.
                            HistoryBean historyBean = (HistoryBean) parent.getAdapter().getItem(position);
                            String product_id1 = historyBean.getProduct_id();
                            CommodityDetailActivity.openCommodityDetail(getActivity(), product_id1, "1");
                        }
                    });
                    break;
                }

            }
            return convertView;
        }

        /**
         * Holders cache the looked-up child views per row type. Each holder is stored as the row's
         * tag and read back on recycle.
         */
        class ViewHolder1 {
            public TextView tv_free_model;
            public ImageView iv_free_select_orange;
            public ImageView iv_free_select_white;
        }

        /**
         * Product-row holder. Only the selection icons, title, the two prices and the picture are
         * bound in getView.
         */
        class ViewHolder2 {
            public ImageView iv_commodity_picture;
            public ImageView iv_shopping_car_pull;
            public ImageView iv_shopping_car_up;
            public ImageView iv_commodity_select_orange;
            public ImageView iv_commodity_select_white;
            public TextView tv_commodity_title;
            public TextView tv_commodity_market_price;
            public TextView tv_commodity_market_price_word;
            public TextView tv_commodity_order_price_ahead;
            public TextView tv_commodity_order_price_behind;
        }

        /**
         * SKU-row holder. tv_color and tv_version are not looked up; the colour is shown inside
         * tv_size instead.
         */
        class ViewHolder3 {
            public TextView tv_color;
            public TextView tv_version;
            public TextView tv_size;
            public TextView tv_kucun;
            public EditText tv_shoppingcar_num;
            public TextView tv_pro_num;
            public TextView tv_shoppingcar_order_price_ahead;
            public TextView tv_shoppingcar_order_price_behind;
            public ImageView iv_shoppingcar_laji;
            public ImageView iv_dendsity_orange_select;
            public ImageView iv_dendsity_white_select;
            public TextView tv_shoppingcar_subtract_num_default;
            public TextView tv_shoppingcar_subtract_num_pressed;
            public TextView tv_shoppingcar_add_num;
        }

        class GuessViewHolder {
            public MyGridView gv_guess;
        }
    }

    /**
     * Opens the shared quantity popup for one SKU, seeded with its current count. Views are looked
     * up again and every button listener is replaced on each call, so the handlers always refer to
     * the SKU of the latest call. The running value lives in the num field, which the confirm
     * button turns into an absolute quantity request.
     */
    private void showCarNum(String pro_num, String usable_num, String sku_id, String warehouse_id, String supplier_id) {
        TextView tv_subtract_num_pressed = (TextView) input_num_view.findViewById(R.id.tv_subtract_num_pressed);
        TextView tv_subtract_num_default = (TextView) input_num_view.findViewById(R.id.tv_subtract_num_default);
        TextView tv_add_num = (TextView) input_num_view.findViewById(R.id.tv_add_num);
        final android.widget.EditText tv_input_num = (EditText) input_num_view.findViewById(R.id.tv_input_num);
        TextView tv_num_cancel = (TextView) input_num_view.findViewById(R.id.tv_num_cancel);
        TextView tv_num_sure = (TextView) input_num_view.findViewById(R.id.tv_num_sure);
        tv_input_num.requestFocus();
        tv_input_num.setText(pro_num);
        // num starts from the row's count, so confirming without an edit posts the current count
        // again.
        num = Integer.parseInt(pro_num);
        inputViewWindow.setTouchable(true);
        inputViewWindow.setOutsideTouchable(false);
        inputViewWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The popup is shown centred over the cart layout.
        inputViewWindow.showAtLocation(rl_shopcar, Gravity.CENTER, 0, 0);
        tv_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus treats an empty field as 0 and stops at usable stock. With stock 5, text
                // "3" becomes "4", and text "5" shows an insufficient-stock toast.
                String add_num = tv_input_num.getText().toString();
                if (add_num == null || add_num.equals("")) {
                    add_num = "0";
                }
                int a_num = Integer.parseInt(add_num);
                if (a_num >= Integer.parseInt(usable_num)) {
                    Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
                } else {
                    a_num++;
                    // setText also fires the text watcher, which sets num to the same value.
                    tv_input_num.setText(String.valueOf(a_num));
                    num = a_num;
                }
            }

        });
        // Minus keeps the value at 1 or more: "3" becomes "2", while "1", "0" or an empty field
        // shows a toast that the quantity cannot be below 1.
        tv_subtract_num_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subtract_num = tv_input_num.getText().toString();
                if (subtract_num == null || subtract_num.equals("")) {
                    subtract_num = "0";
                }
                int s_num = Integer.parseInt(subtract_num);
                if (s_num <= 1) {
                    Toast.makeText(getActivity(), "商品数量不能小于1！", Toast.LENGTH_SHORT).show();
                } else {
                    s_num--;
                    tv_input_num.setText(String.valueOf(s_num));
                    num = s_num;
                }
            }

        });
        tv_num_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup. No request is sent, and the dismiss listener
                // restores the window alpha.
                tv_input_num.clearFocus();
                inputViewWindow.dismiss();
            }
        });

        // TextWatchers accumulate on an EditText, so the previous call's watcher is removed before
        // the new one is attached. Without this, each reopening would stack another watcher onto
        // the shared field.
        if (numWatcher != null) {
            tv_input_num.removeTextChangedListener(numWatcher);
        }
        numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 0, which the confirm button then rejects.
                String nums = s.toString();
                if (nums == null || nums.equals("")) {
                    nums = "0";
                }
                num = Integer.parseInt(nums);
            }
        };
        tv_input_num.addTextChangedListener(numWatcher);

        // Confirm accepts num only in the range 1 to usable stock. Example: with stock 5, typing 7
        // shows a toast and typing 4 sends num "4". The request carries the SKU, warehouse and
        // supplier, with product, freight, selected and price empty. The popup stays open until
        // the cart reply dismisses it.
        tv_num_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num < 1) {
                    Toast.makeText(getActivity(), "商品数量不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    if (num > Integer.parseInt(usable_num)) {
                        Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
                    } else {
                        product_id_all = "";
                        freight_id_all = "";
                        selected_id_all = "";
                        price = "";
                        sku_id_all = sku_id;
                        select_num = String.valueOf(num);
                        kufang_id = warehouse_id;
                        yunfei_id = supplier_id;
                        requestShoppingCarData();
                    }
                }

            }
        });

        // The activity window is dimmed to 0.7 alpha while the popup is up; the dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        inputViewWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Posts an absolute quantity for one SKU to the update_num action. On success it closes the
     * popup, posts event 108 and reloads the cart. Other codes follow the shared scheme: "1"
     * toasts and "403" opens login.
     */
    private void requestInputNum(String sku_id, String input_num, String warehouse_id, String supplier_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=update_num").addParams("token", token)
                .addParams("sku_id", sku_id).addParams("warehouse_id", warehouse_id)
                .addParams("supplier_id", supplier_id).addParams("num", input_num).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")) {
                                inputViewWindow.dismiss();
                                EventBus.getDefault().post(new FirstEvent(108));
                                requestShoppingCarData();
                            } else {
                                Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();

                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Adds one unit of a SKU through the inset_car_v1 action, sending product, warehouse,
     * supplier, SKU and selling price with num fixed at "1". On success it posts event 107 and
     * reloads the cart.
     */
    private void requestShopCarNum(String childProductId, String sku_id, String selling_price_price, String pro_num, String warehouse_id, String supplier_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=inset_car_v1").addParams("token", token)
                .addParams("product_id", childProductId).addParams("warehouse_id", warehouse_id)
                .addParams("supplier_id", supplier_id).addParams("sku_id", sku_id).addParams("price", selling_price_price)
                .addParams("num", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        EventBus.getDefault().post(new FirstEvent(107));
                        requestShoppingCarData();
                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();

                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Posts a freight-group selection flag to the URL given by the caller.
     */
    private void requestMarkFreightSelected(String select_id,String isSelected, String url) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(url).addParams("token", token)
                .addParams("freight_id", select_id).addParams("selected", isSelected).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StockSelectBean addcarNumBean = gson.fromJson(response, StockSelectBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        // A success reply can still carry is_error "1" with a message. The message
                        // is shown as a toast, and the cart reload runs anyway.
                        IsSelectBean isSelectBean = addcarNumBean.getData();
                        String is_error = isSelectBean.getIs_error();
                        String content = isSelectBean.getContent();
                        if (is_error.equals("1")) {
                            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                        }
                        requestShoppingCarData();

                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Posts a product selection flag with its freight id to the given URL. Like the freight
     * version, it toasts the content of an is_error "1" reply and then reloads.
     */
    private void requestMarkSingleProductSelected(String freight_id, String select_id, String isSelected, String url) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(url).addParams("token", token)
                .addParams("product_id", select_id).addParams("freight_id", freight_id)
                .addParams("selected", isSelected).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StockSelectBean addcarNumBean = gson.fromJson(response, StockSelectBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        IsSelectBean isSelectBean = addcarNumBean.getData();
                        String is_error = isSelectBean.getIs_error();
                        String content = isSelectBean.getContent();
                        if (is_error.equals("1")) {
                            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                        }
                        requestShoppingCarData();

                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Same request shape as the product-selected method, but a success reply goes straight to the
     * reload without reading is_error or content.
     */
    private void requestMarkSingleProductUnSelected(String freight_id, String select_id, String isSelected, String url) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(url).addParams("token", token)
                .addParams("product_id", select_id).addParams("freight_id", freight_id)
                .addParams("selected", isSelected).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StockSelectBean addcarNumBean = gson.fromJson(response, StockSelectBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        requestShoppingCarData();
                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Posts a SKU selection with warehouse, supplier and freight to the given URL. An is_error "1"
     * reply is shown as a toast before the reload.
     */
    private void requestMarkSingleSkuSelected(String select_id,String isSelected, String url, String warehouse_id, String supplier_id, String freight_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(url).addParams("token", token)
                .addParams("sku_id", select_id).addParams("warehouse_id", warehouse_id).addParams("freight_id", freight_id).addParams("supplier_id", supplier_id).addParams("selected", isSelected).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StockSelectBean stockSelectBean = gson.fromJson(response, StockSelectBean.class);
                    if (stockSelectBean.getError().equals("0")) {
                        IsSelectBean isSelectBean = stockSelectBean.getData();
                        String is_error = isSelectBean.getIs_error();
                        String content = isSelectBean.getContent();
                        if (is_error.equals("1")) {
                            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                        }
                        requestShoppingCarData();

                    } else {
                        Toast.makeText(getActivity(), stockSelectBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Posts a SKU selection flag without a freight id. A success reply reloads the cart without
     * reading is_error.
     */
    private void requestMarkSingleSkuUnSelected(String select_id,String isSelected, String url, String warehouse_id, String supplier_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(url).addParams("token", token)
                .addParams("sku_id", select_id).addParams("warehouse_id", warehouse_id)
                .addParams("supplier_id", supplier_id).addParams("selected", isSelected).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StockSelectBean addcarNumBean = gson.fromJson(response, StockSelectBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        requestShoppingCarData();

                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }


    /**
     * Posts a SKU removal with count, warehouse, supplier and price to the del_product action. On
     * success it posts event 106 and reloads.
     */
    private void requestDeleteProductData(String num, String sku_id, String selling_price, String warehouse_id, String supplier_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=del_product").addParams("token", token).addParams("num", num).addParams("sku_id", sku_id).addParams("warehouse_id", warehouse_id)
                .addParams("supplier_id", supplier_id).addParams("price", selling_price).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        EventBus.getDefault().post(new FirstEvent(106));
                        requestShoppingCarData();
                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_no_net:
                // The retry panel posts event 102 and reloads with the pending-change fields as
                // they currently stand.
                EventBus.getDefault().post(new FirstEvent(102));
                requestShoppingCarData();
                break;
            case R.id.iv_back_shoppingcar:
                getActivity().finish();
                break;
            // The all-select icons flip immediately, before the mark-all reply arrives. The orange
            // icon sends "0" and the white icon sends "1".
            case R.id.iv_isAllSelect_product_orange:
                requestAllSelectedProduct(unSelect_pro);
                iv_isAllSelect_product_white.setVisibility(View.VISIBLE);
                iv_isAllSelect_product_orange.setVisibility(View.GONE);
                break;
            case R.id.iv_isAllSelect_product_white:
                requestAllSelectedProduct(select_pro);
                iv_isAllSelect_product_white.setVisibility(View.GONE);
                iv_isAllSelect_product_orange.setVisibility(View.VISIBLE);
                break;
            // Pay proceeds only when the last cart reply gave a selected price above 0. A zero
            // price shows a toast asking the user to select goods, and a null price does nothing.
            case R.id.tv_commodity_pay:
                if (selectedPrice != null) {
                    if (Double.parseDouble(selectedPrice) > 0) {
                        List<SelectProBean> proBeanList = new ArrayList<SelectProBean>();
                        List<CreateOrderProBean> orderProBeenList = new ArrayList<>();
                        ArrayList<Product> commodityList = new ArrayList<>();
                        String pro_id = null;
                        String num = null;
                        String freight_id = null;
                        String warehouse_id = null;
                        String supplier_id = null;
                        String sku_id = null;
                        String price = null;
                        // Walks groups, then products, then SKUs, and keeps every SKU whose
                        // isSelected is "1". It fills a request list (product, count, warehouse,
                        // supplier, SKU, price), an order list (count, product, SKU) and the
                        // Product objects for the next screen. freight_id ends as the freight of
                        // the last selected SKU in walk order: if groups F1 then F2 both have
                        // selected SKUs, F2 is passed.
                        for (int i = 0; i < this.productBeanList.size(); i++) {
                            StockProductBean productBean = this.productBeanList.get(i);
                            List<ProductList> productLists = productBean.getProduct_list();
                            for (int j = 0; j < productLists.size(); j++) {
                                ProductList comList = productLists.get(j);
                                List<Product> products = comList.getSku();
                                for (int z = 0; z < products.size(); z++) {
                                    Product pro = products.get(z);
                                    if (pro.getIsSelected().equals("1")) {
                                        pro_id = pro.getProduct_id();
                                        num = pro.getNum();
                                        freight_id = pro.getFreight_id();
                                        warehouse_id = pro.getWarehouse_id();
                                        supplier_id = pro.getSupplier_id();
                                        sku_id = pro.getSku_id();
                                        price = pro.getSelling_price();
                                        SelectProBean selectProBean = new SelectProBean();
                                        selectProBean.setPro_id(pro_id);
                                        selectProBean.setNum(num);
                                        selectProBean.setWarehouse_id(warehouse_id);
                                        selectProBean.setSupplier_id(supplier_id);
                                        selectProBean.setSku_id(sku_id);
                                        selectProBean.setPrice(price);
                                        proBeanList.add(selectProBean);
                                        CreateOrderProBean createOrderProBean = new CreateOrderProBean();
                                        createOrderProBean.setNum(num);
                                        createOrderProBean.setPro_id(pro_id);
                                        createOrderProBean.setSku_id(sku_id);
                                        orderProBeenList.add(createOrderProBean);
                                        commodityList.add(pro);
                                    }
                                }
                            }
                        }
                        // The request list is sent as Base64-encoded JSON.
                        String products = getGsonString(proBeanList);
                        String select_list = getGsonString(orderProBeenList);
                        requestIsActivityPro(products, commodityList, freight_id);
                    } else {
                        Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Posts the encoded selection to the shopcar_count action. Only a "0" reply opens the
     * confirm-order screen, with the selected count from the last cart reply, the same encoded
     * string, the Product list and the freight id.
     */
    private void requestIsActivityPro(final String products, final ArrayList<Product> commodityList, final String freight_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=shopcar_count").addParams("token", token).addParams("products", products).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        ConfirmOrderActivity.openConfirmOrder(getActivity(), selectNum, products, commodityList,freight_id);
                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Serialises the list to a JSON array and Base64-encodes its UTF-8 bytes. Base64.DEFAULT wraps
     * lines and ends with a newline, so an empty list gives "[]" and then "W10=" followed by a
     * line break. If the UTF-8 charset were unsupported, the method would return null.
     */
    private String getGsonString(List list) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(list);
        String products = null;
        try {
            products = new String(Base64.encode(gsonString.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("list", "list.size() = " + list.size());
        return products;
    }

    /**
     * Posts the mark_all action with selected "1" or "0" for the whole cart and reloads on a "0"
     * reply. The icons have already been flipped by onClick.
     */
    private void requestAllSelectedProduct(String select_num) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=mark_all").addParams("token", token).addParams("selected", select_num).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        requestShoppingCarData();
                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }
}
