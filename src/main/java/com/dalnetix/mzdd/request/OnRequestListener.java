/*
 * Callbacks RequestTask fires: success or failure, then an end call.
 */
package com.dalnetix.mzdd.request;

import org.json.JSONObject;

public interface OnRequestListener {
    void OnSuccessClick(JSONObject response);
    void OnFailClick(int result ,String msg);
    void OnEndClick();
}
