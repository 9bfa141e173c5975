/*
 * Runs an API call that needs the device location: before delegating to ApiCallAsyncTask's
 * background call it copies the current latitude and longitude into the request. If
 * LocationService reports no valid location it waits 8 seconds once and checks again; if the
 * location is still invalid, no call is made and a response with ErrorCode.LOCATION_ERROR and the
 * location-issue message is returned instead. The request must be a RequestContainingGeoLocation,
 * since the coordinates are written through that cast.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import com.tordaria.ingosdk.android.constants.ErrorCode;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.LocationData;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.android.util.Logger;

public final class LocationRequiredApiCallAsyncTask extends ApiCallAsyncTask {
    private static final Logger logger = new Logger(LocationRequiredApiCallAsyncTask.class);

    public LocationRequiredApiCallAsyncTask(LocationRequiredApiCallAsyncTaskCallback locationRequiredApiCallAsyncTaskCallback, BaseRequest baseRequest) {
        super(locationRequiredApiCallAsyncTaskCallback, baseRequest);
    }

    @Override
    protected MobileStatusResponse doInBackground(Object... params) {
        MobileStatusResponse response;
        boolean isLocationDataValid = LocationService.isLocationDataValid();
        if(isLocationDataValid) {
            // this is the optimistic path with a VALID location
            this.setLocationDataOnRequestObject();
            response = super.doInBackground(params);
        } else {
            // wait once and check the location again
            try {
                // Blocks the background thread for 8000 ms; an interrupt only cuts the wait short
                // and is logged, and the second check runs either way.
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                logger.error("Encountered InterruptedException while trying to wait 8 seconds between location checks: " + e.toString(), e);
            }
            isLocationDataValid = LocationService.isLocationDataValid();
            if(isLocationDataValid) {
                // this is the path with VALID location data
                this.setLocationDataOnRequestObject();
                response = super.doInBackground(params);
            } else {
                // this is the path with INVALID location data
                // just return failure
                response = this.generateLocationIssueResponse();
            }
        }
        return response;
    }

    /**
     * Reads the location again when filling the request, so the coordinates are whatever
     * LocationService holds at this moment, not at the validity check. A request of another type
     * throws ClassCastException on the cast below.
     */
    private void setLocationDataOnRequestObject() {
        LocationData locationData = LocationService.getLocationData();

        RequestContainingGeoLocation requestContainingGeoLocation = (RequestContainingGeoLocation) this.baseRequest;

        requestContainingGeoLocation.geoLatitude = locationData.getLatitude();
        requestContainingGeoLocation.geoLongitude = locationData.getLongitude();
    }

    /**
     * Built locally without any network call, so the callback sees the location error code rather
     * than a network error.
     */
    private MobileStatusResponse generateLocationIssueResponse() {
        MobileStatusResponse bResponse = new MobileStatusResponse();

        bResponse.errorCode = ErrorCode.LOCATION_ERROR;
        bResponse.errorMessage = InstanceManager.getBuildConfigs().getLocationIssueMessage();

        return bResponse;
    }
}
