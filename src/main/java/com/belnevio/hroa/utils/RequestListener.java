/*
 * A callback pair: onComplete receives the JSON response, and onFail receives an error string.
 */
package com.belnevio.hroa.utils;

import org.json.JSONObject;

public interface RequestListener {
    /** 请求成功完成 */
    void onComplete(JSONObject response);

    /** 请求失败*/
    void onFail(String error);
}
