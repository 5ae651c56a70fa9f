/*
 * Checks that the policy screen stays open on first launch and that each of its two link buttons
 * starts an ACTION_VIEW intent for a page. It also checks that accepting finishes the screen. A
 * later launch then finishes at once with an empty content view, so the acceptance outlives the
 * instance that recorded it.
 */
package com.brivonex.cubiletevirtual.cubiletevirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class politicaPrivacidadTest {
    @Test
    public void showsUntilAcceptedAndOpensBothPages() {
        politicaPrivacidad pp = Robolectric.setupActivity(politicaPrivacidad.class);
        assertFalse(pp.isFinishing());
        pp.findViewById(R.id.botonCS).performClick();
        Intent cs = shadowOf(pp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cs.getAction());
        assertEquals("http://www.appmaker.example/condicionesdeservicio.htm", cs.getDataString());
        pp.findViewById(R.id.botonPP).performClick();
        assertEquals("http://www.appmaker.example/politicadeprivacidad.htm",
                shadowOf(pp).getNextStartedActivity().getDataString());

        pp.findViewById(R.id.botonAceptar).performClick();
        assertTrue(pp.isFinishing());
        // A fresh instance sees the earlier acceptance and closes before setting any layout.
        politicaPrivacidad again = Robolectric.setupActivity(politicaPrivacidad.class);
        assertTrue(again.isFinishing());
        assertEquals(0, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
    }
}
