/*
 * Opens three SQLCipher databases through DataBaseHelper and keeps them in static fields that
 * other screens query, such as silDB for ItemSilabusActivity. The menu comes from the mfixmenu
 * table plus entries from the Firebase snapshot dataMenu. prepareData turns these into header and
 * item rows, and initViews lays them out in a two-column RecyclerView grid. Remote Config supplies
 * a welcome message and an ads flag, which are saved to preferences and read back on the next
 * onCreate. Much of the state is static, so refreshView and the static menu methods act on the
 * last created instance and on shared lists.
 */
package com.telrevia.kurikulum.appguru;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.telrevia.kurikulum.appguru.dataItems.MyItem;
import com.telrevia.kurikulum.appguru.dataItems.MyMenuItem;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MainMenu extends AppCompatActivity {
    public static MainMenu myActivity;
    /**
     * The shared menu entries; addFixedMenu and addAddOnMenu rebuild this list and prepareData
     * reads it.
     */
    public static List<MyMenuItem> myMenuItems;
    public static MyMenuItem myMenuItem;
    /**
     * Holds the count right after addFixedMenu, before any add-on entries are appended.
     */
    public static int menuSize=0;
    public int screenWidth;
    public int screenHeight;
    public DataBaseHelper menuDBHelper;
    public DataBaseHelper contentDBHelper;
    public DataBaseHelper silDBHelper;
    public static String sFrontLink;
    public static String sBackLink;
    public static SQLiteDatabase menuDB;
    public static SQLiteDatabase contentDB;
    public static SQLiteDatabase silDB;
    public String menuDBName;
    public String contentDBName;
    public String silDBName;
    private final String WELCOME_MSG_KEY = "WelcomeMsg";
    private final String DISPLAY_ADS = "displayAds";

    public static String mWelcomeMsg="Kurikulum 2013 Revisi";
    public static String mLastMenu    ="";
    public static String mLastKelas   ="";
    public static String mLastMapel   ="";

    public static DatabaseReference fbUpdatesRef;

    public static DataSnapshot dataApp;
    public static DataSnapshot dataUpdates;
    public static DataSnapshot dataMenu;
    public static DataSnapshot dataFileUpdate;

    public static SharedPreferences settings;
    public static SharedPreferences.Editor editor;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Time in seconds passed to fetch; it is set to 0 only when developer mode is on.
     */
    private int cacheExpiration = 3600;
    /**
     * The group of the last header row that prepareData emitted.
     */
    private String lastHeader;

    public static boolean displayAds=false;

    /**
     * Saves the fetched values under "aec" and "aed", the same keys onCreate reads with defaults,
     * so the next start shows them before any fetch completes.
     */
    private void updateConfig(){
        // firebase remote config
        editor = settings.edit();
        editor.putString("aec", mWelcomeMsg);
        editor.putBoolean("aed", displayAds);
        editor.apply();
    }

    public static void addFixedMenu() {
        myMenuItems.clear();
        // Leaves out rows whose menutype is 'CT'; each remaining row becomes one MyMenuItem, in
        // cursor order.
        Cursor cur = menuDB.rawQuery("select menuid,groupname,menuname,menutype from mfixmenu where menutype<>'CT' ", null);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            myMenuItem = new MyMenuItem();
            myMenuItem.sGroup=cur.getString(1);
            myMenuItem.sMenuName=cur.getString(2);
            myMenuItem.sType=cur.getString(3);

            myMenuItems.add(myMenuItem);
            cur.moveToNext();
        }
        cur.close();
        // Counts the fixed items only; onResume compares the list size against this.
        menuSize=myMenuItems.size();
    }

    public static void addAddOnMenu() {
        // A null dataMenu leaves myMenuItems untouched, so the list keeps whatever was built last.
        if (dataMenu!=null) {
            myMenuItems.clear();
            // addFixedMenu clears the list again, so the fixed items come first and the add-ons
            // follow them.
            addFixedMenu();
            // Crawl through payload
            for (DataSnapshot child : dataMenu.getChildren()) {
                // Skips children that have no info value.
                if (child.child("info").getValue()!=null) {
                    MyMenuItem addOnItem = new MyMenuItem();
                    addOnItem.sGroup = "Internet";
                    addOnItem.sMenuName = child.child("info").getValue(String.class);
                    // The type is INET plus the child key; a key of a1 gives INETa1.
                    addOnItem.sType = "INET" + child.getKey();
                    if (myMenuItems.indexOf(addOnItem) <= 0) {
                        myMenuItems.add(addOnItem);
                    }
                }
            }
        }
    }

    /**
     * Walks myMenuItems in order and emits a header row (type 0) whenever sGroup differs from the
     * previous header, except for the groups ADS and MSG. Then it emits one row per entry: type 2
     * for KR, 3 for ADS, 5 for MSG and 1 for anything else. Only adjacent entries of one group
     * share a header. For example, entries (G1,a,X), (G1,b,KR), (G2,c,Y) give header G1, a as 1, b
     * as 2, header G2, c as 1.
     */
    private ArrayList<MyItem> prepareData(){

        ArrayList<MyItem> allitems = new ArrayList<>();
        lastHeader="";
        for(MyMenuItem myMenuItem:myMenuItems){
            MyItem mItem=null;
            if (!(myMenuItem.sGroup.equals("ADS"))&&(!(myMenuItem.sGroup.equals("MSG")))
                    &&(!(lastHeader.equals(myMenuItem.sGroup)))) {
                mItem = new MyItem();
                mItem.setItemName(myMenuItem.sGroup);
                mItem.setItemType(0);
                mItem.setMenuPrefix("Header");
                allitems.add(mItem);
                lastHeader=myMenuItem.sGroup;
            }
            mItem = new MyItem();
            mItem.setItemName(myMenuItem.sMenuName);
            mItem.setMenuPrefix(myMenuItem.sType);
            // Drops an entry of type ADS when displayAds is false; the header check above tests
            // sGroup, not sType.
            if (myMenuItem.sType.equals("ADS")) {
                if (!displayAds) mItem=null;
            }
            if(mItem!=null) {
                switch (myMenuItem.sType) {
                    case "KR":
                        mItem.setItemType(2);
                        break;
                    case "ADS":
                        mItem.setItemType(3);
                        break;
                    case "MSG":
                        mItem.setItemType(5);
                        break;
                    default:
                        mItem.setItemType(1);
                        break;
                }
                allitems.add(mItem);
            }
        }
        return allitems ;
    }

    public static void refreshView() {
        // Needs myActivity, which onCreate sets.
        myActivity.initViews();
    }

    public void initViews() {
        // No views are built until menuDB is open.
        if (menuDB!=null) {
            addAddOnMenu();

            final ArrayList<MyItem> items = prepareData();
            RecyclerView recyclerView = findViewById(R.id.card_recycler_view);
            recyclerView.setHasFixedSize(true);

            GridLayoutManager mLayoutManager
                    = new GridLayoutManager(getApplicationContext(), 2,GridLayoutManager.VERTICAL,false);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Types 0, 2, 3 and 5 fill both columns; type 1 takes one column, so two plain
                    // items share a row.
                    if (items.get(position).getItemType()==0)
                    {
                        return 2;
                    } else if (items.get(position).getItemType()==2) {
                        return 2;
                    } else if (items.get(position).getItemType()==3) {
                        return 2;
                    } else if (items.get(position).getItemType()==5) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(mLayoutManager);

            MenuAdapter menuAdapter=new MenuAdapter(this, items);
            recyclerView.setAdapter(menuAdapter);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        myActivity=this;

        // Firebase Update
        appguru.updateData();

        screenHeight=getResources().getDisplayMetrics().heightPixels;
        screenWidth=getResources().getDisplayMetrics().widthPixels;

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.myappconfig);

        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // Preferences are read before initViews, so displayAds is already set for the first
        // prepareData.
        settings = getPreferences(Context.MODE_PRIVATE);
        mWelcomeMsg=settings.getString("aec", "Kurikulum 2013 Revisi");
        displayAds =settings.getBoolean("aed", false);

        mLastMenu=settings.getString("alm", "");
        mLastKelas=settings.getString("alk", "");
        mLastMapel=settings.getString("amp", "");

        menuDBName = "menu.so";
        menuDBHelper = new DataBaseHelper(getBaseContext(), menuDBName);
        // The static handles must be set before initViews runs and before other screens query
        // them.
        menuDB = menuDBHelper.getMyDataBase();

        contentDBName = "textjustify.so";
        contentDBHelper = new DataBaseHelper(getBaseContext(), contentDBName);
        contentDB = contentDBHelper.getMyDataBase();

        silDBName = "tabbedview.so"; //silabus
        silDBHelper = new DataBaseHelper(getBaseContext(), silDBName);
        silDB = silDBHelper.getMyDataBase();

        // prepareData empties it again at the start of each build.
        lastHeader="";
    // Initiate Views
        initViews();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent when the existing activity is reused.
        setIntent(intent);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            startActivity(new Intent(this, about.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // A fetched result only updates the fields and stored preferences; the grid is not rebuilt
        // here, so a new displayAds value shows on the next initViews. On failure the earlier
        // values stay.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Activation comes before the reads so that getString and getBoolean return
                    // the fetched values instead of the defaults.
                    mFirebaseRemoteConfig.activateFetched();
                    mWelcomeMsg=mFirebaseRemoteConfig.getString(WELCOME_MSG_KEY);
                    displayAds=mFirebaseRemoteConfig.getBoolean(DISPLAY_ADS);
                    updateConfig();
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
    }

    @Override
    public void onResume() {
        // Rebuilds the views when add-on entries have made the list longer than the fixed part
        // counted in menuSize.
        if (myMenuItems.size()!=menuSize) {
            initViews();
        }

        // Re-read each time the screen returns, so values saved under these keys since onCreate
        // are picked up.
        mLastMenu=settings.getString("alm", "");
        mLastKelas=settings.getString("alk", "");
        mLastMapel=settings.getString("amp", "");

        super.onResume();
    }

}
