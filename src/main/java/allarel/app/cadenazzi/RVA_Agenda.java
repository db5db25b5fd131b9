/*
 * Binds a list of Agenda items to cards in a RecyclerView, showing day, month, time range, place
 * and a favourite marker for each. Each holder looks up its views when it is created and wires its
 * buttons once. The favourite button hands the view and adapter position to the listener given at
 * construction. The info button opens a detail screen chosen by the item's category. The context
 * field is refreshed on every bind and is what the click handlers use to start activities.
 */
package allarel.app.cadenazzi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import allarel.app.cadenazzi.objetos.Agenda;

public class RVA_Agenda extends RecyclerView.Adapter<RVA_Agenda.MyViewHolder> {
    private List<Agenda> lagenda;
    public RVA_AgendaListener onClickListener;
    private Context context;

    public interface RVA_AgendaListener {
        void iconTextViewOnClick(View v, int position);
    }


    public RVA_Agenda(List<Agenda> newList, RVA_AgendaListener listener) {
        lagenda = newList;
        this.onClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda_gral, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Kept for the click handlers and yaElegido, which have no parent view of their own to
        // take a context from.
        context= holder.itemView.getContext();

        holder.id_agenda.setText(lagenda.get(position).getId_agenda().toString());
        holder.dianumero.setText(lagenda.get(position).getDianumero());
        holder.diasemana.setText(lagenda.get(position).getDiaSemana());
        // Month names are cut to three letters and upper-cased, e.g. "marzo" becomes "MAR"; a name
        // shorter than three characters throws.
        holder.mes.setText(lagenda.get(position).getMes().substring(0,3).toUpperCase());
        holder.conferencia.setText(lagenda.get(position).getConferencia());
        holder.fecha.setText(lagenda.get(position).getFecha());
        // Times are cut to their first five characters, so "09:30:00" and "11:00:00" show as
        // "09:30 a 11:00"; each value needs at least five characters.
        holder.hrdesde.setText(lagenda.get(position).getHrdesde().substring(0,5)+" a "+lagenda.get(position).getHrhasta().substring(0,5));
        holder.hrhasta.setText(lagenda.get(position).getHrhasta().substring(0,5));
        holder.lugar.setText(lagenda.get(position).getLugar());

       // Both views are set on every bind, so a recycled holder never keeps the previous item's
       // marker; only the exact value "S" counts as a favourite, and getFavorito must not return
       // null.
       if (lagenda.get(position).getFavorito().equals("S")){
           holder.btn_favorito.setVisibility(View.GONE);
           holder.iv_favorito.setVisibility(View.VISIBLE);
       }else{
           holder.btn_favorito.setVisibility(View.VISIBLE);
           holder.iv_favorito.setVisibility(View.GONE);
       }

    }


    @Override
    public int getItemCount() {
        return lagenda.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private ImageView FotoPersona;
        public TextView rv_tv_follower_name;
        public TextView rv_tv_follower_desig;
        /**
         * These initializers can read itemView because field initializers run after
         * super(itemView) has returned inside the constructor.
         */
        private TextView id_agenda=itemView.findViewById(R.id.tv_id_agenda);
        private TextView conferencia=itemView.findViewById(R.id.tv_conferencia);
        private TextView fecha=itemView.findViewById(R.id.tv_fecha);
        private TextView hrdesde=itemView.findViewById(R.id.tv_hrdesde);
        private TextView hrhasta=itemView.findViewById(R.id.tv_hrhasta);
        private TextView lugar=itemView.findViewById(R.id.tv_lugar);
        private TextView diasemana=itemView.findViewById(R.id.tv_diasemana);
        private TextView dianumero=itemView.findViewById(R.id.tv_dianumero);
        private TextView mes=itemView.findViewById(R.id.tv_mes);
        private ImageView iv_favorito=itemView.findViewById(R.id.iv_favorito);

        private    ImageButton ibtn_turnos=itemView.findViewById(R.id.imageButton);
        private ImageButton ibtn_detalle=itemView.findViewById(R.id.arrow_button);
        private Button btn_favorito=itemView.findViewById(R.id.btn_favorito);
        private Button btn_info=itemView.findViewById(R.id.btn_info);
        private LinearLayout hiddenView = itemView.findViewById(R.id.hidden_view);
        private CardView cardView = itemView.findViewById(R.id.base_cardview);




        public MyViewHolder(View itemView) {
            super(itemView);


            // Forwards the holder's current position, so the listener must index the same list
            // passed to the adapter's constructor.
            btn_favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.iconTextViewOnClick(v,getAdapterPosition());
                }
            });



        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Agenda ","Mas info de"+lagenda.get(getAdapterPosition()).getConferencia());
                Bundle bundle = new Bundle();

                Integer pua=lagenda.get(getAdapterPosition()).getId_agenda();
                String categoria=lagenda.get(getAdapterPosition()).getCategoria();

                Log.d("Agenda Categoria :",categoria);


                bundle.putInt("pua",pua);

                Intent i;
                // Category "A" opens EventoActivity and any other value opens
                // EventoposterActivity; both get the agenda id under the key "pua".
                if (categoria.equals("A")){
                    i = new Intent(context, EventoActivity.class);
                } else {
                    i = new Intent(context, EventoposterActivity.class);
                }

                //puedes agregar parametros al intent
                i.putExtras(bundle);
                context.startActivity(i);


            }
        });




        }



    }





    /**
     * Opens the database with the same name and version as NotificacionesDbAdapter and counts
     * Favorito rows whose _id equals id; since _id is the primary key, the count is 0 or 1.
     */
    private Integer yaElegido(Integer id)
    {

        NotificacionesSQLiteHelper notificaciones = new NotificacionesSQLiteHelper(context,"DBNotificaciones",null,1);

        SQLiteDatabase db = notificaciones.getWritableDatabase();
        String cadena="select * from Favorito where _id="+id;
        Cursor c=db.rawQuery(cadena,null);
        Integer contador=0;
        contador=c.getCount();

        c.close();
        return contador;

    }




}
