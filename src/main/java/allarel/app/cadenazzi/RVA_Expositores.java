/*
 * Shows a list of Expositor entries as expandable cards with photo, contact data and biography.
 * Buttons on each card mail the person, open their poster link or expand the details. Holders find
 * their views in field initializers and attach all click handlers once in the constructor. Each
 * handler reads the item through getAdapterPosition, so it acts on whatever entry the holder is
 * bound to at click time. The expanded state lives only in the hidden view's visibility, which
 * every bind resets to collapsed.
 */
package allarel.app.cadenazzi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;

import java.util.List;

import allarel.app.cadenazzi.objetos.Expositor;

public class RVA_Expositores extends RecyclerView.Adapter<RVA_Expositores.MyViewHolder> {
    /**
     * Assigned from the bound item's view on each bind; Glide, the Toasts and startActivity in the
     * handlers all use it.
     */
    Context context;
    private List<Expositor> lpersonas;
    public RVA_ExpositoresListener onClickListener;


    public interface RVA_ExpositoresListener {
        void iconTextViewOnClick(View v, int position);
    }


    public RVA_Expositores(List<Expositor> newList, RVA_ExpositoresListener listener) {
        lpersonas = newList;
        this.onClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_expo_full, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        context= holder.itemView.getContext();
        // A recycled holder may have been expanded for another item, so each bind collapses it.
        holder.hiddenView.setVisibility(View.GONE);
        // The arrow icon is reset together with the hidden view; otherwise a recycled holder could
        // show the collapse icon on a closed card.
        holder.ibtn_detalle.setImageResource(R.drawable.ic_mas_info);


        lpersonas.get(position).getFoto();
        // Spaces are percent-encoded so the URL loads, e.g. "fotos/a b.jpg" becomes
        // "fotos/a%20b.jpg"; getFoto must not return null.
        String fotoUrl = lpersonas.get(position).getFoto().replaceAll(" ", "%20");

        holder.id.setText(lpersonas.get(position).getId().toString());
        holder.nombre.setText(lpersonas.get(position).getNombre());
        holder.email.setText(lpersonas.get(position).getEmail());
        holder.pais.setText(lpersonas.get(position).getPais());
        holder.titulo.setText(lpersonas.get(position).getTitulo());
        holder.ocupacion.setText(lpersonas.get(position).getOcupacion());
        holder.biografia.setText(lpersonas.get(position).getBiografia());

        // Both branches set visibility, so a recycled holder does not keep the previous item's
        // poster button state.
        if (lpersonas.get(position).getPoster().equals("")){
            holder.btn_poster.setVisibility(View.GONE);
        } else {
            holder.btn_poster.setVisibility(View.VISIBLE);
        }

        // Photo paths containing "vacia.gif" get a local drawable instead of a network load.
        if (lpersonas.get(position).getFoto().contains("vacia.gif")){
            holder.FotoPersona.setImageResource(R.drawable.ic_cara_negra);
        } else {

            // Glide resizes the loaded image to 200 by 200 pixels before placing it in the
            // ImageView.
            Glide.with(context).load(fotoUrl).override(200, 200).into(holder.FotoPersona);

        }

    }


    @Override
    public int getItemCount() {
        return lpersonas.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView rv_tv_follower_name;
        public TextView rv_tv_follower_desig;
        private TextView id=itemView.findViewById(R.id.tv_id);
        private TextView nombre=itemView.findViewById(R.id.tv_nombre);
        private TextView email=itemView.findViewById(R.id.tv_email);
        private TextView pais=itemView.findViewById(R.id.tv_pais);
        private TextView ocupacion=itemView.findViewById(R.id.tv_ocupacion);
        private TextView titulo=itemView.findViewById(R.id.tv_titulo);
        private TextView biografia=itemView.findViewById(R.id.tv_biografia);
        private TextView dni;
        private TextView imagen;
        private ImageView FotoPersona=itemView.findViewById(R.id.iv_foto);
        private    ImageButton ibtn_turnos=itemView.findViewById(R.id.mail_button);
        private ImageButton ibtn_detalle=itemView.findViewById(R.id.arrow_button);
        private Button btn_mail=itemView.findViewById(R.id.btn_mail);
        private Button btn_poster=itemView.findViewById(R.id.btn_poster);
        private LinearLayout hiddenView = itemView.findViewById(R.id.hidden_view);
        private CardView cardView;




        public MyViewHolder(View itemView) {
            super(itemView);



            // Every new holder starts collapsed, and onBindViewHolder collapses it again.
            hiddenView.setVisibility(View.GONE);


            cardView = itemView.findViewById(R.id.base_cardview);

            // The mail-icon button is handed to the adapter's listener with the clicked view and
            // current position, while btn_mail below is handled here.
            ibtn_turnos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.iconTextViewOnClick(v,getAdapterPosition());
                }
            });

            btn_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty check is repeated at click time; a non-empty poster is parsed as a
                    // URI and opened with ACTION_VIEW, and if no app can handle it a Toast is
                    // shown instead of the exception escaping.
                    String poster=lpersonas.get(getAdapterPosition()).getPoster();
                    if (poster.equals("")){
                        Toast.makeText(context, "El exposibor no ha presentado poster/res\u00famen", Toast.LENGTH_LONG).show();
                    }else{
                        Uri uri = Uri.parse(poster);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "No se pudo abrir el poster", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            btn_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EXTRA_EMAIL expects a String array, hence the one-element array; the chooser
                    // lets the user pick the mail app, and if none is installed a short Toast is
                    // shown.
                    String mail = lpersonas.get(getAdapterPosition()).getEmail();
                    String[] correos = {mail};
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(Intent.EXTRA_EMAIL, correos);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ALLAREL");
                    try {
                        context.startActivity(Intent.createChooser(intent, "Enviar Correo..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "No hay ningun cliente de correo instalado.", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            ibtn_detalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between expanded and collapsed and swaps the arrow icon to match;
                    // beginDelayedTransition is called before the visibility change so the change
                    // is animated inside cardView.
                    if (hiddenView.getVisibility() == View.VISIBLE)
                    {
                        // The transition of the hiddenView is carried out by the TransitionManager class.
                        // Here we use an object of the AutoTransition Class to create a default transition.
                        TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                        hiddenView.setVisibility(View.GONE);
                        ibtn_detalle.setImageResource(R.drawable.ic_mas_info);
                    }
                    else {
                        TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                        hiddenView.setVisibility(View.VISIBLE);
                        ibtn_detalle.setImageResource(R.drawable.ic_menos_info);
                    }
                }
            });



        }



    }

}
