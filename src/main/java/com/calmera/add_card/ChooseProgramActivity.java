/*
 * Builds an in-memory list of store programs once in onCreate and shows a filtered view of it.
 * loadPrograms fills mAllPrograms from the data source, filter copies matching entries into
 * mShownPrograms, and the ArrayAdapter renders mShownPrograms directly. Each change to the search
 * field re-runs filter, and tapping a row returns that program's id and finishes. The adapter must
 * exist before filter first runs, because filter notifies it.
 */
package com.calmera.add_card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.ProgramEntityDataSource;
import com.calmera.db.entities.Program;
import com.calmera.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * First step of the add-card flow: the user picks the store (program) of the card from the
 * programs of keyring.db, filtered by the search field. The generic program ("Other Store Not
 * Listed", id 534) is always the first row. Result 2 carries the chosen "programId".
 */
public class ChooseProgramActivity extends BaseAppCompatActivity {

    public static final String EXTRA_PROGRAM_ID = "programId";
    public static final int RESULT_PROGRAM_CHOSEN = 2;

    @BindView(R.id.programs_list)
    ListView mProgramsListView;

    /**
     * Sorted active programs with the generic one at index 0; filled once and never filtered in
     * place.
     */
    private final List<Program> mAllPrograms = new ArrayList<>();
    private final List<Program> mShownPrograms = new ArrayList<>();
    private ArrayAdapter<Program> mAdapter;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseProgramActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_program_activity);
        ButterKnife.bind(this);
        setUpActionBar(R.id.toolbar, R.id.toolbar_title, "Choose Store", true);

        loadPrograms();
        // The adapter is given mShownPrograms itself, so filter must refill that same list rather
        // than replace it, and click positions index it directly.
        mAdapter = new ArrayAdapter<>(this, R.layout.choose_program_list_row, R.id.program_name, mShownPrograms);
        mProgramsListView.setAdapter(mAdapter);
        filter("");
    }

    private void loadPrograms() {
        // Only the last generic program returned is kept, and inactive non-generic programs are
        // dropped.
        Program generic = null;
        ProgramEntityDataSource dataSource = new ProgramEntityDataSource(this);
        try {
            for (Program program : dataSource.getAll()) {
                if (program.isGeneric()) {
                    generic = program;
                } else if (program.isActive()) {
                    mAllPrograms.add(program);
                }
            }
        } finally {
            dataSource.close();
        }
        Collections.sort(mAllPrograms, new Comparator<Program>() {
            @Override
            public int compare(Program a, Program b) {
                // Case-insensitive order by name; nonNullString lets programs with a null name be
                // compared without a NullPointerException.
                return StringUtils.nonNullString(a.getName()).compareToIgnoreCase(StringUtils.nonNullString(b.getName()));
            }
        });
        // If the data source has no generic program, a bare one with only its id is made so that
        // the row still appears.
        if (generic == null) {
            generic = new Program();
            generic.setId(Program.GENERIC_PROGRAM_ID);
        }
        // It is inserted after sorting so that the sort cannot move it off the top.
        mAllPrograms.add(0, generic);
    }

    private void filter(String query) {
        mShownPrograms.clear();
        for (Program program : mAllPrograms) {
            // The generic program passes every query, so a query such as "zz" that matches no name
            // still leaves one row.
            if (program.isGeneric() || query.isEmpty() || StringUtils.containsIgnoreCase(program.getName(), query)) {
                mShownPrograms.add(program);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnTextChanged(R.id.search_edit_text)
    void onSearchEditTextTextChanged(CharSequence text) {
        // The text listener is attached in ButterKnife.bind, before mAdapter is assigned, so calls
        // arriving before then are skipped; filter needs the adapter.
        if (mAdapter != null) {
            // Trimming makes a blank or all-space query show every program.
            filter(text.toString().trim());
        }
    }

    @OnItemClick(R.id.programs_list)
    void onClickProgramsListItem(int position) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PROGRAM_ID, mShownPrograms.get(position).getId());
        // This is a custom code, not RESULT_OK, so the caller must check for 2.
        setResult(RESULT_PROGRAM_CHOSEN, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back and leaves the result unset.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
