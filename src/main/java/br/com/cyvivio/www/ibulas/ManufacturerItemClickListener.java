/*
 * When a manufacturer row is tapped, reads that manufacturer from the adapter and stores its
 * getCnpj value in the activity's registro. It then calls consultarFabricantes with the activity's
 * medicine name, active ingredient and that value.
 */
package br.com.cyvivio.www.ibulas;

import android.view.View;
import android.widget.AdapterView;

import br.com.cyvivio.data.Manufacturer;

class ManufacturerItemClickListener implements AdapterView.OnItemClickListener {

	
	final ConsultaFabricanteActivity activity;

	ManufacturerItemClickListener(ConsultaFabricanteActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The list position is one ahead of the adapter index, so position 3 reads item 2.
		final Manufacturer fabricante = (Manufacturer) activity.adapter.getItem(position - 1);

		activity.registro = fabricante.getCnpj();

		activity.consultarFabricantes(activity.nomeMedicamento, activity.principioAtivo, activity.registro);
		
	}
	

}
