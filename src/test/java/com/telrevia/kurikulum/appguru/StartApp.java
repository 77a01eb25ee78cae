package com.telrevia.kurikulum.appguru;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric creates the Application appguru, then MainMenu; the main looper is idled
 * so that the Firebase answer arrives, and each row of the grid is printed. Run as the README says,
 * with the stand-ins pointed at stubs/firebase-database.json and stubs/remote-config.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class StartApp {
    @Test
    public void start() {
        MainMenu menu = Robolectric.setupActivity(MainMenu.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + menu.getTitle());
        for (String row : AppTestCase.rows(menu.findViewById(R.id.card_recycler_view))) {
            System.out.println(row);
        }
    }
}
