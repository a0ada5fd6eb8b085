/*
 * Callback with one argument-free method, mqttConnectionLost, returning nothing.
 */
package app.calronia.manahij.interfaces;

public interface MqttConnectionCallback {
    void mqttConnectionLost();
}
