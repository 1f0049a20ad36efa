/*
 * Holds the app's shared state and fixed text as package-private static fields that other classes
 * in the package read and write directly. Most fields start at fixed defaults and change only when
 * other code assigns them. The static block runs once, on first use of the class. It fills the
 * calculator spinner lists, the two help menu lists and the three parallel tool arrays. That block
 * reads string resources through MyApplication.getContext(), so the first access to any field here
 * must come after that context exists, and the localized texts stay in the locale active at that
 * moment.
 */
package com.galvolin.humiditymonitor;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has no instance members; every field is static and package-private, so any class in this package
 * can read or overwrite it and every reader sees the same value.
 */
public class MyLibVar {

    static Boolean isColdStart = true; //detect if app was just opened from dead
    static boolean stopAppLoading = true; //assuming the app is still loading some data info, set it as true
    static boolean dialogLocationPermission = false;
    /**
     * A boxed Boolean, like isColdStart and mainAppIsRunning, so it can also hold null; a null
     * value tested directly in a condition throws NullPointerException on unboxing.
     */
    static Boolean humiditySensorPresent = false;
    static boolean wifiConnected = false, mobileConnected = false; //set by MyLibMet.updateConnectedFlags

    static Boolean mainAppIsRunning = false;

    /**
     * Kept as a String code, like the indicator position and colour fields and the prefGen unit
     * fields, so code compares it as text with equals, for example "0", and not as a number.
     */
    static String monitorType = "0";
    static boolean monitorOutdoorHumidity = false;
    static boolean monitorIndoorHumidity = false;
    static boolean monitorDewpointTemp = false;
    static boolean monitorDryBulbTemp = false;
    static boolean monitorWetBulbTemp = false;

    static boolean monitorHumidityIndicator = false;
    static String monitorHumidityIndicatorPos = "0";
    static String monitorHumidityIndicatorSBAllowance = "1";
    static String monitorHumidityIndicatorCol = "0";

    static int appOnstartNumTime; //record the number of times of the app is carried out
    static boolean winmgrLayoutParamsChanged = false; //record whether the front view is changed

    static boolean gotGPSCoordinates = false;
    static double mlat = 0, mlon = 0, nlat = 0, nlon = 0; //to get the latitude and longitude

    /**
     * Has no initializer, so it reads 0.0 until some code stores a computed value.
     */
    static double computedRelHumidity;
    static double phoneRelativeHumidity = 0;

    static long premiumModeStartTime;

    static int numCHS = 0;

    /**
     * Has no initializer, so it stays null until assigned; readers must handle null before using
     * it as text.
     */
    static String ipCity;

    //Start: Please replace YOUR_API_KEY in the humidityURL with your Open Weather App ID (API Key) and nothing else. Otherwise the app won't be able to show the outdoor humidity parameters.
    static String humidityURL = "http://api.openweathermap.org/data/2.5/weather?lat=35&lon=139&mode=xml&APPID=YOUR_API_KEY";
    //End: Please replace the humidityURL with your actual API Key

    //START: Monitoring Variables
    static double sensorRelativeHumidity = 0, enviRelHumiValue;
    /**
     * Text form kept beside the numeric enviRelHumiValue declared above; the two are separate
     * fields, so code that updates one must update the other itself.
     */
    static String enviRelativeHumidity = "0";
    static double tempBEDifference = 3, tempOutdoor = 0, pressureOutdoor = 0, tempDewpoint = -1000, tempActual = 0;
    //END: Monitoring Variables

    //START: Notification Variables
    static double minHumidity = 10, maxHumidity = 90;
    /**
     * Both timing fields start at 0 and are plain longs, so any interval or elapsed time built
     * from them depends on code elsewhere storing real values first.
     */
    static long humiUpdateTimeInt = 0;
    static long humiLastUpdateTime = 0;
    //END: Notification Variables

    //START: more global variables
    static boolean prefGenHISB = true;
    static String prefGenStartupHIType = "0";
    static String prefGenHU = "0", prefGenTU = "0";
    /**
     * Kept beside prefGenHU and prefGenTU so code can still see the unit that was chosen before
     * the current one.
     */
    static String prefGenOldHU = "0", prefGenOldTU = "0"; //previous humidity unit and temperature unit
    static boolean prefGenHIFormat = false, prefGenAds = false, prefGenStartupHI = false, prefGenUmpConsentForm = false, prefInProcess = false, showAnnouncements = true;

    static int activatedNormalNotificationMin = 0;
    static int activatedNormalNotificationMax = 0;
    /**
     * Static final primitives set from literals are compile-time constants, so the compiler copies
     * their values into every class that uses them; changing one needs those classes recompiled
     * too.
     */
    static final int MAXTEMPDRYBULB = 40, MINTEMPDRYBULB = 0, MAXTEMPWETBULB = 31, MINTEMPWETBULB = 0, MAXTEMPDEWPOINT = 24, MINTEMPDEWPOINT = 0;
    /**
     * Float copies of the same 10 and 90 that minHumidity and maxHumidity start with; the doubles
     * may be changed at runtime while these stay fixed.
     */
    static final float MINHUMIDITY = 10, MAXHUMIDITY = 90;

    /**
     * Calculator spinner contents, filled in the static block; each list holds a localized
     * resource string at index 0 and its option labels from index 1 on.
     */
    static List<String> list0, list1, list2, list3;
    /**
     * Help menu entries; both lists have nine items in the same order and differ only at index 7.
     */
    static List<String> list4a, list4b;
    /**
     * tools1a holds six titles and tools1b six matching descriptions, index for index with
     * toolsArticles, so adding, removing or reordering an entry in one array needs the same change
     * in the other two.
     */
    static String[] tools1a, tools1b;
    static String[] toolsArticles;

    static final int MONITORHUMIDITYTYPE = 0;
    static final long HUMIDITYNOTIUPDATEINT = 60;

    static float tempDryBulbCelsius, tempWetBulbCelsius, tempDewpointCelsius;

    /**
     * Intent extra keys whose values match their lowercase names; sender and receiver must both
     * read these same fields. They are not final, so reassigning one at runtime would make extras
     * written under the old key unreadable.
     */
    static String intentTypeMsg = "intenttypemsg", intentHumidity = "intenthumidity", intentHumidityMin = "intenthumiditymin", intentHumidityMax = "intenthumiditymax", intentHumiUnit = "intenthumiunit", intentNotiTime = "intentnotitime";

    /**
     * Mode and unit tags for the calculator, kept as lowercase strings such as "calculate" and
     * "hpa" and compared as text.
     */
    static String calculatorModeCalculate = "calculate", calculatorModeFrom = "from", calculatorPressureUnit = "hpa", calculatorTempUnit = "celsius";

    /**
     * Held in static fields, so a task reference outlives the object that started it; each stays
     * null until some code assigns it.
     */
    static MyUsersNetwork.CheckMainActDisplayBoardTask CMADBTask;
    static MyUsersNetwork.CheckAnnouncementsTask CATask;

    static String initialLocationSettings = "00";
    static String quickHelpAndDef = "quickhelpanddef";

    static boolean getLocationRelatedInfo = false;

    /**
     * Stay null until assigned elsewhere; changes made through editor are only stored once apply
     * or commit is called on it.
     */
    static SharedPreferences defSharedPref, prefs;
    static SharedPreferences.Editor editor;

    /**
     * Both start as null, so code that starts, joins or interrupts either thread must check for
     * null first.
     */
    static Thread threadMHS = null, threadGHS = null;

    static {

        // Wrapping Arrays.asList in new ArrayList makes the list resizable; Arrays.asList on its
        // own gives a fixed-size list that throws on add or remove. Index 0 is the
        // R.string.calculate text and indices 1 to 6 are the six quantities, ending with air
        // temperature at 6.
        list0 = new ArrayList<String>(Arrays.asList(MyApplication.getContext().getResources().getString(R.string.calculate), "Relative Humidity (%)", "Absolute Humidity (grams/㎥)", "Specific Humidity (grams/kg)",
                "Dewpoint Temperature", "Wet Bulb Temperature", "Air Temperature"));
        // Index 0 is the R.string.from text, then dewpoint temperature, absolute humidity and
        // specific humidity at indices 1 to 3.
        list1 = new ArrayList<String>(Arrays.asList(MyApplication.getContext().getResources().getString(R.string.from), "Dewpoint Temperature", "Absolute Humidity (grams/㎥)", "Specific Humidity (grams/kg)"));
        // Index 0 is the R.string.choose text, followed by ten pressure units, so hPa sits at
        // index 1 and mmHg at index 10.
        list2 = new ArrayList<String>(Arrays.asList(MyApplication.getContext().getResources().getString(R.string.choose), "hPa", "kPa", "Pa", "mbar", "bar", "psi", "at", "atm", "Torr", "mmHg"));
        // Same layout with two temperature units: Celsius at index 1 and Fahrenheit at index 2.
        list3 = new ArrayList<String>(Arrays.asList(MyApplication.getContext().getResources().getString(R.string.choose), "Degree Celsius (℃)", "Degree Fahrenheit (℉)"));

        // Index 7 here is the indoor humidity check entry; list4b below swaps it for the sensor
        // reading entry and keeps the other eight items the same.
        list4a = new ArrayList<String>(Arrays.asList("Quick Help & Definitions", "Relative Humidity", "Absolute Humidity",
                "Specific Humidity", "Dewpoint Temperature", "Dry Bulb Temperature", "Wet Bulb Temperature", "Check Current Indoor Humidity", "More Help"));
        list4b = new ArrayList<String>(Arrays.asList("Quick Help & Definitions", "Relative Humidity", "Absolute Humidity",
                "Specific Humidity", "Dewpoint Temperature", "Dry Bulb Temperature", "Wet Bulb Temperature", "Inaccurate Sensor Humidity Reading", "More Help"));

        // Six short titles; position i here names the article at position i in toolsArticles.
        tools1a = new String[]{"Relative Humidity", "Dewpoint Temperature", "Excessive Humidity", "Dehumidifier/Humidifier", "Humidity Tips", "Help"};

        // One description per title in tools1a, in the same order, so the sixth entry goes with
        // the Help title.
        tools1b = new String[]{"Find out more on the general science concepts of relative humidity",
                "Find out more on the general science concepts of dewpoint temperature",
                "Find out more on the disadvantages of excessive low/high humidity", "Learn interesting & useful tips on using the dehumidifier and humidifier",
                "Learn interesting tips on humidity and its uses",
                "Learn more on our quick user guide, common definitions/units & technical support"};

        // Six HTML strings using b, u and br tags and character entities such as &#x2103;. The
        // first three are fixed English text, and the last three join string resources with br
        // separators. All six are built once here, so a later change of locale does not change
        // them, and each must stay at the index of its title in tools1a.
        toolsArticles = new String[]{

                "<b>What is Relative Humidity (RH)?</b><br /><br />" +
                        "1. Relative Humidity (RH) is the ratio of the partial pressure of water vapour to the equilibrium vapor pressure of water at the same temperature.<br /><br />" +
                        "2. In layman's terms, this means RH is the relative amount of water vapour in a particular air space at a given temperature at a particular pressure.<br /><br />" +
                        "3. Relative Humidity (RH) is dependent on the temperature & pressure of the current system.<br /><br />" +
                        "4. For example, if the RH is 55% in the outdoor shade (not directly under the sunlight & heated by the sun radiation) at 31.0&#x2103; at atmospheric pressure, the RH will be higher at 63.7% at 28.5&#x2103; in the indoor shade as the indoor colder air can hold a lower max amount of water than hotter air, resulting in the increase in percentage of water moisture in it.<br /><br />" +
                        "5. Similarly, if the outdoor temperature is colder than indoor temperature such as during winter, the outdoor humidity will be higher because the outdoor colder air will have a higher percentage of water moisture as the max amount of water it can hold decreases, resulting in the higher RH.<br /><br />" +
                        "6. Lastly, the level of relative humidity is important as it affects our human perception of comfort & health such as feeling warmer on a high humidity day (due to slower sweat evaporation) and cooler on a low humidity day (due to faster sweat evaporation) if temperature & wind conditions are the same."

                , "<b>What is Dewpoint Temperature?</b><br /><br />" +
                "1. Dewpoint Temperature (DBT) is the temperature at which water vapour in a sample of air at constant barometric pressure condenses into liquid water at the same rate at which it evaporates.<br /><br />" +
                "2. In other words, when temperature drops below dewpoint temperature, water will leave the air and condenses.<br /><br />" +
                "3. When it condenses on solid objects, it is called dew. When it condenses on the air particles, it is called fog or cloud depending on its altitude.<br /><br />" +
                "4. And when dew condenses on wood, antiques or collectors' items, it can result in the growth of mold/fungus which may cause decay & damage to your valuable items.",

                "<b>Disadvantages of excessive low and high humidity</b><br /><br />" +
                        "- The optimum relative humidity (RH) level for humans is between 30% to 50%.<br /><br />" +
                        "- When RH reaches excessive low or high levels, it may sometimes cause health problems for humans or damage our household items/furnitures.<br /><br />" +
                        "- Once this happens, it may be necessary for people to take some precautions to minimize its harmful effects.<br /><br />" +
                        "<b>Disadvantages of low humidity</b><br /><br />" +
                        "<u>Dry air may induce irritated sinuses and dry throat</u><br /><br />" +
                        "- In extreme dry air environments or in severe winter, the humidity may decrease significantly and cause inflammation by drying out the mucous membrane lining our respiratory tract.<br /><br />" +
                        "- Once inflammation occurs, the risk of colds, flu and other infections increases. These low humidity conditions also aid the proliferation of certain viruses to increase our risk of health infections and diseases.<br /><br />" +
                        "<u>Dry skin and eye discomfort</u><br /><br />" +
                        "- Excessive low humidity over prolonged periods can cause dry, scaly and itchy skin. The loss of moisture from the skin, commonly known as 'winter itch', can result in small cracks on our skin and damage our skin complexion.<br /><br />" +
                        "- In addition, when humidity become too low, our eyes tend to be drier and easily irritated as evaporation of tears from our eye tissue surfaces increases.<br /><br />- When humidity drops below 10% for extended periods of time, people will experience more frequent cracking of skin <br /><br />" +
                        "- To alleviate dry skins, people can increase our intake of Omega-3 fats to reduce inflammation and normalize our skin cells to prevent cell dehydration.<br /><br />" +
                        "- Furthermore, pure coconut oil can be applied to our skin as an 'anti-aging' moisturizer and keep our connective tissues strong and supple. This also helps make our complexion smoother by exfoliating the outer layer of dead dry skin cells.<br /><br />" +
                        "<u>Shrinking of wooden furniture and flooring</u><br /><br />" +
                        "- Most wooden furniture and flooring often contains some water content in their wood composition. Hence, if they are used in excessive low humidity environments for a long time, they gradually lose some of their water content, causing them to shrink and crack.<br /><br />" +
                        "<u>Buildup of static electricity</u><br /><br />" +
                        "- Static electricity tends to build up quickly when water molecules in the air become easily polarized in very low humidity conditions. Although these static electricity is too small to cause major health hazards, these electric charges however can affect sensitive electric devices and equipment over the long term.<br /><br />" +
                        "<b>Disadvantages of high humidity</b><br /><br />" +
                        "<u>Growth of mold, dust mites and fungus</u><br /><br />" +
                        "- As mold, dust mites and fungus tends to grow rapidly in environments with high water vapor, excessive high humidity is often not desired for wooden furniture, antiques, collectors' items, wines, etc, as these organisms can easily grow and permanently damage these vulnerable items.<br /><br />" +
                        "- Not only that, high water vapor absorbance items such as carpets and clothing can also become good breeding grounds for these harmful organisms, and adversely affect our health.<br /><br />" +
                        "<u>Moist, warm environments promote bacteria growth</u><br /><br />" +
                        "- Besides mold, dust mites and fungus, humid, moist and warm environments are also very conducive conditions for bacteria to rapidly grow and live in.<br /><br />" +
                        "- With increased bacteria levels in the environment, people are more likely to fall sick easily due to health infections and diseases.<br /><br />" +
                        "- Patients with asthma and serious allergies may also be greatly affected by these harmful organisms."

                , "<b>Tips on using the dehumidifier and humidifier</b><br /><br />" +
                MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier1)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier2)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier3)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier4)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier5)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier6)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier7)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier8)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_dehumidifierhumidifier9)
                + "<br /><br />"

                , "<b>Interesting tips on humidity and its uses</b><br /><br />"
                + MyApplication.getContext().getResources().getString(R.string.hint_application1)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_application2)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_application3)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_application4)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_application5)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_application6)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.hint_application7)
                + "<br /><br />"

        , "<b>Help</b><br /><br />" +
                "Quick User Guide:<br /><br />"
                + MyApplication.getContext().getResources().getString(R.string.guide_feature1)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_feature2)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_feature3)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_feature4)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_feature5)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_feature6)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_feature7)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_feature8)
                + "<br /><br />"
                + "Definitions:<br /><br />"
                + MyApplication.getContext().getResources().getString(R.string.guide_definition1)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_definition2)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_definition3)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_definition4)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_definition5)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_definition6)
                + "<br /><br />"
                + "Units:<br /><br />"
                + MyApplication.getContext().getResources().getString(R.string.guide_unit1)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_unit2)
                + "<br /><br />" + MyApplication.getContext().getResources().getString(R.string.guide_unit3)
                + "<br /><br />"
                + "Technical Support:<br /><br />"
                + "If you encounter any problems using this app, please feel free to email us for technical assistance at support@app.example"};

    }

}
