package com.nortafen.util

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the library's screens (consent flow, permission prompts, privacy center, data
 * access rationale); they pass themselves where an AppCompatActivity is expected.
 */
open class UtilBaseActivity : AppCompatActivity()
