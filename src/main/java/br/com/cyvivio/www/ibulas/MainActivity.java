/*
 * Home screen of the app. On creation it prepares storage directories and the local SQLite tables,
 * checks Google Play Services, and starts an initial download when no registration id is stored.
 * Each main option's button and its two captions get listeners that call back into the open*
 * methods, and the options menu reaches the same methods. Location fixes are written into static
 * fields of DatabaseHelper, which acts as state shared between screens. The first usable fix
 * starts an access check and, if needed, a lookup via UfLookupTask. onResume registers for updates
 * until DatabaseHelper.isSearching is set, and onPause always unregisters.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

import br.com.cyvivio.classes.RegistrationStore;
import br.com.cyvivio.constants.DatabaseHelper;

public class MainActivity extends ActionBarActivity implements LocationListener {

    ImageButton btnConsultaNome, btnConsultaCodigoBarra, btnGeolocalizacao, btnAbout;
    ImageView imageRodape;
    TextView textConsultaMed1, textConsultaMed2, textConsultaCodBarra1, textConsultaCodBarra2,
              textConsultaLoc1, textConsultaLoc2, textAbout1, textAbout2, textLocalizacao;
    /**
     * Taken from the launching intent's extras or restored from saved state, then passed unchanged
     * to ConsultaMedicamentoActivity; it stays null if neither source supplied it.
     */
    ArrayList medicamentos;
    /**
     * Registration id read from RegistrationStore; a blank value makes onCreate call
     * downloadInitialData.
     */
    String deviceId;

    private GoogleCloudMessaging gcm;
    private LocationManager locationManager;
    /**
     * Chosen once by getBestProvider in onCreate and reused by onResume when it registers for
     * updates again.
     */
    private String locationProvider;

    /**
     * Returns true only when Play Services are available. A recoverable error shows the library's
     * own error dialog with request code 9000, and any other error shows a toast and finishes the
     * activity. In both failure cases onCreate skips the GCM setup.
     */
    private boolean checkPlayServices() {
        int resultado = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // 0 indica que o Google Play Services está disponível
        if (resultado != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultado))
                GooglePlayServicesUtil.showErrorDialogFragment(resultado, this, 9000);
            else {
                Toast.makeText(this, getResources().getString(R.string.message_error_playservices), Toast.LENGTH_SHORT).show();
                // finish only schedules the end of the activity, so onCreate still goes on
                // building the screen after this returns.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Each entry of DatabaseHelper.ufNames becomes a tappable row, and LocationChoiceListener
     * receives the chosen index.
     */
    final void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione sua localização");
        builder.setItems(DatabaseHelper.ufNames, new LocationChoiceListener(this));
        builder.show();
    }

    /**
     * The list travels under the key "medicamentos"; a null list is stored as a null extra.
     */
    final void openConsultaMedicamento() {
        Intent it = new Intent(this, ConsultaMedicamentoActivity.class);
        Bundle params = new Bundle();
        params.putStringArrayList("medicamentos", medicamentos);
        it.putExtras(params);
        startActivity(it);
    }

    final void openConsultaCodigoBarras() {
        Intent it = new Intent(this, ConsultaCodigoBarrasActivity.class);
        startActivity(it);
    }

    /**
     * The pharmacy map opens only when AppUtils.checkGpsSettings returns true; otherwise nothing
     * happens here.
     */
    final void openGeolocalizacao() {
        if (AppUtils.checkGpsSettings(this)) {
            Intent it = new Intent(this, FarmaciaGeolocalizacaoActivity.class);
            startActivity(it);
        }
    }

    final void openSobreApp() {
        Intent it = new Intent(this, SobreAppActivity.class);
        startActivity(it);
    }

    /**
     * Opens the private database file, creating it if needed, and runs the table statements in
     * order; the handle is closed in finally. If one statement throws, a dialog is shown and the
     * statements after it do not run.
     */
    public void createDatabase() {
        try {
            DatabaseHelper.database = openOrCreateDatabase(DatabaseHelper.databaseName, MODE_PRIVATE, null);
            DatabaseHelper.database.execSQL(DatabaseHelper.createHistoricoCbnrTable());
            DatabaseHelper.database.execSQL(DatabaseHelper.createHistoricoNpaTable());
            DatabaseHelper.database.execSQL(DatabaseHelper.createHistoricoBulaTable());
            DatabaseHelper.database.execSQL(DatabaseHelper.createOrcamentoTable());
            DatabaseHelper.database.execSQL(DatabaseHelper.createOrcamentoItemTable());
            DatabaseHelper.database.execSQL(DatabaseHelper.createDicaTable());
        } catch(Exception e) {
            DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível criar o banco! " + e, this);
        } finally {
            DatabaseHelper.database.close();
        }
    }

    /**
     * Starts UpdateInfoTask, which runs asynchronously with this activity; onCreate calls it when
     * the stored registration id is blank.
     */
    public void downloadInitialData() {
        UpdateInfoTask ui = new UpdateInfoTask(this);
        ui.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.checkGpsProvider(this);

        setTheme(R.style.ThemeBarraTituloMenu);
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.titulo_fundo));

        // The custom title view from barra_titulo_menu is stretched to the full width and height
        // of the action bar, and it appears only once setDisplayShowCustomEnabled(true) is set
        // below.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View view = getLayoutInflater().inflate(R.layout.barra_titulo_menu, null);

        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Directories and tables are prepared before any listener or task is set up.
        StorageDirs.createAppDirectories();
        createDatabase();

        // Extras are optional: without them medicamentos stays null unless onRestoreInstanceState
        // fills it later.
        Bundle params2 = getIntent().getExtras();
        if (params2 != null) {
            medicamentos = params2.getStringArrayList("medicamentos");
        }

        // When Play Services are missing, GCM setup and the initial download are both skipped.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            deviceId = RegistrationStore.getRegistrationId(this);

            // trim() makes a whitespace-only id count as unregistered; the call expects
            // getRegistrationId to return a non-null string.
            if (deviceId.trim().length() == 0) {
                downloadInitialData();
            }
        }

        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.activity_main);

        imageRodape = (ImageView)findViewById(R.id.imageViewRodapeiLevel);
        imageRodape.setOnClickListener(new RodapeClickListener(this));

        // Each main option has a button and two captions, and each of those views gets its own
        // listener instance.
        btnConsultaNome = (ImageButton)findViewById(R.id.btConsultaNome);
        btnConsultaNome.setOnClickListener(new MainMedicineButtonClickListener(this));

        btnConsultaCodigoBarra = (ImageButton)findViewById(R.id.btConsultaCodigoBarra);
        btnConsultaCodigoBarra.setOnClickListener(new MainBarcodeButtonClickListener(this));

        btnGeolocalizacao = (ImageButton)findViewById(R.id.btGeolocalizacao);
        btnGeolocalizacao.setOnClickListener(new MainPharmacyButtonClickListener(this));

        btnAbout = (ImageButton)findViewById(R.id.btAbout);
        btnAbout.setOnClickListener(new MainAboutButtonClickListener(this));

        textLocalizacao = (TextView)findViewById(R.id.txtLocalizacaoUF);
        textLocalizacao.setOnClickListener(new MainLocationLabelClickListener(this));

        textConsultaMed1 = (TextView)findViewById(R.id.textViewConsultaMed1);
        textConsultaMed2 = (TextView)findViewById(R.id.textViewConsultaMed2);
        textConsultaMed1.setOnClickListener(new MainMedicineText1ClickListener(this));
        textConsultaMed2.setOnClickListener(new MainMedicineText2ClickListener(this));

        textConsultaCodBarra1 = (TextView)findViewById(R.id.textViewConsultaCodBarra1);
        textConsultaCodBarra2 = (TextView)findViewById(R.id.textViewConsultaCodBarra2);
        textConsultaCodBarra1.setOnClickListener(new MainBarcodeText1ClickListener(this));
        textConsultaCodBarra2.setOnClickListener(new MainBarcodeText2ClickListener(this));

        textConsultaLoc1 = (TextView)findViewById(R.id.textViewConsultaLoc1);
        textConsultaLoc2 = (TextView)findViewById(R.id.textViewConsultaLoc2);
        textConsultaLoc1.setOnClickListener(new MainPharmacyText1ClickListener(this));
        textConsultaLoc2.setOnClickListener(new MainPharmacyText2ClickListener(this));

        textAbout1 = (TextView)findViewById(R.id.textViewAbout1);
        textAbout2 = (TextView)findViewById(R.id.textViewAbout2);
        textAbout1.setOnClickListener(new MainAboutText1ClickListener(this));
        textAbout2.setOnClickListener(new MainAboutText2ClickListener(this));

        // Pegar o location service
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // Definir os critérios para a query dos provedores de localização
        Criteria criteria = new Criteria();

        // Obter o nome do melhor provider de acordo com os critérios
        locationProvider = locationManager.getBestProvider(criteria, false);

        // Obter última localização conhecida
        Location location = locationManager.getLastKnownLocation(locationProvider);

        // With a cached fix the handler runs at once, so the access check can start before any
        // live update arrives; without one, the screen waits for the updates registered in
        // onResume.
        if (location != null)
        {
            Log.i("lat", "Provider " + locationProvider + " has been selected.");
            onLocationChanged(location);
        } else {
            Log.i("lat", "Location not available");
        }

        // isProblemShown is set before the dialog is shown, so this message appears at most once
        // while those static flags keep their values.
        if (DatabaseHelper.hasConnectionProblem && !DatabaseHelper.isProblemShown) {
            DatabaseHelper.isProblemShown = true;
            DatabaseHelper.showMessageDialog("iBulas", "Identificamos um problema que pode ser devido a sua conexão com a internet, ou os nossos servidores atingiram a sua capacidade. Tente novamente mais tarde. :(", this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Accepted coordinates are published to DatabaseHelper for other screens. Only the first
     * accepted fix, while isSearching is false, starts AccessCheckTask and removes the updates. A
     * cached fix passed in by a later onCreate refreshes the coordinates without starting another
     * check.
     */
    @Override
    public void onLocationChanged(Location loc) {
        double latitude = loc.getLatitude();
        double longitude = loc.getLongitude();

        // Example: a fix of (-23.5, -46.6) passes, while (-23.5, 0.0) is dropped because either
        // coordinate equal to zero fails the test.
        if (latitude != 0 && longitude != 0) {
            DatabaseHelper.latitude = latitude;
            DatabaseHelper.longitude = longitude;

            if (!DatabaseHelper.isSearching) {
                // The flag is set before the task starts, so a second fix delivered meanwhile
                // cannot launch another AccessCheckTask.
                DatabaseHelper.isSearching = true;
                AccessCheckTask at = new AccessCheckTask(this);
                at.execute();

                // Remover as atualizações de localização do service de localização
                locationManager.removeUpdates(this);

                // UfLookupTask runs only while searchUf is still empty and no connection problem
                // has been flagged; searchUf must be non-null for equals.
                if (DatabaseHelper.searchUf.equals("") && !DatabaseHelper.hasConnectionProblem) {
                    UfLookupTask ut = new UfLookupTask(this);
                    ut.execute();
                }
            }
        }
    }

    /**
     * Each known item returns true to mark the selection as handled, and unknown ids fall through
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_consulta_medicamento) {
            openConsultaMedicamento();
            return true;
        } else if (id == R.id.action_selecionar_localizacao) {
            showLocationDialog();
            return true;
        } else if (id == R.id.action_consulta_codigobarra) {
            openConsultaCodigoBarras();
            return true;
        } else if (id == R.id.action_geolocalizacao_menu) {
            openGeolocalizacao();
            return true;
        } else if (id == R.id.action_sobre) {
            openSobreApp();
            return true;
        } else if (id == R.id.action_sair) {
            // The whole task goes to the background before this activity finishes, so the exit
            // item leaves the app at once.
            moveTaskToBack(true);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers again while no search has started.
        locationManager.removeUpdates(this);
    }

    /**
     * Provider state changes are ignored; only onLocationChanged reacts to location events.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Runs after onCreate, so the saved list replaces any list taken from the intent extras.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        medicamentos = (ArrayList)savedInstanceState.getSerializable("listaMedicamentos");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A blank searchState shows the "not defined" text, and any other value is shown with a
        // prefix. The label is refreshed on each resume, so a choice made on another screen shows
        // up on return.
        if (DatabaseHelper.searchState.trim().equals(""))
            textLocalizacao.setText("Localização não definida");
        else
            textLocalizacao.setText("Localização: " + DatabaseHelper.searchState);

        // With the arguments below, updates come at most every 400 ms and only after a move of at
        // least 1 metre.
        if (!DatabaseHelper.isSearching) {
            //Set listener by the provider with time and distance interval.
            locationManager.requestLocationUpdates(locationProvider, 400, 1, this);
        }
    }

    /**
     * Stores the list as a Serializable under "listaMedicamentos", the same key
     * onRestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("listaMedicamentos", medicamentos);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
