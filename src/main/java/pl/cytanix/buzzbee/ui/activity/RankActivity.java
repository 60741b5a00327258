package pl.cytanix.buzzbee.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.fragment.RankFragment;

/**
 * The ranking. RankFragment shows its empty and error messages in this layout's textView8.
 */
public class RankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_rank);
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new RankFragment()).commit();
        }
    }
}
