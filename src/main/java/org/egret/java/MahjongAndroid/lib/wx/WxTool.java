/*
 * Wraps a WeChat SDK handle for starting login and payment. init must run first. The outcomes
 * arrive later as WxEvents from WXEntryActivity and WXPayEntryActivity rather than from these
 * methods.
 */
package org.egret.java.MahjongAndroid.lib.wx;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.egret.java.MahjongAndroid.Constants;

/**
 * 微信工具类
 */
public class WxTool {
  private static final String TAG = "WxTool";
  private Context mContext;
  private IWXAPI wxapi;

  public void init(Context context) {
    this.mContext = context;
    wxapi = WXAPIFactory.createWXAPI(context, Constants.CONST.WX_APP_ID, false);
  }

  public IWXAPI getWxapi() {
    if (wxapi == null) {
      throw new IllegalArgumentException("WxTool使用前需要调用init方法");
    }
    return wxapi;
  }

  public boolean isInstallWx() {
    // Unlike getWxapi, this reads the field directly, as login and pay also do, so it needs init
    // to have run.
    return wxapi.isWXAppInstalled();
  }

  public void login() {
    SendAuth.Req request = new SendAuth.Req();
    request.scope = "snsapi_userinfo";
    request.state = "none";
    // The boolean from sendReq is only logged, so callers get no result from this method.
    boolean ret = wxapi.sendReq(request);
    Log.e(TAG, "wx send login req return: " + ret);
  }

  public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
    try {
      PayReq req = new PayReq();
      //应用ID
      req.appId = appId;
      //商户号
      req.partnerId = partnerId;
      //预支付交易会话ID
      req.prepayId = prepayId;
      //扩展字段
      req.packageValue = packageValue;
      //随机字符串
      req.nonceStr = nonceStr;
      //时间戳
      req.timeStamp = timeStamp;
      //签名
      req.sign = sign;

      boolean ret = wxapi.sendReq(req);
      Log.e(TAG, "wx send pay req return: " + ret);

    } catch (Exception e) {
      Log.e(TAG, "", e);
    }
  }
}
