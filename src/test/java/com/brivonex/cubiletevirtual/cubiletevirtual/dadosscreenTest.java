/*
 * Drives dadosscreen with no real GL thread. setUp starts MainActivity for the shared sound pool,
 * reports ES 2.0 support, launches the game with three dice and calls the renderer's callbacks by
 * hand on a 480 by 800 surface. Each frame follows a 50 ms sleep so the game's animations move on.
 * One test runs a full round of shaking, throwing, drawing one die back, a refused collect, a
 * second throw and a final collect; the other checks touch conversion and sprite sizing.
 */
package com.brivonex.cubiletevirtual.cubiletevirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.SystemClock;
import android.view.ViewGroup;
import com.brivonex.cubiletevirtual.cubiletevirtual.dadosscreen.e_acciones;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class dadosscreenTest {
    dadosscreen juego;
    dadosscreen.renderPantalla render;

    @Before
    public void setUp() {
        // MainActivity must be created first so that the static sound pool the game plays through
        // exists.
        Robolectric.setupActivity(MainActivity.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), dadosscreen.class)
                .putExtra("numdados", 3);
        juego = Robolectric.buildActivity(dadosscreen.class, intent).setup().get();
        ViewGroup contenido = juego.findViewById(android.R.id.content);
        // The renderer is read from the first content view's mRenderer field, and its callbacks
        // are then called directly.
        render = ReflectionHelpers.getField(contenido.getChildAt(0), "mRenderer");
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 480, 800); // 10 units across: 48 px a unit, y 0 at 400 px
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            SystemClock.sleep(50);
            render.onDrawFrame(null);
        }
    }

    /**
     * Expects the cup to be shaking. A touch at pixel y 100 is scene y (400-100)/48 = 6.25, near
     * the top. It waits up to 100 frames for the dice to stop, then 10 more.
     */
    private void shakeAndThrow() {
        assertEquals(e_acciones.a_moviendocubilete, juego.accion_actual);
        frames(3);
        juego.accion_touch(240, 100);
        for (int i = 0; i < 100 && juego.accion_actual != e_acciones.a_dadosquietos; i++) frames(1);
        frames(10);
    }

    @Test
    public void shakeThrowReturnOneDieAndCollect() {
        ShadowSoundPool sonido = shadowOf(MainActivity.sonido);
        // Pixel (240, 500) is scene (0, about -2.08); this touch starts shaking and plays the
        // mixing sound once.
        juego.accion_touch(240, 500);
        assertEquals(1, sonido.getResourcePlaybacks(R.raw.mezclando).size());
        shakeAndThrow();
        assertEquals(1, sonido.getResourcePlaybacks(R.raw.tirando).size());
        for (int i = 0; i < 6; i++) {
            dadosscreen.tag_dado d = juego.dado[i];
            assertEquals(2, d.ubicacion);
            assertEquals(juego.posFinaldadosX[i], d.posDadosX, 1e-5);
            assertEquals(juego.posFinaldadosY[i], d.posDadosY, 1e-5);
            // numero is a 0-based face index that selects the matching face sprite.
            assertTrue(d.numero >= 0 && d.numero < 6);
            assertSame(new Sprite[] {juego.sprD1, juego.sprD2, juego.sprD3, juego.sprD4, juego.sprD5,
                    juego.sprD6}[d.numero], d.spritesDado);
        }

        juego.accion_touch(176, 368); // undrawn die 3 rests at (-4/3, 2/3): it stays
        assertEquals(2, juego.dado[3].ubicacion);
        juego.accion_touch(240, 304); // die 0 rests at (0, 2)
        frames(10);
        // Die 0 moves back off the table to y -4 while the others stay.
        assertEquals(0, juego.dado[0].ubicacion);
        assertEquals(-4, juego.dado[0].posDadosY, 1e-5);
        for (int i = 1; i < 6; i++) assertEquals(2, juego.dado[i].ubicacion);

        juego.accion_touch(240, 700); // not all on the table: nothing is collected
        assertEquals(2, juego.dado[1].ubicacion);
        frames(5);
        // On the second throw die 0 is thrown again and lands at its final place.
        shakeAndThrow();
        assertEquals(2, sonido.getResourcePlaybacks(R.raw.tirando).size());
        for (int i = 0; i < 6; i++) assertEquals(2, juego.dado[i].ubicacion);
        assertEquals(juego.posFinaldadosY[0], juego.dado[0].posDadosY, 1e-5);

        // Every die is now on the table, so this touch collects them all and returns to shaking.
        juego.accion_touch(240, 700);
        frames(10);
        for (int i = 0; i < 6; i++) assertEquals(0, juego.dado[i].ubicacion);
        assertEquals(e_acciones.a_moviendocubilete, juego.accion_actual);
    }

    @Test
    public void touchAndSpriteFollowTheScene() {
        juego.lib2d.touch(480, 0);
        assertEquals(5, juego.lib2d.getTouch2dX(), 1e-5);
        assertEquals(400 / 48f, juego.lib2d.getTouch2dY(), 1e-5);
        // A width of 10 and a height of 20 mean the bitmap is twice as tall as it is wide.
        Sprite tapete = new Sprite(juego, R.drawable.tapete, 10);
        assertEquals(20, tapete.alto, 1e-5);
    }
}
