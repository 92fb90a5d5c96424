/*
 * Shows a list of express action groups, taking the session from the app-wide cache or, when the
 * cache has none, from the express API. onResume gates this on a recent valid stored location
 * unless the launching intent overrides the check. Without that location it shows a no-location
 * layout. Scroll callbacks and the public track methods feed a tracker. The tracker collects
 * impressions while rows are visible and sends them when the activity pauses. Header and footer
 * rows open web pages through DeepLinks.
 */
package com.calmera.express;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.activities.BaseActionBarActivity;
import com.calmera.api.KeyRingExpressApi;
import com.calmera.api.models.ActionGroup;
import com.calmera.api.models.ExpressSession;
import com.calmera.location.LocationPreferenceStore;
import com.calmera.search.SearchActivity;
import com.calmera.utilities.ui.ActionBarHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KeyRingExpressActivity
    extends BaseActionBarActivity
    implements AbsListView.OnScrollListener {

  public static final String KEY_REASON = "reason";
  public static final String KEY_REASON_ID = "reasonId";
  public static final String KEY_OVERRIDE_LOCATION_CHECK = "overrideLocationCheck";

  /**
   * 24 × 60 × 60 × 1000 = 86,400,000 ms; a stored fix older than this counts as no location.
   */
  private static final long STALE_LOCATION_THRESHOLD = 24 * 60 * 60 * 1000; // 24 hours

  /**
   * Sets no KEY_OVERRIDE_LOCATION_CHECK extra, so activities started from this intent always apply
   * the location check in onResume.
   */
  public static Intent createIntent(Context context, String reason, long reasonId) {
    Intent intent = new Intent(context, KeyRingExpressActivity.class);
    intent.putExtra(KEY_REASON, reason);
    intent.putExtra(KEY_REASON_ID, reasonId);
    return intent;
  }

  // views are injected by KeyRingExpressActivity$$ViewInjector
  ListView mKeyRingExpressList;

  View mLoadingView;

  ViewGroup mNoLocationLayout;

  ImageView mNoLocationImageView;


  private KeyRingExpressListAdapter mListAdapter;
  /**
   * Last session handed to the adapter. It is compared by reference with the cache's session so
   * the adapter is reset only when that object changes.
   */
  private ExpressSession mExpressSession;
  private KeyRingExpressTracker mTracker;

  private String mReason;
  private long mReasonId;
  private boolean mOverrideLocationCheck;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_key_ring_express);
    // Must follow setContentView, because the injector finds the fields in the inflated layout and
    // every later use of them depends on that.
    ButterKnife.inject(this);

    final Bundle extras = getIntent().getExtras();
    // Without extras, mReason stays null, mReasonId 0 and the location check applies.
    if (extras != null) {
      mReason = extras.getString(KEY_REASON, null);
      mReasonId = extras.getLong(KEY_REASON_ID);
      mOverrideLocationCheck = extras.getBoolean(KEY_OVERRIDE_LOCATION_CHECK, false);
    }

    ActionBarHelper.configureActionBar(this, getSupportActionBar(), true);

    getSupportActionBar().setCustomView(R.layout.kre_action_bar_layout);
    getSupportActionBar().setIcon(null);
    getSupportActionBar().setDisplayUseLogoEnabled(false);

    mListAdapter = new KeyRingExpressListAdapter(this);
    // Header and footer are added before setAdapter, which older platform versions require for
    // list headers.
    configureHeaderAndFooter();
    mKeyRingExpressList.setAdapter(mListAdapter);
    mKeyRingExpressList.setOnScrollListener(this);

    mTracker = new KeyRingExpressTracker(getApplicationContext());
  }

  private void configureHeaderAndFooter() {
    LayoutInflater inflater =  getLayoutInflater();

    // header
    View headerView = inflater.inflate(R.layout.kre_header_layout, mKeyRingExpressList, false);
    mKeyRingExpressList.addHeaderView(headerView);
    headerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DeepLinks.handleUrl(KeyRingExpressActivity.this, "https://shopping.dalsavik.com/mobile/express_faq", "Welcome");
      }
    });


    // footer
    View footerView = inflater.inflate(R.layout.kre_footer_layout, mKeyRingExpressList, false);
    mKeyRingExpressList.addFooterView(footerView);
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DeepLinks.handleUrl(KeyRingExpressActivity.this, "https://shopping.dalsavik.com/mobile/express_feedback/new", "Feedback");
      }
    });
  }

  /**
   * All four conditions must hold. Example: a fix taken 25 hours ago is 90,000,000 ms old, above
   * 86,400,000, so this returns false.
   */
  private boolean haveValidLocation() {
    Location location = new LocationPreferenceStore(this).getLocation();
    return location != null &&
        LocationPreferenceStore.isValidLatitude(location.getLatitude()) &&
        LocationPreferenceStore.isValidLongitude(location.getLongitude()) &&
        System.currentTimeMillis() - location.getTime() <= STALE_LOCATION_THRESHOLD;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-checked on every resume, so coming back after the stored location changes can switch
    // between the list and the no-location layout.
    if (mOverrideLocationCheck || haveValidLocation()) {
      mNoLocationLayout.setVisibility(View.GONE);
      mKeyRingExpressList.setVisibility(View.VISIBLE);
      // The spinner shows only when no session has been displayed yet; a later resume refreshes
      // behind the current list.
      setLoadingViewAsVisible(mExpressSession == null);
      updateExpressSession();
    } else {
      showNoLocationView();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Sends the impressions gathered since the last pause; the tracker then clears its set.
    mTracker.trackImpressions();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.key_ring_express, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Both handled items return true; every other item is left to the base class.
    final boolean handled = true;
    switch (item.getItemId()) {
      case R.id.action_search:
        startSearchActivity();
        break;
      case R.id.action_new_location:
        startActivity(new Intent(this, RetailerInterestActivity.class));
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return handled;
  }

  private void startSearchActivity() {
    SearchActivity.startActivity(this, "express");
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    ActionBarHelper.setTitle(getSupportActionBar(), title);
  }

  private void showNoLocationView() {
    mKeyRingExpressList.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.GONE);
    mNoLocationLayout.setVisibility(View.VISIBLE);
    mNoLocationImageView.setImageResource(R.drawable.no_location_icon);
  }

  private void updateExpressSession() {
    final KeyRingExpressCache cache = ((MainApplication) getApplication()).getExpressCache();
    // The cache returns null once the user moved over 3 km from the session's coordinates or the
    // entry is over 5 minutes old, which forces a new download.
    final ExpressSession session = cache.getSession(this);
    if (session != null) {
      if (session != mExpressSession) {
        mExpressSession = session;
        mListAdapter.setExpressSession(mExpressSession);
        // The session is non-null here, so this always hides the loading view. A cache hit does
        // not report a session open; only a download does.
        setLoadingViewAsVisible(mExpressSession == null);
      }
    } else {
      final KeyRingExpressApi.Client apiClient = new KeyRingExpressApi.Client(this);
      apiClient.getExpressSession(mReason, mReasonId, new Callback<KeyRingExpressApi.ExpressSessionData>() {
        @Override
        public void success(KeyRingExpressApi.ExpressSessionData data, Response response) {
          mExpressSession = data.mExpressSession;
          // Stores the server's coordinates, which the cache later measures the user's distance
          // from.
          cache.setSession(mExpressSession, data.mLatitude, data.mLongitude);
          mListAdapter.setExpressSession(mExpressSession);
          // A null session from the server leaves the spinner showing and skips the open event.
          setLoadingViewAsVisible(mExpressSession == null);
          if (mExpressSession != null) {
            mTracker.trackSessionOpen(mExpressSession.id);
          }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          Log.e("KR", "Failed to download Key Ring Express session: " + retrofitError.getLocalizedMessage());
          Toast.makeText(KeyRingExpressActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
          // An earlier session, if any, stays on screen; the spinner remains only when none was
          // ever shown.
          setLoadingViewAsVisible(mExpressSession == null);
        }
      });
    }
  }

  private void setLoadingViewAsVisible(boolean visible) {
    mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  void recordImpression(long id) {
    mTracker.recordImpression(id);
  }

  /**
   * true reports a minimize, false a maximize.
   */
  public void trackCollapsed(long id, boolean isCollapsed) {
    if (isCollapsed) {
      mTracker.trackMinimize(id);
    } else {
      mTracker.trackMaximize(id);
    }
  }

  /**
   * The long action id is turned into its decimal string by the tracker, matching the String
   * overload below.
   */
  public void trackClickEvent(long actionGroupId, String url, long actionId, String meta) {
    mTracker.trackClick(actionGroupId, url, actionId, meta);
  }

  public void trackClickEvent(long actionGroupId, String url, String actionId, String meta) {
    mTracker.trackClick(actionGroupId, url, actionId, meta);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // ignore
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Nothing is on screen yet, so there is no row to record.
    if (visibleItemCount == 0)
      return;
    // Stops at totalItemCount. For example, firstVisibleItem 3 with 4 visible records list positions
    // 3 to 6, less the header count. Repeated calls for the same rows are harmless because the
    // tracker keeps a set.
    for (int i = 0; i < visibleItemCount && i < totalItemCount; i++) {
      int pos = firstVisibleItem + i - mKeyRingExpressList.getHeaderViewsCount();
      // Header rows give a negative position and are skipped; rows with no action group are
      // skipped below.
      if (pos < 0) {
        continue;
      }
      ActionGroup actionGroup = mListAdapter.getActionGroup(pos);
      if (actionGroup != null) {
        recordImpression(actionGroup.id);
      }
    }
  }
}
