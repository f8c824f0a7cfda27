package com.valnovik.vihari.InterFace;

public interface CustomListener<String> {

    void getResult(java.lang.String result);
}
