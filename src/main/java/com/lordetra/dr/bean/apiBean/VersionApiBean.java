/*
 * Version-check response: Data gives a version, an apk file name, an is_force flag and a
 * description, each a string, so the flag and the version are compared as text.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class VersionApiBean extends BaseBean<VersionApiBean.Data> {
    public static class Data {
        private String version;
        private String apk_name;
        private String is_force;
        private String description;

        public String getVersion() {
            return version;
        }

        public String getApk_name() {
            return apk_name;
        }

        public String getIs_force() {
            return is_force;
        }

        public String getDescription() {
            return description;
        }
    }
}
