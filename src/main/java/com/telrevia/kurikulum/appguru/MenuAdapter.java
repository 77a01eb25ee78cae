/*
 * Builds the main menu list from MyItem rows: headers, plain menu entries, a welcome message, an
 * ad, and one selector row whose three spinners pick a menu, a class or level, and a subject. The
 * selector reads its choices from the menuDB tables mfixmenu and mmapel and shares state with
 * MainMenu through static imports. The last choices mLastMenu, mLastKelas and mLastMapel restore
 * the spinners, and settings with editor store new choices. Selecting a menu fills the class
 * spinner, and selecting a class fills the subject spinner and attaches the button's handler. The
 * button then checks the choices, saves them and starts ItemListActivity or ItemSilabusActivity
 * with the chosen codes.
 */
package com.telrevia.kurikulum.appguru;

import static com.telrevia.kurikulum.appguru.MainMenu.editor;
import static com.telrevia.kurikulum.appguru.MainMenu.mLastKelas;
import static com.telrevia.kurikulum.appguru.MainMenu.mLastMapel;
import static com.telrevia.kurikulum.appguru.MainMenu.mLastMenu;
import static com.telrevia.kurikulum.appguru.MainMenu.mWelcomeMsg;
import static com.telrevia.kurikulum.appguru.MainMenu.menuDB;
import static com.telrevia.kurikulum.appguru.MainMenu.settings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.telrevia.kurikulum.appguru.dataItems.MyItem;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Subject ids kept parallel to the subject spinner's entries, with ALL first for the "Semua"
     * entry; the list is rebuilt each time a class is selected and is read by the button to turn a
     * subject position into an id.
     */
    private List<String> mapelIds;
    /**
     * Rows shown by this adapter; each item's getItemType picks the row kind.
     */
    private ArrayList<MyItem> menuItems;
    /**
     * Context from the constructor, used for spinner adapters and resources; click handlers start
     * activities from the clicked view's context instead.
     */
    private Context context;

    MenuAdapter(Context context, ArrayList<MyItem> items) {
        this.menuItems = items;
        this.context = context;
    }

    // view types: 0 = header, 1 = item, 2 = menu selector, 3 = ad, 5 = message
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        // Only types 0, 1, 2, 3 and 5 create a holder; any other value leaves this null.
        BaseHolder holder = null;
        if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_msg, parent, false);
            holder = new MessageHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout, parent, false);
            holder = new ItemHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_header, parent, false);
            holder = new HeaderHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_kr, parent, false);
            holder = new MenuHolder(view);
        } else if (viewType == 3) {
            NativeExpressAdView adView = new NativeExpressAdView(parent.getContext());
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
            // The ad view is sized in pixels by hand. The height is 100 dp times the screen
            // density, so at density 2.0 it is 200 px, and the width comes from
            // AdSize.getWidthInPixels.
            final float density = parent.getResources().getDisplayMetrics().density;
            int height = Math.round(adView.getAdSize().getHeight() * density);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    adView.getAdSize().getWidthInPixels(parent.getContext()), height);
            adView.setLayoutParams(params);
            adView.loadAd(new AdRequest.Builder().build());
            holder = new BaseHolder(adView);
        }
        return holder;
    }

    public void bindHolder(final BaseHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // Plain menu entries: only the name text is clickable, and it opens ItemListActivity with
        // that row's menu prefix.
        if (viewType == 1) {
            ((ItemHolder) holder).nameView.setText(menuItems.get(position).getItemName());
            ((ItemHolder) holder).nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = v.getContext();
                    Intent startIntent = new Intent(ctx, ItemListActivity.class);
                    startIntent.putExtra("menu_prefix", menuItems.get(position).getMenuPrefix());
                    ctx.startActivity(startIntent);
                }
            });
        } else if (viewType == 2) {
            // These spinners belong to this holder and are captured by the listeners below, so
            // each listener acts on the spinners of the row it was bound to.
            final MaterialSpinner kelasSpinner = ((MenuHolder) holder).kelasSpinner;
            final MaterialSpinner mapelSpinner = ((MenuHolder) holder).mapelSpinner;
            final MaterialSpinner menuSpinner = ((MenuHolder) holder).menuSpinner;
            TextView tvButton = ((MenuHolder) holder).buttonView;

            ArrayList<CharSequence> leSourceData = new ArrayList<>();

            // Menu spinner entries are the menuname of every mfixmenu row with menutype CT and
            // data1 KR, in the order the query returns them.
            final Cursor curMenu = menuDB.rawQuery("select menuname from mfixmenu where menutype='CT'" +
                    "and data1='KR'", null);
            // On an empty result the cursor already reports isAfterLast, so the loop adds nothing
            // and the spinner stays empty.
            curMenu.moveToFirst();
            while (!curMenu.isAfterLast()) {
                leSourceData.add(curMenu.getString(0));
                curMenu.moveToNext();
            }
            curMenu.close();

            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                    context, android.R.layout.simple_spinner_item, leSourceData);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            menuSpinner.setAdapter(adapter);

            tvButton.setText(R.string.tampilkan);

            // Spinner positions sit one above the adapter's indexes: adapter index i is selected
            // as i + 1, so a last menu at index 2 selects position 3. A last menu not in the list
            // (getPosition gives -1) selects position 1, the first entry.
            int intSelected = adapter.getPosition(mLastMenu);

            if (intSelected > -1) {
                menuSpinner.setSelection(intSelected + 1);
            } else {
                menuSpinner.setSelection(1);
            }

            // Each menu choice reconfigures the class spinner from that menu's mfixmenu row: data3
            // picks the list (Kelas, Tingkat or none), and datacount says whether the subject
            // spinner is shown.
            menuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    if (index > -1) {
                        String[] data = null;
                        String label = "";
                        String hint = "";
                        // Looks the row up by the spinner's shown name, trimmed; only the first
                        // matching row is read.
                        final Cursor curDet = menuDB.rawQuery("select datacount,data3 from mfixmenu where " +
                                "menutype='CT'and data1='KR' " +
                                "and menuname=?", new String[]{menuSpinner.getSelectedItem().toString().trim()});
                        curDet.moveToFirst();
                        if (curDet.getString(1).equals("Kelas")) {
                            data = context.getResources().getStringArray(R.array.Kelas);
                            label = context.getString(R.string.kelas);
                            hint = context.getString(R.string.pilihkelas);
                        } else {
                            if (curDet.getString(1).equals("Tingkat")) {
                                data = context.getResources().getStringArray(R.array.Tingkat);
                                label = context.getString(R.string.tingkat);
                                hint = context.getString(R.string.pilihtingkat);
                            } else {
                                // Menus that need no class reset both dependent spinners to
                                // position 0 and disable them.
                                kelasSpinner.setSelection(0);
                                mapelSpinner.setSelection(0);
                                kelasSpinner.setEnabled(false);
                                mapelSpinner.setEnabled(false);
                            }
                        }

                        if (data != null) {
                            List leSourceDataKr = Arrays.asList(data);
                            ArrayAdapter<CharSequence> adapterKelas = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, leSourceDataKr);
                            adapterKelas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Both spinners are enabled again because an earlier menu choice may
                            // have disabled them.
                            kelasSpinner.setEnabled(true);
                            mapelSpinner.setEnabled(true);
                            // Setting a new adapter and selection here can fire the class
                            // spinner's listener, which rebuilds the subject list for the new
                            // menu.
                            kelasSpinner.setAdapter(adapterKelas);
                            kelasSpinner.setFloatingLabelText(label);
                            kelasSpinner.setHint(hint);

                            // Uses the same one-position offset as the menu spinner, restoring
                            // mLastKelas or falling back to the first entry.
                            int intIndexKelas = adapterKelas.getPosition(mLastKelas);

                            if (intIndexKelas > -1) {
                                kelasSpinner.setSelection(intIndexKelas + 1);
                            } else {
                                kelasSpinner.setSelection(1);
                            }
                        }

                        // datacount 2 shows the subject spinner; 1 and any other value hide it.
                        switch (curDet.getInt(0)) {
                            case 1:
                                mapelSpinner.setVisibility(View.GONE);
                                break;
                            case 2:
                                mapelSpinner.setVisibility(View.VISIBLE);
                                break;
                            default:
                                mapelSpinner.setVisibility(View.GONE);
                        }

                        curDet.close();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            // Reacts to a class or level choice. For datacount 2 menus it rebuilds the subject
            // spinner, and in every case it attaches the button handler again, so the button does
            // nothing until this listener has run at least once.
            kelasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    final Cursor curDet = menuDB.rawQuery("select datacount,data3 from mfixmenu where " +
                            "menutype='CT'and data1='KR' and " +
                            "menuname=?", new String[]{menuSpinner.getSelectedItem().toString().trim()});
                    curDet.moveToFirst();

                    // Subject lists are built only for menus with datacount 2; other menus leave
                    // the subject spinner's contents unchanged here.
                    if (curDet.getInt(0) == 2) {
                        if (index > -1) {
                            // A new list each time, so the ids match the subject adapter built
                            // just below.
                            mapelIds = new ArrayList<String>();

                            Cursor curMp;

                            ArrayList<CharSequence> leSourceDataMp = new ArrayList<CharSequence>();

                            // The first entry is the "Semua" choice paired with the id ALL, so a
                            // subject spinner position p maps to mapelIds.get(p - 1).
                            leSourceDataMp.add("Semua");
                            mapelIds.add("ALL");

                            // The class code is the one the "Tampilkan" button sends: 13, 14
                            // and 15 stand for level ranges, others for a single class.
                            int kode = index;
                            // Worked example: on a Tingkat menu, index 1, 2 and 3 become codes 13,
                            // 14 and 15. Index 0 stays 0 on any menu, and Kelas menus use the
                            // index unchanged.
                            if (kode > 0 && curDet.getString(1).equals("Tingkat")) {
                                kode = kode + 12;
                            }
                            String SQLPilih;
                            // Code 0 ("Semua") means no class is chosen, so all subjects are
                            // listed.
                            if (kode == 0) {
                                SQLPilih = "select distinct mid,mname from mmapel order by mname";
                                curMp = menuDB.rawQuery(SQLPilih, null);
                            } else {
                                if (kode == 13) {
                                    SQLPilih = "select distinct mid,mname from mmapel where " +
                                            "mtingkat<=6 order by mname";
                                    curMp = menuDB.rawQuery(SQLPilih, null);
                                } else {
                                    if (kode == 14) {
                                        SQLPilih = "select distinct mid,mname from mmapel where " +
                                                "mtingkat>6 and mtingkat<10 order by mname";
                                        curMp = menuDB.rawQuery(SQLPilih, null);
                                    } else {
                                        if (kode == 15) {
                                            SQLPilih = "select distinct mid,mname from mmapel where " +
                                                    "mtingkat>=10 order by mname";
                                            curMp = menuDB.rawQuery(SQLPilih, null);
                                        } else {
                                            // Any other code is the class itself: "Kelas 7"
                                            // lists subjects with mtingkat 7.
                                            SQLPilih = "select mid,mname from mmapel where " +
                                                    "mtingkat=" + kode + " order by mname";
                                            curMp = menuDB.rawQuery(SQLPilih, null);
                                        }
                                    }
                                }
                            }

                            curMp.moveToFirst();
                            while (!curMp.isAfterLast()) {
                                // Names go to the spinner and ids to mapelIds in the same order,
                                // which keeps the two lists aligned.
                                leSourceDataMp.add(curMp.getString(1));
                                mapelIds.add(curMp.getString(0));
                                curMp.moveToNext();
                            }
                            curMp.close();

                            ArrayAdapter<CharSequence> adapterMapel = new ArrayAdapter<CharSequence>(
                                    context, android.R.layout.simple_spinner_item, leSourceDataMp);

                            adapterMapel.setDropDownViewResource
                                    (android.R.layout.simple_spinner_dropdown_item);

                            mapelSpinner.setAdapter(adapterMapel);

                            int intIndexMapel = adapterMapel.getPosition
                                    (mLastMapel);

                            // Restores mLastMapel with the same offset; if it is not found,
                            // position 1 selects the Semua entry.
                            if (intIndexMapel > -1) {
                                mapelSpinner.setSelection(intIndexMapel + 1);
                            } else {
                                mapelSpinner.setSelection(1);
                            }
                        }
                    }


                    curDet.close();

                    ((MenuHolder) holder).buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A menu must be chosen (position above 0); otherwise only the closing
                            // Snackbar is shown.
                            if (menuSpinner.getSelectedItemPosition() > 0) {
                                Context ctx = v.getContext();

                                boolean boolDet = false;

                                // Reads datacount, data2 (sent as the menu prefix) and data3 (the
                                // class list kind) again at click time, so the checks follow the
                                // current menu choice.
                                final Cursor curDet = menuDB.rawQuery("select datacount,data2,data3 " +
                                        "from mfixmenu where " +
                                        "menutype='CT'and data1='KR' " +
                                        "and menuname=?", new String[]{menuSpinner.getSelectedItem().toString().trim()});
                                curDet.moveToFirst();

                                String menPre = curDet.getString(1);
                                Intent startIntent;
                                // KD menus open ItemSilabusActivity and every other prefix opens
                                // ItemListActivity; both get the same extras.
                                if (menPre.equals("KD")) {
                                    startIntent = new Intent(ctx, ItemSilabusActivity.class);
                                } else {
                                    startIntent = new Intent(ctx, ItemListActivity.class);
                                }

                                // A menu that is neither Kelas nor Tingkat disabled the class
                                // spinner and needs no class.
                                if (!kelasSpinner.isEnabled() || kelasSpinner.getSelectedItemPosition() - 1 > -1) {
                                    startIntent.putExtra("menu_prefix", menPre);

                                    if (curDet.getString(2).equals("Kelas")) {
                                        // Kelas menus send the adapter index: selected position 8
                                        // is sent as Kelas 7.
                                        startIntent.putExtra("Kelas",
                                                kelasSpinner.getSelectedItemPosition() - 1);
                                    } else {
                                        if (curDet.getString(2).equals("Tingkat")) {
                                            // Tingkat menus send index 0 as 0 and shift the others
                                            // by 12: selected position 2 gives index 1, which is
                                            // sent as 13.
                                            int selectedJenjang = kelasSpinner.getSelectedItemPosition() - 1;
                                            if (selectedJenjang >= 0) {
                                                if (selectedJenjang == 0) {
                                                    startIntent.putExtra("Kelas", selectedJenjang);
                                                } else {
                                                    selectedJenjang = selectedJenjang + 12;
                                                    startIntent.putExtra("Kelas", selectedJenjang);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Snackbar.make(v, "Silahkan Pilih Kelas/Tingkat", Snackbar.LENGTH_LONG).show();
                                    // boolDet marks that a check failed and a Snackbar was shown;
                                    // it stops the subject check, the saving of choices and the
                                    // activity start.
                                    boolDet = true;
                                }

                                if (!boolDet) {
                                    if (curDet.getInt(0) == 2) {
                                        // For datacount 2 a subject is required; the null check
                                        // covers a subject spinner with nothing selected.
                                        if (mapelSpinner.getSelectedItem() != null && mapelSpinner.getSelectedItemPosition() - 1 > -1) {
                                            if (menPre.equals("KD")) {
                                                // KD screens receive the subject id from mapelIds
                                                // (position 1 gives ALL), while others receive the
                                                // shown subject name (position 1 gives Semua).
                                                startIntent.putExtra("MAPEL", mapelIds.get(mapelSpinner.getSelectedItemPosition() - 1));
                                            } else {
                                                startIntent.putExtra("MAPEL", mapelSpinner.getSelectedItem().toString());
                                            }
                                        } else {
                                            Snackbar.make(v, "Silahkan Pilih Mata Pelajaran", Snackbar.LENGTH_LONG).show();
                                            boolDet = true;
                                        }
                                    }
                                }

                                curDet.close();

                                if (!boolDet) {
                                    // Reassigns MainMenu's shared editor. It saves each spinner's
                                    // shown text only when a position above 0 is chosen: alm for
                                    // the menu, alk for the class and amp for the subject. A
                                    // spinner left at 0 keeps its earlier saved value.
                                    editor = settings.edit();

                                    if (menuSpinner.getSelectedItemPosition() > 0) {
                                        editor.putString("alm", menuSpinner.getSelectedItem().toString());
                                    }
                                    if (kelasSpinner.getSelectedItemPosition() > 0) {
                                        editor.putString("alk", kelasSpinner.getSelectedItem().toString());
                                    }
                                    if (mapelSpinner.getSelectedItemPosition() > 0) {
                                        editor.putString("amp", mapelSpinner.getSelectedItem().toString());
                                    }

                                    editor.apply();

                                    // The activity starts only after the choices are written.
                                    ctx.startActivity(startIntent);
                                }
                            } else {
                                Snackbar.make(v, "Silahkan Pilih Menu", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else if (viewType == 0) {
            ((HeaderHolder) holder).headerView.setText(menuItems.get(position).getItemName());
        } else if (viewType == 5) {
            ((MessageHolder) holder).msgView.setText(mWelcomeMsg);
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return menuItems.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns BaseHolder or one of its subclasses.
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Plain holder used as is for the ad row, and the common type that createHolder returns and
     * bindHolder accepts.
     */
    class BaseHolder extends RecyclerView.ViewHolder {

        BaseHolder(View view) {
            super(view);
        }
    }

    private class ItemHolder extends BaseHolder {
        private TextView nameView;

        ItemHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvName);
        }
    }

    private class HeaderHolder extends BaseHolder {
        private TextView headerView;

        HeaderHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.tvHeader);
        }
    }

    private class MessageHolder extends BaseHolder {
        private TextView msgView;

        MessageHolder(View view) {
            super(view);
            msgView = view.findViewById(R.id.tvMsg);
        }
    }

    /**
     * Holds the selector row's three spinners and the text view used as its button; row_kr must
     * contain spKelas, spMapel, spMenu and tvButton.
     */
    private class MenuHolder extends BaseHolder {
        private MaterialSpinner menuSpinner;
        private MaterialSpinner kelasSpinner;
        private MaterialSpinner mapelSpinner;
        private TextView buttonView;

        MenuHolder(View view) {
            super(view);
            kelasSpinner = view.findViewById(R.id.spKelas);
            mapelSpinner = view.findViewById(R.id.spMapel);
            menuSpinner = view.findViewById(R.id.spMenu);
            buttonView = view.findViewById(R.id.tvButton);
        }
    }
}
