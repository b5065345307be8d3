/*
 * Parameterizes BaseBean with an empty nested Data class holding no fields.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

public class DeleteGroupApiBean extends BaseBean<DeleteGroupApiBean.Data> {
    public static class Data {
    }
}
