/*
 * Plain record for one establishment row that EstablishmentHandler fills from XML, keeping every
 * value, coordinates and distance included, as the text that arrived; nothing is converted to
 * numbers.
 */
package br.com.cyvivio.data;

public class Establishment {
	/**
	 * All twelve fields start as the empty string, so a getter returns "" rather than null for any
	 * element the XML lacked, unless a setter was given null.
	 */
	private String cnpj = "";
	private String name = "";
	private String address = "";
	private String neighborhood = "";
	private String city = "";
	private String uf = "";
	private String distance = "";
	private String phone = "";
	private String updateDate = "";
	private String validated = "";
	/**
	 * Latitude and longitude are strings here, unlike the double fields of the same names in
	 * DatabaseHelper.
	 */
	private String latitude = "";
	private String longitude = "";
	public String getName() {
		return name;
	}
	public void setCnpj(String value) {
		cnpj = value;
	}
	public String getAddress() {
		return address;
	}
	public void setName(String value) {
		name = value;
	}
	public String getNeighborhood() {
		return neighborhood;
	}
	public void setAddress(String value) {
		address = value;
	}
	public String getCity() {
		return city;
	}
	public void setNeighborhood(String value) {
		neighborhood = value;
	}
	public String getUf() {
		return uf;
	}
	public void setCity(String value) {
		city = value;
	}
	public String getDistance() {
		return distance;
	}
	public void setUf(String value) {
		uf = value;
	}
	public String getPhone() {
		return phone;
	}
	public void setDistance(String value) {
		distance = value;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setPhone(String value) {
		phone = value;
	}
	public String getValidated() {
		return validated;
	}
	public void setUpdateDate(String value) {
		updateDate = value;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setValidated(String value) {
		validated = value;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLatitude(String value) {
		latitude = value;
	}
	public void setLongitude(String value) {
		longitude = value;
	}
}
