/*
 * Shows the result of a medicine search. onCreate builds the custom title bar and a list with a
 * header and a footer, then showMedicamento fills the header texts and the list from the launching
 * intent's extras. The extras carry nomemedicamento, principioativo and a serializable list of
 * MedicinePresentation items, and blank texts are filled from the first item. The options menu
 * goes back, picks a location, or opens the pharmacy map when GPS settings allow.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import br.com.cyvivio.adapter.MedicineAdapter;
import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.data.MedicinePresentation;

public class ResultadoConsultaMedicamentoActivity extends ActionBarActivity {
    ListView listApresentacoes;
    MedicineAdapter adapter;
    TextView textNomeMedicamento, textPrincipioAtivo, textTituloApresentacao;
    ImageView imageTopo;

    /**
     * Each entry of DatabaseHelper.ufNames becomes a row, and the picked index goes to
     * LocationSelectListener.
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione sua localização");
        builder.setItems(DatabaseHelper.ufNames, new LocationSelectListener(this));
        builder.show();
    }

    /**
     * Does nothing without extras. When extras exist, both string extras must be present because
     * trim() is called on them, and apresentacoes must be a non-null ArrayList.
     */
    private void showMedicamento() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String nomeMedicamento = extras.getString("nomemedicamento");
            String principioAtivo = extras.getString("principioativo");

            // Non-blank intent values are shown right away; blank ones are filled from the first
            // presentation below, and only when the list is non-empty.
            if (!nomeMedicamento.trim().equals("")) {
                textNomeMedicamento.setText(nomeMedicamento);
            }

            if (!principioAtivo.trim().equals("")) {
                textPrincipioAtivo.setText(Html.fromHtml(principioAtivo));
            }

            ArrayList apresentacoes = (ArrayList) extras.getSerializable("apresentacoes");

            if (apresentacoes.size() > 0) {
                if (nomeMedicamento.trim().equals("")) {
                    textNomeMedicamento.setText(((MedicinePresentation)apresentacoes.get(0)).getMedicineName());
                }

                if (principioAtivo.trim().equals("")) {
                    // The fallback for this field is the first item's getPriceReleased text,
                    // parsed as HTML like the intent value.
                    textPrincipioAtivo.setText(Html.fromHtml(((MedicinePresentation)apresentacoes.get(0)).getPriceReleased()));
                }

                // Title examples: 3 items give "Apresentações Disponíveis (3)". A single item
                // gives "Apresentação" when the name came from the list, or "Apresentação
                // Disponível" when it came from the intent.
                if (apresentacoes.size() > 1) {
                    textTituloApresentacao.setText("Apresentações Disponíveis (" + apresentacoes.size() + ")");
                } else {
                    if (nomeMedicamento.trim().equals("")) {
                        textTituloApresentacao.setText("Apresentação");
                    } else {
                        textTituloApresentacao.setText("Apresentação Disponível");
                    }
                }

                adapter = new MedicineAdapter(this, apresentacoes);
                adapter.setActivity(this);

                listApresentacoes.setAdapter(adapter);

                // The toast wording follows the count: 1 gives "1 apresentação encontrada" and 4
                // gives "4 apresentações encontradas".
                int qtd = apresentacoes.size();
                String msg = qtd + " apresentações encontradas";
                if (qtd == 1) {
                    msg = qtd + " apresentação encontrada";
                }

                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                // With an empty list there is no toast, the adapter is cleared, and the name and
                // principioativo fields keep their intent values or the layout defaults.
                textTituloApresentacao.setText("Apresentações Disponíveis");
                listApresentacoes.setAdapter(null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.ThemeBarraTituloPadrao);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.titulo_fundo));

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View view = getLayoutInflater().inflate(R.layout.barra_titulo, null);

        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        imageTopo = (ImageView)findViewById(R.id.imageViewTopo);

        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imageTopo.getLayoutParams();

        imgParams.width = (int) getResources().getDimension(R.dimen.topo_consulta_medicamentos_width);
        imgParams.height = (int) getResources().getDimension(R.dimen.topo_consulta_medicamentos_height);

        imageTopo.setLayoutParams(imgParams);
        imageTopo.setImageResource(R.drawable.topo_consulta_medicamento);

        setContentView(R.layout.activity_resultado_consulta_medicamento);

        listApresentacoes = (ListView)findViewById(R.id.listViewApresentacao);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.cabecalho_resultado_consulta_medicamento, null, false);
        // Header and footer are added here, before showMedicamento sets an adapter, an order that
        // older platform versions require for ListView.
        listApresentacoes.addHeaderView(headerView);

        View footerView = inflater.inflate(R.layout.rodape, null, false);
        listApresentacoes.addFooterView(footerView);

        // These views must be found before showMedicamento runs, because it writes to them
        // directly.
        textTituloApresentacao = (TextView)findViewById(R.id.textViewTituloApresentacao);
        textNomeMedicamento = (TextView)findViewById(R.id.textNomeMedicamentoR);
        textPrincipioAtivo = (TextView)findViewById(R.id.textPrincipioAtivoR);

        // Lets the principioativo text scroll inside its own view when it is longer than the space
        // it is given.
        textPrincipioAtivo.setMovementMethod(android.text.method.ScrollingMovementMethod.getInstance());

        showMedicamento();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_resultado_consulta_medicamento, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
            return true;
        } else if (id == R.id.action_selecionar_localizacao) {
            showLocationDialog();
            return true;
        } else if (id == R.id.action_geolocalizacao) {
            if (AppUtils.checkGpsSettings(this)) {
                Intent it = new Intent(this, FarmaciaGeolocalizacaoActivity.class);
                startActivity(it);
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
