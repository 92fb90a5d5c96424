/*
 * Shows a share screen for one program and lets the user send its link by Facebook, Twitter or
 * email. onCreate fills the static share fields from the intent extras, then from
 * AppConstants.programBundle if that is set. It then starts a background request that can swap the
 * fallback link and body for a per-share short link, hash and email text. Each share path calls
 * postLinkShared, which reports the destination only once that hash has arrived. Twitter sign-in
 * spans two instances of the activity: before leaving for the browser it saves provider and
 * consumer to private files and the extras to AppConstants.programBundle, and onResume restores
 * them and trades the verifier for an access token kept in the TwitterData preferences.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.facebook.android.FacebookError;
import com.calmera.activities.BaseActivity;
import com.calmera.api.signature.ApiSignature;
import com.calmera.social.fbPublisher;
import com.calmera.social.fbSession;
import com.calmera.social.twRequests;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.EmailServices;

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

public class ShareProgramActivity extends BaseActivity {	
	/**
	 * These share fields are static, so they outlive one instance; a value from an earlier launch
	 * stays unless onCreate overwrites it.
	 */
	static String coupon_url = "";
	static String barcode = "";
	static String coupon_share_header = "";
	static String program_share_body = "";
	static String coupon_share_url = "";
	static String coupon_thumb_url = "";
	static String coupon_share_store = "";
	static String program_id = "";
	/**
	 * Set only by the background link request; it stays null if that request fails before base_36
	 * is read, which turns postLinkShared into a no-op.
	 */
	String coupon_share_hash;
	String program_share_url_unique;
	/**
	 * Application context kept for the static saveAuthInformation, which signs its request with
	 * it; it must be set by onCreate before that method runs.
	 */
	static Context _context;
	
	String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * onResume treats an intent whose data starts with this string as the return from the
	 * authorize page.
	 */
	String CALLBACK_URL = "dalsavik://twitter_program";
	
	private SharedPreferences TwitterPref;

	public Bundle extras;
	public String authUrl = "";

	/**
	 * Both objects are replaced in onResume by the copies read back from tmp_provider.dat and
	 * tmp_consumer.dat, so the request token fetched before leaving the app is there for the
	 * access token exchange.
	 */
	CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(
			CONSUMER_KEY, CONSUMER_SECRET);
	CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider(
			"https://api.twitter.com/oauth/request_token",
			"https://api.twitter.com/oauth/access_token",
			"https://api.twitter.com/oauth/authorize");
	HttpClient client = new DefaultHttpClient();
	
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Hands the Facebook login result to the SDK, which then calls the DialogListener given to
	    // authorize.
	    facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Remove Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		Crashlytics.log("ShareProgramActivity.onCreate entered");
		// OAuth 1.0a mode makes the provider send the verifier with the access token request,
		// which onResume depends on.
		provider.setOAuth10a(true);

		TwitterPref = getSharedPreferences("TwitterData", MODE_PRIVATE);

		_context = getApplicationContext();
		setContentView(R.layout.activity_share_coupon);
		// Get the Bundle extras
		extras = getIntent().getExtras();

		if (extras != null) {
			coupon_url = getIntent().getStringExtra("coupon_url");
			barcode = getIntent().getStringExtra("barcode");
			coupon_share_url = getIntent().getStringExtra("coupon_share_url");
			coupon_thumb_url = getIntent().getStringExtra("coupon_thumb_url");
			coupon_share_header = getIntent().getStringExtra(
					"coupon_share_header");
			program_share_body = getIntent().getStringExtra("coupon_share_body");
			coupon_share_store = getIntent().getStringExtra("program_name");
			program_id = getIntent().getStringExtra("program_id");
		}

		// Checked after the extras, so its values win; it is filled just before the Twitter
		// browser step, so the instance opened by the callback gets the program data back even
		// when its intent has no extras.
		if (AppConstants.programBundle != null) {
			barcode = AppConstants.programBundle.getString("barcode");
			coupon_url = AppConstants.programBundle.getString("coupon_url");
			coupon_share_url = AppConstants.programBundle.getString("coupon_share_url");
			coupon_thumb_url = AppConstants.programBundle.getString("coupon_thumb_url");
			coupon_share_header = AppConstants.programBundle.getString("coupon_share_header");
			program_share_body = AppConstants.programBundle.getString("coupon_share_body");
			coupon_share_store = AppConstants.programBundle.getString("program_name");
			program_id = AppConstants.programBundle.getString("program_id");
			// clear bundle after the data has been restored
			AppConstants.programBundle = null;
		}
		
		// The fallback link is in use until the request below completes.
		program_share_url_unique = AppConstants.server_443 +"/p/"+ program_id;
		// Runs in parallel with the UI; a share made before it ends uses the fallback link and the
		// body from the extras. An exception at any step puts the fallback link back, while fields
		// already assigned keep their values.
		new Thread() {
			public void run() {
				try {
					String url = ApiSignature.appendApiSignatureToUri(ShareProgramActivity.this,
							AppConstants.server_root_443+"/p/"+program_id+"/links/new.json");
					String url_response = ApacheHttpClient.httpGET(url);
					JSONObject json_url_response = new JSONObject(url_response);
					program_share_url_unique = json_url_response.getString("short_url").toString();
					coupon_share_hash = json_url_response.getString("base_36").toString();
					program_share_body = json_url_response.getString("email_text").toString();
				} catch (Exception e1) {
					program_share_url_unique = AppConstants.server_443 +"/p/"+ program_id;
				}
			}
		}.start();

		TextView share_body = (TextView) findViewById(R.id.share_body);
		ImageView logoImage = (ImageView) findViewById(android.support.v7.appcompat.R.id.icon);

		AccountCardServices accountCardServices = new AccountCardServices();
		// program_id must be a decimal integer string here, or parseInt throws and onCreate fails.
		Bitmap logoBmp = accountCardServices.getLogoBitmap(barcode, Integer.parseInt(program_id), coupon_share_store, this);
		logoImage.setImageBitmap(logoBmp);
		share_body.setText(coupon_share_store);

		ImageButton ib_fb = (ImageButton) findViewById(R.id.im_btn_share_fb);
		ib_fb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With a restored session the link is posted at once; otherwise the Facebook login
				// runs first and the post happens in onComplete.
				fbSession session = fbSession.restore(ShareProgramActivity.this);
				if (session != null) {
					fbPublisher fbPost = new fbPublisher();
					fbPost.fb_post_link("",	program_share_url_unique, "", "Join the " + coupon_share_store
									+ " program in Key Ring",
									program_share_body,
									ShareProgramActivity.this);
					postLinkShared("facebook");
				} else {
					String[] PERMISSIONS = { "publish_stream", "publish_checkins", "offline_access" };
					facebook.authorize(ShareProgramActivity.this, PERMISSIONS, new Facebook.DialogListener() {
						public void onComplete(Bundle values) {
							// Fixed literal strings saved into the session, not values taken from
							// the login response.
							String uid = "uid";
							String name = "name";
							// Sends the new access token to the profile endpoint in the
							// background; errors are ignored and the post below does not wait for
							// it.
							Thread t = new Thread(){
							     public void run(){
							    	 String URL = ApiSignature.appendApiSignatureToUri(ShareProgramActivity.this,
												AppConstants.server_root_443+"/profile.json")+
												"&profile[facebook_token]="+URLEncoder.encode(facebook.getAccessToken())+
												"&_method=PUT";
									 try {
										ApacheHttpClient.httpPUT(URL);									
									} catch (Exception e) {
									}
							     }
							};
							t.start();
							new fbSession(facebook, uid, name)
									.save(ShareProgramActivity.this);
							fbPublisher fbPost= new fbPublisher();
							fbPost.fb_post_link("", program_share_url_unique, "", "Join the " + coupon_share_store + " program in Key Ring",
									program_share_body,
									ShareProgramActivity.this);
							postLinkShared("facebook");
						}

						// Login failure, error and cancel are all ignored: nothing is posted and
						// nothing is shown.
						public void onFacebookError(FacebookError e) {
						}
						public void onError(DialogError e) {
						}
						public void onCancel() {
						}
					});
				}
			}
		});
		
		ImageButton ib_tw = (ImageButton) findViewById(R.id.im_btn_share_tw);
		ib_tw.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {			

				String USER_TOKEN = "user_token";
				String USER_SECRET = "user_secret";   
				SharedPreferences TwitterPref = getSharedPreferences("TwitterData", MODE_PRIVATE);
				// A stored user token and secret mean an earlier sign-in finished, so the tweet
				// preview opens directly.
				if (TwitterPref.contains(USER_TOKEN) && TwitterPref.contains(USER_SECRET)) {
					// already authorized: do something with twitter
					preview_tweet(); 
				} else {      //not already authorized by twitter so authorize
					// The request token is fetched off the UI thread, where the network is refused.
					new Thread() {
						public void run() {
							try {
								// Fetches a request token into consumer and returns the authorize
								// page URL; the persist and bundle steps must come before finish,
								// because this instance is gone when the callback arrives.
								authUrl = provider.retrieveRequestToken(consumer,CALLBACK_URL);
								persistProviderConsumer();
								AppConstants.programBundle = extras;
								Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(authUrl));
								i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ShareProgramActivity.this.startActivity(i);
								// Finishing means the callback opens a fresh instance whose
								// onResume sees the callback URI.
								ShareProgramActivity.this.finish();
							} catch (OAuthMessageSignerException | OAuthNotAuthorizedException
									| OAuthExpectationFailedException | OAuthCommunicationException e1) {
								showTwitterFailure();
							}
						}
					}.start();
				}
			}
		});

		Button btn_email = (Button) findViewById(R.id.button_share_em); 
		btn_email.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// call email services to send email
				postLinkShared("email");
				EmailServices email = new EmailServices();
				email.sendProgram(ShareProgramActivity.this, coupon_share_store, program_share_url_unique, program_share_body);
			}
		});
	}


	public void postLinkShared(final String target) {
		// A null hash means the link request has not succeeded, so no destination is reported.
		if (coupon_share_hash == null) {
			return;
		}
		// For target "email" the signed URL for /links/<hash>/destinations.json gets
		// "&destination[confirmed]=1&destination[destination]=email" appended; the POST runs on
		// its own thread and its result is not read.
		final String loc = ApiSignature.appendApiSignatureToUri(ShareProgramActivity.this,
				AppConstants.server_root_443+"/links/"+coupon_share_hash+"/destinations.json")+
				"&destination[confirmed]=1&"+
				"destination[destination]="+target;		
		Thread t = new Thread() {
			public void run() { 							 
                 ApacheHttpClient.httpPOST(loc, false, null);
              }
		};
		t.start();
	}
	
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only after the callback; if the files are missing the current
		// objects stay.
		loadProviderConsumer();
		Uri uri = getIntent().getData();

		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {

			final String verifier = uri.getQueryParameter("oauth_verifier");

			// The callback data is used once, so a later resume does not repeat the exchange.
			getIntent().setData(null);

			// The exchange runs off the UI thread, where the network is refused.
			new Thread() {
				public void run() {
					// Keys saved in preferences are put on the consumer; otherwise the consumer
					// restored from file still holds the request token set when it was fetched.
					String token = TwitterPref.getString("request_token", null);
					String secret = TwitterPref.getString("request_secret", null);
					try {
						if (token != null && secret != null) {
							consumer.setTokenWithSecret(token, secret);
						}
						provider.retrieveAccessToken(consumer, verifier);
						// You now have your Consumer carrying Access Tokens for the
						// Authenticating User in consumer.getToken(); consumer.getTokenSecret();
						token = consumer.getToken();
						secret = consumer.getTokenSecret();

						saveAuthInformation(TwitterPref, token, secret);

						// The request token is no longer needed once the access token is stored,
						// so both keys are removed.
						saveRequestInformation(TwitterPref, null, null);

						// preview_tweet builds a Dialog, which has to happen on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								preview_tweet();
							}
						});

					} catch (OAuthMessageSignerException | OAuthNotAuthorizedException
							| OAuthExpectationFailedException | OAuthCommunicationException e) {
						showTwitterFailure();
					}
				}
			}.start();
		}
	}

	/** From either Twitter step's thread: the user learns that the sign-in did not go through. */
	private void showTwitterFailure() {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareProgramActivity.this, "Twitter sign-in failed. Please try again.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * A null argument removes its key and a non-null one stores it; commit writes the change
	 * before returning.
	 */
	public static void saveRequestInformation(SharedPreferences settings, 
			String token, String secret) {
		// null means to clear the old values
		SharedPreferences.Editor editor = settings.edit();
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
	 * Starts a background PUT of the token and secret to the profile endpoint, ignoring errors,
	 * then stores them locally under user_token and user_secret without waiting for the PUT; a
	 * null value removes its key.
	 */
	public static void saveAuthInformation(SharedPreferences settings, 
			final String token, final String secret) {
		Thread t = new Thread() {
			public void run() {
	             String URL = ApiSignature.appendApiSignatureToUri(_context,
							AppConstants.server_root_443+"/profile.json")+
							"&profile[twitter_token]="+token+
							"&profile[twitter_secret]="+secret+
							"&_method=PUT";
				 try {
					ApacheHttpClient.httpPUT(URL);
				} catch (Exception e) {
				}
			}
		};
		t.start();
		
		SharedPreferences.Editor editor = settings.edit();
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
	 * Reads the provider first, then the consumer; if the second read fails the provider is
	 * already replaced while the consumer stays as it was. The restored provider is given this
	 * activity's HttpClient.
	 */
	protected void loadProviderConsumer() {
		// Load provider & consumer
		FileInputStream fin = null;
		try {
			fin = openFileInput("tmp_provider.dat");
			ObjectInputStream ois = new ObjectInputStream(fin);
			provider = (CommonsHttpOAuthProvider) ois.readObject();
			provider.setHttpClient(client);
			ois.close();
			fin.close();

			fin = openFileInput("tmp_consumer.dat");
			ObjectInputStream ois1 = new ObjectInputStream(fin);
			consumer = (CommonsHttpOAuthConsumer) ois1.readObject();
			ois1.close();
			fin.close();
		} catch (FileNotFoundException e) {
		} catch (StreamCorruptedException e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Overwrites both files, provider first; errors are ignored, and then the callback instance
	 * resumes with objects that lack the request token, so the exchange fails and the failure
	 * toast is shown.
	 */
	protected void persistProviderConsumer() {
		try {
			FileOutputStream fout = openFileOutput("tmp_provider.dat",Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(provider);
			oos.close();
			fout.close();
			 fout = openFileOutput("tmp_consumer.dat", Context.MODE_PRIVATE);
			ObjectOutputStream oos1 = new ObjectOutputStream(fout);
			oos1.writeObject(consumer);
			oos1.close();
			fout.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * The preview text starts as program_share_body and can be edited; Send reports the
	 * destination, tweets the edited text and closes the dialog, while Cancel only closes it.
	 */
	public void preview_tweet() {
		final Dialog dlg = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogv = inflater.inflate(R.layout.tweet_preview, null, false);
		final EditText tweet = (EditText) dialogv
				.findViewById(R.id.tweet_preview);
		tweet.setText(program_share_body);
		Button ok = (Button) dialogv.findViewById(R.id.tweetFollow);
		// Defined OnClickListener here
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// call tweet
				postLinkShared("twitter");
				twRequests twitter = new twRequests();
				twitter.tweet(ShareProgramActivity.this, tweet
								.getText().toString());
				dlg.dismiss();
			}
		});
		Button cncl = (Button) dialogv.findViewById(R.id.tweetCancel);
		// Defined OnClickListener here
		cncl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		// The no-title feature has to be requested before setContentView, as Android requires.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setBackgroundDrawableResource(R.drawable.rounded_window);
		dlg.setContentView(dialogv);
		dlg.show();
	}

}
