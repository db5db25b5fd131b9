/*
 * Inflates a layout whose web view loads a fixed remote page; it sets no web view client and no
 * action bar title.
 */
package allarel.app.cadenazzi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class F_Home extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_old, container, false);

        WebView wv_Portada =  view.findViewById(R.id.wv_portada);

        WebSettings webSettings = wv_Portada.getSettings();
        // JavaScript is off in a WebView by default, so the page's scripts run only because of
        // this call.
        webSettings.setJavaScriptEnabled(true);
        wv_Portada.loadUrl("https://acme.example/");
        return view;
    }
}
