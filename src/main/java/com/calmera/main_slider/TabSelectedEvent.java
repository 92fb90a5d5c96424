/*
 * Carries the selected tab's position on the application bus.
 */
package com.calmera.main_slider;

public class TabSelectedEvent
{
    public final int mPosition;

    public TabSelectedEvent(int position)
    {
        mPosition = position;
    }
}
