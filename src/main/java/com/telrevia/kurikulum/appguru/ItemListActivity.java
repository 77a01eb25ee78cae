/*
 * Lists the entries of one menu choice and lets the user filter them by search text. onCreate
 * reads the menu_prefix, MAPEL and Kelas extras, looks up the screen title in the mfixmenu table
 * of MainMenu.menuDB, or in MainMenu.dataMenu for filter ids containing INET, builds an
 * ItemContent with those filters and binds a ContentAdapter over ItemContent.ITEMS to the
 * RecyclerView. The search view then filters that adapter, which onCreate has created before the
 * options menu is built.
 */
package com.telrevia.kurikulum.appguru;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.telrevia.kurikulum.appguru.dataItems.ItemContent;

public class ItemListActivity extends AppCompatActivity {
    ItemContent itemContent;
    private ContentAdapter mAdapter;
    /**
     * Static, so every instance shares it; it holds the position read from the ARG_LastItem extra,
     * 0 when absent.
     */
    public static Integer lastItemId=0;

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // The adapter takes the static ItemContent.ITEMS list, so this runs after the ItemContent
        // constructor in onCreate.
        mAdapter = new ContentAdapter(this, ItemContent.ITEMS);
        recyclerView.setAdapter(mAdapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String sFilterId = getIntent().getStringExtra("menu_prefix");
        String sMapel = getIntent().getStringExtra("MAPEL");
        // -1 when the Kelas extra is absent.
        int tingkat = getIntent().getIntExtra("Kelas",-1);

        String Kurikulum = "";
        String sTitle = "";
        String sqlquery = "select menuid,groupname,menuname,menutype,datacount,data1,data2,data3,data4,data5,data6,spansize from mfixmenu" +
                " where menutype='CT'and data1='KR' and data2=?";
        // Finds the CT/KR row whose data2 equals the filter id; column 2 (menuname) becomes the
        // title and column 7 (data3) decides whether a class or a level suffix follows.
        Cursor c = MainMenu.menuDB.rawQuery(sqlquery, new String[]{sFilterId});
        c.moveToFirst();
        // moveToFirst on an empty cursor leaves it before the first row, so this branch runs only
        // when a row matched.
        if (!c.isBeforeFirst()) {
            c.moveToFirst();
            sTitle = c.getString(2);
            if (c.getString(7).equals("Kelas")) {
                // Example: tingkat 7 gives "Kelas 7" and 0 gives "Semua Kelas".
                if (tingkat == 0) {
                    Kurikulum = "Semua Kelas";
                } else {
                    Kurikulum = "Kelas " + tingkat;
                }
            } else if (c.getString(7).equals("Tingkat")) {
                // Levels 13 to 15 map to SD, SMP and SMA; other values leave Kurikulum empty.
                switch (tingkat) {
                    case 0:
                        Kurikulum = "Semua Tingkat";
                        break;
                    case 13:
                        Kurikulum = "Tingkat SD";
                        break;
                    case 14:
                        Kurikulum = "Tingkat SMP";
                        break;
                    case 15:
                        Kurikulum = "Tingkat SMA";
                        break;
                }
            }
        }
        c.close();
        if (sFilterId.contains("INET")){
            // Drops the first four characters to get the node key, e.g. "INET12" gives "12"; the
            // title is that node's info value.
            String menuid = sFilterId.substring(4,sFilterId.length());
            sTitle = MainMenu.dataMenu.child(menuid).child("info").getValue(String.class);
            setTitle(sTitle);
        } else {
            if (!c.isBeforeFirst()) {
                setTitle(sTitle + " " + Kurikulum);
            } else {
                // Fallback title: the first row whose menutype equals the filter id itself.
                sqlquery = "select menuid,groupname,menuname,menutype,datacount,data1,data2,data3,data4,data5,data6,spansize from mfixmenu" +
                        " where menutype=?";
                c = MainMenu.menuDB.rawQuery(sqlquery, new String[]{sFilterId});
                c.moveToFirst();
                setTitle(c.getString(2));
            }
        }
        c.close();
        // The filter id is upper-cased here but used as given in both queries above.
        itemContent = new ItemContent(this,sFilterId.toUpperCase(),sMapel,tingkat);
        lastItemId = getIntent().getIntExtra(ItemDetailFragment.ARG_LastItem,0);
        FloatingActionButton fab = findViewById(R.id.fab);

        final RecyclerView recyclerView = findViewById(R.id.item_list);
        assert recyclerView != null;
        setupRecyclerView(recyclerView);
        // Jumps without animation to the item the user last opened.
        recyclerView.scrollToPosition(lastItemId);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button scrolls back to the top with animation.
                recyclerView.smoothScrollToPosition(0);
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        if (searchView != null) {
            searchView.setInputType(InputType.TYPE_CLASS_TEXT);
            searchView.setSubmitButtonEnabled(true);
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) { return false; }
                @Override
                public boolean onQueryTextChange(String query) {
                    // Filters on every keystroke, including when the query is cleared back to
                    // empty.
                    mAdapter.getFilter().filter(query);
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int id = item.getItemId();
        if (id == android.R.id.home){
            // Up returns to MainMenu.
            Intent i = new Intent(this, MainMenu.class);
            navigateUpTo(i);
        } else if (id == R.id.action_search) {
            // handled by the SearchView
        } else { retval = super.onOptionsItemSelected(item); }
        return retval;

    }
}
