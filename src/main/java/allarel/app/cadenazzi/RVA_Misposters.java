/*
 * Shows Miposter items in a RecyclerView of expandable cards. Binding fills the name, email,
 * title, authors, affiliation, link and event text, and resets the detail section to collapsed.
 * Each holder's click listeners read the item at the holder's current adapter position from
 * lposters. The poster button opens the item's link, the mail button opens an email chooser
 * addressed to the item's email, the arrow button expands or collapses the hidden detail section,
 * and the like button is forwarded to the RVA_MispostersListener. The handlers use the context
 * field that onBindViewHolder sets, which every visible row has already gone through.
 */
package allarel.app.cadenazzi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import java.util.List;

import allarel.app.cadenazzi.objetos.Miposter;

public class RVA_Misposters extends RecyclerView.Adapter<RVA_Misposters.MyViewHolder> {


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView id, titulo, nombre, email, autores, filiacion,calendario,link, biografia,pais, lugar, ocupacion;
        private ImageButton ibtn_turnos;
        private ImageButton ibtn_detalle;
        private Button btn_mail, btn_poster, btn_like;

        public TextView rv_tv_follower_name;
        public TextView rv_tv_follower_desig;
        private ImageView iv_like;
        private CardView cardView;
        private LinearLayout hiddenView;

        public MyViewHolder(View itemView) {
            super(itemView);

            id = itemView.findViewById(R.id.tv_id);
            titulo = itemView.findViewById(R.id.tv_titulo);
            nombre = itemView.findViewById(R.id.tv_expositor);
            email = itemView.findViewById(R.id.tv_email);
            autores = itemView.findViewById(R.id.tv_autores);
            filiacion = itemView.findViewById(R.id.tv_filiacion);
            calendario = itemView.findViewById(R.id.tv_calendario);
            link = itemView.findViewById(R.id.tv_link);

            ibtn_turnos = itemView.findViewById(R.id.mail_button);
            ibtn_detalle = itemView.findViewById(R.id.arrow_button);
            btn_mail = itemView.findViewById(R.id.btn_mail);
            btn_poster = itemView.findViewById(R.id.btn_poster);
            btn_like = itemView.findViewById(R.id.btn_like);
            iv_like = itemView.findViewById(R.id.iv_like);

            // The detail section starts collapsed when a holder is created, and binding collapses
            // it again, so no item shows the state another item left.
            hiddenView = itemView.findViewById(R.id.hidden_view);
            hiddenView.setVisibility(View.GONE);
            cardView = itemView.findViewById(R.id.base_cardview);

            // An empty link shows a toast instead of launching anything. Otherwise the string is
            // parsed as a URI and handed to whatever app can view it; if none is installed, the
            // ActivityNotFoundException becomes a toast.
            btn_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String dato = lposters.get(getAdapterPosition()).getLink();
                    if (dato.equals("")) {
                        Toast.makeText(context, "No se cargó el URL del poster", Toast.LENGTH_LONG).show();
                    } else {

                        Uri uri = Uri.parse(dato);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "No se pudo abrir el poster", Toast.LENGTH_LONG).show();
                        }

                    }

                }
            });
            // Builds an ACTION_SEND intent with a single recipient and a fixed subject. Wrapping
            // it in a chooser lets the user pick the mail app each time, and the catch covers a
            // device with no app that accepts the intent.
            btn_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] TO = {lposters.get(getAdapterPosition()).getEmail()};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/html");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,"ALLAREL");


                    try {

                        context.startActivity(Intent.createChooser(emailIntent, "Enviar Correo..."));

                    } catch (ActivityNotFoundException ex) {

                        Toast.makeText(context, "No hay ningun cliente de correo instalado.", Toast.LENGTH_SHORT).show();

                    }

                }
            });

            // beginDelayedTransition has to run before the visibility change so that
            // AutoTransition animates the card resizing. The arrow icon is swapped to match the
            // new state; ic_mas_info goes with the collapsed state, the same pairing that
            // onBindViewHolder restores.
            ibtn_detalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (hiddenView.getVisibility() == View.VISIBLE) {
                        TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                        hiddenView.setVisibility(View.GONE);
                        ibtn_detalle.setImageResource(R.drawable.ic_mas_info);
                    } else {
                        TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                        hiddenView.setVisibility(View.VISIBLE);
                        ibtn_detalle.setImageResource(R.drawable.ic_menos_info);
                    }

                }
            });


            // Nothing changes in the row itself; the owner decides what to do with the item at the
            // reported position.
            btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.iconTextViewOnClick(view, getAdapterPosition());

                }
            });

        }
    }

    Context context;
    private List<Miposter> lposters;
    public RVA_MispostersListener onClickListener;


    public RVA_Misposters(List<Miposter> lposters, RVA_MispostersListener listener) {
        this.lposters = lposters;
        this.onClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_miposter, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RVA_Misposters.MyViewHolder holder, final int position) {
        // Kept on the adapter because the click handlers and yaElegido need a Context to start
        // activities, show toasts and open the database.
        context = holder.itemView.getContext();
        // A recycled holder may have been expanded for another item, so each bind collapses it.
        holder.hiddenView.setVisibility(View.GONE);
        holder.ibtn_detalle.setImageResource(R.drawable.ic_mas_info);

        holder.nombre.setText(lposters.get(position).getNombre());
        holder.email.setText(lposters.get(position).getEmail());


        holder.titulo.setText(lposters.get(position).getTitulo());
        holder.titulo.setText(lposters.get(position).getTitulo());
        holder.autores.setText(lposters.get(position).getAutores());
        holder.filiacion.setText(lposters.get(position).getFiliacion());
        holder.link.setText(lposters.get(position).getLink());
        // The calendario view shows the item's getEvento value.
        holder.calendario.setText(lposters.get(position).getEvento());

    }


    @Override
    public int getItemCount() {
        return lposters.size();
    }

    public interface RVA_MispostersListener {

        void iconTextViewOnClick(View view, int position);
    }



    /**
     * Returns how many rows of the Misposters table in DBNotificaciones have _id equal to id. A
     * result of 0 means the poster is not stored there. The database is opened through
     * NotificacionesSQLiteHelper with the adapter's context, so a bind must have happened first.
     * The id is concatenated into the SQL text, so a null id gives the condition _id=null, which
     * matches no row.
     */
    private Integer yaElegido(Integer id) {


        int c = 0;
        Cursor fila;
        NotificacionesSQLiteHelper admin = new NotificacionesSQLiteHelper(context, "DBNotificaciones", null, 1);
        SQLiteDatabase db = admin.getWritableDatabase();
        fila = db.rawQuery("select * from Misposters where _id=" + id, null);
        c = fila.getCount();
        fila.close();

        return c;


    }

}
