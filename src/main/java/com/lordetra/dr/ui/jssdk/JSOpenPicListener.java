/*
 * Callback that receives the string a page passes when it asks to open a picture.
 */
package com.lordetra.dr.ui.jssdk;

public interface JSOpenPicListener {
    public void openPic(String s);
}
