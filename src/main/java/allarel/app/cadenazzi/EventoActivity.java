/*
 * Shows the detail of one agenda activity, chosen by the integer extra 'pua' from the starting
 * Intent. onCreate binds the views, hides the card and calls loadDatos. loadDatos POSTs
 * {"id_agenda": id} as JSON to the event endpoint through a new Volley queue. When the reply has
 * exito == 1, it fills in the date, time, place and titles and wires the summary button to open
 * the 'resumen' link. If 'cantidad' is above zero, it also builds Expositor objects from
 * 'Participantes' into a RecyclerView whose rows can start an e-mail to that speaker; onDestroy
 * stops the queue.
 */
package allarel.app.cadenazzi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allarel.app.cadenazzi.objetos.Expositor;

public class EventoActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    protected RVA_Expositores mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced with an empty list at the start of loadDatos and filled from the reply. The e-mail
     * listener reads addresses from it by row position, so its order must match the adapter's.
     */
    ArrayList<Expositor> personasLIST = new ArrayList<>();

    private RecyclerView recyclerView;

    TextView tv_conferencia, tv_lugar, tv_horario, tv_dianumero, tv_diasemana, tv_mes, tv_evento, tv_tituloexpos;
    Button btn_resumen;
    ProgressBar miBarra;
    /**
     * Agenda id taken from the Intent; loadDatos receives it as a parameter with the same name,
     * which shadows this field.
     */
    Integer id_agenda;
    /**
     * An empty string means there is no summary link; the button handler checks for this before
     * opening anything.
     */
    String url_resumen = "";
    /**
     * Holds the same address as Api.URL_EVENTO but as a separate literal, so editing one leaves
     * the other unchanged.
     */
    private static final String URL_evento = "https://congress-app.example/app/apis/evento.php";
    CardView tarjeta;
    /**
     * Set by loadDatos, which onCreate calls, before onDestroy stops it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento);
        miBarra = findViewById(R.id.progressBar);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, so the caller must supply a
        // Bundle. A missing 'pua' key yields 0.
        id_agenda = bundle.getInt("pua");
        tarjeta = findViewById(R.id.cardView);
        // Stays hidden until a reply parses without a JSON error.
        tarjeta.setVisibility(View.INVISIBLE);
        tv_conferencia = findViewById(R.id.tv_conferencia);
        tv_lugar = findViewById(R.id.tv_lugar);
        tv_dianumero = findViewById(R.id.tv_dianumero);
        tv_diasemana = findViewById(R.id.tv_diasemana);
        tv_mes = findViewById(R.id.tv_mes);
        tv_horario = findViewById(R.id.tv_hrdesde);
        tv_evento = findViewById(R.id.tv_evento);
        tv_tituloexpos = findViewById(R.id.tv_tituloexpos);
        recyclerView = findViewById(R.id.rv_participantes);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        btn_resumen = findViewById(R.id.btn_resumen);
        //  EVENTO  REQUESTS
        loadDatos(id_agenda);
    }



    private void loadDatos(Integer id_agenda) {
        JSONObject dataJSON = null;
        personasLIST = new ArrayList<>();
        try {
            // The request body is {"id_agenda": <id>}. put throws only for a null key or a
            // non-finite number, and neither applies to an Integer.
            dataJSON = new JSONObject();
            dataJSON.put("id_agenda", id_agenda);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // JsonObjectRequest sends the body as JSON and delivers the reply already parsed. A reply
        // that is not a JSON object goes to the error listener instead of onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_evento, dataJSON,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("Evento " + id_agenda, "Entrando en Eventos");
                            Log.d("Evento " + id_agenda, response.toString());
                            // exito, mensaje and cantidad are all read before the branch, so all
                            // three keys must exist even when exito is not 1; otherwise the JSON
                            // catch takes over.
                            Integer exito = response.getInt("exito");
                            String msje_evento = response.getString("mensaje");
                            Integer participantes = response.getInt("cantidad");
                            if (exito == 1) {
                                tv_evento.setText(response.getString("evento"));
                                tv_conferencia.setText(response.getString("conferencia"));
                                tv_lugar.setText(response.getString("lugar"));
                                tv_dianumero.setText(response.getString("dianumero"));
                                tv_diasemana.setText(response.getString("diasemana"));
                                // Keeps the first three characters of the month, e.g. 'Septiembre'
                                // becomes 'Sep'. A value shorter than three characters throws
                                // StringIndexOutOfBoundsException, not JSONException.
                                tv_mes.setText(response.getString("mes").substring(0, 3));
                                // Cuts each time to HH:MM, e.g. '09:30:00' and '11:00:00' give
                                // '09:30 - 11:00'. Each value needs at least five characters.
                                tv_horario.setText(response.getString("hrdesde").substring(0, 5) + " - " + response.getString("hrhasta").substring(0, 5));
                                url_resumen = response.getString("resumen");
                                // An empty link hides the button; the handler below checks the
                                // field again on each click.
                                if (url_resumen.equals("")) {
                                    btn_resumen.setVisibility(View.GONE);
                                }
                                btn_resumen.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (url_resumen.equals("")) {
                                            Toast.makeText(EventoActivity.this, "La actividad no tiene asociado nigún poster/resumen", Toast.LENGTH_LONG).show();
                                        } else {
                                            // The link opens in whichever app handles ACTION_VIEW
                                            // for it. If no such app exists, startActivity throws
                                            // and a toast is shown instead.
                                            Uri uri = Uri.parse(url_resumen);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(EventoActivity.this, "No se pudo abrir el resumen", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }

                                });
                                // Participants are parsed only when cantidad is positive. The
                                // array's own length, not cantidad, bounds the loop.
                                if (participantes > 0) {
                                    JSONArray jsonArray = response.getJSONArray("Participantes");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Log.d("Eventos ", "Cargando personas");
                                        // Each participant object must carry all nine keys, with
                                        // an integer id. A single missing key aborts the whole
                                        // reply through the JSON catch.
                                        Expositor persona = new Expositor(
                                                jsonObject.getInt("id"),
                                                jsonObject.getString("email"),
                                                jsonObject.getString("nombre"),
                                                jsonObject.getString("titulo"),
                                                jsonObject.getString("ocupacion"),
                                                jsonObject.getString("pais"),
                                                jsonObject.getString("biografia"),
                                                jsonObject.getString("poster"),
                                                jsonObject.getString("foto")
                                        );
                                        personasLIST.add(persona);
                                    }
                                    // A new adapter is built for each reply and bound to
                                    // personasLIST. The listener maps a tapped row's position back
                                    // to that same list.
                                    RVA_Expositores mAdapterResumen = new RVA_Expositores(
                                            personasLIST,
                                            new RVA_Expositores.RVA_ExpositoresListener() {
                                                @Override
                                                public void iconTextViewOnClick(View v, int position) {
                                                    String emailEnviar = personasLIST.get(position).getEmail();
                                                    // EXTRA_EMAIL takes an array of addresses, so the
                                                    // single address is wrapped in one.
                                                    String[] emailString = {emailEnviar};
                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setType("text/html");
                                                    intent.putExtra(Intent.EXTRA_EMAIL, emailString);
                                                    intent.putExtra(Intent.EXTRA_SUBJECT, "ALLAREL");
                                                    try {
                                                        // A chooser lets the user pick a mail app; the
                                                        // subject is fixed. With no app able to send, it
                                                        // throws and a toast is shown.
                                                        startActivity(Intent.createChooser(intent, "Enviar Correo..."));
                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(EventoActivity.this, "No hay ningun cliente de correo instalado.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                    );
                                    recyclerView.setAdapter(mAdapterResumen);
                                    miBarra.setVisibility(View.GONE);
                                } else {
                                    //actividades que no tienen personas cargadas
                                    tv_tituloexpos.setText("Actividad sin expositores");
                                }
                            } else {
                                // When exito is not 1, the server's message is shown, and the card
                                // still becomes visible below with unfilled fields.
                                Toast.makeText(EventoActivity.this, msje_evento, Toast.LENGTH_LONG).show();
                            }
                            // Runs for both exito branches, so the card appears whenever the reply
                            // parsed.
                            miBarra.setVisibility(View.GONE);
                            tarjeta.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            // On a parse error, only the progress bar is removed and the card
                            // stays hidden.
                            miBarra.setVisibility(View.GONE);
                            Toast.makeText(EventoActivity.this, "No se pudo recuperar el detalle de la actividad", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        miBarra.setVisibility(View.GONE);
                        Toast.makeText(EventoActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                        Log.d("Agenda error : ", error.toString());
                    }
                });
        // A new queue is made on each call. loadDatos runs once, from onCreate, so onDestroy has
        // exactly this queue to stop.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Has no null check and relies on loadDatos having assigned the queue during onCreate.
        requestQueue.stop();
        super.onDestroy();
    }
}
