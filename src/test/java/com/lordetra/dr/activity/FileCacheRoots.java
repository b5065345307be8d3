package com.lordetra.dr.activity;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.lordetra.dr.manage.FileCache;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric gives each test its own storage folders, while FileCache keeps the folders of the
 * test that first loaded it and FileProvider keeps the roots it first read. On a device both are
 * the same folders; here FileProvider is made to read this test's roots and FileCache's folder.
 */
public final class FileCacheRoots {

    private FileCacheRoots() {
    }

    public static void shareWithFileProvider(Context context) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Method strategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        strategy.setAccessible(true);
        Object roots = strategy.invoke(null, context, "com.lordetra.dr.provider");
        Method addRoot = roots.getClass().getDeclaredMethod("addRoot", String.class, File.class);
        addRoot.setAccessible(true);
        addRoot.invoke(roots, "file_cache", new File(FileCache.CACHE_PATH).getParentFile());
    }
}
