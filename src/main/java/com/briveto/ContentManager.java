/*
 * Turns visit events, push and notification intents and foreground events into content that is
 * requested, notified and shown. Visit events call the API, and its JSON replies are posted to the
 * main loop. onReceiveContent stores each new content as currentContent with a receive timestamp,
 * then dispatches on its type to the URL, view or custom handlers. Those handlers post an
 * event-bus event, may post a system notification through notifyForContent, and may call
 * showCurrentContent, which checks the content_timeout and last_activity_start settings before
 * loading the ContentView or starting a URL activity. init must run before any content arrives,
 * because eventBus is only assigned there.
 */
package com.briveto;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * Manages the content lifecycle.
 */
public class ContentManager extends Manager {
    
    /**
     * Impression event names passed to recordEvent; the ones used here mark content that was
     * viewed, expired before display, or rejected by a subclass hook.
     */
    public static final String EVENT_IMPRESSION_VIEWED = "impression_viewed";
    public static final String EVENT_IMPRESSION_VIEWED_MINIMIZED = "impression_viewed_minimized";
    public static final String EVENT_IMPRESSION_TOUCHED = "impression_touched";
    public static final String EVENT_IMPRESSION_TIMEOUT = "impression_timeout";
    public static final String EVENT_IMPRESSION_REJECTED = "impression_rejected";
    public static final String EVENT_IMPRESSION_WALLET_REDEEMED = "wallet_redeemed";
    public static final String EVENT_IMPRESSION_OFFER_REDEEMED = "offer_redeemed";
    public static final String EVENT_IMPRESSION_SAVED = "impression_saved";
    public static final String EVENT_IMPRESSION_SHARED = "impression_shared";
    
    /**
     * Numbered impression event names exposed as public constants next to the named ones.
     */
    public static final String EVENT_IMPRESSION_1 = "impression_event_1";
    public static final String EVENT_IMPRESSION_2 = "impression_event_2";
    public static final String EVENT_IMPRESSION_3 = "impression_event_3";
    public static final String EVENT_IMPRESSION_4 = "impression_event_4";
    public static final String EVENT_IMPRESSION_5 = "impression_event_5";
    public static final String EVENT_IMPRESSION_6 = "impression_event_6";
    public static final String EVENT_IMPRESSION_7 = "impression_event_7";
    public static final String EVENT_IMPRESSION_8 = "impression_event_8";
    public static final String EVENT_IMPRESSION_9 = "impression_event_9";
    public static final String EVENT_IMPRESSION_10 = "impression_event_10";
    
    public static final String EVENT_IMPRESSION_TAP_AREA = "tap_area_external";
    
    /**
     * Notification event names; notifyForContent records one of these per outcome, and onIntent
     * records open and dismiss.
     */
    public static final String EVENT_NOTIFICATION_ABSENT = "notification_absent";
    public static final String EVENT_NOTIFICATION_SENT = "notification_sent";
    public static final String EVENT_NOTIFICATION_SENT_NOSOUND = "notification_sent_nosound";
    public static final String EVENT_NOTIFICATION_SENT_BLOCKED = "notification_sent_blocked";
    public static final String EVENT_NOTIFICATION_OPEN = "notification_open";
    public static final String EVENT_NOTIFICATION_DISMISS = "notification_dismiss";
    public static final String EVENT_NOTIFICATION_TIMEOUT = "notification_timeout";
    public static final String EVENT_NOTIFICATION_DISABLE = "notification_disable";
    
    /**
     * Recorded by notifyForContent when shouldNotifyForContent completes with a nonzero error.
     */
    public static final String EVENT_NOTIFICATON_REJECTED = "notification_rejected";

    /**
     * Set by every constructor call, so getInstance returns the most recently constructed manager,
     * or null before the first one.
     */
    private static ContentManager instance;
    /**
     * Assigned only in init; the three onReceiveContent handlers post to it and would fail if
     * content arrived before init.
     */
    private EventBus eventBus;
    /**
     * Filled lazily by getNotificationManager and then reused.
     */
    private NotificationManager notificationManager;
    /**
     * Written by updateLastVisit and cleared by start and stop.
     */
    private Visit lastVisit = null;
    /**
     * Most recently received content, timestamped on receipt; showCurrentContent presents it, and
     * onReceiveContent compares against it to drop repeats.
     */
    private Content currentContent = null;
    /**
     * Created lazily by getContentView and kept for reuse; stop dismisses and detaches it on the
     * main thread.
     */
    protected ContentView contentView = null;
    protected Context context;
    
    //
    // Lifecycle
    //
    
    public ContentManager(Context context) {
        super();
        this.context = context;
        // Registers this object as the shared instance returned by getInstance.
        instance = this;
    }

    @Override
    void init(Context context, EventBus eventBus, ScheduledExecutorService executor) {
        // Replaces the context given to the constructor, so later views, intents and system
        // services use this one.
        this.context = context;
        this.eventBus = eventBus;
    }
    
    @Override
    public void start() {
        // Clears per-run state so content received before the start is not shown later on a
        // foreground event.
        lastVisit = null;
        currentContent = null;
        
        Logger.debug(this, "started");
    }

    @Override
    public void stop() {
        lastVisit = null;
        currentContent = null;

        // Only a view that already exists is torn down; stop never creates one.
        if (contentView != null) {
            MainLoop.run(new SafeRunnable() { // run on the main thread
                @Override
                public void safeRun() {
                    // Dismisses the content before detaching the view.
                    contentView.dismissContent();
                    contentView.detachContent();
                }
            });
        }

        Logger.debug(this, "stopped");
    }
    
    /**
     * Base event carrying a content.
     */
    public class ContentEvent {
        /**
         * Captures the enclosing manager so subscribers can call back into it from the event.
         */
        public ContentManager manager = ContentManager.this;
        public Content content;
        
        /**
         * Create a new ContentEvent.
         * 
         * @param content The content
         */
        public ContentEvent(Content content) {
            this.content = content;
        }
    }

    /**
     * Event posted when view content is received.
     */
    public class ReceiveContentViewEvent extends ContentEvent {
        
        /**
         * Create a new ReceiveContentViewEvent
         * 
         * @param content The content
         */
        public ReceiveContentViewEvent(Content content) {
            super(content);
        }
    }

    /**
     * Event posted when URL content is received.
     */
    public class ReceiveContentURLEvent extends ContentEvent {
        
        /**
         * Create a new ReceiveContentURLEvent
         * 
         * @param content The content
         */
        public ReceiveContentURLEvent(Content content) {
            super(content);
        }
    }

    /**
     * Event posted when custom content is received.
     */
    public class ReceiveContentCustomEvent extends ContentEvent {
        /**
         * The subscriber calls this with the content to present; onReceiveContentCustom's
         * implementation then makes that content current and shows it.
         */
        public Completion completion;

        /**
         * Create a new ReceiveContentCustomEvent
         * 
         * @param content The content
         * @param completion The completion to call with the content to present
         */
        public ReceiveContentCustomEvent(Content content, Completion completion) {
            super(content);
            this.completion = completion;
        }
    }

    //
    // Event handling
    //
    
    /**
     * Respond to a new visit.
     * 
     * @param event the event
     */
    @EventBus.Subscribe
    public void onBeginVisit(VisitManager.BeginVisitEvent event) {
        // Asks the API for enter content for this visit; requestContentForVisit ignores visits
        // without a parent.
        requestContentForVisit(event.visit);
    }
    
    /**
     * Respond to a dwell within a visit.
     * 
     * @param event the event
     */
    @EventBus.Subscribe
    public void onDwellVisit(VisitManager.DwellVisitEvent event) {
        // A dwell requests enter content again, the same path as a new visit.
        requestContentForVisit(event.visit);
    }

    /**
     * Respond to the conclusion of a visit.
     * 
     * @param event the event
     */
    @EventBus.Subscribe
    public void onEndVisit(VisitManager.EndVisitEvent event) {
        // Exit content is requested only when the location has no placement, and it uses the
        // visit's own elapsed time, not its parent's as the enter request does.
        if (event.visit.getLocation().getPlacement() == null) {
            final Visit visit = event.visit;
            
            // request exit content only for locations without a placement
            API.getInstance().content("exit", visit.getLocation(), visit.getElapsedTime(), visit.getDwellTime(), visit.getArrivalTime(), new API.Completion() {
                @Override
                public void completion(final int error, final JSONObject json) {
                    // On an error or an empty reply nothing happens and currentContent stays as it
                    // was.
                    if (error == 0 && json != null) {
                        // Posting to the main handler keeps onReceiveContent and its changes to
                        // currentContent on the main loop.
                        MainLoop.getHandler().post(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                onReceiveContent(new Content(context, json, visit, false));
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Respond to a foreground event.
     * 
     * @param event the event
     */
    @EventBus.Subscribe
    public void onForeground(Swirl.ForegroundEvent event) {
        // Going to the foreground re-offers currentContent; the timeout and last_activity_start
        // checks in showCurrentContent decide whether it is actually shown.
        MainLoop.getHandler().post(new SafeRunnable() { // run on main loop
            @Override
            protected void safeRun() {
                showCurrentContent();
            }
        });
    }

    /**
     * Respond to an intent.
     * 
     * @param intent The intent
     */
    @EventBus.Subscribe
    public void onIntent(final Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                if (action != null) {
                    // Push deliveries, whether direct or forwarded, build content with the last
                    // argument false, while the open and dismiss actions below pass true.
                    if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") || intent.getAction().equals("com.briveto.fcm.FORWARD")) {
                        MainLoop.getHandler().post(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                onReceiveContent(new Content(context, intent, false));
                            }
                        });
                    }
                    else if (action.equals("com.briveto.ACTION_OPEN_NOTIFICATION")) {
                        final Content content = new Content(context, intent, true);

                        // notification has been opened:
                        // - cancel the notification
                        // - record NOTIFICATION_OPEN event
                        // - handle the content
                        MainLoop.getHandler().post(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                NotificationManager notificationManager = getNotificationManager();
                                // Cancels the notification by the tag from loadAttachments and id
                                // 0, the same pair notifyForContent uses when it posts it.
                                notificationManager.cancel(content.loadAttachments(), 0);

                                // Remote notifications get no open event here; only the content is
                                // handled.
                                if (!content.isRemoteNotification()) {
                                    recordEvent(EVENT_NOTIFICATION_OPEN, content.getIdentifier(), false);
                                }

                                // Passed to onReceiveContent, whose isFromNotification check lets
                                // a reopened notification show content already stored as current.
                                onReceiveContent(content);
                            }
                        });
                    }
                    else if (action.equals("com.briveto.ACTION_DISMISS_NOTIFICATION")) {
                        // Dismissal is handled at once without posting to the main loop, and the
                        // content is only used for its identifier.
                        Content content = new Content(context, intent, true);

                        if (!content.isRemoteNotification()) {
                            recordEvent(EVENT_NOTIFICATION_DISMISS, content.getIdentifier(), false);
                        }
                    }
                }
            } catch (Throwable t) { Logger.error(this, Logger.stackTraceOf(t)); }
        }
    }
    
    /**
     * Called when a new content has been received.
     * 
     * @param content Specifies the display content
     */
    public void onReceiveContent(Content content) {
        if (content != null) {
            // A repeat of the current content is ignored unless it came from a notification; for
            // example, a dwell that returns the same content as the earlier enter reply does
            // nothing, but opening its notification shows it again.
            if (currentContent == null || !currentContent.equals(content) || content.isFromNotification()) {

                // currentContent must be set before calling appropriate action
                currentContent = content;
                // The timestamp is the starting point for the content_timeout checks in
                // notifyForContent and showCurrentContent, and for the last_activity_start
                // comparison.
                currentContent.setTimestamp(System.currentTimeMillis());
                
                // A type not listed here still becomes currentContent but is not dispatched.
                switch (content.getType()) {
                    case "url":
                        onReceiveContentURL(content);
                        break;
                    case "swirl":
                    case "swirl_url":
                        onReceiveContentView(content);
                        break;
                    case "custom":
                        onReceiveContentCustom(content);
                        break;
                }
            }
        }
    }
    

    protected void onReceiveContentCustom(Content content){
        // Presentation is handed to a subscriber; if no subscriber calls the completion, nothing
        // is notified or shown.
        eventBus.post(new ReceiveContentCustomEvent(content, new Completion() {
            @Override
            public void completion(int error, Object data) {
                // A null result fails the instanceof check below, so currentContent keeps the
                // original custom content.
                final Content result = (Content) data;
                // The update is posted so currentContent is changed and shown on the main loop,
                // whatever thread the subscriber completes on.
                MainLoop.getHandler().post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        if (result instanceof Content) {
                            currentContent = result;
                            if (currentContent != null) {
                                currentContent.setTimestamp(System.currentTimeMillis());
                                notifyForContent(currentContent);
                                // Shown right away only if opened from a notification or the app
                                // is in the foreground; otherwise a later foreground event may
                                // show it.
                                if (result.isFromNotification() || !Settings.isBackgroundMode()) {
                                    showCurrentContent();
                                }
                            }
                        }
                    }
                });
            }
        }));
    }

    protected void onReceiveContentURL(Content content){
        eventBus.post(new ReceiveContentURLEvent(content));
        // Notifies first; in the background the notification is then the only thing the user sees
        // until the app comes forward.
        notifyForContent(content);

        // For example, URL content from a push while in the background is only notified, but the
        // same content from an opened notification starts its activity.
        if (content.isFromNotification() || !Settings.isBackgroundMode()) {
            showCurrentContent();
        }
    }

    protected void onReceiveContentView(Content content){
        eventBus.post(new ReceiveContentViewEvent(content));
        
        notifyForContent(content);

        // A remote notification that has not been opened stops after notifying; its content is
        // loaded and shown when the open intent comes back through onIntent.
        if (content.isRemoteNotification() && !content.isFromNotification()) {
            return;
        }
        // Preloads with no delay and no completion, only while the view is not already showing, so
        // visible content is not replaced.
        if (!getContentView().isShown()) {
            getContentView().loadContent(content, 0, null);
        }
        if (content.isFromNotification() || !Settings.isBackgroundMode()) {
            showCurrentContent();
        }
    }
    
    //
    // Content management
    //
    
    /**
     * Creates (or reuses) a content window.
     * 
     * @return The content view
     */
    public ContentView getContentView() {
        // Created once and cached, so every caller shares the same view.
        if (contentView != null) {
            return contentView;
        }
        
        return contentView = new ContentView(context);
    }

    /**
     * Ask Swirl for a content preview.
     * 
     * @param demoCode The demo code to use
     * @param completion The runnable invoked when the request completes, may be null
     */
    public void requestContentPreview(String demoCode, final SafeRunnable completion) {
        // Builds the query directly as an enter request carrying the demo code, instead of using a
        // visit and location.
        Uri.Builder query = new Uri.Builder()
            .appendQueryParameter("type", "enter")
            .appendQueryParameter("demo_code", demoCode);

        API.getInstance().content(query, null, new API.Completion() {
            @Override
            public void completion(int error, final JSONObject json) {
                // The reply must hold a nested content object; that object is turned into content
                // with no visit and passed to onReceiveContent.
                if (error == 0 && json != null && json.optJSONObject("content") != null) {
                    MainLoop.getHandler().post(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            onReceiveContent(new Content(context, json.optJSONObject("content"), null, false));
                        }
                    });
                }
                
                // The completion runs whether or not content came back, straight from the API
                // callback without being posted to the main loop.
                if (completion != null) {
                    completion.safeRun();
                }
            }
        });
    }
    
    /**
     * Asks for the content to be scheduled for notification.
     *
     * @param content The content
     * @param completion The completion, used to send a notification
     */
    protected void shouldNotifyForContent(final Content content, final Completion completion) {
        // Builds a plain notification for the boolean hook, then completes with 0 and the content
        // when allowed, or -1 and null when vetoed; notifyForContent relies on a non-null result
        // whenever the error is 0.
        if (shouldNotifyForContent(content, content.getNotification(false, null))) {
            completion.complete(0, content);
        }
        else {
            completion.complete(-1, null);
        }
    }

    /**
     * Ask whether Swirl should schedule content for notification.
     * 
     * @param content the content which may be scheduled for notification
     * @param notification notification that will be presented if the content is scheduled
     * 
     * @return yes, invoke the Swirl implementation; no, do not invoke the simple Swirl implementation
     */
    protected boolean shouldNotifyForContent(Content content, Notification notification) {
        // default is yes
        // override if you don't want to be notified
        return true;
    }
    
    /**
     * Display a preview message for the specified content to the user.
     *
     * @param content the content
     */
    public void showToastForContent(Content content) {
        // The show_content_toast setting defaults to true; the fixed tag and id 0 mean each new
        // toast replaces the previous one.
        if (content != null && Settings.getBoolean("show_content_toast", true)) {
            Notification notification = content.getNotification(true, null);

            if (notification != null) {
                NotificationManager notificationManager = getNotificationManager();
                notificationManager.notify("com.briveto.content_toast", 0, notification);
            }
        }
    }
    
    /**
     * Start a new content activity.
     */
    public void startContentViewActivity() {
         // Passing null content builds an intent with no data or extra, skips the rejection hook
         // and records no impression.
         showContent(null, false);
    }
    
    /**
     * Ask whether a content URL activity should be started.
     * 
     * @param content the content
     * @param intent The intent
     * 
     * @return yes, invoke the Swirl implementation; no, do not invoke the simple Swirl implementation
     */
    protected boolean shouldStartContentURLActivity(Content content, Intent intent) {
        // Logs the target and then allows the activity to start.
        Logger.debug(this, "shouldStartActivityContentURL: " + intent.getDataString());
        // default is yes
        return true;
    }
    
    /**
     * Ask whether a content view activity should be started.
     * 
     * @param content the content
     * @param intent The intent
     * 
     * @return yes, invoke the Swirl implementation; no, do not invoke the simple Swirl implementation
     */
    protected boolean shouldStartContentViewActivity(Content content, Intent intent) {
        // default is yes
        return true;
    }

    //
    // Activity management helpers
    //
    
    /**
     * Starts the activity for a content URL intent.
     * 
     * @param intent Specifies the intent
     */
    public void handleURLIntent(Intent intent) {
        // Starts the intent from the stored context; showCurrentContent reaches this only after
        // shouldStartContentURLActivity returns true.
        context.startActivity(intent);
    }
    
    /**
     * Starts the content view activity.
     * 
     * @param intent Specifies the activity to start
     */
    protected void handleViewIntent(Intent intent) {
        Logger.debug(this, "startActivity:" + intent);
        context.startActivity(intent);
    }
    
    protected Intent intentForContentActivity(Context context) {
        Intent intent = new Intent(context, ContentActivity.class);
        
        // NEW_TASK is needed to start an activity from a context that is not an Activity, and
        // SINGLE_TOP reuses the activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        return intent;
    }
    
    protected Intent intentForContent(Content content) {
        Intent intent = intentForContentActivity(context);

        if (content != null) {            
            // The URL goes in as the intent data and the whole content is added as a JSON string
            // extra.
            intent.setData(content.getURL());
            intent.putExtra("com.briveto.EXTRA_CONTENT", content.toJSON().toString());
        }

        return intent;
    }
    
    //
    // Helpers
    //

    protected void notifyForContent(final Content content) {
        // Content opened from a notification is never notified again.
        if (content.isFromNotification()) { // ignore for notifications
            return;
        }

        // Background delivery is on by default and foreground delivery off by default; for
        // example, with default settings content received in the foreground posts nothing and
        // records nothing.
        if (Settings.getBoolean("notifications_background", true) && Settings.isBackgroundMode() || // notify when in background
            Settings.getBoolean("notifications_foreground", false) && !Settings.isBackgroundMode()) { // notify when in foreground
            shouldNotifyForContent(content, new API.Completion() {
                @Override
                public void completion(int error, final Object obj) {
                    final Content result = (Content)obj;

                    // On rejection the result is null, so the original content's identifier is
                    // logged.
                    if (error != 0) {
                        recordEvent(EVENT_NOTIFICATON_REJECTED, content.getIdentifier(), false);
                    }
                    else if (result.isSilentNotification()) {
                        // Silent content posts nothing and is logged as absent.
                        recordEvent(EVENT_NOTIFICATION_ABSENT, result.getIdentifier(), false);
                    }
                    else {
                        // The notification is built with its image asynchronously, so the
                        // timestamp check below can fail if building took too long.
                        result.getNotificationWithImage(false, new Completion() {
                            @Override
                            public void completion(int error, Object notificationObject) {
                                String event = null;
                                Notification notification = null;

                                if (error == 0 && notificationObject != null) {
                                    notification = (Notification) notificationObject;
                                }

                                if (notification == null) {
                                    event = EVENT_NOTIFICATION_ABSENT; // nothing to present
                                }
                                else if (System.currentTimeMillis() - result.getTimestamp() > Utils.toMillis(Settings.getLong("content_timeout", Utils.MINUTE * 15))) {
                                    event = ContentManager.EVENT_NOTIFICATION_TIMEOUT;
                                }
                                else {
                                    NotificationManager notificationManager = getNotificationManager();
                                    // Tag from loadAttachments and id 0, matching the cancel in
                                    // onIntent when the notification is opened.
                                    notificationManager.notify(result.loadAttachments(), 0, notification);

                                    if (result.isRemoteNotification()) {
                                        // Remote notifications are posted but record no sent
                                        // event.
                                        return;
                                    }

                                    // A blocked channel is checked before sound, so blocked and
                                    // silent notifications are logged as blocked.
                                    if (Utils.isNotificationBlocked(context)) {
                                        event = ContentManager.EVENT_NOTIFICATION_SENT_BLOCKED;
                                    } else
                                    if (Utils.isNotificationSoundOff(context)) {
                                        event = ContentManager.EVENT_NOTIFICATION_SENT_NOSOUND;
                                    } else {
                                        event = ContentManager.EVENT_NOTIFICATION_SENT;
                                    }
                                }

                                // Every branch that gets here has set event, so exactly one
                                // notification event is logged per attempt.
                                recordEvent(event, result.getIdentifier(), false);
                            }
                        });
                    }
                }
            });

        } else if (Settings.isBackgroundMode()) {
            // Background content with background notifications turned off is logged as disabled;
            // foreground content with foreground notifications off logs nothing.
            recordEvent(ContentManager.EVENT_NOTIFICATION_DISABLE, content.getIdentifier(), false);
        }
    }
    
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Looked up once from the context and cached for the open, dismiss, toast and notify
            // paths.
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        return notificationManager;
    }
    
    final void recordEvent(String name, String identifier, boolean flush) {
        // Impression calls pass flush true so those events are sent at once; notification events
        // wait for a later flush.
        API.getInstance().logEvent(name, identifier);

        if (flush) {
            API.getInstance().flush(false);
        }

        Logger.debug(this, name);
    }

    public static ContentManager getInstance() {
        return instance;
    }

    public Content getLastContent() {

        // Returns the stored content even if it has already timed out or been shown.
        return currentContent;
    }
    
    private void requestContentForVisit(final Visit visit) {
        // Visits without a parent are skipped and do not update lastVisit.
        if (visit.getParent() == null) {
            return;
        }

        updateLastVisit(visit);

        // Uses the parent visit's elapsed time with this visit's dwell and arrival times.
        API.getInstance().content("enter", visit.getLocation(), visit.getParent().getElapsedTime(), visit.getDwellTime(), visit.getArrivalTime(), new API.Completion() {
            @Override
            public void completion(final int error, final JSONObject json) {
                if (error == 0 && json != null) {
                    MainLoop.getHandler().post(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            onReceiveContent(new Content(context, json, visit, false));
                        }
                    });
                }
            }
        });
    }
    
    private synchronized void updateLastVisit(Visit visit) {
        // Replaces the last visit when there is none, or when the new visit is still open
        // (departure 0) and arrived later; for example, an open visit arriving at 200 replaces one
        // that arrived at 100.
        if (lastVisit == null || visit.getDepartureTime() == 0 && visit.getArrivalTime() > lastVisit.getArrivalTime()) {
            lastVisit = visit;
        }
        else if (visit.getDepartureTime() > lastVisit.getDepartureTime()) {
            lastVisit = visit;
        }
    }
    
    private void showContent(final Content content, final boolean delayed) {
        MainLoop.run(new SafeRunnable() {

            @Override
            public void safeRun() {
                // A delayed show waits for content_load_delay, default Utils.toMillis(5); an
                // immediate show uses 0.
                long delay = delayed ? Settings.getLong("content_load_delay", Utils.toMillis(5)) : 0;
                final Intent intent = intentForContent(content);

                // A subclass veto is logged as a flushed rejection, and nothing is loaded.
                if (content != null && !shouldStartContentViewActivity(content, intent)) {
                    recordEvent(EVENT_IMPRESSION_REJECTED, content.getIdentifier(), true);
                    return;
                }

                getContentView().loadContent(content, delay, new Completion() {
                    @Override
                    public void completion(int error) {
                        // The activity is started only if loading did not leave the view showing;
                        // the load error itself is not checked.
                        if (!contentView.isShown()) {
                            handleViewIntent(intent);
                        }

                        if (content != null) {
                            // Remote notification content logs a view only when its type is
                            // swirl_url, so remote swirl content shows without an impression here.
                            if (!content.isRemoteNotification() || content.getType().equals("swirl_url")) {
                            recordEvent(EVENT_IMPRESSION_VIEWED, content.getIdentifier(), true);
                            }
                        }
                    }
                });
            }
        });
    }
    
    private void showCurrentContent() {
        if (currentContent == null) {
            // With no current content there is nothing to show.
            return;
        }

        if (System.currentTimeMillis() - currentContent.getTimestamp() >Utils.toMillis(Settings.getLong("content_timeout", Utils.MINUTE * 15))) {
            // Logs a timeout instead of showing content that is past content_timeout, default
            // Utils.MINUTE * 15.
            recordEvent(EVENT_IMPRESSION_TIMEOUT, currentContent.getIdentifier(), false);
            return;
        }
        
        // skip content older than the last started activity
        if (currentContent.getTimestamp() < Settings.getLong("last_activity_start", 0)) {
            // For example, content timestamped at 1000 is skipped once last_activity_start holds
            // 1500.
            return;
        }

        // Storing the start time now makes the same content older than last_activity_start, so the
        // next foreground event skips it instead of showing it twice.
        Settings.put("last_activity_start", System.currentTimeMillis());
        Settings.commit();

        Content content;
        switch (currentContent.getType()) {
            case "swirl":
            case "swirl_url":
                content = currentContent;
                // Content opened from a notification is shown at once; other content waits for the
                // load delay.
                showContent(content, !content.isFromNotification());
                break;
            case "url":
                content = currentContent;
                Intent intent;
                // Tries the content URL and then its fallback; if neither resolves to an intent,
                // nothing is started or recorded.
                if ((intent = Utils.intentForURL(context, content.getURL())) != null ||
                    (intent = Utils.intentForURL(context, content.getFallbackURL())) != null) {
                    if (shouldStartContentURLActivity(content, intent)) {
                        // The view is logged and flushed before the activity starts.
                        recordEvent(EVENT_IMPRESSION_VIEWED, content.getIdentifier(), true);

                        Logger.debug(this, "startActivity:" + intent);
                        handleURLIntent(intent);
                    }
                    else {
                        recordEvent(EVENT_IMPRESSION_REJECTED, content.getIdentifier(), true);
                    }
                }
                break;
            case "custom":
                // Custom content is shown only after its subscriber completes with content of
                // another type; a custom type that reaches here shows nothing.
                break;
        }
    }
}
