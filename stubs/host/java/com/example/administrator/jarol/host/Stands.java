// Host stand-in: starts what the app talks to on this machine (the REST server stand-in on 127.0.0.1:3000,
// Debian's mosquitto on 127.0.0.1:1883) and points the app's server setting (jarol.server) at them.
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
            if (!listening(MQTT_PORT)) {
                startMosquitto();
            }
            server = StubServer.start(API_PORT);
            System.setProperty("jarol.server", "127.0.0.1");
        }
        return server;
    }

    private static void startMosquitto() throws IOException, InterruptedException {
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        try (FileWriter w = new FileWriter(conf)) {
            w.write("listener " + MQTT_PORT + " 127.0.0.1\nallow_anonymous true\n");
        }
        final Process broker = new ProcessBuilder(new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto", "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        for (int i = 0; i < 100 && !listening(MQTT_PORT); i++) {
            if (!broker.isAlive()) {
                throw new IOException("mosquitto exited with " + broker.exitValue());
            }
            Thread.sleep(50);
        }
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
