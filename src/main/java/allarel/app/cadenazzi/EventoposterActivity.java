/*
 * Shows one agenda activity's header card and a paged list of its posters, loading both from the
 * congress web service through one shared Volley queue. onCreate reads the agenda id from the
 * launching intent and fires the header request and the first poster page back to back; the scroll
 * listener then requests further pages whenever the scroll view reaches its bottom. Paging state
 * lives in page, limit and Finalizado, and the progress bar's visibility doubles as the flag that
 * a page is still in flight. Each poster is marked as already chosen by looking it up in the local
 * SQLite table of saved posters.
 */
package allarel.app.cadenazzi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allarel.app.cadenazzi.objetos.Expositor;
import allarel.app.cadenazzi.objetos.Poster;

public class EventoposterActivity extends AppCompatActivity {
    /**
     * Besides showing progress, its visibility is what the scroll listener checks to avoid sending
     * a second page request while one is loading.
     */
    ProgressBar miBarra;
    private RecyclerView recyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RVA_Expositores mAdapter;
    CardView tarjeta;
    ArrayList<Expositor> personasLIST = new ArrayList<>();
    /**
     * Accumulates posters across every loaded page; it is never cleared, so each page's items are
     * appended after the earlier ones.
     */
    ArrayList<Poster> posterLIST = new ArrayList<>();
    /**
     * Only the base address; loadPoster appends the event, agenda, page and batch size as query
     * parameters.
     */
    private static final String URL_posteragenda = "https://www.congreso.example/app/apis/postersagendapag.php";

    TextView tv_evento, tv_dianumero, tv_diasemana, tv_conferencia, tv_horario, tv_lugar, tv_tituloexpos, tv_mes;
    Button btn_resumen;
    /**
     * An empty value means the activity has no summary; the button's listener reads this field at
     * click time, not when the listener is attached.
     */
    String url_resumen = "";
    DrawerLayout drawerLayout;
    private NestedScrollView nestedSV;
    RequestQueue requestQueue;

    /**
     * Replaced in onCreate by the "pua" extra before any request uses it.
     */
    Integer id_agenda = 10;
    private Integer page = 0;
    /**
     * Batch size sent to the server and compared against each page's item count to decide whether
     * more pages exist.
     */
    private Integer limit = 5;
    /**
     * Once true, reaching the bottom only shows a toast and no further page is requested.
     */
    Boolean Finalizado = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventoposter);
        miBarra = findViewById(R.id.progressBar);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getInt returns 0 if the extra is absent, so the intent is expected to carry "pua".
        this.id_agenda = bundle.getInt("pua");

        tarjeta = findViewById(R.id.cardView);
        // The card keeps its space but stays hidden until either response handler makes it
        // visible.
        tarjeta.setVisibility(View.INVISIBLE);

        tv_conferencia = findViewById(R.id.tv_conferencia);
        tv_lugar = findViewById(R.id.tv_lugar);
        tv_dianumero = findViewById(R.id.tv_dianumero);
        tv_diasemana = findViewById(R.id.tv_diasemana);
        tv_mes = findViewById(R.id.tv_mes);
        tv_horario = findViewById(R.id.tv_hrdesde);
        tv_evento = findViewById(R.id.tv_evento);
        tv_tituloexpos = findViewById(R.id.tv_tituloexpos);

        recyclerView = findViewById(R.id.rv_posters);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lLayout = new LinearLayoutManager(EventoposterActivity.this);
        recyclerView.setLayoutManager(lLayout);

        btn_resumen = findViewById(R.id.btn_resumen);

        nestedSV = findViewById(R.id.idNestedSV);

        // Both loaders add to this single queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);
        // The two requests run concurrently and their responses can arrive in either order; each
        // handler independently hides the bar and shows the card.
        loadDatosEncabezado(this.id_agenda);
        loadPoster(this.id_agenda,this.page,this.limit);

        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if(scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if(Finalizado){
                        Toast.makeText(EventoposterActivity.this, "No hay mas Posters",
                                Toast.LENGTH_LONG).show();
                    }else if(miBarra.getVisibility() != View.VISIBLE){
                        // Incremented before the request, so the page asked for is always one past
                        // the last one requested. While a page is loading the bar is visible and no
                        // other request goes out.
                        page++;
                        miBarra.setVisibility(View.VISIBLE);
                        loadPoster(id_agenda, page,limit);
                    }

                }
            }
        });

    }

    /**
     * Posts the agenda and event ids as a JSON body and fills the header card from the reply; it
     * does not touch the poster list or paging state.
     */
    private void loadDatosEncabezado(Integer ida){
        personasLIST = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id_agenda", ida);
            // The event id comes from Api.ID_EVENTO here and in the poster URL, so both requests
            // always target the same event.
            jsonObject.put("id_evento",Api.ID_EVENTO);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String URL_evento = "https://www.congreso.example/app/apis/eventosimple.php";
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_evento,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getInt and getString throw JSONException when a key is missing, so
                            // exito, mensaje and cantidad must all be present or the catch below
                            // handles the reply.
                            Integer exito = response.getInt("exito");
                            String mensaje = response.getString("mensaje");
                            Integer cantidad = response.getInt("cantidad");
                            if(exito==1){
                                tv_evento.setText(response.getString("evento"));
                                tv_conferencia.setText(response.getString("conferencia"));
                                tv_lugar.setText(response.getString("lugar"));
                                tv_dianumero.setText(response.getString("dianumero"));
                                tv_diasemana.setText(response.getString("diasemana"));
                                // Expects at least three characters for the month and at least
                                // five for each time, e.g. "09:30:00" and "11:00:00" display as
                                // "09:30 - 11:00".
                                tv_mes.setText(response.getString("mes").substring(0,3));
                                tv_horario.setText(response.getString("hrdesde").substring(0,5)+" - "+response.getString("hrhasta").substring(0,5));

                                url_resumen = response.getString("resumen");
                                // Hiding the button is the main path for a missing summary; the
                                // listener below still re-checks the empty case.
                                if(url_resumen.equals("")){
                                    btn_resumen.setVisibility(View.GONE);
                                }
                                btn_resumen.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(url_resumen.equals("")){
                                            Toast.makeText(EventoposterActivity.this,"La actividad no tiene asociado nigún poster/resumen", Toast.LENGTH_LONG).show();
                                        }else{
                                            // Opens the summary address with whatever app handles
                                            // ACTION_VIEW for it; with no such app the exception
                                            // is caught and a toast shown.
                                            Uri uri = Uri.parse(url_resumen);
                                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                startActivity(i);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(EventoposterActivity.this, "No se pudo abrir el resumen", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    }
                                });

                            }
                            // Runs whether or not exito is 1, so the card is revealed even when
                            // the header fields were left unfilled.
                            miBarra.setVisibility(View.GONE);
                            tarjeta.setVisibility(View.VISIBLE);
                        }
                        catch (JSONException e) {
                            miBarra.setVisibility(View.GONE);
                            Toast.makeText(EventoposterActivity.this,"No se pudo recuperar la actividad asociada a los poster",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A header network error only hides the bar and shows the error; unlike
                        // the poster loader it does not leave the screen.
                        miBarra.setVisibility(View.GONE);
                        Toast.makeText(EventoposterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                        Log.d("EventoPosterError : ", error.toString());
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Requests one batch of posters for the agenda, e.g. agenda 7, page 2, batch 5 produces
     * "...?id_evento=<event>&id_agenda=7&pagina=2&lote=5", with id_agenda also sent in the JSON
     * body.
     */
    private void loadPoster(Integer idagenda, Integer pagina, Integer lote){
        String URL_poster = URL_posteragenda+"?id_evento="+Api.ID_EVENTO+
                "&id_agenda="+idagenda+"&pagina="+pagina.toString()+"&lote="+lote.toString();
        Log.d("Eventos - Poster",URL_poster);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id_agenda", idagenda);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        final JsonObjectRequest requestP = new JsonObjectRequest(Request.Method.POST, URL_poster,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseP) {
                        try {
                            Integer exito = responseP.getInt("exito");
                            String mensaje = responseP.getString("mensaje");
                            Integer cantidad = responseP.getInt("cantidad");
                            if(exito==1){
                                // A zero count skips the array entirely and takes the else branch,
                                // which ends paging.
                                if(cantidad>0){
                                    JSONArray posters = responseP.getJSONArray("Posters");
                                    Integer contadorLote = 0;
                                    for(int i=0;i<posters.length();i++){
                                        JSONObject obj = posters.getJSONObject(i);
                                        Log.d("Eventos ", "Cargando posters");
                                        String miseleccion="N";
                                        // One local database lookup per poster; a matching saved
                                        // row marks the poster "S", otherwise it stays "N".
                                        Integer elec = yaElegido(obj.getInt("id_poster"));
                                        if(elec>0){miseleccion="S";}
                                        contadorLote = contadorLote+1;
                                        posterLIST.add(new Poster(obj.getInt("id_poster"),
                                                obj.getInt("id_agenda"),
                                                obj.getInt("id_evento"),
                                                obj.getString("titulo"),
                                                obj.getString("nombre"),
                                                obj.getString("email"),
                                                obj.getString("autores"),
                                                obj.getString("filiacion"),
                                                obj.getString("link"),
                                                obj.getString("evento"),
                                                obj.getString("fecha"),
                                                obj.getString("conferencia"),
                                                obj.getString("desde"),
                                                obj.getString("hasta"),
                                                obj.getString("lugar"),
                                                miseleccion));

                                    }
                                    // A short batch means the server has run out, e.g. with lote 5
                                    // a page of 3 posters sets Finalizado, while a full page of 5
                                    // leaves paging open for the next scroll to the bottom.
                                    if( contadorLote < lote ){
                                        Finalizado = true;
                                    }

                                    // A new adapter over the whole accumulated list is built and
                                    // set for every page, so the recycler rebinds all posters each
                                    // time rather than only the new ones.
                                    RVA_Poster adaptador = new RVA_Poster(posterLIST, new RVA_Poster.RVA_PosterListener() {

                                        @Override
                                        public void iconTextViewOnClick(View v, int position) {

                                            // The click position indexes posterLIST directly,
                                            // which works because the adapter was built from that
                                            // same list.
                                            String to[] = {posterLIST.get(position).getEmail()};
                                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                            // The poster's email goes in EXTRA_EMAIL with a fixed
                                            // subject, and the chooser lets the user pick a mail
                                            // app; without one, a short toast is shown.
                                            emailIntent.setType("text/html");
                                            emailIntent.putExtra(Intent.EXTRA_EMAIL,to);
                                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "CONGRESO");

                                            try {
                                                startActivity(Intent.createChooser(emailIntent, "Enviar Correo..."));
                                            } catch (ActivityNotFoundException ex) {
                                                Toast.makeText(EventoposterActivity.this,
                                                        "No hay ningun cliente de correo instalado.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    recyclerView.setAdapter(adaptador);
                                    miBarra.setVisibility(View.GONE);
                                }else{
                                    tv_tituloexpos.setText("Actividad sin Posters");
                                    // Stops paging so further scrolls to the bottom show the toast
                                    // instead of asking again.
                                    Finalizado = true;
                                }
                            }
                            // Also runs when exito is not 1, in which case nothing is added but
                            // the bar is hidden and the card shown.
                            miBarra.setVisibility(View.GONE);
                            tarjeta.setVisibility(View.VISIBLE);
                        }
                        catch (JSONException e) {
                            miBarra.setVisibility(View.GONE);
                            // A malformed reply ends paging so that scrolling to the bottom does
                            // not keep re-sending the request.
                            Finalizado = true;
                            Toast.makeText(EventoposterActivity.this,"No se pudieron recuperar los posters asociados",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        miBarra.setVisibility(View.GONE);
                        Toast.makeText(EventoposterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                        Log.d("Agenda error : ", error.toString());
                        // Any network failure, including on a later page, opens a non-cancelable
                        // dialog whose only button returns to MainActivity and finishes this
                        // screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(EventoposterActivity.this);
                        builder.setTitle("Hubo un error al recuperar los datos...");
                        builder.setMessage("Revise su conexión y vuelva a intentarlo");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(EventoposterActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.show();
                    }
                });
        requestQueue.add(requestP);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue before the activity is destroyed keeps its dispatchers from
        // delivering further responses into the handlers of this screen.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Returns the number of rows in Misposters whose _id equals the poster id, so any value above
     * zero means already saved. It opens the DBNotificaciones database, and the cursor and the
     * database are both closed before the count is returned, once per poster in each page.
     */
    private Integer yaElegido(Integer idposter){
        NotificacionesSQLiteHelper notis = new NotificacionesSQLiteHelper(this, "DBNotificaciones", null, 1);
        SQLiteDatabase db = notis.getWritableDatabase();
        Cursor fila1 = db.rawQuery("select * from Misposters where _id=" + idposter, null);
        int cant = fila1.getCount();
        fila1.close();
        db.close();
        return cant;
    }
}
