/*
 * Shows the static layout activity_nada and has no other behavior.
 */
package allarel.app.cadenazzi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NadaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nada);
    }
}
