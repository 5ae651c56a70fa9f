// Stand-in for the Android support library's AppCompatActivity, which no registry here serves.
// politicaPrivacidad calls only members that android.app.Activity has, so this adds nothing.
package android.support.v7.app;

import android.app.Activity;

/**
 * Plain Activity here; AppCompat's requires an AppCompat theme and throws otherwise.
 */
public class AppCompatActivity extends Activity {
}
