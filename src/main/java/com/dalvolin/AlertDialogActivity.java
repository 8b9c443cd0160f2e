/*
 * Shows a title-less screen whose subject and message come from the launching Intent's extras. It
 * also holds five value strings and a code from those same extras. Tapping the show button
 * forwards the held values to MainActivity with a popup flag of "Y" and closes this screen, while
 * tapping the cancel button just closes it. Both buttons share one listener that tells them apart
 * by view id.
 */
package com.dalvolin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class AlertDialogActivity extends Activity {

    private String notiV1;
    private String notiV2;
    private String notiV3;
    private String notiV4;
    private String notiV5;
    private String notiCode;
    private String notiSubject;
    private String notiMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getExtras is used without a null check, so the launching Intent must carry extras; any
        // key that is absent just leaves its field null.
        Bundle extras = this.getIntent().getExtras();
        notiV1 = extras.getString("notiV1");
        notiV2 = extras.getString("notiV2");
        notiV3 = extras.getString("notiV3");
        notiV4 = extras.getString("notiV4");
        notiV5 = extras.getString("notiV5");
        notiCode = extras.getString("notiCode");
        notiSubject = extras.getString("notiSubject");
        notiMessage = extras.getString("notiMessage");

        setContentView(R.layout.activity_alertdialog);

        TextView tvSubject = (TextView) findViewById(R.id.lblSubject);
        tvSubject.setText(notiSubject);
        TextView tvMessage = (TextView) findViewById(R.id.lblMessage);
        tvMessage.setText(notiMessage);

        Button btnCheck = (Button) findViewById(R.id.btnShow);
        ImageButton btnCancel = (ImageButton) findViewById(R.id.btnCancel);

        btnCheck.setOnClickListener(new SubmitOnClickListener());
        btnCancel.setOnClickListener(new SubmitOnClickListener());

    }


    /**
     * A single instance type serves both buttons, and each branch in onClick matches exactly one
     * view id.
     */
    private class SubmitOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnCancel) {
                finish();
            }
            if (v.getId() == R.id.btnShow) {
                Intent intent = new Intent(AlertDialogActivity.this, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity instead of
                // stacking a new one, so an existing instance receives these extras as a new
                // intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("v1", notiV1);
                intent.putExtra("v2", notiV2);
                intent.putExtra("v3", notiV3);
                intent.putExtra("v4", notiV4);
                intent.putExtra("v5", notiV5);
                intent.putExtra("code", notiCode);
                intent.putExtra("popupFlag", "Y");
                startActivityForResult(intent, 1);
                // Finishing right after the start keeps this dialog screen out of the back stack.
                finish();
            }
        }

    }

}
