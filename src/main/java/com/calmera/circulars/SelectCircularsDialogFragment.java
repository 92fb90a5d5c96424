/*
 * Shows a full-screen dialog with a grid of circulars, each cell showing the front page image, the
 * title and how soon the circular ends. Tapping a cell closes the dialog and opens that circular.
 * newInstance stores the circulars as JSON strings in the arguments, and onCreateView decodes them
 * with the same shared Gson. Ids of circulars scrolled into view are collected by a
 * CircularTracker and reported when the fragment pauses.
 */
package com.calmera.circulars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calmera.api.CircularsApi.CircularsFeed.Circular;
import com.calmera.api.client.AbstractClient;
import com.calmera.api.tracking.CircularTracker;
import com.calmera.utilities.ImageLoader;
import com.calmera.utilities.TopLeftCrop;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class SelectCircularsDialogFragment extends DialogFragment {
    static String KEY_CIRCULARS = "circulars";

    /**
     * Collects the ids of circulars that have been visible; onPause hands them over for reporting.
     */
    private CircularTracker circularImpressionTracker = new CircularTracker();

    @InjectView(R.id.select_circular_grid_view)
    GridView mCircualarsGridView;

    @InjectView(R.id.select_circular_close_button)
    ImageButton mCloseButton;

    public static SelectCircularsDialogFragment newInstance(List<Circular> circulars) {
        SelectCircularsDialogFragment frag = new SelectCircularsDialogFragment();
        // Each circular becomes one JSON string in the argument Bundle, so the list survives the
        // fragment being re-created.
        ArrayList<String> serializedCirculars = new ArrayList<>();
        for (Circular c : circulars) {
            Gson gson = AbstractClient.getGson();

            serializedCirculars.add(gson.toJson(c));
        }

        Bundle args = new Bundle();
        args.putStringArrayList(KEY_CIRCULARS, serializedCirculars);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Normal dialog style with a theme that has no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
    }

    @Override
    public void onPause() {
        super.onPause();

        circularImpressionTracker.trackCircularImpressions(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_circulars, container, false);

        ButterKnife.inject(this, view);

        Bundle bundle = getArguments();

        // Without arguments, the view is returned with an empty grid.
        if (bundle == null) return view;

        ArrayList<String> serializedCirculars = bundle.getStringArrayList(KEY_CIRCULARS);

        final ArrayList<Circular> circulars = new ArrayList<>();

        Gson gson = AbstractClient.getGson();
        for (String serializedCircular : serializedCirculars) {
            circulars.add(gson.fromJson(serializedCircular, Circular.class));
        }

        mCircualarsGridView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Circular circular = circulars.get(position);

                final String circularImageUrl = circular.image;
                final String dataSourceUrl = circular.data_source;
                final String defaultView = circular.default_view;

                final String title = circular.title;
                final DateTime expires = circular.expires;
                final String endingText = getExpirationText(expires);

                View cellView = inflater.inflate(R.layout.item_select_circulars_grid_view,
                        parent,
                        false);


                final ImageView imageView = (ImageView) cellView.findViewById(R.id.circular_image);

                // The title and the expiry text are set only when non-empty; otherwise the
                // layout's own text stays.
                if (title != null && !title.isEmpty()) {
                    TextView titleTextView = (TextView) cellView.findViewById(R.id.circular_title);
                    titleTextView.setText(title);
                }

                if (endingText != null && !endingText.isEmpty()) {
                    TextView endsInTextView = (TextView) cellView.findViewById(R.id.circular_when_ends);
                    endsInTextView.setText(endingText);
                }

                // First removes this dialog in a transaction and pops the back stack, then starts
                // CircularActivity with the circular's data source and default view.
                cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Hide the dialog...
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction trans = manager.beginTransaction();
                        trans.remove(SelectCircularsDialogFragment.this);
                        trans.commit();
                        manager.popBackStack();

                        // Show the selected circular...
                        Intent circularIntent = CircularActivity.makeLaunchableIntent(getActivity(), dataSourceUrl, defaultView);
                        startActivity(circularIntent);
                    }
                });

                // The load is skipped when the fragment is detached, because the Picasso instance
                // is obtained through the activity.
                if (getActivity() != null) {
                    ImageLoader.getInstance(getActivity().getApplicationContext())
                            .getPicasso()
                            .load(circularImageUrl)
                            .transform(new TopLeftCrop(imageView))
                            .into(imageView);
                }

                return cellView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return circulars.size();
            }
        });

        mCircualarsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Do nothing here.
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the id at each visible position; for example, first visible 4 with 3
                // visible records positions 4, 5 and 6. The same id is recorded again on every
                // scroll callback.
                if (visibleItemCount == 0) return;

                for (int i = 0; i < visibleItemCount && i < totalItemCount; i++) {
                    int itemPosition = firstVisibleItem + i;

                    Circular circular = circulars.get(itemPosition);
                    String id = circular.id;

                    circularImpressionTracker.recordTrackedId(id);
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound views so the fragment does not hold them after its view is gone.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.select_circular_close_button)
    void onClickCloseButton() {
        dismiss();
    }

    /**
     * Days.daysBetween counts whole days and truncates, so an expiry 30 hours away gives 1 and
     * "Ends in 1 day". An expiry 20 hours ago gives 0 and "Ends today". More than 7 days gives an
     * empty string, which leaves the cell's text unset.
     */
    String getExpirationText(DateTime expires) {
        DateTime now = DateTime.now();

        Days noDays = Days.daysBetween(now, expires);

        int dayCount = noDays.getDays();

        if (dayCount < 0) {
            return "Has ended";
        } else if (dayCount == 0) {
            return "Ends today";
        } else if (dayCount <= 7) {
            return Phrase.from("Ends in {days} day{s}")
                    .put("days", dayCount)
                    .put("s", 1 == dayCount ? "" : "s")
                    .format()
                    .toString();
        } else {
            return "";
        }
    }
}
