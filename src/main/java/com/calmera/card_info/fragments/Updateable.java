package com.calmera.card_info.fragments;

/**
 * Lets a holder refresh a view without knowing its type; the photo fragment reloads its local
 * picture.
 */
public interface Updateable {
    /**
     * Forces any views connected to the card to update their display.
     */
    public void forceUpdateView();
}
