// Stand-in for the Umeng share SDK (com.umeng.socialize; not available here): the platforms this app shares to and
// signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
