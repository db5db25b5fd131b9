/*
 * Shows a paged, filterable list of posters fetched as JSON from a web service, and opens an email
 * chooser addressed to a poster's contact. onCreateView wires the views and requests page 0.
 * Reaching the bottom of the NestedScrollView makes loadPosters fetch the next page and append it
 * to posterLIST. The search button and the SearchView reset page to 0 and call filtrarPosters,
 * which replaces the list. Both loaders read the filter text from et_busqueda, mark each poster
 * "S" or "N" by checking the local Misposters table, and set Finalizado when a page comes back
 * shorter than limit. The progress bar's visibility also acts as the in-flight flag that stops the
 * scroll listener from sending a second request.
 */
package allarel.app.cadenazzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allarel.app.cadenazzi.objetos.Poster;

public class F_Posters extends Fragment{

    /**
     * Holds every poster currently shown. loadPosters appends to it and filtrarPosters swaps in a
     * new list. The adapters' click handlers read this field when clicked, so they index whichever
     * list is current at that moment.
     */
    ArrayList<Poster> posterLIST=new ArrayList<>() ;
    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    TextView tv_encabezado;
    Button btn_busqueda,btn_reservas;
    EditText et_busqueda;
    ProgressBar miBarra;
    SearchView sv_buscar;
    private NestedScrollView nestedSV;
    RequestQueue requestQueue;

    /**
     * Zero-based page number, sent as "pagina" and advanced by the scroll listener.
     */
    private Integer page = 0;
    /**
     * Page size, sent as "lote". It is also the threshold that decides Finalizado.
     */
    private Integer limit = 5;
    /**
     * Becomes true once a response holds fewer than limit posters or cannot be parsed, and the
     * scroll listener then shows a toast instead of loading. With limit 5, a page of 3 sets it
     * true. A page of exactly 5 leaves it false, so one more request goes out, which may return 0.
     */
    private Boolean Finalizado=false;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public F_Posters() {
        // Required empty public constructor
    }
    /**
     * Stores both strings in the arguments Bundle, where they survive the fragment being
     * recreated; onCreate reads them back.
     */
    public static F_Posters newInstance(String param1, String param2) {
        F_Posters fragment = new F_Posters();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance, and then both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Query parameters are appended to this URL by loadPosters and filtrarPosters.
     */
    private static final String URL_posters="https://www.congreso.example/app/apis/posterspaginados.php";
    /**
     * Builds the view, sends the first page request and installs the listeners that drive
     * searching and paging.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Posters");
        View view = inflater.inflate(R.layout.fragment_posters, container, false);

        nestedSV = view.findViewById(R.id.idNestedSV);
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        miBarra=view.findViewById(R.id.progressBar);
        // The bar starts visible, so the scroll listener sends nothing until the first response or
        // error hides it.
        miBarra.setVisibility(View.VISIBLE);
        btn_busqueda=view.findViewById(R.id.btn_buscar);
        et_busqueda=view.findViewById(R.id.et_busqueda);
        sv_buscar=view.findViewById(R.id.sv_buscar);
        // et_busqueda must be assigned before this call, because loadPosters reads the filter from
        // it; here it holds the layout's initial text.
        loadPosters(page,limit);

        btn_busqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts again at page 0. The list stays hidden and the bar visible
                // until filtrarPosters' response restores them.
                page=0;
                recyclerView.setVisibility(View.GONE);
                miBarra.setVisibility(View.VISIBLE);
                ocultar();
                filtrarPosters(page,limit);
            }
        });

        // Hides the keyboard whenever et_busqueda gains or loses focus, using whichever view holds
        // focus at that moment; these are the same steps as ocultar.
        et_busqueda.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                View viewQueTiene = getActivity().getCurrentFocus();
                if (viewQueTiene != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(viewQueTiene.getWindowToken(), 0);
                }
            }
        });
        // Attaches the submit and change handlers to the SearchView.
        search(sv_buscar);

        // Load the next page when the scroll reaches the bottom.
        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The two sides are equal only when the view is scrolled fully down. For example,
                // content 2400 px tall in a 1600 px viewport fires at scrollY 800.
                if(scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                {
                    if (Finalizado){
                        Toast.makeText(getContext(), "No hay mas Posters",Toast.LENGTH_LONG).show();
                    }else if (miBarra.getVisibility() != View.VISIBLE){
                        // The page number advances before the request is sent, and the error path
                        // does not roll it back. While a page is loading the bar is visible and no
                        // other request goes out.
                        page++;
                        miBarra.setVisibility(View.VISIBLE);
                        loadPosters(page,limit);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // The queue is created lazily by the first load, so it may still be null here. Stopping it
        // halts its dispatchers.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Requests one page and appends its posters to posterLIST, then sets a new adapter over the
     * whole list, so earlier pages stay on screen. The page and limit parameters shadow the
     * fields, and the response handler's checks use these parameter values.
     */
    private void loadPosters(Integer page,Integer limit){
        String filtro=this.et_busqueda.getText().toString();
        // With page 2, limit 5 and the filter "a b", the query ends in
        // &pagina=2&lote=5&filtro=a%20b. Uri.encode escapes only the filter text.
        String url =URL_posters+"?id_evento="+Api.ID_EVENTO+"&pagina="+page.toString()+"&lote="+limit.toString()+"&filtro="+Uri.encode(filtro);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may have been detached by the time the response arrives. The toasts
                // and views below need an activity, so the handler returns early.
                if (getActivity() == null) return;
                try {
                    JSONObject obj=new JSONObject(response);
                    // A missing "Posters" key or any missing field throws JSONException and goes
                    // to the catch block. Posters added before the failing one stay in the list.
                    JSONArray array = obj.getJSONArray("Posters");
                    Integer cantidad=0;
                    for(int i=0;i<array.length();i++){
                        JSONObject posterJSON=array.getJSONObject(i);
                        String ya_elegido="N";
                        // Runs one local database query per poster. A count above 0 marks the
                        // poster as already chosen with "S".
                        if (yaElegido(posterJSON.getInt("id_poster"))>0){
                            ya_elegido="S";
                        }
                        cantidad++;
                        posterLIST.add(new Poster(
                                posterJSON.getInt("id_poster"),
                                posterJSON.getInt("id_agenda"),
                                posterJSON.getInt("id_evento"),
                                posterJSON.getString("titulo"),
                                posterJSON.getString("nombre"),
                                posterJSON.getString("email"),
                                posterJSON.getString("autores"),
                                posterJSON.getString("filiacion"),
                                posterJSON.getString("link"),
                                posterJSON.getString("evento"),
                                posterJSON.getString("fecha"),
                                posterJSON.getString("conferencia"),
                                posterJSON.getString("desde"),
                                posterJSON.getString("hasta"),
                                posterJSON.getString("lugar"),
                                ya_elegido
                        ));
                    }
                    // cantidad counts only this response's posters, not the list total.
                    if (cantidad<limit){
                        Finalizado=true;
                    }else{
                        Finalizado=false;
                    }
                    // Only an empty first page means the event has no posters. An empty later page
                    // just ends the paging.
                    if (cantidad==0 && page==0){
                        Toast.makeText(getContext(), "Disculpe, aun no se han cargado posters para este Congreso-", Toast.LENGTH_SHORT).show();
                    }
                    // A fresh adapter is built over the whole list for every page, and setting it
                    // replaces the previous one.
                    RVA_Poster adapter = new RVA_Poster(posterLIST,new RVA_Poster.RVA_PosterListener() {
                        @Override
                        public void iconTextViewOnClick(View v, int position) {
                            // position indexes posterLIST. The send intent is addressed to that
                            // poster's email with a fixed subject. If no app can handle it, the
                            // exception is caught and a toast is shown.
                            String[] destinatario={posterLIST.get(position).getEmail()};
                            Intent intent2=new Intent(Intent.ACTION_SEND);
                            intent2.setType("text/html");
                            intent2.putExtra(Intent.EXTRA_EMAIL,destinatario);
                            intent2.putExtra(Intent.EXTRA_SUBJECT,"CONGRESO");
                            try {
                                startActivity(Intent.createChooser(intent2,"Enviar Correo..."));
                            }catch (ActivityNotFoundException ex){
                                Toast.makeText(getContext(),"No hay ningun cliente de correo instalado.",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    recyclerView.setAdapter(adapter);
                    // Hiding the bar lets the scroll listener request the next page.
                    miBarra.setVisibility(View.INVISIBLE);
                }catch (JSONException e){
                    miBarra.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(),"No se pudo recuperar el listado de Personas",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    // A parse failure stops further paging.
                    Finalizado=true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same as a detached response: without an activity neither the toast nor the
                // dialog can be shown. The non-cancelable dialog's only button replaces this
                // fragment in R.id.content_frame with F_MenuPpal.
                if (getActivity() == null) return;
                miBarra.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), error.toString(),Toast.LENGTH_LONG).show();
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle("Hubo un error al recuperar los datos...");
                builder.setMessage("Revise su conexión y vuelva a intentarlo");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment fragment=new F_MenuPpal();
                        FragmentManager fragmentManager=getFragmentManager();
                        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame,fragment);
                        fragmentTransaction.commit();
                    }
                });
                builder.show();
            }
        });
        // One queue is created on first use and reused by later requests from both loaders;
        // onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the same request as loadPosters but starts from an empty list, so earlier pages are
     * dropped rather than kept. Unlike loadPosters, it makes the RecyclerView visible again after
     * loading.
     */
    private void filtrarPosters(Integer page,Integer limit){
        // The filter comes from et_busqueda, so the SearchView submit handler copies its query
        // there before calling this.
        String filtro=this.et_busqueda.getText().toString();
        // A new list object is used rather than clear(). The adapter currently set keeps its own
        // list until the response sets a new adapter.
        posterLIST=new ArrayList<>();
        String url =URL_posters+"?id_evento="+Api.ID_EVENTO+"&pagina="+page.toString()+"&lote="+limit.toString()+"&filtro="+Uri.encode(filtro);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns early when detached, as in loadPosters.
                if (getActivity() == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray array = obj.getJSONArray("Posters");
                    Integer cantidad = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject posterJSON = array.getJSONObject(i);
                        String ya_elegido="N";
                        if (yaElegido(posterJSON.getInt("id_poster"))>0){
                            ya_elegido="S";
                        }
                        cantidad++;
                        posterLIST.add(new Poster(
                                posterJSON.getInt("id_poster"),
                                posterJSON.getInt("id_agenda"),
                                posterJSON.getInt("id_evento"),
                                posterJSON.getString("titulo"),
                                posterJSON.getString("nombre"),
                                posterJSON.getString("email"),
                                posterJSON.getString("autores"),
                                posterJSON.getString("filiacion"),
                                posterJSON.getString("link"),
                                posterJSON.getString("evento"),
                                posterJSON.getString("fecha"),
                                posterJSON.getString("conferencia"),
                                posterJSON.getString("desde"),
                                posterJSON.getString("hasta"),
                                posterJSON.getString("lugar"),
                                ya_elegido
                        ));
                    }
                    // Both branches assign Finalizado, so a new filter whose first page is full
                    // can be scrolled further even after an earlier search ended paging. Unlike
                    // loadPosters, an empty result shows no toast.
                    if (cantidad < limit) {
                        Finalizado = true;
                    } else {
                        Finalizado = false;
                    }
                    RVA_Poster adapter = new RVA_Poster(posterLIST, new RVA_Poster.RVA_PosterListener() {
                        @Override
                        public void iconTextViewOnClick(View v, int position) {
                            String[] destinatario = {posterLIST.get(position).getEmail()};
                            Intent intent2 = new Intent(Intent.ACTION_SEND);
                            intent2.setType("text/html");
                            intent2.putExtra(Intent.EXTRA_EMAIL, destinatario);
                            intent2.putExtra(Intent.EXTRA_SUBJECT, "CONGRESO");
                            try {
                                startActivity(Intent.createChooser(intent2, "Enviar Correo..."));
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(getContext(), "No hay ningun cliente de correo instalado.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    recyclerView.setAdapter(adapter);
                    // Shows again the list that the search button or submit handler hid.
                    recyclerView.setVisibility(View.VISIBLE);
                    miBarra.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    recyclerView.setVisibility(View.VISIBLE);
                    miBarra.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "No se pudo recuperar el listado de Personas", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    Finalizado = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Mirrors loadPosters' error path: the bar is hidden and the dialog leads back to
                // F_MenuPpal.
                if (getActivity() == null) return;
                miBarra.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Hubo un error al recuperar los datos...");
                builder.setMessage("Revise su conexión y vuelva a intentarlo");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment fragment = new F_MenuPpal();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.commit();
                    }
                });
                builder.show();
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Returns how many Misposters rows have _id equal to the poster id, which is 0 when the poster
     * is not saved. It opens the database helper on every call and closes it before returning.
     */
    private Integer yaElegido(Integer idposter){
        NotificacionesSQLiteHelper usdbh=new NotificacionesSQLiteHelper(getActivity(),"DBNotificaciones",null,1);
        SQLiteDatabase db=usdbh.getWritableDatabase();
        String sql="select * from Misposters where _id="+idposter;
        Cursor cursor=db.rawQuery(sql,null);
        // getCount gives the number of matching rows. The cursor and the database are both closed
        // before returning, so each call opens and releases its own connection.
        int nro=cursor.getCount();
        cursor.close();
        db.close();
        return nro;
    }

    /**
     * Hides the soft keyboard from whichever view has focus. With no focused view there is no
     * window token, so it does nothing. It relies on getActivity, and its callers run while the
     * fragment is attached.
     */
    public void ocultar() {
        View viewQueTiene = getActivity().getCurrentFocus();
        if (viewQueTiene != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(viewQueTiene.getWindowToken(), 0);
        }
    }

    /**
     * On submit, the query is copied into et_busqueda and filtrarPosters runs. When the query
     * becomes empty, et_busqueda is emptied too, so later pages load unfiltered.
     */
    private void search(SearchView searchView){
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(getContext(), "Terminando busqueda", Toast.LENGTH_LONG).show();
                page=0;
                miBarra.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // Clearing the query fires onQueryTextChange with "", which empties et_busqueda,
                // so it runs before the query is copied there.
                searchView.setQuery("",true);
                // filtrarPosters and the later pages read the filter from et_busqueda rather than
                // from the query, so the text must be copied there first.
                et_busqueda.setText(query);
                filtrarPosters(page,limit);
                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an empty query is handled, and returning true marks it as consumed. Typing
                // text does not filter anything until submit.
                if (newText.length()==0){
                    et_busqueda.setText("");
                    return true;
                }
                return false;
            }
        });
    }

}
