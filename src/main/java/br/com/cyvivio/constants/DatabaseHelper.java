/*
 * Holds process-wide public static state shared across the app (database handle, cursor, location,
 * search and connection flags) plus helpers: a zero-padded timestamp built on repeatChar, a
 * message dialog, and methods that return CREATE TABLE statements. Nothing here runs the SQL;
 * callers execute the returned strings on their own database handle.
 */
package br.com.cyvivio.constants;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class DatabaseHelper {

	public static Cursor cursor = null;
	public static double latitude = 0;
	public static double longitude = 0;
	public static String filterType = "1";
	public static String accountEmail = "";
	public static String searchUf = "";
	public static String searchState = "";
	public static boolean isSearching = false;
	public static boolean hasConnectionProblem = false;
	public static boolean isProblemShown = false;
	public static String databaseName = "DBIBULAS";
	/**
	 * Null until other code assigns it; being static, the one handle is seen by every caller.
	 */
	public static SQLiteDatabase database = null;
	public static boolean isUfChanged = false;
	/**
	 * Index-aligned with ufNames: both arrays hold 27 entries and position i of one pairs with
	 * position i of the other, e.g. index 11 is "MS" and "Mato Grosso do Sul", so reordering one
	 * means reordering the other.
	 */
	public static CharSequence[] ufSiglas = {"AC", "AL", "AM", "AP", "BA", "CE", "DF",
			"ES", "GO", "MA", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR",
			"RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};
	public static CharSequence[] ufNames = {"Acre", "Alagoas", "Amazonas", "Amapá", "Bahia", "Ceará", "Distrito Federal",
			"Espírito Santo", "Goiás", "Maranhão", "Minas Gerais", "Mato Grosso do Sul", "Mato Grosso", "Pará", "Paraíba",
			"Pernambuco", "Piauí", "Paraná", "Rio de Janeiro", "Rio Grande do Norte", "Rondônia", "Roraima", "Rio Grande do Sul",
			"Santa Catarina", "Sergipe", "São Paulo", "Tocantins"};
	
	/**
	 * Builds dd/MM/yyyy HH:mm:ss in the default time zone from a fresh Calendar: the month gets +1
	 * because Calendar.MONTH counts from zero, and each two-digit part is left-padded through
	 * repeatChar, e.g. day 5 gives repeatChar('0', 2 - 1) = "0" and then "05"; the year is not
	 * padded.
	 */
	public static String currentDateTime() {
		Calendar now = Calendar.getInstance();
		int ano = now.get(Calendar.YEAR);
		int mes = now.get(Calendar.MONTH) + 1;
		int dia = now.get(Calendar.DATE);
		int hora = now.get(Calendar.HOUR_OF_DAY);
		int minuto = now.get(Calendar.MINUTE);
		int segundo = now.get(Calendar.SECOND);
		String Ldia = String.valueOf(dia);
		String Lmes = String.valueOf(mes);
		String Lhora = String.valueOf(hora);
		String Lminuto = String.valueOf(minuto);
		String Lsegundo = String.valueOf(segundo);
		Ldia = DatabaseHelper.repeatChar('0', 2 - Ldia.length()) + Ldia;
		Lmes = DatabaseHelper.repeatChar('0', 2 - Lmes.length()) + Lmes;
		Lhora = DatabaseHelper.repeatChar('0', 2 - Lhora.length()) + Lhora;
		Lminuto = DatabaseHelper.repeatChar('0', 2 - Lminuto.length()) + Lminuto;
		Lsegundo = DatabaseHelper.repeatChar('0', 2 - Lsegundo.length()) + Lsegundo;
		return Ldia + "/" + Lmes + "/" + String.valueOf(ano) + " " + Lhora + ":" + Lminuto + ":" + Lsegundo;
	}
	/**
	 * Returns c repeated times times, and zero gives an empty string; currentDateTime only passes
	 * 0 or 1 since its parts have one or two digits. A negative count makes the StringBuffer
	 * constructor throw.
	 */
	public static String repeatChar(char c, int times) {
		StringBuffer sb = new StringBuffer(times);
		for(int i = 0; i < times; i++)
			sb.append(c);
		return sb.toString();
	}
	/**
	 * Shows a dialog whose Ok button has a null listener, so it only dismisses; the call returns
	 * at once, and context must be able to host a dialog window.
	 */
	public static void showMessageDialog(String title, String message, Context context) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
		dialogo.setTitle(title);
		dialogo.setMessage(message);
		dialogo.setNeutralButton("Ok", null);
		dialogo.show();
	}
	/**
	 * Each create method returns a CREATE TABLE IF NOT EXISTS statement, so running it again is
	 * harmless; the UNIQUE texto column makes inserting an already stored text fail the constraint
	 * unless the insert uses a conflict clause.
	 */
	public static String createHistoricoNpaTable() {
		String result = "";
		result += "CREATE TABLE IF NOT EXISTS tb_historico_npa (";
		result += "_id INTEGER PRIMARY KEY, ";
		result += "texto TEXT UNIQUE, ";
		result += "data TEXT); ";
		return result;
	}
	public static String createHistoricoBulaTable() {
		String result = "";
		result += "CREATE TABLE IF NOT EXISTS tb_historico_bula (";
		result += "_id INTEGER PRIMARY KEY, ";
		result += "arquivo TEXT UNIQUE, ";
		result += "nome_medicamento TEXT, ";
		result += "nome_fabricante TEXT, ";
		result += "data TEXT); ";
		return result;
	}
	public static String createHistoricoCbnrTable() {
		String result = "";
		result += "CREATE TABLE IF NOT EXISTS tb_historico_cbnr (";
		result += "_id INTEGER PRIMARY KEY, ";
		result += "texto TEXT UNIQUE, ";
		result += "data TEXT); ";
		return result;
	}
	public static String createOrcamentoTable() {
		String result = "";
		result += "CREATE TABLE IF NOT EXISTS tb_orcamento (";
		result += "_id INTEGER PRIMARY KEY, ";
		result += "data_cadastro timestamp, ";
		result += "data TEXT, ";
		result += "duracao INTEGER, ";
		result += "situacao char(1), ";
		result += "id_orcamento_servidor INTEGER, ";
		result += "data_hora_servidor text); ";
		return result;
	}
	public static String createOrcamentoItemTable() {
		String result = "";
		result += "CREATE TABLE IF NOT EXISTS tb_orcamento_item (";
		result += "_id INTEGER PRIMARY KEY, ";
		result += "_id_orcamento INTEGER, ";
		result += "id_apresentacao INTEGER, ";
		result += "nome_medicamento TEXT, ";
		result += "principio_ativo TEXT, ";
		result += "apresentacao TEXT); ";
		return result;
	}
	public static String createDicaTable() {
		String result = "";
		result += "CREATE TABLE IF NOT EXISTS tb_dica (";
		result += "_id INTEGER PRIMARY KEY, ";
		result += "codigo INTEGER, ";
		result += "titulo TEXT, ";
		result += "dica TEXT, ";
		// Only dt_cadastro has a default: SQLite fills CURRENT_TIMESTAMP, a UTC 'YYYY-MM-DD
		// HH:MM:SS' text, when an insert omits it, unlike the dd/MM/yyyy strings currentDateTime
		// produces.
		result += "dt_cadastro TIMESTAMP DEFAULT CURRENT_TIMESTAMP); ";
		return result;
	}
}
