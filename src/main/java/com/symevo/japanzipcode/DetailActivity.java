/*
 * Shows the address for one postal code passed in the intent, either as a residence (type 1) or as
 * an office (any other type), plus a romaji line when the database has one. onCreate loads the
 * record, fills the views, and wires sections that copy on tap and buttons that share by mail,
 * search the web and add a bookmark; the options menu adds closing and reading the address aloud.
 * onCreate sets addressBase for residences and address for offices, and the handlers branch on
 * which one is non-null. An interstitial ad loads in the background and is shown at most once, on
 * the first copy, share, search or bookmark after it has loaded.
 */
package com.symevo.japanzipcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import aobo.comm.WebSearchActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public class DetailActivity extends AppCompatActivity {
	
	String zipcode;
	/**
	 * 1 selects a residence lookup; any other value, including the default 0 when the extra is
	 * missing, selects an office lookup.
	 */
	int type;
	/**
	 * Body of the mail share, built in onCreate from whichever record was loaded.
	 */
	String detailText;
	
	ZipDatabase database;
	/**
	 * Only one of these is loaded per screen; the handlers test address for null to tell an office
	 * from a residence.
	 */
	AddressBase addressBase = null;
	Address address = null;
	
	TextView locationKana;
	TextView locationKanji;
	TextView oldZipcodeText;
	TextView shopText;
	TextView officeNameKana;
	TextView officeNameKanji;
	TextView shopLabel;
	LinearLayout officeSection;
	LinearLayout zipcodeSection;
    TextView locationRomaji;
	
	/**
	 * Created on demand by speakAddress and released in onDestroy.
	 */
	private TextToSpeech speech;
	
	private InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.detail_activity);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		zipcode = getIntent().getStringExtra("ZIPCODE_KEY");
		// The code is split after its third character for the title, so 1000001 becomes 〒100-0001;
		// the code must have at least three characters.
		String zip3 = zipcode.substring(0, 3);
		String zip4 = zipcode.substring(3);
		setTitle("〒" + zip3 + "-" + zip4);
		locationKana = findViewById(R.id.location_kana);
		locationKanji = findViewById(R.id.location_kanji);
		oldZipcodeText = findViewById(R.id.txt_old_zipcode);
		shopText = findViewById(R.id.txt_shop);
		officeNameKana = findViewById(R.id.office_name_kana);
		officeNameKanji = findViewById(R.id.office_name_kanji);
		shopLabel = findViewById(R.id.shop_label);
		officeSection = findViewById(R.id.office_section);
        locationRomaji = findViewById(R.id.location_romaji);

		// Copies the office name in kana and kanji, one per line. The section is hidden for
		// residences, so address is always set when it can be tapped.
		officeSection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final StringBuffer sb = new StringBuffer();				
				sb.append(address.getOfficeKana()).append("\n")
				.append(address.getOfficeKanji());
				copyText(sb.toString());
			}
		});
		zipcodeSection = findViewById(R.id.zipcode_section);
		zipcodeSection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final StringBuffer sb = new StringBuffer();
				if(address!= null) {
					// office
					sb.append(address.getPrefecture())
					.append(address.getCity()).append(address.getTown())
					.append(address.getStreetAddress());
				}else {
					// residence
					sb.append(addressBase.getPrefectureKana()).append(addressBase.getCityKana()).append(addressBase.getTownKana())
					.append("\n").append(addressBase.getPrefecture()).append(addressBase.getCity()).append(addressBase.getTown());
				}
				copyText(sb.toString());
			}
		});
		// The database obtained here is closed in onDestroy.
		database = ZipDatabase.getInstance(getApplicationContext(), "AOBO_ZIP", null, 1);
			
		type = getIntent().getIntExtra("type", 0);
        // The romaji lookup does not depend on type; without a match the romaji line is hidden.
        ZipRoma romaData = database.findZipRomaByZipcode(database.getDatabase(), zipcode);
		if(romaData != null) {
		    locationRomaji.setText(romaData.getPrefecture() + " " + romaData.getCity() + " " + romaData.getTown());
        }else {
            locationRomaji.setVisibility(View.GONE);
        }
		if(type == 1) {
			addressBase = database.findResidenceByZipcode(database.getDatabase(), zipcode);
			locationKana.setText(addressBase.getPrefectureKana() + addressBase.getCityKana() + addressBase.getTownKana() );
			locationKanji.setText(addressBase.getPrefecture()  + addressBase.getCity() + addressBase.getTown());
			oldZipcodeText.setText(addressBase.getOldZipCode());
			officeSection.setVisibility(View.GONE);
			shopLabel.setVisibility(View.GONE);
			shopText.setVisibility(View.GONE);
			detailText = addressBase.describe();
            // Only residences add the romaji line to the shared body, after a blank line.
            if(romaData != null) {
                detailText += "\n\n" + locationRomaji.getText();
            }
		}else {
			address = database.findOfficeByZipcode(database.getDatabase(), zipcode);
			// set view
			locationKana.setVisibility(View.GONE);
			locationKanji.setText(address.getPrefecture()  + address.getCity() + address.getTown() + address.getStreetAddress());
			oldZipcodeText.setText(address.getOldZipCode());
			officeNameKana.setText(address.getOfficeKana());
			officeNameKanji.setText(address.getOfficeKanji());
			shopText.setText(address.getBuildingName());
			// For offices the shared body is the record's toString.
			detailText = address.toString();
		}
		final FloatingActionButton mail = findViewById(R.id.fab_mail);
		mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent mailer = new Intent(Intent.ACTION_SEND);
				mailer.putExtra(Intent.EXTRA_SUBJECT, getTitle());
				mailer.putExtra(Intent.EXTRA_TEXT, detailText);
				mailer.setType("text/plain");
				mailer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The chooser lets the user pick any app that accepts plain text, not only a mail
				// client.
				final Intent chooser = Intent.createChooser(mailer, getResources().getString(R.string.mail_client));
			    startActivity(chooser);
			    // The interstitial is shown after the other activity starts, and only once one has
			    // loaded. A shown ad is spent, so it is cleared. Copy, search and bookmark
			    // follow the same pattern.
			    if (interstitialAd != null) {
			    	interstitialAd.show(DetailActivity.this);
			    	interstitialAd = null;
			    }
			}
		});
		final FloatingActionButton fab = findViewById(R.id.fab_search);
		fab.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(final View view) {
		    	String query;
		    	// Residences search by prefecture, city and town joined without spaces; offices
		    	// search by the office name in kanji.
		    	if(addressBase != null ) {
			    	query = addressBase.getPrefecture()+addressBase.getCity()+addressBase.getTown();
		    	}else {
					query = address.getOfficeKanji();
				}
		        // ウェブ画面遷移
		        searchWeb(query);
		    }
		});
		final FloatingActionButton bookmark = findViewById(R.id.fab_bookmark);
		bookmark.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(final View view) {
		        Snackbar.make(view, getString(R.string.added_into_favorite), Snackbar.LENGTH_LONG)
		        .setAction("Action", null).show();
		        // add this in favorite list
		        saveBookmark();
		    }
		});
		loadInterstitialAd();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.menu_detail, menu);
	    return true;
	}
	
	/**
	 * Saves the current type and code through the database, then shows the interstitial if one is
	 * ready.
	 */
	private void saveBookmark() {
		database.addBookmark(database.getDatabase(), type, zipcode);	
		if (interstitialAd != null) {
        	interstitialAd.show(DetailActivity.this);
        	interstitialAd = null;
        } 
	}
	
	@Override
	protected void onDestroy() {
		// The database is closed first. The early return covers screens where speech was never
		// requested, because only speakAddress creates the engine.
		if(database != null) {
			database.close();
		}
		super.onDestroy();
		if (speech == null) {
			return;
		}
		if(speech.isSpeaking()){
			speech.stop();
		}
		speech.shutdown();
	}
	
	private void copyText(final String text) {
		final ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The app name serves as the clip label.
        cbm.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
        Toast.makeText(DetailActivity.this, getString(R.string.copy_finish), Toast.LENGTH_SHORT).show();
        if (interstitialAd != null) {
        	interstitialAd.show(DetailActivity.this);
        	interstitialAd = null;
        }
	}
	
	/**
	 * The parameter shadows the address field; it is the query text passed on as SEARCH_KEY.
	 */
	private void searchWeb(final String address) {
		final Intent intent = new Intent(this, WebSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("SEARCH_KEY", address);
		startActivity(intent);
		if (interstitialAd != null) {
        	interstitialAd.show(DetailActivity.this);
        	interstitialAd = null;
        }
	}
	
    @Override
	public boolean onOptionsItemSelected(final MenuItem item){
        int itemId = item.getItemId();
        if (itemId == R.id.action_comm_close) {
            // Closing from the menu behaves like the back key.
            super.onBackPressed();
            return true;
        }else if (itemId == R.id.action_speech) {
            speakAddress();
            return true;
        }
        return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Loading is asynchronous. interstitialAd stays null until onAdLoaded and again once it has
	 * been shown, and every show call checks for that.
	 */
	private void loadInterstitialAd() {
    	final AdRequest adRequest = new AdRequest.Builder().build();
    	InterstitialAd.load(DetailActivity.this, this.getString(R.string.interstitial_ad_id),
                adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("InterstitialAd", loadAdError.getMessage());
                        // A failed load leaves no ad, so later actions skip showing one; nothing
                        // here loads again.
                        interstitialAd = null; 
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                    	// The parameter shadows the field, hence the qualified assignment.
                    	DetailActivity.this.interstitialAd = interstitialAd;
                        Log.i("InterstitialAd", "onAdLoaded");
                    }
    			});
	}

    private void speakAddress() {
        final StringBuffer sb = new StringBuffer();
        // Offices also speak the street address; residences stop after the town, leaving a
        // trailing space.
        if(address != null){
            sb.append(address.getPrefecture()).append(" ");
            sb.append(address.getCity()).append(" ");
            sb.append(address.getTown()).append(" ");
            sb.append(address.getStreetAddress());
        }else{
            sb.append(addressBase.getPrefecture()).append(" ");
            sb.append(addressBase.getCity()).append(" ");
            sb.append(addressBase.getTown()).append(" ");
        }
        // A new engine is created on each request, after the previous one is released. Speech
        // starts in onInit only when initialisation succeeds and Japanese is at least
        // LANG_AVAILABLE. A rate of 0.7 is slower than the normal 1.0, and QUEUE_FLUSH replaces
        // anything already queued.
        if (speech != null) {
            speech.shutdown();
        }
        speech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                if (status == TextToSpeech.SUCCESS) {
                    final Locale locale = Locale.JAPANESE;
                    final int available = speech.isLanguageAvailable(locale);
                    if (available >= TextToSpeech.LANG_AVAILABLE) {
                        speech.setLanguage(Locale.JAPANESE);
                        speech.setSpeechRate(0.7f);
                        speech.speak(sb.toString(), TextToSpeech.QUEUE_FLUSH, null, "zipCode");
                    }
                } else {
                    // Only a failed initialisation is reported; when Japanese is unavailable,
                    // nothing is spoken and no message appears.
                    Toast.makeText(DetailActivity.this, "Text to Speech Initialization Failed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

	@Override
	protected void onStart() {
		super.onStart();
		// The tip shows on the first start only: myTips reads false until the first onStart stores
		// true, and commit writes it synchronously before onStart returns.
		final SharedPreferences preference = getSharedPreferences("detailPreferences", Context.MODE_PRIVATE);
		if(!preference.getBoolean("myTips", false)) {
			Toast.makeText(this, getString(R.string.detail_tip), Toast.LENGTH_LONG).show();
		}
		final SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("myTips", true);
		editor.commit();
	}
}
