package com.lordetra.dr;

import android.app.Application;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class LordetraDocotorApp extends Application {

    private static LordetraDocotorApp instance;

    /**
     * The tab fragments, each added by BaseFragment when it is created.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public static LordetraDocotorApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
