/*
 * Shows a privacy-policy acceptance screen only until the user accepts it. The screen checks a
 * "showPP" flag in private preferences and either shows the layout or closes at once. Accepting
 * clears the flag and closes the screen, and two other handlers open the terms or policy page in
 * an external viewer.
 */
package com.brivonex.cubiletevirtual.cubiletevirtual;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class politicaPrivacidad extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored value the default true applies, so a first launch shows the screen, and
        // after acceptance the activity finishes without content.
        if (mostrarPP())
            setContentView(R.layout.politicaprivacidad);
        else
            finish();
    }

    public void onClickAceptarPP(View view) {
        savePP();
        finish();
    }

    public void onClickCS(View view) {
        Uri urlCS = Uri.parse("http://www.appmaker.example/condicionesdeservicio.htm");
        Intent intent = new Intent(Intent.ACTION_VIEW, urlCS);
        startActivity(intent);
    }

    public void onClickPP(View view) {
    Uri urlPP = Uri.parse("http://www.appmaker.example/politicadeprivacidad.htm");
    Intent intent = new Intent(Intent.ACTION_VIEW, urlPP);
    startActivity(intent);
}
    public boolean mostrarPP(){
        SharedPreferences prefs =
                getSharedPreferences("cubileteVirtualPP", Context.MODE_PRIVATE);
        return  prefs.getBoolean("showPP", true);
    }

    public void savePP(){
        SharedPreferences prefs =
                getSharedPreferences("cubileteVirtualPP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showPP", false);
        // commit writes synchronously, so the false flag is stored before finish runs in the
        // accept handler.
        editor.commit();
    }
}
