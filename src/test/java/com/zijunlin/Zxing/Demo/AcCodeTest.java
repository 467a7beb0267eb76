/*
 * Checks that AcCode scans preview frames for a QR code and returns the decoded text. Robolectric
 * builds the activity, and the test fires the surface callbacks by hand. It reads the activity's
 * camera field and feeds frames through the shadow camera's preview callback. It expects the
 * activity to keep going on a blank frame and to finish with the result on a coded one. Pausing
 * must release the camera.
 */
package com.zijunlin.Zxing.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.RalroTro.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AcCodeTest {
    @Test
    public void readsQrCodeFromPreviewFrame() throws Exception {
        ActivityController<AcCode> controller = Robolectric.buildActivity(AcCode.class).setup();
        AcCode activity = controller.get();

        // the surface comes up: fire the holder callbacks the activity registered
        SurfaceView view = activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Robolectric does not create the surface on its own, so the callbacks run here, before
        // the camera is expected to preview.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);

        Camera camera = ReflectionHelpers.getField(activity, "camera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertSame(holder, shadowCamera.getPreviewDisplay());

        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The frame is NV21-sized: a w*h Y plane followed by half as many chroma bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // A value of 128 everywhere gives flat grey with neutral chroma, so there is nothing to
        // decode.
        Arrays.fill(frame, (byte) 128);

        // an empty frame: nothing found, keep scanning
        shadowCamera.invokePreviewCallback(frame);
        assertFalse(activity.isFinishing());

        // a frame with a real QR code in the Y plane
        BitMatrix qr = new QRCodeWriter().encode("100000001", BarcodeFormat.QR_CODE, 300, 300);
        // Only the Y plane turns white, and the chroma stays neutral.
        Arrays.fill(frame, 0, w * h, (byte) 255);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // This draws a dark module at each set bit, offset 170 right and 90 down. The
                // preview must be at least 470 by 390 for the code to stay inside its rows.
                if (qr.get(x, y)) frame[(y + 90) * w + x + 170] = 0;
            }
        }
        shadowCamera.invokePreviewCallback(frame);

        assertTrue(activity.isFinishing());
        assertFalse(shadowCamera.isPreviewing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("100000001", shadowOf(activity).getResultIntent().getStringExtra("resultCode"));

        controller.pause();
        // Pausing must release the camera as well as stop the preview.
        assertTrue(shadowCamera.isReleased());
    }
}
