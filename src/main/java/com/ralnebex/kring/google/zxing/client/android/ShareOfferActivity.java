/*
 * Lets the user share one offer on Facebook, on Twitter or by email. onCreate takes the offer's
 * texts, URLs and image path from the launching intent or from AppConstants.offerBundle and shows
 * them. It also starts a background request for a short link, which fills coupon_share_url_unique
 * and coupon_share_hash when it succeeds. Twitter uses OAuth 1.0a in two steps: the first tap gets
 * a request token, writes provider and consumer to private files, opens the authorize page in a
 * browser and finishes this activity. Later, onResume reads those files back, exchanges the
 * verifier for an access token off the UI thread and opens preview_tweet. Each share path calls
 * postLinkShared, which reports the destination only once the hash is known.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.calmera.activities.BaseActivity;
import com.calmera.api.signature.ApiSignature;
import com.calmera.social.fbPublisher;
import com.calmera.social.fbSession;
import com.calmera.social.twRequests;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.EmailServices;
import com.calmera.utilities.ui.ActionBarHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.URLEncoder;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ShareOfferActivity extends BaseActivity {
  public Bundle extras;
	 private SharedPreferences TwitterPref;
	 /**
	  * Stays null until the short-link request returns a base_36 value, and postLinkShared sends
	  * nothing while it is null.
	  */
	 String coupon_share_hash;
	 
	 /**
	  * The offer fields are static, so within one process they keep the last instance's values
	  * until the intent or offerBundle overwrites them. getStringExtra gives null for any key the
	  * intent lacks.
	  */
	 static String coupon_url = "";
	 static String coupon_image_path = "";
	 static String coupon_share_header = "";
	 static String coupon_share_body = "";
	 static String coupon_share_url = "";
	 /**
	  * Set to coupon_share_url in onCreate and replaced by short_url from the background thread.
	  * Shares made before that thread finishes use the plain URL.
	  */
	 String coupon_share_url_unique;
	 
	 static String coupon_thumb_url = "";
	 static String coupon_share_store = "";
	 static String card_program_id = "";
	 static Context _context;
	 
	 String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	 String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	 /**
	  * onResume handles only intent data whose URI starts with this string.
	  */
	 String CALLBACK_URL = "dalsavik://twitter_offer";

	 /**
	  * Written on the request-token worker thread and opened in a browser right after.
	  */
	 public String authUrl = "";
	 
   /**
    * These first instances are replaced in onResume whenever loadProviderConsumer can read the
    * files that persistProviderConsumer wrote.
    */
   CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
   CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token", "https://api.twitter.com/oauth/access_token","https://api.twitter.com/oauth/authorize");
   /**
    * Given to the provider that loadProviderConsumer reads back from its file.
    */
   HttpClient client = new DefaultHttpClient();
   
   Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     // Passes the login result to the Facebook SDK so the DialogListener given to authorize gets
     // its onComplete, onError or onCancel call.
     facebook.authorizeCallback(requestCode, resultCode, data);
     }
		
   
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_share_offer);
		 ActionBarHelper.configureActionBar ( this, this.getActionBar () );
		 this.setTitle("Share an Offer");
		 
		 Crashlytics.log("ShareOfferActivity.onCreate entered");
		 
      // OAuth 1.0a mode makes the provider send the oauth_verifier when it later asks for the
      // access token.
      provider.setOAuth10a(true);

      TwitterPref = getSharedPreferences("TwitterData", MODE_PRIVATE); 
		  
		  // Kept in a static field because saveAuthInformation is static and still needs a Context
		  // to sign its request.
		  _context = getApplicationContext();
   	  
      // Read the offer from the launching intent
   	  extras = getIntent().getExtras();
   	  if (extras != null) {
   			coupon_url =    getIntent().getStringExtra("coupon_url");   
   			coupon_image_path =    getIntent().getStringExtra("coupon_image_path");   
   			coupon_share_url =    getIntent().getStringExtra("coupon_share_url");   
   			coupon_thumb_url =    getIntent().getStringExtra("coupon_thumb_url");
   			coupon_share_header = getIntent().getStringExtra("coupon_share_header");
   			coupon_share_body = getIntent().getStringExtra("coupon_share_body");
   			coupon_share_store = getIntent().getStringExtra("coupon_share_store");
   			card_program_id = getIntent().getStringExtra("program_id");
   		}
   	  	  
   	  // Restore the offer bundle saved before the Twitter authorization
   	  if (AppConstants.offerBundle != null) {
   		  // offerBundle is read after the intent extras, so when it is set it overrides them.
   		  coupon_url          = AppConstants.offerBundle.getString("coupon_url");  
   		  coupon_share_url    = AppConstants.offerBundle.getString("coupon_share_url");  
   		  coupon_thumb_url    = AppConstants.offerBundle.getString("coupon_thumb_url");
   		  coupon_share_header = AppConstants.offerBundle.getString("coupon_share_header");
   		  coupon_share_body   = AppConstants.offerBundle.getString("coupon_share_body");
   		  coupon_share_store  = AppConstants.offerBundle.getString("coupon_share_store");
   		  card_program_id     = AppConstants.offerBundle.getString("program_id");
   		  // Cleared so that a later onCreate does not restore the same offer again.
   		  AppConstants.offerBundle = null;
   		}
   	    	  
      // Get a new shortened URL from the server; fall back to the plain share URL
   	
   	coupon_share_url_unique = coupon_share_url;
   	// Runs off the UI thread. Any failure (network, bad JSON or a missing key) falls back to the
   	// plain URL. If short_url is read but base_36 is missing, the unique URL goes back to
   	// coupon_share_url and the hash stays null, so nothing is reported.
   	new Thread() {
   	 @Override
   	 public void run() {
   	try {
      String url = ApiSignature.appendApiSignatureToUri ( ShareOfferActivity.this, coupon_share_url + "/links/new.json" );
   	  
      String url_response = ApacheHttpClient.httpGET(url);
	    	  
	    JSONObject json_url_response = new JSONObject(url_response);
	 	  
	    coupon_share_url_unique = json_url_response.getString("short_url").toString();
	 	  coupon_share_hash = json_url_response.getString("base_36").toString();
			
		  } catch (Exception e) {
			  coupon_share_url_unique = coupon_share_url;
		  }
   	 }
   	}.start();
   	
  		// Load the View with this Offer
   		TextView share_header = (TextView) findViewById(R.id.share_offer_header_text);
   		TextView share_body = (TextView) findViewById(R.id.share_offer_body_text);
   		ImageView share_image = (ImageView) findViewById(R.id.icon);
   		share_header.setText(coupon_share_header);
   		share_body.setText(coupon_share_body);
   		         
       BitmapFactory.Options options = new BitmapFactory.Options();  
       
       // decodeFile returns null when the path can't be decoded, and the ImageView is then left
       // empty.
       Bitmap bm = BitmapFactory.decodeFile(coupon_image_path, options);         
           	        
       share_image.setImageBitmap(bm);
       
       ImageButton ib_fb = (ImageButton) findViewById(R.id.facebook_button);
   	   ib_fb.setOnClickListener( new OnClickListener() {
   	        public void onClick( View v ) {
   	          // A null result means no session was saved, so the user is sent through authorize
   	          // first.
   	          fbSession session = fbSession.restore(ShareOfferActivity.this);
   	          if (session!=null) {
   	        	  fbPublisher fbPost = new fbPublisher();
   	        	  fbPost.fb_post_link(coupon_share_store, coupon_share_url_unique, coupon_thumb_url, coupon_share_header, coupon_share_body, ShareOfferActivity.this);
   	        	  postLinkShared ( "facebook" );
   	        	  
   	          }else{
   	        	  String[] PERMISSIONS = new String[] { "publish_stream", "publish_checkins", "offline_access" };
   	        	  facebook.authorize( ShareOfferActivity.this, PERMISSIONS, new DialogListener() {
   	                // Runs after a successful login. It sends the new token to the server in the
   	                // background, saves a session and posts the link at once.
   	                public void onComplete(Bundle values) {
   	                	
   	                	// Save the token
   	                	String name = "name";
   	                	
   	                	
   	                	// Update Facebook token
   	                	Thread t = new Thread(){
   	        				@Override
   	        				public void run(){
   	        					// The token is URL-encoded, and the request carries _method=PUT as
   	        					// a query parameter.
   	        					String URL = ApiSignature.appendApiSignatureToUri ( ShareOfferActivity.this, AppConstants.server_root_443 + "/profile.json" ) +
   	    							 "&profile[facebook_token]=" + URLEncoder.encode(facebook.getAccessToken()) +
   	    							 "&" + "_method=" + "PUT";
   	    							 			 
   	            			  	try {
   	            			  		ApacheHttpClient.httpPUT(URL);
   	    			  			} catch (Exception e) {
   	    			  				// Auth. token might not have been set, or internet might not be connected //
   	    			  			}
   	        				}
   	        			};
   	        			t.start();

   	                	// Saving the session makes the next tap take the restore branch and post
   	                	// without logging in again.
   	                	new fbSession(facebook, "uid", name).save(ShareOfferActivity.this);
   	        	        
   	                	fbPublisher fbPost = new fbPublisher();
   	                	fbPost.fb_post_link(coupon_share_store, coupon_share_url_unique, coupon_thumb_url, coupon_share_header, coupon_share_body, ShareOfferActivity.this);
   	                	postLinkShared ( "facebook" );
  	                	
   	                }

   	                // Errors and cancellation are ignored, so nothing is posted or reported.
   	                public void onFacebookError(FacebookError error) {}
   	                public void onError(DialogError e) {}
   	                public void onCancel() {}
   	        	       });
   	        }}
   	   });
   	   
 	   
   ImageButton ib_tw = (ImageButton) findViewById(R.id.twitter_button);
	   ib_tw.setOnClickListener( new OnClickListener() {
	        public void onClick( View v ) {
	        	String USER_TOKEN = "user_token";
	      		String USER_SECRET = "user_secret";

	     	    SharedPreferences TwitterPref = getSharedPreferences("TwitterData", MODE_PRIVATE);       	    
	      	       
	       	    // Both the access token and its secret must be stored; if either one is missing,
	       	    // the full authorization runs again.
	       	    if ( (TwitterPref.contains(USER_TOKEN)) && (TwitterPref.contains(USER_SECRET)) ){
	       	    	preview_tweet();
	        	    
	       	    }else{

	           	// The request token is fetched off the UI thread, where the network is refused.
	           	new Thread() {
	           	 @Override
	           	 public void run() {
	           		try {
	           			// This is a network call. On any OAuth failure the thread prints the trace
	           			// and returns, leaving this activity open with no browser started.
	           			authUrl = provider.retrieveRequestToken(consumer, CALLBACK_URL);
	           			// The browser step ends this activity, so the request-token state held by
	           			// provider and consumer is saved to files for onResume to read back.
	           			persistProviderConsumer(); 
	           		} catch (OAuthMessageSignerException e) {
	           			e.printStackTrace();
	           			return;
	           		} catch (OAuthNotAuthorizedException e) {
	           			e.printStackTrace();
	           			return;
	           		} catch (OAuthExpectationFailedException e) {
	           			e.printStackTrace();
	           			return;
	           		} catch (OAuthCommunicationException e) {
	           			e.printStackTrace();
	           			return;
	           		}		        		

	           		// When the Twitter Account Auth finishes, return to this coupon bundle 
	           		AppConstants.offerBundle = extras;

	           		// The browser opens in a new task. finish() then closes this instance so the
	           		// callback comes back to a fresh one.
	           		Intent i = new  Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));          
	            	i.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP
	                          | Intent.FLAG_ACTIVITY_NEW_TASK
	                          | Intent.FLAG_ACTIVITY_CLEAR_TOP );

	            	startActivity(i);          
	            	finish();
	           	 }
	           	}.start();
				       	    
	        	}
	        }
	   });
   	   Button btn_email = (Button) findViewById(R.id.offer_send_via_email);
   	   btn_email.setOnClickListener( new OnClickListener() {
	        public void onClick( View v ) {        	
   	        	// The share is reported before the mail is composed, whatever the user does next.
   	        	postLinkShared ( "email" );
				EmailServices email = new EmailServices();
				email.sendOffer( ShareOfferActivity.this, coupon_share_store, coupon_share_url_unique, coupon_share_header);
	        }
	   });
			 		 
	} //end OnCreate
	
	/**
	 * 
	 * @param destination the type of share: email, twitter, facebook
	 */
	public void postLinkShared ( final String destination )	{
		// A failed or unfinished short-link request leaves the hash null, so that share goes
		// unreported.
		if (coupon_share_hash == null) return;
		// With hash "k3" and destination "email", the request goes to server_root_443 +
		// "/links/k3/destinations.json", followed by
		// "&destination[confirmed]=1&destination[destination]=email".
		final String loc = ApiSignature.appendApiSignatureToUri ( ShareOfferActivity.this, 
					AppConstants.server_root_443 + "/links/" + coupon_share_hash + "/destinations.json" ) +
					"&destination[confirmed]=1" +
					"&destination[destination]=" + destination;

		Thread t = new Thread () {
			@Override
			public void run () {
				// Sent without blocking the UI, and its result is not checked.
				ApacheHttpClient.httpPOST ( loc,  false, null);
			}
		};
		t.start();
	}
	
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Save UI state changes to the savedInstanceState.
    // This bundle will be passed to onCreate if the process is
    // killed and restarted.
    super.onSaveInstanceState(savedInstanceState);
  }
	
  @Override
  public void onResume() {
     super.onResume();
     
     // Runs on every resume. When the files exist, the provider and consumer saved before the
     // browser step replace this instance's new ones.
     loadProviderConsumer();
     
     
     final Uri uri = this.getIntent().getData();

 		 
     if ((uri != null) && (uri.toString().startsWith(CALLBACK_URL))) {
         // Null if the callback URI carries no oauth_verifier parameter.
         final String verifier = uri.getQueryParameter("oauth_verifier");

         // The callback data is used once, so a later resume does not repeat the exchange.
         getIntent().setData(null);

         final Runnable failed = new Runnable() {
           @Override
           public void run() {
             Toast.makeText(ShareOfferActivity.this, "Twitter authorization failed", Toast.LENGTH_LONG).show();
           }
         };

         // The exchange runs off the UI thread, where the network is refused.
         new Thread() {
          @Override
          public void run() {
         // When a request token and secret are stored in preferences they are set on the consumer.
         // Otherwise the consumer restored by loadProviderConsumer is used as it is.
         String token = TwitterPref.getString("request_token", null);
         String secret = TwitterPref.getString("request_secret", null);

         try {
             if (token != null && secret != null) {
                 consumer.setTokenWithSecret(token, secret);
             }


             // Swaps the request token and verifier for an access token, which the consumer then
             // holds.
             provider.retrieveAccessToken(consumer, verifier);

             token = consumer.getToken();
             secret = consumer.getTokenSecret();

             // Stores user_token and user_secret, so later Twitter taps go straight to
             // preview_tweet.
             saveAuthInformation(TwitterPref, token, secret);

             // Passing nulls removes the request token keys, because they are no longer needed.
             saveRequestInformation(TwitterPref, null, null);

             // The dialog has to be built on the UI thread.
             runOnUiThread(new Runnable() {
               @Override
               public void run() {
                 preview_tweet();
               }
             });
             
         } catch (OAuthMessageSignerException e) {
             runOnUiThread(failed);
         } catch (OAuthNotAuthorizedException e) {
             runOnUiThread(failed);
         } catch (OAuthExpectationFailedException e) {
             runOnUiThread(failed);
         } catch (OAuthCommunicationException e) {
             runOnUiThread(failed);
         }
          }
         }.start();
     }	
  }
  
  /**
   * A null token or secret removes its key instead of storing it. commit() writes the change
   * before returning.
   */
  public static void saveRequestInformation(SharedPreferences settings,
		  String token, String secret) {
	  Editor editor = settings.edit();
	  if (token == null) {
		  editor.remove("request_token");
	  } else {
		  editor.putString("request_token", token);
	  }
	  if (secret == null) {
		  editor.remove("request_secret");
	  } else {
		  editor.putString("request_secret", secret);
	  }

	  editor.commit();
  }

  /**
   * Sends the token pair to the server in the background and writes it under the user_token and
   * user_secret keys that the Twitter button checks. It uses the static _context, so onCreate must
   * have run before it is called.
   */
  public static void saveAuthInformation(SharedPreferences settings,
		  String token, String secret) {
	  // Update the Twitter keys anytime a new one is created //
	  Thread t = new Thread(){
		@Override
		public void run(){
			String URL = ApiSignature.appendApiSignatureToUri ( _context, AppConstants.server_root_443 + "/profile.json" ) +
						 "&profile[twitter_token]=" + token + 
						 "&profile[twitter_secret]=" + secret +
						 "&" + "_method=" + "PUT";
            			 
    		  	try {
    				ApacheHttpClient.httpPUT(URL);
				} catch (Exception e) {
					// Auth. token might not have been set, or internet might not be connected //
				}
		}
	};
	t.start();
	  
	  // The local keys are written at once, whether or not the server update succeeds.
	  Editor editor = settings.edit();
	  if (token == null) {
		  editor.remove("user_token");
	  } else {
		  editor.putString("user_token", token);
	  }
	  if (secret == null) {
		  editor.remove("user_secret");
	  } else {
		  editor.putString("user_secret", secret);
	  }
	  editor.commit();
  }
  

      
  /**
   * Reads the provider first and then the consumer. Any failure is silently ignored, so a missing
   * or damaged file leaves the current fields as they are. If only the second read fails, just the
   * provider is replaced.
   */
  protected void loadProviderConsumer() {

		FileInputStream fin = null;
		try {
	        fin = openFileInput("tmp_provider.dat");
	        ObjectInputStream ois = new ObjectInputStream(fin);
	        provider = (CommonsHttpOAuthProvider)ois.readObject();
	        // Gives the provider read back from the file this activity's HttpClient.
	        provider.setHttpClient(client);
	        ois.close();
	        fin.close(); 
	        
	        fin = openFileInput("tmp_consumer.dat");
	        ObjectInputStream ois1 = new ObjectInputStream(fin);
	        consumer = (CommonsHttpOAuthConsumer)ois1.readObject();
	        ois1.close();
	        fin.close(); 
	        
		} catch (FileNotFoundException e) {
		} catch (StreamCorruptedException e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} finally {
			// Closes the stream left open if an exception stopped the reads; a stream already
			// closed is closed again harmlessly.
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}
	}
  
  /**
   * Writes provider and consumer to two private files that loadProviderConsumer reads back. I/O
   * failures are ignored, and onResume then keeps the new instances.
   */
  protected void persistProviderConsumer() {
		try {
	        FileOutputStream fout = openFileOutput("tmp_provider.dat", MODE_PRIVATE);
	        ObjectOutputStream oos = new ObjectOutputStream(fout);
	        oos.writeObject(provider);
	        oos.close();
	        fout.close(); 
	        
	        fout = openFileOutput("tmp_consumer.dat", MODE_PRIVATE);
	        ObjectOutputStream oos1 = new ObjectOutputStream(fout);
	        oos1.writeObject(consumer);
	        oos1.close();
	        fout.close(); 
	        
		} catch (FileNotFoundException e) {
		} catch (IOException e) {

		}
  }
  
  /**
   * Opens a dialog with a tweet made of the preamble string, a space and coupon_share_url_unique.
   * The user may edit it. OK reports the share, sends the edited text and closes the dialog;
   * Cancel only closes it.
   */
  public void preview_tweet(){
	  
	  final Dialog dlg = new Dialog(this);
	
	  LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	  View dialogv = inflater.inflate(R.layout.dialog_tweet_preview, null, false);
	
	  final EditText tweet = (EditText) dialogv.findViewById(R.id.tweetEditText);
	  tweet.setText(getString(R.string.share_offer_tweet_preamble) + " " + coupon_share_url_unique);
	  
  	Button ok = (Button) dialogv.findViewById(R.id.tweetOKBtn);
    	ok.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {   
        	
        postLinkShared ( "twitter" );
      	twRequests twitter = new twRequests();
      	twitter.tweet(ShareOfferActivity.this, tweet.getText().toString());
      	dlg.dismiss();
    	}
	});
  	
  	Button cncl = (Button) dialogv.findViewById(R.id.tweetCancelBtn);
  	cncl.setOnClickListener(new OnClickListener() {
      	public void onClick(View v) {
      		dlg.dismiss();
    	}
	});
  	
	// Window features must be requested before setContentView, so this order matters.
	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dlg.getWindow().setBackgroundDrawableResource(R.drawable.dialog_full_holo_dark);
	dlg.setContentView(dialogv);
	dlg.show();
  }
}
