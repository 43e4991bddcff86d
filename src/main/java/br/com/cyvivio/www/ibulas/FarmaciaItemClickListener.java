/*
 * Handles taps on the pharmacy list. It fetches the tapped Establishment from the activity's
 * adapter. A validated address goes straight to choosing a navigation app, and any other address
 * first shows a warning dialog whose buttons use TracarRotaDialogListener or
 * CancelarDialogListener.
 */
package br.com.cyvivio.www.ibulas;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import br.com.cyvivio.data.Establishment;

class FarmaciaItemClickListener implements AdapterView.OnItemClickListener {
    final FarmaciaGeolocalizacaoActivity activity;

    FarmaciaItemClickListener(FarmaciaGeolocalizacaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Establishment farmacia = activity.pharmacyAdapter.getPharmacy(position);

        // Only the exact string "1" counts as validated, so any other value, such as "0" or an
        // empty string, takes the warning path.
        if (farmacia.getValidated().equals("1")) {
            activity.chooseNavigationApp(farmacia.getLatitude(), farmacia.getLongitude());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("iBulas");
            builder.setMessage("O endereço desta farmácia ainda não foi validado pelo estabelecimento e pode estar desatualizado.");
            builder.setPositiveButton("Traçar Rota", new TracarRotaDialogListener(this, farmacia));
            builder.setNegativeButton("Cancelar", new CancelarDialogListener(this));
            builder.show();
        }
    }
}
