package allarel.app.cadenazzi;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps the Favorito table in the DBNotificaciones database; open() must run before any other
 * method, or database and dbHelper are still null.
 */
public class FavoritosAdapter {

    public static final String KEY_FAV_ID = "_id";
    public static final String KEY_EVENTO = "evento";
    public static final String KEY_ACTIVIDAD = "actividad";
    public static final String KEY_LUGAR = "lugar";
    public static final String KEY_FECHA = "fecha";
    public static final String KEY_HORARIO = "horario";
    public static final String KEY_DIASEMANA = "diasemana";
    public static final String KEY_DIANUMERO = "dianumero";
    public static final String KEY_MES = "mes";
    public static final String KEY_ANIO = "anio";

    private NotificacionesSQLiteHelper dbHelper;
    private SQLiteDatabase database;
    private static final String DATABASE_TABLE = "Favorito";
    private Context context;

    public FavoritosAdapter(Context context) {
        this.context = context;
    }

    public FavoritosAdapter open() throws SQLException {
        // Same database name and version 1 as F_Agenda, which stores the favourites.
        dbHelper = new NotificacionesSQLiteHelper(context, "DBNotificaciones", null, 1);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    //---Borra un registro
    public boolean deleteTodo(long rowId) {
        return database.delete(DATABASE_TABLE, KEY_FAV_ID + "=?", new String[]{String.valueOf(rowId)}) > 0;
    }

    //---Devuelve todos los registros de la tabla, el mas nuevo primero
    public Cursor fetchAllTodos() {
        return database.query(DATABASE_TABLE, new String[]{KEY_FAV_ID, KEY_EVENTO, KEY_ACTIVIDAD, KEY_LUGAR,
                        KEY_FECHA, KEY_HORARIO, KEY_DIASEMANA, KEY_DIANUMERO, KEY_MES, KEY_ANIO},
                null, null, null, null, "_id DESC");
    }
}
