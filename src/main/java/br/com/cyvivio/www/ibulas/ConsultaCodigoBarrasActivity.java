/*
 * Lets the user look up a medicine by a barcode or registration number, either typed into the
 * field or read by a scanner app, and keeps a local history of searched values. The keyboard Done
 * action, the search icon and onActivityResult all lead to consultarCodigo. onActivityResult first
 * writes an EAN-13 scan into the field. consultarCodigo checks the length and fills the shared
 * coordinates in DatabaseHelper from GPS while they are still zero. It then starts a
 * BarcodeSearchTask with the field text. The history menu reads tb_historico_cbnr and
 * salvarHistorico writes to it, both using the shared DatabaseHelper database field and closing it
 * before they return.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.gps.GPSTracker;

import java.util.ArrayList;

import jim.h.common.android.zxinglib.integrator.IntentIntegrator;
import jim.h.common.android.zxinglib.integrator.IntentResult;

public class ConsultaCodigoBarrasActivity extends ActionBarActivity {
	ImageView topoImage;
	ProgressDialog progressDialog;
	EditText codigoEditText;
	ImageView leitorButton;
	ImageView localizarButton;
	/**
	 * Both iniciarLeitor and onActivityResult branch on this value, so the scan is launched and
	 * its result handled through the same reader; a value other than 0 or 1 starts no scan and
	 * ignores results.
	 */
	int modoLeitor=1; //Barcode Scanner externo=1 / leitor embutido=0;
	boolean modoAdmin = false;
	/**
	 * Set to a progress text right before each BarcodeSearchTask is started; the mostrarAlerta
	 * parameter of the same name shadows this field inside that method.
	 */
	String mensagem = "";
	/**
	 * Holds the untrimmed field text sent to the latest search, unlike the trimmed copy used for
	 * the length check.
	 */
	String codigo;
	ArrayList resultados;
	AlertDialog historicoDialog;
	/**
	 * Newest-first history texts loaded by mostrarHistorico; null when the table has no rows.
	 */
	CharSequence[] itensHistorico;
	String statusTexto;
	String respostaTexto;
	String ultimoTexto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Trava a orientação da tela em retrato
		
		// Titulo padrão
		this.setTheme(R.style.ThemeBarraTituloPadrao);
		 getSupportActionBar().setDisplayShowCustomEnabled(true);
	        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(
	                R.drawable.titulo_fundo));
	 
	        // Custom Actionbar View
	        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
	                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
	                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT); // Layout Parameters
	 
	        // The action bar shows the barra_titulo layout stretched to full width and height in
	        // place of the default title.
	        View customActionBarView = getLayoutInflater().inflate(
	                R.layout.barra_titulo, null);
	 
	        getSupportActionBar().setCustomView(customActionBarView, params);
	        
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Adiciona o botão voltar na action bar
		
		// TOPO
		topoImage = (ImageView)findViewById(R.id.imageViewTopo);
	    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topoImage.getLayoutParams();
	    
	    param.width = (int) this.getResources().getDimension(R.dimen.topo_consulta_codbarra_width);
	    param.height = (int) this.getResources().getDimension(R.dimen.topo_consulta_codbarra_height);
	        
	        topoImage.setLayoutParams(param);
	        topoImage.setImageResource(R.drawable.topo_consula_codbarra);
	        
		//Fim do TOPO
		
		setContentView(R.layout.activity_consulta_codigo_barras);
				
		codigoEditText = (EditText)this.findViewById(R.id.edtCodBarrasNuRegistro);
		
		codigoEditText.setOnEditorActionListener(new OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) 
			{
				// Only the Done key triggers a lookup; returning false leaves the editor's default
				// Done handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					consultarCodigo(); 
				}
				return false;
			}
		});
		
		leitorButton = (ImageView)findViewById(R.id.btLeitorCodBarras);
		leitorButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				iniciarLeitor();
			}
		});
		
		localizarButton = (ImageView)findViewById(R.id.btLocalizarCodBarra);
		localizarButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				consultarCodigo();
			}
		});
		
		// A scan is launched as soon as the screen opens, so the user reaches the scanner without
		// pressing the reader button.
		iniciarLeitor();		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_consulta_codigo_barras, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId(); 

		if (id == R.id.action_historico) 
		{
			mostrarHistorico();
			return true;
		}
		
		if (id == R.id.action_consulta_medicamento) 
		{
			abrirConsultaMedicamento();
			return true;
		}
		
		if (id == R.id.action_barcodescanner) 
		{
			// Opens the scanner's store page without the toast that iniciarLeitor shows when no
			// scanner can be started.
			mostrarInstalacaoLeitor(false);
			return true;
		}
		
		if (id == android.R.id.home) // Botão home - voltar para atividade anterior (a principal)
		{
		 this.finish();
		 return	true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{		
		super.onResume();
		
		// Once after another state was chosen on the results screen, the lookup is repeated with
		// whatever is in the field. With an empty or short field, this shows the input alert instead.
		if	(DatabaseHelper.isUfChanged)
		{
			DatabaseHelper.isUfChanged = false;
			consultarCodigo();
		}
		
		return;
	}
	
	final void gravarEan(String ean, String registro)
	{
		mensagem = "Gravando...";
		// Reuses BarcodeSearchTask with "gravarean" as the first argument followed by the ean and
		// registro, whereas a lookup passes only the code.
		new BarcodeSearchTask(this).execute("gravarean", ean, registro);
	}
	
	final void mostrarAlerta(String mensagem)
	{
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setMessage(mensagem);
		dialogo.setTitle("iBulas");
		// Not cancelable, so the dialog closes only through OK.
		dialogo.setCancelable(false);
		dialogo.setPositiveButton("OK", null);
		dialogo.show();
	}
	
	final void abrirConsultaMedicamento()
	{
		Intent telaConsultaMedicamento = new Intent(this, ConsultaMedicamentoActivity.class);
		startActivity(telaConsultaMedicamento);
		return;
	}
	
	final void consultarCodigo()
	{
		// Trimmed before the length check, so surrounding spaces do not count toward the minimum.
		String nuRegistro = codigoEditText.getText().toString().trim();
		
		// An entry shorter than 13 characters, such as a 7-character number, stops here with an
		// alert; a 13-character EAN or anything longer goes on to the search.
		if (nuRegistro.length() < 13)
		{
			mostrarAlerta("Informe o código de barras ou o número de registro do medicamento corretamente."); 
		}
		else
		{
			//verifica se GPS ativo e o aplicativo tem permissao de acesso ao servico de localizacao
			if (DatabaseHelper.latitude == 0)
			{
				// Coordinates are fetched only while DatabaseHelper.latitude is still zero, so
				// after the first non-zero fix later searches reuse the stored values.
				GPSTracker gps = new GPSTracker(this);
				if (gps.isProviderAvailable()) //Verifica se a rede GPS esta habilitada
				{
					DatabaseHelper.latitude = gps.getLatitude();
					DatabaseHelper.longitude = gps.getLongitude();
					
					if (DatabaseHelper.latitude != 0)
					{						
						if	(!DatabaseHelper.isSearching)
						{
							// The access check starts only when a non-zero position was obtained
							// and DatabaseHelper.isSearching is false.
							new BarcodeAccessCheckTask(ConsultaCodigoBarrasActivity.this).execute();
						}
					}
				}
			}
			
			esconderTeclado();			
			
			BarcodeSearchTask searchTask = new BarcodeSearchTask(this);
			mensagem = "Consultando...";
			// The field is read again without trimming, so the task receives the text including
			// any surrounding spaces.
			codigo = codigoEditText.getText().toString();
			// The search runs whether or not a position was obtained above.
			searchTask.execute(codigo);
		}
		return;
	}
	
	final void mostrarOpcoesNaoEncontrado()
	{		
			// BarcodeDialogOptionsListener receives the index of the chosen entry, so reordering
			// these three options changes what each choice does.
			CharSequence[] options = new CharSequence[] {"Consultar por nome ou princípio ativo", "Consultar por número de registro", "Cancelar"};

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Código de barras não encontrado.");
	       
	        builder.setItems(options, new BarcodeDialogOptionsListener(this));
	        builder.show();
	}
	
	private CharSequence[] carregarHistorico()
	{
		CharSequence[] itens = null;
		
		try
		{
			// Opens the database into the shared DatabaseHelper.database field; the finally block
			// closes it, so the handle is usable only during this call.
			DatabaseHelper.database = this.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);
			// Ordering by _id descending puts the most recently inserted value first.
			String select = "SELECT * FROM tb_historico_cbnr order by _id desc";
			DatabaseHelper.cursor = DatabaseHelper.database.rawQuery(select,null);
			
			// An empty table leaves itens null, which mostrarHistorico reports as an empty
			// history.
			if (DatabaseHelper.cursor.getCount() != 0)
			{
				int i = 1;
				
				DatabaseHelper.cursor.moveToFirst();
				
				// Sized to the row count and filled from index 0: with 3 rows the first row goes
				// to itens[0] before the loop, and the loop fills itens[1] and itens[2].
				itens = new CharSequence[DatabaseHelper.cursor.getCount()];
				itens[0] = DatabaseHelper.cursor.getString(DatabaseHelper.cursor.getColumnIndex("texto"));
				
				while (DatabaseHelper.cursor.moveToNext())
				{
					itens[i] = DatabaseHelper.cursor.getString(DatabaseHelper.cursor.getColumnIndex("texto"));
					i = i + 1;
				}
			}
			DatabaseHelper.cursor.close();
		}
		catch (Exception e) 
		{ 
			// A failure shows a dialog and returns null.
			DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível acessar o banco! " + e, this);
		}
		finally
		{	
			DatabaseHelper.database.close();
		}
		
		return itens;
	}
	
	final void confirmarLimparHistorico() 
	{ 
		final AlertDialog.Builder confirmaExcluir = new AlertDialog.Builder(this);
		confirmaExcluir.setTitle("Limpar Histórico");
		confirmaExcluir.setMessage("Deseja limpar o histórico?");			
		confirmaExcluir.setPositiveButton("Limpar", new HistoryClearDialogListener(this));			
		confirmaExcluir.setNegativeButton("Cancelar", new DismissDialogListener(this));
		confirmaExcluir.create().show();
		
	}
	
	private void mostrarHistorico()
	{
		itensHistorico = carregarHistorico();		
		
		if (itensHistorico != null)
		{			
			LayoutInflater factory = this.getLayoutInflater();			
			final View linkHistoricoUsuario = factory.inflate(R.layout.layout_limpar_historico, null);
			View imageViewLimparHistorico = linkHistoricoUsuario.findViewById(R.id.imageViewLimparHistorico);			
			// The clear icon belongs to the custom view placed in the history dialog, and its taps
			// go to BarcodeClearHistoryIconClickListener.
			imageViewLimparHistorico.setOnClickListener(new BarcodeClearHistoryIconClickListener(this));
			
			AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
			builderDialog.setTitle("Histórico");
			// BarcodeDialogListener receives the tapped item's index, which is a position in
			// itensHistorico.
			builderDialog.setItems(itensHistorico, new BarcodeDialogListener(this));
			builderDialog.setView(linkHistoricoUsuario);
			
			historicoDialog = builderDialog.create();
			historicoDialog.show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Histórico vazio", Toast.LENGTH_LONG).show();		
		}
	}
	
	/**
	 * Deletes any row with the same text before inserting, so a repeated value is stored once and
	 * moves to the top of the newest-first history.
	 */
	public boolean salvarHistorico(String nuRegistro)
	{
		boolean retorno = false;
		
		try
		{
			DatabaseHelper.database = this.openOrCreateDatabase(DatabaseHelper.databaseName, Context.MODE_PRIVATE, null);
			
			//Exclui o número de registro
			DatabaseHelper.database.execSQL("DELETE FROM tb_historico_cbnr WHERE texto = ?", new Object[] { nuRegistro });
		    
			String sql = "INSERT INTO tb_historico_cbnr (texto, data) VALUES (?, ?)";
	        
			Log.i("Insert", sql);
			
			// retorno becomes true only when both statements ran without an exception; a failure
			// shows a dialog and returns false.
			DatabaseHelper.database.execSQL(sql, new Object[] { nuRegistro, DatabaseHelper.currentDateTime() });
			retorno = true;
		}
		catch (Exception e) 
		{ 
			DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível gravar o registro! " + e, this);
			retorno = false;
		}
		finally
		{	
			DatabaseHelper.database.close();
		}
		
		return retorno;
	}
	
	private void esconderTeclado()
	{
		codigoEditText.clearFocus();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(codigoEditText.getWindowToken(), 0);
		
		return;
	}
	
	private boolean temLeitorInstalado()
	{				
		// True if any of the three listed packages is installed.
		return temAplicativo("com.google.zxing.client.android") ||
			   temAplicativo("com.srowen.bs.android") ||
			   temAplicativo("com.srowen.bs.android.simple");
	}
	
	private boolean temAplicativo(String uri)
	{
		return AppUtils.isPackageInstalled(getApplicationContext(), uri);
	}
	
	private void mostrarInstalacaoLeitor(boolean mostrarMensagem)
	{
		if (mostrarMensagem)
		{
			Context context = getApplicationContext();
			CharSequence text = "Para utilizar o leitor de códigos de barras é necessário a instalação do aplicativo Barcode Scanner.";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
		
		// Opens the scanner's store listing through a view intent, whether or not the toast was
		// shown.
		Intent tela = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android&hl=pt_BR"));
		startActivity(tela);
	}
	
	public void iniciarLeitor()
	{
		if	(modoLeitor == 1)
		{
			//Leitor do Barcode Scanner
			try 
			{
				// Requests the external scanner with request code 0, which onActivityResult
				// checks; when no app handles this action, the catch blocks send the user to
				// install one.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");					
				intent.putExtra("SCAN_MODE", "ALL_CODE_TYPES");
				startActivityForResult(intent, 0);
			} 
			catch (ActivityNotFoundException anfe) 
			{
				//Mostra a tela de download do Barcode Scanner
				mostrarInstalacaoLeitor(true);
			} catch (Exception e) {
				mostrarInstalacaoLeitor(true);
			}
		}
		else if	(modoLeitor == 0)
		{
			//Leitor embutido (zxinglib)
			IntentIntegrator.initiateScan(this, R.layout.capturacodbarras, R.id.viewfinder_view, R.id.preview_view, false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		super.onActivityResult(requestCode, resultCode, data);
		
		if	(modoLeitor == 1)
		{
			//Barcode Scanner
			if (requestCode == 0) 
			{ 
				if (resultCode == RESULT_OK) 
				{ 
					String contents = data.getStringExtra("SCAN_RESULT"); 
					String codeFormat = data.getStringExtra("SCAN_RESULT_FORMAT"); 
					// Handle successful scan 

					if ((contents != null)&&(codeFormat.contentEquals("EAN_13")))
					{
						codigoEditText.setText(contents);
						
						if (!contents.trim().equals(""))
						{
							consultarCodigo();
						}
					}
					else if (contents != null)
					{
						Toast.makeText(getBaseContext(), "Código inválido ou inexistente.", Toast.LENGTH_SHORT).show();
					}

				}
				else if (resultCode == RESULT_CANCELED)
				{ 
					//Se o Barcode Scanner não estiver instalado
					if (null == data)
					{
						// A cancel with no data is taken as a possibly missing scanner; the store
						// page opens only if none of the listed scanner packages is installed.
						if (!temLeitorInstalado())
						{
							mostrarInstalacaoLeitor(true);
						}
					}
				}
			}
		}
		else if	(modoLeitor == 0)
		{
			//Leitor embutido (zxinglib)
			switch (requestCode) 
			{
				case IntentIntegrator.REQUEST_CODE:
					IntentResult lr = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
					String contents = lr.getContents();
					
					// Same rule as the external scanner: only EAN-13 fills the field and searches,
					// other non-null results show the toast.
					if ((contents != null)&&(lr.getFormatName().contentEquals("EAN_13")))
					{
						codigoEditText.setText(contents);
						
						if (!contents.trim().equals(""))
						{
							consultarCodigo();
						}
					}
					else if (contents != null)
					{
						Toast.makeText(getBaseContext(), "Código inválido ou inexistente.", Toast.LENGTH_SHORT).show();
					}
					
					break;
					
				default:
					break;
			}
		}
	} 
}
