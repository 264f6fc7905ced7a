/*
 * Shows a grid of countries and, when one is tapped, opens TopList with that Country and a request
 * to load its top 100. onCreate builds the top bar, registers with the shared DataManager and
 * reads its pro state. initProLite then either hides the banner and switches title and background
 * for pro, or loads a banner ad. The lifecycle callbacks start and end the Flurry session and
 * pause, resume and destroy the banner. The options menu opens the info or upgrade screens, and
 * back asks for confirmation before leaving.
 */
package com.calvilix.musictop100hits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calvilix.androidMusicAppHelpers.CountryAdapter;
import com.calvilix.androidMusicAppModel.Country;
import com.calvilix.androidMusicAppModel.DataManager;
import com.calvilix.androidMusicAppUtil.AdManager;
import com.calvilix.musictop100hits.lib.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CountrySelect extends Activity {


	private static final String TAG = "CountrySelect";
	Button bAustralia;
	Button bAustria;
	Button bBelgium;
	Button bBrazil;
	Button bCanada;
	Button bCyprus;
	Button bCzech;
	Button bDenmark;
	Button bFinland;
	Button bFrance;
	Button bGermany;
	Button bGreece;
	Button bHungary;
	Button bIreland;
	Button bItaly;
	Button bNewZealand;
	Button bJapan;
	Button bLatvia;
	Button bLithuania;
	Button bLuxembourg;
	Button bMalta;
	Button bMexico;
	Button bNetherlands;
	Button bNorway;
	Button bPoland;
	Button bPortugal;
	Button bRomania;
	Button bSlovakia;
	Button bSlovenia;
	Button bSpain;
	Button bSweden;
	Button bSwitzerland;
	Button bUK;
	Button bUS;
	/**
	 * Stays null until initProLite looks it up, which is why the lifecycle callbacks test it
	 * before pausing, resuming or destroying it.
	 */
	AdView botbar;
	DataManager data;
	SharedPreferences settings;
	TopBar topbar;
	RelativeLayout rlContainer;
	
	 private Context c;
	 private CountryAdapter countryAdapter;
	 @Override
		protected void onStop()
		{
			super.onStop();
			FlurryAgent.onEndSession(this);
		}
	 @Override
	 	public void onBackPressed() {
		 
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setMessage("Are you sure you want to exit?")
			  .setCancelable(false)
			  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	// Calls Activity's own back handling rather than this override, which would
			    	// only show the dialog again.
			    	CountrySelect.super.onBackPressed();
					finish();
			    }
			   })
			  .setNegativeButton("No", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {		   
			    dialog.cancel();
			   }
			  });
		  AlertDialog alert = builder.create();
	   	  alert.show();
		 
		  
		 }
	 @Override
		protected void onStart()
		{
			super.onStart();
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		}
	 @Override
	 public void onPause(){
	    if(botbar!=null) botbar.pause();
	    
	    super.onPause();
	 }
	 
	 @Override
	 public void onDestroy(){
	     if(botbar!=null) botbar.destroy();
	     super.onDestroy();
	 }
		
		

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_select);
		c = this;
		// Must run before initProLite, which replaces the title on the topbar created here when
		// the app is pro.
		initTopBar("Music Top 100 Hits",true);
		settings = getSharedPreferences("PRO", Context.MODE_PRIVATE);	
		data = DataManager.getInstance();
		data.setActiveActivity(this);
		if(!data.isPro()){
			AdManager.init(this);
		}
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
	    countryAdapter = new CountryAdapter(this);
	    gridview.setAdapter(countryAdapter);

	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	           
	        	Intent intentTopList = new Intent(CountrySelect.this, TopList.class);
	        	// The row id is cast to int and used as the adapter index; putExtra accepts the
	        	// Country only because it is Serializable or Parcelable. loadTop100 is sent as the
	        	// string "true", not a boolean.
	        	intentTopList.putExtra("country", (Country)countryAdapter.getItem((int)id));
	        	intentTopList.putExtra("loadTop100", "true");
	        	startActivity(intentTopList);
	        }
	    });
	       
	    // Runs after setContentView because it looks up the banner and background views in the
	    // inflated layout.
	    initProLite();

	}

	protected void onResume() {

		super.onResume();

	    if(botbar!=null) botbar.resume();
	}
	private void initProLite(){
		botbar = (AdView) findViewById(R.id.adView);		
		if(data.isPro()){
			

			botbar.setVisibility(View.GONE);  // Pro version: hide Ad
			topbar.setTitle("Music Top 100 Hits PRO");
			RelativeLayout background = (RelativeLayout) findViewById(R.id.rlContainer);
			background.setBackgroundResource(R.drawable.background_pro);
		}
		else {
			// Marks three devices as test devices so they get test ads, then starts loading the
			// banner.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("8450645E4ABE44D8FF30DD1E24DF32D4").addTestDevice("40FCBC548BAC1FABFEF4A0BFB6DB6FE2").build();
			botbar.loadAd(adRequest); 				   	 

		}


	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each showing of the menu, so the upgrade entry disappears as soon as
		// DataManager reports pro.
		if(data.isPro()){
			menu.removeItem(R.id.cbUpgrade);
		}
		return true;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.country_context, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
				
		if (item.getItemId() == R.id.cbInformation) {
			Intent intentSixpackInfo = new Intent(this, SixPackInfo.class);
			startActivity(intentSixpackInfo);
		} else if (item.getItemId() == R.id.cbUpgrade) {
			Intent intentUpgrade = new Intent(this, Upgrade.class);
			startActivity(intentUpgrade);
		}
		
		
		
		// Reports every item as handled, including ids matched by neither branch.
		return true;

	}
	private void initTopBar(String title, boolean infoEnabled) {
		topbar = new TopBar(this);
		topbar.setTitle(title);

		topbar.setInfoButton(infoEnabled);

	}
	
	private void alreadyPurchased(){
		new AlertDialog.Builder(this).setMessage("It appears you have already bought the PRO Upgrade for this App, The App wil now restart into PRO mode")
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    
                	
                }
            });
				
	}
}
