/*
 * Shows a loading animation, reads the caller's extras and loads every retailer name from
 * RetailerDataSource. It then swaps in the selector layout, which has a list, an A–Z letter bar
 * and a search box. Letter clicks replace the list's adapter, and the search box's text watcher
 * filters whichever adapter is current. Tapping a row reads that same current adapter, so the name
 * returned under "selected_retailer" is the row the user saw. The back key closes an open search
 * box before it closes the screen.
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmera.activities.BaseListActivity;
import com.calmera.db.RetailerDataSource;
import com.calmera.db.RetailerModel;

import java.util.ArrayList;
import java.util.List;

public class RetailerSelectorActivity extends BaseListActivity {

	/**
	 * The adapter bound to the list right now; letter clicks replace it, and both the text watcher
	 * and onListItemClick read it, so row positions always refer to the visible rows.
	 */
	ArrayAdapter<String> adapter;
	private EditText filterText = null;
	String activitySource = null; //incoming
	
	String programName = null; //incoming
	String programNameOther = null; //incoming
	String programNameLabel = null; //incoming
	String barcodeType = null; //incoming
	String barcodeNumber = null; //incoming
	String programCategory = null; //incoming
	String pin = null; //incoming
	
	/**
	 * The letter view clicked last, kept so the next click can restore its colour; null until the
	 * first letter click.
	 */
	TextView tvf_selected = null;
	
	String program_name = "";
	String programs_url = "";
	int old_program_id = 0;
	
	/**
	 * Backing list for letter filtering, cleared and refilled on each non-"All" letter click.
	 */
	private ArrayList<String> programsFiltered = new ArrayList<String>();
	/**
	 * Every retailer name in data-source order, rebuilt by updateProgramList and used directly as
	 * the backing list of the "All" adapter.
	 */
	ArrayList<String> retailer_list = new ArrayList<String>();
	
	boolean hasBarcodeChk;
    
    RetailerDataSource retailerDataSource;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// Android requires window features to be requested before any content view is set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.loader);
        
        ImageView progressImage = (ImageView) findViewById(R.id.ldg_progressImage);
        progressImage.setBackgroundResource(R.anim.card_loader);
        // The drawable comes from the background resource, and the image drawable is cleared so
        // only the animated background shows.
        animation = (AnimationDrawable) progressImage.getBackground();
        progressImage.setImageDrawable(null);
        // Starting is posted so it runs after onCreate, once the view is attached; the animation
        // field is assigned first so Starter never sees null.
        progressImage.post(new Starter());
        
        // Get extra info passed by the caller
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			activitySource = getIntent().getStringExtra("activitySource");
			programName = getIntent().getStringExtra("programName");
			programNameOther = getIntent().getStringExtra("programNameOther");
			programNameLabel = getIntent().getStringExtra("programNameLabel");
			barcodeType = getIntent().getStringExtra("barcodeType");
			barcodeNumber = getIntent().getStringExtra("barcodeNumber");
			// A missing flag defaults to true, and a missing old_program_id defaults to 0; when
			// there is no extras bundle at all, every incoming field keeps its initial value.
			hasBarcodeChk = getIntent().getBooleanExtra("hasBarcodeChk", true);
			old_program_id = getIntent().getIntExtra("old_program_id", 0);
			programCategory = getIntent().getStringExtra("programCategory");
			pin = getIntent().getStringExtra("pin");
		}
		
		retailerDataSource = new RetailerDataSource(this);
		
        // Runs synchronously, so the loader layout is replaced by the selector layout before
        // onCreate returns.
        populate_list_view();

    }

    private void updateIndicators(){
    }
    
    /**
     * Clears and refills retailer_list in the order getAllRetailers returns; an empty result gives
     * an empty list view.
     */
    private void updateProgramList(){
    	retailer_list.clear();
    	
    	List<RetailerModel> retailerList = retailerDataSource.getAllRetailers();
    	
    	for(int i=0; i < retailerList.size(); i++){
    		final RetailerModel retailerModel = retailerList.get(i);
    		retailer_list.add(retailerModel.getName());      
    	}
    }
    
    /**
     * Fills retailer_list before the adapter is built, so the adapter wraps the finished list; any
     * exception in the steps shows a toast and closes the screen.
     */
    public void populate_list_view() {

    	updateProgramList();
    	
    	try{
    		setContentView(R.layout.activity_program_selector);
    		
    		filterText = (EditText) findViewById(R.id.search_retailer_text);
    		// Attached only here, once per populate; the watcher always filters the adapter that
    		// is current at typing time.
    		filterText.addTextChangedListener(filterTextWatcher);
    		
    		setListeners();
    		updateIndicators();
    		
            adapter = new ArrayAdapter<String>(this, R.layout.program_listrow, retailer_list);
            setListAdapter(adapter);

    	}catch(Exception e){
            Toast.makeText(RetailerSelectorActivity.this,"Unable to establish a data connection. Please Try Again.", Toast.LENGTH_LONG).show();
            finish();
    	}
	    
    }
    
    /* For the search */
    View.OnClickListener myClickListener = new View.OnClickListener() {
    	@Override
  		public void onClick(View v) {
    		 
    		// Each letter view's tag holds its letter, and the tag "All" restores the full list;
    		// e.g. tag "b" over ["Best", "apple", "bravo"] keeps ["Best", "bravo"], since first
    		// characters compare case-insensitively.
    		programsFiltered.clear();
    		
    		// Only the colour of the previous letter is reset here.
    		if(tvf_selected != null){
    			TextView selectedLetter = (TextView) findViewById(tvf_selected.getId());
    			selectedLetter.setTextColor(getResources().getColor(R.color.name_selector));
    		}

    		tvf_selected = (TextView) findViewById(v.getId());
    		tvf_selected.setTextColor(getResources().getColor(R.color.add_card_link));
    		tvf_selected.setTypeface(null, Typeface.BOLD);
            
    		if(v.getTag().toString().equalsIgnoreCase("All")){
    			adapter = new ArrayAdapter<String>(RetailerSelectorActivity.this, R.layout.program_listrow, retailer_list);
    		}else{
	        	for (String retailer_name : retailer_list)
	        	{
	        		String firstChar = retailer_name.substring(0,1);
	        		if (firstChar.equalsIgnoreCase(v.getTag().toString())){
	        			programsFiltered.add(retailer_name);
	        		}
	        	}
	        	adapter = new ArrayAdapter<String>(RetailerSelectorActivity.this, R.layout.program_listrow, programsFiltered);
	        	//Reset the filter text and hide it.
	        	filterText.setText("");
	        	filterText.setVisibility(View.GONE);
	        	
    		}
            // Binding a fresh adapter discards any text filter applied to the old one.
            setListAdapter(adapter);
    	}
    };
    
    /* For the search */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the search box; hiding it also clears the text, and through the watcher that
			// resets the current adapter's filter to show all its rows.
			filterText = (EditText) findViewById(R.id.search_retailer_text);
			//is it visible? then hide
			if(filterText.getVisibility() != View.GONE){
	        	filterText.setText("");
	        	filterText.setVisibility(View.GONE);
			}else{
				//show it
				filterText.setVisibility(View.VISIBLE);
			}
		}
	}; 
    
    /**
     * Wires the search icon and 27 letter views ("All" plus A–Z) to the shared listeners, hides
     * the six tab buttons, and leaves the search box visible, so the first back press hides it.
     */
    void setListeners()
    {
    	//Searching
    	ImageView iv_search = (ImageView) findViewById(R.id.img_search_program);
    	iv_search.setOnClickListener(searchClickListener);

    	//Alphabets
    	TextView tvf_all = (TextView) findViewById(R.id.tf_all);
    	tvf_all.setOnClickListener( myClickListener );
    	TextView tvf_a = (TextView) findViewById(R.id.tf_a);
    	tvf_a.setOnClickListener( myClickListener );
    	TextView tvf_b = (TextView) findViewById(R.id.tf_b);
    	tvf_b.setOnClickListener( myClickListener );
    	TextView tvf_c = (TextView) findViewById(R.id.tf_c);
    	tvf_c.setOnClickListener( myClickListener );
    	TextView tvf_d = (TextView) findViewById(R.id.tf_d);
    	tvf_d.setOnClickListener( myClickListener );
    	TextView tvf_e = (TextView) findViewById(R.id.tf_e);
    	tvf_e.setOnClickListener( myClickListener );
    	TextView tvf_f = (TextView) findViewById(R.id.tf_f);
    	tvf_f.setOnClickListener( myClickListener );
    	TextView tvf_g = (TextView) findViewById(R.id.tf_g);
    	tvf_g.setOnClickListener( myClickListener );
    	TextView tvf_h = (TextView) findViewById(R.id.tf_h);
    	tvf_h.setOnClickListener( myClickListener );
    	TextView tvf_i = (TextView) findViewById(R.id.tf_i);
    	tvf_i.setOnClickListener( myClickListener );
    	TextView tvf_j = (TextView) findViewById(R.id.tf_j);
    	tvf_j.setOnClickListener( myClickListener );
    	TextView tvf_k = (TextView) findViewById(R.id.tf_k);
    	tvf_k.setOnClickListener( myClickListener );
    	TextView tvf_l = (TextView) findViewById(R.id.tf_l);
    	tvf_l.setOnClickListener( myClickListener );
    	TextView tvf_m = (TextView) findViewById(R.id.tf_m);
    	tvf_m.setOnClickListener( myClickListener );
    	TextView tvf_n = (TextView) findViewById(R.id.tf_n);
    	tvf_n.setOnClickListener( myClickListener );
    	TextView tvf_o = (TextView) findViewById(R.id.tf_o);
    	tvf_o.setOnClickListener( myClickListener );
    	TextView tvf_p = (TextView) findViewById(R.id.tf_p);
    	tvf_p.setOnClickListener( myClickListener );
    	TextView tvf_q = (TextView) findViewById(R.id.tf_q);
    	tvf_q.setOnClickListener( myClickListener );
    	TextView tvf_r = (TextView) findViewById(R.id.tf_r);
    	tvf_r.setOnClickListener( myClickListener );
    	TextView tvf_s = (TextView) findViewById(R.id.tf_s);
    	tvf_s.setOnClickListener( myClickListener );
    	TextView tvf_t = (TextView) findViewById(R.id.tf_t);
    	tvf_t.setOnClickListener( myClickListener );
    	TextView tvf_u = (TextView) findViewById(R.id.tf_u);
    	tvf_u.setOnClickListener( myClickListener );
    	TextView tvf_v = (TextView) findViewById(R.id.tf_v);
    	tvf_v.setOnClickListener( myClickListener );
    	TextView tvf_w = (TextView) findViewById(R.id.tf_w);
    	tvf_w.setOnClickListener( myClickListener );
    	TextView tvf_x = (TextView) findViewById(R.id.tf_x);
    	tvf_x.setOnClickListener( myClickListener );
    	TextView tvf_y = (TextView) findViewById(R.id.tf_y);
    	tvf_y.setOnClickListener( myClickListener );
    	TextView tvf_z = (TextView) findViewById(R.id.tf_z);
    	tvf_z.setOnClickListener( myClickListener );

    	//Hide the tab buttons and their indicators.
    	Button btn_loyalty = (Button) findViewById(R.id.loyalty_id);
    	btn_loyalty.setVisibility(Button.GONE);
        Button btn_gift = (Button) findViewById(R.id.gift_id);
        btn_gift.setVisibility(Button.GONE);
        Button btn_all = (Button) findViewById(R.id.all_id);
        btn_all.setVisibility(Button.GONE);
        Button btn_loyalty_indicator = (Button) findViewById(R.id.loyalty_indicator_id);
        btn_loyalty_indicator.setVisibility(Button.GONE);
        Button btn_gift_indicator = (Button) findViewById(R.id.gift_indicator_id);
    	btn_gift_indicator.setVisibility(Button.GONE);
        Button btn_all_indicator = (Button) findViewById(R.id.all_indicator_id);
        btn_all_indicator.setVisibility(Button.GONE);
        
    	//Show the edit text.
  	    filterText = (EditText) findViewById(R.id.search_retailer_text);
  		filterText.setVisibility(View.VISIBLE);
    }
    
    
	/**
	 * ArrayAdapter.getItem reads from the filtered items after a text filter, so the position maps
	 * to the displayed name; the result carries that name as "selected_retailer" with RESULT_OK.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		//Return the selected retailer name to the caller.
		String selectedName = adapter.getItem(position);
		
        Intent result = new Intent();
        result.putExtra("selected_retailer", selectedName);
        setResult(RESULT_OK, result);
        finish();
	}
    

    /* Starts the loading animation */
	class Starter implements Runnable {
		public void run() {
			animation.start();
		}
	}

	AnimationDrawable animation;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	

	}
	
    /**
     * Only a back-key ACTION_DOWN is handled: it returns true when it closed the search box,
     * otherwise it finishes the activity and returns false; every other key returns false without
     * calling the superclass.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				filterText = (EditText) findViewById(R.id.search_retailer_text);
				
				//Close search if open first.
				if(filterText != null && filterText.getVisibility() != View.GONE){
					filterText.setText("");
		        	filterText.setVisibility(View.GONE);
		        	bReturn = true;
				}else{
					finish();
				}
			}
		}

		return bReturn;
	}

	
    /* For the search */
    // filters the current adapter as the search text changes
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        // ArrayAdapter's filter runs asynchronously and keeps items whose lowercase text, or any
        // word in it, starts with the typed prefix; "st" keeps "Best Store". The null check covers
        // text changes before the first adapter exists.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	if(adapter != null){
        		adapter.getFilter().filter(s);
        	}
        }
    };

}
