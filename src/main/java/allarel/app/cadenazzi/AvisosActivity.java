/*
 * Sends an alert with a title, a body and a fixed sender name to an alert endpoint. onCreate binds
 * the views and sets the sender. A tap on the button then hides the button, shows progress, checks
 * that no value is empty and calls enviarAlerta. enviarAlerta posts the three values as form
 * parameters through a Volley queue that is created once and reused. An empty reply,
 * success=false, bad JSON or a network error restores the button and hides progress, while success
 * shows a dialog that closes the screen; onDestroy stops the queue.
 */
package allarel.app.cadenazzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvisosActivity extends AppCompatActivity {
    Button btn_enviar;
    EditText edt_titulo;
    EditText edt_cuerpo;
    /**
     * Snapshot of the inputs taken on each tap; getParams reads these fields, not the EditTexts.
     */
    String msg_titulo;
    String msg_cuerpo;
    /**
     * Set once by recuperarUsuario in onCreate; the empty check in the click handler calls isEmpty
     * on it, so it must be non-null by then.
     */
    String remitente;
    /**
     * Holds the last 'message' from the server, which is shown as a toast when success is false.
     */
    String respuesta;
    private ProgressBar pbProgress;
    TextView tv_encabezado;
    /**
     * Null until the first send, then reused for later sends; onDestroy checks it for null.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avisos);

        btn_enviar = findViewById(R.id.btn_enviar_notif);
        edt_titulo = findViewById(R.id.edt_titulo);
        edt_cuerpo = findViewById(R.id.edt_cuerpo);
        pbProgress = findViewById(R.id.progressBar);
        // Must run before any tap, because the listener calls remitente.isEmpty().
        recuperarUsuario();
        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding and disabling the button first means no further tap can start another
                // request while this one is pending.
                btn_enviar.setVisibility(View.GONE);
                btn_enviar.setEnabled(false);
                pbProgress.setVisibility(View.VISIBLE);
                msg_titulo = edt_titulo.getText().toString();
                msg_cuerpo = edt_cuerpo.getText().toString();
                // Any empty value undoes the busy state and stops here. Text made only of spaces
                // counts as non-empty.
                if (msg_titulo.isEmpty() || msg_cuerpo.isEmpty() || remitente.isEmpty()) {
                    btn_enviar.setVisibility(View.VISIBLE);
                    btn_enviar.setEnabled(true);
                    pbProgress.setVisibility(View.GONE);
                    Toast.makeText(AvisosActivity.this, "No se permiten datos vacíos", Toast.LENGTH_LONG).show();
                }else{
                    String url = "https://alerts-api.example/apis/alerta.php";
                    enviarAlerta(url);
                }
            }
        });
    }

    private void recuperarUsuario() {
        remitente = "ALLAREL Administradores";
    }

    private void enviarAlerta(String url) {
        btn_enviar.setVisibility(View.GONE);
        pbProgress.setVisibility(View.VISIBLE);
        // POST with form parameters from getParams; the reply arrives as raw text and is parsed by
        // hand below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as a failure before any JSON parsing is tried.
                        if (response.isEmpty()) {
                            btn_enviar.setVisibility(View.VISIBLE);
                            btn_enviar.setEnabled(true);
                            pbProgress.setVisibility(View.GONE);
                            Toast.makeText(AvisosActivity.this, "No se pudo enviar la notificacion", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Expects an object with a string 'message' and a boolean
                                // 'success'. A missing key or non-JSON text throws and lands in
                                // the catch below.
                                JSONObject obj = new JSONObject(response);
                                // 'message' is read before 'success', so a reply without 'message'
                                // fails even when success is true.
                                respuesta = obj.getString("message");
                                boolean successJson = obj.getBoolean("success");
                                if (successJson) {
                                    // Only the body is cleared; the title keeps its text.
                                    edt_cuerpo.setText("");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AvisosActivity.this);
                                    builder.setTitle("Atencion!");
                                    builder.setMessage("Mensaje enviado correctamente");
                                    // Not cancelable, so the only way out is Ok, which closes the
                                    // dialog and finishes the activity.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    btn_enviar.setVisibility(View.VISIBLE);
                                    btn_enviar.setEnabled(true);
                                    pbProgress.setVisibility(View.GONE);
                                    Toast.makeText(AvisosActivity.this,respuesta, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                btn_enviar.setVisibility(View.VISIBLE);
                                btn_enviar.setEnabled(true);
                                pbProgress.setVisibility(View.GONE);
                                Toast.makeText(AvisosActivity.this, "Hubo un error en la respuesta del Servidor", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        btn_enviar.setVisibility(View.VISIBLE);
                        btn_enviar.setEnabled(true);
                        pbProgress.setVisibility(View.GONE);
                        // Shows the Volley error's own text, e.g. a timeout or no-connection
                        // error.
                        Toast.makeText(AvisosActivity.this, error.toString(), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("titulo", msg_titulo);
                params.put("cuerpo", msg_cuerpo);
                params.put("remitente", remitente);
                return params;
            }
        };
        // Creating the queue lazily keeps a single queue across repeated sends instead of making
        // one per tap.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The guard is needed because the queue exists only after a first send. stop() halts its
        // cache and network dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
