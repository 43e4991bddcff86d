/*
 * Mutable holder for a single string that starts empty.
 */
package br.com.cyvivio.data;

public class TextHolder {
	private String value = "";
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
