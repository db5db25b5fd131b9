/*
 * Shows the agenda for one event day. A horizontal strip of fixed days sits above a list of that
 * day's activities fetched from the server. Tapping a day clears the list and fetches that day's
 * activities again; each reply builds a fresh agenda adapter. Tapping an activity's icon stores it
 * as a favorite in the local SQLite table Favorito, unless a row with the same id is already
 * there. Both lists share the fragment's progress bar, and all requests go through one Volley
 * queue that onDestroy stops.
 */
package allarel.app.cadenazzi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allarel.app.cadenazzi.objetos.Agenda;
import allarel.app.cadenazzi.objetos.Jornada;

public class F_Evento extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    DrawerLayout drawerLayout;
    RecyclerView recyclerView;
    TextView tv_encabezado;
    Button btn_reservas;
    private String mParam1;
    private String mParam2;
    private static final String URL_agenda = "https://www.app-eventos.example/app/apis/evento.php";
    /**
     * Holds the agenda rows of the day shown last. loadJornadas swaps in a new list for each
     * request and reply, so the click listeners always read whatever list is current.
     */
    ArrayList<Agenda> agendaLIST = new ArrayList<>();
    ProgressBar miBarra;
    RequestQueue requestQueue;

    /**
     * Builds and returns an F_Agenda, not this class, with both strings stored under ARG_PARAM1
     * and ARG_PARAM2.
     */
    public static F_Agenda newInstance(String param1, String param2) {
        F_Agenda fragment = new F_Agenda();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "RecyclerViewFragment";
    protected RecyclerView jornadaRV;
    /**
     * Kept in the saved state under KEY_LAYOUT_MANAGER, so the day strip keeps its layout when the
     * fragment is recreated.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;

    protected RadioButton mLinearLayoutRadioButton;
    protected RadioButton mGridLayoutRadioButton;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RVA_Jornadas mAdapter;

    protected RecyclerView mRecyclerView;

    /**
     * Column count used when the day strip is laid out as a grid.
     */
    private static final int SPAN_COUNT = 2;
    private static final int DATASET_COUNT = 60;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initDataset has to run before onCreateView, because that method hands mDataset to the
        // day-strip adapter.
        super.onCreate(savedInstanceState);
//Fill mDataset with the event days
        initDataset();

        // Arguments exist only when the fragment was created through a factory that set them;
        // otherwise both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_evento, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Agenda");
        // This is the agenda list for the selected day. jornadaRV below is the strip of day
        // buttons.
        recyclerView = vista.findViewById(R.id.rv_agenda);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        miBarra = vista.findViewById(R.id.progressBar);
        // The first load uses the same date string as the first Jornada in initDataset, so the
        // list opens on the first day.
        String fecha = "2023-10-02";
        loadJornadas(fecha);
        recyclerView.setAdapter(mAdapter);

        jornadaRV = vista.findViewById(R.id.rv_jornadas);
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Linear is the default type; a saved type, if there is one, overrides it before the
        // manager is built.
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // The day strip's adapter. Its listener is the only path that loads a different day after
        // the first load.
        RVA_Jornadas jornadas = new RVA_Jornadas(mDataset, new RVA_Jornadas.RVA_JornadasListener() {

            @Override
            public void OnClick(View view, int position) {
                // The bar shows until onResponse or onErrorResponse hides it again.
                miBarra.setVisibility(View.VISIBLE);
                // agendaLIST is the same list the current adapter holds, so clearing it and
                // notifying empties the screen at once while the new day loads.
                agendaLIST.clear();
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // The tapped position indexes mDataset, and that Jornada's fecha becomes the "dia"
                // sent to the server.
                loadJornadas(mDataset.get(position).getFecha());

            }
        });
        jornadaRV.setAdapter(jornadas);

        return vista;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored before the super call so that the type is restored in onCreateView when the view
        // is recreated.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The queue exists only after the first loadJornadas call. Stopping it halts its
        // dispatchers when the fragment is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Stays 0 when no layout manager has been set yet, so a new strip starts at its first
        // item.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (jornadaRV.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        // LINEAR gives a horizontal single-row strip and GRID gives SPAN_COUNT columns. Any other
        // value falls back to a vertical linear list recorded as LINEAR.
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        // The manager must be attached before scrollToPosition, or the scroll would apply to the
        // old layout.
        jornadaRV.setLayoutManager(mLayoutManager);
        jornadaRV.scrollToPosition(scrollPosition);
    }

    /**
     * POSTs {"dia": fecha, "evento": "2"} and rebuilds the agenda adapter from the "Agenda" array
     * in the reply. agendaLIST is replaced with a new list before the request goes out, and
     * again when the reply arrives, so two replies never fill the same list.
     */
    private void loadJornadas(String fecha) {
        // Replaced before the request is sent, so a click that arrives while waiting reads an
        // empty list and not the previous day's rows.
        agendaLIST = new ArrayList<>();
        JSONObject body = null;
        try {
            body = new JSONObject();
            body.put("dia", fecha);
            // Each request carries the selected day plus the event id shared through Api.
            body.put("evento", Api.ID_EVENTO);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_agenda, body, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Replies that arrive after the fragment has lost its activity are dropped,
                // because the toast, adapter and bar updates all need a live host.
                if (getActivity() == null) return;
                try {
                    Log.d("Agenda ",  "Entrando en Agenda");
                    // getString and getJSONArray throw JSONException when a key is missing. A
                    // reply without "exito", "mensaje" or "Agenda" therefore ends in the catch
                    // below and shows the error toast.
                    String exito = response.getString("exito");
                    String mensaje = response.getString("mensaje");
                    JSONArray jsonArray = response.getJSONArray("Agenda");
                    agendaLIST = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every element must carry all of these keys, with id_agenda as an int.
                        // One bad element aborts the whole parse, and no adapter is built for that
                        // day.
                        agendaLIST.add(new Agenda(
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
                                "N",
                                jsonObject.getString("categoria")

                        ));

                    }
// A new adapter is built for each reply, bound to the list just filled. The listener reads
// agendaLIST at click time.
RVA_Agenda adapter = new RVA_Agenda(agendaLIST, new RVA_Agenda.RVA_AgendaListener() {
    @Override
    public void iconTextViewOnClick(View v, int position) {
        Toast.makeText(getActivity(), agendaLIST.get(position).getConferencia(), Toast.LENGTH_LONG).show();
        // id_agenda is the key that decides whether the activity is already a favorite.
        Integer id = agendaLIST.get(position).getId_agenda();
        String evento = getString(R.string.evento);
        String actividad = agendaLIST.get(position).getConferencia();
        String ubicacion = agendaLIST.get(position).getLugar();
        String fecha= agendaLIST.get(position).getFecha();
        // For example, hrdesde "10:00" and hrhasta "11:30" give the string "10:00 - 11:30".
        String horario = agendaLIST.get(position).getHrdesde() + " - " + agendaLIST.get(position).getHrhasta();
        String diasemana = agendaLIST.get(position).getDiaSemana();
        String dianumero = agendaLIST.get(position).getDianumero();
        String mes = agendaLIST.get(position).getMes();

        // yaElegido returns the number of Favorito rows with this id, so any value above 0 skips
        // the insert and warns instead.
        if(yaElegido(id) > 0){
            Toast.makeText(getActivity(), "La actividad "+agendaLIST.get(position).getConferencia()+" ya está registrada como favorita", Toast.LENGTH_LONG).show();
        } else {
            //INSERTO LA ACTIVIDAD EN LA BASE DE DATOS
            NotificacionesSQLiteHelper admin = new NotificacionesSQLiteHelper(getActivity(), "DBNotificaciones", null, 1);
            SQLiteDatabase db = admin.getWritableDatabase();

            long hoy = System.currentTimeMillis(); // Obtiene la hora actual en milisegundos
            Date date = new Date(hoy); // Crea un objeto Date con la fecha actual

// Formatear la fecha y hora
            SimpleDateFormat formatoFechaHora = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // Formato ISO
            String fechaHoraISO = formatoFechaHora.format(date);

// Formatear la fecha en el formato español "dd 'de' MMMM 'de' yyyy 'a las' HH:mm"
            SimpleDateFormat formatoES = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy 'a las' HH:mm", new Locale("es_ES"));
            String fechaHoraES = formatoES.format(date);

            // The nine placeholders are bound in array order to the listed columns; the year
            // column gets a literal value instead.
            db.execSQL("INSERT INTO Favorito (_id,evento,actividad,lugar,fecha,horario,diasemana,dianumero,mes,anio) VALUES (?,?,?,?,?,?,?, ?,? ,'2023'   )",
                    new Object[]{id, evento, actividad, ubicacion, fecha, horario, diasemana, dianumero, mes});
            // Each insert opens and closes its own connection, the same way yaElegido does.
            db.close();
        }
    }
});
// Replaces the adapter set by any earlier reply.
recyclerView.setAdapter(adapter);
                    miBarra.setVisibility(View.GONE);


                } catch (JSONException e) {
                    // Hides the bar and names the requested day in the toast, so the user sees
                    // which date failed.
                    miBarra.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "No se pudo recuperar el listado de Actividades del dia " +fecha, Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as in onResponse. Network and HTTP errors only hide the bar, show a
                // toast and log the day.
                if (getActivity() == null) return;
                miBarra.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                Log.d("Agenda error : ", error.toString());
                Log.d("Agenda error : ", fecha);
            }
        });


        // The first call creates the fragment's request queue; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Four fixed days, each with the ISO date string that the day strip's click sends to
     * loadJornadas.
     */
    private void initDataset() {
        mDataset = new ArrayList<>();
        mDataset.add(new Jornada(2,"Lunes", "02", "Octubre", "2023","2023-10-02"));
        mDataset.add(new Jornada(2,"Martes", "03", "Octubre", "2023","2023-10-03"));
        mDataset.add(new Jornada(2,"Miercoles", "04", "Octubre", "2023","2023-10-04"));
        mDataset.add(new Jornada(2,"Jueves", "05", "Octubre", "2023","2023-10-05"));
    }
    ArrayList<Jornada> mDataset;

    /**
     * Counts the Favorito rows whose _id equals id. It returns 0 when there are none, because
     * Cantidad only changes when the cursor has rows. The cursor and the database are closed
     * before the method returns.
     */
    private Integer yaElegido(Integer id) {
        int Cantidad=0;
        NotificacionesSQLiteHelper admin = new NotificacionesSQLiteHelper(getActivity(), "DBNotificaciones", null, 1);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();
        String query = "select * from Favorito where _id="+id;
        Cursor consulta = BaseDeDatos.rawQuery(query, null);

        if(consulta.getCount() > 0){
            Cantidad = consulta.getCount();
        }
        consulta.close();
        BaseDeDatos.close();

        return Cantidad;
    }

    /**
     * The different types of layout managers for the RecyclerView.
     * <p/>
     * There are 2 possible layout managers for the RecyclerView that can be interchanged at runtime:
     * {@link LayoutManagerType#LINEAR_LAYOUT_MANAGER} and
     * {@link LayoutManagerType#GRID_LAYOUT_MANAGER}.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

}
