package com.lordetra.dr.controller.live;

import android.content.Context;
import android.view.View;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.lordetra.dr.controller.BaseLayoutController;

import butterknife.ButterKnife;

/**
 * The document page of a live being watched: the view the room's slides are shown in.
 */
public class DocLayoutController extends BaseLayoutController {

    /** Public for the replay page's binding, which fills it in its subclass. */
    public DocView mDocView;

    public DocLayoutController(Context context, View root) {
        ButterKnife.bind(this, root);
    }

    /**
     * Handed to DWLive with the play params.
     */
    public DocView getDocView() {
        return mDocView;
    }
}
