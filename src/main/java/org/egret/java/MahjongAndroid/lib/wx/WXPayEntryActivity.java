/*
 * Receives WeChat payment results. The SDK parses the intent that starts or is re-delivered to the
 * activity, and onResp posts one pay WxEvent, true only on success, and then closes the activity.
 */
package org.egret.java.MahjongAndroid.lib.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.egret.java.MahjongAndroid.Constants;
import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付的回调activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
  private static final String TAG = "WXPayEntryActivity";
  private IWXAPI api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, Constants.CONST.WX_APP_ID);
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent return the latest delivery.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {

  }

  @Override
  public void onResp(BaseResp baseResp) {
    // Responses of any other type post nothing but still reach finish below.
    if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      // 如果是微信支付的回调
      if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
        Log.e(TAG, "微信支付成功");
        EventBus.getDefault().post(new WxEvent("pay", true));
      } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        Log.e(TAG, "微信取消支付");
        // Cancellation and every other error code both post false, so listeners get the same event
        // for either.
        EventBus.getDefault().post(new WxEvent("pay", false));
      } else {
        // errCode        说明
        // -1	签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
        Log.e(TAG, "微信 签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等");
        EventBus.getDefault().post(new WxEvent("pay", false));
      }
    }
    finish();
  }
}
