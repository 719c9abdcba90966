/*
 * Turns button taps and touch gestures into short text commands and sends each one as a UDP
 * datagram to a server given by the launching intent. onCreate reads the "serverip" and "password"
 * extras, binds a local socket and resolves the address. Every click listener and onTouchEvent
 * then builds a "password:action:" string and passes it to SendRemoteActionMessage, which sends
 * one datagram to serverPort. The socket is shared by all senders and is closed in onDestroy.
 */
package etus.pointerfocusremote;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class PointerFocusRemoteActivity extends Activity {
	/**
	 * Created once in onCreate and reused for every send; it stays null if binding fails.
	 */
	DatagramSocket socket = null;
    InetAddress serverAddress = null;
    /**
     * Destination port for every datagram; the local port is fixed separately at 12345.
     */
    int serverPort = 11000;
    /**
     * Holds the password with a colon already appended, so every message starts with it, e.g.
     * password "abc" becomes "abc:".
     */
    String passwordStr = null;
    
	Button hightlightButton = null;
	Button spotlightButton = null;
	Button magnifierButton = null;
	Button uppageButton = null;
	Button downpageButton = null;
	Button leftclickButton = null;
	Button righclickButton = null;
	TextView touchArea = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        try{
        	
        	String serverIp = this.getIntent().getExtras().getString("serverip");
        	// Because the separator is appended here, each listener only adds the action word and
        	// its trailing colon, e.g. "abc:" + "pageup" + ":" gives "abc:pageup:".
        	passwordStr = this.getIntent().getExtras().getString("password") + ":";
        	
        	//open a udp port to connected server ip
            socket = new DatagramSocket(12345); //bind to local port 12345
            serverAddress = InetAddress.getByName(serverIp);
        } catch(Exception ex){
        	ex.printStackTrace();
        	// Any failure while reading the extras, binding the port or resolving the address
        	// closes this screen and returns to the screen that started it.
        	finish(); //back to the settings
        }
                
        //set the button listeners of main activity        
        hightlightButton = (Button) findViewById(R.id.highlightButton);
        spotlightButton = (Button) findViewById(R.id.spotlightButton);
        magnifierButton = (Button) findViewById(R.id.magnifierButton);
        uppageButton = (Button) findViewById(R.id.pageupButton);
        downpageButton = (Button) findViewById(R.id.pagedownButton);
        leftclickButton = (Button) findViewById(R.id.leftclickButton);
        righclickButton = (Button) findViewById(R.id.rightclickButton);
        //touch area
        touchArea = (TextView)findViewById(R.id.toucharea);
        
        // Each button sends a fixed action word with no coordinates, ending in a colon.
        hightlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendRemoteActionMessage(passwordStr + "highlight" + ":");
			}
		});
        spotlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendRemoteActionMessage(passwordStr + "spotlight" + ":");
			}
		});
        magnifierButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendRemoteActionMessage(passwordStr + "magnifier" + ":");
			}
		});
        uppageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendRemoteActionMessage(passwordStr + "pageup" + ":");
			}
		});
        downpageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendRemoteActionMessage(passwordStr + "pagedown" + ":");
			}
		});
        leftclickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendRemoteActionMessage(passwordStr + "leftclick" + ":");
			}
		});
        righclickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SendRemoteActionMessage(passwordStr + "rightclick" + ":");
			}
		});
    }
    @Override
   	protected void onResume()
   	{
   		super.onResume();		
   	}
    @Override
   	protected void onDestroy()
   	{
   		super.onDestroy();
   		// Releasing the fixed local port here lets the next remote screen bind 12345 again.
   		if (socket != null) socket.close(); //free local port 12345 for the next remote screen
   	}
    
    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
        //get the axis x,y
        String posStr =  "" + (int)event.getX() + "," + (int)event.getY();        
        // Only down, move and up are forwarded, each followed by "x,y" from posStr, e.g.
        // "abc:touchmove:120,340" for x 120.7 and y 340.2 after int truncation. Other actions send
        // nothing.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            	//get the axis of touch move
            	SendRemoteActionMessage(passwordStr + "touchmove:" + posStr);
                break;
            case MotionEvent.ACTION_UP:
            	SendRemoteActionMessage(passwordStr + "touchup:" + posStr);
                break;
            case MotionEvent.ACTION_DOWN:
            	SendRemoteActionMessage(passwordStr + "touchdown:" + posStr);
                break;
            default:
            	break;
        }
       // The event still goes to the superclass, so forwarding does not replace the default
       // handling.
       return super.onTouchEvent(event);
   	}    
    
    private void SendRemoteActionMessage(String theMsg)
	{
		try
		{
		    // getBytes() with no argument encodes using the platform default charset.
		    byte[] buf = theMsg.getBytes();
		    // One datagram per message. No reply is read and nothing is resent.
		    DatagramPacket dp = new DatagramPacket(buf, buf.length, serverAddress, serverPort);
		    socket.send(dp);
		}
		catch(Exception ex)
		{
			// A failed send is only logged, and that tap or gesture step is lost.
			ex.printStackTrace();
		}
	}
}
