/*
 * Supplies the tab fragments for one card: position 0 is a CardInfoDetailsFragment, and positions
 * 1 and 2 are CardInfoPhotoFragment instances for the front and back. Built fragments are kept in
 * a SparseArray keyed by position. getItem returns the cached fragment when one exists and
 * otherwise builds and stores a new one, while destroyItem removes the entry. With a null card the
 * pager reports zero pages.
 */
package com.calmera.card_info.fragments;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calmera.db.entities.Card;

/**
 * Implements the main page layout: 3 tabs for the barcode view, front photo, and back photo
 */

public class CardInfoDetailsPagerAdapter extends FragmentPagerAdapter {

    static final int TAB_COUNT = 3;
    public static final int TAB_INDEX_CARD = 0;
    public static final int TAB_INDEX_FRONT = 1;
    public static final int TAB_INDEX_BACK = 2;

    public static final String TAB_TITLE_CARD =  "Card";
    public static final String TAB_TITLE_FRONT = "Front Image";
    public static final String TAB_TITLE_BACK = "Back Image";

    Card card;
    SparseArray<Fragment> mFragments = new SparseArray<>();

    public CardInfoDetailsPagerAdapter( FragmentManager fm, Card card ) {
        super(fm);
        this.card = card;
    }

    @Override
    public int getCount() {
        // Zero pages means the pager never asks for items when there is no card.
        if ( card == null )
            return 0;
        else
            return TAB_COUNT;
    }

    @Override
    public Fragment getItem( int position ) {
        Fragment fragment = getCachedFragment(position);
        if (fragment != null)
            return fragment;

        fragment = getNewFragment(position);
        int fragmentCount = mFragments.size();
        // Compares the cache size with the position: with keys 0 and 2 cached, position 1 goes
        // through put. Otherwise append is used, and SparseArray.append falls back to an ordered
        // put when the key is not above every existing key, so order stays correct either way.
        if (fragmentCount > position) {
            mFragments.put(position, fragment);
        }
        else {
            mFragments.append(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle( int position ) {
        switch ( position ) {
            case TAB_INDEX_CARD:
                return TAB_TITLE_CARD;

            case TAB_INDEX_FRONT:
                return TAB_TITLE_FRONT;

            case TAB_INDEX_BACK:
                return TAB_TITLE_BACK;

            default:
                return "";
        }
    }

    private Fragment getNewFragment(final int position) {
        switch ( position ) {
            case TAB_INDEX_FRONT:
                return CardInfoPhotoFragment.newInstance(card, CardInfoPhotoFragment.SIDE_FRONT);
            case TAB_INDEX_BACK:
                return CardInfoPhotoFragment.newInstance(card, CardInfoPhotoFragment.SIDE_BACK);
            case TAB_INDEX_CARD:
                return CardInfoDetailsFragment.newInstance(card);
            default:
                // Positions outside the three tabs produce no fragment, and that null is cached by
                // getItem.
                return null;
        }
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object ) {
        // The cache entry is removed and the fragment detached, so the next getItem for this position
        // builds a new fragment.
        mFragments.delete(position);
        super.destroyItem(container, position, object);
    }

    @Nullable
    Fragment getCachedFragment(final int position) {
        return mFragments.get(position);
    }

}
