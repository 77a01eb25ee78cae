/*
 * Tests of the detail, web and syllabus screens. Each test starts the menu first, so the static
 * databases and Firebase data of MainMenu that ItemContent reads are set. A test then opens a
 * screen with an intent carrying item_id, tm_type and lastItem, or argdata for the web screen. It
 * checks the tab names, the text each page was given, and where Up leads. Some tests change a
 * copied database with update and open the screen again, to see how blank sections or shared group
 * names change what is shown.
 */
package com.telrevia.kurikulum.appguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemDetailTest extends AppTestCase {
    /**
     * Records the Up intent instead of navigating, so a test can read its target and its extras.
     */
    public static class UpDetail extends ItemDetailActivity {
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    /**
     * The same recording for the web screen, whose Up leads back to the list.
     */
    public static class UpWeb extends ItemDetailWeb {
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    /**
     * The lastItem of 2 lets a test check that Up carries the list position back.
     */
    private static <T extends ItemDetailActivity> T detail(Class<T> type, String id, String tmType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        return start(type, intent.putExtra("item_id", id).putExtra("tm_type", tmType)
                .putExtra("lastItem", 2));
    }

    private static List<String> tabs(ItemDetailActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(tabLayout.getTabAt(i).getText().toString());
        }
        return tabs;
    }

    /**
     * Reads the stext argument that the pager's fragment for that tab was given. The page does not
     * have to be laid out or selected for this.
     */
    private static String page(ItemDetailActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.item_detail_container);
        return ((ItemDetailActivity.TabPagerAdapter) pager.getAdapter()).getItem(position)
                .getArguments().getString("stext");
    }

    private static String loaded(ItemDetailWeb web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Kelas is left out when null, so the screen gets no extra at all, which is not the same as
     * passing 0.
     */
    private static ItemSilabusActivity silabus(Integer kelas, String mapel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemSilabusActivity.class);
        if (kelas != null) {
            intent.putExtra("Kelas", kelas.intValue());
        }
        return start(ItemSilabusActivity.class, intent.putExtra("menu_prefix", "KD").putExtra("MAPEL", mapel));
    }

    private static int groups(Integer kelas, String mapel) {
        ExpandableListView list = silabus(kelas, mapel).findViewById(R.id.expListView);
        return list.getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void detailShowsOneTabPerSectionAndUpReturnsToTheItem() throws Exception {
        startMenu();
        // With no tm_type, item 3 is read from the content database. Its title starts with the
        // hours per week, read from tmintcode3.
        UpDetail activity = detail(UpDetail.class, "3", null);
        assertEquals("(5JP/Mg) KI Matematika Kelas 7", activity.getTitle());
        assertEquals("[KI-1 Sikap Spiritual, KI-2 Sikap Sosial, KI-3 Pengetahuan, KI-4 Keterampilan]",
                tabs(activity).toString());
        assertEquals(activity.mItem.V1, texts(activity.findViewById(R.id.tv1)).trim());
        assertEquals(activity.mItem.V4, page(activity, 3));
        // Clicking home runs the Up handling, which UpDetail records instead of leaving the
        // screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(ItemListActivity.class.getName(), activity.up.getComponent().getClassName());
        // The lastItem of 2 given by detail comes back in the Up intent.
        assertEquals(2, activity.up.getIntExtra("lastItem", 0));
    }

    @Test
    public void eachTypeHasItsTabs() throws Exception {
        startMenu();
        // The item's menu type decides how many tabs there are and what they are named.
        assertEquals("[Dimensi Sikap, Dimensi Pengetahuan, Dimensi Keterampilan]",
                tabs(detail(ItemDetailActivity.class, "11", null)).toString());
        assertEquals("[Kompetensi, Ruang Lingkup Materi]",
                tabs(detail(ItemDetailActivity.class, "14", null)).toString());
        assertEquals(5, tabs(detail(ItemDetailActivity.class, "23", null)).size());
        assertEquals(3, tabs(detail(ItemDetailActivity.class, "28", null)).size());
        assertEquals(5, tabs(detail(ItemDetailActivity.class, "31", null)).size());
        // Item 6's title has no hours prefix, unlike item 3's, so the prefix is added only when
        // there are hours to show.
        ItemDetailActivity titled = detail(ItemDetailActivity.class, "6", null);
        assertEquals("KI Matematika Kelas 8", titled.getTitle());
    }

    @Test
    public void kdTabsDropBlankSectionsAndShiftTheirTexts() throws Exception {
        startMenu();
        // With tm_type KD the item is read from the syllabus database. Item 1 has all six sections
        // filled, so tab i shows V(i+1).
        ItemDetailActivity full = detail(ItemDetailActivity.class, "1", "KD");
        assertEquals(6, tabs(full).size());
        assertEquals(full.mItem.V2, page(full, 1));
        assertEquals(full.mItem.V6, page(full, 5));
        // Item 7 has its first two sections blank, so those two tabs are dropped and the rest move
        // up: page 0 shows V3 instead of V1.
        ItemDetailActivity blank = detail(ItemDetailActivity.class, "7", "KD");
        assertEquals(Arrays.asList(blank.getString(R.string.kd3), blank.getString(R.string.kd4), "Materi",
                "Kegiatan"), tabs(blank));
        assertEquals(blank.mItem.V3, page(blank, 0));
        assertEquals(blank.mItem.V4, page(blank, 1));
        assertEquals(blank.mItem.V5, page(blank, 2));
        assertEquals(blank.mItem.V6, page(blank, 3));
        // Filling tmdata2 of item 7 brings one tab back, making five with V2 first, while the last
        // page still shows V6.
        update("tabbedview.so", "update mtm set tmdata2=? where tmid=?", "2.1 Jujur", 7);
        ItemDetailActivity kd2 = detail(ItemDetailActivity.class, "7", "KD");
        assertEquals(5, tabs(kd2).size());
        assertEquals(kd2.mItem.V2, page(kd2, 0));
        assertEquals(kd2.mItem.V6, page(kd2, 4));
        // Item 3 is in the other database. Blanking its second section leaves three tabs, and page
        // 1 then shows V3.
        update("textjustify.so", "update mtm set tmdata2=? where tmid=?", "", 3);
        ItemDetailActivity ki = detail(ItemDetailActivity.class, "3", null);
        assertEquals(3, tabs(ki).size());
        assertEquals(ki.mItem.V1, page(ki, 0));
        assertEquals(ki.mItem.V3, page(ki, 1));
    }

    @Test
    public void adTabComesLastWhileAdsAreOn() throws Exception {
        // Setting aed before the menu starts turns ads on, and the ad tab then comes after the
        // five text tabs.
        prefs().edit().putBoolean("aed", true).commit();
        startMenu();
        ItemDetailActivity activity = detail(ItemDetailActivity.class, "21", null);
        assertEquals("[Deskripsi, Kelebihan dan Kekurangan, Langkah-langkah, Tips, Catatan, Iklan]",
                tabs(activity).toString());
        ViewPager pager = activity.findViewById(R.id.item_detail_container);
        // Selecting the last tab makes the pager build the ad page, which then appears among the
        // fragment manager's fragments.
        pager.setCurrentItem(5);
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(2).getView()
                instanceof NativeExpressAdView);
    }

    @Test
    public void syllabusGroupsKdRowsAndOpensTheirDetail() throws Exception {
        startMenu();
        // Class 7 with MTK gives three groups, named by tmname. The first group holds two KD rows.
        ItemSilabusActivity activity = silabus(7, "MTK");
        ExpandableListView list = activity.findViewById(R.id.expListView);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Bilangan Bulat dan Pecahan", list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);
        idle();
        // With group 0 expanded, flat position 0 is its header and 1 its first child, so position
        // 2 is its second child, item 8.
        View child = list.getChildAt(2);
        list.performItemClick(child, 2, 0);
        Intent intent = nextStarted();
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8", intent.getStringExtra("item_id"));
        assertEquals("KD", intent.getStringExtra("tm_type"));

        // Giving item 10 the first group's name merges it into that group, leaving two groups with
        // three children in group 0.
        update("tabbedview.so", "update mtm set tmname=? where tmid=?", "Bilangan Bulat dan Pecahan", 10);
        list = silabus(7, "MTK").findViewById(R.id.expListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);
        list.expandGroup(1);
        idle();
        // Position 3 is group 0's third child, item 10. Group 1's header is at 4, so position 5 is
        // its first child, item 9.
        list.performItemClick(list.getChildAt(3), 3, 0);
        assertEquals("10", nextStarted().getStringExtra("item_id"));
        list.performItemClick(list.getChildAt(5), 5, 0);
        assertEquals("9", nextStarted().getStringExtra("item_id"));
    }

    @Test
    public void syllabusFiltersByClassLevelAndSubject() throws Exception {
        startMenu();
        // With no class and no subject all 16 groups show. Class 0 with ALL gives the same count.
        assertEquals(16, groups(null, null));
        assertEquals(16, groups(0, "ALL"));
        assertEquals(9, groups(0, "MTK"));
        assertEquals(3, groups(13, "ALL"));
        assertEquals(5, groups(14, "MTK"));
        assertEquals(4, groups(15, null));
        assertEquals(2, groups(10, "FIS"));
        // A subject with quotes in it is taken as a literal name and matches no group.
        assertEquals(0, groups(7, "IPA' or 'a'='a"));
    }

    @Test
    public void webDetailLoadsTheLinkAndUpReturnsToTheList() throws Exception {
        startMenu();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpWeb.class);
        // An argdata that is a full link is loaded as it is.
        UpWeb web = start(UpWeb.class, new Intent(intent).putExtra("argdata", "https://example.org/x"));
        assertEquals("https://example.org/x", loaded(web));
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertEquals(ItemListActivity.class.getName(), web.up.getComponent().getClassName());
        // The video id vid1 is loaded between the Firebase front and back links, giving F/vid1/B.
        ActivityController<UpWeb> video = Robolectric.buildActivity(UpWeb.class,
                new Intent(intent).putExtra("argdata", "vid1")).setup();
        assertEquals("F/vid1/B", loaded(video.get()));
        // Pausing, resuming and recreating the screen keep the same loaded URL.
        video.pause().resume();
        assertEquals("F/vid1/B", loaded(video.get()));
        video.recreate();
        assertEquals("F/vid1/B", loaded(video.get()));
    }
}
