/*
 * Wraps a JSON payload that describes delivered content. The payload comes either from an Intent's
 * extras or data URI, or from a JSON object with an optional Visit, and its fields are read with
 * defaults for missing keys. getNotification builds an Android notification from the
 * "notification" object and copies the full payload into the extras and into broadcast
 * PendingIntents for open and dismiss. getNotificationWithImage first fetches the media image
 * through API and reports the result through a Completion. The other accessors read url, type,
 * timestamp, attributes and service from the same properties object.
 */
package com.briveto;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONObject;

public class Content extends SObject
{
	/**
	 * Actions set on the broadcast intents attached to notifications. EXTRA_CONTENT carries the
	 * serialized payload and EXTRA_IMPRESSION carries the impression id.
	 */
	public static final String ACTION_DISMISS_NOTIFICATION = "com.briveto.ACTION_DISMISS_NOTIFICATION";
	public static final String ACTION_OPEN_NOTIFICATION = "com.briveto.ACTION_OPEN_NOTIFICATION";
	/**
	 * Values of the "type" property; CONTENT_TYPE_SWIRL is what getType returns when the key is
	 * missing.
	 */
	public static final String CONTENT_TYPE_CUSTOM = "custom";
	public static final String CONTENT_TYPE_SWIRL = "swirl";
	public static final String CONTENT_TYPE_SWIRL_URL = "swirl_url";
	public static final String CONTENT_TYPE_URL = "url";
	public static final String EXTRA_CONTENT = "com.briveto.EXTRA_CONTENT";
	public static final String EXTRA_IMPRESSION = "com.briveto.EXTRA_IMPRESSION";
	
	private Context context;
	private boolean fromNotification;
        /**
         * Stays null for content built from an Intent.
         */
        private Visit visit;
	
	public Content(final Context context, final Intent intent, final boolean fromNotification)
	{
		super(parseIntentPayload(intent));
		this.context = context;
		this.fromNotification = fromNotification;
                visit = null;
	}
        
        public Content(final Context context, final JSONObject json, final Visit visit, final boolean fromNotification)
        {
                super(json);
                this.context = context;
                this.visit = visit;
                this.fromNotification = fromNotification;
        }
	
	private PendingIntent createPendingIntent(final Context context, final String action, final Bundle extras)
	{
		// The data URI carries the impression id as a query parameter. Intent matching compares
		// data but not extras, so contents with different ids get distinct PendingIntents.
		final Intent intent = new Intent(context, Swirl.Receiver.class)
				.setAction(action)
				.setData(new Uri.Builder().scheme("swirl").path("notification").appendQueryParameter("id", getIdentifier()).build())
				.putExtras(extras);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
        
        private Uri getUriProperty(final String key)
        {
                // Returns null when the key is missing or parsing throws.
                final String value = properties.optString(key, null);
		if (value != null) {
			try {
				return Uri.parse(value);
			} catch (Throwable e) {
			}
		}
		return null;
        }

	private static String getTitle(final JSONObject notification)
	{
		String title;
		// Falls back to the app name when the notification object or its title is missing or
		// empty.
		if (notification != null && (title = notification.optString("title")) != null && !title.isEmpty()) {
			return title;
		}
		return AppInfo.getAppName();
	}

	private static JSONObject parseIntentPayload(final Intent intent)
	{
		// Prefers the serialized JSON stored in EXTRA_CONTENT. Otherwise it builds a payload with
		// only a url key from the intent's data string; with no data URI, put removes the key and
		// the payload stays empty.
		if (intent.getExtras() != null && intent.hasExtra(EXTRA_CONTENT)) {
			intent.getExtras().getString(EXTRA_CONTENT);
			return Utils.parseJSON(intent.getExtras().getString(EXTRA_CONTENT));
		}
		final JSONObject payload = new JSONObject();
		try {
                    payload.put("url", intent.getDataString());
		} catch (final Throwable e) {
		}
		return payload;
	}
        
    final String loadAttachments()
    {
        // With no impression_id this yields "com.briveto.".
        return "com.briveto." + getIdentifier();
    }

    final void setTimestamp(final long timestamp)
    {
    	// Any exception from storing the timestamp is ignored.
    	try {
    		properties.put("timestamp", timestamp);
			} catch (Throwable e) {
    }
    }

    @Override
    public JSONObject getAttributes()
    {
        // Never returns null: a missing attributes key gives a new empty object.
        JSONObject attributes = properties.optJSONObject("attributes");
        if (attributes != null) {
            return attributes;
        }
        return new JSONObject();
    }

    /**
     * Yields an empty string when custom_type is absent.
     */
    public String getCustomType()
    {
        final JSONObject attributes = getAttributes();
		if (attributes != null) {
			return attributes.optString("custom_type", "");
		}
		return "";
    }

    public Uri getFallbackURL()
    {
        return getUriProperty("fallback_url");
    }

    @Override
    public String getIdentifier()
    {
        return properties.optString("impression_id", "");
    }

    public Notification getNotification(final boolean alert, final Bitmap image)
    {
        Notification notification = null;
        // Returns null when the payload has no notification object.
        final JSONObject iNotification = properties.optJSONObject("notification");
        if (iNotification != null) {
        	
			final Bundle extras = new Bundle();
			extras.putString(Content.EXTRA_CONTENT, properties.toString());
			extras.putString(Content.EXTRA_IMPRESSION, getIdentifier());
			
			// With alert true only the default lights are used; with alert false all defaults
			// apply.
			final Notification.Builder builder = new Notification.Builder(context)
					.setContentTitle(getTitle(iNotification))
					.setContentText(iNotification.optString("text", ""))
					.setTicker(getTitle(iNotification))
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setDefaults(alert ? Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL)
					.setSmallIcon(Settings.getNotificationIcon())
					.setPriority(android.app.Notification.PRIORITY_HIGH)
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.addExtras(extras);
			// With an image, the big-picture style shows it and it also becomes the large icon;
			// otherwise the text is shown in big-text style.
			if (image != null) {
				final Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle()
						.bigPicture(image)
						.setBigContentTitle(iNotification.optString("title", ""))
						.setSummaryText(iNotification.optString("text", ""));
				builder.setStyle(bigPictureStyle)
					.setLargeIcon(image);
			} else {
				builder.setStyle(new Notification.BigTextStyle().bigText(iNotification.optString("text")));
			}
			
			// The channel is set only on API 26 and above, and only when notification_channel is
			// configured.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final String channelId = Settings.getString("notification_channel", null);
				if (channelId != null) {
					builder.setChannelId(channelId);
				}
			}
			
			notification = builder.build();
			// Attached after build; both intents carry the same extras, so the receiver gets the
			// full payload and the impression id.
			notification.contentIntent = createPendingIntent(context, Content.ACTION_OPEN_NOTIFICATION, extras);
			notification.deleteIntent = createPendingIntent(context, Content.ACTION_DISMISS_NOTIFICATION, extras);
		}
		
		return notification;
	}

	public String getNotificationText()
	{
		final JSONObject notification = properties.optJSONObject("notification");
		if (notification != null)
			return notification.optString("text", "");
		return "";
    }

    public String getNotificationTitle()
    {
		return getTitle(properties.optJSONObject("notification"));
    }
	
	public void getNotificationWithImage(final boolean alert, final Completion completion)
	{
		final JSONObject iNotification = properties.optJSONObject("notification");
		if (iNotification != null) {
			final String mediaURL = iNotification.optString("media", "");
			if (!mediaURL.isEmpty()) {
				API.getInstance().getImageURL(mediaURL, new API.ImageCompletion() {
					@Override public final void completion(final int rc, final Bitmap bitmap)
					{
						// Codes 0 or 200 with a bitmap count as success. Anything else completes
						// with -1 and null data, so no notification without its image is produced.
						if ((rc == 0 || rc == 200) && bitmap != null) {
							Logger.debug(this, "getNotificationWithImage: success");
							completion.complete(0, getNotification(alert, bitmap));
						} else {
							completion.complete(-1, null);
						}
					}
				});
			} else {
				// An empty media URL builds a text-only notification right away.
				completion.complete(0, getNotification(alert, null));
			}
		} else {
			completion.complete(-1, null);
		}
	}

    public Intent getShareIntent()
    {
    	final Uri url = getURL();
    	// Returns null when the payload has no parseable url.
    	if (url != null) {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND, url);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, getURL().toString());
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getNotificationTitle());
			shareIntent.putExtra(Content.EXTRA_CONTENT, properties.toString());
			return shareIntent;
		}
		return null;
    }

    public long getTimestamp()
    {
		// Until setTimestamp stores a value, this returns the current time, so it changes between
		// calls.
		return properties.optLong("timestamp", System.currentTimeMillis());
    }

	public String getType()
	{
		return properties.optString("type", Content.CONTENT_TYPE_SWIRL);
	}

    public Uri getURL()
    {
    	return getUriProperty("url");
    }
    
    public Visit getVisit()
    {
        return visit;
    }
    
    public boolean isFromNotification()
    {
    	return fromNotification;
    }

    public boolean isRemoteNotification()
    {
    	final String service = properties.optString("service", "");
    	// The check is case-insensitive, so values like "fcm" also count as remote.
    	return (service.equalsIgnoreCase("GCM") || service.equalsIgnoreCase("FCM"));
    }

    public boolean isSilentNotification()
    {
		final JSONObject iNotification = properties.optJSONObject("notification");
		// A missing notification object counts as silent.
		return iNotification == null || iNotification.optBoolean("silent", false);
	}
    
    public JSONObject toJSON()
    {
    	return properties;
    }

    @Override
    public String toString()
    {
        return "Content: type=" + getType() + ", identifier=" + getIdentifier() + ", url=" + getURL();
    }
}
