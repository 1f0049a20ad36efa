/*
 * Plain JUnit checks, without Robolectric, of MyLibMet's static conversions: dew point, wet bulb,
 * absolute and specific humidity, temperature and pressure units, number checking and formatting,
 * and the hour window. Several assertions chain a conversion with its inverse, so a change to one
 * formula shows up as a broken round trip. The pair 50 % and 20 ℃ recurs because it is the reading
 * the Robolectric tests see on screen.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The conversion rules the calculator, the tabs and the services rest on. */
public class MyLibMetTest {

    @Test
    public void dewPointRelativeHumidityAndAirTemperatureInvertEachOther() {
        // 50 % at 20 ℃ gives 9.26 within 0.01; screens show it as 9.3.
        assertEquals(9.26, MyLibMet.convertRHToDewPointTemp(50, 20), 0.01);
        assertEquals(-9.2, MyLibMet.convertRHToDewPointTemp(50, 0), 0.05);
        // At 100 % the dew point equals the air temperature.
        assertEquals(20.0, MyLibMet.convertRHToDewPointTemp(100, 20), 1e-9);
        // 0 % gives NaN rather than a number or an exception.
        assertTrue(Double.isNaN(MyLibMet.convertRHToDewPointTemp(0, 20)));
        // A 1e-9 tolerance requires the two formulas to be exact inverses.
        assertEquals(50.0, MyLibMet.convertDewPointTempToRH(MyLibMet.convertRHToDewPointTemp(50, 20), 20), 1e-9);
        assertEquals(20.0, MyLibMet.convertRHToActualTemp(50, MyLibMet.convertRHToDewPointTemp(50, 20)), 1e-9);
        // A second round trip at 30 % and 35 ℃ checks more than one point.
        assertEquals(35.0, MyLibMet.convertRHToActualTemp(30, MyLibMet.convertRHToDewPointTemp(30, 35)), 1e-9);
    }

    @Test
    public void wetBulbLiesBetweenDewPointAndAirTemperature() {
        // 13.7 is the wet bulb temperature LIVE SENSORS shows for this reading.
        assertEquals(13.7, MyLibMet.convertRHToWetBulbTemp(50, 20), 0.05);
        // Near saturation the wet bulb temperature approaches the air temperature, within 0.3.
        assertEquals(20.0, MyLibMet.convertRHToWetBulbTemp(99, 20), 0.3);
        double wetBulb = MyLibMet.convertRHToWetBulbTemp(30, 35);
        assertTrue(wetBulb < 35 && wetBulb > MyLibMet.convertRHToDewPointTemp(30, 35));
    }

    @Test
    public void absoluteAndSpecificHumidityConvertThereAndBack() {
        // Going by these calls, the arguments are the type, then relative, absolute and specific
        // humidity, then temperature and pressure; unused slots are zero.
        double absolute = MyLibMet.convertHumidityUnit("absolute", 50, 0, 0, 20, 0);
        // A tolerance of 0.02 covers the 8.62 shown on screen.
        assertEquals(8.63, absolute, 0.02);
        assertEquals(50.0, MyLibMet.convertHumidityUnit("relativeab", 0, absolute, 0, 20, 0), 1e-9);

        double specific = MyLibMet.convertHumidityUnit("specific", 50, 0, 0, 20, 1013.25);
        // 7.19 is the value at 1013.25, the pressure that the zero-pressure case below must also
        // match.
        assertEquals(7.19, specific, 0.02);
        assertEquals(50.0, MyLibMet.convertHumidityUnit("relativesp", 0, 0, specific, 20, 1013.25), 1e-9);
        // thinner air holds the same vapour in fewer kilograms
        assertTrue(MyLibMet.convertHumidityUnit("specific", 50, 0, 0, 20, 800) > specific);
        // no pressure known: the standard atmosphere
        assertEquals(specific, MyLibMet.convertHumidityUnit("specific", 50, 0, 0, 20, 0), 1e-9);
    }

    @Test
    public void temperatureAndPressureUnits() {
        // "fahrenheit" converts from Celsius (100 gives 212) and "celsius" converts back; -40 is
        // the same in both.
        assertEquals(212.0, MyLibMet.convertTemperatureUnit("fahrenheit", 100), 1e-9);
        assertEquals(-40.0, MyLibMet.convertTemperatureUnit("celsius", -40), 1e-9);
        assertEquals(20.0, MyLibMet.convertTemperatureUnit("celsius", MyLibMet.convertTemperatureUnit("fahrenheit", 20)), 1e-9);

        String[] units = {"hpa", "kpa", "pa", "mbar", "bar", "psi", "at", "atm", "torr", "mmhg"};
        // Each entry is one standard atmosphere in the unit at the same index, so the two arrays
        // must stay aligned. Each must convert to 1013.25 within 0.01, for example 760 torr.
        double[] oneAtmosphere = {1013.25, 101.325, 101325, 1013.25, 1.01325, 14.6959, 1.03323, 1, 760, 760};
        for (int i = 0; i < units.length; i++) {
            assertEquals(units[i], 1013.25, MyLibMet.convertPressureUnitTohPa(units[i], oneAtmosphere[i]), 0.01);
        }
    }

    @Test
    public void numberTextIsCheckedAndFormatted() {
        // Accepted forms include a sign, a leading dot, an exponent and surrounding spaces.
        for (String valid : new String[]{"45.5", "-3", "+0.5", ".5", "9.0E1", " 12 "}) {
            assertTrue(valid, MyLibMet.isValidNumber("type_double", valid));
        }
        // NaN, Infinity and 1d are rejected even though Double.parseDouble accepts them, so the
        // check is stricter than parsing.
        for (String invalid : new String[]{"", "abc", "1.2.3", "NaN", "Infinity", "0x10", "1d", null}) {
            assertFalse(String.valueOf(invalid), MyLibMet.isValidNumber("type_double", invalid));
        }
        assertFalse(MyLibMet.isValidNumber("type_int", "4"));

        // At most five decimals: 8.625431234 becomes 8.62543, while whole or short values keep one
        // decimal, as in 7.0 and 12345.5.
        assertEquals("8.62543", MyLibMet.customNumFormat(false, 5, 8.625431234));
        assertEquals("7.0", MyLibMet.customNumFormat(false, 5, 7));
        assertEquals("12345.5", MyLibMet.customNumFormat(false, 5, 12345.5));
    }

    @Test
    public void premiumWindowIsMeasuredInHours() {
        long hour = 60L * 60L * 1000L;
        // 119 hours ago is inside a 120-hour window and 121 is not; exactly 120 is not tested.
        assertTrue(MyLibMet.wasTimeLessThanNHoursAgo(120, System.currentTimeMillis() - 119 * hour));
        assertFalse(MyLibMet.wasTimeLessThanNHoursAgo(120, System.currentTimeMillis() - 121 * hour));
    }
}
