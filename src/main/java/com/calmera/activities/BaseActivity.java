package com.calmera.activities;

import android.app.Activity;

/**
 * Base of the screens built on the framework Activity and its android.app.ActionBar (for example
 * PictureViewActivity). They are not Dagger-injected.
 */
public abstract class BaseActivity extends Activity {
}
