/*
 * Empty class with no fields or methods; it holds no state.
 */
package app.calronia.manahij.network;

public class PublishMqttMsg {
}
