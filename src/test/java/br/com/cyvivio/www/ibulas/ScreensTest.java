package br.com.cyvivio.www.ibulas;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.cyvivio.data.Manufacturer;
import br.com.cyvivio.data.MedicinePresentation;

/** Each screen opens with the extras its callers pass, and inflates its menu. */
public class ScreensTest extends AppTestBase {

    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, new View(activity)).getMenu()));
        return activity;
    }

    @Test
    public void everyScreenOpens() {
        Bundle names = new Bundle();
        names.putStringArrayList("medicamentos", new ArrayList<>(java.util.List.of("Analgex")));
        open(MainActivity.class, names);
        open(ConsultaMedicamentoActivity.class, names);
        open(ConsultaCodigoBarrasActivity.class, null);
        Bundle makers = new Bundle();
        makers.putString("nomemedicamento", "Analgex");
        makers.putString("principioativo", "dipirona");
        makers.putSerializable("fabricantes", new ArrayList<>(java.util.List.of(new Manufacturer())));
        open(ConsultaFabricanteActivity.class, makers);
        Bundle presentations = new Bundle();
        presentations.putString("nomemedicamento", "");
        presentations.putString("principioativo", "");
        MedicinePresentation presentation = new MedicinePresentation();
        presentation.setPriceYear("12,34");
        presentations.putSerializable("apresentacoes", new ArrayList<>(java.util.List.of(presentation)));
        open(ResultadoConsultaMedicamentoActivity.class, presentations);
        open(FarmaciaGeolocalizacaoActivity.class, null);
        SobreAppActivity about = open(SobreAppActivity.class, null);
        assertEquals("Versão 1.5.1", text(about.textVersao));
        open(VisualizaDica.class, null);
    }
}
