/*
 * Lets the user search medicines by name and shows, in one list, either earlier searches or the
 * search results. onCreate wires the search field, button and list to listener classes and then
 * fills the list from the history table. searchMedicines and startRequest start a
 * ConsultaAsyncTask tagged with requestType. showSearchResults renders whatever the medicines list
 * holds and records lastQuery in the history. History is read and written through a database that
 * each call opens and closes, with the database and cursor held in static fields of
 * DatabaseHelper.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.cyvivio.adapter.MedicineHistoryAdapter;
import br.com.cyvivio.adapter.ProductAdapter;
import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.data.TextHolder;

import java.util.ArrayList;

@SuppressWarnings({"unchecked"})
public class ConsultaMedicamentoActivity extends ActionBarActivity {
	ProgressDialog progressDialog;
	ArrayList medicines, cachedItems;
	ArrayList medicineNames;
	ProductAdapter medicineAdapter;
	MedicineHistoryAdapter historyAdapter;

	ImageView searchButton;
	ImageView topBanner;
	AutoCompleteTextView searchField;
	String query;
	CharSequence[] historyItems;
	CharSequence[] historyTexts;
	// Written to the history by showSearchResults, and only when a search returned at least one
	// medicine.
	String lastQuery;
	AlertDialog historyDialog;

	ListView resultList;

	// True while the list shows the history adapter; false when it shows search results or is
	// hidden.
	Boolean showingHistory;
	// Set to "ap" or "med" just before each task starts, and passed as the task's first parameter.
	String requestType;
	String text;

	String selectedName;
	String selectedIngredient;

	// Sets requestType to "ap" before starting the task, then passes the name and ingredient as the
	// second and third task parameters.
	final void startRequest(String name, String ingredient) {
		ConsultaAsyncTask task = new ConsultaAsyncTask(this);
		requestType = "ap";
		task.execute(requestType, name, ingredient);
	}

	// The dialog cannot be cancelled with back or an outside tap, so the user must press OK to
	// dismiss it.
	final void showMessage(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ConsultaMedicamentoActivity.this);
		alert.setMessage(message);
		alert.setTitle("iBulas");
		alert.setCancelable(false);
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	// Shows the saved searches, newest first and upper-cased, as the list's content. With no saved
	// searches the list is emptied and hidden.
	private void populateHistoryList() {
		historyTexts = readHistory();
		ArrayList textItems = new ArrayList();

		if (historyTexts != null) {
			for (int i=0; i<historyTexts.length; i++) {
				TextHolder text = new TextHolder();
				text.setValue(historyTexts[i].toString().toUpperCase());
				textItems.add(text);
			}
		}

		if (textItems != null) {
			if (textItems.size() > 0) {
				historyAdapter = new MedicineHistoryAdapter(this, textItems);
				resultList.setVisibility(View.VISIBLE);
				resultList.setAdapter(historyAdapter);
				showingHistory = true;
				searchField.clearFocus();

				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				// Keeps the keyboard hidden when the window regains focus, so the history list is
				// not covered on entry.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} else {
				resultList.setAdapter(null);
				resultList.setVisibility(View.GONE);
				showingHistory = false;
			}
		}
	}

	// The length check runs on the trimmed text. " ab " trims to "ab" (2 letters) and is rejected;
	// "abc" passes. Only the request type is handed to the task.
	final void searchMedicines() {
		String query = searchField.getText().toString();

		if (query.trim().length() < 3) {
			showMessage("Informe pelo menos 3 letras para realizar a consulta.");
		} else {
			// Emptied before the task starts, so showSearchResults never renders results from an
			// earlier search.
			medicines = new ArrayList();

			ConsultaAsyncTask task = new ConsultaAsyncTask(this);
			requestType = "med";
			task.execute(requestType);
		}
	}

	// Returns null when the table is empty or cannot be read, otherwise every saved text ordered
	// by _id descending. Rows with _id 5, 3 and 1 give [text5, text3, text1].
	private CharSequence[] readHistory() {
		CharSequence[] historyTexts = null;

		try {
			DatabaseHelper.database = openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);
			String query = "SELECT * FROM tb_historico_npa order by _id desc";
			DatabaseHelper.cursor = DatabaseHelper.database.rawQuery(query, null);

			if (DatabaseHelper.cursor.getCount() != 0){
				DatabaseHelper.cursor.moveToFirst();
				// The array is sized from getCount. The first row is read after moveToFirst and
				// each moveToNext fills the next index, so i ends at count - 1.
				historyTexts = new CharSequence[DatabaseHelper.cursor.getCount()];

				historyTexts[0] = DatabaseHelper.cursor.getString(DatabaseHelper.cursor.getColumnIndex("texto"));
				int i = 0;

				while (DatabaseHelper.cursor.moveToNext()) {
					i++;
					String text = DatabaseHelper.cursor.getString(DatabaseHelper.cursor.getColumnIndex("texto"));
					historyTexts[i] = text;
				}
			}
			DatabaseHelper.cursor.close();
		} catch (Exception exception) {
			DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível acessar o banco! " +  exception, ConsultaMedicamentoActivity.this);
		} finally {
			// Runs on both success and failure, so the shared database handle is closed before the
			// method returns.
			DatabaseHelper.database.close();
		}
		return historyTexts;
	}

	final void confirmClearHistory() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Limpar Histórico");
		alert.setMessage("Deseja limpar o histórico?");
		alert.setPositiveButton("Limpar", new ClearHistoryClickListener(ConsultaMedicamentoActivity.this));
		alert.setNegativeButton("Cancelar", new DismissDialogListener(ConsultaMedicamentoActivity.this));
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	// Reads the history again on every call. The dialog lists the texts as stored, without the
	// upper-casing that populateHistoryList applies.
	private void showHistoryDialog() {
		historyItems = readHistory();

		if (historyItems != null) {
			View view = getLayoutInflater().inflate(R.layout.layout_limpar_historico, null);
			view.findViewById(R.id.imageViewLimparHistorico).setOnClickListener(new ClearHistoryIconClickListener(this));

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Histórico");
			alert.setItems(historyItems, new HistoryEntryClickListener(ConsultaMedicamentoActivity.this));
			alert.setView(view);
			// Kept in a field rather than a local variable, so the dialog instance stays reachable
			// after this method returns.
			historyDialog = alert.create();
			historyDialog.show();
			
		} else {
			Toast.makeText(getApplicationContext(), "Histórico vazio", Toast.LENGTH_LONG).show();
		}
	}

	// The delete runs before the insert, so a repeated search is stored once, under a new _id, and
	// moves to the top of the newest-first order. Returns true once the insert succeeds. On
	// failure it shows an error dialog and returns false.
	public boolean saveToHistory(String historyText) {
		try {
			DatabaseHelper.database = openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);
			String deleteSql = "DELETE FROM tb_historico_npa WHERE texto = ?";
			DatabaseHelper.database.execSQL(deleteSql, new Object[]{historyText});

			String sql = "INSERT INTO tb_historico_npa (texto, data) VALUES (?, ?)";
			Log.i("Insert", sql);
			DatabaseHelper.database.execSQL(sql, new Object[]{historyText, DatabaseHelper.currentDateTime()});
			return true;
		} catch (Exception exception) {
			DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível gravar o registro! " +  exception, ConsultaMedicamentoActivity.this);
		} finally {
			DatabaseHelper.database.close();
		}
		return false;
	}

	// Does nothing while medicines is null. A non-empty list replaces the list contents and is
	// saved to the history; an empty list hides the list and shows a message.
	public void showSearchResults() {
		if (medicines != null) {
			if (medicines.size() > 0) {
				medicineAdapter = new ProductAdapter(this, medicines);
				resultList.setVisibility(View.VISIBLE);
				resultList.setAdapter(medicineAdapter);
				showingHistory = false;
				searchField.clearFocus();

				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

				saveToHistory(lastQuery);
				int val = medicines.size();
                String text = val + " medicamentos encontrados";
				// Picks the singular label for exactly one result: 1 gives "1 medicamento
				// encontrado", and 4 gives "4 medicamentos encontrados".
				if (val == 1) text = val + " medicamento encontrado";
				Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
			} else {
				showingHistory = false;
				resultList.setAdapter(null);
				resultList.setVisibility(View.GONE);
				showMessage("Medicamento(s) não encontrado(s).");
			}
		}
	}

	@Override
	@SuppressWarnings({"unchecked"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks the screen to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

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
		int width = (int) this.getResources().getDimension(R.dimen.topo_consulta_medicamentos_width);
		int height = (int) this.getResources().getDimension(R.dimen.topo_consulta_medicamentos_height);
		params.width = width;
		params.height = height;
		topBanner.setLayoutParams(params);
		topBanner.setImageResource(R.drawable.topo_consulta_medicamento);
		
		setContentView(R.layout.activity_consulta_medicamento);

		resultList = (ListView) findViewById(R.id.listViewMedicamento);
		resultList.setOnItemClickListener(new MedicineItemClickListener(ConsultaMedicamentoActivity.this));
		searchButton = (ImageView) findViewById(R.id.ivSearch);

		searchButton.setOnClickListener(new SearchButtonClickListener(ConsultaMedicamentoActivity.this));

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The names passed in under "medicamentos" become the autocomplete suggestions for the
			// search field.
			medicineNames = extras.getStringArrayList("medicamentos");
		}

		searchField = (AutoCompleteTextView) findViewById(R.id.etSearch);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, medicineNames);
		searchField.setAdapter(adapter);
		searchField.setOnItemClickListener(new SearchItemClickListener(ConsultaMedicamentoActivity.this));
		searchField.setOnEditorActionListener(new SearchEditorActionListener(ConsultaMedicamentoActivity.this));
		
		View header = ((LayoutInflater) ConsultaMedicamentoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cabecalho, null,
				false);
		// The header and footer are added before populateHistoryList sets an adapter, because
		// older platform versions reject addHeaderView after setAdapter. The header also takes
		// position 0 in the positions reported to MedicineItemClickListener.
		resultList.addHeaderView(header);
		
		View footer = ((LayoutInflater) ConsultaMedicamentoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rodape, null,
				false);
		resultList.addFooterView(footer);

		// Runs last, because it needs resultList and searchField to be bound first.
		populateHistoryList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_consulta_medicamento, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The history item opens the history dialog, and the home arrow closes this screen.
		if (id == R.id.action_historico) {
			showHistoryDialog();
			return true;
		} else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
