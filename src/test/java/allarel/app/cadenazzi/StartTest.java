/*
 * Tests start-up and navigation from the main menu. This covers the splash and its handoff to
 * MainActivity, including a splash left before its delay ends. It also covers the side drawer and
 * the fragments the institutional and info cards place in content_frame, plus one plain activity.
 * menu() and enMarco() are shared with other test classes. Fragment changes made by clicks only
 * take effect when the main looper runs, which is why enMarco() drains it before reading the
 * frame.
 */
package allarel.app.cadenazzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup() takes the activity through create, start, postCreate and resume, so the menu
     * fragment has been committed.
     */
    static MainActivity menu() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs pending main-looper work first because fragment commits are asynchronous; otherwise a
     * click's replacement fragment would not yet be in content_frame.
     */
    static Fragment enMarco(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void splashShowsVersionThenOpensMainActivityWithTheMenu() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("Versión 2023 01b", ((TextView) splash.get().findViewById(R.id.apptextView)).getText().toString());
        // A non-null animation on the logo shows it was set during setup, before any time passes.
        assertNotNull(splash.get().findViewById(R.id.logoImageView).getAnimation());

        // After 3000 ms the splash has started MainActivity and is finishing itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent siguiente = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
        assertTrue(enMarco(main) instanceof F_MenuPpal);
        assertEquals("Bienvenido", main.getSupportActionBar().getTitle());
        View menu = enMarco(main).getView();
        assertEquals("ACME - XVIII Congreso de la Asociación Acme - 2023",
                ((TextView) menu.findViewById(R.id.tv_titulo_alumnos)).getText().toString());
        // All eight menu entries must be CardViews, so each is a clickable card in the menu
        // layout.
        int[] cards = {R.id.card_agenda, R.id.card_expositores, R.id.card_posters, R.id.card_megustan,
                R.id.card_favoritos, R.id.card_notificaciones, R.id.card_institucional, R.id.card_info};
        for (int id : cards) {
            assertTrue(menu.findViewById(id) instanceof CardView);
        }

        // A splash paused, stopped and destroyed before its delay ends must start nothing once 3 s
        // pass; this checks that leaving cancels the pending start.
        ActivityController<SplashActivity> dejada = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        dejada.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(dejada.get()).getNextStartedActivity());
    }

    @Test
    public void drawerReachesTheMenuAndTheAdminKeyScreen() {
        MainActivity main = menu();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer has exactly two entries. Position 1 ("Avisos") starts DestrabarActivity, and
        // position 0 brings the menu fragment back.
        assertEquals(2, drawer.getAdapter().getCount());
        View fila = drawer.getAdapter().getView(1, null, drawer);
        assertEquals("Avisos", ((TextView) fila.findViewById(R.id.name)).getText().toString());

        // A null view is enough because only the position reaches the item-click listener.
        drawer.performItemClick(null, 1, 1);
        assertEquals(DestrabarActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Opens the info fragment first so that drawer position 0 is seen replacing a non-menu
        // fragment.
        enMarco(main).getView().findViewById(R.id.card_info).performClick();
        assertTrue(enMarco(main) instanceof F_Info);
        drawer.performItemClick(null, 0, 0);
        assertTrue(enMarco(main) instanceof F_MenuPpal);
    }

    @Test
    public void institucionalLoadsTheSiteAndHidesTheBarWhenFinished() {
        MainActivity main = menu();
        enMarco(main).getView().findViewById(R.id.card_institucional).performClick();
        View vista = enMarco(main).getView();
        assertEquals("Institucional", main.getSupportActionBar().getTitle());
        WebView web = vista.findViewById(R.id.wv_navegador);
        assertEquals("https://acme.example/", shadowOf(web).getLastLoadedUrl());
        // The progress bar stays visible until the WebViewClient reports that the page finished.
        assertEquals(View.VISIBLE, vista.findViewById(R.id.progressBar).getVisibility());

        // Robolectric's WebView loads nothing, so onPageFinished is called by hand on the client
        // the fragment installed.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://acme.example/");
        assertEquals(View.GONE, vista.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void infoShowsTheCongressInformation() {
        MainActivity main = menu();
        enMarco(main).getView().findViewById(R.id.card_info).performClick();
        View vista = enMarco(main).getView();
        assertEquals("Info", main.getSupportActionBar().getTitle());
        // The info fragment shows the Api constants unchanged.
        assertEquals(Api.EVENTO, ((TextView) vista.findViewById(R.id.tv_evento)).getText().toString());
        assertEquals(Api.LUGAR, ((TextView) vista.findViewById(R.id.tv_lugar)).getText().toString());
        assertEquals(Api.HOSPEDAJE, ((TextView) vista.findViewById(R.id.tv_hospedaje)).getText().toString());
    }

    @Test
    public void nadaShowsItsLayout() {
        NadaActivity nada = Robolectric.buildActivity(NadaActivity.class).setup().get();
        ViewGroup contenido = nada.findViewById(android.R.id.content);
        // The content root holds exactly one child: the layout inflated by setContentView.
        assertEquals(1, contenido.getChildCount());
    }
}
