/*
 * Shows the event's speakers as a list that grows one batch at a time from a paginated web
 * endpoint. onCreateView sets up the views and requests the first page, and the scroll listener
 * asks for the next page each time the user reaches the bottom. loadPersonas sends a Volley GET
 * whose response appends the parsed Expositor entries to personasLIST and rebinds the list. Two
 * fields decide what a scroll to the bottom does: the progress bar's visibility marks a load in
 * flight, and Finalizado marks the end of the data. A failed request shows a blocking dialog that
 * sends the user back to the main menu.
 */
package allarel.app.cadenazzi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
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

import allarel.app.cadenazzi.objetos.Expositor;

public class F_ExpositoresOk extends Fragment {

    /**
     * Base endpoint; loadPersonas appends the event id, the page and the batch size as query
     * parameters.
     */
    private static final String URL_personas = "https://www.acme.example/app/apis/expositorespaginados.php";

    /**
     * Holds every batch received so far and is never cleared, so each new adapter shows all pages
     * loaded up to that point.
     */
    ArrayList<Expositor> personasLIST = new ArrayList<>();
    RecyclerView recyclerView;
    ProgressBar miBarra;
    Button btn_reservas;
    TextView tv_encabezado;
    DrawerLayout drawerLayout;
    private NestedScrollView nestedSV;
    RequestQueue requestQueue;
    /**
     * Zero-based page index, raised by one before each follow-up request; the empty-list notice in
     * the response handler only fires for page 0.
     */
    private Integer page = 0; // pagina inicial
    /**
     * Also the threshold for the end of paging: a batch shorter than this sets Finalizado.
     */
    private Integer limit = 5; // numero de expositores a buscar c/vez
    /**
     * Set once a batch comes back short or cannot be parsed; after that, reaching the bottom only
     * shows a notice and sends no request.
     */
    Boolean Finalizado = false;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public F_ExpositoresOk() {
    }

    /**
     * Stores both strings in the fragment's arguments, which survive recreation; onCreate reads
     * them back into mParam1 and mParam2.
     */
    public static F_ExpositoresOk newInstance(String param1, String param2) {
        F_ExpositoresOk fragment = new F_ExpositoresOk();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Expositores");
        View view = inflater.inflate(R.layout.fragment_expositoresok, container, false);


        nestedSV = view.findViewById(R.id.idNestedSV);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true); //mejora el rendimiento ya que no cambia el  tamaño de los items ni el numero
        miBarra = view.findViewById(R.id.progressBar);
        // The bar is shown before the first request, so a scroll to the bottom during that load
        // sends no second request.
        miBarra.setVisibility(View.VISIBLE);

        // Loads the batch for the current page, which is page 0 when the fragment is new.
        loadPersonas(page, limit);

        nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // si la suma del desplazamiento y la altura de mi vista es ==  a la parte mas baja entonces estan en el final
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Only reached when the offset equals the bottom exactly; for content 2000 px
                    // tall in an 800 px view, that offset is 1200.
                    if (Finalizado) {
                        Toast.makeText(getContext(), "No hay mas expositores", Toast.LENGTH_LONG).show();
                    } else if (miBarra.getVisibility() != View.VISIBLE) {
                        // The page advances before the request, so the call asks for the next
                        // batch rather than repeating the last one. While a batch is still
                        // loading, the bar is visible and no other request goes out.
                        page++;
                        miBarra.setVisibility(View.VISIBLE);
                        loadPersonas(page, limit);
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // The null check covers a fragment destroyed before onCreateView ran, when no queue
            // exists yet.
            requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * pagina is the page number and lote the batch size. Both reach the server in the query
     * string, with the event id.
     */
    private void loadPersonas(Integer pagina, final Integer lote) {
        // For pagina = 1 and lote = 5, the query ends in id_evento=2&pagina=1&lote=5.
        String url = URL_personas + "?id_evento=" + Api.ID_EVENTO + "&pagina=" + pagina.toString() + "&lote=" + lote.toString();

        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // early avoids toasts, dialogs or list updates with no context.
                        if (getActivity() == null) return;
                        try {
                            Log.d("personas", URL_personas);
                            JSONObject objPersonas = new JSONObject(response);
                            JSONArray contacJSONArray = objPersonas.getJSONArray("Expositores");
                            // Counts the items in this batch only, not the running total in
                            // personasLIST.
                            Integer cant = 0;


                            for (int i = 0; i < contacJSONArray.length(); i++) {
                                JSONObject parteobjPersonas = contacJSONArray.getJSONObject(i);

                                cant++;

                                // getInt and getString throw JSONException when a key is missing,
                                // which sends the whole reply to the catch below; entries already
                                // added from this batch stay in personasLIST.
                                Expositor mipersona = new Expositor(
                                        parteobjPersonas.getInt("id"),
                                        parteobjPersonas.getString("email"),
                                        parteobjPersonas.getString("nombre"),
                                        parteobjPersonas.getString("titulo"),
                                        parteobjPersonas.getString("ocupacion"),
                                        parteobjPersonas.getString("pais"),
                                        parteobjPersonas.getString("biografia"),
                                        parteobjPersonas.getString("poster"),
                                        parteobjPersonas.getString("foto")
                                );

                                personasLIST.add(mipersona);
                            } //for

                            // A short batch means there are no more pages. With lote 5, a reply of
                            // 3 items sets Finalizado. If exactly 5 items remained, this check
                            // passes, and the next request returns 0 items and sets it then.
                            if (cant < lote){
                                Finalizado = true;
                            }

                            // The notice appears only when the very first page is empty; an empty
                            // later page just ends paging.
                            if (cant == 0 && pagina == 0) {
                                Toast.makeText(getContext(), "Disculpe, aun no se han cargado Expositores para este Congreso-", Toast.LENGTH_SHORT).show();
                            }

                            // Each reply builds a new adapter over the whole accumulated list,
                            // rather than telling the old adapter which rows were added.
                            RVA_Expositores adapter = new RVA_Expositores(personasLIST, new RVA_Expositores.RVA_ExpositoresListener() {
                                @Override
                                public void iconTextViewOnClick(View v, int position) {

                                    // position indexes personasLIST, the same list the adapter was
                                    // built over, so it matches the tapped row.
                                    final String[] recipients = {personasLIST.get(position).getEmail()}; //el correo del destinatario
                                    final String subject = "ACME";
                                    final Intent email = new Intent(Intent.ACTION_SEND);
                                    email.setType("text/html");
                                    email.putExtra(Intent.EXTRA_EMAIL, recipients); //mails
                                    email.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    try {
                                        //lanza el dialogo de los clientes de correo instalados en el Dispositivo
                                        startActivity(Intent.createChooser(email, "Enviar Correo..."));
                                    } catch (android.content.ActivityNotFoundException ex) {
                                        Toast.makeText(getContext(), "No hay ningun cliente de correo instalado.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            recyclerView.setAdapter(adapter);
                            // Hiding the bar marks the load as finished, which lets the next
                            // scroll to the bottom request another page.
                            miBarra.setVisibility(View.INVISIBLE);

                        } catch (JSONException e) {
                            // Hiding the bar and setting Finalizado together stop all further
                            // paging after a reply that cannot be parsed.
                            miBarra.setVisibility(View.INVISIBLE);
                            Toast.makeText(getActivity(), "No se pudo recuperar el listado de Personas", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            Finalizado = true;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detached-fragment guard as in the success path.
                        if (getActivity() == null) return;
                        miBarra.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
                        dialogo1.setTitle("Hubo un error al recuperar los datos...");
                        dialogo1.setMessage("Revise su conexión y vuelva a intentarlo");
                        // With no cancel, Back or an outside tap cannot dismiss the dialog, so Ok
                        // is the only way out and it always leads to the menu.
                        dialogo1.setCancelable(false);
                        dialogo1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogo1, int id) {
                                // Replaces the content area with the main menu without adding to
                                // the back stack, so Back does not undo this step.
                                F_MenuPpal fragment = new F_MenuPpal();
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, fragment);
                                fragmentTransaction.commit();
                            }
                        });
                        dialogo1.show();
                    }
                }
        );
        // The first batch creates the fragment's request queue; onDestroy stops it.
        if (requestQueue == null) {
            // Built on the first call and reused for every later page.
            requestQueue = Volley.newRequestQueue(getContext());
        }
        // add returns at once; the result arrives later in one of the two listeners above.
        requestQueue.add(request);
    }

}
