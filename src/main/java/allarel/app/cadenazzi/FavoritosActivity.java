/*
 * Lists the favourites saved in a local database and deletes one after the user confirms. onCreate
 * opens FavoritosAdapter, which stays open for the activity's life and is closed in onDestroy.
 * fillData reads every row into Favorito objects and sets a new RecyclerView adapter. borraUna
 * deletes a row and calls fillData again, so the list is always rebuilt from the database rather
 * than edited in place.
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

import allarel.app.cadenazzi.objetos.Favorito;

public class FavoritosActivity extends AppCompatActivity {

    private static final int ACTIVITY_VER= 0;
    private static final int ACTIVITY_CREATE = 0;
    private static final int NOTIFICACION_NUEVA = 0;
    private static final int NOTIFICACION_VIEJA = 1;
    private static final int ACTIVITY_EDIT = 1;
    private static final int ACTIVITY_BORRAR = 0;
    String usuario,userperfil;
    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    TextView tv_encabezado;
    Button btn_alertas;
    ProgressBar progressBar;

    private FavoritosAdapter dbHelper;
    private Cursor cursor;
    ArrayList<Favorito> favoritosLIST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        progressBar=findViewById(R.id.progressBar);
        recyclerView=findViewById(R.id.reciclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The helper must be open before fillData queries it.
        dbHelper=new FavoritosAdapter(this);
        dbHelper.open();
        fillData();
        // fillData runs synchronously, so the list is already filled when the bar is hidden.
        progressBar.setVisibility(View.GONE);
    }

    private void fillData(){
        // A new list on each call keeps a refill after a deletion from appending to the old rows.
        favoritosLIST = new ArrayList<>();
        cursor=dbHelper.fetchAllTodos();
        Integer contador=cursor.getCount();
        Integer columnas=cursor.getColumnCount();
        Toast.makeText(this,"Total de Favoritos : "+contador ,Toast.LENGTH_LONG).show();
        // The do-while reads a row before testing, so it needs at least one row. moveToNext
        // returning false ends the loop after the last row.
        if (contador>0){
            cursor.moveToFirst();
            do {
                Integer id=cursor.getInt(cursor.getColumnIndex("_id"));
                String evento=cursor.getString(cursor.getColumnIndex("evento"));
                String actividad=cursor.getString(cursor.getColumnIndex("actividad"));
                String lugar=cursor.getString(cursor.getColumnIndex("lugar"));
                String fecha=cursor.getString(cursor.getColumnIndex("fecha"));
                String horario=cursor.getString(cursor.getColumnIndex("horario"));
                String diasemana=cursor.getString(cursor.getColumnIndex("diasemana"));
                String dianumero=cursor.getString(cursor.getColumnIndex("dianumero"));
                String mes=cursor.getString(cursor.getColumnIndex("mes"));
                String anio=cursor.getString(cursor.getColumnIndex("anio"));

                Favorito favorito=new Favorito(id,evento,actividad,lugar,fecha,horario,diasemana,dianumero,mes,anio);
                favoritosLIST.add(favorito);
            }while (cursor.moveToNext());

        }
        // The cursor is closed once its rows are copied; from here on the adapter works only from
        // the Favorito list.
        cursor.close();
            RVA_Favoritos adapter = new RVA_Favoritos(favoritosLIST,new RVA_Favoritos.RVA_FavoritosListener() {
            @Override
            public void iconTextViewOnClick(View v, int position) {
                AlertDialog.Builder builder=new AlertDialog.Builder(FavoritosActivity.this);
                builder.setTitle("Atencion!");
                builder.setMessage("¿ Desea BORRAR este Favorito ?");
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the id at the clicked position in favoritosLIST, read when
                        // Confirmar is pressed.
                        borraUna(favoritosLIST.get(position).getId());
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Deletes the row, then reloads every row, which also shows the count toast again.
     */
    private void borraUna(Integer id){
        dbHelper.deleteTodo(id);
        fillData();
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate.
        dbHelper.close();
        super.onDestroy();
    }
}
