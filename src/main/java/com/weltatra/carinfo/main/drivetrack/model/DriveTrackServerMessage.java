/*
 * Reply to a GPS-track request, parsed by DriveTrackRequest: the status comes from ServerMessage,
 * plus one trip's GPS points in order. driveTrack reads the points in list order, so the first
 * point is the start marker and the last is the end marker.
 */
package com.weltatra.carinfo.main.drivetrack.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

public class DriveTrackServerMessage extends ServerMessage{

    /**
     * When this is null or empty, driveTrack shows the "no GPS" toast and draws nothing.
     */
    private List<GpsEntity> gps;

    public void setGps(List<GpsEntity> gps) {
        this.gps = gps;
    }

    public List<GpsEntity> getGps() {
        return gps;
    }

    /**
     * One GPS sample stored as text. driveTrack parses latitude and longitude with Double.valueOf
     * and speed with Integer.valueOf, so speed must be a whole number.
     */
    public static class GpsEntity {
        private String Longitude;

        private String Latitude;

        private String Speed;

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public void setSpeed(String Speed) {
            this.Speed = Speed;
        }

        public String getLongitude() {
            return Longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public String getSpeed() {
            return Speed;
        }

    }
}
