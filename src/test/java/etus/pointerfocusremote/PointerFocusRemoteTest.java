package etus.pointerfocusremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PointerFocusRemoteTest {
    /**
     * The app must send to this port; the 2-second timeout turns a missing datagram into a
     * SocketTimeoutException instead of a hang.
     */
    private DatagramSocket desktop;
    private ActivityController<PointerFocusRemoteActivity> remote;

    @Before
    public void listen() throws Exception {
        desktop = new DatagramSocket(11000, InetAddress.getByName("127.0.0.1"));
        desktop.setSoTimeout(2000);
    }

    @After
    public void close() {
        // remote stays null when a test never builds the remote screen, as when it fails inside
        // pressOk.
        if (remote != null) remote.destroy();
        desktop.close();
    }

    /** Starts the app from its launcher, fills the settings (null keeps the default IP), presses OK. */
    private Intent pressOk(String ip, String password) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("etus.pointerfocusremote");
        // The launcher entry must be the settings screen, since the remote screen is only reached
        // through its OK button.
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
        if (ip != null) ((EditText) settings.findViewById(R.id.textIP)).setText(ip);
        ((EditText) settings.findViewById(R.id.password)).setText(password);
        settings.findViewById(R.id.btnOK).performClick();
        // Robolectric records the started intent without launching it, so callers build the remote
        // screen from it themselves.
        return shadowOf(settings).getNextStartedActivity();
    }

    private PointerFocusRemoteActivity open(String ip, String password) {
        // Keeping the controller in remote lets close() destroy whichever remote screen was opened
        // last.
        remote = Robolectric.buildActivity(PointerFocusRemoteActivity.class, pressOk(ip, password)).setup();
        return remote.get();
    }

    private void assertSends(PointerFocusRemoteActivity screen, int button, String datagram) throws Exception {
        screen.findViewById(button).performClick();
        assertEquals(datagram, received());
    }

    private String received() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        desktop.receive(packet);
        // Only the received length is decoded; the rest of the 1024-byte buffer is ignored, and a
        // longer datagram would be truncated.
        return new String(packet.getData(), 0, packet.getLength());
    }

    @Test
    public void okOpensTheRemoteWithTheDefaultIpAndThePassword() throws Exception {
        Intent intent = pressOk(null, "secret");
        assertEquals(PointerFocusRemoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("127.0.0.1", intent.getStringExtra("serverip"));
        remote = Robolectric.buildActivity(PointerFocusRemoteActivity.class, intent).setup();
        assertSends(remote.get(), R.id.highlightButton, "secret:highlight:");
    }

    @Test
    public void effectButtonsSendTheirActions() throws Exception {
        PointerFocusRemoteActivity screen = open("127.0.0.1", "pw");
        assertSends(screen, R.id.highlightButton, "pw:highlight:");
        assertSends(screen, R.id.spotlightButton, "pw:spotlight:");
        assertSends(screen, R.id.magnifierButton, "pw:magnifier:");
    }

    @Test
    public void pageButtonsSendTheirActions() throws Exception {
        PointerFocusRemoteActivity screen = open("127.0.0.1", "pw");
        assertSends(screen, R.id.pageupButton, "pw:pageup:");
        assertSends(screen, R.id.pagedownButton, "pw:pagedown:");
    }

    @Test
    public void clickButtonsSendTheirActions() throws Exception {
        PointerFocusRemoteActivity screen = open("127.0.0.1", "pw");
        assertSends(screen, R.id.leftclickButton, "pw:leftclick:");
        assertSends(screen, R.id.rightclickButton, "pw:rightclick:");
    }

    @Test
    public void touchingTheTouchAreaSendsDownMoveAndUp() throws Exception {
        PointerFocusRemoteActivity screen = open("127.0.0.1", "pw");
        View area = screen.findViewById(R.id.toucharea);
        int[] at = new int[2];
        area.getLocationInWindow(at);
        // Centre of the area in window coordinates; an area at (0,200) sized 400x300 gives x=200,
        // y=350.
        int x = at[0] + area.getWidth() / 2, y = at[1] + area.getHeight() / 2;
        String[] names = {"touchdown", "touchmove", "touchup"};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // y grows by i so the three datagrams differ: with the example above, the move event
            // must arrive as "pw:touchmove:200,351".
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x, y + i, 0));
            assertEquals("pw:" + names[i] + ":" + x + "," + (y + i), received());
        }
    }

    @Test
    public void anUnresolvableAddressClosesTheScreenAndSendsNothing() throws Exception {
        // An address that cannot be resolved must make the click finish the screen without sending
        // anything.
        PointerFocusRemoteActivity screen = open("::zz", "pw");
        screen.findViewById(R.id.highlightButton).performClick();
        assertTrue(screen.isFinishing());
        // A shorter wait keeps the expected timeout brief; any datagram arriving within it fails
        // the test.
        desktop.setSoTimeout(300);
        assertThrows(SocketTimeoutException.class, this::received);
    }

    @Test
    public void theRemoteOpenedAgainAfterBackStillSends() throws Exception {
        open("127.0.0.1", "pw");
        // The first remote screen is destroyed here, so the second open replaces remote, and
        // close() then destroys only the new one.
        remote.pause().stop().destroy();
        assertSends(open("127.0.0.1", "pw"), R.id.pagedownButton, "pw:pagedown:");
    }
}
