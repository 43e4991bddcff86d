/*
 * Record for one medicine row filled by MedicineHandler, holding code, name and active ingredient
 * as raw strings that start empty.
 */
package br.com.cyvivio.data;

public class Medicine {
	private String code = "";
	private String name = "";
	private String activeIngredient = "";
	public String getName() {
		return name;
	}
	public void setCode(String value) {
		code = value;
	}
	public String getActiveIngredient() {
		return activeIngredient;
	}
	public void setName(String value) {
		name = value;
	}
	public void setActiveIngredient(String value) {
		activeIngredient = value;
	}
}
