/*
 * Tests of the content list screen and of ItemContent. Lists are opened with menu_prefix, an
 * optional Kelas and MAPEL, and their rows are read as type:text through rows. names builds
 * ItemContent directly and reads the tmid of each item, to check the class and subject filters and
 * the order of the rows. Other tests cover the search filter, returning to a saved position, INET
 * lists built from the Firebase data, and the ad row.
 */
package com.telrevia.kurikulum.appguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Filter;

import com.google.android.gms.ads.NativeExpressAdView;
import com.telrevia.kurikulum.appguru.dataItems.ItemContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemListTest extends AppTestCase {
    /**
     * Records the Up intent so a test can check that the list returns to MainMenu.
     */
    public static class UpList extends ItemListActivity {
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    static Intent list(String prefix, Integer kelas, String mapel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class);
        intent.putExtra("menu_prefix", prefix);
        if (kelas != null) {
            intent.putExtra("Kelas", kelas.intValue());
        }
        // MAPEL is always put. A null value reads back as null, the same as a missing extra.
        return intent.putExtra("MAPEL", mapel);
    }

    private static List<String> items(ItemListActivity activity) {
        return rows(activity.findViewById(R.id.item_list));
    }

    private static List<String> names(String prefix, String mapel, int kelas) {
        // The constructor clears the static ITEMS list before filling it, so each call replaces
        // what the last call read. Ads are off in the test that uses this, so no ad item comes
        // first.
        new ItemContent(RuntimeEnvironment.getApplication(), prefix, mapel, kelas);
        List<String> names = new ArrayList<>();
        for (ItemContent.DataItem item : ItemContent.ITEMS) {
            names.add(item.tmid);
        }
        return names;
    }

    @Test
    public void plainMenuItemOpensItsList() throws Exception {
        MainMenu menu = startMenu();
        RecyclerView grid = menu.findViewById(R.id.card_recycler_view);
        ArrayList<View> found = new ArrayList<>();
        // Finds the grid cell with this label. Clicking it starts the list intent, which
        // nextStarted then hands to start.
        grid.findViewsWithText(found, "Model Pembelajaran", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ItemListActivity activity = start(ItemListActivity.class, nextStarted());
        assertEquals("Model Pembelajaran", activity.getTitle());
        assertEquals(Arrays.asList("1:Model Problem Based Learning", "1:Model Discovery Learning",
                "1:Model Project Based Learning"), items(activity));
    }

    @Test
    public void listShowsTheChosenClassAndSubjectSearchesAndGoesUp() throws Exception {
        startMenu();
        // Class 7 and subject Matematika narrow KI to one row, and the title includes the class.
        UpList chosen = start(UpList.class, list("KI", 7, "Matematika"));
        assertEquals("Kompetensi Inti Kelas 7", chosen.getTitle());
        assertEquals(Arrays.asList("1:KI Matematika Kelas 7 Matematika"), items(chosen));
        shadowOf(chosen).clickMenuItem(android.R.id.home);
        assertEquals(MainMenu.class.getName(), chosen.up.getComponent().getClassName());

        ItemListActivity activity = start(ItemListActivity.class, list("MOD", null, null));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Search ignores case, so LEARNING matches all three models.
        search.setQuery("LEARNING", false);
        idle();
        assertEquals(3, items(activity).size());
        search.setQuery("disco", false);
        idle();
        assertEquals(Arrays.asList("1:Model Discovery Learning"), items(activity));
        search.setQuery("project", false);
        idle();
        assertEquals(Arrays.asList("1:Model Project Based Learning"), items(activity));
        search.setQuery("", false);
        idle();
        assertEquals(3, items(activity).size());
        // the filtering thread leaves the shown list to publishResults
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.item_list)).getAdapter();
        // Reflection reaches the protected method. Running it with "disco", which matches one row,
        // must still leave the count at 3.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(((ContentAdapter) adapter).getFilter(), "disco");
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void levelListIsTitledWithItsLevel() throws Exception {
        startMenu();
        // Code 14 is the SMP level, so the title names the level instead of a class, and Semua
        // keeps every subject.
        ItemListActivity activity = start(ItemListActivity.class, list("RLM", 14, "Semua"));
        assertEquals("Ruang Lingkup Materi per Tingkat Tingkat SMP", activity.getTitle());
        assertEquals(2, items(activity).size());
    }

    @Test
    public void contentFiltersFollowThePickerCodes() throws Exception {
        startMenu();
        // -1 and 0 both mean every class. Rows come ordered by class, then subject, then
        // tmintcode2, giving 1, 3, 6, 8.
        assertEquals(Arrays.asList("1", "3", "6", "8"), names("KI", "Matematika", -1));
        assertEquals(names("KI", "Matematika", -1), names("KI", "Matematika", 0));
        // Within class 7 with Semua, the order by subject and then tmintcode2 gives 4, 5, 3.
        assertEquals(Arrays.asList("4", "5", "3"), names("KI", "Semua", 7));
        // Code 13 keeps classes 6 and below, and a null subject takes every subject.
        assertEquals(Arrays.asList("2", "1"), names("KI", null, 13));
        assertEquals(Arrays.asList("18", "15"), names("RLM", null, 14));
        assertEquals(Arrays.asList("19", "16"), names("RLM", "Semua", 15));
        // Fisika narrows code 15's two rows to 19.
        assertEquals(Arrays.asList("19"), names("RLM", "Fisika", 15));
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void listReturnsToItsItemAndTheFabScrollsToTheTop() throws Exception {
        startMenu();
        ItemListActivity activity = start(ItemListActivity.class,
                list("KI", null, null).putExtra("lastItem", 9));
        RecyclerView list = activity.findViewById(R.id.item_list);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(9, layout.findLastVisibleItemPosition());
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        activity.findViewById(R.id.fab).performClick();
        // Five seconds of main-looper time lets the smooth scroll to the top finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void internetMenuOpensLinksWhenOnline() throws Exception {
        startMenu();
        // INET7 lists the links under datamenu child 7. Its info value becomes the title and is
        // not shown as a row.
        ItemListActivity activity = start(ItemListActivity.class, list("INET7", null, null));
        assertEquals("Video Guru", activity.getTitle());
        // A video key makes a type 5 row, and a link key makes a type 3 row; each row shows the
        // name and the desc.
        assertEquals(Arrays.asList("5:Video Satu a", "3:Situs b", "3:Berkas c"), items(activity));
        RecyclerView list = activity.findViewById(R.id.item_list);
        // A video row passes its video id as ARG_DATA, and a link row passes its link.
        list.getChildAt(0).performClick();
        assertEquals("vid1", nextStarted().getStringExtra(ItemDetailWeb.ARG_DATA));
        list.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(ItemDetailWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/x", web.getStringExtra(ItemDetailWeb.ARG_DATA));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isOnline returns false, so the click on the third row starts
        // nothing and shows the no-connection Snackbar.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(2).performClick();
        idle();
        assertNull(nextStarted());
        assertEquals("Koneksi Internet tidak tersedia", snackbar(activity));
    }

    @Test
    public void adRowLeadsTheListWhileAdsAreOn() throws Exception {
        // Setting aed turns ads on, so the ad row comes first and the three KRU rows follow it.
        prefs().edit().putBoolean("aed", true).commit();
        startMenu();
        ItemListActivity activity = start(ItemListActivity.class, list("KRU", null, null));
        RecyclerView list = activity.findViewById(R.id.item_list);
        assertTrue(list.getChildAt(0) instanceof NativeExpressAdView);
        assertEquals(4, list.getChildCount());
    }
}
