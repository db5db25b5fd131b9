/*
 * Adapts a list of Jornada objects to a RecyclerView. Each row inflates item_rv_jornadas, and
 * binding copies the item's id and its getDiasemana, getDianumero and getMes values into four text
 * views. A tap on the card is passed to the RVA_JornadasListener given to the constructor, along
 * with the holder's current adapter position, so the caller looks up the tapped item in its own
 * list.
 */
package allarel.app.cadenazzi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import allarel.app.cadenazzi.objetos.Jornada;

public class RVA_Jornadas extends RecyclerView.Adapter<RVA_Jornadas.MyViewHolder> {


    public class MyViewHolder extends RecyclerView.ViewHolder  {

        private TextView id_jornada,diasemana,dianumero,mes;
        private CardView tarjeta;

        private TextView  id_tramite, imagen, fecha, titulo, cuerpo, remitente, responsable, logotext;

        private ImageButton ibtn_borrar_not;

        private ImageView logo,iv_icono;

        public MyViewHolder(View itemView) {
            super(itemView);

            id_jornada = itemView.findViewById(R.id.tv_id_jornada);
            diasemana = itemView.findViewById(R.id.tv_diasemana);
            dianumero = itemView.findViewById(R.id.tv_dianumero);
            mes = itemView.findViewById(R.id.tv_mes);
            tarjeta = itemView.findViewById(R.id.card_jornada);

            // The whole card is the tap target. The position is read at click time with
            // getAdapterPosition, so it reflects inserts or removals made after the row was bound.
            tarjeta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.OnClick(view, getAdapterPosition());

                }
            });

        }


    }

    Context context;
    private List<Jornada> ljornadas;
    public RVA_JornadasListener onClickListener;


    public RVA_Jornadas(List<Jornada> ljornadas,RVA_JornadasListener listener ) {
        this.ljornadas = ljornadas;
        this.onClickListener=listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_jornadas, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RVA_Jornadas.MyViewHolder holder, final int position) {
        context = holder.itemView.getContext();

        // getId() is turned into text with toString(), so the id must be non-null. The other three
        // getters are passed to setText as they are.
        holder.id_jornada.setText(ljornadas.get(position).getId().toString());
        holder.diasemana.setText(ljornadas.get(position).getDiasemana());
        holder.dianumero.setText(ljornadas.get(position).getDianumero());
        holder.mes.setText(ljornadas.get(position).getMes());

    }


    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so a caller that changes that list
        // must notify the adapter for rows to match.
        return ljornadas.size();
    }
    /**
     * Implemented by the owner of the adapter to receive card taps, with the view tapped and the
     * adapter position.
     */
    public interface RVA_JornadasListener {

        void OnClick(View view, int position);
    }

}
