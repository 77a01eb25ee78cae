/*
 * Shows one curriculum item as a row of swipeable tabs. onCreate reads the item id, type and list
 * position from the launching intent, builds an ItemContent.DataItem, sets the title, fills
 * tabList with the tab titles for that type, appends an ad tab when MainMenu.displayAds is set,
 * and only then attaches TabPagerAdapter, which reads tabList, AdsTabId and mItem to build pages
 * and titles. Up navigation hands the list position back to ItemListActivity so the list can
 * scroll to it.
 */
package com.telrevia.kurikulum.appguru;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.telrevia.kurikulum.appguru.dataItems.ItemContent;

import java.util.ArrayList;

/**
 * An activity representing a single item detail screen, with one tab
 * per section of the item.
 */

public class ItemDetailActivity extends AppCompatActivity {

    /**
     * Tab titles in page order; its size is the page count the adapter reports.
     */
    public ArrayList<String> tabList;
    public ItemContent.DataItem mItem;
    /**
     * The list position this detail was opened from, handed back on Up.
     */
    private Integer lastItem;
    TabLayout tabLayout;
    /**
     * Index of the ad tab in tabList, or -1 when there is none; -1 never equals a pager position,
     * so getItem then never builds the ad page.
     */
    private int AdsTabId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabList = new ArrayList<>();
        setContentView(R.layout.activity_item_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tabLayout = findViewById(R.id.tabLayout);
        // Defaults to 0 when the extra is absent, which sends the list back to its top on Up.
        lastItem = getIntent().getIntExtra(ItemDetailFragment.ARG_LastItem,0);
        String itemID = getIntent().getStringExtra(ItemDetailFragment.ARG_ITEM_ID);
        String tmtype = getIntent().getStringExtra(ItemDetailFragment.ARGS_TMTYPE);
        // The DataItem is built from the id and type alone; its fields V1 to V8 supply the page
        // texts.
        mItem = new ItemContent.DataItem(itemID,tmtype);
        String sTitle = mItem.Name;
        // A non-empty jamPelajaranPerMg value is prefixed to the name, e.g. "4" and "Matematika"
        // give "(4JP/Mg) Matematika".
        if (!mItem.jamPelajaranPerMg.isEmpty()) {
            sTitle = "("+mItem.jamPelajaranPerMg+"JP/Mg) " + sTitle;
        }
        setTitle(sTitle);

        // The order of tabList must match the V1..V8 mapping in TabPagerAdapter.getItem. For KI
        // and KD the first two tabs are dropped when V1 or V2 is blank, and getItem skips those
        // fields.
        tabList.clear();
        switch(mItem.tmtype) {
            case "KI":
                if (!mItem.V1.trim().isEmpty()) {tabList.add(getString(R.string.ki1));}
                if (!mItem.V2.trim().isEmpty()) {tabList.add(getString(R.string.ki2));}
                tabList.add(getString(R.string.ki3));
                tabList.add(getString(R.string.ki4));
                break;
            case "KD":
                if (!mItem.V1.trim().isEmpty()) {tabList.add(getString(R.string.kd1));}
                if (!mItem.V2.trim().isEmpty()) {tabList.add(getString(R.string.kd2));}
                tabList.add(getString(R.string.kd3));
                tabList.add(getString(R.string.kd4));
                tabList.add("Materi");
                tabList.add("Kegiatan");
                break;
            case "SKL":
                tabList.add("Dimensi Sikap");
                tabList.add("Dimensi Pengetahuan");
                tabList.add("Dimensi Keterampilan");
                break;
            case "RLM":
                tabList.add("Kompetensi");
                tabList.add("Ruang Lingkup Materi");
                break;
            case "MOD":
            case "MET":
            case "STR":
                tabList.add(getString(R.string.deskripsi));
                tabList.add(getString(R.string.plusmin));
                tabList.add(getString(R.string.langkah));
                tabList.add(getString(R.string.tips));
                tabList.add(getString(R.string.catatan));
                break;
            case "KRU":
                tabList.add(getString(R.string.deskripsi));
                tabList.add(getString(R.string.indikatorsekolah));
                tabList.add(getString(R.string.indikatorpersonal));
                break;
            case "KBG":
                tabList.add(getString(R.string.deskripsi));
                tabList.add(getString(R.string.pengembangan));
                tabList.add(getString(R.string.ciri));
                tabList.add(getString(R.string.catatan));
                tabList.add(getString(R.string.indikator));
                break;
            // An unknown type gets no content tabs, leaving only the ad tab if ads are shown, or
            // an empty pager.
            default:
                tabList.clear();
        }
        // The ad tab is always appended last, so its index is the size minus one, e.g. the three
        // SKL tabs put it at 3.
        if (MainMenu.displayAds){
            tabList.add(getString(R.string.iklan));
            AdsTabId = tabList.size() - 1;
        }

        ViewPager viewPager = findViewById(R.id.item_detail_container);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = new Intent(this, ItemListActivity.class);
            // ItemListActivity reads this extra back into lastItemId and scrolls to that position.
            i.putExtra(ItemDetailFragment.ARG_LastItem,lastItem);
            navigateUpTo(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // Each position below this count is one tabList entry, so getItem and getPageTitle
            // only see indexes inside the list.
            return tabList.size();
        }
        /**
         * Positions follow tabList: for KI and KD a blank V1 or V2 has no tab, so the positions
         * after it skip that field. A position past 7 that isn't the ad tab returns null. The
         * longest list built in onCreate is six KD content tabs plus the ad tab.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == AdsTabId) {
                fragment = ItemDetailFragment.newInstance("#0Iklan0#");
            } else {
                int field = position;
                if (mItem.tmtype.equals("KI") || mItem.tmtype.equals("KD")) {
                    // Trace for KD: with V1 blank and V2 filled, position 0 becomes field 1 (V2)
                    // and position 2 becomes field 3 (V4); with both blank, position 0 becomes
                    // field 2 (V3).
                    if (mItem.V1.trim().isEmpty()) field++;
                    // The field >= 1 guard keeps position 0 on V1 when only V2 is blank; position
                    // 1 then moves to field 2 (V3).
                    if (field >= 1 && mItem.V2.trim().isEmpty()) field++;
                }
                switch (field) {
                    case 0:
                        fragment = ItemDetailFragment.newInstance(mItem.V1);
                        break;
                    case 1:
                        fragment = ItemDetailFragment.newInstance(mItem.V2);
                        break;
                    case 2:
                        fragment = ItemDetailFragment.newInstance(mItem.V3);
                        break;
                    case 3:
                        fragment = ItemDetailFragment.newInstance(mItem.V4);
                        break;
                    case 4:
                        fragment = ItemDetailFragment.newInstance(mItem.V5);
                        break;
                    case 5:
                        fragment = ItemDetailFragment.newInstance(mItem.V6);
                        break;
                    case 6:
                        fragment = ItemDetailFragment.newInstance(mItem.V7);
                        break;
                    case 7:
                        fragment = ItemDetailFragment.newInstance(mItem.V8);
                        break;
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 8 map one to one onto tabList, which covers the longest list onCreate
            // builds; any higher position gets a null title.
            CharSequence tabTitle = null;
            switch (position) {
                case 0: tabTitle = tabList.get(0);break;
                case 1: tabTitle = tabList.get(1);break;
                case 2: tabTitle = tabList.get(2);break;
                case 3: tabTitle = tabList.get(3);break;
                case 4: tabTitle = tabList.get(4);break;
                case 5: tabTitle = tabList.get(5);break;
                case 6: tabTitle = tabList.get(6);break;
                case 7: tabTitle = tabList.get(7);break;
                case 8: tabTitle = tabList.get(8);break;
            }
            return tabTitle;
        }
    }
}
