/*
 * Receives Firebase Cloud Messaging messages, optionally shows each one as a system notification
 * and stores it in the Notificacion table of DBNotificaciones, which NotificacionesActivity lists.
 * onMessageReceived merges the notification part and the data map into title, body, type, link,
 * sender and image. It calls Notificar when the "alarma" preference is "SI", its default, and then
 * AgendarNoticia writes the row. Notificar posts on channelId with a random id, adding a big
 * picture downloaded synchronously by getBitmapfromUrl. actualizarTokenMysql sends the stored user
 * email and a token to a server through Volley.
 */
package allarel.app.cadenazzi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOGTAG = "FCM-MENSAJES";
    /**
     * Passed to setGroup so that the notifications posted here are grouped together by the system.
     */
    private static final String GROUP_KEY_WORK_EMAIL = "ALLAREL";
    /**
     * Reassigned on every Notificar call; no state carries over between messages.
     */
    private NotificationCompat.Builder mBuilder;
    public static final int NOTIFICATION_ID = 1;
    /**
     * The same id is used to create the channel and to post on it, so changing it creates a new
     * channel.
     */
    private String channelId = "channel_ALLAREL";
    private NotificationManager mNotificationManager;

    @Override
    public void onNewToken(@NonNull String token) {
        // Only logs; the token is neither stored nor sent from this method.
        Log.d("NEWTOKEN","Token Renovado");

    }



    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d(LOGTAG, "From: " + remoteMessage.getFrom());

        // Empty defaults so every value is a string even when neither the notification part nor
        // the data map supplies it.
        String titulo = "";
        String textonoti ="";
        String tipo = "";
        String link = "";
        String remitente = "";
        String imagen = "";

        //DATOS EXTRA DE LA NOTIFICACION
        if (remoteMessage.getNotification() != null) {
            //MOSTRAR LA NOTIFICACION RECIBIDA
            titulo = remoteMessage.getNotification().getTitle();
            textonoti = remoteMessage.getNotification().getBody();

            Log.d(LOGTAG, "NOTIFICACION RECIBIDA");
            Log.d(LOGTAG, "Título: " + titulo);
            Log.d(LOGTAG, "Texto: " + textonoti);
        }

        // Data payload values replace the notification title and body; a key missing from the map
        // keeps the value above.
        if (remoteMessage.getData() != null) {
            Log.d(LOGTAG, "DATOS RECIBIDOS");
            Map<String, String> datos = remoteMessage.getData();
            titulo = datos.containsKey("title") ? datos.get("title") : titulo;
            textonoti = datos.containsKey("body") ? datos.get("body") : textonoti;
            tipo = datos.containsKey("tipo") ? datos.get("tipo") : tipo;
            link = datos.containsKey("link") ? datos.get("link") : link;
            remitente = datos.containsKey("remitente") ? datos.get("remitente") : remitente;
            imagen = datos.containsKey("imagen") ? datos.get("imagen") : imagen;
            Log.d(LOGTAG, "Titulo: " + titulo);
            Log.d(LOGTAG, "Cuerpo: " + textonoti);
            Log.d(LOGTAG, "Tipo: " + tipo);
            Log.d(LOGTAG, "Link: " + link);
            Log.d(LOGTAG, "Remitente: " + remitente);

            // The check sits inside the data branch and only gates the visible notification; the
            // big picture comes from the fixed address given here, while the payload's imagen is
            // only stored.
            if(NotificacionHabilitada().equals("SI")){
                Notificar(titulo,textonoti,tipo,"https://notificaciones.example/img/logo-350.png");

            }

        }

        // Runs for every message, whether or not a notification was shown.
        AgendarNoticia(titulo,textonoti,tipo,link,remitente,imagen);
    }


    /**
     * Opens its own helper on the shared database file, inserts one row and closes it again, so it
     * keeps no connection between messages.
     */
    protected void AgendarNoticia(String titulo,String cuerpo,String tipo,String link,String remitente,String imagen) {

        NotificacionesSQLiteHelper usdbh = new NotificacionesSQLiteHelper(this,
                "DBNotificaciones", null,1);

        SQLiteDatabase db = usdbh.getWritableDatabase();
        // Placed directly in the SQL text, so SQLite reads this literal as the integer 1.
        String transaccion  ="0001";

        Long tsLong=System.currentTimeMillis();
        Date date = new Date();
        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        // The stored date is this Spanish long form: day, Spanish month name, year and 24-hour
        // time, overwriting the format set just above.
        SimpleDateFormat formateador = new SimpleDateFormat( "dd 'de' MMMM 'de' yyyy 'a las' HH:mm",new Locale("es", "ES"));
        fecha= formateador.format(date);


        //Insertamos movimiento en tabla de notificaciones (los valores van como parametros)
        db.execSQL("INSERT INTO Notificacion (trans_id, titulo,fecha,tipo,leido,cuerpo,link,remitente,imagen) " +
                "VALUES (" + transaccion + ",?,?,?,'N',?,?,?,?)",
                new Object[]{String.valueOf(titulo), fecha, String.valueOf(tipo), String.valueOf(cuerpo),
                        String.valueOf(link), String.valueOf(remitente), String.valueOf(imagen)});

        db.close();
    }

    /**
     * When "alarma" is missing from shared_login_data the default "SI" applies, so notifications
     * stay on until the preference is set otherwise.
     */
    private String NotificacionHabilitada(){
        return getSharedPreferences("shared_login_data", MODE_PRIVATE).getString("alarma", "SI");
    }



    private void Notificar(String titulo,String texto,String tipo,String imagen)
    {

        Random generator = new Random();
        // nextInt(1001) gives a value from 0 to 1000 inclusive, so messages usually get separate
        // notifications, but two calls drawing the same number replace each other under the tag
        // "BIEN".
        int idNoti = generator.nextInt(1001);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // Below API 26 this builder without a channel is used; on newer versions it is replaced by
        // one on channelId.
        mBuilder =
                new NotificationCompat.Builder(this, (String) null);


        //CARGAR UN TITULO DE ACUERDO AL TIPO DE NOTIFICACION
        String subtitulo;

        // Only the exact type "W" selects the alert heading; any other value, including empty or
        // null, gets the default heading.
        if("W".equals(tipo)){
            subtitulo = "ALLAREL - ALERTA!!";
        }
        else
        {
            subtitulo = "ALLAREL-APP ";
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        // Tapping opens NotificacionesActivity; CLEAR_TOP brings an existing instance forward by
        // closing activities above it.
        Intent intent = new Intent(this, NotificacionesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable once, and a mutability flag is required on
        // recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        //PRIORIDAD DE NOTIFICACION
        Integer importance = NotificationManager.IMPORTANCE_HIGH;

        // Notificación para Android VERSION 8
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // prepare has an empty body, so this call has no effect.
            NotificationChannelHelper.prepare();
            NotificationChannel mChannel =
                    NotificationChannelHelper.createChannel(channelId, "Comunicacion a ALLAREL", importance);

            mChannel.setDescription("Comunicacion a ALLAREL");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Creating a channel whose id already exists does not change its importance, lights or
            // vibration, so these settings only take effect the first time.
            notificationManager.createNotificationChannel(mChannel);
            mBuilder =
                    new NotificationCompat.Builder(this, channelId);

        }

        mBuilder.setLargeIcon(icon);
        // The download blocks this thread, which Firebase runs off the main thread; when the
        // download fails the result is null and the big-picture style is skipped.
        Bitmap bitmap = getBitmapfromUrl(imagen);
        if(bitmap != null) {
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(null));
        }
        // The heading chosen from tipo is the title and the message title is the text; the body is
        // not shown here.
        mBuilder.setContentTitle(subtitulo)
                .setSmallIcon(R.drawable.ic_notificaciones_gris)
                .setLargeIcon(icon)
                .setContentText(titulo)
                .setGroup(GROUP_KEY_WORK_EMAIL)
                .setWhen(System.currentTimeMillis())
                .setSound(soundUri);
        mBuilder.setContentIntent(pendingIntent);
        // On versions before API 26 NotificationCompat ignores the channel id.
        mBuilder.setChannelId(channelId);
        // The tag "BIEN" with the random id identifies this post; NotificacionesActivity cancels
        // everything when it opens.
        notificationManager.notify("BIEN",idNoti, mBuilder.build());
    }



    /**
     * Any exception, such as a malformed URL or an I/O error, is caught and returns null, and the
     * finally block always disconnects. decodeStream also returns null when the bytes are not an
     * image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }



    /**
     * Does nothing while "usuario" is unset, because the default "NADA" is treated as no user.
     * Email and token are appended as query parameters with only spaces encoded as %20, and the
     * POST carries no body. A new RequestQueue is created on each call, and both success and error
     * are only logged.
     */
    private void actualizarTokenMysql(String token)
    {

        String email = getSharedPreferences("shared_login_data", MODE_PRIVATE).getString("usuario", "NADA"); //Nombre de Usuario
        if (!email.equals("NADA")) {

            String endpoint = "http://backend.example/movil/actualizar_token.php";
            String url = endpoint;
            url += "?email="+email+"&token="+token;
            url = url.replace(" ", "%20");
            Log.d("NEWTOKEN",endpoint);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.d("NEWTOKEN",response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("NEWTOKEN",error.toString());
                }
            });
            //Instanciar la clase RequestQue para transmitir la peticion
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            //Agregar el JsonObjectRequest a la cola de peticiones
            requestQueue.add(jsonObjectRequest);
        }
    }


}
