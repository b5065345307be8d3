package com.lordetra.dr.controller.replay;

import android.content.Context;
import android.view.View;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.lordetra.dr.controller.BaseLayoutController;

import butterknife.ButterKnife;

/**
 * The document page of a replay: the view the recorded slides are shown in.
 */
public class DocLayoutController extends BaseLayoutController {

    DocView mDocView;

    public DocLayoutController(Context context, View root) {
        ButterKnife.bind(this, root);
    }

    /**
     * Handed to DWLiveReplay with the replay params.
     */
    public DocView getDocView() {
        return mDocView;
    }
}
