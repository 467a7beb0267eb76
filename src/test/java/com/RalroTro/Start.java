package com.RalroTro;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the Android host's part under Robolectric (the folders a phone has, mounted
 * external storage), then launches the launcher Ac_login; from there the app runs as it is.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Creates the folders a phone would have, including Config.ReadyVideo, and reports external
     * storage as mounted. mkdirs does nothing when a folder already exists.
     */
    public static void host() {
        for (String dir : new String[] {"/data/data/com.RalroTro", "/sdcard/videorecord", "/sdcard/snapshot", Config.ReadyVideo})
            new File(dir).mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Every test that opens Ac_login goes through here, so the host setup always runs before the
     * activity is created.
     */
    public static Ac_login launch() {
        host();
        return Robolectric.buildActivity(Ac_login.class).setup().get();
    }

    @Test
    public void start() {
        System.out.println("Started " + launch().getLocalClassName());
    }
}
