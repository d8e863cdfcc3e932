/*
 * Moves its activity into picture-in-picture and reacts to mode changes by updating a static flag,
 * hiding or showing the action bar, and calling the activity's enter or exit hook. Failures are
 * logged instead of thrown.
 */
package app.tracking;

import android.app.PictureInPictureParams;
import android.os.Build;
import android.util.Rational;

import androidx.appcompat.app.ActionBar;

import app.update.MiscUtils;

public final class PipController
{
	//
	// State
	//
	
	public static boolean inPipMode;
	public GpsActivity activity;
	
	//
	// Construction
	//
	
	public static Rational pipAspectRatio()
	{
		return new Rational(16, 9);
	}
	
	public PipController(GpsActivity activity)
	{
		this.activity = activity;
	}
	
	//
	// Extensions
	//
	
	public final void onPipModeChanged(boolean inPipMode)
	{
		try
		{
			ActionBar actionBar = activity.getSupportActionBar();
			// The flag is static, so it holds the most recent change reported by any controller.
			PipController.inPipMode = inPipMode;
			if(inPipMode)
			{
				activity.onPipEntered();
				if(actionBar != null)
					actionBar.hide();
			}
			else
			{
				activity.onPipExited();
				if(actionBar != null)
					actionBar.show();
			}
		}
		catch(Exception ex)
		{
			MiscUtils.logException(ex);
		}
	}
	
	public final void enterPip()
	{
		try
		{
			// API 26 and later pass a 16:9 aspect ratio, while older versions use the
			// parameterless call.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				PictureInPictureParams params = new PictureInPictureParams.Builder()
					.setAspectRatio(pipAspectRatio())
					.build();
				activity.enterPictureInPictureMode(params);
			}
			else
				activity.enterPictureInPictureMode();
		}
		catch(IllegalStateException ex)
		{
			// No errors
		}
		catch(Exception ex)
		{
			MiscUtils.logException(ex);
		}
	}
}
