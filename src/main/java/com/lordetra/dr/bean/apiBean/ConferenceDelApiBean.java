/*
 * Binds BaseBean to an empty nested Data class that declares no members.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class ConferenceDelApiBean extends BaseBean<ConferenceDelApiBean.Data> {
    public static class Data {

    }
}
