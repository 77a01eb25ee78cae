/*
 * Starts the Firebase Realtime Database with on-disk persistence when the application is created,
 * points MainMenu's shared fbUpdatesRef at guru/updates, and loads it once through updateData.
 * updateData stores the snapshot and its datamenu, dataapp and updatefile children in MainMenu's
 * static fields. It then takes the frontlink and backlink strings from dataapp and calls
 * refreshView so the menu is redrawn from the new data.
 */
package com.telrevia.kurikulum.appguru;

import static com.telrevia.kurikulum.appguru.MainMenu.dataApp;
import static com.telrevia.kurikulum.appguru.MainMenu.dataFileUpdate;
import static com.telrevia.kurikulum.appguru.MainMenu.dataMenu;
import static com.telrevia.kurikulum.appguru.MainMenu.dataUpdates;
import static com.telrevia.kurikulum.appguru.MainMenu.fbUpdatesRef;
import static com.telrevia.kurikulum.appguru.MainMenu.myMenuItems;
import static com.telrevia.kurikulum.appguru.MainMenu.refreshView;
import static com.telrevia.kurikulum.appguru.MainMenu.sBackLink;
import static com.telrevia.kurikulum.appguru.MainMenu.sFrontLink;

import android.app.Application;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class appguru extends Application {
    /**
     * Needs fbUpdatesRef to be set already, as onCreate does before the first call. It replaces
     * myMenuItems with an empty list at once, before the asynchronous read completes.
     */
    public static void updateData() {
        myMenuItems = new ArrayList<>();
        fbUpdatesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                dataUpdates = snapshot;
                dataMenu = snapshot.child("datamenu");
                dataApp = snapshot.child("dataapp");
                dataFileUpdate = snapshot.child("updatefile");
                // Only the frontlink and backlink keys are read; other keys are ignored, and a
                // missing key leaves the previous link value in place.
                for (DataSnapshot ds : dataApp.getChildren()) {
                    //noinspection SwitchStatementWithoutDefaultBranch
                    switch (ds.getKey()) {
                        case "frontlink":
                            sFrontLink = ds.getValue(String.class);
                            break;
                        case "backlink":
                            sBackLink = ds.getValue(String.class);
                            break;
                    }
                }
                refreshView();
            }

            @Override
            public void onCancelled(final DatabaseError firebaseError) {
                // fall back to default link parts when the database can't be read
                sFrontLink = "https://drive.google.com/file/d/EXAMPLE_FILE_ID";
                // Unlike onDataChange, this path does not call refreshView, and the snapshot
                // fields keep their previous values.
                sBackLink = "/view?usp=sharing";
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // setPersistenceEnabled has to run before any other use of the database instance, which is
        // why it comes first in Application.onCreate.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        fbUpdatesRef = FirebaseDatabase.getInstance().getReference("guru").child("updates");

        // keepSynced keeps this path's local copy current, so the single-value reads in updateData
        // can be served from fresh cached data.
        fbUpdatesRef.keepSynced(true);

        updateData();
    }


}
