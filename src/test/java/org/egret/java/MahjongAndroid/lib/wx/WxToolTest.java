/*
 * Tests WxTool against a package manager that can report WeChat as installed. getWxapi throws
 * before init, and isInstallWx follows the installed packages at the time it is called. login and
 * pay each start an activity whose extras decode back into the request sent. The boolean that
 * sendReq returned is logged under the WxTool tag.
 */
package org.egret.java.MahjongAndroid.lib.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WxToolTest {

  /** Makes the package manager report WeChat as installed, with the pay entry it declares. */
  private static void installWeChat(Application app) {
    PackageInfo info = new PackageInfo();
    // The package name under which WeChat is recognised as installed.
    info.packageName = "com.tencent.mm";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = "com.tencent.mm";
    info.applicationInfo.metaData = new Bundle();
    info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
        "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
    info.signatures = new Signature[] { new Signature("00") };
    Shadows.shadowOf(app.getPackageManager()).installPackage(info);
  }

  private static String lastLog() {
    // Returns the newest message logged under WxTool; it throws if nothing was logged.
    return ShadowLog.getLogsForTag("WxTool").get(ShadowLog.getLogsForTag("WxTool").size() - 1).msg;
  }

  @Test
  public void loginSendsAuthRequestToWeChatAfterInit() {
    Application app = RuntimeEnvironment.getApplication();
    WxTool wxTool = new WxTool();
    // Calling getWxapi before init throws IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, wxTool::getWxapi);
    wxTool.init(app);
    assertFalse(wxTool.isInstallWx());
    installWeChat(app);
    // Installing WeChat after init flips the result, so installation is checked at each call.
    assertTrue(wxTool.isInstallWx());

    wxTool.login();

    // The request reaches WeChat as a started activity, and its extras rebuild the SendAuth
    // request.
    Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
    SendAuth.Req request = new SendAuth.Req(sent.getExtras());
    assertEquals("snsapi_userinfo", request.scope);
    assertEquals("none", request.state);
    // The log line ends with the boolean that sendReq returned.
    assertEquals("wx send login req return: true", lastLog());
  }

  @Test
  public void paySendsTheSevenFieldsUnchanged() {
    Application app = RuntimeEnvironment.getApplication();
    installWeChat(app);
    WxTool wxTool = new WxTool();
    wxTool.init(app);

    // Arguments in order: appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign.
    wxTool.pay("app", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign");

    PayReq request = new PayReq();
    // fromBundle reads the seven fields back from the started activity's extras.
    request.fromBundle(Shadows.shadowOf(app).getNextStartedActivity().getExtras());
    assertEquals("app", request.appId);
    assertEquals("partner", request.partnerId);
    assertEquals("prepay", request.prepayId);
    assertEquals("Sign=WXPay", request.packageValue);
    assertEquals("nonce", request.nonceStr);
    assertEquals("1700000000", request.timeStamp);
    assertEquals("sign", request.sign);
    assertEquals("wx send pay req return: true", lastLog());
  }
}
