/*
 * Shows one tip selected by the "valor" extra. It first looks the tip up in tb_dica and, when no
 * row matches or the read fails, starts DicaLoadTask to fetch it remotely. saveDica replaces every
 * stored tip with one new row, so the table holds at most one entry after it runs. Each method
 * opens the database handle and cursor held in DatabaseHelper's static fields and closes them
 * before returning.
 */
package br.com.cyvivio.www.ibulas;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cyvivio.constants.DatabaseHelper;

public class VisualizaDica extends ActionBarActivity {
    TextView textTitulo, textDica;
    String titulo = "", mensagem = "";
    ImageView imageTopo;

    /**
     * Returns true only when a row with the given codigo was found and written to the two text
     * views, which must already be bound. Any exception shows a dialog and returns false, so
     * onCreate falls back to the remote fetch in that case too.
     */
    public boolean loadDica(String value) {
        boolean hasData = false;

        try {
            DatabaseHelper.database = openOrCreateDatabase(DatabaseHelper.databaseName, MODE_PRIVATE, null);

            String query = "SELECT * FROM tb_dica where codigo = ?";
            // String.valueOf turns a null value into the text "null", which is then bound as an
            // ordinary parameter.
            DatabaseHelper.cursor = DatabaseHelper.database.rawQuery(query, new String[]{String.valueOf(value)});

            // If several rows share the code, only the first one is shown.
            if (DatabaseHelper.cursor.getCount() != 0) {
                DatabaseHelper.cursor.moveToFirst();

                textTitulo.setText(DatabaseHelper.cursor.getString(DatabaseHelper.cursor.getColumnIndex("titulo")));
                // The tip body is rendered as HTML, while the title is set as plain text.
                textDica.setText(Html.fromHtml(DatabaseHelper.cursor.getString(DatabaseHelper.cursor.getColumnIndex("dica"))));

                hasData = true;
            }
            DatabaseHelper.cursor.close();
        } catch(Exception e) {
            DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível acessar o banco! " + e, this);
            hasData = false;
        } finally {
            DatabaseHelper.database.close();
        }

        return hasData;
    }

    /**
     * Deletes all tips, then inserts the new one with bound parameters. It returns true only when
     * both statements complete, and any exception shows a dialog and returns false.
     */
    public boolean saveDica(String codigo,String titulo, String dica) {
        try {
            DatabaseHelper.database = openOrCreateDatabase(DatabaseHelper.databaseName, MODE_PRIVATE, null);
            DatabaseHelper.database.execSQL("DELETE FROM tb_dica");

            String query = "INSERT INTO tb_dica (codigo, titulo, dica) VALUES (?, ?, ?)";
            Log.i("Insert", query);
            DatabaseHelper.database.execSQL(query, new Object[]{codigo, titulo, dica});
        } catch (Exception e) {
            DatabaseHelper.showMessageDialog("Erro banco de dados", "Não foi possível gravar o registro! " + e, this);
            return false;
        } finally {
            DatabaseHelper.database.close();
        }

        return true;
    }

    /**
     * Returns at once; DicaLoadTask receives this activity and the code and does its work
     * asynchronously.
     */
    public void fetchDicaRemote(String value) {
        DicaLoadTask task = new DicaLoadTask(this, value);
        task.execute();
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

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageTopo.getLayoutParams();

        // Banner size comes from this screen's own dimension resources, in pixels truncated to
        // int.
        params2.width = (int) getResources().getDimension(R.dimen.topo_informa_width);
        params2.height = (int) getResources().getDimension(R.dimen.topo_informa_height);

        imageTopo.setLayoutParams(params2);
        imageTopo.setImageResource(R.drawable.topo_informa);

        setContentView(R.layout.activity_visualiza_dica);

        textTitulo = (TextView)findViewById(R.id.txtTituloDica);
        textDica = (TextView)findViewById(R.id.txtDica);

        Bundle params3 = getIntent().getExtras();
        // Without extras nothing is loaded, and the layout's own texts stay in place.
        if (params3 != null) {
            String valor = params3.getString("valor");

            // The local lookup comes first, and the network fetch runs only on a miss or a
            // database error.
            if (!loadDica(valor)) {
                fetchDicaRemote(valor);
            }
        }
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_visualiza_dica, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
