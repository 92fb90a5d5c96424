/*
 * Adds a home-screen shortcut that opens a stored card. installShortcut defers the work until
 * subscription; it then loads the card, builds a launch intent for the card screen and a 72-pixel
 * square icon from the card's logo or a generic drawable, and broadcasts the launcher's install
 * intent. It emits false only when the card id is not found, and true once the broadcast is sent,
 * without any reply from the launcher.
 */
package com.calmera.application;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.user.AccountCardServices;

import rx.Observable;
import rx.functions.Func0;

/**
 * Installs a home screen shortcut that opens a card.
 */
public class ShortcutInstaller {

    private final Context context;
    private final KeyRingDatabase keyRingDatabase;

    public ShortcutInstaller(Context context, KeyRingDatabase keyRingDatabase) {
        this.context = context;
        this.keyRingDatabase = keyRingDatabase;
    }

    public Observable<Boolean> installShortcut(final long cardId) {
        // Deferring means the database lookup and broadcast run on the subscribing thread, and
        // each new subscription repeats them.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(doInstallShortcut(cardId));
            }
        });
    }

    private boolean doInstallShortcut(long cardId) {
        Card card = keyRingDatabase.findCardById(cardId);
        if( card == null ) {
            return false;
        }

        String name = card.getTitle();
        final Intent shortcutIntent = CardInfoActivity.createLaunchableIntent(context, cardId);
        Bitmap bitmap = getBitmapForShortcut(card);

        Intent addIntent = new Intent();
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        // sendBroadcast returns without confirmation, so true below only means the request was
        // sent.
        context.sendBroadcast(addIntent);

        return true;
    }


    private Bitmap getBitmapForShortcut(Card card) {
        Bitmap bitmap = bitmapForCard(card);
        if (bitmap == null) {
            // Null here means even the generic drawable failed to decode; the install intent then
            // carries a null icon.
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final int shortcutSize = 72;
        Matrix matrix = new Matrix();
        // The two axes scale separately, so aspect ratio is not kept: a 144×72 logo scales by 0.5
        // and 1.0 to 72×72.
        matrix.postScale((float) shortcutSize / width, (float) shortcutSize / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private Bitmap bitmapForCard(Card card) {
        String barcode = card.getBarcode();
        int programId = (int) card.getProgramId();
        String title = card.getTitle();

        AccountCardServices accountCardServices = new AccountCardServices();
        Bitmap bitmap = accountCardServices.getLogoBitmap(barcode, programId, title, context);

        if (bitmap == null) {
            // Fallback when no logo can be produced for this barcode, program and title.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.generic_logo);
        }

        return bitmap;
    }

}
