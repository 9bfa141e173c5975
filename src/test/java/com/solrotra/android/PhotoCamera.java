/*
 * A Robolectric shadow of android.hardware.Camera for the phone the tests run on. Focusing always
 * succeeds at once, and taking a picture fires the shutter callback if there is one. It then reads
 * the check image from the test classpath and hands those bytes to the jpeg callback.
 */
package com.solrotra.android;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The phone's camera (robolectric.properties): Robolectric's shadow camera, which focuses at once
 * and takes the picture of a check in src/test/resources/camera/check.jpg.
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {
    /**
     * Robolectric injects the real Camera this shadow stands for, and both callbacks get it back
     * as their camera argument.
     */
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        // Runs synchronously on the caller's thread, so code that waits for focus carries on
        // before autoFocus returns.
        callback.onAutoFocus(true, camera);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The image must be on the test classpath. A read error becomes an IllegalStateException,
        // so the callback never gets part of an image.
        try (InputStream in = PhotoCamera.class.getResourceAsStream("/camera/check.jpg")) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                picture.write(b, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Only the jpeg callback gets the picture, and it must be non-null; raw is never called.
        jpeg.onPictureTaken(picture.toByteArray(), camera);
    }
}
