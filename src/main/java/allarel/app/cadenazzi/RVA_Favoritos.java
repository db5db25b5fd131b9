/*
 * Binds a list of Favorito items to cards showing an activity with its date, time, place and a
 * short month label. Holders find their views in field initializers and attach two click handlers
 * once. The favourite button hands the view and current adapter position to the listener passed to
 * the constructor. The info button opens EventoActivity for the item. The context field is set on
 * each bind and is what the info handler uses to start the activity.
 */
package allarel.app.cadenazzi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import allarel.app.cadenazzi.objetos.Favorito;

public class RVA_Favoritos extends RecyclerView.Adapter<RVA_Favoritos.MyViewHolder> {
    private List<Favorito> lfavoritos;
    public RVA_FavoritosListener onClickListener;
    Context context;


    public interface RVA_FavoritosListener {
        void iconTextViewOnClick(View v, int position);
    }


    public RVA_Favoritos(List<Favorito> lfavoritos, RVA_FavoritosListener listener) {
        this.lfavoritos = lfavoritos;
        this.onClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_favoritos, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        context = holder.itemView.getContext();


        // getId must not be null here, since toString is called on it.
        holder.id_agenda.setText(lfavoritos.get(position).getId().toString());
        holder.conferencia.setText(lfavoritos.get(position).getActividad());
        holder.fecha.setText(lfavoritos.get(position).getFecha());
        holder.lugar.setText(lfavoritos.get(position).getLugar());
        holder.horario.setText(lfavoritos.get(position).getHorario());
        holder.dianumero.setText(lfavoritos.get(position).getDianumero());
        holder.diasemana.setText(lfavoritos.get(position).getDiasemana());
        // Month names are shortened as in RVA_Agenda, e.g. "septiembre" becomes "SEP"; a name
        // under three characters throws.
        holder.mes.setText(lfavoritos.get(position).getMes().substring(0, 3).toUpperCase());

    }


    @Override
    public int getItemCount() {
        return lfavoritos.size();

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView rv_tv_follower_name;
        public TextView rv_tv_follower_desig;
        /**
         * Initializers can read itemView because they run after super(itemView) has returned in
         * the constructor.
         */
        private TextView id_agenda = itemView.findViewById(R.id.tv_id_agenda);
        private TextView conferencia = itemView.findViewById(R.id.tv_conferencia);
        private TextView fecha = itemView.findViewById(R.id.tv_fecha);
        private TextView horario = itemView.findViewById(R.id.tv_horario);
        private TextView lugar = itemView.findViewById(R.id.tv_lugar);
        private TextView diasemana = itemView.findViewById(R.id.tv_diasemana);
        private TextView dianumero = itemView.findViewById(R.id.tv_dianumero);
        private TextView mes = itemView.findViewById(R.id.tv_mes);
        private Button btn_favorito = itemView.findViewById(R.id.btn_favorito);
        private Button btn_info = itemView.findViewById(R.id.btn_info);

        private ImageView iv_icono;
        private TextView evento;
        private ImageButton ibtn_borrar_not;
        private TextView hrdesde;
        private TextView hrhasta;


        public MyViewHolder(View itemView) {
            super(itemView);


            btn_favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must index the same list given to the constructor; once a
                    // holder's item is removed, getAdapterPosition can return
                    // RecyclerView.NO_POSITION.
                    onClickListener.iconTextViewOnClick(v, getAdapterPosition());
                }
            });

            btn_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike RVA_Agenda, no category check is made: every favourite opens
                    // EventoActivity, with the item id under the same "pua" key.
                    Bundle bundle = new Bundle();
                    bundle.putInt("pua", lfavoritos.get(getAdapterPosition()).getId());
                    Intent i = new Intent(context, EventoActivity.class);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }
            });


        }


    }

}
