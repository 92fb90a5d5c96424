/*
 * Retrofit interface that PATCHes a device's push registration id and returns an Observable of a
 * response with no body. The registration id is nested in the request body as
 * device.gcm_registration_id.
 */
package com.dalsavik.api;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

import rx.Observable;

public interface DevicesApi {
    class RegistrationInfo {

        DeviceInfo device;

        /**
         * With field-name serialization the body becomes
         * {"device":{"gcm_registration_id":"<id>"}}.
         */
        public RegistrationInfo(String gcmRegistrationId) {
            this.device = new DeviceInfo();
            this.device.gcm_registration_id = gcmRegistrationId;
        }

        static class DeviceInfo {
            String gcm_registration_id;
        }
    }

    @PATCH("devices/{device_id}.json")
    Observable<Response<Void>> patchGcmRegistrationInfo(
            @Path("device_id") long deviceId,
            @Body RegistrationInfo registrationInfo
    );
}
