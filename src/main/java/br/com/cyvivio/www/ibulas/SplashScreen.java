package br.com.cyvivio.www.ibulas;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The launcher. AutocompleteLoadTask does the startup work and then opens MainActivity with the
 * suggestions it loaded.
 */
public class SplashScreen extends Activity {

    ArrayList<String> suggestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        new AutocompleteLoadTask(this).execute();
    }
}
