package com.lordetra.dr.controller.replay;

import android.content.Context;
import android.view.View;

/**
 * The document page of a replay: the view the recorded slides are shown in.
 */
public class DocLayoutController extends com.lordetra.dr.controller.live.DocLayoutController {

    public DocLayoutController(Context context, View root) {
        super(context, root);
    }
}
