/*
 * Tests three separate features: the tip screen VisualizaDica, the push receive path, and
 * JustifyTextView on the about screen. The tip screen loads a tip by code, and tipCalls() counts
 * the "obterdica" requests the server has logged, so a tip read from tb_dica can be told apart
 * from one fetched over the network. push() sends the receive broadcast, runs GCMIntentService by
 * hand, and returns notification 0, or null when nothing was posted.
 */
package br.com.cyvivio.www.ibulas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import br.com.cyvivio.classes.GCMIntentService;
import br.com.cyvivio.componentes.JustifyTextView;

/** Tip screen, push messages and the justified text of the about screen. */
public class PushTipTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    VisualizaDica tip(String code) {
        // The tip code goes in the "valor" extra.
        Intent it = new Intent(app, VisualizaDica.class).putExtra("valor", code);
        return Robolectric.buildActivity(VisualizaDica.class, it).setup().get();
    }

    int stored(String code) {
        return rows("SELECT codigo FROM tb_dica WHERE codigo = ?", code).size();
    }

    static long tipCalls() {
        return server.requests().stream().filter("obterdica"::equals).count();
    }

    @Test
    public void tipIsFetchedStoredThenShownFromStorage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        VisualizaDica fetched = tip("1");
        waitFor(() -> text(fetched.textTitulo).equals("Hidratação"));
        assertTrue(text(fetched.textDica).contains("2 litros de água"));
        assertEquals(1, stored("1"));
        long calls = tipCalls();
        // The second screen shows the stored tip without waiting, and the request count taken
        // before it shows that it made no request.
        VisualizaDica local = tip("1");
        assertEquals("Hidratação", text(local.textTitulo));
        assertTrue(text(local.textDica).contains("2 litros de água"));
        VisualizaDica missing = tip("9");
        // An unknown code makes exactly one more request, shows the not-found text and stores
        // nothing.
        waitFor(() -> text(missing.textDica).equals("Dados não encontrados."));
        assertEquals(calls + 1, tipCalls());
        assertEquals(0, stored("9"));
    }

    Notification push(String type) {
        // Granting the SEND permission lets the receiver accept the broadcast; the idle runs it so
        // that it starts the service.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("kind", "dica").putExtra("title", "Hidratação").putExtra("value", "1");
        if (type != null) msg.putExtra("message_type", type);
        app.sendBroadcast(msg);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created and then handed the intent directly, and it must release its wake
        // lock when it finishes.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with id 0 was posted.
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void tipPushNotifiesAndOpensTheTipScreen() {
        Notification n = push(null);
        // The push also vibrates for 800 ms.
        assertEquals(800, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        Intent tip = opened[opened.length - 1];
        assertEquals(VisualizaDica.class.getName(), tip.getComponent().getClassName());
        // The push extras are renamed for the tip screen: title becomes titulo, kind becomes tipo
        // and value becomes valor.
        assertEquals("Hidratação", tip.getStringExtra("titulo"));
        assertEquals("dica", tip.getStringExtra("tipo"));
        assertEquals("1", tip.getStringExtra("valor"));
    }

    @Test
    public void errorAndDeletedMessagesPostNothing() {
        // Both message types end without a notification.
        assertNull(push("send_error"));
        assertNull(push("deleted_messages"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void justifiedTextFillsTheWidth() {
        SobreAppActivity about = Robolectric.buildActivity(SobreAppActivity.class).setup().get();
        ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
        JustifyTextView view = (JustifyTextView) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        // A fixed width of 300 makes the text wrap over several lines.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 300, view.getMeasuredHeight());
        Map<Float, Float> lineEnds = new TreeMap<>();
        List<Float> lineStarts = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint p) {
                if (x == 0) lineStarts.add(y);
                // Records, for each baseline y, the furthest right edge drawn, and records each
                // piece that starts at x 0 as the start of a line.
                lineEnds.merge(y, x + p.measureText(s), Math::max);
            }
        });
        int lines = view.getLayout().getLineCount();
        assertTrue(lines > 1);
        // The sorted baselines equal the line starts in draw order, so every line starts at 0,
        // once, from top to bottom.
        assertEquals(List.copyOf(lineEnds.keySet()), lineStarts);
        // Every line but the last must end within 1 of the width; the last line is not stretched.
        for (float end : List.copyOf(lineEnds.values()).subList(0, lines - 1)) assertEquals(300, end, 1);
    }
}
