/*
 * Static helpers with no state of their own: fixed version values, the telephony device id,
 * lookups of account e-mails, mapping of server error codes to Portuguese messages, a
 * package-install check, and two GPS checks that show a dialog when no provider is available.
 */
package br.com.cyvivio.www.ibulas;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import br.com.cyvivio.gps.GPSTracker;

public final class AppUtils {

    /**
     * The version values are fixed in code, not read from the package manager, so they must be
     * kept in step by hand.
     */
    public static int getVersionCode() {
        return 17;
    }

    /**
     * Reads the device id from the TelephonyManager system service of the given activity.
     */
    public static String getDeviceId(Activity activity){
        final TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        return deviceId;
    }

    public static String getVersionName() {
        return "1.5.1";
    }

    /**
     * The checks test containment in the lowercased text, so their order matters: "erro10" is
     * tested before "erro1" because "erro10" also contains "erro1". For example, "ERRO4 x" gives
     * "Operação não autorizada.", and text with no code gives "".
     */
    public static String getErrorMessage(String responseError) {
        String statusText = "";
        if (responseError.toLowerCase().contains("erro10")) {
            statusText = "Não foi possível conectar ao servidor. Tente novamente, caso o erro persista, tente novamente mais tarde.";
        } else if (responseError.toLowerCase().contains("erro1")) {
            statusText = "Ocorreu um erro ao efetuar esta operação. Verifique se a internet está ativada, e caso esteja, tente novamente mais tarde.";
        } else if (responseError.toLowerCase().contains("erro2")) {
            statusText = "Dados não encontrados.";
        } else if (responseError.toLowerCase().contains("erro3")) {
            statusText = "Ocorreu um erro ao efetuar a consulta. Tente novamente.";
        } else if (responseError.toLowerCase().contains("erro4")) {
            statusText = "Operação não autorizada.";
        } else if (responseError.toLowerCase().contains("erro5") || responseError.toLowerCase().contains("erro6")) {
            statusText = "Dados não encontrados.";
        } else if (responseError.toLowerCase().contains("erro7")) {
            statusText = "Operação não autorizada. Valores incorretos.";
        } else if (responseError.toLowerCase().contains("erro8")) {
            statusText = "Ocorreu um erro ao efetuar a consulta. Tente novamente mais tarde.";
        } else if (responseError.toLowerCase().contains("erro9")) {
            // The first five characters are cut from the original text and the rest is trimmed and
            // used as the message, so "erro9  abc" gives "abc".
            statusText = responseError.substring("erro9".length(), responseError.length()).trim();
        }

        return statusText;
    }

    /**
     * The package manager either finds application info for the name, giving true, or throws
     * NameNotFoundException, giving false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean retVal = false;
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            retVal = true;
        } catch (PackageManager.NameNotFoundException e) {
            retVal = false;
        }

        return retVal;
    }

    public static String getAccountEmails(Activity activity){
        String txt ="";
        try {
            Account[] list = AccountManager.get(activity).getAccounts();
            String separator = "<||sep_email||>";
            for (Account account : list) {
                String gmail = account.name;
                if(isEmail(gmail)){
                    // The separator is added only once txt is non-blank, so the result never
                    // starts with a separator.
                    if(!txt.trim().equals(""))
                        txt += (separator + gmail);
                    else
                        txt += gmail;
                }
            }
        } catch (Exception e) {
            Log.i("Exception", "Exception:" + e);
        }

        return  txt;
    }

    private static boolean isEmail(final String str) {
        // The contains tests come first, so an empty name returns false before substring(0, 1) is
        // reached.
        if ((str.contains("@")) && (str.contains(".")) && (str.substring(0, 1) != "@")) {
            return true;
        }

        return false;
    }

    public static String getGmailAccount(Activity activity) {
        String txt = "";
        try {
            Account[] list = AccountManager.get(activity).getAccounts();

            for (Account account : list) {
                String email = account.name.toLowerCase();
                if (isEmail(email)) {
                    if (email.contains("@gmail.com"))
                        return email;
                    if (txt == "")
                        txt = email;
                }
            }
        } catch (Exception e) {
            Log.i("Exception", "Exception:" + e);
        }
        return txt;
    }

    /**
     * Same provider check as checkGpsProvider, but on failure it shows showGpsDisabledDialog. It
     * returns false right after showing the dialog, without waiting for the user.
     */
    public static boolean checkGpsSettings(Activity activity){
        GPSTracker gps = new GPSTracker(activity);
        if(gps.isProviderAvailable()){
            return true;
        }
        else {
            gps.showGpsDisabledDialog();
            return false;
        }
    }

    /**
     * On failure this variant shows showLocationPromptDialog instead, then returns false.
     */
    public static boolean checkGpsProvider(Activity activity){
        GPSTracker gps = new GPSTracker(activity);
        if(gps.isProviderAvailable()){
            return true;
        }
        else {
            gps.showLocationPromptDialog();
            return false;
        }
    }
}
