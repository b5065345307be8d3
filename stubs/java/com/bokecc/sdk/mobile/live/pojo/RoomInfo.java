// Stand-in for the BokeCC live SDK (not available here): the room a viewer logged in to.
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
}
