/*
 * Drives in-app purchases through BillingManager and reports each outcome to the script layer
 * through SoulSdk.notifyTS and SDKWrapper events. getGoodsInfo must run first, because it builds
 * the verifier and the billing manager and registers this object as their listener. A purchase
 * starts in payItem, which stores the product id and queries owned purchases. The query callback
 * consumes every owned purchase and then launches the stored purchase. Completed purchases go to
 * SoulPayYFVerify or PurchaseVerifier, and both a valid verification and a successful consume end
 * in payOk, which reports each purchase token only once. mCurPayShopName is shared by all
 * callbacks and is cleared whenever a purchase callback finishes.
 */
package org.cocos2dx.javascript.Soul;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cocos.service.SDKWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.SoulSdk;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.verify.BillingManager;
import billing.OrderInfo;
import app.billing.verify.ProductInfo;
import app.billing.verify.PurchaseVerifier;

/**
 * One singleton receives the setup, query, consume, verify, history and purchase-query callbacks,
 * so every callback reads and writes the same fields.
 */
public class SoulPay implements
        BillingManager.SetupListener,
        BillingManager.QueryListener,
        BillingManager.ConsumeListener,
        BillingManager.ExtraListener,
        PurchaseVerifier.PurchaseListener,
        BillingManager.PurchaseHistoryCallback,
        BillingManager.QueryPurchasesCallback {

    public static String TAG = "SoulPay";

    /**
     * Product id of the purchase that is waiting to launch or is in progress, with empty meaning
     * none. onQueryPurchasesAsyncCallback launches a purchase only while this is non-empty, so
     * clearing it stops a query from launching the same purchase again.
     */
    private String mCurPayShopName = "";

    boolean isPurchase = true;

    /**
     * True only after a product query returned at least one product; isCanPay exposes it.
     */
    boolean loadSuc = false;

    BillingManager googleBillingUtil = null;

    PurchaseVerifier verifyPurchaseUtil = null;

    /**
     * Purchases reported as pending, matched by purchase token. It keeps a pending event from
     * being sent twice and stops consume failures for those tokens from being reported.
     */
    private List<Purchase> pendingPurchasList= new ArrayList<Purchase>();

    boolean debugAble = true;

    boolean mAutoConsumeEnabled = false;

    /**
     * When false, the billing manager gets no verifier, and onPurchaseCompleted chooses the
     * verification path itself.
     */
    boolean autoVerifyAble = false;

    /**
     * Tokens already reported by payOk. Both onConsumeSuccess and onVerifyFinish call payOk for
     * the same purchase, so this list keeps it to one success event per token.
     */
    private List<String> _consumes = new ArrayList<String>();

    /**
     * Configured price for each product id. A product listed twice keeps the last price.
     */
    private Map<String,Double> mDefaultCnf = new HashMap<String, Double>();

    private static  SoulPay  mInstace;

    /**
     * Created on the first call, with no locking.
     */
    public static SoulPay getInstance(){

        if(mInstace == null)
        {
            mInstace = new SoulPay();
        }
        return mInstace;
    }

    /**
     * 商品配置数据
     * @param goods
     */
    public void getGoodsInfo(String goods){
        // Expects a JSON array of objects that each hold a "product" string and a "price" number.
        // For example, [{"product":"gem_1","price":0.99}] gives inappSku ["gem_1"] and maps gem_1
        // to 0.99. Gson throws if the input has a different shape.
        JsonParser parser = new JsonParser();
        JsonArray productList = parser.parseString(goods).getAsJsonArray();
        //商品
        String[] inappSku = new String[productList.size()];
        for (int i = 0; i <productList.size() ; i++) {
            JsonObject productInfo = productList.get(i).getAsJsonObject();
            String sku = productInfo.get("product").getAsString();
            inappSku[i] = sku;
            mDefaultCnf.put(sku,productInfo.get("price").getAsDouble());
        }

        // The verifier is built before the billing manager because the billing manager is handed
        // it when autoVerifyAble is true.
        verifyPurchaseUtil = PurchaseVerifier.getInstance()
                .setMode(15)

                //验证结果监听回调
                .setListener(this)

                .init(SDKWrapper.shared().getActivity());

        // Every listener points back to this class, except purchase results, which go to
        // onPurchaseFinishedListener. Only in-app skus are given, and subscriptions are passed as
        // null.
        googleBillingUtil = BillingManager.getInstance()

                .setVerifyEnabled(false)

                .setLogEnabled(mAutoConsumeEnabled)

                //自动验证关闭时不传入验证器
                .setPurchaseVerifier(autoVerifyAble ?verifyPurchaseUtil :null )
                //inapp商品ID
                .setInAppSkus(inappSku)
                //Subscibe商品ID
                .setSubsSkus(null)
                .setSetupListener(this)
                .setQueryListener(this)
                .setExtraListener(this)
                .setPurchaseListener(onPurchaseFinishedListener)
                .setConsumeListener(this)
                //查询历史订单
                .setPurchaseHistoryCallback(this)
                .setQueryPurchasesCallback(this)
                .init(SDKWrapper.shared().getActivity());

        //初始化本地验证
        SoulPayYFVerify.getInstance();

    }

    /**
     * Owned purchases from the latest onQueryPurchasesAsyncCallback. onConsumeSuccess searches
     * this list to map a consumed token back to its product ids.
     */
    private List<Purchase> inappPurchaseList;
    /**
     * 购买监听
     */
    BillingManager.PurchaseListener onPurchaseFinishedListener = new BillingManager.PurchaseListener() {
        @Override
        public void onPurchaseFailed(int errorCode) {
            System.out.print("[onPurchaseFailed] 购买失败 responseCode: " + errorCode);
            SDKWrapper.shared().event("SOUl_SDK_PAY_ITEM_FAIL",SoulPay.getInstance().mCurPayShopName);
            SoulPay.getInstance().mCurPayShopName = "";
            // An earlier purchase that was never consumed blocks buying the same item again.
            // Re-querying owned purchases makes the callback consume it. mCurPayShopName is
            // already empty at this point, so that query does not relaunch the purchase.
            if(errorCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                SDKWrapper.shared().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPurchase = false;
                        googleBillingUtil.queryInAppPurchases();
                    }
                });
            }

        }

        @Override
        public void onPurchasePending(int responseCode,Purchase purchase) {
            System.out.print("[onPurchasePending] "+"Purchase on Pending，等待用户完成购买:");
            // The same token can be reported as pending more than once; only the first report
            // records it and sends the pending event.
            if(!isHasPendingPurchase(purchase.getPurchaseToken())){
                pendingPurchasList.add(purchase);
                SDKWrapper.shared().event("SOUl_SDK_PAY_ITEM_PENDING",purchase.getProducts().get(0));
            }
            SoulPay.getInstance().mCurPayShopName = "";
        }

        @Override
        public void onError(String errorMessage) {
            SDKWrapper.shared().event("SOUl_SDK_PAY_ITEM_FAIL",SoulPay.getInstance().mCurPayShopName);
            SoulPay.getInstance().mCurPayShopName = "";
            System.out.print("[onPurchaseError] 购买出现异常");
        }

        @Override
        public void onPurchaseCompleted(int responseCode,Purchase purchase) {
            System.out.print("[onPurchaseSuccess] 购买成功 responseCode: " + String.valueOf(responseCode));
            // A pending purchase that has completed is removed, so later consume failures for its
            // token are reported again.
            delPendingPurchases(purchase.getPurchaseToken());
            BillingManager.getInstance().updateDeliveryStatus(purchase.getOrderId(),purchase.getPurchaseState());

            if (!autoVerifyAble) {
                ProductDetails productDetails = null;
                // The first product whose details are cached decides the path.
                for (String sku : purchase.getProducts()) {
                    productDetails = BillingManager.getInstance().getProductDetails(sku);
                    if (productDetails != null) break;
                }
                //存value
                if (productDetails != null) {
                    SoulPayYFVerify.getInstance().addValue(productDetails, purchase);
                } else {
                    // 本地验证
                    verifyPurchaseUtil.verifyPurchase(responseCode, purchase);
                }
            }
            SoulPay.getInstance().mCurPayShopName = "";
        }

        @Override
        public void onPurchaseCancelled() {
            String mCurPayId = SoulPay.getInstance().mCurPayShopName;
            System.out.print("[onPurchaseCanceled] 取消购买"+mCurPayId);
            SDKWrapper.shared().event("SOUl_SDK_PAY_ITEM_CANCEL",mCurPayId);
            try {
                JSONObject json = new JSONObject();
                json.put("handle", "quit");
                json.put("productId", mCurPayId);
                SoulSdk.notifyTS("SOUl_SDK_PAY_EVT_RE", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SoulPay.getInstance().mCurPayShopName = "";
        }

    };

    /**
     * Linear scan that compares purchase tokens.
     */
    boolean isHasPendingPurchase(String token){
        boolean isHas = false;
        for (Purchase purchase : pendingPurchasList){
            if(purchase.getPurchaseToken().equals(token)){
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    void delPendingPurchases(String token){
        Purchase purchase =getPendingPurchase(token);
        if(purchase != null){
            pendingPurchasList.remove(purchase);
        }
    }

    Purchase getPendingPurchase(String token){
        Purchase purchase =null;
        for(Purchase item : pendingPurchasList){
            if(item.getPurchaseToken().equals(token)){
                purchase = item;
                break;
            }
        }
        return purchase;
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Retry step posted 5000 ms after a setup or query failure. It reconnects if billing is not
     * ready and otherwise re-queries the inventory. Each new failure posts it again, so retries
     * continue until one succeeds.
     */
    private Runnable myRunnable = () -> {
        if(!googleBillingUtil.isReady()){
            reStart();
        }else{
            googleBillingUtil.queryInAppInventory();
        }
    };

    /**
     * Left empty; all setup happens in getGoodsInfo.
     */
    public void init(){

    }

    public boolean isCanPay(){
        return loadSuc;
    }

    public boolean isConnection(){
        // Throws NullPointerException if getGoodsInfo has not run yet.
        return googleBillingUtil.isReady();
    }

    /**
     * 重连
     */
    private int reStartTimes = 0;
    public void reStart(){

        // Does nothing before getGoodsInfo has created the billing manager.
        if (googleBillingUtil != null) {
            googleBillingUtil.ensureConnected();
        }
    }

    /**
     * 消耗失败时通知失败（待处理订单除外）
     */
    @Override
    public void onConsumeFail(int responseCode, String token) {

        System.out.println("onConsumeFail:" + token);
        // Tokens still pending are ignored because their payment has not finished. Any other
        // failure is reported to the script as "failed" for the current product, and the current
        // product is then cleared.
        if(isHasPendingPurchase(token)){
            return;
        }
        String mCurPayId = SoulPay.getInstance().mCurPayShopName;
        SDKWrapper.shared().event("SOUl_SDK_PAY_ITEM_FAIL",mCurPayShopName);
        try {
            JSONObject json = new JSONObject();
            json.put("handle","failed");
            json.put("productId",mCurPayId);
            SoulSdk.notifyTS("SOUl_SDK_PAY_EVT_RE", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCurPayShopName = "";
    }

    /**
     * 异步查询订单消耗商品
     *
     * @param purchaseToken
     */
    @Override
    public void onConsumeSuccess(String purchaseToken) {
        System.out.print("onConsumeSuccess purchaseToken="+ purchaseToken);
        // The token is matched only against the last owned-purchase list, and payOk runs for each
        // of its products with purchaseType -1. A token missing from that list produces no report
        // here.
        if (inappPurchaseList!=null && !inappPurchaseList.isEmpty()){
            for (Purchase purchase : inappPurchaseList){
                if (purchase.getPurchaseToken().equals(purchaseToken)){
                    for (String sku : purchase.getProducts()){
                        System.out.print("onConsumeSuccess orderId=" + purchase.getOrderId() + ",purchaseToken=" + purchase.getPurchaseToken());
                        payOk(sku, purchase.getOrderId(), -1, purchase.getPurchaseToken());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onQueryPurchasesAsyncCallback(String productType, List<Purchase> inappPurchaseList) {
        System.out.print("onQueryPurchasesAsyncCallback 异步查询完成");
        // Kept so that onConsumeSuccess can find the purchase behind a consumed token.
        this.inappPurchaseList = inappPurchaseList;
        if (inappPurchaseList != null) {
            for (Purchase purchase : inappPurchaseList) {
                // Every owned purchase is consumed, and each successful consume leads to payOk, so
                // purchases left from earlier sessions are delivered here.
                googleBillingUtil.consume(purchase.getPurchaseToken());
            }
        }
        //有待购买商品时发起购买
        if (!mCurPayShopName.isEmpty()) {
            googleBillingUtil.purchase(SDKWrapper.shared().getActivity(), mCurPayShopName);
        }
    }

    @Override
    public void onVerifyFinish(OrderInfo orderInfo) {
        System.out.print("[onVerifyFinish] 订单验证完成 sku: " + orderInfo.getProductId());
        System.out.print("[onVerifyFinish] 订单验证完成 purchaseType: " + orderInfo.getPurchaseType());
        System.out.print("[onVerifyFinish] 订单验证完成 getOrderId: " + orderInfo.getOrderId());
        System.out.print("[onVerifyFinish] 订单验证完成 getPurchaseToken: " + orderInfo.getPurchaseToken());
        System.out.print("[onVerifyFinish] 订单验证完成 Price: " + orderInfo.getFormattedPrice());
        System.out.print("[onVerifyFinish] 订单验证完成 PriceCurrencyCode: " + orderInfo.getCurrencyCode());

        // State -1 means not yet verified, 0 means valid, and 2 means passed because of a timeout.
        // Only 0 delivers the item and reports a result.
        if(orderInfo.getVerifyState() == -1){
            System.out.print("[onVerifyFinish] 还未验证");
        }else if(orderInfo.getVerifyState() == 0){
            System.out.print("[onVerifyFinish] 订单有效");
            payOk(orderInfo.getProductId(), orderInfo.getOrderId(), orderInfo.getPurchaseType(),orderInfo.getPurchaseToken());
            SoulPayYFVerify.getInstance().setVerifySuccess(orderInfo.getPurchaseToken());
            try {
                JSONObject json = new JSONObject();
                json.put("state", 1);
                json.put("productId", orderInfo.getProductId());
                json.put("orderId", orderInfo.getOrderId());
                // Micros are divided by one million, so 990000 becomes 0.99.
                json.put("price", orderInfo.getPriceAmountMicros()/1000000D);
                json.put("currency", orderInfo.getCurrencyCode());
                json.put("purchaseType",orderInfo.getPurchaseType());
                SoulSdk.notifyTS("SOUl_SDK_PAY_EVT_VERIFY_RE", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The purchase is consumed after it is reported, so the item can be bought again.
            googleBillingUtil.consume(orderInfo.getPurchaseToken());
        }else if(orderInfo.getVerifyState() == 2){
            System.out.print("[onVerifyFinish] 超时时伪验证");
        }else{
            System.out.print("[onVerifyFinish] 订单无效");
        }
    }

    @Override
    public void onVerifyError(int verifyType, OrderInfo orderInfo) {
        System.out.print("[onVerifyError] 订单验证错误 sku: " + orderInfo.getProductId());
        System.out.print("[onVerifyError] 订单验证误错 getOrderId: " + orderInfo.getOrderId());
        System.out.print("[onVerifyFinish] 订单验证误错 getPurchaseToken: " + orderInfo.getPurchaseToken());

        Integer iVerifyType = SoulPayYFVerify.getInstance().setVerifyFail(orderInfo.getPurchaseToken());
        // The result is reported to the script only when SoulPayYFVerify.setVerifyFail returns 0.
        if(iVerifyType == 0 ){
            try {
                JSONObject json = new JSONObject();
                json.put("state", 0);
                json.put("productId", orderInfo.getProductId());
                json.put("orderId", orderInfo.getOrderId());
                json.put("price", orderInfo.getPriceAmountMicros()/1000000D);
                json.put("currency", orderInfo.getCurrencyCode());
                SoulSdk.notifyTS("SOUl_SDK_PAY_EVT_VERIFY_RE", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchaseHistoryResponse(String responseCode, int billingResponseCode, List<Purchase> purchases) {
    	System.out.print("onPurchaseHistoryResponse");
    }

    public void  onQuerySubValidFail(String sku, int errorcode, String errorMessage){
        System.out.print("onQuerySubValidFail");
    }

    public  void   onQuerySubValidFinish(OrderInfo orderInfo){
        System.out.print("onQuerySubValidFinish");
    }

    @Override
    public void onRepeatConsume(String token){
        System.out.print("onRepeatConsume");
    }

    public void  onQueryUnConsumeFail(int responseCode, String message){
        System.out.print("onQueryUnConsumeFail");
    }

    public void   onQueryUnConsumeSuccess(int responseCode, List<OrderInfo> unConsumeorderInfo){
        System.out.print("onQueryUnConsumeSuccess");
    }

    @Override
    public void onQueryError() {
        System.out.print("[onQueryError] " + "查询商品详情error");
        // Retries 5000 ms later through myRunnable.
        handler.postDelayed(myRunnable, 5000);

    }

    @Override
    public void onQueryFail(int responseCode, String sku, List<ProductInfo> productInfoList) {
        System.out.print("[onQueryFail] " + "查询商品详情失败 " + "skuType: " + sku + "; responseCode: " + responseCode);
        handler.postDelayed(myRunnable, 5000);
    }

    @Override
    public void onQuerySuccess(String sku, List<ProductInfo> productInfoList) {
        System.out.print("[onQuerySuccess] " + "查询商品详情成功 " + "skuType: " + sku);
        // Recomputed on every success, so an empty or null product list sets it back to false.
        loadSuc = productInfoList != null && productInfoList.size() > 0;
    }

    @Override
    public void onSetupError() {
        System.out.print("onSetupError");
        // A setup error triggers the same delayed reconnect as a query failure.
        handler.postDelayed(myRunnable, 5000);
    }

    @Override
    public void onSetupFail(int errorCode) {
        System.out.print("onSetupFail");
        // A setup failure triggers the same delayed reconnect as a setup error.
        handler.postDelayed(myRunnable, 5000);
    }

     @Override

     public void onSetupSuccess() {
         System.out.print("onSetupSuccess");
     }


    public  void  queryHistoryOder(boolean inapp){
        googleBillingUtil.queryPurchaseHistory();
    }

    //查询单机购买内购&Subs 的订单
    public  void  queryMakeOder() {
        // Uses the same path as payItem; when no purchase is waiting, owned purchases are only
        // consumed.
        googleBillingUtil.queryInAppPurchases();
    }

    /**
     * @param itemId
     */
    public void payItem(String itemId){
        Log.e("SoulPay", "payItem + 购买商品:" + itemId);
        //判断商品是否存在
        ProductDetails productDetails = googleBillingUtil.getProductDetails(itemId);
        // Returns without notice when product details are not loaded yet, so a purchase made
        // before a successful query does nothing.
        if (productDetails == null){
            Log.e(TAG,"商品不存在 " + itemId);
            return;
        }
        mCurPayShopName = itemId;
        isPurchase = true;
        // The purchase is not launched here. onQueryPurchasesAsyncCallback launches it after owned
        // purchases have been consumed, so an unconsumed earlier purchase cannot block it.
        googleBillingUtil.queryInAppPurchases();
    }

    void  payOk(String sku,String orderId,  int purchaseType, String purchaseToken){
        // A null token or a token that was already reported is skipped.
        if (purchaseToken !=null && !_consumes.contains(purchaseToken)){

            _consumes.add(purchaseToken);
            ProductDetails itemDetail = googleBillingUtil.getProductDetails(sku);
            // 处理购买成功逻辑，例如发货
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = itemDetail.getOneTimePurchaseOfferDetails();
            // The price comes from the one-time offer micros, so 1990000 becomes 1.99.
            double price =  oneTimePurchaseOfferDetails.getPriceAmountMicros()/1000000D;
            String currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            try {
                JSONObject json = new JSONObject();
                json.put("handle", "success");
                json.put("productId", itemDetail.getProductId());
                json.put("orderId", orderId);
                json.put("price", price);
                json.put("currency", currencyCode);
                json.put("purchaseType", purchaseType);
                SoulSdk.notifyTS("SOUl_SDK_PAY_EVT_RE", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKWrapper.shared().event("SOUl_SDK_PAY_ITEM_SUC",sku);

        }
    }

    /**
     * 获取收费点价格
     * @param sku 商品ID
     * @return  收费点价格 (公用)
     */
    public String getPrice (String sku) {
        ProductDetails productDetail = googleBillingUtil.getProductDetails(sku);
        if (productDetail != null){
            // Returns the store's formatted price, or "???" when no details are cached for the
            // sku.
            return productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        return "???";
    }
}
