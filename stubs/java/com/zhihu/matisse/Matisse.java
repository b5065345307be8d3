// Stand-in for the Matisse library (com.zhihu.matisse; not available here): picks pictures through the system picker
// (ACTION_GET_CONTENT, several at once when allowed), optionally offering the camera beside it, and reads the
// system's result back.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /** Where the camera was told to save, for the pick last started; null without a camera. */
    static Uri captureUri;
    /** How many pictures the pick last started may return. */
    static int maxSelectable = 1;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Starts setting up a pick of files of these types.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /**
     * The Uris picked, from an onActivityResult data Intent: the ClipData's items for several,
     * the data Uri for one, or, when the camera answered without either, the photo it saved. At
     * most the number the pick allowed.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data != null ? data.getClipData() : null;
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && uris.size() < maxSelectable; i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (captureUri != null) {
            uris.add(captureUri);
        }
        return uris;
    }
}
