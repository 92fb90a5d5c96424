/*
 * Holds the identifiers attached to analytics (app, release, build, device and publisher user id)
 * and renders them as a JSON object string. The no-argument constructor leaves every string null
 * and the build number 0.
 */
package com.nortafen.m2m.internal.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUserParameters {
	private String appUuid;
	private String m2mRelsNo;
	/**
	 * getJsonString treats 0 as unset.
	 */
	private int m2mBuildNo;
	private String deviceUuid;
	private String publisherUserId;

    public AnalyticsUserParameters(String appUuid, String m2mRelsNo, int m2mBuildNo, String deviceUuid) {
		this.appUuid = appUuid;
		this.m2mRelsNo = m2mRelsNo;
		this.m2mBuildNo = m2mBuildNo;
		this.deviceUuid = deviceUuid;
	}

	public AnalyticsUserParameters() {
	}

	public String getAppUuid() {
		return appUuid;
	}

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public String getM2mRelsNo() {
		return m2mRelsNo;
	}

    public void setM2mRelsNo(String m2mRelsNo) {
        this.m2mRelsNo = m2mRelsNo;
    }

    public int getM2mBuildNo() {
		return m2mBuildNo;
	}

    public void setM2mBuildNo(int m2mBuildNo) {
        this.m2mBuildNo = m2mBuildNo;
    }

    public String getDeviceUuid() {
		return deviceUuid;
	}

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    /**
     * Only set values are written: null strings and a build number of 0 are left out. An object
     * with only appUuid "a" and build 12 gives a JSON object with just the keys app_uuid and
     * m2m_buildno, and with nothing set the result is "{}".
     */
    public String getJsonString() {
		JSONObject params = new JSONObject();
		try {
			if (getAppUuid() != null) {
				params.put("app_uuid", getAppUuid());
			}
			if (getM2mRelsNo() != null) {
				params.put("m2m_relsno", getM2mRelsNo());
			}
			if (getM2mBuildNo() != 0) {
				params.put("m2m_buildno", getM2mBuildNo());
			}
			if (getDeviceUuid() != null) {
				params.put("device_uuid", getDeviceUuid());
			}
			if (getPublisherUserId() != null) {
				params.put("publisher_user_id", getPublisherUserId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	public String getPublisherUserId() {
		return publisherUserId;
	}

	public void setPublisherUserId(String publisherUserId) {
		this.publisherUserId = publisherUserId;
	}
}
