/*
 * Finds pharmacies near the device and hands a chosen one to an external navigation app.
 * loadNearbyPharmacies picks the coordinates, starts FarmaciaTask with them, and
 * showPharmacyResults then renders the pharmacies list, or the warning panel when the list is
 * empty. chooseNavigationApp offers mapChoices, and openGoogleMaps and openWaze launch those apps
 * or fall back to the app's store page when the package is missing. openNearbyPharmacies, reached
 * from the menu, opens a Google Maps search around the current GPS position instead.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyvivio.adapter.PharmacyAdapter;
import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.gps.GPSTracker;

import java.util.ArrayList;

@SuppressWarnings({"unchecked"})
public class FarmaciaGeolocalizacaoActivity extends ActionBarActivity {
	ProgressDialog progressDialog;
	// Emptied before each FarmaciaTask starts, and read by showPharmacyResults.
	ArrayList pharmacies;
	PharmacyAdapter pharmacyAdapter;
	ListView resultList;
	String statusText;
	// Shown in place of the list when no coordinates are available or no pharmacy was found.
	LinearLayout gpsWarningPanel;
	TextView messageView;
	ImageView refreshButton;
	ImageView topBanner;

	// Labels shown by chooseNavigationApp. FarmaciaOpcaoDialogListener receives the clicked index
	// into this array.
	CharSequence[] mapChoices = {"Google Maps", "Waze"};

	// Clears and hides the list so that the warning panel takes its place on screen.
	private void showGpsMessage(String message) {
		resultList.setAdapter(null);
		resultList.setVisibility(View.GONE);

		gpsWarningPanel.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	final void openWaze(String destinationLatitude, String destinationLongitude) {
		if (!AppUtils.isPackageInstalled(FarmaciaGeolocalizacaoActivity.this.getApplicationContext(), "com.waze")) {
			promptWazeInstall(true);
		} else {
			String url = "waze://?ll=" + destinationLatitude + ", " + destinationLongitude + "&navigate=yes";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	// The store page always opens; the flag only controls whether an explanatory toast is shown
	// first.
	private void promptMapsInstall(boolean showMessage) {
		if (showMessage)
			Toast.makeText(getApplicationContext(), "Para abrir esta opção é necessário a instalação do aplicativo Google Maps.", Toast.LENGTH_LONG).show();
		
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps&hl=pt_BR")));
	}

	void showAlert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(FarmaciaGeolocalizacaoActivity.this);
		alert.setMessage(message);
		alert.setTitle("iBulas");
		alert.setCancelable(false);
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	final void openGoogleMaps(String destinationLatitude, String destinationLongitude) {
		if (!AppUtils.isPackageInstalled(FarmaciaGeolocalizacaoActivity.this.getApplicationContext(), "com.google.android.apps.maps")) {
			promptMapsInstall(true);
		} else {
			// The google.navigation scheme starts turn-by-turn directions to the point. setPackage
			// restricts the intent to the Google Maps app, so no chooser appears.
			Uri gmmIntentUri = Uri.parse("google.navigation:q=" + destinationLatitude + "," + destinationLongitude);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
		}
	}

	private void promptWazeInstall(boolean showMessage) {
		if (showMessage)
			Toast.makeText(getApplicationContext(), "Para abrir esta opção é necessário a instalação do aplicativo Waze.", Toast.LENGTH_LONG).show();
		
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.waze&hl=pt_BR")));
	}

	final void chooseNavigationApp(String destinationLatitude, String destinationLongitude) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FarmaciaGeolocalizacaoActivity.this);
		builder.setTitle("Selecionar Aplicativo");
		builder.setItems(mapChoices, new FarmaciaOpcaoDialogListener(FarmaciaGeolocalizacaoActivity.this, destinationLatitude, destinationLongitude));
		builder.show();
	}

	// Does nothing further unless the maps app is installed, the GPS check passes and a provider
	// is available. It uses a fresh GPS fix rather than the coordinates stored in DatabaseHelper.
	private void openNearbyPharmacies() {
		if (!AppUtils.isPackageInstalled(FarmaciaGeolocalizacaoActivity.this.getApplicationContext(), "com.google.android.apps.maps")) {
			promptMapsInstall(true);
		} else {
			if (AppUtils.checkGpsSettings(FarmaciaGeolocalizacaoActivity.this)) {
				GPSTracker gps = new GPSTracker(FarmaciaGeolocalizacaoActivity.this);
				
				if (gps.isProviderAvailable()) {
					double latitude = gps.getLatitude();
					double longitude = gps.getLongitude();
					
					// A geo URI with a q parameter asks the maps app to search for the text near
					// the given point.
					Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=Farmácias e Drogarias");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					startActivity(mapIntent);
				}
			}
		}
	}

	// The coordinates stored in DatabaseHelper are tried first. A value of exactly 0 counts as
	// unknown, so a stored latitude of 0 with longitude -46.6 causes both values to be taken from
	// the GPS.
	final void loadNearbyPharmacies() {
		if (AppUtils.checkGpsSettings(FarmaciaGeolocalizacaoActivity.this)) {
			GPSTracker gps = new GPSTracker(FarmaciaGeolocalizacaoActivity.this);

			if (gps.isProviderAvailable()) {
				double latitude = DatabaseHelper.latitude;
				double longitude = DatabaseHelper.longitude;
				
				if (latitude == 0d || longitude == 0d) {
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
				}

				// When the GPS also yields 0, the alert shows the short sentence and the panel
				// shows the same sentence plus retry instructions.
				if (latitude == 0d || longitude == 0d) {
					String message = "Não foi possível obter as informações do GPS.";
					showAlert(message);
					message += " Aguarde a estabilização do sinal e clique no botão acima, ou selecione a opção Atualizar Lista no menu rápido"
									+ " para consultar a lista de farmácias e drogarias mais próximas novamente.";
					showGpsMessage(message);
				} else {
					pharmacies = new ArrayList();
					// Coordinates are passed as strings, so -23.55 becomes "-23.55".
					new FarmaciaTask(this).execute(String.valueOf(latitude), String.valueOf(longitude));
				}
			}
		}
	}

	// Does nothing while pharmacies is null. Results hide the warning panel, and an empty list
	// brings it back with a retry message.
	public void showPharmacyResults() {
		if (pharmacies != null) {
			if (pharmacies.size() > 0) {
				gpsWarningPanel.setVisibility(View.GONE);
				pharmacyAdapter = new PharmacyAdapter(FarmaciaGeolocalizacaoActivity.this, pharmacies);
				// The adapter is given the activity in addition to the context passed to its
				// constructor.
				pharmacyAdapter.setActivity(FarmaciaGeolocalizacaoActivity.this);
				resultList.setVisibility(View.VISIBLE);
				resultList.setAdapter(pharmacyAdapter);
				
				int val = pharmacies.size();
                String text = val + " farmácias encontradas";
				// Exactly one result gets the singular label, "1 farmácia encontrada".
				if (val == 1) text = val + " farmácia encontrada";
				Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
			} else {
				resultList.setAdapter(null);
				resultList.setVisibility(View.GONE);
				String message = "Farmácias e drogarias não encontradas. Clique no botão acima, ou selecione a opção Atualizar Lista no menu rápido"
								+ " para consultar a lista de farmácias e drogarias mais próximas novamente.";
				showGpsMessage(message);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ThemeBarraTituloPadrao);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.titulo_fundo));
		
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

		View mCustomView = getLayoutInflater().inflate(R.layout.barra_titulo, null);
		getSupportActionBar().setCustomView(mCustomView, layout);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		topBanner = (ImageView) findViewById(R.id.imageViewTopo);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBanner.getLayoutParams();
		int width = (int) this.getResources().getDimension(R.dimen.topo_geolocalizacao_width);
		int height = (int) this.getResources().getDimension(R.dimen.topo_geolocalizacao_height);
		params.width = width;
		params.height = height;
		topBanner.setLayoutParams(params);
		topBanner.setImageResource(R.drawable.topo_geolocalizacao);
		
		setContentView(R.layout.activity_farmacia_geolocalizacao);
		
		resultList = (ListView) findViewById(R.id.listViewFarmacia);
		resultList.setOnItemClickListener(new FarmaciaItemClickListener(FarmaciaGeolocalizacaoActivity.this));
		
		View footer = ((LayoutInflater) FarmaciaGeolocalizacaoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rodape, null,
				false);
		// A footer added with isSelectable false is not reported as a clickable item to
		// FarmaciaItemClickListener.
		resultList.addFooterView(footer, null, false);
		
		gpsWarningPanel = (LinearLayout) findViewById(R.id.pnlMsgGpsSemSinal);
		gpsWarningPanel.setVisibility(View.GONE);
		messageView = (TextView) findViewById(R.id.textViewMsgGeolocalizacao);
		refreshButton = (ImageView) findViewById(R.id.btAtualizarLista);
		refreshButton.setOnClickListener(new FarmaciaGeolocalizacaoClickListener(FarmaciaGeolocalizacaoActivity.this));
		
		// Runs last, because it may call showGpsMessage, which needs the list, the panel and the
		// message view to be bound.
		loadNearbyPharmacies();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_farmacia_geolocalizacao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Refresh reruns the coordinate lookup and search, home closes the screen, and the maps
		// item opens a nearby search in Google Maps.
		if (id == R.id.action_atualizar_geolocalizacao) {
			loadNearbyPharmacies();
			return true;
		} else if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.action_gmaps) {
			openNearbyPharmacies();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
