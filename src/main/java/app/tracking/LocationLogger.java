/*
 * Keeps a text log of location fixes from the event bus, adding each line to a list and to an
 * attached TextView. The single shared instance registers itself on construction.
 */
package app.tracking;

import android.location.Location;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import app.events.EventBusHelper;
import app.events.LocationEvent;

public final class LocationLogger
{
	//
	// State
	//
	
	public static final LocationLogger instance = new LocationLogger();
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public ArrayList<String> entries = new ArrayList<>();
	public TextView logView;
	
	//
	// Construction
	//
	
	public LocationLogger()
	{
		EventBusHelper.registerIfAbsent(this);
	}
	
	//
	// Events
	//
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLocationChange(LocationEvent locationEvent)
	{
		// Runs on the main thread so the TextView can be appended to. Until logView is set, events
		// are dropped rather than kept.
		if(logView == null)
			return;
		
		Location location = locationEvent.location;
		if(location == null)
			return;
		
		String time = dateFormat.format(new Date());
		String lat = "" + location.getLatitude();
		String lng = "" + location.getLongitude();
		String speed = "" + location.getSpeed();
		// Speed is cut to at most four characters, so 12.3456 becomes 12.3 while 0.0 stays whole.
		speed = speed.substring(0, Math.min(4, speed.length()));
		// Suffix "p" marks a stationary fix, "m" any other.
		String stamp = locationEvent.stationary ? "p" : "m";
		String entry = String.format("%s %s,%s %s%s", time, lat, lng, speed, stamp);
		
		entries.add(entry);
		logView.append(entry + "\n");
	}
}
