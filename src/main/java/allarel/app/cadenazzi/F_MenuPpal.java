/*
 * Builds the app's main menu: it sets the title and the event heading, then wires eight cards to
 * their destinations. Five cards replace the activity's content_frame with a new fragment and add
 * that step to the back stack, so Back returns to this menu. The other three start separate
 * activities through the shared intent field.
 */
package allarel.app.cadenazzi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class F_MenuPpal extends Fragment {

    /**
     * One card per destination, each bound to a layout id in onCreateView; cardMisposters is bound
     * to card_megustan.
     */
    CardView cardAgenda, cardExpositores, cardPosters, cardInstitucional, cardInfo, cardMisposters, cardFavoritos, cardNotificaciones;
    /**
     * Shared by the three cards that launch activities; each click overwrites it before starting
     * its activity.
     */
    Intent intent;

    private String dest_Img, dest_Link, dest_Titulo;
    ImageView idestacado;
    TextView tdestacado, tv_evento;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu2, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Bienvenido");

        // Every id must exist in fragment_menu2. A missing one leaves its field null, and the
        // matching setOnClickListener call below then throws.
        cardAgenda = view.findViewById(R.id.card_agenda);
        cardExpositores = view.findViewById(R.id.card_expositores);
        cardInstitucional = view.findViewById(R.id.card_institucional);
        cardInfo = view.findViewById(R.id.card_info);
        cardFavoritos = view.findViewById(R.id.card_favoritos);
        cardNotificaciones = view.findViewById(R.id.card_notificaciones);
        cardPosters = view.findViewById(R.id.card_posters);
        cardMisposters = view.findViewById(R.id.card_megustan);


        tdestacado = view.findViewById(R.id.tdestacado);
        idestacado = view.findViewById(R.id.iv_destacada);

        tv_evento = view.findViewById(R.id.tv_titulo_alumnos);

        tv_evento.setText("ACME - XVIII Congreso de la Asociación Acme - 2023");


        /////////////////////////////// casos de click listener para cada cardView y sus intent correspondientes
        cardAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace swaps out whatever fragment is in content_frame. addToBackStack(null)
                // records the step without a name, so Back pops it and shows this menu again.
                F_Agenda fragment = new F_Agenda();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        cardExpositores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the paginated speaker list. A failed load there comes back here through a
                // replace that is not on the back stack.
                F_ExpositoresOk fragment =  new F_ExpositoresOk();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        cardPosters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_Posters fragment =  new F_Posters();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        cardInstitucional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the institutional page, which shows its progress bar until the web page
                // finishes loading.
                F_Institucional fragment =  new F_Institucional();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F_Info fragment =  new F_Info();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        cardFavoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the cards above, this card and the next two start a new activity instead
                // of swapping fragments, so content_frame still holds this menu.
                intent = new Intent(getActivity(), FavoritosActivity.class);
                startActivity(intent);
            }


        });

        cardMisposters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), MispostersActivity.class);
                startActivity(intent);
            }
        });

        cardNotificaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), NotificacionesActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

}
