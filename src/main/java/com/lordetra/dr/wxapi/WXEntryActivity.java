/*
 * Inherits all WeChat share callback handling from the Umeng WXCallbackActivity base class.
 */
package com.lordetra.dr.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
