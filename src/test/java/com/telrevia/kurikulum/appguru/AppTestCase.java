/*
 * Base class for the Robolectric tests. Before each test it writes FIREBASE to a temporary file
 * and points a system property at it. Subclasses then start MainMenu or other screens through
 * startMenu and start, run queued main-thread work with idle, and read what the screens show
 * through rows, texts and snackbar. A test can call prefs or update to change shared preferences
 * or a copied database before it starts the screen that reads them. The tall screen set in Config
 * lets long lists lay out many rows at once.
 */
package com.telrevia.kurikulum.appguru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, with the Firebase stand-ins pointed at data the test writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public abstract class AppTestCase {
    /**
     * Single quotes are written as double quotes by setting before the file is saved. Menu 7 has
     * an info title and three links: one with a video key and two with link keys. Menu 8 has no
     * info. ItemContent skips the info child when it lists links. dataapp holds the front and back
     * links that MainMenuTest expects as F/ and /B.
     */
    static final String FIREBASE = "{'guru':{'updates':{'datamenu':{"
            + "'7':{'info':'Video Guru','1':{'name':'Video Satu','desc':'a','video':'vid1'},"
            + "'2':{'name':'Situs','desc':'b','link':'https://example.org/x'},"
            + "'3':{'name':'Berkas','desc':'c','link':'file3'}},"
            + "'8':{'1':{'name':'Tanpa info','link':'x'}}},"
            + "'dataapp':{'frontlink':'F/','backlink':'/B','lain':'x'}}}}";

    /**
     * JUnit deletes this folder, with every file that setting wrote, after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Points the stand-ins at these contents; null leaves the setting unset. */
    void point(String firebase, String remoteConfig) throws IOException {
        // Each call sets or clears both properties, so a later call in a test replaces what
        // pointAtTestData set before it.
        setting("firebase.database.file", firebase);
        setting("firebase.remoteconfig.file", remoteConfig);
    }

    private void setting(String name, String content) throws IOException {
        // A null clears the property instead of writing an empty file, so the setting is absent;
        // pointAtTestData does this for remote config.
        if (content == null) {
            System.clearProperty(name);
        } else {
            // newFile with no name makes a new uniquely named file, so repeated calls in one test
            // never overwrite each other.
            File file = tmp.newFile();
            Files.write(file.toPath(), content.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            System.setProperty(name, file.getPath());
        }
    }

    static SharedPreferences prefs() {
        // Tests commit keys here before startMenu, as the ad tests do with aed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", Context.MODE_PRIVATE);
    }

    /** Changes a database that the app copied to its data folder. */
    static void update(String name, String sql, Object... args) {
        // Opens the file by path under the app's data folder, so a test must start the menu first
        // so the database has been copied there. The change lasts for the rest of the test.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getApplicationInfo().dataDir + "/" + name, null, SQLiteDatabase.OPEN_READWRITE);
        // The args bind in order to the ? marks of sql.
        db.execSQL(sql, args);
        db.close();
    }

    static void idle() {
        // Runs the tasks queued on the main thread, so posted work such as list layout or filter
        // results is done before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void pointAtTestData() throws IOException {
        point(FIREBASE, null);
    }

    MainMenu startMenu() {
        // setupActivity runs create, start and resume; idle then runs what those steps posted.
        MainMenu menu = Robolectric.setupActivity(MainMenu.class);
        idle();
        return menu;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (ItemDetailActivity.class.isAssignableFrom(type) || ItemListActivity.class.isAssignableFrom(type)) {
            // the screen's theme for a test's subclass of it
            ActivityInfo info = new ActivityInfo();
            info.name = type.getName();
            info.packageName = RuntimeEnvironment.getApplication().getPackageName();
            info.theme = R.style.AppTheme_NoActionBar;
            // The package manager then returns this entry, with the NoActionBar theme, when the
            // test's subclass is built.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        }
        // setup runs create through resume with the given intent, which the screen reads back as
        // its getIntent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent nextStarted() {
        // Removes and returns the oldest intent started through the application, so each call
        // gives the next one, and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The rows of a list as "type:text" with the texts of each row's text views. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are read, and child i is paired with adapter position i. That
            // pairing holds while the list is at its top. A text row reads, for example, "1:Model
            // Discovery Learning".
            rows.add(list.getAdapter().getItemViewType(i) + ":" + texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    static String texts(View view) {
        // Each TextView adds its text plus a space, so a row with a name and a description gives
        // "Video Satu a " before rows trims it.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text of the Snackbar shown last, or null when none is shown. */
    static String snackbar(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Silahkan",
                View.FIND_VIEWS_WITH_TEXT);
        activity.getWindow().getDecorView().findViewsWithText(found, "Koneksi",
                View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings without regard to case. The two words cover the
        // messages the tests check, and the last match found is returned.
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }
}
