/*
 * Defines the schema of the DBNotificaciones database and creates its three tables, Notificacion,
 * Favorito and Misposters. SQLiteOpenHelper calls onCreate when the file does not exist yet. It
 * calls onUpgrade when the version given to the constructor is higher than the stored one. The
 * upgrade drops all three tables and recreates them, so every stored row is discarded.
 */
package allarel.app.cadenazzi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificacionesSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Notificacion uses AUTOINCREMENT, so _id values are not reused after deletes; Favorito and
     * Misposters use a plain INTEGER PRIMARY KEY.
     */
    String sqlCreate= "CREATE TABLE Notificacion ( _id INTEGER PRIMARY KEY " +
            "autoincrement,trans_id INT, titulo TEXT, cuerpo TEXT, link TEXT, fecha TEXT, tipo TEXT," +
            "remitente TEXT, leido TEXT,imagen TEXT)";
    String sqlFavo= "CREATE TABLE Favorito ( _id INTEGER PRIMARY KEY , evento TEXT, actividad TEXT, lugar TEXT, fecha TEXT, horario TEXT, diasemana TEXT," +
            "dianumero TEXT,mes TEXT, anio TEXT)";
    String sqlPoster= "CREATE TABLE Misposters ( _id INTEGER PRIMARY KEY , id_agenda INT,evento TEXT, titulo TEXT, expositor TEXT, email TEXT," +
            "autores TEXT,filiacion TEXT,link TEXT)";

    public NotificacionesSQLiteHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);




        Log.d("BaseDato","Entro al manejador");

        Log.d("BaseDato Version", String.valueOf(version));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        db.execSQL(sqlCreate);
        db.execSQL(sqlFavo);
        db.execSQL(sqlPoster);
        Log.d("BaseDato","Se crearon tablas en upgrade");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {

        //Eliminamos la versión anterior de la tabla
        db.execSQL("DROP TABLE IF EXISTS Notificacion");
        db.execSQL("DROP TABLE IF EXISTS Favorito");
        db.execSQL("DROP TABLE IF EXISTS Misposters");

        //Creamos la nueva versión de la tabla
        db.execSQL(sqlCreate);
        db.execSQL(sqlFavo);
        db.execSQL(sqlPoster);
        Log.d("BaseDato","Se crearon tablas en Upgrade");
    }

}
