/*
 * Receives WeChat callbacks. The SDK handle, built from the app id, parses the launching or newly
 * delivered intent and calls onResp. onResp turns share, mini-game launch and login results into
 * WxEvent messages on the default EventBus and then closes the activity. onReq ignores requests
 * coming from WeChat.
 */
package org.egret.java.MahjongAndroid.lib.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.egret.java.MahjongAndroid.Constants;
import org.greenrobot.eventbus.EventBus;

/**
 * 微信认证的回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  private static final String TAG = "WXEntryActivity";
  private IWXAPI api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    api = WXAPIFactory.createWXAPI(this, Constants.CONST.WX_APP_ID);
    boolean reg = api.registerApp(Constants.CONST.WX_APP_ID);
    // The boolean from registerApp is only logged, and handling goes on even when it is false.
    Log.e(TAG, reg + "WXEntryActivity注册appId");
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the latest delivery when the existing activity is
    // reused.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
  }

  @Override
  public void onResp(BaseResp resp) {
    Log.e(TAG, "收到微信回复" + resp.errCode + ",resp.getType:" + resp.getType());
    // Any type other than share or mini game launch is treated as a login response.
    switch (resp.getType()) {
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
        // 分享的回调
        try {
          // 微信回调结果: 0表示成功; -1错误；-2取消; -4分享被拒绝
          // 分发结果: 1取消, 2被拒绝, 其余为0
          int result;
          switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
              // 分享成功
              result = 0;
              Log.e(TAG, "分享成功");
              break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
              // 分享取消
              result = 1;
              Log.e(TAG, "取消分享");
              break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
              // 分享被拒绝
              result = 2;
              Log.e(TAG, "分享被拒绝");
              break;
            default:
              result = 0;
              break;
          }
          // 分享的回调在这里截获，并通过EventBus分发
          EventBus.getDefault().post(new WxEvent("share", result));
        } catch (Exception e) {
          Log.e(TAG, "", e);
        }
        break;
      case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
        // 小游戏启动
        EventBus.getDefault().post(new WxEvent("launchWxMiniGame", extMsg != null ? extMsg : ""));
        break;
      default:
        // 登录授权的回调
        switch (resp.errCode) {
          case BaseResp.ErrCode.ERR_OK:
            // 认证成功
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            Log.e(TAG, "wx login code --> " + authResp.code);
            EventBus.getDefault().post(new WxEvent("login", authResp.code));
            break;
          // Denied and cancelled logins are only logged and post no event. Other error codes match
          // no case and pass silently.
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
            Log.e(TAG, "用户拒绝授权");
            break;
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            Log.e(TAG, "用户取消授权登陆");
            break;
        }
        break;
    }
    // Every response ends in finish, so the activity closes after each handled callback.
    finish();
  }
}
