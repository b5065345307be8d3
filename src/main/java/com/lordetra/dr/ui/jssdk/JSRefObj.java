/*
 * Holds one JSRefListener and forwards each setRef call to it, doing nothing while the listener is
 * null.
 */
package com.lordetra.dr.ui.jssdk;

public class JSRefObj {
    private JSRefListener listener;

    public JSRefListener getListener() {
        return listener;
    }

    public void setListener(JSRefListener listener) {
        this.listener = listener;
    }

    public void setRef(){
        if(listener != null){
            listener.ref();
        }
    }
}
