/*
 * Builds an expandable list of 'KD' rows from the mtm table of MainMenu.silDB, filtered by the
 * intent extras MAPEL and Kelas. generateSQL turns mMapel and mKelas into one query.
 * prepareListData groups its rows by tmname into three collections that the activity and
 * ItemSilabusAdapter share. The string group-index keys of listDataTmId match the adapter's group
 * positions, so a child click can find the tmid of the tapped row and open ItemDetailActivity with
 * it. The extras must be read before prepareListData runs, because the query depends on them.
 */
package com.telrevia.kurikulum.appguru;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.Cursor;

public class ItemSilabusActivity extends AppCompatActivity {
    ExpandableListAdapter listAdapter;
    /**
     * Distinct tmname values in first-seen order; each one is a group header.
     */
    List<String> listDataHeader;
    /**
     * Maps each tmname to the tmdata texts of its rows, in cursor order.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Maps a group index, written as a string, to the tmid values of that group; each list runs
     * parallel to the matching list in listDataChild.
     */
    HashMap<String, List<String>> listDataTmId;
    /**
     * The tmid list of the group being filled while prepareListData walks the cursor.
     */
    List<String> listTmId;
    String mMenuPrefix;
    String mMapel;
    /**
     * Is -1 when the Kelas extra is absent, which makes generateSQL drop both filters.
     */
    int mKelas;

    /**
     * A null mMapel or "ALL" means no tmstrcode1 filter. For tmintcode1, mKelas 0 adds no filter,
     * 13 keeps values up to 6, 14 keeps 7 to 9, 15 keeps 10 and up, and any other non-negative
     * value must match exactly. A negative mKelas returns the unfiltered query even when mMapel is
     * set. For example, mKelas 8 with mMapel "ALL" gives where tmtype = 'KD' and tmintcode1=8.
     * Every branch selects the same columns in the same order, so prepareListData can read them by
     * position.
     */
    private String generateSQL() {
        String szMapel="";
        if (mMapel==null) {
            szMapel="";
        } else if (mMapel.equals("ALL")) {
            szMapel="";
        } else {
            // escape quotes for the SQL string literal
            szMapel=mMapel.replace("'", "''");
        }
        if (mKelas>=0) {
            if (mKelas==0) {
                if (!szMapel.isEmpty()) {
                    // tmdata joins tmdata1 and tmdata2, each followed by two CR LF pairs or
                    // dropped when null, then tmdata3, two CR LF pairs and tmdata4. Under SQL null
                    // rules, a null tmdata3 or tmdata4 makes the whole tmdata null, and
                    // prepareListData then skips that row.
                    return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                            "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                            "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                            "tmtype = 'KD' "+ " and tmstrcode1='" +szMapel+"' order by tmintcode1,tmstrcode1,tmintcode2";
                } else {
                    return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                            "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                            "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                            "tmtype = 'KD' "+ " order by tmintcode1,tmstrcode1,tmintcode2";
                }
            } else if (mKelas==13) { //SD
                if (!szMapel.isEmpty()) {
                    return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                            "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                            "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                            "tmtype = 'KD' "+ " and tmintcode1<=6 and tmstrcode1='" +szMapel+"' order by tmintcode1,tmstrcode1,tmintcode2";
                } else {
                    return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                            "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                            "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                            "tmtype = 'KD' "+ " and tmintcode1<=6 order by tmintcode1,tmstrcode1,tmintcode2";
                }
            } else if (mKelas==14) { //SMP
                if (!szMapel.isEmpty()) {
                    return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                            "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                            "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                            "tmtype = 'KD' "+ " and tmintcode1>=7 and tmintcode1<=9 and tmstrcode1='" +szMapel+"' order by tmintcode1,tmstrcode1,tmintcode2";
                } else {
                    return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                            "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                            "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                            "tmtype = 'KD' "+ " and tmintcode1>=7 and tmintcode1<=9 order by tmintcode1,tmstrcode1,tmintcode2";
                }
            } else {
                if (mKelas == 15) { // SMA
                    if (!szMapel.isEmpty()) {
                        return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                                "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                                "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                                "tmtype = 'KD' "+ " and tmintcode1>=10 and tmstrcode1='" +szMapel+"' order by tmintcode1,tmstrcode1,tmintcode2";
                    } else {
                        return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                                "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                                "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                                "tmtype = 'KD' "+ " and tmintcode1>=10 order by tmintcode1,tmstrcode1,tmintcode2";
                    }
                } else {
                    if (!szMapel.isEmpty()) {
                        return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                                "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                                "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                                "tmtype = 'KD' "+ " and tmintcode1="+ mKelas +" and tmstrcode1='" +szMapel+"' order by tmintcode1,tmstrcode1,tmintcode2";
                    } else {
                        return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                                "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                                "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                                "tmtype = 'KD' "+ " and tmintcode1="+ mKelas + " order by tmintcode1,tmstrcode1,tmintcode2";
                    }
                }
            }
        } else {
            return "select tmid,tmname,tmtype,coalesce(tmdata1||char(13)||char(10)||char(13)||char(10),'')" +
                    "||coalesce(tmdata2||char(13)||char(10)||char(13)||char(10),'')||tmdata3||char(13)||char(10)" +
                    "||char(13)||char(10)||tmdata4 as tmdata,tmintcode1,tmintcode2,tmintcode3 from mtm where " +
                    "tmtype = 'KD' "+ " order by tmintcode1,tmstrcode1,tmintcode2";
        }
    }

    /**
     * Walks the cursor once and starts a new group whenever tmname (column 1) differs from the
     * previous row and was not seen before; a tmname seen before goes on with its own group. A
     * group is stored when the next one begins or the loop ends. An empty result leaves all lists
     * empty, because listTemp stays null.
     */
    private void prepareListData() {
        // Creates fresh collections, so a call rebuilds the data instead of appending to earlier
        // results.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        listDataTmId = new HashMap<>();
        List<String> listTemp = null;

        // MainMenu.silDB is a static field set in MainMenu.onCreate, so that screen must have
        // opened the database before this query runs.
        Cursor itemCur = MainMenu.silDB.rawQuery(generateSQL(), null);
        // On an empty result the cursor is already after the last row, so the loop body never
        // runs.
        itemCur.moveToFirst();
        String sBab="";
        while (!itemCur.isAfterLast()) {
            if (!sBab.equals(itemCur.getString(1))) {
                // sBab is still empty on the first row, so nothing is stored before a group
                // exists.
                if((!sBab.isEmpty())&&(listTemp!=null)) {
                    listDataChild.put(sBab,listTemp);
                    // The key is the group's index in listDataHeader. For example, the third
                    // distinct tmname gets key "2".
                    listDataTmId.put(Integer.toString(listDataHeader.indexOf(sBab)),listTmId);
                }
                sBab=itemCur.getString(1);
                // Rows are ordered by tmintcode1 before tmname, so one tmname can return after
                // other names. This branch takes back that group's existing lists, so later rows
                // extend them and no second header is added.
                if (listDataChild.containsKey(sBab)) {
                    listTemp = listDataChild.get(sBab);
                    listTmId = listDataTmId.get(Integer.toString(listDataHeader.indexOf(sBab)));
                } else {
                    listDataHeader.add(itemCur.getString(1));
                    listTmId = new ArrayList<>();
                    listTemp = new ArrayList<>();
                }
            }

            // Rows with null or empty tmdata add nothing. Both lists grow together, so a child
            // position picks the same row in each, and a group whose rows are all empty keeps its
            // header with no children.
            if((!TextUtils.isEmpty(itemCur.getString(3)))&&(listTemp!=null)){
                listTemp.add(itemCur.getString(3));
                listTmId.add(itemCur.getString(0));
            }

            itemCur.moveToNext();
        }

        // Stores the last group, because no later name change will store it.
        if(listTemp!=null) {
            listDataChild.put(sBab,listTemp);
            listDataTmId.put(Integer.toString(listDataHeader.indexOf(sBab)),listTmId);
        }
        itemCur.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_silabus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        mMenuPrefix = getIntent().getStringExtra("menu_prefix");
        mMapel = getIntent().getStringExtra("MAPEL");
        mKelas = getIntent().getIntExtra("Kelas",-1);

        ExpandableListView expListView = findViewById(R.id.expListView);
        // Must run after the extras are read and before the adapter is built, because the adapter
        // takes these same collection objects.
        prepareListData();
        listAdapter = new ItemSilabusAdapter(this,listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Context context = v.getContext();
                Intent intent = new Intent(context, ItemDetailActivity.class);

                // The string form of groupPosition is the key prepareListData used, and
                // childPosition indexes the tmid list that runs parallel to the shown texts.
                intent.putExtra("item_id", listDataTmId.get(Integer.toString(groupPosition)).get(childPosition));
                intent.putExtra("lastItem", "");
                intent.putExtra("tm_type", "KD");

                context.startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up button returns to the main menu.
            navigateUpTo(new Intent(this, MainMenu.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
