/*
 * Clicks each of the first four rows of the main menu and checks the class of the activity each
 * one starts.
 */
package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void menuOpensEachScreen() {
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        ListView lv = main.findViewById(R.id.lv);
        // Rows 0 and 1 both open the media list; the "isImage" extra tells them apart.
        Class<?>[] expected = {AcMediaList.class, AcMediaList.class, AcOption.class, About.class};
        for (int i = 0; i < 4; i++) {
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[i].getName(), next.getComponent().getClassName());
            // Row 0 is expected to open videos (isImage false) and row 1 photos (isImage true).
            if (i < 2) assertEquals(i == 1, next.getBooleanExtra("isImage", false));
        }
    }
}
