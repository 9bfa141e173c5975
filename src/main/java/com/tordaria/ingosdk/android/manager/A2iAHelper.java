/*
 * Declares two ways to check check images with the engine: one takes in-memory front and back
 * image bytes with a transaction request JSON and reports through a callback, the other takes
 * image files plus raw MICR text and returns a wrapper of the output.
 */
package com.tordaria.ingosdk.android.manager;

import android.content.Context;

import com.tordaria.ingosdk.android.asynctask.callback.ValidateCheckImagesWithA2iaAsyncTaskCallback;
import com.tordaria.ingosdk.android.asynctask.model.A2iAOutputWrapper;

import java.io.File;

/**
 * Validation of check images with the A2iA engine.
 */
public interface A2iAHelper {

    public Boolean processImagesWithA2iAEngine(String ingoTransactionRequestJson, byte[] frontOfCheckImageData,
                                                byte[] backOfCheckImageData,
                                                ValidateCheckImagesWithA2iaAsyncTaskCallback callback);

    public A2iAOutputWrapper processImageFilesWithA2iAEngine(Context ingoContext, String rawMicr,
                                                             File endorsedBackOfCheckFile,
                                                             File encodedFrontOfCheckImageFile);
}
