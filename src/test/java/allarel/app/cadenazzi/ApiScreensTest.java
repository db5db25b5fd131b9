/*
 * Drives the app's main screens through Robolectric, against the web API and the local SQLite
 * tables. Each test opens a screen from the menu via StartTest or replays a captured Intent with
 * buildActivity. It then polls with Esperar.hasta until asynchronous loads fill a RecyclerView,
 * show a dialog or raise a toast. The static helpers count rows, bind a row by scrolling and
 * idling the main looper, read a TextView, scroll a NestedScrollView to its end to request the
 * next page, and press a dialog's positive button. Favourites and liked posters are checked by
 * reopening FavoritosAdapter and MispostersAdapter.
 */
package allarel.app.cadenazzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that read the congress's web API, against the stand-in from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ApiScreensTest {

    /**
     * Returns -1 while no adapter is set, so a wait for a count such as 2 keeps polling until the
     * first load attaches one.
     */
    static int cuenta(RecyclerView lista) {
        return lista.getAdapter() == null ? -1 : lista.getAdapter().getItemCount();
    }

    /**
     * Scrolls first so the row gets laid out, idles the looper 100 ms for the layout pass, then
     * returns the bound view; a position with no bound holder throws on itemView.
     */
    static View fila(RecyclerView lista, int posicion) {
        lista.scrollToPosition(posicion);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /**
     * The id must name a TextView; its text comes back as a String.
     */
    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls to the last position, which is content height minus viewport height, e.g. 2000 - 800
     * = 1200; the idle first lets measurement finish so both heights are set.
     */
    static void alFondo(NestedScrollView scroll) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    /**
     * Clicks OK on the most recent AlertDialog, then idles the main looper so the click handler
     * and whatever it posts run before the assertions.
     */
    static void confirmar() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the frame up again after the click, so it returns the view of the fragment the card
     * opened, not the menu's.
     */
    static View abrir(MainActivity main, int card) {
        StartTest.enMarco(main).getView().findViewById(card).performClick();
        return StartTest.enMarco(main).getView();
    }

    /**
     * Waits until rv_agenda holds two rows, the first day's size in these tests.
     */
    static View agenda(MainActivity main) throws InterruptedException {
        View vista = abrir(main, R.id.card_agenda);
        RecyclerView actividades = vista.findViewById(R.id.rv_agenda);
        Esperar.hasta(() -> cuenta(actividades) == 2);
        return vista;
    }

    /**
     * Waits about 1.5 seconds whatever the state, so late replies have time to arrive before a
     * test checks that they changed nothing.
     */
    static void esperarUnRato() throws InterruptedException {
        long fin = System.currentTimeMillis() + 1500;
        Esperar.hasta(() -> System.currentTimeMillis() > fin);
    }

    @Test
    public void agendaLoadsTheFirstDayAndAnEmptyDayShowsTheServersMessage() throws Exception {
        // setup() runs the lifecycle through resume, so the menu is showing.
        ActivityController<MainActivity> control = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = control.get();
        View vista = agenda(main);
        assertEquals("Agenda", main.getSupportActionBar().getTitle());
        RecyclerView actividades = vista.findViewById(R.id.rv_agenda);
        assertEquals("Conferencia inaugural", texto(fila(actividades, 0), R.id.tv_conferencia));
        assertEquals("09:00 a 10:30", texto(fila(actividades, 0), R.id.tv_hrdesde));
        assertEquals("OCT", texto(fila(actividades, 0), R.id.tv_mes));

        RecyclerView dias = vista.findViewById(R.id.rv_jornadas);
        // Day index 2 has no activities, so the empty panel shows the server's message.
        fila(dias, 2).findViewById(R.id.card_jornada).performClick();
        Esperar.hasta(() -> vista.findViewById(R.id.ll_sinactividades).getVisibility() == View.VISIBLE);
        assertEquals("No hay actividades programadas para el dia 2023-10-04", texto(vista, R.id.tv_sinjornada));

        // Switching to a day with activities hides the panel again and replaces the rows with that
        // day's rows.
        fila(dias, 1).findViewById(R.id.card_jornada).performClick();
        Esperar.hasta(() -> vista.findViewById(R.id.ll_sinactividades).getVisibility() == View.GONE
                && cuenta(actividades) == 2 && "Simposio de biotecnología".equals(texto(fila(actividades, 0), R.id.tv_conferencia)));

        // Two days tapped before either answers: the list holds one day's activities.
        View lunes = fila(dias, 0).findViewById(R.id.card_jornada);
        View martes = fila(dias, 1).findViewById(R.id.card_jornada);
        lunes.performClick();
        martes.performClick();
        esperarUnRato();
        // Both days hold two rows each, so 2 rather than 4 shows that the replies don't append.
        assertEquals(2, cuenta(actividades));

        // recreate() destroys and rebuilds the activity; the restored agenda fragment must fill
        // its new list on its own.
        control.recreate();
        RecyclerView otra = StartTest.enMarco(control.get()).getView().findViewById(R.id.rv_agenda);
        Esperar.hasta(() -> cuenta(otra) == 2);
    }

    @Test
    public void favouriteIsStoredOnceOpensTheCalendarWhenAskedAndIsMarkedOnReload() throws Exception {
        MainActivity main = StartTest.menu();
        View vista = agenda(main);
        RecyclerView actividades = vista.findViewById(R.id.rv_agenda);

        // The first tap asks for confirmation; confirmar accepts it and one row lands in the
        // Favorito table.
        fila(actividades, 0).findViewById(R.id.btn_favorito).performClick();
        confirmar();
        assertEquals("Favorito agregado:Conferencia inaugural", ShadowToast.getTextOfLatestToast());
        // Opens the same database the app writes, so these counts follow the taps.
        FavoritosAdapter favoritos = new FavoritosAdapter(main).open();
        assertEquals(1, favoritos.fetchAllTodos().getCount());

        // A second tap on the same activity only shows a toast, with no dialog and no new row.
        fila(actividades, 0).findViewById(R.id.btn_favorito).performClick();
        assertEquals("La actividad Conferencia inaugural ya está registrada como favorita", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favoritos.fetchAllTodos().getCount());

        fila(actividades, 1).findViewById(R.id.btn_favorito).performClick();
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skip)).setChecked(true);
        // With the skip box ticked before confirming, the app stores the row and also starts a
        // calendar edit Intent; its begin time is read back field by field in the default time
        // zone.
        confirmar();
        Intent calendario = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendario.getAction());
        assertEquals("vnd.android.cursor.item/event", calendario.getType());
        Calendar inicio = Calendar.getInstance();
        inicio.setTimeInMillis(calendario.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(2023, inicio.get(Calendar.YEAR));
        assertEquals(Calendar.OCTOBER, inicio.get(Calendar.MONTH));
        assertEquals(2, inicio.get(Calendar.DAY_OF_MONTH));
        assertEquals(11, inicio.get(Calendar.HOUR_OF_DAY));
        // Two favourites now, one per activity.
        assertEquals(2, favoritos.fetchAllTodos().getCount());

        RecyclerView dias = vista.findViewById(R.id.rv_jornadas);
        // Reloading the day rebuilds the rows, and the stored favourite shows its marker with the
        // favourite button hidden.
        fila(dias, 0).findViewById(R.id.card_jornada).performClick();
        Esperar.hasta(() -> cuenta(actividades) == 2);
        assertEquals(View.VISIBLE, fila(actividades, 0).findViewById(R.id.iv_favorito).getVisibility());
        assertEquals(View.GONE, fila(actividades, 0).findViewById(R.id.btn_favorito).getVisibility());
    }

    @Test
    public void activityOfCategoryAShowsItsCardAndExhibitors() throws Exception {
        MainActivity main = StartTest.menu();
        RecyclerView actividades = agenda(main).findViewById(R.id.rv_agenda);
        // The first activity's info button starts EventoActivity, passing its id 101 in the "pua"
        // extra.
        fila(actividades, 0).findViewById(R.id.btn_info).performClick();
        Intent detalle = shadowOf(main).getNextStartedActivity();
        assertEquals(EventoActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals(101, detalle.getIntExtra("pua", 0));

        // Robolectric only records started activities, so the captured Intent is replayed through
        // buildActivity to run the screen.
        EventoActivity evento = Robolectric.buildActivity(EventoActivity.class, detalle).setup().get();
        RecyclerView expositores = evento.findViewById(R.id.rv_participantes);
        // The card and texts are checked only after the exhibitor list reaches two, once the loads
        // have answered.
        Esperar.hasta(() -> cuenta(expositores) == 2);
        assertEquals(View.VISIBLE, evento.findViewById(R.id.cardView).getVisibility());
        assertEquals("Conferencia inaugural", texto(evento.findViewById(android.R.id.content), R.id.tv_conferencia));
        assertEquals("09:00 - 10:30", texto(evento.findViewById(android.R.id.content), R.id.tv_hrdesde));
        assertEquals("Ana Pérez", texto(fila(expositores, 0), R.id.tv_nombre));

        evento.findViewById(R.id.btn_resumen).performClick();
        assertEquals("https://www.congreso.example/resumenes/101.pdf", shadowOf(evento).getNextStartedActivity().getDataString());
        // The mail button wraps its send Intent in a chooser, so the address is read from the
        // inner EXTRA_INTENT.
        fila(expositores, 0).findViewById(R.id.mail_button).performClick();
        Intent correo = shadowOf(evento).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, correo.getAction());
        Intent envio = correo.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ana.perez@congreso.example", envio.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void activityWithPostersPagesThemFiveAtATimeUntilTheEnd() throws Exception {
        MainActivity main = StartTest.menu();
        RecyclerView actividades = agenda(main).findViewById(R.id.rv_agenda);
        // The second activity has posters, so its info button leads to EventoposterActivity
        // instead.
        fila(actividades, 1).findViewById(R.id.btn_info).performClick();
        Intent detalle = shadowOf(main).getNextStartedActivity();
        assertEquals(EventoposterActivity.class.getName(), detalle.getComponent().getClassName());

        EventoposterActivity evento = Robolectric.buildActivity(EventoposterActivity.class, detalle).setup().get();
        RecyclerView posters = evento.findViewById(R.id.rv_posters);
        // The first page holds five posters; the card must be visible too before its title is
        // read.
        Esperar.hasta(() -> cuenta(posters) == 5 && evento.findViewById(R.id.cardView).getVisibility() == View.VISIBLE);
        assertEquals("Posters: Microbiología ambiental", texto(evento.findViewById(android.R.id.content), R.id.tv_conferencia));
        assertEquals(View.GONE, evento.findViewById(R.id.btn_resumen).getVisibility());

        // Scrolling to the end requests the next page, taking the count from 5 to 7; a second
        // scroll with nothing left shows the end toast instead of loading.
        alFondo(evento.findViewById(R.id.idNestedSV));
        Esperar.hasta(() -> cuenta(posters) == 7);
        alFondo(evento.findViewById(R.id.idNestedSV));
        assertEquals("No hay mas Posters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exhibitorsPageExpandAndOpenMailAndPoster() throws Exception {
        MainActivity main = StartTest.menu();
        View vista = abrir(main, R.id.card_expositores);
        RecyclerView lista = vista.findViewById(R.id.recyclerView);
        Esperar.hasta(() -> cuenta(lista) == 5);
        // Exhibitors page the same way: 5 first, then 7 after one scroll.
        alFondo(vista.findViewById(R.id.idNestedSV));
        Esperar.hasta(() -> cuenta(lista) == 7);

        View fila = fila(lista, 0);
        assertEquals(View.GONE, fila.findViewById(R.id.hidden_view).getVisibility());
        // Rows start collapsed; the arrow button makes hidden_view visible in the same bound row.
        fila.findViewById(R.id.arrow_button).performClick();
        assertEquals(View.VISIBLE, fila.findViewById(R.id.hidden_view).getVisibility());
        fila.findViewById(R.id.btn_mail).performClick();
        // Started through the hosting MainActivity, since this list lives in a fragment.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        fila.findViewById(R.id.btn_poster).performClick();
        assertEquals("https://www.congreso.example/posters/1.pdf", shadowOf(main).getNextStartedActivity().getDataString());
        // Row 1's poster button is hidden, unlike row 0's.
        assertEquals(View.GONE, fila(lista, 1).findViewById(R.id.btn_poster).getVisibility());
    }

    @Test
    public void exhibitorsConnectionErrorLeadsBackToTheMenu() throws Exception {
        // Saved so the finally block can restore it for later tests.
        ProxySelector antes = ProxySelector.getDefault();
        // Every connection goes through a proxy that nobody serves, as with no network.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Returned for every URI, so the API host is routed here too.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            MainActivity main = StartTest.menu();
            abrir(main, R.id.card_expositores);
            // The failed load shows an error dialog; accepting it brings back the menu fragment.
            Esperar.hasta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Hubo un error al recuperar los datos...",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            confirmar();
            assertTrue(StartTest.enMarco(main) instanceof F_MenuPpal);

            // Leaving before the failed load answers.
            for (int card : new int[]{R.id.card_expositores, R.id.card_posters}) {
                MainActivity otra = StartTest.menu();
                StartTest.enMarco(otra).getView().findViewById(card).performClick();
                // executePendingTransactions makes the card's fragment current before back is
                // pressed, so the screen is left while its request is still pending.
                otra.getSupportFragmentManager().executePendingTransactions();
                otra.onBackPressed();
                // The wait lets the failed reply arrive after the fragment is gone; the menu must
                // remain.
                esperarUnRato();
                assertTrue(StartTest.enMarco(otra) instanceof F_MenuPpal);
            }
        } finally {
            ProxySelector.setDefault(antes);
        }
    }

    @Test
    public void postersPageAndSearchRestartsWithTheFilter() throws Exception {
        MainActivity main = StartTest.menu();
        View vista = abrir(main, R.id.card_posters);
        RecyclerView lista = vista.findViewById(R.id.recyclerView);
        Esperar.hasta(() -> cuenta(lista) == 5);
        // Posters page five at a time: 5, then 10.
        alFondo(vista.findViewById(R.id.idNestedSV));
        Esperar.hasta(() -> cuenta(lista) == 10);

        ((EditText) vista.findViewById(R.id.et_busqueda)).setText("candida");
        // The search button restarts the list with only the matches, here a single poster.
        vista.findViewById(R.id.btn_buscar).performClick();
        Esperar.hasta(() -> cuenta(lista) == 1 && lista.getVisibility() == View.VISIBLE);
        assertEquals("Candida en hospitales", texto(fila(lista, 0), R.id.tv_titulo));

        ((SearchView) vista.findViewById(R.id.sv_buscar)).setQuery("nacional", true);
        // Submitting the SearchView restarts the list again, with the new filter's first page of
        // 5.
        Esperar.hasta(() -> cuenta(lista) == 5 && lista.getVisibility() == View.VISIBLE);
        alFondo(vista.findViewById(R.id.idNestedSV));
        // At the end of this filter's results, the scroll ends with the spinner hidden and the
        // count still 5.
        Esperar.hasta(() -> vista.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(5, cuenta(lista));
    }

    @Test
    public void likedPosterIsStoredAndMarkedInReloadedLists() throws Exception {
        MainActivity main = StartTest.menu();
        View vista = abrir(main, R.id.card_posters);
        RecyclerView lista = vista.findViewById(R.id.recyclerView);
        Esperar.hasta(() -> cuenta(lista) == 5);
        View fila = fila(lista, 0);
        // Liking asks for confirmation; once accepted, the row shows iv_like and one row is stored
        // in Misposters.
        fila.findViewById(R.id.btn_like).performClick();
        confirmar();
        assertEquals(View.VISIBLE, fila.findViewById(R.id.iv_like).getVisibility());
        assertEquals(1, new MispostersAdapter(main).open().recuperarTodos().getCount());
        // checkActivities(true) makes startActivity throw when no activity resolves the Intent, so
        // the app's failure toast can be checked; it is switched off again right after.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        fila.findViewById(R.id.btn_poster).performClick();
        assertEquals("No se pudo abrir el poster", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Opens the poster screen for activity 102 directly, as the agenda would.
        Intent intent = new Intent(main, EventoposterActivity.class).putExtra("pua", 102);
        EventoposterActivity evento = Robolectric.buildActivity(EventoposterActivity.class, intent).setup().get();
        RecyclerView posters = evento.findViewById(R.id.rv_posters);
        Esperar.hasta(() -> cuenta(posters) == 5);
        // The poster liked above shows as liked here too, while the next one still offers its
        // button; liking that one brings the stored count to 2.
        assertEquals(View.VISIBLE, fila(posters, 0).findViewById(R.id.iv_like).getVisibility());
        assertEquals(View.VISIBLE, fila(posters, 1).findViewById(R.id.btn_like).getVisibility());
        fila(posters, 1).findViewById(R.id.btn_like).performClick();
        confirmar();
        assertEquals(2, new MispostersAdapter(main).open().recuperarTodos().getCount());
    }

    @Test
    public void adminKeyGuardsTheAlertFormWhichPostsToTheServer() throws Exception {
        DestrabarActivity destrabar = Robolectric.buildActivity(DestrabarActivity.class).setup().get();
        // An empty key gets the wrong-key toast.
        destrabar.findViewById(R.id.btn_continuar).performClick();
        assertEquals("La clave es incorrecta", ShadowToast.getTextOfLatestToast());
        ((EditText) destrabar.findViewById(R.id.edt_clave)).setText("otra");
        destrabar.findViewById(R.id.btn_continuar).performClick();
        // A wrong non-empty key keeps the screen open.
        assertFalse(destrabar.isFinishing());
        ((EditText) destrabar.findViewById(R.id.edt_clave)).setText("REPLACE_WITH_ADMIN_KEY");
        // The right key starts AvisosActivity and finishes this screen, so back won't return to
        // it.
        destrabar.findViewById(R.id.btn_continuar).performClick();
        Intent avisos = shadowOf(destrabar).getNextStartedActivity();
        assertEquals(AvisosActivity.class.getName(), avisos.getComponent().getClassName());
        assertTrue(destrabar.isFinishing());

        AvisosActivity form = Robolectric.buildActivity(AvisosActivity.class, avisos).setup().get();
        View enviar = form.findViewById(R.id.btn_enviar_notif);
        ((EditText) form.findViewById(R.id.edt_cuerpo)).setText("Se pasa al salón B");
        // An empty title is refused on the spot, and the send button stays visible for another
        // try.
        enviar.performClick();
        assertEquals("No se permiten datos vacíos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, enviar.getVisibility());

        ((EditText) form.findViewById(R.id.edt_titulo)).setText("  ");
        // Two spaces get past the empty check, so the "Faltan datos" toast is awaited rather than
        // read at once.
        enviar.performClick();
        Esperar.hasta(() -> "Faltan datos: titulo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, enviar.getVisibility());

        ((EditText) form.findViewById(R.id.edt_titulo)).setText("Cambio de sala");
        // With both fields filled, the reply comes back as a dialog message.
        enviar.performClick();
        Esperar.hasta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Mensaje enviado correctamente",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
