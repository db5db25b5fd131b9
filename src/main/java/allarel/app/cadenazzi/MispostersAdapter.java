/*
 * Wraps the SQLite table Misposters, in the database DBNotificaciones, with insert, update, delete
 * and query helpers. open() must be called first, because it creates the
 * NotificacionesSQLiteHelper and the writable SQLiteDatabase that every other method uses; close()
 * releases the helper. Rows are identified by the _id column: updates, deletes and single-row
 * fetches build their where clause from that id. fetchTodo and fetchUno return cursors moved to
 * their first row, recuperarTodos returns one unpositioned, and callers must close the cursors
 * they receive.
 */
package allarel.app.cadenazzi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MispostersAdapter {


    //HOLA:: el adaptador tiene todos los métodos que necesitas para
    //interactuar con la BD directamente
    //Primero debes obtener el ID del Registro posicionándote sobre el cursor
    //mediante getInt o String, luego se puede borrar, actualizar, filtrar
    //obtener un registro bien definido con fetchtodo o en todos los registros
    //Para ver o actualizar deberás intanciarlo.

    public static final String KEY_FAV_ID = "_id";
    /**
     * Column names shared with MispostersActivity, which reads cursor values by these names.
     */
    public static final String KEY_AGENDA = "id_agenda";
    public static final String KEY_EVENTO = "evento";
    public static final String KEY_TITULO = "titulo";
    public static final String KEY_EXPOSITOR = "expositor";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_AUTORES = "autores";
    public static final String KEY_FILIACION = "filiacion";
    public static final String KEY_LINK = "link";
    /**
     * Only written by updateLeido and used as a filter by fetchLeidos; it is in no query
     * projection and is not set by create or update.
     */
    public static final String KEY_LEIDO = "leido";


    /**
     * Null until open() runs; every database method depends on it having been called.
     */
    private NotificacionesSQLiteHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * MyFirebaseMessagingService opens the same DBNotificaciones file for its Notificacion table,
     * so both tables share one database.
     */
    private static final String DATABASE_TABLE = "Misposters";
    private Context context;


    public MispostersAdapter(Context context) {
        this.context = context;
    }

    public MispostersAdapter open() throws SQLException {

        // A different name or version would open another file or make SQLiteOpenHelper run its
        // upgrade path.
        dbHelper = new NotificacionesSQLiteHelper(context,"DBNotificaciones",null,1);
        // Throws if the database cannot be opened, and the exception reaches the caller of open().
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes the database, so any query after this needs a fresh open().
        dbHelper.close();
    }

    //---inserta un registro ---
    public long createTodo(Long favid,Long agenda,String evento, String titulo, String expositor,
                           String email,String autores,String filiacion,String link)      {

        // The caller supplies _id through favid, so inserting an id that already exists fails;
        // insert then returns -1 instead of the new row id.
        ContentValues initialValues = createContentValues(favid,agenda,evento,titulo,expositor,email,autores,filiacion,link);
        //Enviamos el nuevo registro al metodo insert
        return database.insert(DATABASE_TABLE, null, initialValues);
    }


    //---Actualiza un registro segun la fila id---
    public boolean updateTodo(Long favId,Long agenda,String evento,String titulo,String expositor, String email,
                              String autores, String filiacion,String link) {

        // All nine columns are rewritten, including _id set to the same favId; the method returns
        // true when at least one row matched.
        ContentValues updateValues = createContentValues(favId,agenda,evento,titulo,expositor,email,autores,filiacion,link);

        return database.update(DATABASE_TABLE, updateValues,
                KEY_FAV_ID + "=" + favId, null) > 0;

    }

    /**
     * Marks a row with "S", the exact value fetchLeidos counts.
     */
    public boolean updateLeido(long rowId) {
        ContentValues args = new ContentValues();
        args.put(KEY_LEIDO, "S");


        return database.update(DATABASE_TABLE, args, KEY_FAV_ID + "="
                + rowId, null) > 0;
    }


    //---Borra un registro
    public boolean deleteTodo(long rowId) {

        // Returns true only when a row with that _id existed and was removed.
        return database.delete(DATABASE_TABLE, KEY_FAV_ID + "=" + rowId, null) > 0;
    }

    public int vaciarTabla(){
        // A null where clause deletes every row; the return value is the number removed, 0 for an
        // empty table.
        return database.delete(DATABASE_TABLE, null, null);
    }



    //---Devuelve todos los registros de la tabla
    public Cursor recuperarTodos() {

        // recuperarTodos returns all rows in the nine known columns, ordered by _id descending,
        // without moving the cursor; the caller moves and closes it.
        Log.d("MisPoster Adapter", "Misposters");
        return database.query(DATABASE_TABLE, new
                String[] { KEY_FAV_ID,KEY_AGENDA,KEY_EVENTO, KEY_TITULO,KEY_EXPOSITOR,KEY_EMAIL,KEY_AUTORES,KEY_FILIACION,KEY_LINK},
                null, null, null, null, "_id DESC");

    }

    //---Recupera un registro segun su id---
    public Cursor fetchTodo(long rowId) throws SQLException {

        // moveToFirst returns false when no row matches, so callers must check getCount before
        // reading values from the returned cursor.
        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[]
                                {KEY_FAV_ID,KEY_AGENDA,KEY_EVENTO, KEY_TITULO,KEY_EXPOSITOR,KEY_EMAIL,KEY_AUTORES,KEY_FILIACION,KEY_LINK},
                        KEY_FAV_ID + "=" + rowId, null, null, null
                        , null, null);

        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }

        return mCursor;


    }
    /**
     * Counts rows whose leido equals "S" with getCount and closes the cursor itself, returning
     * just the number; three rows marked by updateLeido give 3, none give 0.
     */
    public Integer fetchLeidos() throws SQLException {
        Integer leidos = 0;
        Cursor mCursor = database.query(true,DATABASE_TABLE, new
                        String[]{KEY_FAV_ID,KEY_AGENDA,KEY_EVENTO, KEY_TITULO,KEY_EXPOSITOR,KEY_EMAIL,KEY_AUTORES,KEY_FILIACION,KEY_LINK},
                KEY_LEIDO+ "= 'S'", null, null,null, null, null);

        if (mCursor != null)
        {
            mCursor.moveToFirst();
            leidos = mCursor.getCount();
            mCursor.close();
        }

        return leidos;


    }

    /**
     * Runs the same distinct _id query as fetchTodo and returns the cursor positioned the same
     * way.
     */
    public Cursor fetchUno(long rowId) throws SQLException {

        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[]
                                {KEY_FAV_ID,KEY_AGENDA,KEY_EVENTO, KEY_TITULO,KEY_EXPOSITOR,KEY_EMAIL,KEY_AUTORES,KEY_FILIACION,KEY_LINK},
                        KEY_FAV_ID + "=" + rowId, null, null, null
                        , null, null);

        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }

        return mCursor;


    }

    public String  fueVisto(long rowId) throws SQLException {

        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[]
                                {KEY_FAV_ID,KEY_AGENDA,KEY_EVENTO, KEY_TITULO,KEY_EXPOSITOR,KEY_EMAIL,KEY_AUTORES,KEY_FILIACION,KEY_LINK},
                        KEY_FAV_ID + "=" + rowId, null, null, null
                        , null, null);
        String  leido = "N";
        if (mCursor != null)
        {
            mCursor.moveToFirst();
            mCursor.close();
        }

        return leido;


    }
    /**
     * Builds the values for create and update in one place, so both write the same nine columns; a
     * null Long or String is stored as SQL NULL.
     */
    private ContentValues createContentValues(Long favid,Long agenda,String evento, String titulo, String expositor,
                                              String email,String autores,String filiacion,String link) {
        ContentValues values = new ContentValues();
        values.put(KEY_FAV_ID,favid);
        values.put(KEY_AGENDA, agenda);
        values.put(KEY_EVENTO, evento);
        values.put(KEY_TITULO, titulo);
        values.put(KEY_EXPOSITOR,expositor);
        values.put(KEY_EMAIL,email);
        values.put(KEY_AUTORES,autores);
        values.put(KEY_FILIACION,filiacion);
        values.put(KEY_LINK,link);
        return values;
    }


}
