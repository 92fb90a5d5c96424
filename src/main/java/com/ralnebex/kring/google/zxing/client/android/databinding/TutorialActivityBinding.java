/*
 * Wraps the tutorial_activity layout, rooted in a FrameLayout, in references to the close image
 * button, the next-page button and the ViewPager. inflate creates the tree and delegates to bind.
 * bind resolves the three views by id or fails with the name of the first one it cannot find.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class TutorialActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button nextPageButton;

  @NonNull
  public final ViewPager tutorialViewPager;

  private TutorialActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeButton, @NonNull Button nextPageButton,
      @NonNull ViewPager tutorialViewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.nextPageButton = nextPageButton;
    this.tutorialViewPager = tutorialViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater returns the layout's own root rather than parent, so bind
    // always receives the right view. Attaching afterwards gives the same result as letting the
    // inflater attach.
    View root = inflater.inflate(R.layout.tutorial_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.next_page_button;
      Button nextPageButton = ViewBindings.findChildViewById(rootView, id);
      if (nextPageButton == null) {
        break missingId;
      }

      id = R.id.tutorial_view_pager;
      ViewPager tutorialViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialViewPager == null) {
        break missingId;
      }

      // Only reached when all three lookups returned non-null. The root must be a FrameLayout for
      // this cast to succeed.
      return new TutorialActivityBinding((FrameLayout) rootView, closeButton, nextPageButton,
          tutorialViewPager);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name. It throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
