/*
 * Opens QuranActivity, then finishes itself and the activities below it that share its affinity,
 * so pressing back from QuranActivity does not return here.
 */
package islamic.apps.bukhatir.quran.offline;

import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent quranActivityIntent = new Intent(this, QuranActivity.class);
        startActivity(quranActivityIntent);
        finishAffinity();
    }
}
