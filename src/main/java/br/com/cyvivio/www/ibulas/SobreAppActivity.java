/*
 * About screen: it sets up the shared custom title bar with an up button, then sizes the top
 * banner from this screen's dimension resources and sets its image. It then loads its layout and
 * shows the version name from AppUtils. Tapping up finishes the activity.
 */
package br.com.cyvivio.www.ibulas;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SobreAppActivity extends ActionBarActivity {
    ImageView imageTopo;
    TextView textVersao;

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

        // getDimension returns pixels as a float, and the cast truncates it; for example, 120.6 px
        // becomes 120.
        params2.width = (int) getResources().getDimension(R.dimen.topo_sobre_width);
        params2.height = (int) getResources().getDimension(R.dimen.topo_sobre_height);

        imageTopo.setLayoutParams(params2);
        imageTopo.setImageResource(R.drawable.topo_sobre);

        setContentView(R.layout.activity_sobre_app);

        textVersao = (TextView)findViewById(R.id.txtVersaoAppSobre);
        textVersao.setText("Versão " + AppUtils.getVersionName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sobre_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up button enabled in onCreate, and any other item goes to the
        // superclass.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
