package com.garrotor.advert.adattribution;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrotor.advert.d.x;
import com.garrotor.advert.internal.ag;

public class SupportServiceUtils {
    /**
     * Tries to start SDK service.
     *
     * @param context Context which will be used to start service.
     * @param signClass Class name passed to {@link VerveSupportService}, which
     *  only handles intents signed with a class it knows.
     *
     * @return true if start is successful, false otherwise.
     *
     * @see android.content.Context#startService
     */
    public static boolean startSupportService(final Context context, final String signClass) {
        // When ag.o reports true, no start is attempted and false is returned.
        if (ag.o(context)) {
            return false;
        }

        // The application context is used so the service start is not tied to the caller's
        // lifecycle.
        final Context appContext = context.getApplicationContext();
        final Intent intent = new Intent(appContext, VerveSupportService.class);
        intent.setAction(VerveSupportService.ACTION_START_SUPPORT_SERVICE);

        return startSupportService(appContext, signClass, intent);
    }

    /**
     * Tries to start SDK service with specified action.
     *
     * @param context Context which will be used to start service.
     * @param signClass Class name passed to {@link VerveSupportService}, which
     *  only handles intents signed with a class it knows.
     * @param intent Service start intent.
     *
     * @return true if start is successful, false otherwise.
     *
     * @see android.content.Context#startService
     */
    public static boolean startSupportService(final Context context, final String signClass, final Intent intent) {
        // The check is repeated because this overload is public and can be called directly.
        if (ag.o(context)) {
            return false;
        }

        ComponentName service = null;
        try {
            // This adds the sign extra to the caller's own intent object.
            intent.putExtra("sign", signClass);
            // Any exception from startService, such as IllegalStateException when a background
            // start is not allowed, is swallowed and reported as false.
            service = context.getApplicationContext().startService(intent);
        } catch (final Exception e) {
            // ignore
        }

        // startService returns null when the service can't be found.
        return service != null;
    }

    static void storePartnerKeyword(final Context context, final String keyword) {
        // A null or empty keyword is ignored, so it never overwrites a stored keyword.
        if (!TextUtils.isEmpty(keyword)) {
            final x statsCollector = a.a(context);
            if (statsCollector != null) {
                statsCollector
                        .c(context)
                        .c(context)
                        .a(keyword)
                        .g();
            }
        }
    }


    /**
     * Retrieves keyword stored in settings.
     *
     * @param context Application context to use.
     * @return Keyword stored or {@code null} if not available.
     */
    public static String getPartnerKeyword(final Context context) {
        String keyword = null;
        final x statsCollector = a.a(context);
        if (statsCollector != null) {
            // Check whether service has already received a keyword
            keyword = statsCollector.c(context).g();
        }

        // A null or empty stored keyword falls back to the value ag.b returns for PARTNER_KEYWORD.
        return TextUtils.isEmpty(keyword) ? ag.b(context, VerveSupportService.PARTNER_KEYWORD) : keyword;
    }

    /**
     * Ad logging is not supported.
     *
     * @param context Context.
     * @return Always {@code false}.
     */
    public static boolean isAdLoggingEnabled(final Context context) {
        return false;
    }

    /**
     * Does nothing; ad logging cannot be overridden.
     * @param context Context.
     * @param loggingEnabled Ignored.
     */
    public static void overrideAdLogging(final Context context, final boolean loggingEnabled) {
    }
}
