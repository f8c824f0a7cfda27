/*
 * Callback that receives a successful response body as a string.
 */
package com.valnovik.vihari.InterFace;

public interface CustomListener<T> {

    void getResult(String result);
}
