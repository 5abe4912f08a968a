/*
 * Queues purchases for server-side verification and sends them one at a time as form posts,
 * reporting each result to a VerifyEventListener. addValue stores a purchase under its token and
 * calls nextVerify, which starts a request only when none is running. startVerify posts on the
 * calling thread, removes the token when the response carries resdata, and notifies the listener.
 * It then clears the busy flag and moves on to the next queued token.
 */
package org.cocos2dx.javascript.Soul;

import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.cocos.service.SDKWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.javascript.SoulSdk;
import org.cocos2dx.okhttp3.FormBody;

public class SoulPayVerify {

    private String mUrl = "https://pay.example/v1/android/verify";

    private static  SoulPayVerify mInstace;

    /**
     * True while a request is in flight, so nextVerify does not start a second one.
     */
    private Boolean mVerifyState = false;

    private String mGpsAdid = "";

    /**
     * Queue keyed by purchase token. Adding the same token again replaces its data, so it is
     * verified only once.
     */
    private HashMap<String, Bundle> mPayList;

    private VerifyEventListener mEventListener;

    /**
     * init runs only on first creation; it builds the queue and requests the ad id.
     */
    public static SoulPayVerify getInstance(){
        if(mInstace == null)
        {
            mInstace = new SoulPayVerify();
            mInstace.init();
        }
        return mInstace;
    }

    private void  nextVerify(){
        if (mVerifyState)
        {
            return;
        }
        if (mPayList.isEmpty())
        {
            return;
        }
        // Takes the first key in HashMap iteration order, which need not match the order in which
        // tokens were added.
        Iterator<String> iter = mPayList.keySet().iterator();
        if (iter.hasNext())
        {
            String key = iter.next();
            Bundle value = mPayList.get(key);
            startVerify(key,value);
        }
    }

    private void startVerify(String token,  Bundle bd){
        //转一份后台参数进行调用
        String productId = bd.getString("productId");
        String currency = bd.getString("currency");
        // Bundle.getDouble returns 0.0 when the key is missing.
        Double price = bd.getDouble("price");
        Log.w("SoulPayVerify", "开始验证:" + token + "  " + productId);
        mVerifyState = true;
        FormBody formBody = new FormBody.Builder()
                .add("productId", productId)
                .add("packageName",SDKWrapper.shared().getActivity().getPackageName())
                .add("token", token)
                .add("version", SoulSdk.getVersion())
                .add("adid", Adjust.getAdid())
                .add("gps_adid", mGpsAdid)
                .add("event", "YOUR_ADJUST_EVENT_TOKEN")
                .add("apptoken", "YOUR_ADJUST_APP_TOKEN")
                .add("revenue", String.valueOf(price))
                .add("currency", currency)
                .build();
        try {
            //提交验证
            String response = SoulHttp.sendPost(mUrl,formBody);
            JsonParser parser = new JsonParser();
            JsonObject resObject = parser.parseString(response).getAsJsonObject();
            if (resObject.has("resdata"))
            {
                JsonObject resdata = resObject.getAsJsonObject("resdata");
                int purchaseState = resdata.get("purchaseState").getAsInt();
                int consumptionState = resdata.get("consumptionState").getAsInt();
                int prType = resdata.get("purchaseType").getAsInt();
                String orderId = resdata.get("orderId").getAsString();
                mPayList.remove(token);
                // A purchase counts as verified only when both purchaseState and consumptionState
                // are 0. The event value joins its fields with "{&&}", for example
                // "gem_1{&&}GPA.1{&&}0".
                if (purchaseState == 0 && consumptionState == 0)
                {
                    if(mEventListener != null){
                        mEventListener.onVerifySuc(token,productId,orderId,prType);
                    }
                    SoulEvnt.event_revenue(orderId,price,currency);
                    String eventValue = productId + "{&&}"+ orderId + "{&&}" + prType;
                    SDKWrapper.shared().event("SOUL_SDK_PAY_VERIFY",eventValue);
                } else {
                    if(mEventListener != null){
                        mEventListener.onVerifyFail(token,productId);
                    }
                }
            } else {
                if(mEventListener != null){
                    mEventListener.onVerifyFail(token,productId);
                }
            }
            //执行下一个
            mVerifyState = false;
            nextVerify();

        } catch (IOException e) {
            e.printStackTrace();
            if(mEventListener != null){
                mEventListener.onVerifyFail(token,productId);
            }
            //执行下一个
            mVerifyState = false;
            nextVerify();
        }

    }


    public void  addValue(String token, String productId, double price, String currency){
        //数据打包回调处理
        Bundle bd = new Bundle();
        bd.putString("productId", productId);
        bd.putString("currency", currency);
        bd.putDouble("price", price);
        mPayList.put(token,bd);
        Log.w("SoulPayVerify", "添加验证:" + token + "  " + productId );
        nextVerify();
    }


    void init(){
        // The ad id arrives asynchronously; posts sent before it arrives use the initial value.
        mPayList = new HashMap<String, Bundle>();
        //获取gpsAdid
        Adjust.getGoogleAdId(SDKWrapper.shared().getActivity(), new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googlePlayAdid) {
                mGpsAdid = googlePlayAdid;
            }
        });
    }


    void setEventVerify(VerifyEventListener listener)
    {
        // With no listener set, results are still posted but no callback is made.
        mEventListener = listener;
    }

}
