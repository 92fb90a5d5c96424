package com.calmera.home.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Shown when location is unavailable. Its only action is the open-settings button, which is
 * forwarded to the listener.
 */
public class NoLocationView extends LinearLayout {
    private Listener listener;

    /**
     * Constructor.
     */
    public NoLocationView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Constructor.
     */
    public NoLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Shared constructor logic.
     */
    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.no_location_view, this);
        // The view is both the binding target and the view tree, so the layout must be inflated
        // first.
        ButterKnife.bind(this, this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.open_settings_button)
    void onClickOpenSettingsButton() {
        // With no listener set, the click is ignored.
        if (listener != null) {
            listener.onClickOpenSettingsButton();
        }
    }

    /**
     * Displays this view by showing it.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides this view by hiding it.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Listens to the events raised by this view.
     */
    public interface Listener {

        /**
         * Clicks handler for the user's click on the open Settings button.
         */
        void onClickOpenSettingsButton();
    }

}
