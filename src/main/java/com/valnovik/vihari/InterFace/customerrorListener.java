/*
 * Callback that receives the VolleyError of a failed request.
 */
package com.valnovik.vihari.InterFace;

import com.android.volley.VolleyError;

public interface customerrorListener<T> {
    void getError(VolleyError object);
}
