/*
 * Base activity that ties location-permission prompting, picture-in-picture handling and event-bus
 * registration to its lifecycle. While resumed, it is registered on the bus, announces itself
 * through an EventSettings event and marks the application as in the foreground. Pausing reverses
 * the registration and the flag. Subclasses supply permissions and prompt UI through the empty
 * hooks.
 */
package app.tracking;

import android.content.res.Configuration;
import android.os.Bundle;

import com.renteno.rtdispatch.R;

import app.core.MainApplication;
import app.core.PermissionUtils;
import org.greenrobot.eventbus.Subscribe;
import app.events.AppExitEvent;
import app.events.EventBusHelper;
import app.events.EventSettings;
import androidx.appcompat.app.AppCompatActivity;

public class GpsActivity extends AppCompatActivity
{
	/**
	 * Stops the GPS alert from stacking up on every resume. It is set before the alert appears and
	 * cleared only when the alert's action runs.
	 */
	public boolean gpsPopupShown;
	/**
	 * Null when picture-in-picture is disabled in config, so each forwarding method checks it
	 * first.
	 */
	public PipController pipController;
	
	//
	// Activity
	//
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(MainApplication.instance.config.pipEnabled)
			pipController = new PipController(this);
	}
	
	@Override
	public final void onMultiWindowModeChanged(boolean inMultiWindowMode, Configuration newConfig)
	{
		// Multi-window changes are forwarded like picture-in-picture ones, so split-screen also
		// hides the action bar and fires the hooks.
		if(pipController != null)
			pipController.onPipModeChanged(inMultiWindowMode);
		super.onMultiWindowModeChanged(inMultiWindowMode, newConfig);
	}
	
	@Override
	public void onPause()
	{
		// Unregistering on pause pairs with registerIfAbsent in onResume, so bus events reach the
		// activity only while it is resumed.
		EventBusHelper.unregister(this);
		super.onPause();
		MainApplication.inForeground = false;
	}
	
	@Override
	public final void onPictureInPictureModeChanged(boolean inPipMode, Configuration newConfig)
	{
		if(pipController != null)
			pipController.onPipModeChanged(inPipMode);
		super.onPictureInPictureModeChanged(inPipMode, newConfig);
	}
	
	@Override
	public void onResume()
	{
		EventBusHelper.registerIfAbsent(this);
		super.onResume();
		
		EventSettings settings = new EventSettings();
		settings.activity = this;
		EventBusHelper.post(settings);
		
		if(PermissionUtils.hasLocationPermissions())
			PermissionUtils.requestPermissions(this, getRequiredPermissions());
		else if(!gpsPopupShown)
		{
			gpsPopupShown = true;
			showGpsPrompt();
			PermissionUtils.showAlert(this, R.string.no_title, R.string.gps_popup_content, new Runnable()
			{
				@Override
				public void run()
				{
					gpsPopupShown = false;
					PermissionUtils.requestPermissions(GpsActivity.this, getRequiredPermissions());
				}
			});
		}
		MainApplication.inForeground = true;
	}
	
	/**
	 * Priority 20 lets this subscriber finish the activity before lower-priority subscribers get
	 * the same exit event.
	 */
	@Subscribe(priority = 20)
	public void onAppExit(AppExitEvent event)
	{
		finish();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public final void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		if(pipController != null)
			pipController.enterPip();
	}
	
	//
	// Callbacks
	//
	
	public String[] getRequiredPermissions()
	{
		return null;
	}
	
	public void onPipEntered()
	{
	}
	
	public void onPipExited()
	{
	}
	
	//
	// Other
	//
	
	public void showGpsPrompt()
	{
	}
}
