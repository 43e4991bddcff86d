/*
 * Shows the manufacturers of a medicine, received through the intent extras, as a list with a
 * header holding the medicine name and active ingredient and a footer. onCreate builds the action
 * bar and list views, then preencherDados reads nomemedicamento, principioativo and the
 * serializable fabricantes list and binds them to a ManufacturerAdapter. Row taps go to
 * ManufacturerItemClickListener. When DatabaseHelper.isUfChanged is set on return to the screen,
 * onResume clears it and calls consultarFabricantes, which may first fill the shared coordinates
 * and start an access check before starting the ManufacturerSearchTask.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyvivio.adapter.ManufacturerAdapter;
import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.gps.GPSTracker;

import java.util.ArrayList;

public class ConsultaFabricanteActivity extends AppCompatActivity {
	ImageView topoImage;
	ProgressDialog progressDialog;
	ListView listaFabricantes;
	ManufacturerAdapter adapter;
	ArrayList apresentacoes;
	String nomeMedicamento;
	String principioAtivo;
	String registro;
	String resposta;
	String statusTexto;

	TextView tituloApresentacao;
	TextView nomeMedicamentoView;
	TextView principioAtivoView;
	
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
	 
	        View customActionBarView = getLayoutInflater().inflate(
	                R.layout.barra_titulo, null);
	 
	        getSupportActionBar().setCustomView(customActionBarView, params);
	        
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Adiciona o botão voltar na action bar
				
				// TOPO
				topoImage = (ImageView)findViewById(R.id.imageViewTopo);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topoImage.getLayoutParams();
				
				param.width = (int) this.getResources().getDimension(R.dimen.topo_consulta_medicamentos_width);
	    param.height = (int) this.getResources().getDimension(R.dimen.topo_consulta_medicamentos_height); 
			    
			    topoImage.setLayoutParams(param);
			    topoImage.setImageResource(R.drawable.topo_consulta_medicamento);
			//Fim do TOPO
		        
		        
		setContentView(R.layout.activity_consulta_fabricante);
		
		listaFabricantes = (ListView) findViewById(R.id.listViewFabricante);
		
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewHeader = vi.inflate(R.layout.cabecalho_resultado_consulta_medicamento, null, false);
        // Because a header view is added, the list positions passed to the click listener are
        // shifted by one against the adapter: the header is position 0.
        listaFabricantes.addHeaderView(viewHeader); //Adiciona o cabeçalho à lista
        
        View rodape = vi.inflate(R.layout.rodape, null, false);
        listaFabricantes.addFooterView(rodape); //Adiciona o rodapé à lista
          
        tituloApresentacao = (TextView)findViewById(R.id.textViewTituloApresentacao);
        nomeMedicamentoView = (TextView)findViewById(R.id.textNomeMedicamentoR);
        principioAtivoView = (TextView)findViewById(R.id.textPrincipioAtivoR);
        // Lets a long active-ingredient text scroll inside its own view.
        principioAtivoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        preencherDados();
		
        listaFabricantes.setOnItemClickListener(new ManufacturerItemClickListener(this));
	}
	
	private void preencherDados()
	{		
		Bundle params = this.getIntent().getExtras();
		if(params != null)
		{
			nomeMedicamento = params.getString("nomemedicamento");
			principioAtivo = params.getString("principioativo");
			
			// Both string extras are dereferenced directly, so when an extras bundle exists it
			// must carry nomemedicamento and principioativo.
			if (!nomeMedicamento.trim().equals(""))
			{
				nomeMedicamentoView.setText(nomeMedicamento);
			}
			
			if (!principioAtivo.trim().equals(""))
			{
				// Rendered as HTML, so markup in the ingredient text is formatted rather than
				// shown literally.
				principioAtivoView.setText(Html.fromHtml(principioAtivo));
			}
			
			// The fabricantes extra must also be present; its size chooses the title, the adapter
			// and the toast.
			ArrayList fabricantes = (ArrayList)params.getSerializable("fabricantes");
			
			if	(fabricantes.size() > 0)
			{
				if (nomeMedicamento.trim().equals(""))
				{
					nomeMedicamentoView.setText(nomeMedicamento);
				}
				
				if (principioAtivo.trim().equals(""))
				{
					principioAtivoView.setText(Html.fromHtml(principioAtivo));
				}
				
				// With 3 entries the title reads "Fabricantes Disponíveis (3)"; with one it reads
				// "Fabricante Disponível", or "Apresentação" when the name is blank.
				if	(fabricantes.size() > 1)
				{
					tituloApresentacao.setText("Fabricantes Disponíveis" + " (" + fabricantes.size() + ")");	
				}
				else
				{
					if (!nomeMedicamento.trim().equals(""))
					{
						tituloApresentacao.setText("Fabricante Disponível");
					}
					else
					{
						tituloApresentacao.setText("Apresentação");
					}
				}				
				
				adapter = new ManufacturerAdapter(this, fabricantes);
				listaFabricantes.setAdapter(adapter);

				String resultado = "";
				int numFabricantes = fabricantes.size();
				
				// Plural by default and singular only for exactly one: "1 fabricante encontrado"
				// versus "2 fabricantes encontrados".
				resultado = numFabricantes + " fabricantes encontrados";
				
				if (numFabricantes == 1)
				{
					resultado = numFabricantes + " fabricante encontrado";
				}
				
				Toast.makeText(getBaseContext(), resultado, Toast.LENGTH_LONG).show();
			}
			else
			{
				tituloApresentacao.setText("Fabricantes Disponíveis");
				// With an empty list no adapter is set, so no manufacturer rows appear.
				listaFabricantes.setAdapter(null);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_consulta_fabricante, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) // Botão home - voltar para atividade anterior (a principal)
		{
		 this.finish();
		 return	true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{		
		super.onResume();

		// Repeats the manufacturer search with the stored values once, when the screen returns to
		// the front after another state was chosen on the results screen.
		if	(DatabaseHelper.isUfChanged)
		{
			DatabaseHelper.isUfChanged = false;
			consultarFabricantes(nomeMedicamento,principioAtivo,registro);
		}
		
		return;
	}
	
	final void consultarFabricantes(String nomeMedicamento, String principioAtivo, String registro)
	{
		// Location is read only while DatabaseHelper.latitude is still zero; once a non-zero value
		// is stored, later searches skip the GPS step.
		if (DatabaseHelper.latitude == 0)
		{
			GPSTracker gps = new GPSTracker(this);
			if (gps.isProviderAvailable()) //Verifica se a rede GPS esta habilitada
			{
				DatabaseHelper.latitude = gps.getLatitude();
				DatabaseHelper.longitude = gps.getLongitude();
				
				if (DatabaseHelper.latitude != 0)
				{						
					if	(!DatabaseHelper.isSearching)
					{
						// The access check is started only for a non-zero fix and while
						// DatabaseHelper.isSearching is false.
						new ManufacturerAccessCheckTask(ConsultaFabricanteActivity.this).execute();
					}
				}
			}
		}
		
		// The search runs in every case, with the values in name, ingredient, registration order.
		new ManufacturerSearchTask(ConsultaFabricanteActivity.this).execute(nomeMedicamento,principioAtivo,registro);
	}
	
	void mostrarAlerta(String mensagem)
	{
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setMessage(mensagem);
		dialogo.setTitle("iBulas");
		// Not cancelable, so only OK closes the dialog.
		dialogo.setCancelable(false);
		dialogo.setPositiveButton("OK", null);
		dialogo.show();
		
		return;
	}
}
