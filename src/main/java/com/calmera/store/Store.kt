/*
 * Loads a program and, where it has one, its retailer when constructed, and keeps both plus a card
 * as mutable state. The context must be an Activity whose application is a MainApplication,
 * because the database is fetched through that activity. setRetailerById later replaces the
 * retailer.
 */
package com.calmera.store

import android.app.Activity
import android.content.Context
import android.util.Log
import com.calmera.application.MainApplication
import com.calmera.db.KeyRingDatabase
import com.calmera.db.ProgramEntityDataSource
import com.calmera.db.entities.Card
import com.calmera.db.entities.Program
import com.calmera.db.entities.Retailer

class Store(
    val context: Context,
    val programId: Long?
) {
    var program: Program? = null
    var card: Card? = null
    var retailer: Retailer? = null
    /**
     * Declared before init so the database is ready when init runs.
     */
    val keyRingDatabase: KeyRingDatabase = (context.applicationContext as MainApplication).getKeyRingDatabase((context as Activity))

    init {
        if (programId != null) {
            Log.d("STORE", "PROGRAM_ID: $programId")
            program = ProgramEntityDataSource.getProgram(context, programId)
            // Program ids 0 and 534, a missing program and a retailerId of 0 all leave retailer
            // null.
            if (program != null &&
                programId != 0L &&
                programId != 534L) {
                if (program!!.retailerId != 0L) {
                    retailer = keyRingDatabase.findRetailerById(program!!.retailerId)
                }
            }
        }
    }

    fun setRetailerById(id: Long) {
        retailer = keyRingDatabase.findRetailerById(id)
    }
}
