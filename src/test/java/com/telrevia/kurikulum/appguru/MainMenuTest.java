/*
 * Tests of the main menu. On start the menu reads the front and back links from the Firebase data,
 * saves fetched remote config in preferences for the next start, and builds its grid. The grid
 * holds type 0 rows heading each group, type 1 rows that open lists, and ad rows while ads are on.
 * Other tests open the help page and check that a bundled database is copied only once.
 */
package com.telrevia.kurikulum.appguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainMenuTest extends AppTestCase {
    /**
     * Records the Up intent so the test can check that help returns to MainMenu.
     */
    public static class UpAbout extends about {
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    private static List<String> grid(MainMenu menu) {
        return rows(menu.findViewById(R.id.card_recycler_view));
    }

    @Test
    public void startReadsFirebaseAndBuildsTheGrid() throws Exception {
        MainMenu menu = startMenu();
        // Both links come from dataapp in FIREBASE.
        assertEquals("F/", MainMenu.sFrontLink);
        assertEquals("/B", MainMenu.sBackLink);
        assertEquals(Arrays.asList("5:Kurikulum 2013 Revisi", "0:Kurikulum 2013",
                "2:Kompetensi Inti Semua Kelas Semua Tampilkan", "0:Standar",
                "1:Standar Kompetensi Lulusan", "1:Ruang Lingkup Materi", "0:Pembelajaran",
                "1:Model Pembelajaran", "1:Metode Pembelajaran", "1:Strategi Pembelajaran",
                "0:Pendidikan Karakter", "1:Karakter Utama", "1:Karakter Bangsa", "0:Internet",
                "1:Video Guru"), grid(menu));
    }

    @Test
    public void adRowsShowOnlyWhileAdsAreOn() throws Exception {
        prefs().edit().putBoolean("aed", true).commit();
        List<String> rows = grid(startMenu());
        // Two ad rows are added to the fifteen rows, making 17 in all.
        assertEquals(2, Collections.frequency(rows, "3:Iklan"));
        assertEquals(17, rows.size());
    }

    @Test
    public void unreadableFirebaseFileFallsBackToTheDefaultLinks() throws Exception {
        // A file that is not valid JSON leaves both links at their built-in defaults.
        point("{ not json", null);
        startMenu();
        assertEquals("https://drive.google.com/file/d/EXAMPLE_FILE_ID", MainMenu.sFrontLink);
        assertEquals("/view?usp=sharing", MainMenu.sBackLink);
    }

    @Test
    public void fetchedRemoteConfigIsSavedForTheNextStart() throws Exception {
        // On start the menu fetches this remote config and saves the message as aec and displayAds
        // as aed, so the second startMenu shows ad rows.
        point(FIREBASE, "{'WelcomeMsg':'Halo Guru','displayAds':'true'}");
        startMenu();
        assertEquals("Halo Guru", prefs().getString("aec", null));
        assertTrue(prefs().getBoolean("aed", false));
        assertTrue(grid(startMenu()).contains("3:Iklan"));
    }

    @Test
    public void failedFetchKeepsTheStoredWelcomeMessage() throws Exception {
        // With no remote config file the fetch fails. The stored message stays and leads the grid,
        // and aed is never written.
        prefs().edit().putString("aec", "Pesan Lama").commit();
        MainMenu menu = startMenu();
        assertEquals("Pesan Lama", prefs().getString("aec", null));
        assertEquals("5:Pesan Lama", grid(menu).get(0));
        assertFalse(prefs().contains("aed"));
    }

    @Test
    public void helpOpensTheBundledPageAndUpReturns() throws Exception {
        MainMenu menu = startMenu();
        shadowOf(menu).clickMenuItem(R.id.action_help);
        Intent help = nextStarted();
        assertEquals(about.class.getName(), help.getComponent().getClassName());
        UpAbout page = start(UpAbout.class, help);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertEquals(MainMenu.class.getName(), page.up.getComponent().getClassName());
    }

    @Test
    public void databaseIsCopiedOnceAndTheOldZipDeleted() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
        // A leftover zip in the data folder is deleted when the helper is built.
        File zip = new File(dir, "drawable.zip");
        assertTrue(zip.createNewFile());
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication(), "menu.so");
        assertFalse(zip.exists());
        File db = new File(dir, "menu.so");
        // An old timestamp shows whether the second helper rewrites the file; an unchanged time
        // means it was not copied again.
        assertTrue(db.setLastModified(1000000L));
        helper.close();
        new DataBaseHelper(RuntimeEnvironment.getApplication(), "menu.so").close();
        assertEquals(1000000L, db.lastModified());
    }
}
