/*
 * Shows a long toast that the pharmacy data is validated; getView shows this button only for
 * validated pharmacies.
 */
package br.com.cyvivio.adapter;

import android.view.View;
import android.widget.Toast;

class PharmacyCheckListener implements View.OnClickListener
{
    final PharmacyAdapter adapter;

    PharmacyCheckListener(PharmacyAdapter a)
    {
        adapter = a;
    }

    @Override
    public void onClick(View v)
    {
    	Toast.makeText(adapter.activity, "Dados da farmácia validados", Toast.LENGTH_LONG).show();
    }
}
