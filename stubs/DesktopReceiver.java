// Stand-in for the desktop program that the remote drives (not available here):
// listens on UDP (port 11000 unless given) and prints each datagram it receives, one a line, as received.
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DesktopReceiver {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 11000;
        try (DatagramSocket socket = new DatagramSocket(port)) {
            byte[] buf = new byte[65535];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                System.out.println(new String(packet.getData(), 0, packet.getLength()));
            }
        }
    }
}
