/*
 * Shows the details of one circular listing: price, image, info rows, shopping-list state, pin
 * state and retailer name. The listing comes from the intent's parcel or from saved state. When
 * only an id is given, it is downloaded through the API. updateUI redraws everything from
 * circularListing and shows the loading view while that field is null. Pin state and retailer come
 * from the application's CircularDataSource, and list membership comes from ItemDataSource. Each
 * resume redraws the screen and sends a view-tracking call on a background thread.
 */
package com.calmera.circulars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.calmera.activities.BaseActionBarActivity;
import com.calmera.api.CircularTrackingApi;
import com.calmera.api.CircularsApi;
import com.calmera.api.models.CircularImageUrl;
import com.calmera.api.models.CircularListing;
import com.calmera.db.CircularDataSource;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.shoppinglists.ItemDataSource;
import com.calmera.utilities.ImageLoader;
import com.calmera.utilities.ui.ActionBarHelper;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CircularListingActivity extends BaseActionBarActivity {
    /**
     * Set by createIntent for launches that have only an id. The listing is then downloaded.
     */
    public static final String EXTRA_CIRCULAR_LISTING_ID = "circularListingId";
    /**
     * Used both as the intent extra holding the parcel and as the saved-state key.
     */
    public static final String KEY_CIRCULAR_LISTING = "circular_listing";
    public static final String KEY_TRACKING_CONTEXT = "tracking_context";

    private String mCircularListingId;
    CircularListing circularListing;
    /**
     * Set in onStart and cleared in onStop. updateUI loads the image through it.
     */
    ImageLoader imageLoader;
    private CircularDataSource dataSource;

    @InjectView(R.id.loading_screen) View mLoadingView;

    public static Intent createIntent(Context context, String circularListingId) {
        Intent i = new Intent(context, CircularListingActivity.class);
        i.putExtra(EXTRA_CIRCULAR_LISTING_ID, circularListingId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circular_listing);
        // Binds mLoadingView, which updateUI uses, before anything else here can draw.
        ButterKnife.inject(this);

        // The data source is shared through the application object, not created per activity.
        dataSource = ((MainApplication) getApplication()).getCircularDataSource();

        ActionBarHelper.configureActionBar(this, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            circularListing = (CircularListing) extras.getParcelable(KEY_CIRCULAR_LISTING);
            mCircularListingId = extras.getString(EXTRA_CIRCULAR_LISTING_ID, mCircularListingId);
        }
        // Saved state overrides the intent. A listing that was downloaded by id is restored here
        // instead of being downloaded again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CIRCULAR_LISTING)) {
                circularListing = (CircularListing) savedInstanceState.getParcelable(KEY_CIRCULAR_LISTING);
            }
            // onSaveInstanceState stores only the listing, so this lookup falls back to the id
            // read from the intent.
            mCircularListingId = savedInstanceState.getString(EXTRA_CIRCULAR_LISTING_ID, mCircularListingId);
        }

        // Listeners are attached once. They read circularListing when clicked, so they see a
        // listing that arrives later.
        configureAddToShoppingListButton();
        configurePinButton();

        setTitle(getResources().getString(R.string.shopping_list_title));

        // A download starts only when there is an id but no listing. With neither, the loading
        // view stays up.
        if (circularListing == null && mCircularListingId != null) {
            downloadCircularListing();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        imageLoader = ImageLoader.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (circularListing != null) {
            Log.d("KR", circularListing.title);
        } else {
            Log.d("KR", "No circular listing");
        }

        // Runs on every resume, so returning from the add-to-list screen updates the button.
        updateUI();
        // Tracking happens on every resume, including returns from other screens.
        trackCircularListingView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The value is stored even when it is null. onCreate then finds the key and restores null,
        // and the download is decided by the id.
        outState.putParcelable(KEY_CIRCULAR_LISTING, circularListing);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        imageLoader.clearCache();
        imageLoader = null;
    }

    private void done() { finish(); }

    /**
     * With a listing, it hides the loading view and rebuilds every field. Without one, it shows
     * the loading view. Repeated calls are intended: the pin toggle, the download callback and
     * each resume all call it.
     */
    void updateUI() {
        if (circularListing != null) {
            mLoadingView.setVisibility(View.GONE);

            getPriceQualifierView().setText(circularListing.price_qualifier);
            getPriceView().setText(circularListing.price);

            ImageView productImage = getProductImageView();
            int listingFullWidth = CircularViewDimensions.getListingFullWidth(this);
            // The image is requested at the full listing width for this device.
            CircularImageUrl circularImageUrl = circularListing.getImage(listingFullWidth);
            String url = circularImageUrl.url;
            getPicasso().load(url).into(productImage);

            LinearLayout infoList = (LinearLayout) findViewById(R.id.info_list);
            // Cleared before rows are added, so repeated calls do not duplicate rows.
            infoList.removeAllViews();

            String item = circularListing.title;
            if (item.length() > 0) {
                addTextPair(infoList, "Item", item);
            }

            String originalPrice = circularListing.original_deal;
            if (originalPrice.length() > 0) {
                addTextPair(infoList, "Originally Price", originalPrice);
            }

            DateTime expirationDate = circularListing.expires;
            if (expirationDate != null) {
                // Uses the device's date format setting for the expiry date.
                DateFormat formatter = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                String formattedDate = formatter.format(expirationDate.toDate());
                addTextPair(infoList, "Expires", formattedDate);
            }

            String description = circularListing.description;
            if (description.length() > 0) {
                addTextPair(infoList, "Description", description);
            }

            String finePrint = circularListing.fine_print;
            if (finePrint.length() > 0) {
                addTextPair(infoList, "Fine Print", finePrint);
            }

            Button addToShoppingListButton = (Button)findViewById(R.id.add_to_shopping_list_button);
            // Once an active item carries this listing's id, the button reads as already added and
            // is disabled.
            if (isAlreadyAddedToList(circularListing)) {
                addToShoppingListButton.setText(getString(R.string.added_to_list));
                addToShoppingListButton.setEnabled(false);
            } else {
                addToShoppingListButton.setText(getString(R.string.add_to_shopping_list));
                addToShoppingListButton.setEnabled(true);
            }

            ImageButton pinButton = (ImageButton)findViewById(R.id.pin_button);
            // A pinned listing shows the unpin icon, otherwise the pin icon.
            if (dataSource.isCircularListingPinned(circularListing)) {
                pinButton.setImageResource(R.drawable.ic_unpin);
            } else {
                pinButton.setImageResource(R.drawable.ic_pin);
            }

            TextView retailerTextView = (TextView) findViewById(R.id.retailer_name);
            String retailerName = dataSource.getRetailerForListing(circularListing);
            // A missing retailer shows as empty text rather than the previous value.
            if (retailerName == null) {
                retailerName = "";
            }
            retailerTextView.setText(retailerName);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            Log.e("KR", "Can't update UI for circular listing because there's no CircularListing.");
        }
    }

    void addTextPair(ViewGroup viewGroup, String textPrompt, String textPair) {
        // The parent is passed only for layout parameters, with attachToRoot false. The row is
        // added explicitly at the end.
        View textPairView = getLayoutInflater().inflate(R.layout.textpair, viewGroup, false);

        TextView prompt = (TextView) textPairView.findViewById(R.id.prompt);
        prompt.setText(textPrompt);

        TextView pair = (TextView) textPairView.findViewById(R.id.pair);
        pair.setText(textPair);

        viewGroup.addView(textPairView);
    }

    TextView getPriceQualifierView() {
        return (TextView) findViewById(R.id.price_qualifier);
    }
    TextView getPriceView() {
        return (TextView) findViewById(R.id.price);
    }
    ImageView getProductImageView() {
        return (ImageView)findViewById(R.id.product_image);
    }

    void configureAddToShoppingListButton() {
        Button addToShoppingListButton = (Button)findViewById(R.id.add_to_shopping_list_button);
        addToShoppingListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddCircularListingToShoppingListActivity();
            }
        });
    }

    void configurePinButton() {
        ImageButton pinButton = (ImageButton)findViewById(R.id.pin_button);
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the pin state, then calls updateUI to redraw the icon.
                if (dataSource.isCircularListingPinned(circularListing)) {
                    dataSource.unpinCircularListing(CircularListingActivity.this, circularListing);
                } else {
                    dataSource.pinCircularListing(CircularListingActivity.this, circularListing);
                }
                updateUI();
            }
        });
    }

    /**
     * Passes the listing's id and title as extras. Without a listing it logs and does nothing.
     */
    void startAddCircularListingToShoppingListActivity() {
        if (circularListing == null) {
            Log.e("KR", "Should've had a CircularListing, but we don't. :(");
            return;
        }

        String readableCircularListingId = circularListing.id;
        String circularListingTitle = circularListing.title;

        Intent intent = new Intent(getApplicationContext(), AddCircularListingToShoppingListActivity.class);
        intent.putExtra("circular_listing_id", readableCircularListingId);
        intent.putExtra("circular_listing_title", circularListingTitle);
        startActivity(intent);
    }

    public Picasso getPicasso() {
        return imageLoader.getPicasso();
    }

    /**
     * Opens an ItemDataSource, queries the active items attached to this id, and closes it. The
     * result is true when at least one such item exists.
     */
    boolean isAlreadyAddedToList(CircularListing circularListing) {
        ItemDataSource itemDataSource = new ItemDataSource(this);
        List<ShoppingListItem> shoppingListItems = itemDataSource.getAllActiveItemsForAttachment(circularListing.id);
        itemDataSource.close();
        return !shoppingListItems.isEmpty();
    }

    String getCircularListingId() {
        // Returns "" rather than null when there is no listing, so tracking still gets a string.
        return (circularListing == null) ? "" : circularListing.id;
    }

    void trackCircularListingView() {
        final String circularListingId = getCircularListingId();
        final String trackingContext = getTrackingContext();

        final Context context = getApplicationContext();

        // The tracking request runs on its own thread so it does not block the main thread. Its
        // inputs are read into final locals before the thread starts.
        Thread trackContainerViewThread = new Thread() {
            @Override
            public void run() {
                CircularTrackingApi.trackCircularListingView(context, circularListingId, trackingContext);
            }};

        trackContainerViewThread.start();
    }

    String getTrackingContext() {
        // Returns null for id-only launches, because createIntent does not set this extra.
        return getIntent().getExtras().getString(KEY_TRACKING_CONTEXT);
    }

    /**
     * Carries the whole listing as a parcel, so onCreate needs no download.
     */
    public static Intent createLaunchIntent(Context context, CircularListing listing, String trackingContext) {
        Intent intent = new Intent(context, CircularListingActivity.class);
        intent.putExtra(KEY_CIRCULAR_LISTING, listing);
        intent.putExtra(KEY_TRACKING_CONTEXT, trackingContext);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
                done();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Downloads a CircularListing asynchronously.
     */
    private void downloadCircularListing() {
        // The callback runs on the main thread, which is where the UI calls inside it happen.
        CircularsApi.Client client = new CircularsApi.Client(this);
        client.getCircularListing(mCircularListingId, new retrofit.Callback<CircularListing>() {
            @Override
            public void success(CircularListing circularListing, Response response) {
                // On success the downloaded listing replaces the field and the UI is redrawn, now
                // or on the next resume. On failure a toast is shown and the screen closes.
                CircularListingActivity.this.circularListing = circularListing;
                // updateUI loads the image through getPicasso, which needs imageLoader. The loader
                // is non-null only between onStart and onStop.
                if (imageLoader != null) {
                    updateUI();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(CircularListingActivity.this,
                        "Failed to download circular listing", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }
}
