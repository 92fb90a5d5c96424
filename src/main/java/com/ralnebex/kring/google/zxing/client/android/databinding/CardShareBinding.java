/*
 * Keeps typed references to the four views of the card_share layout, whose root is a ScrollView: a
 * submit button, an email entry field, a LinearLayout for existing emails and a progress spinner.
 * Both inflate overloads funnel into bind. bind resolves every view by id and either returns an
 * instance holding them or throws a NullPointerException naming the first view it could not find.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class CardShareBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnShareCardSubmit;

  @NonNull
  public final EditText edtEmailList;

  @NonNull
  public final LinearLayout llExistingEmails;

  @NonNull
  public final ProgressBar pbShareSpinner;

  private CardShareBinding(@NonNull ScrollView rootView, @NonNull Button btnShareCardSubmit,
      @NonNull EditText edtEmailList, @NonNull LinearLayout llExistingEmails,
      @NonNull ProgressBar pbShareSpinner) {
    this.rootView = rootView;
    this.btnShareCardSubmit = btnShareCardSubmit;
    this.edtEmailList = edtEmailList;
    this.llExistingEmails = llExistingEmails;
    this.pbShareSpinner = pbShareSpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no container: the view comes back unattached and without layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and is added afterwards only when attachToParent is
    // set, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.card_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and each one overwrites id first, so when a lookup returns null
    // and breaks out, id identifies exactly that view.
    missingId: {
      id = R.id.btn_share_card_submit;
      Button btnShareCardSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCardSubmit == null) {
        break missingId;
      }

      id = R.id.edt_email_list;
      EditText edtEmailList = ViewBindings.findChildViewById(rootView, id);
      if (edtEmailList == null) {
        break missingId;
      }

      id = R.id.ll_existing_emails;
      LinearLayout llExistingEmails = ViewBindings.findChildViewById(rootView, id);
      if (llExistingEmails == null) {
        break missingId;
      }

      id = R.id.pb_share_spinner;
      ProgressBar pbShareSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pbShareSpinner == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; it runs only after all four views
      // were found.
      return new CardShareBinding((ScrollView) rootView, btnShareCardSubmit, edtEmailList,
          llExistingEmails, pbShareSpinner);
    }
    // For instance, with edt_email_list absent the button lookup succeeds and the next one breaks,
    // so the message ends with the resource name of edt_email_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
