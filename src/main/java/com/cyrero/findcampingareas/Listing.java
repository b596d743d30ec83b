/*
 * Shows one level of a drill-down over camping data, either as a text list or as map markers, from
 * a JSON file that DataLoader loads by name. onCreate reads the intent extras to choose the file
 * and the view mode. It then fills listeItems and, index for index, either alDisplayableList or
 * listeMarkers. Choosing a row starts a new Listing whose request handle and breadcrumb carry the
 * path of chosen indexes. Choosing a marker hands its position to a maps app, the search button
 * reopens Listing as a map of every entry below this level, and Back returns to Accueil.
 */
package com.cyrero.findcampingareas;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Listing extends ActionBarActivity
        implements AdapterView.OnItemClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Compared with the "viewType" extra once it is parsed to an int; only these two values pick a
     * branch in onCreate's switch.
     */
    public static final int VIEW_TYPE_LISTING = 0;
    public static final int VIEW_TYPE_MAP = 1;

    public ListView listeResultats;
    public MapFragment mapFragment;
    public GoogleMap gMap;
    public ImageButton informationButton;
    public ImageButton localisationButton;
    public Button lancerLaRecherche;
    public LinearLayout conteneurListing;
    public Dialog informationsDialog;
    public EditText tfSearchField;

    /**
     * Filled once in onCreate. In list mode, index k here matches index k of alDisplayableList,
     * and in map mode index k of listeMarkers; the click handlers depend on that.
     */
    public ItemHolder[] listeItems;
    public ArrayList<String> alDisplayableList;
    public ArrayAdapter<String> my_adapter;
    /**
     * Markers are added in the same order as listeItems, so a marker's position in this list is
     * the index of its item.
     */
    public ArrayList<Marker> listeMarkers;

    public int viewType;

    public String breadcrumb;
    public String requestHandle;
    /**
     * The request handle split on "_", so its length is the depth reached. It stays null when the
     * activity starts without extras.
     */
    public String[] request;
    /**
     * A path for DataLoader, relative to whatever root it reads from: "Types.json" at the top
     * level, otherwise a folder chosen by depth plus the handle and ".json".
     */
    public String requiredFile;


    /**
     * The view mode handed to the next screen when a row is chosen. It becomes the map only when
     * this screen sits at depth 2.
     */
    public int nextViewType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window calls come before setContentView, because a window feature cannot be
        // requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_listing);

        tfSearchField = (EditText) findViewById(R.id.search_field);

        lancerLaRecherche = (Button) findViewById(R.id.lancer_la_recherche);
        lancerLaRecherche.setVisibility(View.GONE);
        lancerLaRecherche.setOnClickListener(this);

        conteneurListing = (LinearLayout) findViewById(R.id.conteneur_listing);

        listeResultats = (ListView) findViewById(R.id.listeResultats);
        mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.my_map_fragment));
        gMap = mapFragment.getMap();

        informationsDialog = new Dialog(this);
        informationsDialog.setContentView(R.layout.custom_dialog);
        informationsDialog.setTitle("Légende");

        TitleBarFragment fragment = (TitleBarFragment) getFragmentManager().findFragmentById(R.id.titleBar);
        TextView texteInformationsDialog = (TextView) informationsDialog.findViewById(R.id.hint_dialog);
        texteInformationsDialog.setVisibility(View.GONE);

        informationButton = (ImageButton) fragment.getView().findViewById(R.id.icone_information);
        informationButton.setOnClickListener(this);

        localisationButton = (ImageButton) fragment.getView().findViewById(R.id.boussole);
        localisationButton.setOnClickListener(this);

        // Each change of the search text filters the adapter's visible rows. alDisplayableList
        // itself keeps every label, which onItemClick relies on.
        tfSearchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                my_adapter.getFilter().filter(s);
            }
        });

        this.requiredFile = "Types.json";
        this.requestHandle = "";
        this.breadcrumb = "Recherche manuelle";
        this.viewType = VIEW_TYPE_LISTING;
        nextViewType = VIEW_TYPE_LISTING;

        Bundle extras = this.getIntent().getExtras();

        // The top screen gets no extras. It keeps the defaults above, and its search button stays
        // hidden.
        if(extras != null) {

            lancerLaRecherche.setVisibility(View.VISIBLE);

            // on retrouve le contenu global de la recherche
            this.requestHandle = extras.getString("request");

            // on charge le breadcrumb permettant à l'affichage de s'adapter
            this.breadcrumb = extras.getString("breadcrumb");

            // récupération du type d'affichage
            this.viewType = Integer.parseInt(extras.getString("viewType"));
            // chargement du fichier JSON correspondant
            this.request = requestHandle.split("_");


            // For example, handle "2_5" splits into two parts and gives
            // "CONTENU_DEPARTEMENTS/2_5.json", and the rows chosen there open as a map.
            if(request.length == 1) {
                this.requiredFile = "CONTENU_TYPES/";
            }
            else if(request.length == 2) {
                nextViewType = VIEW_TYPE_MAP;
                this.requiredFile = "CONTENU_DEPARTEMENTS/";
            }
            else if(request.length == 3) {
                this.requiredFile = "CONTENU_LOCALITES/";
            }
            requiredFile += requestHandle + ".json";
            // The search button sends a complete path as the handle, so the folder and suffix
            // built above are thrown away.
            if(extras.getString("displayAll").equals("true")) {
                requiredFile = requestHandle;
            }

        }
        /*****************
        Chargement du fichier & des champs de la listview
         */
            alDisplayableList = new ArrayList<String>();

        // Rows and markers are built only from this array, in its order.
        listeItems = DataLoader.loadDatasFromJSonWithFilename(this.getApplicationContext(), requiredFile);


            listeMarkers = new ArrayList<Marker>();

            switch (viewType) {

                case VIEW_TYPE_LISTING:
                    // The map fragment is hidden, and in map mode the list container is hidden
                    // instead, so only one of them shows.
                    mapFragment.getView().setVisibility(View.GONE);
                    for (int i=0; i < listeItems.length; i++) {
                        ItemHolder currentItem = listeItems[i];
                        alDisplayableList.add(currentItem.libelle);

                    }
                    my_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alDisplayableList);
                    listeResultats.setAdapter(my_adapter);
                    listeResultats.setOnItemClickListener(this);
                    break;

                case VIEW_TYPE_MAP:

                    conteneurListing.setVisibility(View.GONE);
                    gMap.setOnMarkerClickListener(this);
                    // Zero stands for "not set yet" in these four bounds. The first item therefore
                    // always sets them, and later items only widen them.
                    double southwest_lat = 0;
                    double northeast_lat = 0;
                    double southwest_lng = 0;
                    double northeast_lng = 0;

                    for (int i=0; i < listeItems.length; i++) {
                        ItemHolder currentItem = listeItems[i];

                        String type = currentItem.typeAbrege;
                        // Each marker icon is an asset named after the item's short type, for
                        // example "T.bmp" for type "T".
                        String filename = type + ".bmp";

                        listeMarkers.add(gMap.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(currentItem.lat), Double.parseDouble(currentItem.lng)))
                                .title(currentItem.localite)
                                .icon(BitmapDescriptorFactory.fromAsset(filename))
                        ));

                        // For example, latitudes 45.2 and 43.8 give 43.8 south and 45.2 north; the
                        // centre of the box is then about 44.5.
                        if(southwest_lat == 0 || Double.parseDouble(currentItem.lat) < southwest_lat) {
                            southwest_lat = Double.parseDouble(currentItem.lat);
                        }
                        if(northeast_lat == 0 || Double.parseDouble(currentItem.lat) > northeast_lat) {
                            northeast_lat = Double.parseDouble(currentItem.lat);
                        }
                        if(southwest_lng == 0 || Double.parseDouble(currentItem.lng) < southwest_lng) {
                            southwest_lng = Double.parseDouble(currentItem.lng);
                        }
                        if(northeast_lng == 0 || Double.parseDouble(currentItem.lng) > northeast_lng) {
                            northeast_lng = Double.parseDouble(currentItem.lng);
                        }
                    }
                    LatLngBounds boundsResultats = new LatLngBounds(new LatLng(southwest_lat, southwest_lng), new LatLng(northeast_lat, northeast_lng));
                    // Only the centre of the bounds is used; the zoom is fixed at 5, whatever the
                    // spread of the results.
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(boundsResultats.getCenter(), 5));
                    break;
            }



        // On change le titre avec le breadcrumb
        fragment.setTitle(this.breadcrumb);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.listing_types, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Every other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // on retrouve l'objet ItemHolder qui correspond
        String clickedItem = my_adapter.getItem(i);

        // compteur ends at the first label equal to the clicked one. When two labels are the same,
        // the first one's index is used.
        int compteur = 0;
        for(String item : alDisplayableList) {
            if(clickedItem.equals(item)) {
                break;
            }
            compteur++;
        }
        // The chosen index in the full list is what the next file name is built from.
        ItemHolder selectedItem = listeItems[compteur];
        // The next level's path is built in locals, so this screen keeps its own for a later choice.
        String requestHandle = this.requestHandle;
        String breadcrumb = this.breadcrumb;

        // on peut charger le bon libellé
        String libelle = selectedItem.libelle;

        // la position dans la liste complète, et non dans la liste filtrée
        if(requestHandle.length() == 0) {
            breadcrumb = ""+libelle;
            requestHandle = ""+compteur;
        }
        else {
            // on incrémente le breadcrumb avec le nouveau nom cliqué
            breadcrumb +=" > "+libelle;
            // on complète la requête pour le fichier suivant
            requestHandle += "_"+compteur;
        }
        // on récupère la classe de l'actuelle activité
        Context context;
        context = getApplicationContext();
        Intent intent = new Intent(context, Listing.class);
        // The activity is started from the application context, not from the activity itself, so
        // the new-task flag is needed here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // "false" makes the next onCreate build its file name from the handle and depth.
        intent.putExtra("displayAll", "false");
        intent.putExtra("request", requestHandle);
        intent.putExtra("breadcrumb", breadcrumb);
        intent.putExtra("viewType",""+nextViewType);
        context.startActivity(intent);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Markers are matched by id, and the index found picks the item, since both lists share
        // one order.
        int compteur = 0;
        boolean found = false;
        for(Marker mk: listeMarkers) {

            if(marker.getId().equals(mk.getId())) {
                found = true;
                break;
            }
            compteur++;
        }

        if(found) {
            ItemHolder selectedItem = listeItems[compteur];
            // The geo URI asks a maps app to search the item's coordinates, with its locality
            // shown in parentheses as the label.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
                    "geo:0,0?q="+selectedItem.lat+","+selectedItem.lng+" ("+selectedItem.localite+")"));
            startActivity(intent);
        }
          // Returning false also lets the map run its default marker behaviour, such as showing
          // the info window.
          return false;
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == lancerLaRecherche.getId()) {
            String requestHandle = this.requestHandle;

            // Each "X" takes the place of a level not yet chosen. For example, handle "2" becomes
            // "CONTENU_TYPES/2_X_X.json". At depth 3 the handle is sent as it stands.
            if(request == null) {
                requestHandle = "X_X_X.json";
            }
            else if(request.length == 1) {
                requestHandle = "CONTENU_TYPES/" + requestHandle + "_X_X.json";
            }
            else if(request.length == 2) {
                requestHandle = "CONTENU_DEPARTEMENTS/" + requestHandle + "_X.json";
            }

            // on récupère la classe de l'actuelle activité
            Context context;
            context = getApplicationContext();
            Intent intent = new Intent(context, Listing.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // "true" makes the next onCreate use this handle directly as the file path and open it
            // as a map.
            intent.putExtra("displayAll", "true");
            intent.putExtra("request", requestHandle);
            intent.putExtra("breadcrumb", breadcrumb);
            intent.putExtra("viewType",""+VIEW_TYPE_MAP);
            context.startActivity(intent);
        }
        // This check is separate from the search-button check above; only the location and
        // information buttons share an else branch.
        if(view.getId() == localisationButton.getId()) {
            Intent intent = new Intent(this, AreasNearby.class);
            startActivity(intent);
        }
        else if(view.getId() == informationButton.getId()) {
            informationsDialog.show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if(event.getRepeatCount() == 0) {
                    onBackPressed();
                }
                break;
        }
        // Every key returns false here. Back is handled through onBackPressed when the key first
        // goes down, not on the repeats of a held key.
        return false;
    }

    @Override
    public void onBackPressed() {

        // The super call finishes this screen. After that, Accueil is started as well, so Back
        // always leads to the home screen, not to the previous level.
        super.onBackPressed();

        Context context;
        context = getApplicationContext();
        Intent intent = new Intent(context, Accueil.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
