package allarel.app.cadenazzi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Holds the fragments in content_frame, starting with the main menu. The drawer goes back to the
 * menu or opens the admin key screen in front of AvisosActivity.
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);

        ArrayList<DrawerItem> items = new ArrayList<>();
        items.add(new DrawerItem("Inicio", R.mipmap.ic_launcher));
        items.add(new DrawerItem("Avisos", R.drawable.ic_notificaciones_gris));
        drawerList.setAdapter(new DrawerListAdapter(this, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                if (position == 0) {
                    mostrarMenu();
                } else {
                    startActivity(new Intent(MainActivity.this, DestrabarActivity.class));
                }
            }
        });

        // On a re-creation the fragment manager restores the fragment that was showing.
        if (savedInstanceState == null) {
            mostrarMenu();
        }
    }

    private void mostrarMenu() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new F_MenuPpal());
        transaction.commit();
    }
}
