/*
 * Caps text length as an InputFilter: filter works out the room left after the replaced range and
 * returns the whole insert (null), nothing, or a shortened prefix.
 */
package com.lordetra.dr.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框字数限制：超出 max 的部分不再输入
 */
public class CustomNameFilter implements InputFilter {

    private final int max;

    public CustomNameFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = max - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        }
        if (keep >= end - start) {
            return null;
        }
        keep += start;
        // Never cuts a surrogate pair in half: a trailing high surrogate is dropped too.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
