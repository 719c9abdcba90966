/*
 * Collects a server IP and a password from two text fields. When OK is pressed, it starts the
 * remote control screen and passes them as the "serverip" and "password" extras that
 * PointerFocusRemoteActivity reads in onCreate. This screen is not finished, so it stays
 * underneath and is where the remote screen returns when it closes.
 */
package etus.pointerfocusremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SettingsActivity extends Activity {
	
	Button okButton = null;
	EditText ipText = null;
	EditText passText = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        okButton = (Button)findViewById(R.id.btnOK);
        ipText = (EditText)findViewById(R.id.textIP);
        passText = (EditText)findViewById(R.id.password);
        
        okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//intent to start the remote control activity
				Intent rcIntent = new Intent();
				rcIntent.setClass(getApplicationContext(), PointerFocusRemoteActivity.class);
				
				//get the ip address and password
				String ipStr = ipText.getText().toString();
				// Both values are passed exactly as typed, with no trimming or checks, so a bad
				// address shows up only when the remote screen tries to resolve it.
				String passStr = passText.getText().toString();
				
				//pass them as intent extras
				rcIntent.putExtra("serverip", ipStr);
				rcIntent.putExtra("password", passStr);
				
				//start the new activity
				SettingsActivity.this.startActivity(rcIntent);
			}
		});
    }
}
