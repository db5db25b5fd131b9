/*
 * Gate screen that opens the alert-sending screen only when the typed text exactly equals a fixed
 * string in the code. A wrong or empty entry shows a toast and leaves this screen open. A match
 * starts AvisosActivity and finishes this one, so going back does not return here.
 */
package allarel.app.cadenazzi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class DestrabarActivity extends AppCompatActivity {
    Button btn_continuar;
    EditText edt_clave;
    String s_miclave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destrabar);
        btn_continuar = findViewById(R.id.btn_continuar);
        edt_clave = findViewById(R.id.edt_clave);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_miclave = edt_clave.getText().toString();
                // The comparison is exact and case-sensitive. The empty test short-circuits before
                // equals is called.
                if (s_miclave.isEmpty() || !s_miclave.equals("REPLACE_WITH_ADMIN_KEY")) {
                    Toast.makeText(DestrabarActivity.this, "La clave es incorrecta", Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(DestrabarActivity.this, AvisosActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }
}
