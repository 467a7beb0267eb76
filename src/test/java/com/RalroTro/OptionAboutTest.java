/*
 * Robolectric tests for the options screen, whose check boxes load from and save through Option,
 * and for the about screen's title and back button.
 */
package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionAboutTest {
    @Test
    public void optionCheckBoxesStartFromSavedValuesAndClicksSave() {
        // The options are saved before the activity is built, so the check boxes must start from
        // these values and not from defaults.
        OptionInfo saved = new OptionInfo();
        saved.IsAuto = false;
        saved.IsScaleFitCenter = true;
        saved.Password = "1234";
        Option.Save(saved, RuntimeEnvironment.getApplication());

        AcOption ac = Robolectric.buildActivity(AcOption.class).setup().get();
        CheckBox auto = ac.findViewById(R.id.cbAuto);
        CheckBox scale = ac.findViewById(R.id.cbScale);
        assertFalse(auto.isChecked());
        assertTrue(scale.isChecked());

        // Each click is expected to save at once: Read shows the toggled flag, while the other
        // flag and the password keep their saved values.
        auto.performClick();
        OptionInfo read = Option.Read(ac);
        assertTrue(read.IsAuto);
        assertTrue(read.IsScaleFitCenter);
        assertEquals("1234", read.Password);

        scale.performClick();
        read = Option.Read(ac);
        assertFalse(read.IsScaleFitCenter);
        assertTrue(read.IsAuto);
    }

    @Test
    public void aboutShowsNameAndVersionAndBackFinishes() {
        // The version is set before the activity is built because the title is expected to read
        // "RalroTro v" plus this value.
        StreamData.versionName = "2.3.4";
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("RalroTro v2.3.4", ((TextView) about.findViewById(R.id.AboutTitleView)).getText().toString());
        about.findViewById(R.id.about_back).performClick();
        // The back button is expected to finish the screen.
        assertTrue(about.isFinishing());
    }
}
