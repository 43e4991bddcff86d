/*
 * Record for one manufacturer row filled by ManufacturerHandler; presentationCount stays a string
 * like the other two fields, all starting empty, and Serializable allows Java serialization.
 */
package br.com.cyvivio.data;

import java.io.Serializable;

public class Manufacturer implements Serializable {
	private String cnpj = "";
	private String name = "";
	private String presentationCount = "";
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPresentationCount() {
		return presentationCount;
	}
	public void setPresentationCount(String presentationCount) {
		this.presentationCount = presentationCount;
	}
}
