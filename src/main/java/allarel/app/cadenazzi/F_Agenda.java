/*
 * Shows an event agenda as two lists: a horizontal strip of fixed days and a vertical list of the
 * activities for the chosen day. onCreate builds the day list, and onCreateView wires both
 * RecyclerViews and starts a load for the first day; each day tap calls loadJornadas again with
 * that day's date. loadJornadas POSTs the date with Volley, then rebuilds the activity list from
 * the reply, marking each entry "S" or "N" by looking it up in the local SQLite Favorito table.
 * Tapping an activity's icon opens a dialog that inserts the activity into Favorito and can open
 * the device calendar's event editor. The agendaLIST field and the lazily created request queue
 * are shared by the loader, the reply handler and the click handlers.
 */
package allarel.app.cadenazzi;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allarel.app.cadenazzi.objetos.Agenda;
import allarel.app.cadenazzi.objetos.Jornada;

public class F_Agenda extends Fragment {

    TextView tv_sinactividades;
    LinearLayout ll_sinactividad;
    ProgressBar miBarra;
    Button btn_misfavoritos;
    ContextCompat context;
    RecyclerView recyclerView;
    /**
     * Holds the activities of the day last loaded; click handlers look entries up here by adapter
     * position.
     */
    ArrayList<Agenda> agendaLIST = new ArrayList<>();
    Button btn_reservas;
    DrawerLayout drawerLayout;
    TextView tv_encabezado;
    /**
     * Fixed list of selectable days; an adapter position in jornadaRV is an index into this list.
     */
    ArrayList<Jornada> mDataset;
    protected RVA_Jornadas mAdapter;
    protected RecyclerView mRecyclerView;
    protected RadioButton mLinearLayoutRadioButton;
    protected RadioButton mGridLayoutRadioButton;
    private static final int DATASET_COUNT = 60;
    protected RecyclerView jornadaRV;
    TextView tv_evento_vigente;
    /**
     * Created on the first load and reused for later loads; stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Chooses how the day strip is laid out; the current value is saved across recreation under
     * KEY_LAYOUT_MANAGER.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    protected LayoutManagerType mCurrentLayoutManagerType;

    protected RecyclerView.LayoutManager mLayoutManager;

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Number of columns used when the day strip is shown as a grid.
     */
    private static final int SPAN_COUNT = 2;
    private static final String TAG = "RecyclerViewFragment";


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Stores both strings in the arguments bundle, so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static F_Agenda newInstance(String param1, String param2) {
        F_Agenda fragment = new F_Agenda();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }




    private static final String URL_agenda = "https://www.evej.example/app/apis/agenda.php";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which builds the day adapter from mDataset.
        initDataset();
        // Arguments are null when the fragment was made with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_fagenda, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Agenda");

        recyclerView = view.findViewById(R.id.rv_agenda);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);



        miBarra = view.findViewById(R.id.progressBar);
        btn_misfavoritos =view.findViewById(R.id.btn_favoritos);
        tv_evento_vigente = view.findViewById(R.id.tv_evento_vigente);
        tv_evento_vigente.setText("EVEJ - Encuentro Anual de Ejemplo - 2023");

        // The date matches the first entry built in initDataset. The reply is delivered later on
        // the main thread, so the views it uses, looked up just below, are assigned by then.
        loadJornadas("2023-10-02");

        ll_sinactividad = view.findViewById(R.id.ll_sinactividades);

        tv_sinactividades = view.findViewById(R.id.tv_sinjornada);

        // The activity adapter that holds the data is installed later, by the reply handler in
        // loadJornadas.
        recyclerView.setAdapter(mAdapter);


        btn_misfavoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FavoritosActivity.class);
                startActivity(intent);
            }
        });


        jornadaRV = view.findViewById(R.id.rv_jornadas);

        // Seteando LayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Default used on first creation; replaced below when a saved type exists.
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        // With the linear type this gives a horizontal, scrollable row of days.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Fin Layout Manager
        // Tapping a day shows the progress bar, hides the empty-day panel and loads that Jornada's
        // date. The agenda list is replaced when the response arrives.
        RVA_Jornadas jornadasAdapter = new RVA_Jornadas(mDataset,
        new RVA_Jornadas.RVA_JornadasListener() {
            @Override
            public void OnClick(View v,int position) {

                miBarra.setVisibility(View.VISIBLE);
                // Empties the shown list right away, so the previous day's rows disappear while
                // the new day is being fetched.
                agendaLIST.clear();
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                ll_sinactividad.setVisibility(View.GONE);
                // position indexes mDataset, the same list the day adapter was built from, so the
                // tapped day and its date correspond.
                loadJornadas(mDataset.get(position).getFecha());

            }
        });

        jornadaRV.setAdapter(jornadasAdapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored before super so a rotation restores the same grid or linear layout for the day
        // strip.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Halts the queue's dispatching; the getActivity() null checks in the callbacks cover
        // replies that still reach a detached fragment.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }





    /**
     * Replaces jornadaRV's layout manager with one that matches the requested type, then restores
     * the scroll position.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Stays 0 when jornadaRV has no layout manager yet, as on the first call from
        // onCreateView, so the strip starts at the first day.
        int scrollPosition = 0;

        // Fix para scroll después un cambio de size
        if (jornadaRV.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        // Grid uses SPAN_COUNT columns, linear is a horizontal row, and any other value falls back
        // to a vertical list.
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        jornadaRV.setLayoutManager(mLayoutManager);
        // Scrolls back to the item that was first fully visible before the layout manager was
        // replaced.
        jornadaRV.scrollToPosition(scrollPosition);
    }






    /**
     * miFecha uses the yyyy-MM-dd form stored in mDataset, for example "2023-10-02", and is sent
     * as "dia" together with the event id.
     */
    private void loadJornadas(final String miFecha) {
        // A new list is built for each load, and again for each reply. The adapter created in
        // onResponse and its click handler both read the field, so the handler sees the list from
        // the latest reply.
        agendaLIST = new ArrayList<>();
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject();
            jsonobject.put("dia", miFecha);
            jsonobject.put("evento", Api.ID_EVENTO);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number, which cannot happen with these
            // values; the error is rethrown unchecked so the caller need not declare it.
            throw new RuntimeException(e);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,URL_agenda, jsonobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment is detached; continuing would use a null
                // activity for toasts and the database helper.
                if (getActivity() == null) return;
                try {
                    Log.d("Agenda ", "Entrando en Agenda");
                    // getInt and getString throw JSONException when the key is missing; that
                    // exception goes to the catch below, which hides the bar and shows a toast.
                    Integer exito = response.getInt("exito");
                    String mensaje = response.getString("mensaje");
                    Log.d("Agenda URL:  ", URL_agenda);
                    Log.d("Agenda jornada:  ", miFecha);
                    Log.d("Agenda exito:  ", String.valueOf(exito));
                    Log.d("Agenda mensaje ", mensaje);
                    // Only exito == 1 carries an "Agenda" array; any other value is treated as "no
                    // activities", and mensaje is shown.
                    if (exito == 1) {

                        // Each element must have every field read below. One missing field aborts
                        // the whole list, and the new adapter is never installed.
                        JSONArray jsonArray = response.getJSONArray("Agenda");
                        agendaLIST = new ArrayList<>();
                        String miFavorito = "N";
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            miFavorito = "N";
                            Integer id_agenda = jsonObject.getInt("id_agenda");
                            // One database open and query per activity; a count above zero marks
                            // the activity as already a favorite.
                            int yaSeleccionado = yaElegido(id_agenda);

                            if (yaSeleccionado > 0) { miFavorito = "S";}

                            // Arguments are positional and must follow the Agenda constructor
                            // order; the favorite flag is second to last, before the category.
                            Agenda entidadAgenda = new Agenda(
                                    jsonObject.getInt("id_agenda"),
                                    jsonObject.getString("evento"),
                                    jsonObject.getString("fecha"),
                                    jsonObject.getString("conferencia"),
                                    jsonObject.getString("fdesde"),
                                    jsonObject.getString("hrdesde"),
                                    jsonObject.getString("fhasta"),
                                    jsonObject.getString("hrhasta"),
                                    jsonObject.getString("lugar"),
                                    jsonObject.getString("resumen"),
                                    jsonObject.getString("duracion"),
                                    jsonObject.getString("desdefull"),
                                    jsonObject.getString("hastafull"),
                                    jsonObject.getString("dianumero"),
                                    jsonObject.getString("diasemana"),
                                    jsonObject.getString("mes"),
                                    miFavorito,
                                    jsonObject.getString("categoria")
                            );

                            agendaLIST.add(entidadAgenda);

                        }


                        // A new adapter is built for each successful reply rather than refreshing
                        // the old one.
                        RVA_Agenda adapter = new RVA_Agenda(agendaLIST, new RVA_Agenda.RVA_AgendaListener()

                        {
                            @Override
                            public void iconTextViewOnClick(View v, int
                                    position) {


                                // Values are read when the icon is tapped, from the list in the
                                // field at that moment.
                                final Integer id_agenda = agendaLIST.get(position).getId_agenda();
                                final String actividad = agendaLIST.get(position).getConferencia();
                                final String lugar = agendaLIST.get(position).getLugar();
                                final String fecha = agendaLIST.get(position).getFecha();
                                // Keeps the first five characters of each time, for example
                                // "09:30:00" and "11:00:00" give "09:30 - 11:00"; a time shorter
                                // than five characters would throw.
                                final String horario = agendaLIST.get(position).getHrdesde().substring(0,5) + " - " + agendaLIST.get(position).getHrhasta().substring(0,5);
                                final String diasemana = agendaLIST.get(position).getDiaSemana();
                                final String dianumero = agendaLIST.get(position).getDianumero();
                                final String mes = agendaLIST.get(position).getMes();

                                // Checked again at tap time, because the "S"/"N" flag was set at
                                // load time and does not reflect favorites added since then. This
                                // check also keeps the insert below from running for an id already
                                // stored.
                                if (yaElegido(id_agenda) > 0){
                                    Toast.makeText(getActivity(), "La actividad " + agendaLIST.get(position).getConferencia() + " ya está registrada como favorita", Toast.LENGTH_LONG).show();
                                }else {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());


                                    // The checkbox in this custom layout decides whether the
                                    // calendar editor is opened after saving.
                                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_favorito_agendar, null);
                                    alert.setView(dialogView);
                                    CheckBox lAgregarCalendario = dialogView.findViewById(R.id.skip);


                                    alert.setTitle("Favoritos");
                                    alert.setMessage("Desea agregar esta Actividad como Favorito?");

                                    alert.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                            // Same database name and version as yaElegido, so the
                                            // favorite written here is found by later lookups.
                                            NotificacionesSQLiteHelper admin = new NotificacionesSQLiteHelper(getActivity(), "DBNotificaciones", null, 1);
                                            SQLiteDatabase db = admin.getWritableDatabase();
                                            String evento = "EVEJ - Encuentro Anual de Ejemplo - 2023";
                                            String anio = "2023";
                                            Long miTimeStamp = (System.currentTimeMillis());
                                            Date fechavisita = new Date(miTimeStamp);
                                            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                            String fechaActual1 = formateador.format(fechavisita);
                                            SimpleDateFormat formatoFecha = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy 'a las' HH:mm", new Locale("es_ES"));
                                            String fechaActual = formatoFecha.format(fechavisita);

                                            // Values are bound as arguments rather than
                                            // concatenated; _id takes the agenda id, which is the
                                            // key yaElegido queries.
                                            db.execSQL("INSERT INTO Favorito (_id,evento,actividad,lugar,fecha,horario,diasemana,dianumero,mes,anio) " +
                                                    "VALUES (?,?,?,?,?,?,?,?,?,?)",
                                                    new Object[]{id_agenda, evento, actividad, lugar, fecha, horario,
                                                            diasemana, dianumero, mes, anio}
                                            );

                                            // Closed before the calendar step, which does not use
                                            // the database.
                                            db.close();

                                            boolean addToCalendar = lAgregarCalendario.isChecked();
                                            if (addToCalendar) {
                                                // getInstance starts at the current moment; the
                                                // fields set below replace date, hour and minute,
                                                // but seconds and milliseconds keep their current
                                                // values.
                                                Calendar beginTime = Calendar.getInstance();

                                                ContentResolver cr = getActivity().getContentResolver();

                                                // Times are taken as "HH:mm..." (characters 0–2 for
                                                // the hour, 3–5 for the minute), and the month as
                                                // characters 5–7 of a yyyy-MM-dd date, so
                                                // "2023-10-03" gives "10".
                                                String desdehora = agendaLIST.get(position).getHrdesde().substring(0,2);

                                                String desdeminutos=agendaLIST.get(position).getHrdesde().substring(3,5);

                                                String desdemes = agendaLIST.get(position).getFecha().substring(5,7);

                                                String hastahora = agendaLIST.get(position).getHrhasta().substring(0,2);
                                                String hastaminutos=agendaLIST.get(position).getHrhasta().substring(3,5);
                                                String hastames = agendaLIST.get(position).getFecha().substring(5,7);
                                                // Configurar el calendario con la fecha y hora del evento

                                                beginTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dianumero)); // dia
                                                // Calendar months are zero-based, so "10" becomes 9,
                                                // which is October.
                                                beginTime.set(Calendar.MONTH, Integer.parseInt(desdemes) - 1);   // mes-1
                                                // The year comes from the fixed anio value, not from
                                                // the activity's date.
                                                beginTime.set(Calendar.YEAR, Integer.parseInt(anio));             // anio
                                                beginTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(desdehora));
                                                beginTime.set(Calendar.MINUTE, Integer.parseInt(desdeminutos));


                                                Calendar endTime = Calendar.getInstance();
                                                // The end uses the same day and year as the start;
                                                // this five-argument set also keeps the current
                                                // seconds and milliseconds.
                                                endTime.set(Integer.parseInt(anio), Integer.parseInt(hastames)- 1, Integer.parseInt(dianumero), Integer.parseInt(hastahora), Integer.parseInt(hastaminutos));


                                                 // ACTION_EDIT with the event item type opens the
                                                 // calendar app's editor prefilled with these values;
                                                 // the event is saved only if the user confirms
                                                 // there.
                                                 Intent intent = new Intent(Intent.ACTION_EDIT);

                                                // Configurar la intención con los datos del evento

                                                intent.setType("vnd.android.cursor.item/event");

                                                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                                                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                                                        .putExtra(CalendarContract.Events.TITLE, actividad)
                                                        .putExtra(CalendarContract.Events.DESCRIPTION, "EVEJ")
                                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, lugar);



                                                // No toast in this branch; the calendar editor takes
                                                // the foreground instead.
                                                getActivity().startActivity(intent);
                                            } else {
                                                Toast.makeText(getActivity(), "Favorito agregado:" + agendaLIST.get(position).getConferencia(), Toast.LENGTH_LONG).show();
                                            }


                                        }


                                    });


                                    // Declining only closes the dialog; nothing is written.
                                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.create().show();

                                }
                            }
                        });



                                            // Installing the new adapter replaces the rows shown,
                                            // and hiding the empty panel undoes a previous day
                                            // that had no activities.
                                            recyclerView.setAdapter(adapter);
                                            ll_sinactividad.setVisibility(View.GONE);

                    } else {
                        // Always true here, since this is the else branch of exito == 1; the
                        // server's message appears both as a toast and in the empty-day panel.
                        if (exito != 1) {
                            Toast.makeText(getActivity(), mensaje, Toast.LENGTH_LONG).show();
                            tv_sinactividades.setText(mensaje);
                            ll_sinactividad.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reached on both success and "no activities" replies, so the bar shown by a
                    // day tap is always hidden.
                    miBarra.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A parse failure leaves the previous adapter in place and names the requested
                    // date in the message.
                    miBarra.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "No se pudo recuperar el listado de Actividades del dia " + miFecha, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as onResponse for replies that arrive after the fragment is detached.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_LONG).show();
                Log.d("Agenda error : ", error.toString() );
                Log.d("Agenda error : ", miFecha );
                // Network errors hide the progress bar but leave the empty-day panel as it was.
                miBarra.setVisibility(View.GONE);

            }
        });
        // Built once from the fragment's context and reused, so repeated day taps share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(jsonObjectRequest);

    }




    /**
     * Four fixed days; the last field is the yyyy-MM-dd date sent by loadJornadas, and the first
     * entry matches the initial load in onCreateView.
     */
    private void initDataset() {
        mDataset = new ArrayList<>();
        mDataset.add(new Jornada(2,"Lunes","02", "Octubre", "2023","2023-10-02"));
        mDataset.add(new Jornada(2,"Martes","03", "Octubre", "2023","2023-10-03"));
        mDataset.add(new Jornada(2,"Miercoles","04", "Octubre", "2023","2023-10-04"));
        mDataset.add(new Jornada(2,"Jueves","05", "Octubre", "2023","2023-10-05"));
    }
    /**
     * Returns how many Favorito rows have this id, so 0 means not a favorite. It opens and closes
     * the database on each call, including once per activity when a reply is parsed.
     */
    private Integer yaElegido(Integer mAgenda) {

        NotificacionesSQLiteHelper admin = new NotificacionesSQLiteHelper(getActivity(), "DBNotificaciones", null, 1);
        SQLiteDatabase db = admin.getWritableDatabase();
        // The id is an Integer concatenated into the SQL, so the query holds only a number.
        Cursor tempCursor = db.rawQuery("select * from Favorito where _id=" + mAgenda, null);

        int hayElementos = tempCursor.getCount();

        tempCursor.close();
        db.close();
        return hayElementos;
    }

}
