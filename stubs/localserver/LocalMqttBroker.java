/*
 * Stands in for the app's MQTT broker host (Constants.SERVER_IP:1883, now the settings
 * "mqtt_broker_host"/"mqtt_broker_port"): a real broker, Moquette (io.moquette:moquette-broker),
 * run in-process on this machine with anonymous MQTT 3.1.1 over TCP, no persistence, no websocket
 * and no telemetry. LocalServer starts it and bridges /nfs/mqtt/pub to it.
 */
package localserver;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

/** An in-process MQTT broker on one port. */
public class LocalMqttBroker {

    private Server server;
    private int port = -1;

    /** Starts the broker on host:port (port 0: a free port). */
    public synchronized void start(String host, int port) throws IOException {
        if (server != null) {
            return;
        }
        int chosen = port > 0 ? port : freePort();
        Properties properties = new Properties();
        properties.setProperty("host", host);
        properties.setProperty("port", String.valueOf(chosen));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("netty.epoll", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(properties));
        server = broker;
        this.port = chosen;
    }

    public synchronized int port() {
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
            port = -1;
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            return socket.getLocalPort();
        }
    }
}
