/*
 * Checks the picker row of the main menu grid: each test picks a menu, a class or level and a
 * subject by their text, taps the show button, and checks the started intent's target, extras and
 * the choices saved in prefs(). The spinners put a hint row at position 0, so a chosen entry text
 * maps to its index plus one, and position 0 means nothing chosen. startPicker must run before the
 * other helpers, because it sets menu and row.
 */
package com.telrevia.kurikulum.appguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.ganfra.materialspinner.MaterialSpinner;

public class PickerTest extends AppTestCase {
    private MainMenu menu;
    /**
     * The grid child holding spMenu; while it is null, every helper throws NullPointerException.
     */
    private View row;

    private void startPicker() throws Exception {
        menu = startMenu();
        RecyclerView grid = menu.findViewById(R.id.card_recycler_view);
        // Only children currently attached to the RecyclerView are searched; if several hold
        // spMenu, the last one wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.spMenu) != null) {
                row = grid.getChildAt(i);
            }
        }
    }

    private MaterialSpinner spinner(int id) {
        return row.findViewById(id);
    }

    private void choose(int id, int position) {
        spinner(id).setSelection(position);
        idle();
    }

    /** Chooses the spinner entry with this text. */
    private void choose(int id, String text) {
        // Text not in the list gives indexOf -1, hence position 0, the hint row, instead of a
        // failure; "Matematika" at index 4 of the spMapel entries selects position 5.
        choose(id, entries(spinner(id)).indexOf(text) + 1);
    }

    /** The entries after the hint row. */
    private static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        // Starts at 1 to skip the hint row the spinner's adapter puts first.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            entries.add(spinner.getAdapter().getItem(i).toString());
        }
        return entries;
    }

    private Intent show() {
        row.findViewById(R.id.tvButton).performClick();
        idle();
        // The tests expect null here when the click starts no activity.
        return nextStarted();
    }

    @Test
    public void classChoiceOpensTheListAndIsSaved() throws Exception {
        startPicker();
        choose(R.id.spMenu, "Kompetensi Inti");
        choose(R.id.spKelas, "Kelas 7");
        assertEquals(Arrays.asList("Semua", "Bahasa Indonesia", "Ilmu Pengetahuan Alam",
                "Ilmu Pengetahuan Sosial", "Matematika"), entries(spinner(R.id.spMapel)));
        choose(R.id.spMapel, "Matematika");
        Intent intent = show();
        assertEquals(ItemListActivity.class.getName(), intent.getComponent().getClassName());
        // The class arrives as the int 7 and the subject as its display name.
        assertEquals("KI", intent.getStringExtra("menu_prefix"));
        assertEquals(7, intent.getIntExtra("Kelas", -1));
        assertEquals("Matematika", intent.getStringExtra("MAPEL"));
        // The choices are saved as display texts under alm (menu), alk (class) and amp (subject),
        // the keys lastChoicesAreRestored sets before startup.
        assertEquals("Kompetensi Inti", prefs().getString("alm", null));
        assertEquals("Kelas 7", prefs().getString("alk", null));
        assertEquals("Matematika", prefs().getString("amp", null));
    }

    @Test
    public void kdChoiceOpensTheSyllabusWithTheSubjectId() throws Exception {
        startPicker();
        choose(R.id.spMenu, "Kompetensi Dasar");
        choose(R.id.spKelas, "Kelas 10");
        choose(R.id.spMapel, "Fisika");
        Intent intent = show();
        assertEquals(ItemSilabusActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("Kelas", -1));
        // For this menu the subject is sent as its code, not its name as in the Kompetensi Inti
        // case.
        assertEquals("FIS", intent.getStringExtra("MAPEL"));
    }

    @Test
    public void levelChoiceSendsItsCodeAndListsItsSubjects() throws Exception {
        startPicker();
        choose(R.id.spMenu, "Ruang Lingkup Materi per Tingkat");
        // This menu fills spKelas with levels instead of classes, and each level changes the
        // subject list.
        assertEquals(Arrays.asList("Semua Tingkat", "SD", "SMP", "SMA"), entries(spinner(R.id.spKelas)));
        choose(R.id.spKelas, "SMP");
        assertEquals(Arrays.asList("Semua", "Bahasa Indonesia", "Ilmu Pengetahuan Alam",
                "Ilmu Pengetahuan Sosial", "Matematika"), entries(spinner(R.id.spMapel)));
        choose(R.id.spKelas, "SMA");
        assertEquals(Arrays.asList("Semua", "Bahasa Indonesia", "Fisika", "Matematika", "Sejarah"),
                entries(spinner(R.id.spMapel)));
        choose(R.id.spKelas, "Semua Tingkat");
        // Seven entries after the hint, with Semua counted among them.
        assertEquals(7, entries(spinner(R.id.spMapel)).size());
        choose(R.id.spKelas, "SMP");
        Intent intent = show();
        // No subject is chosen after the last level change, yet MAPEL is "Semua", and SMP is sent
        // as 14.
        assertEquals(14, intent.getIntExtra("Kelas", -1));
        assertEquals("Semua", intent.getStringExtra("MAPEL"));
    }

    @Test
    public void menuWithoutClassOrLevelOpensWithoutOne() throws Exception {
        startMenu();
        // Adds a menu of type CT to mfixmenu; startPicker then calls startMenu again, so the new
        // entry is listed.
        update("menu.so", "insert into mfixmenu(menuid,groupname,menuname,menutype,datacount,data1,data2,"
                + "data3) values(?,?,?,?,?,?,?,?)", 15, "Pilihan", "Standar Lulusan", "CT", 1, "KR", "SKL", "");
        startPicker();
        choose(R.id.spMenu, "Standar Lulusan");
        Intent intent = show();
        assertEquals("SKL", intent.getStringExtra("menu_prefix"));
        // Only a menu was chosen, and the intent carries no Kelas extra at all.
        assertFalse(intent.hasExtra("Kelas"));
    }

    @Test
    public void missingChoicesShowASnackbarAndOpenNothing() throws Exception {
        startPicker();
        // Position 0 is the hint row, that is, no menu chosen.
        choose(R.id.spMenu, 0);
        assertNull(show());
        assertEquals("Silahkan Pilih Menu", snackbar(menu));
        choose(R.id.spMenu, "Kompetensi Inti");
        choose(R.id.spKelas, 0);
        assertNull(show());
        assertEquals("Silahkan Pilih Kelas/Tingkat", snackbar(menu));
        choose(R.id.spKelas, "Kelas 1");
        choose(R.id.spMapel, 0);
        assertNull(show());
        assertEquals("Silahkan Pilih Mata Pelajaran", snackbar(menu));
        // Failed attempts save nothing, even after a menu and a class were picked.
        assertFalse(prefs().contains("alm"));
    }

    @Test
    public void lastChoicesAreRestored() throws Exception {
        // commit() writes synchronously, so the values are stored before the menu starts.
        prefs().edit().putString("alm", "Kompetensi Dasar").putString("alk", "Kelas 8")
                .putString("amp", "Matematika").commit();
        startPicker();
        // getSelectedItem gives the entry text, so it compares equal to the saved string.
        assertEquals("Kompetensi Dasar", spinner(R.id.spMenu).getSelectedItem());
        assertEquals("Kelas 8", spinner(R.id.spKelas).getSelectedItem());
        assertEquals("Matematika", spinner(R.id.spMapel).getSelectedItem());
    }
}
