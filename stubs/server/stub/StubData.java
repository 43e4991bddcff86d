// Stand-in for the iBulas web service's database: loads the plain-text tables in stubs/server/data
// and holds the shared helpers (text matching, distances, prices).
package stub;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

final class StubData {
    record Medicine(String code, String name, String ingredient) {}
    record Manufacturer(String cnpj, String name) {}
    record Presentation(String medicine, String cnpj, String ean, String registration, String description,
                        BigDecimal factoryPrice, String tarja, String generic, String free, String leafletCode, String leafletYear) {}
    record Leaflet(String code, String year, List<String> lines) {}
    record Uf(String sigla, String name, double lat, double lon, BigDecimal icms) {}
    record Pharmacy(String cnpj, String name, String address, String neighbourhood, String city, String uf,
                    String lat, String lon, List<String> phones, String validated, String date) {}
    record Tip(String code, String title, String html) {}

    /** Consumer price = factory price x this margin, with the UF's ICMS added on top ("por dentro"). */
    static final BigDecimal MARKUP = new BigDecimal("1.30");

    final List<Medicine> medicines;
    final List<Manufacturer> manufacturers;
    final List<Presentation> presentations;
    final List<Leaflet> leaflets;
    final List<Uf> ufs;
    final List<Pharmacy> pharmacies;
    final List<Tip> tips;
    final List<String> admins;

    StubData(Path dir) throws IOException {
        medicines = load(dir, "medicines.txt", f -> new Medicine(f[0], f[1], f[2]));
        manufacturers = load(dir, "manufacturers.txt", f -> new Manufacturer(f[0], f[1]));
        presentations = load(dir, "presentations.txt", f -> new Presentation(f[0], f[1], f[2], f[3], f[4],
                new BigDecimal(f[5]), f[6], f[7], f[8], f[9], f[10]));
        leaflets = load(dir, "leaflets.txt", f -> new Leaflet(f[0], f[1], List.of(f).subList(2, f.length)));
        ufs = load(dir, "ufs.txt", f -> new Uf(f[0], f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]), new BigDecimal(f[4])));
        pharmacies = load(dir, "pharmacies.txt", f -> new Pharmacy(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7],
                f[8].isEmpty() ? List.of() : List.of(f[8].split(";")), f[9], f[10]));
        tips = load(dir, "tips.txt", f -> new Tip(f[0], f[1], f[2]));
        admins = load(dir, "admins.txt", f -> f[0].trim().toLowerCase(Locale.ROOT));
    }

    /** Reads one table: UTF-8, one row a line, fields separated by '|'; blank lines and '#' lines skipped. */
    private static <T> List<T> load(Path dir, String file, Function<String[], T> row) throws IOException {
        List<T> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(row.apply(line.split("\\|", -1)));
        }
        return rows;
    }

    Medicine medicine(String code) {
        return medicines.stream().filter(m -> m.code().equals(code)).findFirst().orElse(null);
    }

    Manufacturer manufacturer(String cnpj) {
        return manufacturers.stream().filter(m -> m.cnpj().equals(cnpj)).findFirst().orElse(null);
    }

    /** The UF with that sigla; an empty or unknown one gives SP. */
    Uf uf(String sigla) {
        String s = sigla == null ? "" : sigla.trim().toUpperCase(Locale.ROOT);
        return ufs.stream().filter(u -> u.sigla().equals(s)).findFirst()
                .orElseGet(() -> ufs.stream().filter(u -> u.sigla().equals("SP")).findFirst().orElseThrow());
    }

    /** Maximum consumer price in that UF, e.g. "13,48". */
    static String price(Presentation p, Uf uf) {
        BigDecimal share = BigDecimal.ONE.subtract(uf.icms().movePointLeft(2));
        return p.factoryPrice().multiply(MARKUP).divide(share, 2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    /** The ICMS rate as the app shows it, e.g. "18" or "20,5". */
    static String rate(Uf uf) {
        return uf.icms().stripTrailingZeros().toPlainString().replace('.', ',');
    }

    /** Lower case without accents, for matching that ignores both. */
    static String norm(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
