// Stand-in for the BokeCC live SDK (not available here): the room's publishing state at login.
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
