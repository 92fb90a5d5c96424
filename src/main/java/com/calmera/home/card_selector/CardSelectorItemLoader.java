/*
 * Loads the cards that findAllActiveCardsByClientRetailerId returns, off the main thread, and
 * hands them, converted to CardSelectorItems, to a listener on the main thread as one list.
 */
package com.calmera.home.card_selector;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.rx.EndlessObserver;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CardSelectorItemLoader {

    private final KeyRingDatabase keyRingDatabase;
    private final Listener listener;

    public CardSelectorItemLoader(KeyRingDatabase keyRingDatabase, Listener listener) {
        this.keyRingDatabase = keyRingDatabase;
        this.listener = listener;
    }

    public void load(final long clientRetailerId) {
        Observable
                .defer(new Func0<Observable<Card>>() {
                    @Override
                    public Observable<Card> call() {
                        return Observable.from(keyRingDatabase.findAllActiveCardsByClientRetailerId(clientRetailerId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<Card, CardSelectorItem>() {
                    // Each card maps to one item; the following toList gathers them into a single
                    // list, which is empty when the query finds no cards.
                    @Override
                    public CardSelectorItem call(Card card) {
                        return new CardSelectorItem(card);
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<List<CardSelectorItem>>() {
                    @Override
                    public void onNext(List<CardSelectorItem> cardSelectorItems) {
                        // Keeps the listener contract of never receiving null by substituting an
                        // empty list.
                        if (cardSelectorItems == null) {
                            listener.onLoadCardSelectorItems(new ArrayList<CardSelectorItem>());
                        } else {
                            listener.onLoadCardSelectorItems(cardSelectorItems);
                        }
                    }
                });
    }

    /**
     * Implemented by the caller to receive the finished list, delivered on the main thread once
     * per successful load.
     */
    public interface Listener {
        /**
         * Provides a notification that all card selector items have been loaded.
         * @param cardSelectorItems Can be empty, but never null.
         */
        void onLoadCardSelectorItems(List<CardSelectorItem> cardSelectorItems);
    }
}
