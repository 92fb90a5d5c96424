/*
 * Gives the home pager one fragment per tab title. setTabs stores the ordered titles, and
 * getCount, getPageTitle, getItem and getPositionForTitle all read that list, so setTabs must run
 * before the pager asks the adapter anything. The list is static, so every adapter instance shares
 * it. The class also holds the Bus that CardsFragment instances listen on, and updateCards posts a
 * refresh through it.
 */
package com.calmera.home.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calmera.shoppinglists.AllListsFragment;
import com.squareup.otto.Bus;

import java.util.Arrays;
import java.util.Vector;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {


    public static final String TITLE_CARDS = "Cards";
    public static final String TITLE_LISTS = "Lists";

    private static Vector<String> Tabs;

    static final Bus PAGER_BUS = new Bus();


    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Positions past the end of the list fall back to the superclass title.
        if (position < Tabs.size()) {
            return Tabs.get(position);
        }

        return super.getPageTitle(position);
    }

    public void setTabs(String[] tabs) {
        Tabs = new Vector<>(Arrays.asList(tabs));
    }

    @Override
    public Fragment getItem(int index) {
        final String tabTitle = Tabs.get(index);

        Fragment fragment;

        switch (tabTitle) {
            case TITLE_CARDS:
                fragment = CardsFragment.newInstance();
                break;
            case TITLE_LISTS:
                fragment = AllListsFragment.newInstance();
                break;
            default:
                return null;
        }

        return fragment;
    }

    public int getPositionForTitle(String title) {
        // Returns -1 when the title is not among the tabs.
        return Tabs.indexOf(title);
    }

    @Override
    public int getCount() {

        return Tabs.size();

    }

    public void updateCards() {
        CardsFragment.onUpdate(PAGER_BUS);
    }
}
