// Host stand-in: starts what the app talks to on this machine (the REST server stand-in on port 3000,
// Debian's mosquitto on port 1883, both on the loopback address that the app's setting jarol.server
// names, 127.0.0.1 unless given) and points the setting at them.
package com.example.administrator.jarol.host;

import com.example.administrator.jarol.stub.StubServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class Stands {
    public static final int API_PORT = 3000;
    public static final int MQTT_PORT = 1883;
    private static StubServer server;

    private Stands() {
    }

    /** Starts both stand-ins once; returns the REST server stand-in. */
    public static synchronized StubServer up() throws Exception {
        if (server == null) {
            String host = System.getProperty("jarol.server", "127.0.0.1");
            if (!listening(host, MQTT_PORT)) {
                startMosquitto(host);
            }
            server = StubServer.start(host, API_PORT);
            System.setProperty("jarol.server", host);
        }
        return server;
    }

    private static void startMosquitto(String host) throws IOException, InterruptedException {
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        try (FileWriter w = new FileWriter(conf)) {
            w.write("listener " + MQTT_PORT + " " + host + "\nallow_anonymous true\n");
        }
        final Process broker = new ProcessBuilder(new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto", "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        for (int i = 0; i < 100 && !listening(host, MQTT_PORT); i++) {
            if (!broker.isAlive()) {
                throw new IOException("mosquitto exited with " + broker.exitValue());
            }
            Thread.sleep(50);
        }
    }

    private static boolean listening(String host, int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
