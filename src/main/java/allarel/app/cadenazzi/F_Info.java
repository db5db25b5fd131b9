/*
 * Inflates the info layout, sets the action bar title and copies three Api constants into its text
 * views.
 */
package allarel.app.cadenazzi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows the congress's general information: the event, the place and the lodging.
 */
public class F_Info extends Fragment {

    /**
     * The cast needs the host to be an AppCompatActivity, as MainActivity is.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Info");

        ((TextView) view.findViewById(R.id.tv_evento)).setText(Api.EVENTO);
        ((TextView) view.findViewById(R.id.tv_lugar)).setText(Api.LUGAR);
        ((TextView) view.findViewById(R.id.tv_hospedaje)).setText(Api.HOSPEDAJE);
        // Returned unattached, since inflate got false; the fragment manager adds it to the
        // container.
        return view;
    }
}
