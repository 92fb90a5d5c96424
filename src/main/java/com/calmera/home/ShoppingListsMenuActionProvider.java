package com.calmera.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Provides the custom "Shopping List" menu item
 * which shows the number of currently unfinished shopping lists.
 */
public class ShoppingListsMenuActionProvider extends ActionProvider {
    private final Context context;
    /**
     * Starts at zero, so the badge stays hidden until setCount gives a positive value.
     */
    private long count = 0;

    @BindView(R.id.badge_text_view)
    TextView badgeTextView;

    public ShoppingListsMenuActionProvider(Context context) {
        super(context);
        // getContext is overridden to return this field.
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Replace the menu item with our custom view with a badge.
        final View view = layoutInflater.inflate(R.layout.shopping_lists_menu_action_view, null, false);
        // Bind the badge text view.
        ButterKnife.bind(this, view);

        // Applies any count set before the view existed.
        updateBadgeText();

        return view;
    }


    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Update the number of incomplete shopping lists.
     * @param count The new number of incomplete shopping lists.
     */
    public void setCount(long count) {
        this.count = count;

        updateBadgeText();
    }

    /**
     * Update the badge text.
     * If the view hierarchy has not been inflated yet no action is performed.
     */
    private void updateBadgeText() {
        // Since #onCreateActionView isn't guaranteed to be called before
        // #setCount, we test to make sure the view has been inflated yet before
        // updating the badge text.
        if (badgeTextView != null) {
            // Zero and negative counts both hide the badge and clear its text.
            if (0 < count) {
                badgeTextView.setVisibility(View.VISIBLE);
                badgeTextView.setText(String.valueOf(count));
            } else {
                badgeTextView.setVisibility(View.GONE);
                badgeTextView.setText("");
            }
        }
    }
}
