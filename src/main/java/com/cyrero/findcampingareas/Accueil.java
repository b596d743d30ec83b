/*
 * Shows the app's fullscreen home screen and sends each button to another screen. onCreate builds
 * the layout, takes the information and compass icons from the title bar fragment, prepares a
 * legend dialog and registers this activity as the click listener for every button. onClick tells
 * the buttons apart by view id: the locate button and the compass both start AreasNearby, the
 * search button starts Listing, and the information icon shows the legend dialog. onKeyDown turns
 * the back key into a call to onBackPressed.
 */
package com.cyrero.findcampingareas;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressLint("NewApi")
public class Accueil extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	public Dialog informationsDialog;
	public ImageButton informationButton;	
	public ImageButton localisationButton;
	public Button locateMyself;
	public Button relatedAreas;
	public TextView tvGuide;
	LocationManager lManager;
	

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView adds content, or the framework
        // throws, so these calls must stay before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_accueil);
        
        // The fragment exists only after setContentView has inflated the layout, and the
        // information and compass icons belong to its view, so they are looked up through
        // fragment.getView() rather than through the activity.
        TitleBarFragment fragment = (TitleBarFragment) getFragmentManager().findFragmentById(R.id.titleBar);
        fragment.setTitle("Aires de camping car");
        
        this.informationButton = (ImageButton)fragment.getView().findViewById(R.id.icone_information);
        this.informationButton.setOnClickListener(this);	
        
        this.localisationButton = (ImageButton)fragment.getView().findViewById(R.id.boussole);
        this.localisationButton.setOnClickListener(this);
        
        
        // The dialog is built once here and shown again on each click of the information icon.
        this.informationsDialog = new Dialog(this);
        this.informationsDialog.setContentView(R.layout.custom_dialog);
        this.informationsDialog.setTitle("Légende");
        
        TextView texteInformationsDialog = (TextView)informationsDialog.findViewById(R.id.hint_dialog);
        // The hint text is hidden so this dialog shows only the legend.
        texteInformationsDialog.setVisibility(View.GONE);
        
        
        this.relatedAreas = (Button)findViewById(R.id.valider_recherche);
        this.relatedAreas.setOnClickListener(this);
        
        this.tvGuide = (TextView)findViewById(R.id.guide);
        this.tvGuide.setText("Parcourez la base de données de toutes les aires de camping de France (+ de 10.000) ou localisez-vous afin de localiser toutes les aires de camping à proximité.");
        
        this.locateMyself = (Button)findViewById(R.id.me_geolocaliser);
        this.locateMyself.setOnClickListener(this);
	        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accueil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is reported as handled by returning true, and any other item goes to
        // the base class.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onClick(View view) {
		
		// Each branch compares view ids, so these views need distinct ids in their layouts, and a
		// click from a view matching none of them does nothing.
		if(view.getId() == this.locateMyself.getId() || view.getId() == this.localisationButton.getId()){
			Intent intent = new Intent(this, AreasNearby.class);
			startActivity(intent);
		}
		else if(view.getId() == this.relatedAreas.getId()){
			Intent intent = new Intent(this, Listing.class);
			startActivity(intent);
		}		
		else if(view.getId() == this.informationButton.getId()){
			this.informationsDialog.show();
		}			
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


		
	}
	@Override
	  public boolean onKeyDown(int keycode, KeyEvent e) {
	    // Only the back key is handled, and it calls onBackPressed as soon as the key goes down.
	    // Every key, back included, returns false, which reports the event as not consumed.
	    switch(keycode) {
	    case KeyEvent.KEYCODE_BACK:
	         onBackPressed();
	        break;    
	    }

	    return false;
	 }
	
	/**
	 * This finishes the home screen, so back leaves the app.
	 */
	@Override
	public void onBackPressed()
	  {
	    super.onBackPressed();
	  }
	
	
}
