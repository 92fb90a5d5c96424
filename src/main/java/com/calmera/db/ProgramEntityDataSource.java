package com.calmera.db;

import android.content.Context;

import com.calmera.db.entities.Program;

/**
 * Data source of the keyring.db `programs` table (the older programs_retailers.db one is
 * ProgramDataSource).
 */
public class ProgramEntityDataSource extends OrmLiteDataSource<Program, Long> {

    public ProgramEntityDataSource(Context context) {
        super(context, Program.class);
    }

    /**
     * Reads one program through a short-lived data source; null when it is not stored.
     */
    public static Program getProgram(Context context, long programId) {
        ProgramEntityDataSource dataSource = new ProgramEntityDataSource(context);
        try {
            return dataSource.findById(programId);
        } finally {
            dataSource.close();
        }
    }
}
