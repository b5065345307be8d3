/*
 * Holds at most one JSOpenPicListener and forwards each setOpenPic call to it; calls made while no
 * listener is set are dropped.
 */
package com.lordetra.dr.ui.jssdk;

public class JSOpenPicObj {
    private JSOpenPicListener listener;

    public JSOpenPicListener getListener() {
        return listener;
    }

    public void setListener(JSOpenPicListener listener) {
        this.listener = listener;
    }

    public void setOpenPic(String s){
        if(listener != null){
            listener.openPic(s);
        }
    }
}
