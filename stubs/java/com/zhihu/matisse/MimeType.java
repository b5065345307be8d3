// Stand-in for the Matisse library (com.zhihu.matisse; not available here): the kinds of file a pick may return.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    /** The MIME type, e.g. "image/jpeg". */
    @Override
    public String toString() {
        return mimeTypeName;
    }
}
