/*
 * Lists the messages that MyFirebaseMessagingService stores in the Notificacion table and lets the
 * user delete one after confirming. On open it clears every status-bar notification the app has
 * posted, then opens one NotificacionesDbAdapter for the activity's lifetime and loads the list;
 * onDestroy closes it. fillData reads all rows through fetchAllTodos into a new notificacionesLIST
 * and installs a new RVA_Notificacion adapter. borraUna calls fillData again after each delete, so
 * the view is always rebuilt from the database.
 */
package allarel.app.cadenazzi;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allarel.app.cadenazzi.objetos.Notificacion;

public class NotificacionesActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; fillData and borraUna assume it is open.
     */
    private NotificacionesDbAdapter dbHelper;
    private Cursor cursor;
    private static final int ACTIVITY_CREATE  = 0;
    private static final int ACTIVITY_EDIT    = 1;
    private static final int ACTIVITY_BORRAR  = 0;
    private static final int ACTIVITY_VER     = 0;
    private static final int NOTIFICACION_NUEVA= 0;
    private static final int NOTIFICACION_VIEJA = 1;

    RecyclerView recyclerView;
    TextView tv_encabezado;
    Button btn_alertas;
    String usuario,userperfil;
    ProgressBar progressBar;
    DrawerLayout drawerLayout;
    /**
     * Replaced on every fillData; the delete dialog indexes into the list the field holds when
     * Confirmar is pressed.
     */
    ArrayList<Notificacion> notificacionesLIST;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // Notificar posts under the tag "BIEN" with random ids, so cancelAll on the next line is
        // what removes those notifications; this call only covers id 1.
        notificationManager.cancel("BIEN",1);
        notificationManager.cancelAll();

        setContentView(R.layout.activity_notificaciones);
        drawerLayout = findViewById(R.id.drawer_layout);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.reciclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        dbHelper = new NotificacionesDbAdapter(this);
        // Must be open before fillData, which queries immediately.
        dbHelper.open();
        //Generar dataset para RecyclerView
        fillData();
        // The load runs synchronously on the UI thread, so the bar is hidden once fillData
        // returns.
        progressBar.setVisibility(View.GONE);

    }
    private void fillData() {
        notificacionesLIST = new ArrayList<Notificacion>();
                cursor = dbHelper.fetchAllTodos();

        // The count is shown in a long toast on every load, including after each delete.
        Integer nroRegs = cursor.getCount();
        Integer nroColumnas = cursor.getColumnCount();
        Toast.makeText(this, "Total de Notificaciones : " + nroRegs, Toast.LENGTH_LONG).show();
        // With zero rows the loop is skipped and the list stays empty.
        if (nroRegs>0) {
            cursor.moveToFirst();
            do{

                // Column names are literals that must match the Notificacion table, the same names
                // AgendarNoticia inserts, plus _id; an absent name gives index -1.
                Integer notificacionId = cursor.getInt(cursor.getColumnIndex("_id"));
                Integer transaccion = cursor.getInt(cursor.getColumnIndex("trans_id"));
                String  fecha = cursor.getString(cursor.getColumnIndex("fecha"));
                String titulo = cursor.getString(cursor.getColumnIndex("titulo"));
                String cuerpo = cursor.getString(cursor.getColumnIndex("cuerpo"));
                String link = cursor.getString(cursor.getColumnIndex("link"));
                String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                String remitente = cursor.getString(cursor.getColumnIndex("remitente"));
                String leido = cursor.getString(cursor.getColumnIndex("leido"));
                String imagen = cursor.getString(cursor.getColumnIndex("imagen"));

                //Agregar registro al Arraylist de Notificaciones
                Notificacion trab = new Notificacion(notificacionId,transaccion,titulo,cuerpo,link,fecha,tipo,remitente,leido,imagen);
                notificacionesLIST.add(trab);
            } while (cursor.moveToNext());
            }
        // The Notificacion objects hold the values, so the cursor can be closed before the adapter
        // is built.
        cursor.close();

        // The listener receives the adapter position of the tapped icon, used below to choose the
        // row.
        RVA_Notificacion mAdapter = new RVA_Notificacion(notificacionesLIST, new RVA_Notificacion.RVA_NotificacionListener() {
            @Override
            public void iconTextViewOnClick(View v, int position) {

                AlertDialog.Builder alerta = new AlertDialog.Builder(NotificacionesActivity.this);
                alerta.setTitle("Atencion!");
                alerta.setMessage("¿ Desea BORRAR esta Notificacion ?");
                // Not cancelable, so the user must press Confirmar or Cancelar.
                alerta.setCancelable(false);
                alerta.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The item's id is passed to deleteTodo as the key of the row to remove.
                        borraUna(notificacionesLIST.get(position).getId());
                    }
                });
                alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

                alerta.show();

            }
        });

        // A new adapter replaces the old one, so the whole list is redrawn.
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Deletes first and then reloads; if no row matched, the reload simply shows the same list
     * again.
     */
    private void borraUna(Integer id)
    {


        dbHelper.deleteTodo(id);
        fillData();

    }

    @Override
    protected void onDestroy() {
        // Releases the database adapter before the activity is destroyed.
        dbHelper.close();
        super.onDestroy();
    }

}
