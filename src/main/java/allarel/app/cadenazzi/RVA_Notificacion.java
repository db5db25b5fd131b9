/*
 * Lists Notificacion items in a RecyclerView. Each row inflates item_rv_notificaciones, and
 * binding copies the date, title, body and sender into text views. The row's image button reports
 * the holder's current adapter position to the RVA_NotificacionListener passed to the constructor.
 * The adapter itself changes neither its list nor its rows on that tap, so any update after the
 * tap is up to the listener.
 */
package allarel.app.cadenazzi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import allarel.app.cadenazzi.objetos.Notificacion;

public class RVA_Notificacion extends RecyclerView.Adapter<RVA_Notificacion.MyViewHolder> {


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView id_equipo, marca, equipo, ubicacion, imagen, fecha, titulo, cuerpo, remitente;
        private ImageButton ibtn_borrar_not;

        private ImageView iv_icono;

        public TextView rv_tv_follower_name;
        public TextView rv_tv_follower_desig;

        public MyViewHolder(View itemView) {
            super(itemView);

            fecha = itemView.findViewById(R.id.tv_fecha);
            titulo = itemView.findViewById(R.id.tv_titulo);
            cuerpo = itemView.findViewById(R.id.tv_cuerpo);
            remitente = itemView.findViewById(R.id.tv_remitente);
            iv_icono = itemView.findViewById(R.id.iv_icono);
            ibtn_borrar_not = itemView.findViewById(R.id.ib_borrar_not);



            // This is the row's only tap target. The position is read when the tap happens, not
            // captured at bind time, so it stays correct after earlier rows are inserted or
            // removed.
            ibtn_borrar_not.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.iconTextViewOnClick(view, getAdapterPosition());

                }
            });


        }


    }

    Context context;
    private List<Notificacion> lnotificaciones;
    public RVA_NotificacionListener onClickListener;


    public RVA_Notificacion(List<Notificacion> lnotificaciones, RVA_NotificacionListener listener) {
        this.lnotificaciones = lnotificaciones;
        this.onClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_notificaciones, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RVA_Notificacion.MyViewHolder holder, final int position) {
        context = holder.itemView.getContext();

        holder.fecha.setText(lnotificaciones.get(position).getFecha());
        holder.titulo.setText(lnotificaciones.get(position).getTitulo());
        holder.cuerpo.setText(lnotificaciones.get(position).getCuerpo());
        holder.remitente.setText(lnotificaciones.get(position).getRemitente());
        // Only an item with an image address takes this step. Each space is encoded as %20, so "a
        // b.png" becomes "a%20b.png".
        if (lnotificaciones.get(position).getImagen() != null) {

            String direccion = lnotificaciones.get(position).getImagen().replaceAll(" ", "%20");

        }

    }


    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, so any change to that list needs an
        // adapter notification.
        return lnotificaciones.size();
    }

    /**
     * Implemented by the adapter's owner to receive button taps, with the view tapped and the
     * adapter position.
     */
    public interface RVA_NotificacionListener {

        void iconTextViewOnClick(View view, int position);
    }

}
