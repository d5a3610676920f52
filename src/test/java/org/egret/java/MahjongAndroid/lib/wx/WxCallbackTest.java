/*
 * Tests that WXEntryActivity and WXPayEntryActivity turn WeChat responses into WxEvents on the
 * default EventBus and then finish. The test registers itself as a subscriber and records each
 * event as "type:value" in posting order. Each test then compares that list with the exact
 * sequence it expects, so a missing, extra or reordered post fails it.
 */
package org.egret.java.MahjongAndroid.lib.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxCallbackTest {
  /**
   * Filled during onResp itself, because the subscriber method uses EventBus's default
   * posting-thread delivery.
   */
  private final List<String> posted = new ArrayList<>();

  @Before
  public void register() {
    EventBus.getDefault().register(this);
  }

  @After
  public void unregister() {
    // Unregistering keeps this instance from receiving events posted by later tests.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onWxEvent(WxEvent event) {
    // String concatenation prints a Boolean as true or false and an Integer as its digits, as in
    // "share:1".
    posted.add(event.getType() + ":" + event.getValue());
  }

  /** Hands the response to a new activity, as WeChat's callback does, and checks it finishes. */
  private static <T extends Activity & IWXAPIEventHandler> void respond(Class<T> type, BaseResp resp) {
    // The activity is only created; onResp is then called on it directly.
    T activity = Robolectric.buildActivity(type).create().get();
    activity.onResp(resp);
    // Every response, including one that posts nothing, must finish the activity.
    assertTrue(activity.isFinishing());
  }

  private static <T extends BaseResp> T withCode(T resp, int errCode) {
    resp.errCode = errCode;
    return resp;
  }

  @Test
  public void loginPostsCodeOnlyWhenOk() {
    SendAuth.Resp ok = withCode(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK);
    ok.code = "auth-code";
    respond(WXEntryActivity.class, ok);
    // Denied and cancelled logins post nothing.
    respond(WXEntryActivity.class, withCode(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED));
    respond(WXEntryActivity.class, withCode(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL));

    assertEquals(Arrays.asList("login:auth-code"), posted);
  }

  @Test
  public void sharePostsZeroOneOrTwo() {
    for (int errCode : new int[] { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
        BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM }) {
      respond(WXEntryActivity.class, withCode(new SendMessageToWX.Resp(), errCode));
    }

    // OK posts 0, cancel posts 1 and denied posts 2; any other code, such as ERR_COMM, posts 0.
    assertEquals(Arrays.asList("share:0", "share:1", "share:2", "share:0"), posted);
  }

  @Test
  public void miniGameLaunchPostsExtMsgOrEmpty() {
    WXLaunchMiniProgram.Resp withMsg = new WXLaunchMiniProgram.Resp();
    withMsg.extMsg = "room=12";
    respond(WXEntryActivity.class, withMsg);
    // With no extMsg, the event still posts, with an empty string as its value rather than null.
    respond(WXEntryActivity.class, new WXLaunchMiniProgram.Resp());

    assertEquals(Arrays.asList("launchWxMiniGame:room=12", "launchWxMiniGame:"), posted);
  }

  @Test
  public void payPostsTrueOnlyOnSuccessAndNothingForOtherTypes() {
    respond(WXPayEntryActivity.class, withCode(new PayResp(), BaseResp.ErrCode.ERR_OK));
    respond(WXPayEntryActivity.class, withCode(new PayResp(), BaseResp.ErrCode.ERR_USER_CANCEL));
    respond(WXPayEntryActivity.class, withCode(new PayResp(), BaseResp.ErrCode.ERR_COMM));
    // A login response sent to the pay activity posts nothing.
    respond(WXPayEntryActivity.class, withCode(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK));

    // Only ERR_OK posts true; every other pay code posts false.
    assertEquals(Arrays.asList("pay:true", "pay:false", "pay:false"), posted);
  }
}
