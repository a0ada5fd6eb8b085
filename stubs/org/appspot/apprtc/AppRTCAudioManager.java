// Stand-in for AppRTCAudioManager of the WebRTC AppRTC demo (org.appspot.apprtc, not a library):
// picks the audio output for a call from what android.media.AudioManager reports (wired headset,
// else speaker phone when the device has no earpiece telephony, else earpiece) and reports the
// choice to AudioManagerEvents on start. Audio routing itself is not rebuilt.
package org.appspot.apprtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the set of output devices on each start, picks one and reports it. Stop only clears the
 * fields.
 */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private AudioManagerEvents events;
    private AudioDevice selected = AudioDevice.NONE;
    private boolean running;

    private AppRTCAudioManager(Context context) {
        this.context = context;
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /**
     * Unlike AppRTC, this start changes no audio mode, focus or routing. It also ranks a wired
     * headset above a Bluetooth SCO device, where AppRTC prefers Bluetooth.
     */
    public void start(AudioManagerEvents events) {
        if (running) {
            return;
        }
        running = true;
        this.events = events;
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            available.add(AudioDevice.EARPIECE);
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                    available.add(AudioDevice.WIRED_HEADSET);
                } else if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    available.add(AudioDevice.BLUETOOTH);
                }
            }
        }
        if (available.contains(AudioDevice.WIRED_HEADSET)) {
            selected = AudioDevice.WIRED_HEADSET;
        } else if (available.contains(AudioDevice.BLUETOOTH)) {
            selected = AudioDevice.BLUETOOTH;
        } else if (available.contains(AudioDevice.EARPIECE)) {
            selected = AudioDevice.EARPIECE;
        } else {
            selected = AudioDevice.SPEAKER_PHONE;
        }
        if (events != null) {
            events.onAudioDeviceChanged(selected, Collections.unmodifiableSet(available));
        }
    }

    public void stop() {
        running = false;
        events = null;
        selected = AudioDevice.NONE;
    }
}
