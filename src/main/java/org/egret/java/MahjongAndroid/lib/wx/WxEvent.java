package org.egret.java.MahjongAndroid.lib.wx;

/**
 * 微信回调事件，通过EventBus分发
 */
public class WxEvent {
  // "login", "share", "launchWxMiniGame" or "pay"
  private final String type;
  // String, Boolean or Integer, by type
  private final Object value;

  public WxEvent(String type, Object value) {
    this.type = type;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }
}
