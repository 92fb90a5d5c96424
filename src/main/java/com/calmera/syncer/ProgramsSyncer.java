/*
 * Fetches program definitions changed since a given version and writes each one into the local
 * program table, returning the server's new version or SYNC_FAILED. sync runs the request, and
 * syncProgramsData rejects a missing body. syncPrograms then opens one ProgramEntityDataSource for
 * the whole batch, and syncProgram writes each entity built by convert through it.
 * deleteProgramsData removes rows by id from a separate deleted-programs payload. A caller can
 * keep the returned version and pass it to the next sync.
 */
package com.calmera.syncer;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.api.KeyRingApiException;
import com.calmera.api.ProgramsApi;
import com.calmera.application.MainApplication;
import com.calmera.db.ProgramEntityDataSource;
import com.calmera.db.entities.Program;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class ProgramsSyncer {

    /**
     * Sentinel returned in place of a version when the request throws or the response carries no
     * body, so callers must compare against it before storing a version.
     */
    public static final long SYNC_FAILED = -1L;

    public static long sync(final Context context, long version) {
        final ProgramsApi.Client client = new ProgramsApi.Client(context);
        ProgramsApi.Programs programs;

        try {
            // execute blocks the calling thread until the HTTP response arrives.
            Response<ProgramsApi.Programs> response = client.getPrograms(version).execute();
            if (response.raw() != null) {
                // A 401 only raises the login-prompt flag and does not return early. Retrofit
                // gives a null body for a non-2xx response, so a 401 still ends as SYNC_FAILED
                // through syncProgramsData.
                if (response.code() == 401) {
                    MainApplication.getMainApplication(context).setShouldShowLoginPrompt(true);
                }
            }
            programs = response.body();
        } catch (KeyRingApiException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Both the wrapper exception and the Retrofit error it carries are recorded, so the
            // report keeps the underlying network cause.
            FirebaseCrashlytics.getInstance().recordException(e.getRetrofitError());
            e.printStackTrace();
            return SYNC_FAILED;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return SYNC_FAILED;
        }

        return syncProgramsData(context, programs);
    }

    /**
     * Can also be called with a payload obtained elsewhere. A null payload yields SYNC_FAILED;
     * otherwise the programs are stored and programs.version is returned. For example, a body with
     * version 42 returns 42 even when its program list is null.
     */
    public static long syncProgramsData(final Context context, final ProgramsApi.Programs programs) {
        if (programs == null) {
            return SYNC_FAILED;
        }
        syncPrograms(context, programs.programs);
        return programs.version;
    }

    public static void deleteProgramsData(final Context context, final ProgramsApi.DeletedPrograms deletedPrograms) {
        if (deletedPrograms == null) {
            return;
        }
        final ProgramEntityDataSource programDataSource = new ProgramEntityDataSource(context);
        // Each id is unboxed, so a null element in deleted_programs throws NullPointerException
        // here.
        for (final Long programId : deletedPrograms.deleted_programs) {
            programDataSource.deleteById(programId.longValue());
        }
        programDataSource.close();
    }

    private static void syncPrograms(final Context context, final List<ProgramsApi.Program> programs) {
        if (programs == null) {
            return;
        }

        final ProgramEntityDataSource programDataSource = new ProgramEntityDataSource(context);
        // finally closes the data source even if a write throws; that exception is not caught in
        // this class and reaches the caller of sync.
        try {
            for (final ProgramsApi.Program program : programs) {
                syncProgram(programDataSource, program);
            }
        } finally {
            programDataSource.close();
        }
    }

    private static void syncProgram(final ProgramEntityDataSource dataSource, final ProgramsApi.Program program) {
        dataSource.createOrUpdate(convert(program));
    }

    /**
     * Copies each API field onto a new Program one to one; the server's id is set directly as the
     * entity id.
     */
    private static Program convert(final ProgramsApi.Program apiProgram) {
        final Program program = new Program();
        program.setId(apiProgram.id);
        program.setRetailerId(apiProgram.retailer_id);
        program.setName(apiProgram.name);
        program.setCdnLogo(apiProgram.cdn_logo);
        program.setBarcodeFormat(apiProgram.barcode_format);
        program.setPinLabel(apiProgram.pin_label);
        program.setPinRequired(apiProgram.pin_required);
        program.setDescriptionLabel(apiProgram.description_label);
        program.setDescriptionRequired(apiProgram.description_required);
        program.setTrimFront(apiProgram.trim_front);
        program.setTrimBack(apiProgram.trim_back);
        program.setGiftCard(apiProgram.gift_card);
        program.setActive(apiProgram.active);
        return program;
    }

}
