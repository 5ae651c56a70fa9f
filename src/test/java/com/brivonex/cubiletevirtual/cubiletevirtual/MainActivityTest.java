/*
 * Launches MainActivity under Robolectric. It checks that the activity first starts
 * politicaPrivacidad and that its pool plays a loaded resource and holds distinct ids. It also
 * checks that choosing poker and then the four-dice button starts dadosscreen with numdados 4 and
 * sets the game type to 2.
 */
package com.brivonex.cubiletevirtual.cubiletevirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsPolicyLoadsSoundsAndStartsChosenGame() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        assertEquals(politicaPrivacidad.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // The shadow pool records each play by resource, so one play shows up as one playback of
        // guardando.
        MainActivity.sonido.play(MainActivity.snd_guardando, 1, 1, 0, 0, 1);
        assertEquals(1, shadowOf(MainActivity.sonido).getResourcePlaybacks(R.raw.guardando).size());
        assertNotEquals(MainActivity.snd_tirando, MainActivity.snd_mezclando);

        // The radio choice must be set before the button is clicked, because onClickDados reads it
        // on click.
        main.findViewById(R.id.poker).performClick();
        main.findViewById(R.id.dados4).performClick();
        Intent juego = shadow.getNextStartedActivity();
        assertEquals(dadosscreen.class.getName(), juego.getComponent().getClassName());
        assertEquals(4, juego.getIntExtra("numdados", 0));
        assertEquals(2, MainActivity.gettipojuego());
    }
}
