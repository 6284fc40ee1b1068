/*
 * Collects the server endpoints and shared string values the app refers to by name. Every URL
 * points at a PHP script, and all but URL_INFO pick the operation with the c and a query
 * parameters, so two endpoints on the same script differ only in those values. Three entries,
 * URL_INFO, URL_LOGIN_INFO and URL_SAFE_INFO, use a second host under /scm/, and the rest share
 * one host. Some names map to the same request: URL_ACCOUNT_BALANCE_INFO and
 * URL_ACCOUNT_MONEY_INFO both send c=balance&a=total, so editing one leaves the other as it was.
 * Key names and code values follow the URLs.
 */
package com.gallevik.zxkjl.mhdh.utils;

/*
 * 常量
 */

public class Constants {
    /**
     * The only URL with no query string, so it names the script on the second host rather than one
     * operation. It is also the only fxapp.php entry there, since the login and security entries
     * on that host use appdata.php.
     */
    public static final String URL_INFO = "https://www.scm-portal.example/scm/fxapp.php";//外网地址

    //登录
    public static final String URL_LOGIN_INFO = "https://www.scm-portal.example/scm/appdata.php?c=login&a=index";

    /**
     * Version lookup, fixed by c=version&a=index on the main host. Each URL is a full literal and
     * none is built from a shared base, so moving to another host means editing every entry one by
     * one.
     */
    public static final String URL_UPDATE_VERSION_INFO = "https://www.shop-api.example/fxapp.php?c=version&a=index";

    /**
     * Sends c=login&a=index, the same query as URL_LOGIN_INFO. It goes to fxapp.php on the main
     * host instead of appdata.php on the second host, so the two reach different scripts with the
     * same parameters.
     */
    public static final String URL_TEST_INFO = "https://www.shop-api.example/fxapp.php?c=login&a=index";

    //微信支付ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //ALLADRESS 所有地址
    public static final String URL_ALL_AREA_INFO = "https://www.shop-api.example/fxapp.php?c=address&a=allarea";
    //获取收货地址列表
    public static final String URL_GET_ADDRESS_LIST_INFO = "https://www.shop-api.example/fxapp.php?c=address&a=index";
    //获取默认地址
    public static final String URL_GET_DEFAULT_ADDRESS_INFO = "https://www.shop-api.example/fxapp.php?c=address&a=get_default";
    //修改安全信息
    public static final String URL_SAFE_INFO = "https://www.scm-portal.example/scm/appdata.php?c=salesinfo&a=index";
    //退出登录
    public static final String URL_LOGOUT_INFO = "https://www.shop-api.example/fxapp.php?c=logout&a=index";
    //删除选中商品
    public static final String URL_DELETE_PRODUCT_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=del_product";
    //获取购物车列表
    public static final String URL_SHOPPINGCAR_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=index";
    //进货单列表
    public static final String URL_STOCKCAR_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=index_v1";
    //进货单历史
    public static final String URL_STOCKCAR_HISTORY_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=shopcar_history";
    //进货单汇总
    public static final String URL_STOCKCAR_TOGETHER_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=shopcar_all";
    //找回密码
    public static final String URL_FIND_PSW_INFO = "https://www.shop-api.example/fxapp.php?c=findpwd&a=index";
    //找回密码验证码校验
    public static final String URL_FIND_VERIFY_INFO = "https://www.shop-api.example/fxapp.php?c=findpwd&a=check";
    //设置支付密码
    public static final String URL_SET_PAY_PSD = "https://www.shop-api.example/fxapp.php?c=user&a=new_pay_password";
    //修改登录密码
    public static final String URL_MODIFY_LOGIN__PSD_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=set_password";
    //修改店铺信息
    public static final String URL_MODIFY_NAME_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=editshopinfo";
    //修改支付密码
    public static final String URL_MODIFY_PAY__PSD_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=set_pay_password";
    //注册获取验证码
    public static final String URL_MSG_VERIFY_INFO = "https://www.shop-api.example/fxapp.php?c=msg&a=index";
    //注册
    public static final String URL_COMMIT_REGISTER_INFO = "https://www.shop-api.example/fxapp.php?c=register&a=index";
    //订单列表
    public static final String URL_ORDER_LIST_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=index";
    //订单详情
    public static final String URL_ORDER_DETAIL_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=detail";
    //    物流查询
    public static final String URL_LOGISTICS_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=logistics";
    //订单取消
    public static final String URL_ORDER_CANCEL_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=cancel";
    //下单
    public static final String URL_CREATE_ORDER_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=add";
    //批量下单
    public static final String URL_CREATE_ALL_ORDER_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=add_all";
    //活动详情
    public static final String URL_ACTIVITY_DETAIL_INFO = "https://www.shop-api.example/fxapp.php?c=seat&a=seat_details";
    //取消分享
    public static final String URL_CANCEL_SHARE_INFO = "https://www.shop-api.example/fxapp.php?c=shareproduct&a=delete";
    /**
     * Sends a=mark_tpl under c=shopcar, one of four shopcar mark actions here along with
     * mark_pro_v1, mark_sku_v2 and mark_all. The name speaks of freight, but the c value is
     * shopcar, not freight as in URL_GET_FREIGHT_INFO and URL_GET_MORE_FREIGHT_INFO.
     */
    public static final String URL_FREIGHT_SELECTED_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=mark_tpl";
    //店铺信息
    public static final String URL_STORE_MANAGE_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=shopinfo";
    //店铺首页
    public static final String URL_STORE_HOME_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=shopindex";
    // 活动列表
    public static final String URL_ACTIVITY_LIST_INFO = "https://www.shop-api.example/fxapp.php?c=seat&a=seat_list";
    //管理员电话
    public static final String URL_ADMIN_PHONE_INFO = "https://www.shop-api.example/fxapp.php?c=admintel&a=index";
    //配送方式
    public static final String URL_SEND_TYPE_INFO = "https://www.shop-api.example/fxapp.php?c=deliverytype&a=index_v2";
    //首页
    public static final String URL_NEW_HOME_INFO = "https://www.shop-api.example/fxapp.php?c=pagebanner&a=index";
    //首页(v2)
    public static final String URL_MODIFY_HOME_INFO = "https://www.shop-api.example/fxapp.php?c=pagebanner&a=index_v2";
    //支付方式
    public static final String URL_PAY_TYPE_INFO = "https://www.shop-api.example/fxapp.php?c=paytype&a=index";
    //微信支付
    public static final String URL_WECHAT_PAY_INFO = "https://www.shop-api.example/fxapp.php?c=wxpaystr&a=index";
    //支付宝支付
    public static final String URL_ALIPAY_INFO = "https://www.shop-api.example/fxapp.php?c=alipaystr&a=index";
    //新增收货地址
    public static final String URL_NEW_ADD_ADDRESS_INFO = "https://www.shop-api.example/fxapp.php?c=address&a=add";
    //删除地址
    public static final String URL_DELETE_ADDRESS_INFO = "https://www.shop-api.example/fxapp.php?c=address&a=delete";
    //设置默认地址
    public static final String URL_SET_DEFAULT_ADDRESS_INFO = "https://www.shop-api.example/fxapp.php?c=address&a=set_default";
    //分销商信息
    public static final String URL_DISTRIBUTOR_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=index";
    //分销商信息修改
    public static final String URL_MODIFY_DISBUTOR_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=change_info";
    //邀请人列表
    public static final String URL_INVITED_PERSON_INFO = "https://www.shop-api.example/fxapp.php?c=relationship&a=index";
    //商品列表
    public static final String URL_COMMODITY_INFO = "https://www.shop-api.example/fxapp.php?c=productlist&a=index";
    //商品详情
    public static final String URL_COMMODITY_DETAIL_INFO = "https://www.shop-api.example/fxapp.php?c=productinfo&a=index";
    //商品分享
    public static final String URL_PRO_SHARE_INFO = "https://www.shop-api.example/fxapp.php?c=shareproduct&a=index";
    //添加购物车
    public static final String URL_ADD_CAR_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=add_car_v1";
    //预付款支付
    public static final String URL_PRE_PAY_INFO = "https://www.shop-api.example/fxapp.php?c=seatpay&a=prepayment_pay";
    //创建分享
    public static final String URL_CREATE_SHARE_INFO = "https://www.shop-api.example/fxapp.php?c=shareproduct&a=share";
    //商品搜索
    public static final String URL_PRODUCT_SEARCH_INFO = "https://www.shop-api.example/fxapp.php?c=keyword&a=index";
    //支付活动费用
    public static final String URL_SEAT_PAY_INFO = "https://www.shop-api.example/fxapp.php?c=seatpay&a=index";
    //商品分类
    public static final String URL_PRO_CATEGORY_INFO = "https://www.shop-api.example/fxapp.php?c=category&a=index";
    //商品清单
    public static final String URL_PRODUCT_MENIFEST_INFO = "https://www.shop-api.example/fxapp.php?c=freight&a=getfindlist";
    //优惠券列表
    public static final String URL_COUPONLIST_INFO = "https://www.shop-api.example/fxapp.php?c=coupon&a=coupon_member_list";
    //获取运费信息
    public static final String URL_GET_FREIGHT_INFO = "https://www.shop-api.example/fxapp.php?c=freight&a=index";
    //获取全部运费信息
    public static final String URL_GET_MORE_FREIGHT_INFO = "https://www.shop-api.example/fxapp.php?c=freight&a=index_all";
    //下单商品
    public static final String URL_PRODUCT_ORDER_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=order_product";
    //支付订单
    public static final String URL_PAY_ORDER_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=pay";
    //微信充值
    public static final String URL_WXPAY_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=wxrechargestr";
    //查询运费
    public static final String URL_CHECK_FREIGHT_INFO = "https://www.shop-api.example/fxapp.php?c=check&a=index";
    //优惠券通知
    public static final String URL_COUPON_SUCCESS_INFO = "https://www.shop-api.example/fxapp.php?c=couponnotice&a=index";
    //清除搜索历史
    public static final String URL_CLEAR_KEYWORD_INFO = "https://www.shop-api.example/fxapp.php?c=keyword&a=clean";
    //订单待处理数量
    public static final String URL_WAIT_NUM_INFO = "https://www.shop-api.example/fxapp.php?c=order&a=getnum";
    //淘宝充值
    public static final String URL_TAOBAO_ORDER_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=taobao_recharge";
    //提现
    public static final String URL_APPLY_MONEY_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=withdraw";
    //获取提现信息
    public static final String URL_GET_MONEY_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=getwithdraw";
    /**
     * Reaches c=topsale&a=index. Despite the similar name, it is a different request from
     * URL_PUTAWAY_INFO, which sends c=agentproduct&a=deal.
     */
    public static final String URL_NEW_PUTAWAY_INFO = "https://www.shop-api.example/fxapp.php?c=topsale&a=index";
    //账户余额列表
    public static final String URL_ACCOUNT_LIST_INFO = "https://www.shop-api.example/fxapp.php?c=balance&a=index";
    //首页专题
    public static final String URL_HOME_SHARE_INFO = "https://www.shop-api.example/fxapp.php?c=special&a=index";
    //关于
    public static final String URL_ABOUT_MHW_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=aboutshare";
    //推荐商品
    public static final String URL_RECOMMENDED_INFO = "https://www.shop-api.example/fxapp.php?c=recommended&a=index";
    //品牌列表
    public static final String URL_SELECT_BRAND_INFO = "https://www.shop-api.example/fxapp.php?c=brand&a=index";
    //充值卡充值
    public static final String URL_CARD_RECHARGE_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=cardrecharge";
    //领取订单优惠券
    public static final String URL_GET_COUPON_INFO = "https://www.shop-api.example/fxapp.php?c=getordercoupon&a=index";
    //已赚佣金
    public static final String URL_FINISH_COMMISSION_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=rebatelist";
    //店铺分享
    public static final String URL_STORE_SHARE_INFO = "https://www.shop-api.example/fxapp.php?c=shareproduct&a=share_v1";
    //获取城市名称
    public static final String URL_GET_LOCATION_INFO = "https://www.shop-api.example/fxapp.php?c=pagebanner&a=getcity_name";
    //我的活动列表
    public static final String URL_MY_SEAT_INFO = "https://www.shop-api.example/fxapp.php?c=seat&a=get_myseat_list";
    //获取充值信息
    public static final String URL_RECHARGE_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=getrecharge";
    //充值
    public static final String URL_RECHARGE_MONEY_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=recharge";
    //支付会费
    public static final String URL_PAY_STORE_INFO = "https://www.shop-api.example/fxapp.php?c=cotisationpay&a=index";
    //货款余额
    public static final String URL_STORE_MONEY_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=myinfo";

    /**
     * Queries c=openpay&a=ad. This is a separate group from URL_PAY_STORE_INFO
     * (c=cotisationpay&a=index) and from URL_IS_PAY_STORE_INFO below, so the three store-fee names
     * reach three different c values.
     */
    public static final String URL_PAY_STORE_PIC_INFO = "https://www.shop-api.example/fxapp.php?c=openpay&a=ad";

    /**
     * Shares c=login with URL_LOGIN_INFO and URL_TEST_INFO but asks for a=cotisation. It uses the
     * same host and script as URL_TEST_INFO with a different action.
     */
    public static final String URL_IS_PAY_STORE_INFO = "https://www.shop-api.example/fxapp.php?c=login&a=cotisation";

    // 수익,지출 명세
    public static final String URL_INCOME_EXPEND_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=accountlist";
    //    商品二维码
    public static final String URL_PRODUCT_QRCODE_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=productqrcode";
    //选择商品

    public static final String URL_PRODUCT_SELECTED_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=mark_pro_v1";
    //选择SKU
    public static final String URL_SKU_SELECTED_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=mark_sku_v2";
    //修改进货量
    public static final String URL_INPUT_ADD_CAR_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=update_num";
    //全选
    public static final String URL_ALL_PRODUCT_SELECTED_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=mark_all";
    //是否设置了支付密码
    public static final String URL_ISSET_PAY_PSD = "https://www.shop-api.example/fxapp.php?c=user&a=pay_password_info";
    //    对公账户信息
    public static final String URL_BANK_INFO_INFO = "https://www.shop-api.example/fxapp.php?c=publicaccount&a=index";
    //    公告列表
    public static final String URL_PUBLIC_INFORM_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=all_notice";
    //地址详情
    public static final String URL_A_ADDRESS_INFO = "https://www.shop-api.example/fxapp.php?c=address&a=detail";
    //添加通知
    public static final String URL_BANK_INFORM_INFO = "https://www.shop-api.example/fxapp.php?c=publicaccount&a=add_notice";
    //    公告详情
    public static final String URL_PUBLIC_DETAIL_INFO = "https://www.shop-api.example/fxapp.php?c=user&a=notice";
    //账户余额
    public static final String URL_ACCOUNT_BALANCE_INFO = "https://www.shop-api.example/fxapp.php?c=balance&a=total";
    //购物车总数

    public static final String URL_SHOPCAR_TOTAL_NUM_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=getnum";
    //支付宝充值

    public static final String URL_ALIPAY_PARAMS_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=alirechargestr";
    //单个加入购物车

    public static final String URL_SINGLE_ADD_CAR_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=inset_car_v1";
    //店铺邀请

    public static final String URL_STORE_INVITE_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=invite";
    //我的银行卡

    public static final String URL_MY_BANK_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=mybanklist";
    //添加银行卡

    public static final String URL_ADD_BANK_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=addbank";
    //删除银行卡

    public static final String URL_DELETE_BANK_INFO = "https://www.shop-api.example/fxapp.php?c=v14&a=delbank";
    //我的活动商品

    public static final String URL_MY_SEAT_PRO_INFO = "https://www.shop-api.example/fxapp.php?c=seat&a=myseat_pro_list";
    //活动商品

    public static final String URL_ACTIVITY_PRODUCT_INFO = "https://www.shop-api.example/fxapp.php?c=seat&a=seat_pro_list";
    //购物车统计

    public static final String URL_IS_ACTIVITY_PRO_INFO = "https://www.shop-api.example/fxapp.php?c=shopcar&a=shopcar_count";
    //退货列表

    public static final String URL_PRO_RETURN_PRO_INFO = "https://www.shop-api.example/fxapp.php?c=orderreturn&a=index";
    //申请退货

    public static final String URL_RETURN_PRO_INFO = "https://www.shop-api.example/fxapp.php?c=orderreturn&a=apply";
    //退货详情

    public static final String URL_RETURN_PRO_DETAIL_INFO = "https://www.shop-api.example/fxapp.php?c=orderreturn&a=detail";
    //商品上下架

    public static final String URL_PUTAWAY_INFO = "https://www.shop-api.example/fxapp.php?c=agentproduct&a=deal";
    //图片上传

    public static final String URL_RETURN_COMMIT_INFO = "https://www.shop-api.example/fxapp.php?c=imgupload&a=index";
    //提交退货申请

    public static final String URL_ALL_RETURN_COMMIT_INFO = "https://www.shop-api.example/fxapp.php?c=orderreturn&a=apply_do";
    //通知记录

    public static final String URL_ACCOUNT_RECORD_INFO = "https://www.shop-api.example/fxapp.php?c=publicaccount&a=notice_list";
    // 商品管理

    public static final String URL_STORE_PRODUCT_INFO = "https://www.shop-api.example/fxapp.php?c=agentproduct&a=index";
    //账户余额

    public static final String URL_ACCOUNT_MONEY_INFO = "https://www.shop-api.example/fxapp.php?c=balance&a=total";
    //店铺全部商品

    public static final String URL_PUTAWAY_SOLDOUT_INFO = "https://www.shop-api.example/fxapp.php?c=agentproduct&a=shop_product_all";

    //是否重新登陆
    public static final String LAST_VERSION = "launchmode";
    /**
     * Unlike LAST_VERSION above, whose value is launchmode, this value is its own name in lower
     * case. ISNEW_TRUE and ISNEW_FALSE below are the strings "1" and "0", not booleans, so a flag
     * is checked against them with equals, not ==.
     */
    public static final String ISNEW = "isnew";
    public static final String ISNEW_TRUE = "1";
    /**
     * Only "1" and "0" are defined. Text such as "true" or "false" matches neither, so a check
     * against ISNEW_TRUE alone treats such a value the same as ISNEW_FALSE.
     */
    public static final String ISNEW_FALSE = "0";
    /**
     * From USER_NAME to REMEMBER_PASSWORD, each value is the constant's name in lower case, such
     * as user_name and alias_user_id. A new entry can follow that pattern. Two constants given the
     * same value would hold equal strings and could not be told apart by value.
     */
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "password";
    public static final String TOKEN = "token";
    public static final String REAL_NAME = "real_name";
    public static final String SEX = "sex";
    public static final String MOBILE = "mobile";
    public static final String USER_ID = "user_id";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String ALIAS_USER_ID = "alias_user_id";
    public static final String REMEMBER_PASSWORD = "remember_password";
    /**
     * Kept as a String rather than an int, so it can go into a request parameter as is. Arithmetic
     * with it, for example multiplying by a page index, needs Integer.parseInt first, which gives
     * 20.
     */
    public static final String PAGER_NUMBER = "20";//每页20条
    public static final String TYPE = "type";
    /**
     * The gender codes "1" and "2" overlap with the category codes below, which also start at "1".
     * A bare value therefore does not show which set it came from, and the reader has to know the
     * context it was taken in.
     */
    public static final String MEN = "1"; //男
    public static final String WOMEN = "2"; //女
    /**
     * Category codes run "1" to "4" in order, so a fifth would take "5". Because they are strings,
     * sorting them as text matches numeric order only while they stay single digits: "10" sorts
     * before "2".
     */
    public static final String SHOE_BAG = "1"; //鞋包
    public static final String CLOTHES = "2";//服饰
    public static final String ACCESSORIES = "3";//配饰
    public static final String OUTDOORS = "4";//户外
    /**
     * Not final, unlike the entries around it. It is not a constant variable, so its value is read
     * at run time, and any class can reassign it, changing it for every later reader in the
     * process. Until then it holds its own name in lower case.
     */
    public static String ORDER_PRO_ID = "order_pro_id"; //待发货进货单订单号
    /**
     * Also mutable, so a write anywhere in the app changes what every later read of ADDRESS_ID
     * returns.
     */
    public static String ADDRESS_ID = "address_id"; //地址ID

    /**
     * Final again. Its value follows the lower-case naming pattern of the key group above, so it
     * cannot be reassigned at run time like the two fields before it.
     */
    public static final String PAY_TYPE = "pay_type"; //支付方式

}
