/*
 * Computes the sun's compass azimuth for a local clock time and place. GetDayOfYear supplies the
 * day number that GetSolarAngle expects; the year itself is used only to pick 365 or 366 days.
 */
package com.obtavio.waterpicture.camera.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Solar position from the NOAA approximations (fractional year, equation of time, declination,
 * hour angle).
 */
public class SolarAngle {

    /** 1 for January 1st. */
    public int GetDayOfYear(int year, int month, int day) {
        // month is 1-based here and is shifted to Calendar's 0-based month.
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The sun's azimuth in degrees, 0 = north, clockwise (90 = east), at the given local clock
     * time; zone is the local offset from UTC in hours, latitude north and longitude east positive.
     */
    public double GetSolarAngle(int year, int month, int day, int hour, int min, int sec,
                                double lat, double lon, double zone, int dayOfYear) {
        int daysInYear = new GregorianCalendar().isLeapYear(year) ? 366 : 365;
        // Fractional year in radians, offset by the hour, e.g. day 1 at 12:00 gives 0.
        double g = 2 * Math.PI / daysInYear * (dayOfYear - 1 + (hour - 12) / 24.0);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        // The declination comes out in radians and goes straight into Math.tan below.
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
                - 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
                - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        // True solar time in minutes, then the hour angle (0 at solar noon, negative mornings).
        double trueSolar = hour * 60 + min + sec / 60.0 + eqTime + 4 * lon - 60 * zone;
        double ha = Math.toRadians(trueSolar / 4 - 180);
        double phi = Math.toRadians(lat);
        // Azimuth from south towards west, then turned to count from north.
        double fromSouth = Math.atan2(Math.sin(ha), Math.cos(ha) * Math.sin(phi) - Math.tan(decl) * Math.cos(phi));
        double az = Math.toDegrees(fromSouth) + 180;
        // Folds the result into 0 up to 360; an exact 360 becomes 0.
        return ((az % 360) + 360) % 360;
    }
}
