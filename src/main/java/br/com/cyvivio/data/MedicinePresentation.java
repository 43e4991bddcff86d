/*
 * Carries one medicine presentation row as produced by PresentationHandler: names, active
 * ingredient, description, price year, minimum, average and maximum prices, transaction and annex
 * codes, type, identifier, note, release flag and update date. Every field is a string that starts
 * empty and holds the XML text exactly as it arrived, so no number or date parsing happens here;
 * Serializable lets the object go through Java serialization with all its fields.
 */
package br.com.cyvivio.data;

import java.io.Serializable;

public class MedicinePresentation implements Serializable {
	private String medicineName = "";
	private String manufacturerName = "";
	private String activeIngredient = "";
	private String presentationDescription = "";
	/**
	 * Year and prices stay raw strings, so whatever decimal or date format the source uses reaches
	 * callers unchanged, and an element missing from the XML leaves the empty string.
	 */
	private String priceYear = "";
	private String averagePrice = "";
	private String minPrice = "";
	private String maxPrice = "";
	private String transactionNumber = "";
	private String annex = "";
	/**
	 * Filled from ANVS_CO_TARJA; priceReleased comes from ST_VALOR_LIBERADO and presentationNote
	 * from OBS_APRESENTACAO, all stored untranslated.
	 */
	private String tarjaCode = "";
	private String medicineType = "";
	private String updateDate = "";
	private String presentationId = "";
	private String presentationNote = "";
	private String priceReleased = "";
	public String getMedicineName() {
		return medicineName;
	}
	public void setMedicineName(String value) {
		medicineName = value;
	}
	public String getManufacturerName() {
		return manufacturerName;
	}
	public void setPresentationNote(String value) {
		presentationNote = value;
	}
	public String getActiveIngredient() {
		return activeIngredient;
	}
	public void setPriceReleased(String value) {
		priceReleased = value;
	}
	public String getPresentationDescription() {
		return presentationDescription;
	}
	public void setManufacturerName(String value) {
		manufacturerName = value;
	}
	public String getPriceYear() {
		return priceYear;
	}
	public void setActiveIngredient(String value) {
		activeIngredient = value;
	}
	public String getMaxPrice() {
		return maxPrice;
	}
	public void setPresentationDescription(String value) {
		presentationDescription = value;
	}
	public String getTransactionNumber() {
		return transactionNumber;
	}
	public void setAveragePrice(String value) {
		averagePrice = value;
	}
	public String getAnnex() {
		return annex;
	}
	public void setPriceYear(String value) {
		priceYear = value;
	}
	public String getMinPrice() {
		return minPrice;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public String getPresentationId() {
		return presentationId;
	}
	public String getTarjaCode() {
		return tarjaCode;
	}
	public void setMinPrice(String value) {
		minPrice = value;
	}
	public String getMedicineType() {
		return medicineType;
	}
	public void setMaxPrice(String value) {
		maxPrice = value;
	}
	public String getPresentationNote() {
		return presentationNote;
	}
	public void setTransactionNumber(String value) {
		transactionNumber = value;
	}
	public String getPriceReleased() {
		return priceReleased;
	}
	public void setAnnex(String value) {
		annex = value;
	}
	public void setTarjaCode(String value) {
		tarjaCode = value;
	}
	public void setMedicineType(String value) {
		medicineType = value;
	}
	public void setPresentationId(String value) {
		presentationId = value;
	}
	public void setUpdateDate(String value) {
		updateDate = value;
	}
}
