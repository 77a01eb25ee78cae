package com.telrevia.kurikulum.appguru.dataItems;

import android.content.Context;
import android.database.Cursor;

import com.google.firebase.database.DataSnapshot;
import com.telrevia.kurikulum.appguru.MainMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one content list. Menu types are read from the content database, filtered by class
 * code and subject name; "INET" plus a key lists the links under that child of the Firebase
 * datamenu.
 */
public class ItemContent {
    public static final List<DataItem> ITEMS = new ArrayList<>();

    private static final String COLUMNS = "tmid,ifnull(tmname,''),ifnull(tmtype,''),ifnull(tmdata1,'')," +
            "ifnull(tmdata2,''),ifnull(tmdata3,''),ifnull(tmdata4,''),ifnull(tmdata5,''),ifnull(tmdata6,'')," +
            "ifnull(tmdata7,''),ifnull(tmdata8,''),ifnull(tmintcode3,''),ifnull(tmstrcode1,'') from mtm";

    /**
     * Class codes as the picker sends them: -1 or 0 all, 13 SD (1 to 6), 14 SMP (7 to 9), 15 SMA
     * (10 and above), any other value that class. A null or "Semua" subject means all subjects.
     */
    public ItemContent(Context context, String menuPrefix, String mapel, int kelas) {
        ITEMS.clear();
        if (MainMenu.displayAds) {
            DataItem adItem = new DataItem();
            adItem.itemType = 2;
            ITEMS.add(adItem);
        }
        if (menuPrefix.startsWith("INET")) {
            DataSnapshot links = MainMenu.dataMenu.child(menuPrefix.substring(4));
            for (DataSnapshot link : links.getChildren()) {
                if (!link.getKey().equals("info")) {
                    DataItem item = new DataItem();
                    item.tmid = link.getKey();
                    item.Name = text(link.child("name"));
                    item.ShortDesc = text(link.child("desc"));
                    item.tmtype = text(link.child("link"));
                    item.tmtypeName = text(link.child("video"));
                    item.itemType = item.tmtypeName.isEmpty() ? 3 : 5;
                    ITEMS.add(item);
                }
            }
            return;
        }
        String sql = "select " + COLUMNS + " where tmtype=?";
        List<String> args = new ArrayList<>();
        args.add(menuPrefix);
        if (kelas == 13) {
            sql += " and tmintcode1<=6";
        } else if (kelas == 14) {
            sql += " and tmintcode1>=7 and tmintcode1<=9";
        } else if (kelas == 15) {
            sql += " and tmintcode1>=10";
        } else if (kelas > 0) {
            sql += " and tmintcode1=?";
            args.add(Integer.toString(kelas));
        }
        if (mapel != null && !mapel.equals("Semua")) {
            sql += " and tmstrcode1=?";
            args.add(mapel);
        }
        Cursor cur = MainMenu.contentDB.rawQuery(sql + " order by tmintcode1,tmstrcode1,tmintcode2",
                args.toArray(new String[0]));
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            DataItem item = new DataItem();
            item.read(cur);
            ITEMS.add(item);
            cur.moveToNext();
        }
        cur.close();
    }

    private static String text(DataSnapshot snapshot) {
        String value = snapshot.getValue(String.class);
        return value == null ? "" : value;
    }

    public static class DataItem {
        public String Name = "";
        public String ShortDesc = "";
        public String tmid = "";
        public String tmtype = "";
        public String tmtypeName = "";
        public String jamPelajaranPerMg = "";
        public String V1 = "", V2 = "", V3 = "", V4 = "", V5 = "", V6 = "", V7 = "", V8 = "";
        /** 1 text, 2 ad, 3 web link, 5 video: the row types of ContentAdapter. */
        public int itemType = 1;

        private DataItem() {
        }

        /**
         * Loads one item: tm_type "KD" from the silabus database, anything else from the content
         * database.
         */
        public DataItem(String itemId, String tmType) {
            Cursor cur = ("KD".equals(tmType) ? MainMenu.silDB : MainMenu.contentDB)
                    .rawQuery("select " + COLUMNS + " where tmid=?", new String[]{itemId});
            if (cur.moveToFirst()) {
                read(cur);
            }
            cur.close();
        }

        private void read(Cursor cur) {
            tmid = cur.getString(0);
            Name = cur.getString(1);
            tmtype = cur.getString(2);
            V1 = cur.getString(3);
            V2 = cur.getString(4);
            V3 = cur.getString(5);
            V4 = cur.getString(6);
            V5 = cur.getString(7);
            V6 = cur.getString(8);
            V7 = cur.getString(9);
            V8 = cur.getString(10);
            jamPelajaranPerMg = cur.getString(11);
            ShortDesc = cur.getString(12);
        }
    }
}
