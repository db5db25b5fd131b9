/*
 * Lists the favorite posters stored in the local Misposters table in a RecyclerView and lets the
 * user delete one after confirming in a dialog. onCreate opens one MispostersAdapter and keeps it
 * in dbHelper for the activity's lifetime, and onDestroy closes it. fillData reads every row into
 * a fresh mispostersLIST and installs a new RVA_Misposters adapter. After each delete, borraUna
 * calls fillData again, so the list and adapter are rebuilt from the database rather than edited
 * in place.
 */
package allarel.app.cadenazzi;

import android.app.AlertDialog;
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

import allarel.app.cadenazzi.objetos.Miposter;

public class MispostersActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; fillData and borraUna both assume it is open.
     */
    private MispostersAdapter dbHelper;
    /**
     * Holds the latest query result only while fillData walks it; fillData closes it before
     * returning.
     */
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
     * Replaced by a new list on every fillData; the delete dialog indexes into whatever list the
     * field holds when Confirmar is pressed.
     */
    ArrayList<Miposter> mispostersLIST;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misposters);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.reciclerview);
        // Declares that content changes never resize the RecyclerView itself, so it can skip a
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Must be opened before fillData, which queries through it immediately.
        dbHelper = new MispostersAdapter(this);
        dbHelper.open();
        //Generar dataset para RecyclerView
        fillData();
        // fillData runs synchronously on the UI thread, so the bar is hidden as soon as the list
        // is built.
        progressBar.setVisibility(View.GONE);

    }
    private void fillData() {
        mispostersLIST = new ArrayList<Miposter>();

        // recuperarTodos sorts by _id descending, so the newest favorite comes first.
        cursor = dbHelper.recuperarTodos();

        Integer nroRegs = cursor.getCount();
        Integer nroColumnas = cursor.getColumnCount();
        // Shown on every fillData, so it also appears again after each delete with the new count.
        Toast.makeText(this, "Total de POSTERS Favoritos : " + nroRegs, Toast.LENGTH_SHORT).show();


        // With zero rows the loop is skipped, the list stays empty and the adapter shows no items.
        if (nroRegs>0) {
            cursor.moveToFirst();
            do{

                // Columns are looked up by name through the adapter's KEY_ constants, so each one
                // must be in recuperarTodos' projection or getColumnIndex returns -1.
                Integer fav_id = cursor.getInt(cursor.getColumnIndex(MispostersAdapter.KEY_FAV_ID));
                String  evento = cursor.getString(cursor.getColumnIndex(MispostersAdapter.KEY_EVENTO));
                String  titulo = cursor.getString(cursor.getColumnIndex(MispostersAdapter.KEY_TITULO));
                String  expositor = cursor.getString(cursor.getColumnIndex(MispostersAdapter.KEY_EXPOSITOR));
                String  email = cursor.getString(cursor.getColumnIndex(MispostersAdapter.KEY_EMAIL));
                String  autores = cursor.getString(cursor.getColumnIndex(MispostersAdapter.KEY_AUTORES));
                String  filiacion = cursor.getString(cursor.getColumnIndex(MispostersAdapter.KEY_FILIACION));
                String  link = cursor.getString(cursor.getColumnIndex(MispostersAdapter.KEY_LINK));
                Integer  id_agenda = cursor.getInt(cursor.getColumnIndex(MispostersAdapter.KEY_AGENDA));

                //Agregar registro al Arraylist de Posters
                Miposter trab = new Miposter(fav_id,id_agenda,evento,titulo,expositor,email,autores,filiacion,link);
                mispostersLIST.add(trab);
            } while (cursor.moveToNext());
        }
        // The Miposter objects already hold the values, so the adapter does not need the cursor.
        cursor.close();

        // The listener receives the adapter position of the tapped icon, which is used below to
        // pick the row to delete.
        RVA_Misposters mAdapter = new RVA_Misposters(mispostersLIST, new RVA_Misposters.RVA_MispostersListener() {
            @Override
            public void iconTextViewOnClick(View v, int position) {

                AlertDialog.Builder alerta = new AlertDialog.Builder(MispostersActivity.this);
                alerta.setTitle("Atencion!");
                alerta.setMessage("¿ Desea BORRAR este Poster de su lista de Favoritos?");
                // Not cancelable, so back or an outside tap cannot dismiss it; the user must press
                // Confirmar or Cancelar.
                alerta.setCancelable(false);
                alerta.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // getId_poster is passed to deleteTodo, which matches it against the _id
                        // column.
                        borraUna(mispostersLIST.get(position).getId_poster());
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

        // Replacing the adapter redraws the whole list from the new data.
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * deleteTodo's boolean result is not checked; if no row matched, fillData just reloads the
     * unchanged list.
     */
    private void borraUna(Integer id)
    {


        dbHelper.deleteTodo(id);
        fillData();

    }

    @Override
    protected void onDestroy() {
        // Releases the database helper before the activity goes away, so no callback may use
        // dbHelper afterwards.
        dbHelper.close();
        super.onDestroy();
    }

}
