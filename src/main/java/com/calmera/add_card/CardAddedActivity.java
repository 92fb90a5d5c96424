/*
 * Shows the confirmation screen after a card is saved and reports the user's next step back to the
 * caller. createIntent packs the card id, barcode and program id as extras, and onCreate reads
 * them back. onResume loads the card by id from the injected database and puts its title into the
 * subheader. Each button sets a result code and closes the screen.
 */
package com.calmera.add_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;

import javax.inject.Inject;

public class CardAddedActivity extends BaseAppCompatActivity {
    private static final String EXTRA_CARD_ID = "cardId";
    private static final String EXTRA_BARCODE = "barcode";
    private static final String EXTRA_PROGRAM_ID = "programId";

    /**
     * Result codes for the caller. They sit above Activity's RESULT_OK (-1), RESULT_CANCELED (0)
     * and RESULT_FIRST_USER (1), so they never collide with those.
     */
    public static final int RESULT_UNKNOWN_ERROR = 2;
    public static final int RESULT_ALL_DONE = 3;
    public static final int RESULT_ADD_ANOTHER = 4;

    @Inject
    KeyRingDatabase keyRingDatabase;

    @BindView(R.id.subheader_text_view)
    TextView subHeaderTextView;

    private long mCardId;
    private long mProgramId = 0;
    private String mBarcode ="";

    public static Intent createIntent(Context context, long cardId, String barcode, long programId){
        Intent intent = new Intent(context, CardAddedActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        intent.putExtra(EXTRA_BARCODE, barcode);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card_landing);
        ButterKnife.bind(this);

        // The database field must already be injected when this runs. Otherwise Guava throws
        // NullPointerException here rather than later in onResume.
        Preconditions.checkNotNull(keyRingDatabase);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Each missing extra keeps the field's current value, so an absent card id leaves
            // mCardId at 0.
            mCardId = bundle.getLong(EXTRA_CARD_ID, mCardId);
            mProgramId = bundle.getLong(EXTRA_PROGRAM_ID, mProgramId);
            mBarcode = bundle.getString(EXTRA_BARCODE, mBarcode);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The lookup runs on every resume, so the title is re-read each time the screen returns to
        // the foreground. If no card is found, the layout's own subheader text stays.
        Card card = keyRingDatabase.findCardById(mCardId);
        if(card != null){
            subHeaderTextView.setText(getTextForSubHeader(card));
        }
    }

    @OnClick(R.id.btn_all_done)
    public void onClickAllDoneButton(View view){
        setResult(RESULT_ALL_DONE);
        finish();
    }

    @OnClick(R.id.btn_add_another_card)
    public void onClickAddAnotherCardButton(View view){
        setResult(RESULT_ADD_ANOTHER);
        finish();
    }

    private String getTextForSubHeader(Card card){

        // The title is the single format argument. For example, a resource "%1$s added" with title
        // "Library" gives "Library added".
        Object[] textParameters = {card.getTitle()};

        return String.format(getString(R.string.add_card_confirmation), textParameters);
    }
}
