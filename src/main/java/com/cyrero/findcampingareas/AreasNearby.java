/*
 * Shows camping areas within a chosen radius of the device's network location, both as map markers
 * and as a list. Pressing the locate button reads the radius from the spinner, gets a cached or
 * single fresh location, and passes it to displayAllResults. That method filters the preloaded
 * points, rebuilds the markers and the list, and centres the camera. Tapping a list row or a point
 * marker opens that point in an external map app through a geo intent. allResults and listeMarkers
 * are filled in the same order, so one index reaches both, and the legend dialog also carries the
 * location error message.
 */
package com.cyrero.findcampingareas;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The activity listens to its own list rows, buttons and map markers, so each callback works out
 * which view or marker fired before acting.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AreasNearby extends ActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener, GoogleMap.OnMarkerClickListener {

	/**
	 * Every point loaded at startup; it is never filtered in place, and displayAllResults walks
	 * the whole array on each run.
	 */
	public ItemHolder allItems[];
	public Spinner choseDistance;
	public ListView lvAllResults; 
	public Button locateMe;
	public GoogleMap gMap;
	/**
	 * Labels shown in the list, kept at the same index as the matching entry in allResults.
	 */
	public ArrayList<String> displayableResults;
    public double minLat;
    public double maxLat;
    public double minLng;
    public double maxLng;
    /**
     * Radius parsed from the spinner in onClick before any location is requested, then compared
     * against the truncated distance of each point.
     */
    public int wantedDistance;
    /**
     * Markers for matching points only, in the same order as allResults; the "Moi" marker is not
     * added here, so onMarkerClick finds no entry for it.
     */
    public ArrayList<Marker> listeMarkers;
    public ArrayList<ItemHolder> allResults;
    /**
     * One dialog serves both the legend and the location error, so whichever path shows it sets
     * visibility and title first.
     */
    public Dialog informationsDialog;
	public ImageButton informationButton;
	public ImageButton localisationButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView and throws otherwise,
        // so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_areas_nearby);
		this.allItems = DataLoader.loadAllPointsForGeoloc(this.getApplicationContext()); 
		this.displayableResults = new ArrayList<String>();
		this.locateMe = (Button)findViewById(R.id.locate_me);
		this.choseDistance = (Spinner)findViewById(R.id.choseDistance);
        // Zero means "unset" for the bounding box built in displayAllResults.
        this.minLat = 0;
        this.maxLat = 0;
        this.minLng = 0;
        this.maxLng = 0;
        this.wantedDistance = 0;
        this.listeMarkers = new ArrayList<Marker>();
        
        ArrayList<String> lesDistances = new ArrayList<String>();
        lesDistances.add("10km");
        lesDistances.add("20km");
        lesDistances.add("30km");
        lesDistances.add("40km");
        lesDistances.add("50km");
        
        
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, lesDistances);
        this.choseDistance.setAdapter(arrayAdapter);
        // Passing false skips the selection animation; the first entry, 10km, is the default
        // radius.
        this.choseDistance.setSelection(0, false);
	        
        this.locateMe.setOnClickListener(this);
	        
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.my_map_fragment);
        this.gMap = mapFragment.getMap(); 
        this.gMap.setOnMarkerClickListener(this);
        
        
        this.informationsDialog = new Dialog(this);
        this.informationsDialog.setContentView(R.layout.custom_dialog);
        this.informationsDialog.setTitle("Légende");
        
        TextView texteInformationsDialog = (TextView)informationsDialog.findViewById(R.id.hint_dialog);
        // The hint text is only used for the error case, so the dialog starts with just the legend
        // visible.
        texteInformationsDialog.setVisibility(View.GONE);
        
        
        TitleBarFragment fragment = (TitleBarFragment) getFragmentManager().findFragmentById(R.id.titleBar);
        fragment.setTitle("Me localiser");
        
        this.informationButton = (ImageButton)fragment.getView().findViewById(R.id.icone_information);
        this.informationButton.setOnClickListener(this);	
        
        this.localisationButton = (ImageButton)fragment.getView().findViewById(R.id.boussole);
        this.localisationButton.setOnClickListener(this);
        
        // The compass button is hidden on this screen, though onClick still handles its click.
        this.localisationButton.setVisibility(View.GONE);
	        

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.areas_nearby, menu);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings entry is consumed without further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// The row position indexes allResults directly because the adapter was built from
		// displayableResults, which grows in step with allResults.
		ItemHolder selectedItem = this.allResults.get(position);
		
		// A geo URI with a 0,0 centre and a query of "lat,lng (label)" asks a maps app to drop a
		// labelled pin at that point; the coordinates are inserted as their stored strings.
		Intent map = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + selectedItem.lat + "," + selectedItem.lng + " (" + selectedItem.localite + ")"));
		startActivity(map);

		
	}

	@Override
	public void onClick(View view) {
		
		if(view.getId() == this.locateMe.getId()){
	    	/************* Géolocalisation *******/
			// The distance entries all start with two digits ("10km" ... "50km")
			String chaineDistance = this.choseDistance.getSelectedItem().toString(); 
			// For example, "30km" gives "30" and a radius of 30.
			String stringDistance = chaineDistance.substring(0, 2);
			this.wantedDistance = Integer.parseInt(stringDistance);				
	    	

	    	  LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	    	  // Define a listener that responds to location updates
	    	  LocationListener locationListener = new LocationListener() {
	    		  
	    	      public void onLocationChanged(Location location) {
	    	    	  AreasNearby.this.displayAllResults(location);
	    	    	  
	    	      }

	    	      public void onStatusChanged(String provider, int status, Bundle extras) {
	    	    	  System.out.println("Status changed");
	    	      }
	    	      
	    	      public void onProviderEnabled(String provider) {
	    	    	  System.out.println("Providedr enabled");
	    	      }
	    	      
	    	      public void onProviderDisabled(String provider) {
	    	    	  System.out.println("Provider disabled");
	    	      }
	    	    };
	    	    

	    	  // Only the network provider is queried, so GPS fixes are not used here.
	    	  String provider = LocationManager.NETWORK_PROVIDER; 
	    	  // getLastKnownLocation can return null when no network fix is cached.
	    	  // displayAllResults then shows the error dialog, and the listener gets the next fix.
	    	  Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
	    	  if(lastKnownLocation == null) {
	    		  // A null Looper makes the callback arrive on the calling thread's looper, here
	    		  // the main thread.
	    		  locationManager.requestSingleUpdate(provider, locationListener, null);
	    	  }

	    	  this.displayAllResults(lastKnownLocation);
	    	  
		}
		else if(view.getId() == this.localisationButton.getId()){
			// Starts a new instance of this same activity on top of the current one.
			Intent intent = new Intent(this, AreasNearby.class);
			startActivity(intent);
			}		
		else if(view.getId() == this.informationButton.getId()){
			// The error path in displayAllResults alters this same dialog. The hint is hidden, the
			// legend shown and the title reset before reuse.
			TextView tv = (TextView)informationsDialog.findViewById(R.id.hint_dialog);
			tv.setVisibility(View.GONE);
			LinearLayout containerLegend = (LinearLayout)informationsDialog.findViewById(R.id.container_legende);
			containerLegend.setVisibility(View.VISIBLE);
			this.informationsDialog.setTitle("Légende");
			this.informationsDialog.show();
		} 		
		
	}
	
	
	
    /**
     * Rebuilds the markers and results around l, or shows an error dialog when l is null. Each
     * call replaces allResults and displayableResults and clears the map and listeMarkers.
     */
    public void displayAllResults(Location l){
    	
    	if(l != null)
    	{
    	    	// Seeding the box with the user's position keeps the user inside it, so the box is
    	    	// valid even when no point matches.
    	    	this.minLat = l.getLatitude();
    	        this.maxLat = l.getLatitude();
    	        this.minLng = l.getLongitude();
    	        this.maxLng = l.getLongitude();
    	        
    	        this.allResults = new ArrayList<ItemHolder>();
    			this.displayableResults = new ArrayList<String>();
    			// Clearing the map also removes the previous "Moi" marker, which is added again
    			// just below.
    			this.gMap.clear();
    			this.listeMarkers.clear();
    			this.gMap.addMarker(new MarkerOptions()
    					.position(new LatLng(l.getLatitude(), l.getLongitude())).title("Moi")
    					);
    			for(int i = 0; i < this.allItems.length; i++){
    					
    				// Coordinates are stored as strings and parsed here, and a malformed value
    				// would throw NumberFormatException. The cast truncates, so 10.9 becomes 10
    				// and is kept for a radius of 10.
    				int distance  = (int)Utilities.distance(l.getLatitude(), l.getLongitude(), Double.parseDouble(this.allItems[i].lat), Double.parseDouble(this.allItems[i].lng), 'K');

    				
    				if(distance <= wantedDistance){
    				
    	        		
    	        		
    	        		// With the box already seeded, the zero test only changes the outcome when
    	        		// a bound sits exactly on 0.0, as on the equator or the prime meridian.
    	        		if(this.minLat == 0 || Double.parseDouble(this.allItems[i].lat) < this.minLat){
    	        			this.minLat = Double.parseDouble(this.allItems[i].lat);
    	        		}
    	        		if(this.maxLat == 0 || Double.parseDouble(this.allItems[i].lat) > this.maxLat){
    	        			this.maxLat = Double.parseDouble(this.allItems[i].lat);
    	        		}    	        		
    	        		if(this.minLng == 0 || Double.parseDouble(this.allItems[i].lng) < this.minLng){
    	        			this.minLng = Double.parseDouble(this.allItems[i].lng);
    	        		}
    	        		if(this.maxLng == 0 || Double.parseDouble(this.allItems[i].lng) > this.maxLng){
    	        			this.maxLng = Double.parseDouble(this.allItems[i].lng);
    	        		}
    	        		
    	        		
    	        		String typeHebergement = this.allItems[i].type;
    	        		// The icon is an asset named after the point type: a type X loads the
    	        		// asset "X.bmp".
    	        		String bmpFilename = typeHebergement+".bmp";
    	        		
	    	        	this.listeMarkers.add(this.gMap.addMarker(new MarkerOptions()
							.position(new LatLng(Double.parseDouble(this.allItems[i].lat), Double.parseDouble(this.allItems[i].lng))).title(this.allItems[i].localite)
							.icon(BitmapDescriptorFactory.fromAsset(bmpFilename))
	    	        		));
					
	    				// Appending here, right after the marker, keeps allResults,
	    				// displayableResults and listeMarkers aligned by index.
	    				this.allResults.add(this.allItems[i]);
    					this.displayableResults.add(this.allItems[i].localite);
    				}


    			}
    			

    			
    			// The list is looked up and made visible only after the first location that is not
    			// null.
    			this.lvAllResults = (ListView)findViewById(R.id.listeAllResults);
    			this.lvAllResults.setVisibility(View.VISIBLE);
    			
    			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, this.displayableResults);
    			this.lvAllResults.setAdapter(arrayAdapter);
    			this.lvAllResults.setOnItemClickListener(this);
    			


    			
    			// Since min never exceeds max, the southwest corner stays below the northeast one.
    			// Only the centre of the box is used, at a fixed zoom of 10, so the size of the
    			// box does not change the zoom.
    			LatLngBounds boundsResultats = new LatLngBounds(new LatLng(this.minLat, this.minLng), new LatLng(this.maxLat, this.maxLng));
    			this.gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(boundsResultats.getCenter(), 10));
    			
    	}
    	else{
			TextView tv = (TextView)informationsDialog.findViewById(R.id.hint_dialog);
			LinearLayout containerLegend = (LinearLayout)informationsDialog.findViewById(R.id.container_legende);
			// Reuses the legend dialog: the hint is filled and shown, the legend hidden and the
			// title changed.
			tv.setText("Nous ne parvenons pas à vous localiser. Veuillez activer la localisation dans vos paramètres et vous assurer que l'icône apparaît dans la barre de notification.");
			tv.setVisibility(View.VISIBLE);
			containerLegend.setVisibility(View.GONE);
			this.informationsDialog.setTitle("Erreur");
			this.informationsDialog.show();
    	}
    	
    }


	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Counts the markers passed before the match, which gives the index into allResults.
		int markerSelected = 0;
		boolean markerFound = false;
		
	      
	      for(Marker m : this.listeMarkers){
	    	  
	    	  System.out.println("Marker de la liste: "+m.getId());
	    	  System.out.println("Marker cliqué: "+marker.getId());
	    	  
	    	  // Markers are matched by their id strings rather than by reference.
	    	  if(marker.getId().equals(m.getId())){
	    		  markerFound = true;
	    		  System.out.println("Marker trouvé!");
	    		  break;
	    	  }
	    	  markerSelected++;
	    		  

	      }
	      
	      if(markerFound){
	    	  // This lookup depends on listeMarkers and allResults having been filled in lockstep
	    	  // by the latest displayAllResults.
	    	  ItemHolder pointSelectionne = this.allResults.get(markerSelected);
	    	  System.out.println("Point trouvé: "+pointSelectionne.localite+" "+pointSelectionne.lat+" "+pointSelectionne.lng);
				Intent map = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + pointSelectionne.lat + "," + pointSelectionne.lng + " (" + pointSelectionne.localite + ")"));
				startActivity(map);	    	  
	    	  
	      }
		
		// Returning false lets the map also run its default behaviour, showing the info window and
		// centring on the marker.
		return false;
	}
	
	
	
}
