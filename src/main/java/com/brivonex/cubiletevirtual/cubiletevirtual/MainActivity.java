/*
 * Loads three sound effects into a static SoundPool and then starts politicaPrivacidad on top of
 * itself. A die-count button stores the chosen game type in a static field, read through
 * gettipojuego, and opens dadosscreen with the count taken from the button's label. Pool, sound
 * ids and game type are static, so they outlive this instance.
 */
package com.brivonex.cubiletevirtual.cubiletevirtual;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

public class MainActivity extends Activity {
    static SoundPool sonido;
    static int snd_tirando, snd_mezclando, snd_guardando;
    static final float VOLUMEN = 1.0f;
    private static int tipojuego = 1; //1-Dados de numeros, 2-Dados de poker

    public static int gettipojuego() {
        return tipojuego;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sonido = new SoundPool.Builder().setMaxStreams(4).build();
        snd_tirando = sonido.load(this, R.raw.tirando, 1);
        snd_mezclando = sonido.load(this, R.raw.mezclando, 1);
        snd_guardando = sonido.load(this, R.raw.guardando, 1);
        // politicaPrivacidad closes itself at once when the policy was already accepted.
        startActivity(new Intent(this, politicaPrivacidad.class));
    }

    public void onClickDados(View view) {
        RadioGroup grupo = findViewById(R.id.tipojuego);
        // Poker gives 2; any other button, or none checked (-1), gives 1.
        tipojuego = (grupo.getCheckedRadioButtonId() == R.id.poker) ? 2 : 1;
        Intent intent = new Intent(this, dadosscreen.class);
        // The label must parse as an integer, such as "4" giving numdados 4; other text throws
        // NumberFormatException.
        intent.putExtra("numdados", Integer.parseInt(((Button) view).getText().toString()));
        startActivity(intent);
    }
}
