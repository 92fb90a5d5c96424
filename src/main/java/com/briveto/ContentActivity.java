/*
 * Shows one shared content view full screen in portrait, under a toolbar whose colors come from
 * settings, and lets the user switch between that view and a list of earlier contents. onCreate
 * styles the window and toolbar, takes the view from the ContentManager singleton and attaches it
 * with showContent; showHistory swaps it for a ListView backed by HistoryAdapter. The content,
 * contentView and contentHistory fields are shared state, and a non-null contentHistory marks
 * history mode, which changes back handling and menu state. The share provider exists only once
 * onCreateOptionsMenu has run, so share updates before that do nothing. Leaving goes through
 * finish, which detaches the view, may start a home intent and asks the manager for a toast.
 */
package com.briveto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.swirl.R;

import java.text.DateFormat;
import java.util.List;

/** Full screen content activity */
public class ContentActivity extends AppCompatActivity {

    /**
     * The content currently on screen, copied from contentView.getLastContent() by showContent; it
     * may be null and is read for sharing, the share event and the toast.
     */
    protected Content content = null;

    protected ContentView contentView = null;

    /**
     * Non-null only between building the history list and removeHistory, which resets it to null;
     * back handling and menu enabling test it.
     */
    protected ListView contentHistory = null;

    /**
     * Stays null until onCreateOptionsMenu runs, so every use before then must check it.
     */
    protected ShareActionProvider shareProvider = null;

    /**
     * Turns a list of Content into history_item rows; the item id is just the row position.
     */
    static final class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Content> contents;

        public HistoryAdapter(Activity activity, List<Content> contents) {
            this.inflater = activity.getLayoutInflater();
            this.contents = contents;
        }

        public final int getCount() {
            return contents.size();
        }

        public final Object getItem(int position) {
            return contents.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View view,
                ViewGroup parent) {
            // A recycled row is reused as is; a new row is inflated only when none is passed in.
            if (view == null) {
                view = inflater.inflate(R.layout.history_item, null);
            }

            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView textView = (TextView) view.findViewById(R.id.text);
            TextView datetimeView = (TextView) view.findViewById(R.id.datetime);

            Content content = contents.get(position);

            // For a null entry the texts are not set.
            if (content != null) {
                titleView.setText(content.getNotificationTitle());
                textView.setText(content.getNotificationText());
                // formatSameDayTime shows only the short time when the timestamp falls on today,
                // and the short date otherwise.
                datetimeView.setText(DateUtils.formatSameDayTime(content.getTimestamp(), System.currentTimeMillis(),
                        DateFormat.SHORT, DateFormat.SHORT));
            }

            return view;
        }

    }

    private void updateShareIntent(Intent intent) {
        intent.toString();

        // Before the menu exists this does nothing; onPrepareOptionsMenu later sets the share
        // intent from the shown content.
        if (shareProvider != null) {
            // A new Content is built from the intent only to get its share intent; without the
            // extra, sharing is cleared.
            if (intent.hasExtra("com.briveto.EXTRA_CONTENT")) {
                Content content = new Content(this, intent, false);
                shareProvider.setShareIntent(content.getShareIntent());
            } else {
                shareProvider.setShareIntent(null);
            }
        }
    }

    @Override
    public void finish() {
        // The view is not owned by this activity, so it is removed from its parent before the
        // activity goes away.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // When this activity is the only one in its task, the intent from Utils.createHomeIntent
        // is started before closing.
        if (isTaskRoot()) {
            startActivity(Utils.createHomeIntent(this));
        }

        /** Display a toast, if necessary */
        ContentManager.getInstance().showToastForContent(content);
        // super.finish runs last, after the view is detached and the toast for the current content
        // is requested.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Order matters: history mode first returns to the content view, then in-view back
        // navigation is tried, and only then does the activity close.
        if (contentHistory != null) {
            showContent();
        } else if (contentView.canGoBack()) {
            contentView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        /** Hide navigation bar */
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Drawing system bar backgrounds and clearing translucency are needed for
        // setStatusBarColor below to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        /** Set orientation of the content */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.content_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.content_actionbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
        }

        /** Color the action bar */
        String color = Settings.getString("content_actionbar_color", null);

        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // text it cannot parse.
        if (color != null) {
            toolbar.setBackgroundColor(Color.parseColor(color));
        }

        /** Colorize text */
        color = Settings.getString("content_actionbar_text_color", null);
        if (color != null) {
            Utils.setToolbarTextColor(toolbar, Color.parseColor(color));
        }

        /** Colorize status bar */
        color = Settings.getString("content_statusbar_color", null);

        if (color != null) {
            getWindow().setStatusBarColor(Color.parseColor(color));
        } else {
            // With no status bar setting, the toolbar background color is reused, which is the
            // content_actionbar_color value when that is set.
            ColorDrawable colorDrawable = (ColorDrawable) toolbar.getBackground();

            if (colorDrawable != null) {
                getWindow().setStatusBarColor(colorDrawable.getColor());
            }
        }

        /** Set status bar theme */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists only from API level 23.
            String statusBarTheme = Settings.getString("content_statusbar_theme", null);

            if (statusBarTheme != null) {
                int currentTheme = getWindow().getDecorView().getSystemUiVisibility();
                // "light" in any case sets the flag, giving dark status bar icons; any other value
                // clears it.
                if (statusBarTheme.equalsIgnoreCase("light")) {
                    currentTheme |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    currentTheme &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                getWindow().getDecorView().setSystemUiVisibility(currentTheme);
            }
        }

        // Must be assigned before showContent here and before the menu is prepared, since both
        // read it.
        contentView = ContentManager.getInstance().getContentView();

        // If the menu is not created yet, shareProvider is null and this call does nothing.
        updateShareIntent(getIntent());
        showContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.content_activity_menu, menu);

        // Colorize overflow menu text
        String color = Settings.getString("content_actionbar_text_color", null);
        if (color != null) {
            Utils.setMenuTextColor(menu, Color.parseColor(color));
        }

        // Assigning the provider here is what lets updateShareIntent and onPrepareOptionsMenu
        // start working.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));
        shareProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
                // Logs the share with the identifier of the content shown at the moment of
                // sharing.
                API.getInstance().logEvent("impression_shared", content.getIdentifier());
                return false;
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only sharing follows the new intent; getIntent still returns the launch intent, so
        // opening in Chrome keeps using the first URI.
        updateShareIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_back) {
            contentView.goBack();
        } else if (id == R.id.action_forward) {
            contentView.goForward();
        } else if (id == R.id.action_history || id == R.id.action_history1) {
            // Any earlier list is dropped and a fresh ListView is built over the view's current
            // content history.
            removeHistory();
            contentHistory = new ListView(this);
            contentHistory.setAdapter(new HistoryAdapter(this,
                    contentView.getContentHistory()));
            contentHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent,
                        View view, int position, long identifier) {

                    // Picking a row loads that content into the shared view, then showContent
                    // removes the list and updates content from the view.
                    ContentActivity.this.contentView.loadContent(
                            (Content) parent.getAdapter().getItem(position),
                            0L,
                            null);
                    ContentActivity.this.showContent();
                }
            });
            showHistory();
        } else if (id == R.id.action_open_chrome) {
            // createChromeIntent may return null, in which case nothing is started.
            Uri uri = Utils.parseUri(getIntent().getDataString());
            Intent intent = Utils.createChromeIntent(this, uri);

            if (intent != null) {
                startActivity(intent);
            }
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sharing is enabled only when there is content with a share intent, which is pushed to
        // the provider here.
        if (content == null || content.getShareIntent() == null) {
            /** Nothing to share */
            menu.findItem(R.id.action_share).setEnabled(false);
        } else {
            shareProvider.setShareIntent(content.getShareIntent());
            menu.findItem(R.id.action_share).setEnabled(true);
        }

        /** Disable options if history is being shown */
        menu.setGroupEnabled(0, contentHistory == null);

        // Both history items depend on whether any content has been loaded; back and forward
        // follow the view's own navigation state.
        menu.findItem(R.id.action_history).setEnabled(
                contentView.getLastContent() != null);
        menu.findItem(R.id.action_history1).setEnabled(
                contentView.getLastContent() != null);
        menu.findItem(R.id.action_forward).setEnabled(
                contentView.canGoForward());
        menu.findItem(R.id.action_back).setEnabled(
                contentView.canGoBack());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Assumes the parent is a FrameLayout, which holds while the view sits in content_container.
     */
    protected void removeContent() {
        if (contentView != null && contentView.getParent() != null) {
            ((FrameLayout) contentView.getParent()).removeView(contentView);
        }
    }

    protected void removeHistory() {
        if (contentHistory != null) {
            if (contentHistory.getParent() != null) {
                ((FrameLayout) contentHistory.getParent()).removeView(contentHistory);
            }
            contentHistory = null;
        }
    }

    /**
     * Detaching the view first matters because addView throws when the child already has a parent;
     * the history list is removed so only the content shows.
     */
    protected void showContent() {
        if (contentView != null) {
            removeContent();
            removeHistory();

            FrameLayout view = (FrameLayout) findViewById(R.id.content_container);
            view.addView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            content = contentView.getLastContent();
        }
    }

    /**
     * Hides the content view and shows the list built just before; does nothing when no list
     * exists.
     */
    protected void showHistory() {
        if (contentHistory != null) {
            removeContent();

            FrameLayout view = (FrameLayout) findViewById(R.id.content_container);
            view.addView(contentHistory, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
