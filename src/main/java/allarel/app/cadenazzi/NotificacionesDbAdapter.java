/*
 * Wraps the Notificacion table of the DBNotificaciones SQLite database for inserting, updating,
 * deleting and querying notifications. A caller builds the adapter with a Context and calls
 * open(), which creates the helper and gets a writable database. Every data method reads the
 * database field, which stays null until open() runs, and close() ends the session. Inserts and
 * full updates build their row through createContentValues. The fetch methods return cursors the
 * caller must close, except fetchLeidos, which closes its own.
 */
package allarel.app.cadenazzi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class NotificacionesDbAdapter {

    /**
     * Column names of the Notificacion table; they must match the CREATE TABLE text in
     * NotificacionesSQLiteHelper, or queries naming them fail.
     */
    public static final String KEY_NOT_ID = "_id";
    public static final String KEY_TRANS_ID = "trans_id";
    public static final String KEY_TITULO = "titulo";
    public static final String KEY_FECHA = "fecha";
    public static final String KEY_TIPO = "tipo";
    public static final String KEY_LEIDO = "leido";
    public static final String KEY_CUERPO = "cuerpo";
    public static final String KEY_LINK = "link";
    public static final String KEY_REMITENTE= "remitente";
    public static final String KEY_IMAGEN= "imagen";

    private static final String KEY_VIGENCIA = "vigencia";

    private Context context;
    private SQLiteDatabase database;
    private NotificacionesSQLiteHelper dbHelper;

    private static final String DATABASE_TABLE = "Notificacion";

    public NotificacionesDbAdapter(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Uses the same database name and version 1 as elsewhere, so all callers share one file;
     * returns this so construction and opening can be chained.
     */
    public NotificacionesDbAdapter open() throws SQLException
    {
        dbHelper = new NotificacionesSQLiteHelper(context,"DBNotificaciones",null,1);

        database = dbHelper.getWritableDatabase();
        return this;
    }



    public void close()
    {
        dbHelper.close();
    }

    /**
     * The id argument goes into trans_id while SQLite assigns _id by autoincrement; the result is
     * the new row id, or -1 when the insert fails.
     */
    public long createTodo(Long id,String titulo,String fecha, Integer tipo,String leido,String body,String link,String remitente,String imagen)
    {
        ContentValues docContentValues = createContentValues(id,titulo,fecha,tipo,leido,body,link,remitente,imagen);
        return database.insert(DATABASE_TABLE, null, docContentValues);
    }


    /**
     * rowIndex selects the row by _id, and all nine data columns are overwritten, trans_id
     * included; true means at least one row matched.
     */
    public boolean updateTodo(long rowIndex, long id, String titulo, String fecha, Integer tipo, String leido,String body, String link,String remitente,String imagenURL) {
        ContentValues docUpdateValues = createContentValues(id, titulo, fecha, tipo, leido,body,link,remitente,imagenURL);
        return database.update(DATABASE_TABLE,
                docUpdateValues, KEY_NOT_ID + "=" + rowIndex, null) > 0;
    }

    /**
     * Only leido changes, and it is set to "S", the value fetchLeidos counts.
     */
    public boolean updateLeido(long rowIndex) {
        ContentValues docUpdateValues = new ContentValues();

        docUpdateValues.put(KEY_LEIDO, "S");


        return database.update(DATABASE_TABLE,
                docUpdateValues, KEY_NOT_ID + "=" + rowIndex, null) > 0;
    }




    public boolean deleteTodo(long rowIndex)
    {
        return database.delete(DATABASE_TABLE, KEY_NOT_ID + "=" + rowIndex, null) > 0;
    }

    public int vaciarTabla()
    {

        return database.delete(DATABASE_TABLE, null,  null);
    }

    /**
     * Newest first: _id is autoincrement, so sorting it descending puts the most recently inserted
     * row at the top.
     */
    public Cursor fetchAllTodos()
    {
        return database.query(DATABASE_TABLE,
                new String[] {KEY_NOT_ID,KEY_TRANS_ID,KEY_TITULO, KEY_FECHA,
                        KEY_TIPO,KEY_LEIDO,KEY_CUERPO,KEY_LINK,KEY_REMITENTE,KEY_IMAGEN}, null, null, null, null, "_id DESC");
    }

    /**
     * If no row has that _id the cursor is empty and moveToFirst leaves it unpositioned, so
     * callers must check before reading; this projection omits trans_id and leido.
     */
    public Cursor fetchTodo(long rowIndex) throws SQLException
    {
        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[]
                                {KEY_NOT_ID,KEY_TITULO, KEY_FECHA,
                                        KEY_TIPO,KEY_CUERPO,KEY_LINK,KEY_REMITENTE,KEY_IMAGEN},
                        KEY_NOT_ID + "=" + rowIndex, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * The result comes from getCount, so neither the projected columns nor moveToFirst affect it;
     * it is 0 when no row is marked "S".
     */
    public Integer fetchLeidos() throws SQLException
    {
        Integer leidos=0;
        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[]
                                {KEY_NOT_ID,KEY_TITULO, KEY_FECHA,
                                        KEY_TIPO,KEY_CUERPO,KEY_LINK,KEY_REMITENTE,KEY_IMAGEN},
                        KEY_LEIDO + "= 'S'", null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
            leidos=mCursor.getCount();
            mCursor.close();
        }
        return leidos;
    }

    /**
     * Same lookup as fetchTodo, but the projection starts with trans_id instead of _id, so column
     * positions differ between the two cursors.
     */
    public Cursor fetchUno(long rowIndex) throws SQLException
    {
        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[]
                                {KEY_TRANS_ID,KEY_TITULO, KEY_FECHA,
                                        KEY_TIPO,KEY_CUERPO,KEY_LINK,KEY_REMITENTE,KEY_IMAGEN},
                        KEY_NOT_ID + "=" + rowIndex, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Shared by createTodo and updateTodo so both write the same nine columns; a null argument is
     * stored as SQL NULL.
     */
    private ContentValues createContentValues(Long id,String titulo,String fecha, Integer tipo, String leido,String cuerpo,String link,String remitente,String imagenURL)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_TRANS_ID, id);
        values.put(KEY_TITULO, titulo);
        values.put(KEY_FECHA, fecha);
        values.put(KEY_TIPO, tipo);
        values.put(KEY_LEIDO, leido);
        values.put(KEY_CUERPO, cuerpo);
        values.put(KEY_REMITENTE, remitente);
        values.put(KEY_LINK, link);
        values.put(KEY_IMAGEN, imagenURL);

        return values;
    }
}
