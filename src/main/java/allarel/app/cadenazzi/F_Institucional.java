/*
 * Sets the action bar title and loads a fixed remote page into a web view, with JavaScript enabled
 * and a progress bar kept up until the page finishes loading.
 */
package allarel.app.cadenazzi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class F_Institucional extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_institucional, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Institucional");

        final ProgressBar miBarra = view.findViewById(R.id.progressBar);
        final WebView wv_Portada =  view.findViewById(R.id.wv_navegador);
        WebSettings webSettings = wv_Portada.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv_Portada.loadUrl("https://acme.example/");
        // When the page finishes, this callback shows the web view and removes the bar with GONE.
        // Unlike INVISIBLE, GONE frees the space the bar took in the layout.
        wv_Portada.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wv_Portada.setVisibility(View.VISIBLE);
                miBarra.setVisibility(View.GONE);
            }
        });

        return view;
    }


}
