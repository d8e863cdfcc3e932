/*
 * Records one position call: where the device was (coordinates, speed, accuracy, satellites) when
 * the call was issued, and what came back (result code, result text, timings). create fills in the
 * request side with resultCode "-" and an empty result. setSuccess or setError later completes the
 * record through update, which stamps the end time and posts the object on the event bus.
 * LocationLogDao stores the same object, and toString renders it as a multi-line text block.
 */
package com.renteno.rtdispatch.db;

import com.renteno.rtdispatch.model.VpsPosition;

import app.update.MiscUtils;

import app.geo.GeoUtil;

import app.events.EventBusHelper;

public class LocationLog {
	public static final String SRV_ERR = "*";
	public static final String LogName = "setPosiLoc Detailed call";
	@Override
	public String toString() {
		// Order must match the %s placeholders in formatString: 14 values, with latlang and
		// resultCode taking two each. "" + latitude gives "null" when unset, and so does a null
		// resultCode.
		String[] strings = {issued, callUTC, callTimeout,
				responseUTC, endTaskUtc, tokenValidity, "" + latitude, "" + longitude,resultCode, result,
				"" + speed, "" + speedAccuracy, "" + accuracy, "" + satellites};
// Only an error record, whose resultCode equals SRV_ERR, ends with a newline and errorMarker,
// which sets it apart in a run of entries.
String extraNLBeforeError = SRV_ERR.equals(resultCode) ? "\n" + errorMarker: "";
String formatString = "SNT: issued: \t%s \n" +
		"callUTC: \t%s \n" +
		"callTimeout: \t%s \n" +
		"responseUTC: \t%s \n" +
		"endTaskUtc: \t%s \n" +
		"tokenValidity: \t%s \n" +
		"latlang: \t%s,%s \n" +
		"resultCode: \t%s:%s\n" +
		"speed: \t\t%s, \n" +
		"speed-accuracy: %s, \n" +
		"accuracy: \t%s, \n" +
		"satellites: \t%s " + extraNLBeforeError;
		// The String[] itself becomes the varargs Object[], so each element fills one %s in order.
		// Too few elements throws MissingFormatArgumentException, and reordering them shifts
		// values under the wrong labels.
		return String.format(formatString, strings);
	}
	
	public static final String errorMarker = "^-^-^-^-^-^-^-^-^-^-^";
	
	/**
	 * Creates a LocationLog with a minimum of details
	 */
	public static LocationLog create(String callUtc, String zonecode, String issued, VpsPosition position){
		final LocationLog l = new LocationLog();
		l.setCallUTC(callUtc);
		l.setZonecode(zonecode);
		l.setIssued(issued);
		l.setLatitude(position.getLatitude());
		l.setLongitude(position.getLongitude());
		// "-" and "" mark a call still waiting for an answer until update overwrites them.
		l.setResultCode("-");
		l.setResult("");
		// The four measurement fields are public primitives, so they are copied straight across
		// without setters.
		l.speed = position.speed;
		l.speedAccuracy = position.speedAccuracy;
		l.accuracy = position.accuracy;
		l.satellites = position.satellites;

		// The validity text is computed once, when the log is created, from a MiscUtils duration;
		// it is not refreshed when the call completes.
		l.setTokenValidity(MiscUtils.formatDuration(MiscUtils.dateDifferenceMillis(MiscUtils.sTag, null, 0l)));;
		
		return l;
	}

    private Long id;
    private String zonecode;
    /**
     * volatile makes a write from one thread visible to reads on another. It does not make an
     * update spanning several of these fields atomic.
     */
    public volatile float speed, speedAccuracy, accuracy;
    public volatile int satellites;
    private String issued;
    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }
    private Double latitude;
    private Double longitude;
    private String resultCode;
    private String result;
    private String callUTC;
    private String responseUTC;
    private String endTaskUtc;
	private String tokenValidity;
	private String callTimeout;

    /**
     * Argument order matches the column order that LocationLogDao.readEntity reads at cursor
     * offsets 0 to 15.
     */
    public LocationLog(float accuracy, float speed, float speedAccuracy,
            int satellites, Long id, String zonecode, String issued,
            Double latitude, Double longitude, String resultCode, String result,
            String callUTC, String responseUTC, String endTaskUtc,
            String tokenValidity, String callTimeout) {
        this.accuracy = accuracy;
        this.speed = speed;
        this.speedAccuracy = speedAccuracy;
        this.satellites = satellites;
        this.id = id;
        this.zonecode = zonecode;
        this.issued = issued;
        this.latitude = latitude;
        this.longitude = longitude;
        this.resultCode = resultCode;
        this.result = result;
        this.callUTC = callUTC;
        this.responseUTC = responseUTC;
        this.endTaskUtc = endTaskUtc;
        this.tokenValidity = tokenValidity;
        this.callTimeout = callTimeout;
    }

    public LocationLog() {
    }

    public String getCallUTC() {
        return callUTC;
    }

    public void setCallUTC(String callUTC) {
        this.callUTC = callUTC;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResponseUTC() {
        return responseUTC;
    }

    public void setResponseUTC(String responseUTC) {
        this.responseUTC = responseUTC;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeedAccuracy() {
        return speedAccuracy;
    }

    public void setSpeedAccuracy(float speedAccuracy) {
        this.speedAccuracy = speedAccuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getZonecode() {
        return zonecode;
    }

    public void setZonecode(String zonecode) {
        this.zonecode = zonecode;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    @Override
	public boolean equals(Object other) {
		// Two logs are equal only when both have non-null latitude and longitude and each pair
		// matches by Double.equals; all other fields are ignored. A log with a missing coordinate
		// equals no log, itself included.
		return other instanceof LocationLog
				&& (((LocationLog)other).latitude != null && ((LocationLog)other).longitude != null)
				&& (latitude != null && longitude != null)
				&& (((LocationLog)other).latitude.equals(this.getLatitude())
				    && ((LocationLog)other).longitude.equals(this.getLongitude()))
						;
	}

	public void setEndTaskUtc(String endTaskUtc) {
		this.endTaskUtc= endTaskUtc;
	}

	public String getEndTaskUtc() {
		return this.endTaskUtc;
	}

	public String getTokenValidity() {
		return tokenValidity;
	}

	public void setTokenValidity(String tokenValidity) {
		this.tokenValidity = tokenValidity;
	}

	/**
	 * SRV_ERR as the result code makes toString append errorMarker; duration is in milliseconds.
	 */
	public void setError(String log, int duration) {
		this.update(SRV_ERR, log, duration);
	}

	private void update(String resultCode, String result, int durationMilSec) {
		// Stored as text, so 2500 becomes "2500".
		setCallTimeout(durationMilSec + "");
		setResultCode(resultCode);
		// For result "OK" the stored text is "OK , ", then a newline, then "lastAlivenessReason:"
		// followed by the current GeoUtil.alivenessReason.
		setResult(result + " , \n" + "lastAlivenessReason:"+ GeoUtil.alivenessReason);
		// Falls back to the current UTC time in MM/dd/yyyy HH:mm:ss when no response time was
		// recorded.
		setEndTaskUtc(responseUTC != null ? responseUTC : MiscUtils.formatCurrentUtc("MM/dd/yyyy HH:mm:ss"));
		// Posted last so that subscribers receive the record with every field already set.
		EventBusHelper.post(this);
	}
	public void setSuccess(String resultCode, String result, int durationMilSec) {
		this.update(resultCode, result, durationMilSec);
	}

	public int getSatellites() {
		return satellites;
	}

	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}

	public String getCallTimeout() {
		return callTimeout;
	}

	public void setCallTimeout(String callTimeout) {
		this.callTimeout = callTimeout;
	}
}
