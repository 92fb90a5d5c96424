/*
 * Lets the user pick a card program from the local program database and hands the choice back to
 * the card add or edit screen. onCreate reads the incoming card details from the intent extras,
 * picks the destination screen and builds the list. The list is rebuilt from the database whenever
 * the Loyalty, Gift or All tab changes the shared type field. It can be narrowed by an A–Z letter
 * bar or by a search box that filters the current adapter. Selecting a row, pressing back, or a
 * failure while building the screen each forward through the same nextActivity intent and finish
 * this activity.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmera.activities.BaseListActivity;
import com.calmera.db.ProgramDataSource;
import com.calmera.db.ProgramModel;

import java.util.ArrayList;
import java.util.List;

public class ProgramSelectorActivity extends BaseListActivity {
	
	/**
	 * Adapter attached to the list, replaced on every tab or letter change; the search watcher and
	 * onListItemClick both read it, so filtering and row lookup act on the list being shown.
	 */
	ArrayAdapter<String> adapter;
	/**
	 * Frame animation of the loading image, started from Starter once the view is posted.
	 */
	AnimationDrawable animation;
	private EditText filterText = null;
	Intent nextActivity = null;
	/**
	 * Card details received in onCreate and passed on to the next screen; programCategory is
	 * recomputed when a row is selected.
	 */
	String activitySource, barcodeType, barcodeNumber, programName, programNameOther, programNameLabel, pin, programCategory;
	String program_name = "";
	String programs_url = "";
	boolean hasBarcodeChk;
	/**
	 * Highlighted letter in the A–Z bar, or null before any letter is tapped; its id is used to
	 * reset its colour when another letter or a tab is chosen.
	 */
	TextView tvf_selected;
	/**
	 * Program id the card had before this screen; 0 when the extra is absent.
	 */
	int old_program_id = 0;
    /**
     * Active tab: "Loyalty", "Gift" or "All". Starting at "Loyalty" makes the first list show only
     * programs that are not gift cards.
     */
    String type = "Loyalty";
    ProgramDataSource programDataSource;
    /**
     * Reused buffer for the letter filter; cleared before each letter or tab change so results
     * don't accumulate.
     */
    private ArrayList<String> programsFiltered = new ArrayList<String>();
    /**
     * Names for the active tab, rebuilt in place by updateProgramList; after each rebuild index 0
     * is the none-listed placeholder.
     */
    ArrayList<String> programs_list = new ArrayList<String>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {	  
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main_no_head);

	    ImageView loader = (ImageView)findViewById(R.id.loader);	    
	    loader.setBackgroundResource(R.anim.loader);
	    animation = (AnimationDrawable)loader.getBackground();
	    loader.setImageDrawable(null);
	    // Posting defers animation.start() until the view is attached to the window; an
	    // AnimationDrawable started directly in onCreate may not run.
	    loader.post(new Starter());	    
	    
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	activitySource = getIntent().getStringExtra("activitySource");
	    	programName = getIntent().getStringExtra("programName");
	    	programNameOther = getIntent().getStringExtra("programNameOther");
	    	programNameLabel = getIntent().getStringExtra("programNameLabel");
	    	barcodeType = getIntent().getStringExtra("barcodeType");
	    	barcodeNumber = getIntent().getStringExtra("barcodeNumber");
	    	// A missing extra yields hasBarcodeChk true and old_program_id 0.
	    	hasBarcodeChk = getIntent().getBooleanExtra("hasBarcodeChk", true);
	    	old_program_id = getIntent().getIntExtra("old_program_id", 0);
	    	programCategory = getIntent().getStringExtra("programCategory");                     
	    	pin = getIntent().getStringExtra("pin");                     
	    }
	    // A case-insensitive match on "addCard" returns to AddCardActivity; any other source
	    // returns to CardEditActivity. Row selection, back navigation and the error path all reuse
	    // this intent.
	    if (activitySource.equalsIgnoreCase("addCard")) {
			nextActivity =new Intent(ProgramSelectorActivity.this, AddCardActivity.class);
		} else {
			nextActivity =new Intent(ProgramSelectorActivity.this, CardEditActivity.class);
		}        		
	    programDataSource = new ProgramDataSource(this);
		populate_list_view();	  	  
    }
	
    /**
     * Runnable posted from onCreate so the loader animation starts on the UI thread after layout.
     */
    class Starter implements Runnable {
        public void run() {
            animation.start();
        }
    }	
				
    /**
     * Marks the tab matching type as selected: its indicator is shown, its label white and its
     * background dark red, while the other two get grey text, hidden indicators and the default
     * button background. Any type other than "Loyalty" or "Gift" highlights the All tab.
     */
    private void updateIndicators() {
		
        Button btn_loyalty_indicator = (Button)findViewById(R.id.btn_loyalty_indicator);
        TextView btn_loyalty = (TextView)findViewById(R.id.btn_loyalty);
        LinearLayout ll_btn_loyalty = (LinearLayout)findViewById(R.id.ll_btn_loyalty);
        Button btn_gift_indicator = (Button)findViewById(R.id.btn_gift_indicator);
        TextView btn_gift = (TextView)findViewById(R.id.btn_gift);
        LinearLayout ll_btn_gift = (LinearLayout)findViewById(R.id.ll_btn_gift);
        Button btn_all_indicator = (Button)findViewById(R.id.btn_all_indicator);
        TextView btn_all = (TextView)findViewById(R.id.btn_all);
        LinearLayout ll_btn_all = (LinearLayout)findViewById(R.id.ll_btn_all);
		
        if (type.equals("Loyalty")) {
            btn_loyalty_indicator.setVisibility(View.VISIBLE);
            btn_gift_indicator.setVisibility(View.GONE);
            btn_all_indicator.setVisibility(View.GONE);
            btn_loyalty.setTextColor(getResources().getColor(R.color.white));
            btn_gift.setTextColor(getResources().getColor(R.color.grey));
            btn_all.setTextColor(getResources().getColor(R.color.grey));
            ll_btn_loyalty.setBackgroundColor(getResources().getColor(R.color.dk_red));
            ll_btn_gift.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
            ll_btn_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
        }
        else if (type.equals("Gift")) {
            btn_loyalty_indicator.setVisibility(View.GONE);
            btn_gift_indicator.setVisibility(View.VISIBLE);
            btn_all_indicator.setVisibility(View.GONE);
            btn_loyalty.setTextColor(getResources().getColor(R.color.grey));
            btn_gift.setTextColor(getResources().getColor(R.color.white));
            btn_all.setTextColor(getResources().getColor(R.color.grey));
            ll_btn_loyalty.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
            ll_btn_gift.setBackgroundColor(getResources().getColor(R.color.dk_red));
            ll_btn_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
        }
        else{
            btn_loyalty_indicator.setVisibility(View.GONE);
            btn_gift_indicator.setVisibility(View.GONE);
            btn_all_indicator.setVisibility(View.VISIBLE);
            btn_loyalty.setTextColor(getResources().getColor(R.color.grey));
            btn_gift.setTextColor(getResources().getColor(R.color.grey));
            btn_all.setTextColor(getResources().getColor(R.color.white));
            ll_btn_loyalty.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
            ll_btn_gift.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
            ll_btn_all.setBackgroundColor(getResources().getColor(R.color.dk_red));
        }
    }
    
    /**
     * Reloads every program from the database and keeps those matching type. Example: with
     * programs A (gift card) and B (not a gift card), "Loyalty" gives [none-listed, B], "Gift"
     * gives [none-listed, A], and "All" keeps both after the placeholder.
     */
    private void updateProgramList(){
    	programs_list.clear();
    	// Added before the programs so it is the first row, which onListItemClick checks as
    	// position 0.
    	programs_list.add(getString(R.string.none_listed));
    	List<ProgramModel> programList = programDataSource.getAllPrograms(this);
        for(int i = 0; i < programList.size(); i++){
        	ProgramModel programModel = programList.get(i);
        	boolean giftCard = programModel.isGiftCard();
            if(type.equals("Unknown") || type.equals("All") || (type.equals("Loyalty") && !giftCard) || (type.equals("Gift") && giftCard)){
            	programs_list.add(programModel.getName());
            }
            
        }
        
    }
    
    
    /**
     * Builds the list screen: loads names, swaps in the list layout, wires the search box, letter
     * bar and tabs, highlights the active tab and attaches a new adapter. These views exist only
     * after setContentView, so listeners and indicators must be set up after it.
     */
    public void populate_list_view() {
       	updateProgramList();
       	try {
      		setContentView(R.layout.mainlist);
       		filterText = (EditText) findViewById(R.id.search_box);
       		filterText.addTextChangedListener(filterTextWatcher);
    	    setListeners();
    	    updateIndicators();  	    
    	    adapter = new ArrayAdapter<String>(ProgramSelectorActivity.this, R.layout.row,
    	    		programs_list);
    	    setListAdapter(adapter);	    	    
    	  } catch (Exception e) {
    	        	 Toast.makeText(ProgramSelectorActivity.this, "Unable to establish a data connection. Please Try Again.", Toast.LENGTH_LONG).show();
    	         	startActivity(nextActivity);
    	 	        finish();
    	  }		
	}
    
    /**
     * Toggles the search box; hiding it also clears its text, which through the text watcher
     * filters the adapter with an empty string and so shows all its items again.
     */
    View.OnClickListener searchClickListener =  new View.OnClickListener() {
        public void onClick(View v) {
    	  filterText = (EditText) findViewById(R.id.search_box);
    	  if (filterText.getVisibility() != View.GONE) {
    		  filterText.setText("");
    		  filterText.setVisibility(View.GONE);
    	  } else {
    		  filterText.setVisibility(View.VISIBLE);  
    	  }
        }
    };
    
    /**
     * Attaches the search toggle, the same letter listener to all 27 filter labels (All plus A–Z),
     * and one listener per tab. Each tab handler sets type, clears the filtered buffer, resets the
     * highlighted letter's colour, then rebuilds the indicators and the list from the database
     * with a fresh adapter.
     */
    void setListeners(){
  	  ImageView iv_search = (ImageView)findViewById(R.id.filter_button);
      iv_search.setOnClickListener(searchClickListener);    

      TextView tvf_all = (TextView) findViewById(R.id.filter_all);
      tvf_all.setOnClickListener(myClickListener);
      
      TextView tvf_a = (TextView) findViewById(R.id.filter_a);
      tvf_a.setOnClickListener(myClickListener);
      
      TextView tvf_b = (TextView) findViewById(R.id.filter_b);
      tvf_b.setOnClickListener(myClickListener);

      TextView tvf_c = (TextView) findViewById(R.id.filter_c);
      tvf_c.setOnClickListener(myClickListener);
      
      TextView tvf_d = (TextView) findViewById(R.id.filter_d);
      tvf_d.setOnClickListener(myClickListener);
            
      TextView tvf_e = (TextView) findViewById(R.id.filter_e);
      tvf_e.setOnClickListener(myClickListener);

      TextView tvf_f = (TextView) findViewById(R.id.filter_f);
      tvf_f.setOnClickListener(myClickListener);
      
      TextView tvf_g = (TextView) findViewById(R.id.filter_g);
      tvf_g.setOnClickListener(myClickListener);

      TextView tvf_h = (TextView) findViewById(R.id.filter_h);
      tvf_h.setOnClickListener(myClickListener);
      
      TextView tvf_i = (TextView) findViewById(R.id.filter_i);
      tvf_i.setOnClickListener(myClickListener);
            
      TextView tvf_j = (TextView) findViewById(R.id.filter_j);
      tvf_j.setOnClickListener(myClickListener);

      TextView tvf_k = (TextView) findViewById(R.id.filter_k);
      tvf_k.setOnClickListener(myClickListener);
      
      TextView tvf_l = (TextView) findViewById(R.id.filter_l);
      tvf_l.setOnClickListener(myClickListener);

      TextView tvf_m = (TextView) findViewById(R.id.filter_m);
      tvf_m.setOnClickListener(myClickListener);
      
      TextView tvf_n = (TextView) findViewById(R.id.filter_n);
      tvf_n.setOnClickListener(myClickListener);
            
      TextView tvf_o = (TextView) findViewById(R.id.filter_o);
      tvf_o.setOnClickListener(myClickListener);

      TextView tvf_p = (TextView) findViewById(R.id.filter_p);
      tvf_p.setOnClickListener(myClickListener);
      
      TextView tvf_q = (TextView) findViewById(R.id.filter_q);
      tvf_q.setOnClickListener(myClickListener);

      TextView tvf_r = (TextView) findViewById(R.id.filter_r);
      tvf_r.setOnClickListener(myClickListener);
      
      TextView tvf_s = (TextView) findViewById(R.id.filter_s);
      tvf_s.setOnClickListener(myClickListener);
            
      TextView tvf_t = (TextView) findViewById(R.id.filter_t);
      tvf_t.setOnClickListener(myClickListener);

      TextView tvf_u = (TextView) findViewById(R.id.filter_u);
      tvf_u.setOnClickListener(myClickListener);
      
      TextView tvf_v = (TextView) findViewById(R.id.filter_v);
      tvf_v.setOnClickListener(myClickListener);

      TextView tvf_w = (TextView) findViewById(R.id.filter_w);
      tvf_w.setOnClickListener(myClickListener);
      
      TextView tvf_x = (TextView) findViewById(R.id.filter_x);
      tvf_x.setOnClickListener(myClickListener);
            
      TextView tvf_y = (TextView) findViewById(R.id.filter_y);
      tvf_y.setOnClickListener(myClickListener);

      TextView tvf_z = (TextView) findViewById(R.id.filter_z);
      tvf_z.setOnClickListener(myClickListener);
      
      Button btn_loyalty = (Button)findViewById(R.id.btn_loyalty);
      btn_loyalty.setOnClickListener( new View.OnClickListener() {	
    	  public void onClick(View v) {
    		type = "Loyalty";
          	programsFiltered.clear();
            // Resetting the previous letter's colour shows that its filter no longer applies to
            // the rebuilt list.
            if (tvf_selected != null) {
              TextView selectedLetter = (TextView)findViewById(tvf_selected.getId());
              selectedLetter.setTextColor(getResources().getColor(R.color.white));
            }
    	    updateIndicators();
    	    updateProgramList();
    	    adapter = new ArrayAdapter<String>(ProgramSelectorActivity.this, R.layout.row,
    	    		  programs_list);
    	    setListAdapter(adapter);	  		
    	  }
      }	);
      
      
      Button btn_gift = (Button)findViewById(R.id.btn_gift);
      btn_gift.setOnClickListener( new View.OnClickListener() {	
     	  public void onClick(View v) {
     		type = "Gift";
     	    programsFiltered.clear();
            if (tvf_selected != null) {
               TextView selectedLetter = (TextView)findViewById(tvf_selected.getId());
               selectedLetter.setTextColor(getResources().getColor(R.color.white));
            }
     	    updateIndicators();
     	    updateProgramList();
     	    adapter = new ArrayAdapter<String>(ProgramSelectorActivity.this, R.layout.row,
     	    		  programs_list);
     	    setListAdapter(adapter);	  		
     	  }
       }	);

      Button btn_all = (Button)findViewById(R.id.btn_all);
      btn_all.setOnClickListener( new View.OnClickListener() {	
     	  public void onClick(View v) {
     		type = "All";
     	    programsFiltered.clear();
            if (tvf_selected != null) {
               TextView selectedLetter = (TextView)findViewById(tvf_selected.getId());
               selectedLetter.setTextColor(getResources().getColor(R.color.white));
            }
     	    updateIndicators();
     	    updateProgramList();
     	    adapter = new ArrayAdapter<String>(ProgramSelectorActivity.this, R.layout.row,
     	    		  programs_list);
     	    setListAdapter(adapter);	  		    	    
     	  }
       }	);      
    }
    
    /**
     * Letter bar handler: moves the highlight to the tapped label, then shows either the full list
     * (tag "All") or the names whose first character equals the tag, ignoring case. Example: tag
     * "b" keeps "Bravo" and "bistro" but not "Abc". For letters the search box is cleared and
     * hidden, so the text filter and the letter filter don't stack.
     */
    View.OnClickListener myClickListener  = new View.OnClickListener() {
        public void onClick(View v) { 		
    	  programsFiltered.clear();
          if (tvf_selected != null) {
            TextView selectedLetter = (TextView)findViewById(tvf_selected.getId());
            selectedLetter.setTextColor(getResources().getColor(R.color.white));
          }
    	  tvf_selected = (TextView)findViewById(v.getId());
    	  tvf_selected.setTextColor(getResources().getColor(R.color.textcolor));
          tvf_selected.setTypeface(null, Typeface.BOLD);
	 	  if (v.getTag().toString().equalsIgnoreCase("All")) {
	    	  adapter = new ArrayAdapter<String>(ProgramSelectorActivity.this, R.layout.row,
	      		  programs_list);
	      } else {
	    	  for (String name: programs_list) {
	    		// Names must be non-empty, since substring(0, 1) needs at least one character; the
	    		// placeholder row is matched like any other name.
	    		if (name.substring(0, 1).equalsIgnoreCase(v.getTag().toString())) {
	    		  programsFiltered.add(name);
	    		}
	    	  }
		      adapter = new ArrayAdapter<String>(ProgramSelectorActivity.this, R.layout.row,
	               programsFiltered);
  		      filterText.setText("");
  		      filterText.setVisibility(View.GONE);		    	  
  		}
	 	  setListAdapter(adapter); 	
        }
      };
      
/**
 * Hands the chosen row to the destination screen. The name comes from the current adapter, so
 * filtered lists resolve to the right entry, and a database lookup by that name decides the
 * category.
 */
protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		int program_id  = 0;
		programCategory = "";
		String selectedName = adapter.getItem(position);
    	ProgramModel programModel = programDataSource.findProgram(selectedName, ProgramSelectorActivity.this);
    	// Category becomes "Gift Card" when the matched program is a gift card, or when row 0 is
    	// chosen on the Gift tab; row 0 is the none-listed placeholder whenever the unfiltered
    	// list is shown. Otherwise the category stays empty.
    	if((programModel != null && programModel.isGiftCard()) || (position ==0 && type.equals("Gift"))){
    		 programCategory = "Gift Card";
    	}

		nextActivity.putExtra("inboundSource", "programSelector");
    	nextActivity.putExtra("barcodeType", barcodeType);
    	nextActivity.putExtra("barcodeNumber", barcodeNumber);
    	nextActivity.putExtra("program_id", program_id);
    	nextActivity.putExtra("old_program_id", old_program_id);
    	nextActivity.putExtra("programName", selectedName);
    	nextActivity.putExtra("programNameOther", programNameOther);
    	nextActivity.putExtra("programNameLabel", programNameLabel);
    	nextActivity.putExtra("hasBarcodeChk", hasBarcodeChk);                     
    	nextActivity.putExtra("programCategory", programCategory);                     
    	nextActivity.putExtra("pin", pin);                     
    	startActivity(nextActivity);
    	// Finishing removes this screen from the back stack, so going back from the destination
    	// does not return here.
    	finish();
              
 }	   
		
	  protected void onDestroy() {
	    super.onDestroy();
	  }
	  
	  /**
	   * Narrows the current adapter as the user types; the null check covers text changes before
	   * any adapter is attached.
	   */
	  private TextWatcher filterTextWatcher = new TextWatcher() {

	    public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	      if (adapter != null)	
	          adapter.getFilter().filter(s);	
	    }

	  };		
	  
	  /**
	   * Back while the search box is visible only clears and hides it and consumes the key.
	   * Otherwise it returns to the destination with the original program name and old_program_id
	   * as program_id, so the card keeps its earlier program.
	   */
	  public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		    boolean bReturn = false;
		          
		    if (iKeyCode == KeyEvent.KEYCODE_BACK &&  event.getAction() == KeyEvent.ACTION_DOWN) {
		       filterText = (EditText) findViewById(R.id.search_box);
		       if (filterText != null && filterText.getVisibility() !=  View.GONE) {
				        filterText.setText("");
				        filterText.setVisibility(View.GONE);
				        bReturn = true;
		       } else {	        
			    	nextActivity.putExtra("inboundSource", "programSelector");
			    	nextActivity.putExtra("barcodeType", barcodeType);
			    	nextActivity.putExtra("barcodeNumber", barcodeNumber);
			    	nextActivity.putExtra("program_id", old_program_id);
			    	nextActivity.putExtra("old_program_id", old_program_id);
			    	nextActivity.putExtra("programName", programName);
			    	nextActivity.putExtra("programNameOther", programNameOther);
			    	nextActivity.putExtra("programNameLabel", programNameLabel);
			    	nextActivity.putExtra("hasBarcodeChk", hasBarcodeChk);                     
			    	nextActivity.putExtra("programCategory", programCategory);                     
			    	nextActivity.putExtra("pin", pin);                     
			    	startActivity(nextActivity);
			    	finish();
		    	}
		    } 
		    return bReturn;
    }   

}
