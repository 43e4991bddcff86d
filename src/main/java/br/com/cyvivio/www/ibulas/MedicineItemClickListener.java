package br.com.cyvivio.www.ibulas;

import android.view.View;
import android.widget.AdapterView;

import br.com.cyvivio.data.Medicine;

class MedicineItemClickListener implements AdapterView.OnItemClickListener {

	final ConsultaMedicamentoActivity activity;

	MedicineItemClickListener(ConsultaMedicamentoActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// With showingHistory set, rows are history entries and the chosen text is searched again.
		// Otherwise the row is a medicine whose name and ingredient start the request. Both cases
		// index with position - 1.
		if (activity.showingHistory == true){
			
			activity.historyAdapter.getHistory(position - 1);

			activity.searchField.setText(activity.historyTexts[position - 1]);

			activity.searchMedicines();
			
		} else {
			
			final Medicine medicamento = (Medicine) activity.medicineAdapter.getItem(position - 1);
			
			activity.selectedName = medicamento.getName();
			activity.selectedIngredient = medicamento.getActiveIngredient();

			activity.startRequest(activity.selectedName, activity.selectedIngredient);
			
		}
	}
	

}
