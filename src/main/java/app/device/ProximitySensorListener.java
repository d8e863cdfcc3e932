package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.journeyapps.barcodescanner.camera.CameraManager;
import com.journeyapps.barcodescanner.camera.CameraSettings;

public final class ProximitySensorListener implements SensorEventListener {
    public CameraManager cameraManager;
    public Handler handler;

    public ProximitySensorListener(Context context, CameraManager cameraManager, CameraSettings cameraSettings) {
        this.cameraManager = cameraManager;
        handler = new Handler();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float lux = event.values[0];
        if(cameraManager == null) {
            return;
        }
        // At or below 45 lux the torch goes on, and at or above 450 lux it goes off. Readings in
        // between post nothing, so the last state stands. The callback runs on the handler's
        // thread, the one that built this object.
        if(lux <= 45) {
            handler.post(new DispatchTask(this, true, 0));
        } else if(lux >= 450) {
            handler.post(new DispatchTask(this, false, 0));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
