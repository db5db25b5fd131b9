/*
 * Loads the list of speakers from the server and shows them in a vertical list. Each one gets an
 * icon that opens an email chooser addressed to that speaker. onCreateView shows the progress bar
 * and starts a single POST; the reply's "Expositores" array is parsed into personasLIST and bound
 * to a new adapter. When the request fails, a dialog that cannot be dismissed otherwise replaces
 * this fragment with the main menu. Requests go through one Volley queue per fragment, which
 * onDestroy stops.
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

import androidx.appcompat.app.AppCompatActivity;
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

public class F_Expositores extends Fragment {


    private static final String URL_personas= "https://www.app-eventos.example/app/apis/expositores.php";
    //a list to store all the expositores
    ArrayList<Expositor> personasLIST= new ArrayList<>();

    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    TextView tv_encabezado;
    ProgressBar miBarra;
    Button btn_reservas;
    RequestQueue requestQueue;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Stores both strings under the argument keys that onCreate reads back.
     */
    public static F_Expositores newInstance(String param1, String param2) {
        F_Expositores fragment = new F_Expositores();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are present only when the fragment was created through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onDestroy() {
        // The queue is created only by loadPersonas. Stopping it halts its dispatchers once the
        // fragment is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Expositores");
        View view =inflater.inflate(R.layout.fragment_expositores, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setHasFixedSize(true);

        miBarra = view.findViewById(R.id.progressBar);
        // Made visible before the request goes out. Both the success and error callbacks hide it
        // again.
        miBarra.setVisibility(View.VISIBLE);

            loadPersonas();


        return view;
    }

    private void loadPersonas() {

        // The POST carries no parameters, so the server gets an empty body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_personas ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops replies that arrive after the fragment is detached, since the
                        // toast, adapter and dialog all need an activity.
                        if (getActivity() == null) return;
                        try {
                            Log.d("personas", URL_personas);

                            // A reply that is not a JSON object, or that lacks "Expositores",
                            // throws JSONException and shows the error toast instead of a list.
                            JSONObject obj = new JSONObject(response);

                            JSONArray jsonArray = obj.getJSONArray("Expositores");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each element needs all nine keys, with id as an int. Rows are
                                // appended to personasLIST, which this method never clears.
                                personasLIST.add(new Expositor(
                                        jsonObject.getInt("id"),
                                        jsonObject.getString("email"),
                                        jsonObject.getString("nombre"),
                                        jsonObject.getString("titulo"),
                                        jsonObject.getString("ocupacion"),
                                        jsonObject.getString("pais"),
                                        jsonObject.getString("biografia"),
                                        jsonObject.getString("poster"),
                                        jsonObject.getString("foto")

                                ));


                            }
                            RVA_Expositores adapter = new RVA_Expositores(personasLIST, new RVA_Expositores.RVA_ExpositoresListener() {
                                @Override
                                public void iconTextViewOnClick(View v, int position) {
                                    // EXTRA_EMAIL takes an array of addresses, so the single
                                    // address is wrapped in a one-element array.
                                    String [] corres = {personasLIST.get(position).getEmail()};
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setType("text/html");
                                    i.putExtra(Intent.EXTRA_EMAIL, corres);
                                    i.putExtra(Intent.EXTRA_SUBJECT, "EVENTOAPP");
                                    try {
                                        // The chooser lets the user pick a mail app.
                                        // ActivityNotFoundException is caught when no app can
                                        // handle the send.
                                        startActivity(Intent.createChooser(i, "Enviar Correo..."));
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(getContext(), "No hay ningun cliente de correo instalado.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            recyclerView.setAdapter(adapter);
                            // INVISIBLE hides the bar but keeps its space in the layout.
                            miBarra.setVisibility(View.INVISIBLE);
                        } catch (JSONException e) {
                            miBarra.setVisibility(View.INVISIBLE);
                            Toast.makeText(getActivity(), "No se pudo recuperar el listado de Personas", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }


                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Hides the bar, shows the raw Volley error in a toast, then opens the dialog
                // below.
                miBarra.setVisibility(View.INVISIBLE);

                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();

                // Preparo Alert para avisar del error y volver al menu principal
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Hubo un error al recuperar los datos...");
                builder.setMessage("Revise su conexión y vuelva a intentarlo");
                // The dialog cannot be dismissed by touching outside it or pressing back, so Ok,
                // which leaves this screen, is the only way out.
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Swaps content_frame to a new main-menu fragment, without adding it to
                        // the back stack.
                        F_MenuPpal homeFragment = new F_MenuPpal();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, homeFragment);
                        transaction.commit();
                    }
                });
                builder.show();
            }
        });

        // Each view gets its request from the fragment's one queue, which onDestroy stops.
        if (requestQueue == null) {
            // Created on the first load from the fragment's context and reused for later requests.
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);



    }

}
