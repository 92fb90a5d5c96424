/*
 * Shows the user's active retailer programs as a pull-to-refresh list on the cards tab, and passes
 * taps, shares and deletes on entries to the hosting activity. updateMyRetailersListAdapter builds
 * entries from the local database on the IO scheduler and hands them to the adapter on the main
 * thread. refreshList asks the server for the user's retailers and syncs the reply into the
 * database; if the request fails, it schedules a background worker instead. The fragment registers
 * on the shared pager bus in onCreateView and unregisters in onDestroyView, so Events.Update
 * reaches it only while its view exists.
 */
package com.calmera.home.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.add_card.AddCardFlowActivity;
import com.calmera.api.RetailersApi;
import com.calmera.api.models.MyRetailers;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.ClientRetailerSyncEvent;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.Circular;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Coupon;
import com.calmera.db.entities.MyRetailer;
import com.calmera.db.entities.Retailer;
import com.calmera.db.query.CardFinder;
import com.calmera.deep_links.DeepLinks;
import com.calmera.dialog.LocationReminderNotWorkingDialog;
import com.calmera.dialog.LocationReminderNotWorkingListener;
import com.calmera.home.HomeActivity;
import com.calmera.home.list.RetailerListAdapter;
import com.calmera.location.RequestLocationActivity;
import com.calmera.location_reminders.LocationReminderEventManager;
import com.calmera.rx.EndlessObserver;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.syncers.MyRetailerSyncer;
import com.calmera.utilities.LogTag;
import com.calmera.workers.ClientRetailersWorker;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.android.support.AndroidSupportInjection;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the adapter's listener for entry gestures and as the listener for the
 * location-reminder dialog's two choices.
 */
public class CardsFragment extends Fragment implements
        RetailerListAdapter.Listener, LocationReminderNotWorkingListener {
    private static final String TAG = LogTag.LOG_TAG(CardsFragment.class);

    /**
     * The three bound views are set when ButterKnife binds the inflated layout and are set back to
     * null by unbind in onDestroyView. Async callbacks below test them for null because they can
     * arrive after that.
     */
    @BindView(R.id.retailer_list_view)
    RecyclerView myKeyRingListView;

    @BindView(R.id.my_list_empty_layout)
    ViewGroup myListEmptyLayout;

    @BindView(R.id.card_list_swipe_refresh_layout)
    SwipeRefreshLayout cardListSwipeRefreshLayout;

    /**
     * Both injected fields are assigned in onAttach, before super.onAttach, and onActivityCreated
     * checks that neither is null.
     */
    @Inject
    KeyRingDatabase keyRingDatabase;
    @Inject
    KeyRingSettings keyRingSettings;


    private RetailerListAdapter myKeyRingRetailersListAdapter;

    private Unbinder unbinder;

    /**
     * This is the same static Bus as TabsPagerAdapter.PAGER_BUS, so TabsPagerAdapter.updateCards
     * reaches every CardsFragment registered on it.
     */
    private final Bus pagerBus = TabsPagerAdapter.PAGER_BUS;

    public static void onUpdate(Bus pagerBus) {
        pagerBus.post(new Events.Update());
    }

    /**
     * Reached from the location-reminder dialog. It records the fix-now choice, then opens
     * RequestLocationActivity with the fixNow extra set to true. When detached it does nothing,
     * since both steps need the activity.
     */
    @Override
    public void onFixNow() {
        if(getActivity() == null)
            return;
        LocationReminderEventManager.Companion.locationReminderErrorFixNow(MainApplication.getMainApplication(getActivity()));
        Intent intent = RequestLocationActivity.createIntent(getActivity());
        intent.putExtra("fixNow", true);
        safedk_CardsFragment_startActivity(this, intent);
    }

    /**
     * Logs the ignore event only while attached, but turns off the remind-again setting in every
     * case.
     */
    @Override
    public void doNotRemindAgain() {
        if(getActivity() != null) {
            LocationReminderEventManager.Companion.locationReminderErrorIgnore(MainApplication.getMainApplication(getActivity()));
        }
        keyRingSettings.putRemindAgain(false);
    }

    interface Events {
        class Update {
        }
    }

    public CardsFragment() {
        // Required empty public constructor
    }

    public static CardsFragment newInstance() {
        return new CardsFragment();
    }

    /**
     * When HomeActivity reports no connection, it shows its unable-to-connect dialog instead of
     * starting the add flow. requireActivity throws if the fragment is detached, and the casts
     * assume the host is HomeActivity.
     */
    @OnClick(R.id.emptyCardsImageView)
    void addCard() {
        if(!((HomeActivity) requireActivity()).isConnectedToInternet()){
            ((HomeActivity) requireActivity()).showUnableToConnectDialog("Adding a card");
            return;
        }
        // Request code 2 is the value onActivityResult checks to recognise the add-card flow's
        // result.
        safedk_CardsFragment_startActivityForResult(this, AddCardFlowActivity.createIntent(requireActivity()), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flow hands back a duplicate's barcode and program: the user is told and shown the
        // card already there.
        if (requestCode == 2 && resultCode == AddCardFlowActivity.RESULT_ERROR_DUPLICATE_CARD && data != null) {
            // If the program-id extra is absent, getLongExtra yields 0.
            final Intent existingCard = CardInfoActivity.createLaunchableIntent(requireActivity(),
                    data.getStringExtra(AddCardFlowActivity.EXTRA_BARCODE_NUMBER),
                    data.getLongExtra(AddCardFlowActivity.EXTRA_PROGRAM_ID, 0));
            new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.common_recordExists_msg_text)
                    .setPositiveButton(R.string.view, (dialog, which) ->
                            safedk_CardsFragment_startActivity(this, existingCard))
                    .show();
        }
    }


    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the fields are set before any later lifecycle
        // step reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Pairs with unregister in onDestroyView, so bus events never reach this fragment after
        // its views are unbound.
        pagerBus.register(this);

        View view = inflater.inflate(R.layout.home_tab_cards, container, false);
        unbinder = ButterKnife.bind(this, view);



        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Creates the adapter once the views exist and starts the first local load. The adapter
        // must be assigned before updateMyRetailersListAdapter runs, because that load's onNext
        // writes into it.
        super.onActivityCreated(savedInstanceState);
        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(keyRingSettings);
        myKeyRingRetailersListAdapter =
                new RetailerListAdapter(getActivity(), this, keyRingDatabase, keyRingSettings);

        updateMyRetailersListAdapter();

        myKeyRingListView.setAdapter(myKeyRingRetailersListAdapter);
        myKeyRingListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        HomeActivity.setColorScheme(cardListSwipeRefreshLayout);
        cardListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until refreshList gets a response, or until the delayed
                // false from updateListWorker after a failed request.
                cardListSwipeRefreshLayout.setRefreshing(true);
                refreshList();
            }
        });

        updateUI();
    }

    /**
     * Schedules the client retailers worker and stops the refresh indicator after a short delay.
     */
    private void updateListWorker() {
        try {
            // requireContext throws IllegalStateException when the fragment is detached; the catch
            // below only logs it, and the delay is then never subscribed.
            ClientRetailersWorker.Companion.scheduleWorker(this.requireContext());

            // TimedDelayer emits false four seconds after subscription, on the main thread. The
            // spinner therefore stops at that fixed time, not when the worker finishes.
            TimedDelayer.timedDelay()
                    .subscribe(new EndlessObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean refresh) {
                            if (cardListSwipeRefreshLayout != null) {
                                cardListSwipeRefreshLayout.setRefreshing(refresh);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    });
        } catch (IllegalStateException e) {
            Log.e(TAG, "Exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which the async callbacks above and below rely
        // on to detect a torn-down view.
        unbinder.unbind();
        pagerBus.unregister(this);
    }


    @Override
    public void onClickRetailerEntry(final RetailerListAdapter.RetailerEntry retailerEntry) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof RetailerListAdapter.Listener)) {
            throw new RuntimeException("Activity " + activity.getClass().getSimpleName() +
                    " should implement RetailerListAdapter.Listener");
        }
        ((RetailerListAdapter.Listener) getActivity()).onClickRetailerEntry(retailerEntry);
    }

    @Override
    public void onShareRetailerEntry(final RetailerListAdapter.RetailerEntry retailerEntry) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof RetailerListAdapter.Listener)) {
            throw new RuntimeException("Activity " + activity.getClass().getSimpleName() +
                    " should implement RetailerListAdapter.Listener");
        }
        ((RetailerListAdapter.Listener) getActivity()).onShareRetailerEntry(retailerEntry);
    }

    @Override
    public void onDeleteRetailerEntry(RetailerListAdapter.RetailerEntry retailerEntry) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ((MainApplication)activity.getApplication()).updateWidget();
        if (!(activity instanceof RetailerListAdapter.Listener)) {
            throw new RuntimeException("Activity " + activity.getClass().getSimpleName() +
                    " should implement RetailerListAdapter.Listener");
        }
        ((RetailerListAdapter.Listener) getActivity()).onDeleteRetailerEntry(retailerEntry);
    }



    @Override
    public void refreshList() {
        RetailersApi.Client client = new RetailersApi.Client(getContext());
        client.getMyRetailersAsync(keyRingDatabase.getActiveMyRetailerClientRetailerIds(),
                keyRingDatabase.getAllActiveCardIds()).enqueue(new Callback<MyRetailers>() {
            @Override
            public void onResponse(Call<MyRetailers> call, Response<MyRetailers> response) {
                // The response can arrive after the view was destroyed, when this field is null.
                if(cardListSwipeRefreshLayout != null) {
                    cardListSwipeRefreshLayout.setRefreshing(false);
                }
                if(response.code() == 401){
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        MainApplication.getMainApplication(activity).showLoginPrompt(activity);
                    }
                } else {
                    MyRetailers myRetailers = response.body();
                    // A null body, which Retrofit gives for non-2xx codes other than the 401
                    // handled above, or an empty retailer list leaves the database untouched.
                    if (myRetailers != null && !myRetailers.retailers.isEmpty()) {
                        Log.d(TAG, "My retailers: " + myRetailers.retailers.get(0).custom_title);
                        syncRetailers(myRetailers);
                    }
                }
            }

            @Override
            public void onFailure(Call<MyRetailers> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getLocalizedMessage()));

                updateListWorker();
            }
        });
    }

    @Override
    public void onLocationReminderError() {
        Log.d("LOC_REMINDER", "Location reminder error.");
        LocationReminderNotWorkingDialog.Companion.getInstance(requireActivity(), MainApplication.getMainApplication(requireActivity()), this);
    }

    /**
     * Writes the server result into the database and stores the sync time in milliseconds since
     * the epoch. It then posts ClientRetailerSyncEvent on the application bus's main thread.
     */
    private void syncRetailers(MyRetailers myRetailers) {
        new MyRetailerSyncer(keyRingDatabase).sync(myRetailers);
        keyRingSettings.setTimeOfLastMyRetailersSync(new Date().getTime());
        ApplicationBus.postOnMainThread(new ClientRetailerSyncEvent());
    }


    @OnClick(R.id.cards_constraint_layout)
    public void onClickAnotherButton() {
        addCard();
    }

    private void updateMyRetailersListAdapter() {
        // defer puts off the database query until subscription, so it runs on the IO scheduler.
        // Each row is refreshed and turned into an entry for its client retailer. Null entries,
        // from rows whose retailer is not found, are dropped. The rest are gathered into one list
        // delivered on the main thread.
        Observable.defer(() -> Observable.from(keyRingDatabase.getActiveMyRetailers()))
                .subscribeOn(Schedulers.io())
                .filter(myRetailer -> myRetailer != null)
                .map(new Func1<MyRetailer, RetailerListAdapter.RetailerEntry>() {
                    @Override
                    public RetailerListAdapter.RetailerEntry call(final MyRetailer myRetailer) {
                        keyRingDatabase.refresh(myRetailer);
                        if (myRetailer != null) {
                            return buildRetailerEntry(myRetailer.getClientRetailerId());
                        }
                        return null;
                    }
                })
                .filter(retailerEntry -> retailerEntry != null)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<List<RetailerListAdapter.RetailerEntry>>() {
                    @Override
                    public void onNext(final List<RetailerListAdapter.RetailerEntry> retailerEntries) {
                        // Returns without touching the adapter if the views were unbound before
                        // the list arrived.
                        if (myListEmptyLayout == null) {
                            return;
                        }
                        myKeyRingRetailersListAdapter.setRetailerEntries(retailerEntries);
                        myKeyRingRetailersListAdapter.notifyDataSetChanged();

                        // An empty list shows the empty layout. Otherwise the layout is hidden,
                        // the swipe tooltip may appear, and any deep-linked card is opened.
                        if (retailerEntries.isEmpty()) {
                            myListEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            myListEmptyLayout.setVisibility(View.GONE);
                            if(keyRingSettings.shouldShowSwipeTooltip()) {
                                showTooltip("Swipe to share cards", myKeyRingListView);
                            }
                            checkCachedCard();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("MY_RETAILER", "Update retailers list adapter onError: " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Places the anchor 100 px left of the element's right edge and 100 px below its top, in
     * screen coordinates. For example, a list at (0, 200) that is 1080 px wide gives an anchor at
     * (980, 300). The tooltip closes on a touch inside or outside it, or after 5000 ms.
     */
    private void showTooltip(String message, View element) {
        final int[] location = new int[2];
        element.getLocationOnScreen(location);
        int x = location[0] + element.getWidth() - 100;
        int y = location[1] + 100;

        final Tooltip.TooltipView view =
                Tooltip.make(getContext(),
                        new Tooltip.Builder(101)
                                .anchor(new Point(x, y), Tooltip.Gravity.BOTTOM)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false), 5000L)
                                .text(message)
                                .maxWidth(600)
                                .withArrow(true)
                                .withOverlay(true)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                .build()
                );

        view.show();
    }

    /**
     * Falls back to an empty ClientRetailer when the id is not found. Returns null when its
     * retailer is not found, and callers treat that as a row to skip. The subtitle works like
     * this: three active cards give "3 cards"; one card with an empty description gives that
     * card's barcode; otherwise the description, which may be null. Photo URLs come from the first
     * active card with a photo, or are null.
     */
    private RetailerListAdapter.RetailerEntry buildRetailerEntry(final long clientRetailerId) {
        ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
        if (clientRetailer == null) {
            clientRetailer = new ClientRetailer();
        }
        Retailer retailer = keyRingDatabase.findRetailerById(clientRetailer.getRetailerId());
        List<Circular> circulars = keyRingDatabase
                .findAllCircularsByClientRetailerId(clientRetailerId);
        List<Coupon> coupons = keyRingDatabase
                .findAllCouponsByClientRetailerId(clientRetailerId);
        String description = clientRetailer.getDescription();
        String subtitle = null;

        Card card = new CardFinder(keyRingDatabase).findFirstActiveCardWithAPhoto(clientRetailer);
        if (retailer != null) {
            List<Card> allActiveCards = keyRingDatabase
                    .findAllActiveCardsByClientRetailerId(clientRetailerId);
            if (allActiveCards.size() > 1) {
                subtitle = allActiveCards.size() + " cards";
            } else if (TextUtils.isEmpty(description) && (allActiveCards.size() > 0)) {
                subtitle = allActiveCards.get(0).getBarcode();
            } else {
                subtitle = description;
            }


            String frontPhotoUrl = card != null ? card.getFrontPhoto() : null;
            String backPhotoUrl = card != null ? card.getBackPhoto() : null;


            return new RetailerListAdapter.RetailerEntry(clientRetailer, retailer, circulars, coupons, subtitle, frontPhotoUrl, backPhotoUrl);
        } else {
            return null;
        }

    }

    private void updateUI() {
        // Rows are compact whenever the savings-preview setting is off.
        boolean savingsPreview = keyRingSettings.showSavingsPreview();
        myKeyRingRetailersListAdapter.setCompact(!savingsPreview);
    }

    @Override
    public void onResume() {
        // Starts both a server refresh and a local rebuild, so cached data shows while the request
        // is still running.
        super.onResume();
        refreshList();
        updateMyRetailersListAdapter();

        updateUI();
    }

    @Subscribe
    public void onUpdate(Events.Update event) {
        updateMyRetailersListAdapter();
        updateUI();
    }

    private void checkCachedCard() {
        // Returns when no card id is cached. Each check below throws if its condition fails; a
        // stored card and a built entry are both required.
        if (DeepLinks.cachedCardId <= 0) {
            return;
        }

        // A card id that is cached but no longer in the database fails this check with a
        // NullPointerException.
        Card card = keyRingDatabase.findCardById(DeepLinks.cachedCardId);
        Preconditions.checkNotNull(card);

        RetailerListAdapter.RetailerEntry retailerEntry = buildRetailerEntry(card.getClientRetailerId());
        Preconditions.checkNotNull(retailerEntry);
        // Opens the card's retailer as if it were tapped, then clears the cache so the next list
        // rebuild does not open it again.
        onClickRetailerEntry(retailerEntry);
        DeepLinks.cachedCardId = 0;
    }

    /**
     * Logs the call through Logger.d, then starts the activity for a result on the given fragment;
     * a null intent is ignored.
     */
    public static void safedk_CardsFragment_startActivityForResult(CardsFragment fragment,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/home/tabs/CardsFragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Logs the call through Logger.d, then starts the activity from the given fragment; a null
     * intent is ignored.
     */
    public static void safedk_CardsFragment_startActivity(CardsFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/home/tabs/CardsFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
