/*
 * Lists Poster items in expandable cards and lets the user save a poster into the local Misposters
 * table. Binding fills the text views, collapses the detail section, and chooses between the like
 * button and the liked icon from the item's favorito flag. The click handlers read the item at the
 * holder's current adapter position and use the context field set in onBindViewHolder. The poster
 * button opens the link, the mail button opens an email chooser, and the arrow button toggles the
 * details. The like button asks for confirmation before inserting the poster into
 * DBNotificaciones.
 */
package allarel.app.cadenazzi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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

import allarel.app.cadenazzi.objetos.Poster;

public class RVA_Poster extends RecyclerView.Adapter<RVA_Poster.MyViewHolder> {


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

            // The detail section starts collapsed for each new holder, and binding collapses it again.
            hiddenView = itemView.findViewById(R.id.hidden_view);
            hiddenView.setVisibility(View.GONE);
            cardView = itemView.findViewById(R.id.base_cardview);

            // An empty link only shows a toast. Any other value is parsed as a URI for
            // ACTION_VIEW, and if no app can handle it, the ActivityNotFoundException is turned
            // into a toast.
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
            // Sends to a single recipient, the item's email, with a fixed subject. The chooser
            // lets the user pick a mail app, and the catch handles a device where no app accepts
            // ACTION_SEND.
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

            // The transition is started before the visibility change so that AutoTransition
            // animates the card growing or shrinking. The icon is swapped to match the state, as
            // onBindViewHolder does when it collapses the row.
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


            // Asks for confirmation in an AlertDialog. Only the SI button writes anything; No just
            // dismisses the dialog.
            btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Favoritos");
                    builder.setMessage("Desea agregar este Poster como Favorito?");
                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The item is read at the moment SI is pressed, using the holder's
                            // position at that time, and every field below is taken from that one
                            // list entry.
                            NotificacionesSQLiteHelper admin = new NotificacionesSQLiteHelper(context, "DBNotificaciones", null, 1);
                            SQLiteDatabase db = admin.getWritableDatabase();
                            Integer id_poster = lposters.get(getAdapterPosition()).getId_poster();
                            Integer id_agenda = lposters.get(getAdapterPosition()).getId_agenda();
                            String evento = lposters.get(getAdapterPosition()).getEvento();
                            String titulo = lposters.get(getAdapterPosition()).getTitulo();
                            String nombre = lposters.get(getAdapterPosition()).getNombre();
                            String email = lposters.get(getAdapterPosition()).getEmail();
                            String autores = lposters.get(getAdapterPosition()).getAutores();
                            String filiacion = lposters.get(getAdapterPosition()).getFiliacion();
                            String link = lposters.get(getAdapterPosition()).getLink();

                            // The nine placeholders are bound in the order of the column list. The
                            // poster id is stored as _id, the key that yaElegido checks, and the
                            // name goes into the expositor column.
                            String insert = "INSERT INTO Misposters (_id,id_agenda,evento,titulo,expositor,email,autores,filiacion,link) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                            db.execSQL(insert, new Object[]{id_poster, id_agenda, evento, titulo, nombre, email, autores, filiacion, link});
                            db.close();
                            // The row switches to the liked state at once, using the same pair of
                            // views that onBindViewHolder sets for a favorito value of "S".
                            btn_like.setVisibility(View.GONE);
                            iv_like.setVisibility(View.VISIBLE);


                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }
                    });
                    builder.create().show();

                }
            });

        }
    }

    Context context;
    private List<Poster> lposters;
    public RVA_PosterListener onClickListener;


    public RVA_Poster(List<Poster> lposters, RVA_PosterListener listener) {
        this.lposters = lposters;
        this.onClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_poster, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RVA_Poster.MyViewHolder holder, final int position) {
        // Kept for the click handlers and yaElegido, which need a Context for intents, toasts,
        // dialogs and the database helper.
        context = holder.itemView.getContext();
        // A recycled holder may have been expanded for another item, so each bind collapses it.
        holder.hiddenView.setVisibility(View.GONE);
        holder.ibtn_detalle.setImageResource(R.drawable.ic_mas_info);


        holder.nombre.setText(lposters.get(position).getNombre());
        holder.email.setText(lposters.get(position).getEmail());
        holder.titulo.setText(lposters.get(position).getTitulo());
        holder.autores.setText(lposters.get(position).getAutores());
        holder.filiacion.setText(lposters.get(position).getFiliacion());
        holder.link.setText(lposters.get(position).getLink());
        // Here calendario shows getFecha, while RVA_Misposters fills it from getEvento.
        holder.calendario.setText(lposters.get(position).getFecha());
        // Only the exact string "S" counts as a favourite; any other value shows the like button.
        // Both branches set both views because a recycled holder may still show the other state.
        if(lposters.get(position).getFavorito().equals("S")){
            holder.btn_like.setVisibility(View.GONE);
            holder.iv_like.setVisibility(View.VISIBLE);

        }else{
            holder.btn_like.setVisibility(View.VISIBLE);
            holder.iv_like.setVisibility(View.GONE);
        }




    }


    @Override
    public int getItemCount() {
        return lposters.size();
    }

    public interface RVA_PosterListener {

        void iconTextViewOnClick(View view, int position);
    }



    /**
     * Returns the number of Misposters rows whose _id equals id, so 0 means the poster has not
     * been saved. The database is opened with the adapter's context, which requires a prior bind.
     * The id is concatenated into the SQL, so a null id becomes _id=null and matches no row.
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
