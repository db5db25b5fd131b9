/*
 * Shows a full-screen splash with a rotating logo and the app's version name, then opens
 * MainActivity after 3000 ms. The delayed start is a Runnable posted on a static Handler, and
 * onDestroy removes it, so the timer fires only while this instance is alive.
 */
package allarel.app.cadenazzi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.PackageInfoCompat;

public class   SplashActivity extends AppCompatActivity {
    ImageView img_logo;
    Button btn_omitir;
    String version;
    Integer nversion;

    /**
     * Static, so one Handler is shared by every SplashActivity instance; each instance removes
     * only its own runnable.
     */
    static Handler handler = new Handler();
    Runnable updateRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Animación
        Animation rotacion = AnimationUtils.loadAnimation(this,R.anim.rotacion);

        // versionName feeds the label, and the long version code is narrowed to int in nversion.
        // If the package lookup fails, the stack trace is printed and both fields keep their unset
        // values.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            nversion = (int) PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView tvMostrar = findViewById(R.id.apptextView);
        tvMostrar.setText("Versión "+version);


        img_logo = findViewById(R.id.logoImageView);
        img_logo.setAnimation(rotacion);


        // Calling finish() after startActivity takes the splash off the back stack, so pressing
        // Back in MainActivity does not return to it.
        updateRunnable = new Runnable() {
            @Override
            public void run() {

                    Intent intento = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intento);
                    finish();

            }
        };


        handler.postDelayed(updateRunnable, 3000);




    }

    @Override
    protected void onDestroy() {
        // A splash left or recreated before the 3000 ms opens no MainActivity of its own.
        handler.removeCallbacks(updateRunnable);
        super.onDestroy();
    }
}
