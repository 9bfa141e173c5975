package com.tordaria.ingosdk.android.service;

/** Binder interface of A2iaService, which validates check images in its own process. */
interface A2iaServiceRemoteInterface {
    int getPid();
    void validateImages();
    void readFrontBytes(int orientation);
    void readBackBytes(int orientation);
    void setParamsFolder(String paramsFolder);
}
