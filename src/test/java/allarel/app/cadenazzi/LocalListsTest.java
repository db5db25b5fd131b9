/*
 * Tests the three lists the app keeps locally: favourite activities, liked posters and received
 * push messages. Each list is driven through its own screen. Favourites are marked with the
 * agenda's buttons, posters are written straight into their database, and notifications come from
 * calling the messaging service's onMessageReceived directly. The static helpers open a screen
 * from a menu card, deliver a data message and find a posted notification. They rely on StartTest
 * and ApiScreensTest for the menu, rows, confirm dialogs and counts. Exact counts such as 1 or 3
 * assume each test starts with empty tables and no notifications.
 */
package allarel.app.cadenazzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lists the app keeps in its own database, and the push messages that fill one of them. */
@RunWith(RobolectricTestRunner.class)
public class LocalListsTest {

    /**
     * Builds a fresh MainActivity, clicks the given card in the fragment inside content_frame, and
     * returns the intent that click started. If the card starts no activity the result is null,
     * and callers reading getComponent fail with a NullPointerException.
     */
    static Intent desdeElMenu(int card) {
        MainActivity main = StartTest.menu();
        StartTest.enMarco(main).getView().findViewById(card).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Skips FCM delivery by calling the service method directly. The body is derived from the
     * title ("Cuerpo de Primero"), the link is empty, and the sender "Comisión" is what the
     * notifications screen test reads back.
     */
    static void recibir(String titulo, String tipo) {
        MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        servicio.onMessageReceived(new RemoteMessage.Builder("congreso@fcm.example")
                .addData("title", titulo).addData("body", "Cuerpo de " + titulo).addData("tipo", tipo)
                .addData("link", "").addData("remitente", "Comisión").build());
    }

    /**
     * The notification manager of the Robolectric application, whose shadow lists every
     * notification posted and not yet cancelled.
     */
    static NotificationManager notificaciones() {
        Context app = RuntimeEnvironment.getApplication();
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Matches on EXTRA_TEXT because the notification's title is a fixed string per message type,
     * while the message title is what appears as its text. Returns null when nothing matches, so
     * callers reading .extras throw instead of failing an assertion.
     */
    static Notification aviso(String titulo) {
        for (Notification n : shadowOf(notificaciones()).getAllNotifications()) {
            if (titulo.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void favouritesListedWithCountDeletedAfterConfirmAndInfoOpensTheActivity() throws Exception {
        MainActivity main = StartTest.menu();
        View vista = ApiScreensTest.agenda(main);
        RecyclerView actividades = vista.findViewById(R.id.rv_agenda);
        // Marks the first two agenda rows. Each toggle opens a dialog that has to be accepted
        // before the favourite is saved.
        for (int i = 0; i < 2; i++) {
            ApiScreensTest.fila(actividades, i).findViewById(R.id.btn_favorito).performClick();
            ApiScreensTest.confirmar();
        }
        // The agenda's own button and the menu card both open FavoritosActivity; the intent from
        // the agenda button is the one used to build the screen.
        vista.findViewById(R.id.btn_favoritos).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FavoritosActivity.class.getName(),
                desdeElMenu(R.id.card_favoritos).getComponent().getClassName());

        FavoritosActivity favoritos = Robolectric.buildActivity(FavoritosActivity.class, intent).setup().get();
        // The count toast is shown while the screen is set up, so it reflects both rows saved
        // above.
        assertEquals("Total de Favoritos : 2", ShadowToast.getTextOfLatestToast());
        RecyclerView lista = favoritos.findViewById(R.id.reciclerview);
        assertEquals("Posters: Microbiología ambiental", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_conferencia));
        assertEquals("11:00 - 12:30", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_horario));

        ApiScreensTest.fila(lista, 1).findViewById(R.id.btn_info).performClick();
        Intent detalle = shadowOf(favoritos).getNextStartedActivity();
        assertEquals(EventoActivity.class.getName(), detalle.getComponent().getClassName());
        // The info button passes the activity's id in the "pua" extra; 0 is only the default used
        // when the extra is absent.
        assertEquals(101, detalle.getIntExtra("pua", 0));

        // Removing a favourite from this list also needs confirmation. The screen then re-toasts
        // the count and the remaining entry moves up to row 0.
        ApiScreensTest.fila(lista, 0).findViewById(R.id.btn_favorito).performClick();
        ApiScreensTest.confirmar();
        assertEquals("Total de Favoritos : 1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApiScreensTest.cuenta(favoritos.findViewById(R.id.reciclerview)));
        assertEquals("Conferencia inaugural", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_conferencia));
    }

    @Test
    public void likedPostersListedAndDeletedAfterConfirm() {
        // Rows are written through the adapter rather than through the posters screen. The second
        // row has an empty link.
        MispostersAdapter guardados = new MispostersAdapter(RuntimeEnvironment.getApplication()).open();
        guardados.createTodo(201L, 102L, Api.EVENTO, "Biofilms en suelos", "Ana Pérez", "ana@congreso.example", "", "", "www.congreso.example/posters/201.pdf");
        guardados.createTodo(208L, 104L, Api.EVENTO, "Resistencia a antibióticos", "Diego Ruiz", "diego@congreso.example", "", "", "");
        Intent intent = desdeElMenu(R.id.card_megustan);
        assertEquals(MispostersActivity.class.getName(), intent.getComponent().getClassName());

        MispostersActivity mios = Robolectric.buildActivity(MispostersActivity.class, intent).setup().get();
        assertEquals("Total de POSTERS Favoritos : 2", ShadowToast.getTextOfLatestToast());
        RecyclerView lista = mios.findViewById(R.id.reciclerview);
        // Row 0 holds the row inserted second (208), so the list shows the later insert first.
        assertEquals("Resistencia a antibióticos", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_titulo));

        ApiScreensTest.fila(lista, 0).findViewById(R.id.btn_like).performClick();
        ApiScreensTest.confirmar();
        assertEquals(1, ApiScreensTest.cuenta(mios.findViewById(R.id.reciclerview)));
        assertEquals("Biofilms en suelos", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_titulo));
        // A new query through the same adapter shows the delete reached the database, not only the
        // adapter's list.
        assertEquals(1, guardados.recuperarTodos().getCount());

        // No app opens a link without a scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The remaining row's link has no scheme. With checkActivities(true), startActivity throws
        // when no activity resolves the intent, and the screen responds with the error toast
        // checked next.
        ApiScreensTest.fila(lista, 0).findViewById(R.id.btn_poster).performClick();
        assertEquals("No se pudo abrir el poster", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushMessageIsStoredAndShownUnlessAlarmaIsOff() {
        // Type "W" is stored unread ("N") and posted with the alert title.
        recibir("Cambio de sala", "W");
        Cursor guardadas = new NotificacionesDbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllTodos();
        assertEquals(1, guardadas.getCount());
        guardadas.moveToFirst();
        assertEquals("Cambio de sala", guardadas.getString(guardadas.getColumnIndex("titulo")));
        assertEquals("N", guardadas.getString(guardadas.getColumnIndex("leido")));
        assertEquals("W", guardadas.getString(guardadas.getColumnIndex("tipo")));
        assertEquals("ALLAREL - ALERTA!!", aviso("Cambio de sala").extras.getString(Notification.EXTRA_TITLE));

        // Any other type, "I" here, gets the general title, trailing space included.
        recibir("Almuerzo", "I");
        assertEquals("ALLAREL-APP ", aviso("Almuerzo").extras.getString(Notification.EXTRA_TITLE));

        // With "alarma" set to "NO" the message is still stored (3 rows) but not posted: the two
        // earlier notifications remain the only ones.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_login_data", Context.MODE_PRIVATE)
                .edit().putString("alarma", "NO").commit();
        recibir("Sin aviso", "W");
        assertEquals(2, shadowOf(notificaciones()).getAllNotifications().size());
        assertEquals(3, new NotificacionesDbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllTodos().getCount());

        // A message with only a notification payload keeps its title and body.
        Bundle soloAviso = new Bundle();
        // These gcm.n keys are what RemoteMessage reads as a notification payload, with "gcm.n.e"
        // set to "1" marking it as one. The message carries no data keys, so title and body must
        // come from the notification part and tipo is stored as "".
        soloAviso.putString("gcm.n.e", "1");
        soloAviso.putString("gcm.n.title", "Receso");
        soloAviso.putString("gcm.n.body", "Café en el hall");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(soloAviso));
        guardadas = new NotificacionesDbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllTodos();
        // The first row is the message received last, so fetchAllTodos returns newest first.
        guardadas.moveToFirst();
        assertEquals("Receso", guardadas.getString(guardadas.getColumnIndex("titulo")));
        assertEquals("Café en el hall", guardadas.getString(guardadas.getColumnIndex("cuerpo")));
        assertEquals("", guardadas.getString(guardadas.getColumnIndex("tipo")));
    }

    @Test
    public void notificationsScreenClearsShownOnesListsNewestFirstAndDeletes() {
        recibir("Primero", "W");
        recibir("Segundo", "I");
        // getSavedIntent unwraps the PendingIntent the notification opens on tap, so building the
        // screen from it reproduces a tap.
        Intent tocada = shadowOf(aviso("Primero").contentIntent).getSavedIntent();
        assertEquals(NotificacionesActivity.class.getName(), tocada.getComponent().getClassName());
        assertEquals(NotificacionesActivity.class.getName(),
                desdeElMenu(R.id.card_notificaciones).getComponent().getClassName());

        NotificacionesActivity pantalla = Robolectric.buildActivity(NotificacionesActivity.class, tocada).setup().get();
        // Opening the screen cancels every shown notification, while both stored rows are still
        // listed.
        assertEquals(0, shadowOf(notificaciones()).getAllNotifications().size());
        assertEquals("Total de Notificaciones : 2", ShadowToast.getTextOfLatestToast());
        RecyclerView lista = pantalla.findViewById(R.id.reciclerview);
        // Newest first again: "Segundo" arrived after "Primero".
        assertEquals("Segundo", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_titulo));
        assertEquals("Comisión", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_remitente));

        ApiScreensTest.fila(lista, 0).findViewById(R.id.ib_borrar_not).performClick();
        ApiScreensTest.confirmar();
        assertEquals(1, ApiScreensTest.cuenta(pantalla.findViewById(R.id.reciclerview)));
        assertEquals("Primero", ApiScreensTest.texto(ApiScreensTest.fila(lista, 0), R.id.tv_titulo));
        // After a delete the toast ends with the new count; only the suffix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": 1"));
    }
}
