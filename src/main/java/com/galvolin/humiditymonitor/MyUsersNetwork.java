/*
 * Fetches announcement and display-board records for this app from a server by HTTP POST on
 * background tasks, then shows them either as a dialog or as views added to the main activity's
 * layout. checkAnnouncements starts CheckAnnouncementsTask. Its onPostExecute parses the "list"
 * JSON array into the static str* fields and calls showUserDialog when the record's date differs
 * from the one kept in shared preferences. checkMainActDisplayBoard creates the views before
 * starting CheckMainActDisplayBoardTask, which fills the st* fields and either adds a bordered
 * HTML text view or starts DownloadImageTask to add an image. All state sits in static fields
 * shared by the tasks and click listeners, so each response overwrites what earlier listeners will
 * read.
 */
package com.galvolin.humiditymonitor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUsersNetwork {

    /**
     * Computed on the outer instance; the inner task classes read this same field, so their log
     * lines carry the outer class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Request selector sent as sDatabaseAction; each check method overwrites it before building
     * its parameters.
     */
    static String database_action = "";
    static String app_name = "humiditymonitor"; // AppName

    /**
     * Fields of the last announcement record parsed; showUserDialog and its button listeners read
     * them when clicked, not when the dialog is built.
     */
    static String strEntrySetDate = "";
    static String strPID = "";
    static String strAppName = "";
    static String strAnTitle = "";
    static String strAnnouncement = "";
    static String strOptionPositive = "";
    static String strOptionNeutral = "";
    static String strOptionNegative = "";
    static String strAppPname = "";
    static String strAnWebpage = "";

    /**
     * Display-board counterparts of the str* fields, read by the text and image click listeners at
     * click time.
     */
    static String stEntrySetDate = "";
    static String stPID = "";
    static String stAppName = "";
    static String stTextviewTitle = "";
    static String stTextviewMsg = "";
    static String stAppPname = "";
    static String stAnWebpage = "";

    /**
     * Created in checkMainActDisplayBoard and filled in by the task callbacks; static so the
     * static DownloadImageTask can reach them.
     */
    static TextView valueTV;
    static ImageView myImage;
    static View relativeLayout;

    /**
     * Preference file holding the date of the last announcement shown, under key_local_an_date.
     */
    static String pref_file_key = "com.galvolin." + app_name + ".myusersnetwork"; // com.galvolin.humiditymonitor.myusersnetwork
    static String key_local_an_date = "Local Announcement Date";

    /**
     * Reassigned by both onPostExecute and clearSharedPreferences on each use.
     */
    static SharedPreferences mPrefs;
    static SharedPreferences.Editor mEditor;

    /**
     * Sends the app name and an action string as POST parameters and keeps the started task in
     * MyLibVar.CATask.
     */
    protected static void checkAnnouncements(Context context) {
        List<NameValuePair> onenvparam = new ArrayList<NameValuePair>();
        database_action = "retrieve specific record - announcement";
        onenvparam.add(new BasicNameValuePair("sDatabaseAction", database_action));
        onenvparam.add(new BasicNameValuePair("sAppName", app_name));
        // CheckAnnouncementsTask is an inner class, so an outer instance is needed only to
        // construct it.
        MyUsersNetwork caobj = new MyUsersNetwork();
        MyLibVar.CATask = caobj.new CheckAnnouncementsTask(onenvparam, context);
        // The URL arrives as params[0] in doInBackground, which runs off the main thread; the
        // result is delivered to onPostExecute on the main thread.
        MyLibVar.CATask.execute("https://vendor.example/uploads/android-vendor-mun-dbu.php");
    } // End of checkAnnouncements

    /**
     * Posts the parameters, then decides from the response and the stored date whether to show the
     * announcement dialog.
     */
    protected class CheckAnnouncementsTask extends AsyncTask<String, Void, String> {
        List<NameValuePair> mparams;
        Context mcontext;
        String resultJsonString;

        public CheckAnnouncementsTask(List<NameValuePair> nvparams, Context context) {
            mparams = nvparams;
            mcontext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String serverurl = params[0];
            // A failed request gives null, which onPostExecute skips
            return MyDatabase.getHttpPost(mparams, serverurl);
        }

        @Override
        protected void onPostExecute(String result) {
            // On a null result nothing runs, so the str* fields keep the values from the previous
            // response.
            if (result != null) {
                resultJsonString = result;
                Log.d(TAG, "CheckAnnouncementsTask: resultJsonString = " + resultJsonString);
                // Cleared before parsing so no value from an earlier response survives into this
                // one.
                strEntrySetDate = "";
                strPID = "";
                strAppName = "";
                strAnTitle = "";
                strAnnouncement = "";
                strOptionPositive = "";
                strOptionNeutral = "";
                strOptionNegative = "";
                strAppPname = "";
                strAnWebpage = "";
                try {
                    JSONObject obj = new JSONObject(resultJsonString);
                    JSONArray tblItemsJsonObject = obj.getJSONArray("list");
                    // With an empty list, strAppName stays empty, so the app name check below
                    // fails and no dialog is shown.
                    if (tblItemsJsonObject.length() < 1) {
                        strAnnouncement = "No announcements";
                    } // if
                    // Each record overwrites every field, so with several records only the last
                    // one's values remain; a missing key makes getString throw and skip to the
                    // catch with fields partly filled.
                    for (int i = 0; i < tblItemsJsonObject.length(); i++) {
                        JSONObject jobj = tblItemsJsonObject.getJSONObject(i);
                        strEntrySetDate = jobj.getString("EntrySetDate");
                        strPID = jobj.getString("PID");
                        strAppName = jobj.getString("AppName");
                        strAnTitle = jobj.getString("AnTitle");
                        strAnnouncement = jobj.getString("Announcement");
                        strOptionPositive = jobj.getString("OptionPositive");
                        strOptionNeutral = jobj.getString("OptionNeutral");
                        strOptionNegative = jobj.getString("OptionNegative");
                        strAppPname = jobj.getString("AppPname");
                        strAnWebpage = jobj.getString("AnWebpage");
                    } // for i loop

                    mPrefs = mcontext.getSharedPreferences(pref_file_key, Context.MODE_PRIVATE);
                    mEditor = mPrefs.edit();

                    // A dialog appears only for a record whose AppName matches and whose date is
                    // non-empty and new. Example: stored "A", received "A" shows nothing; received
                    // "B" stores "B" and shows the dialog.
                    if (strAppName != null) {
                        if (strAppName.equals(app_name)) {
                            if (!strEntrySetDate.equals("")) {
                                String local_an_date = mPrefs.getString(key_local_an_date, null);
                                if (local_an_date != null) {
                                    if (!strEntrySetDate.equals(local_an_date)) {
                                        // store new date and then
                                        mEditor.putString(key_local_an_date, strEntrySetDate);
                                        // Committed before the dialog opens, so a later cancel or
                                        // negative click that removes the key takes effect
                                        // afterwards and makes the same announcement show again at
                                        // the next check.
                                        mEditor.commit();
                                        showUserDialog(mcontext);
                                    } // if strEntrySetDate
                                } else {
                                    // first time
                                    mEditor.putString(key_local_an_date, strEntrySetDate);
                                    mEditor.commit();
                                    showUserDialog(mcontext);
                                } // if local_an_date
                            } // if strEntrySetDate
                        } // if app_name
                    } // if strAppName

                } catch (JSONException e) {
                    e.printStackTrace();
                } // try
            } // if result

        } // onPostExecute

    } // End of CheckAnnouncements class

    /**
     * The context must be a MainActivity, since it is cast to one to find the layout; fresh views
     * are created on every call.
     */
    protected static void checkMainActDisplayBoard(Context context) {
        relativeLayout = ((MainActivity) context).findViewById(R.id.mainRLayout);
        valueTV = new TextView(context);
        myImage = new ImageView(context);
        List<NameValuePair> onenvparam = new ArrayList<NameValuePair>();
        database_action = "retrieve specific record - main act dispboard";
        onenvparam.add(new BasicNameValuePair("sDatabaseAction", database_action));
        onenvparam.add(new BasicNameValuePair("sAppName", app_name));
        MyUsersNetwork caobj = new MyUsersNetwork();
        MyLibVar.CMADBTask = caobj.new CheckMainActDisplayBoardTask(onenvparam, context);
        MyLibVar.CMADBTask.execute("https://vendor.example/uploads/android-vendor-mun-dbu.php");
    }

    /**
     * Posts the display-board request and, from the response, adds either a text view or an image
     * to the main layout, then sets click targets.
     */
    protected class CheckMainActDisplayBoardTask extends AsyncTask<String, Void, String> {
        List<NameValuePair> mparams;
        Context mcontext;
        String resultJsonString;

        public CheckMainActDisplayBoardTask(List<NameValuePair> nvparams, Context context) {
            mparams = nvparams;
            mcontext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String serverurl = params[0];
            // A failed request gives null, which onPostExecute skips
            return MyDatabase.getHttpPost(mparams, serverurl);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result leaves the layout unchanged.
            if (result != null) {
                resultJsonString = result;
                Log.d(TAG, "CheckMainActDisplayBoardTask: resultJsonString = " + resultJsonString);

                stEntrySetDate = "";
                stPID = "";
                stAppName = "";
                stTextviewTitle = "";
                stTextviewMsg = "";
                stAppPname = "";
                stAnWebpage = "";

                try {
                    JSONObject obj = new JSONObject(resultJsonString);
                    JSONArray tblItemsJsonObject = obj.getJSONArray("list");
                    // An empty list leaves stAppName empty, so nothing is added to the layout.
                    if (tblItemsJsonObject.length() < 1) {
                        stTextviewMsg = "No announcements";
                    } // if
                    for (int i = 0; i < tblItemsJsonObject.length(); i++) {
                        JSONObject jobj = tblItemsJsonObject.getJSONObject(i);
                        stEntrySetDate = jobj.getString("EntrySetDate");
                        stPID = jobj.getString("PID");
                        stAppName = jobj.getString("AppName");
                        stTextviewTitle = jobj.getString("TextviewTitle");
                        stTextviewMsg = jobj.getString("TextviewMsg");
                        stAppPname = jobj.getString("AppPname");
                        stAnWebpage = jobj.getString("AnWebpage");
                    } // for i loop

                    // A matching record with a message gives a text view; with an empty message,
                    // the title is taken as an image URL instead.
                    if (stAppName != null) {
                        if (stAppName.equals(app_name)) {
                            if (!stTextviewMsg.equals("")) {

                                // Title and message go into the HTML unescaped, so any markup in
                                // them is rendered, in the legacy parsing mode.
                                String msgdata = "<b>" + stTextviewTitle + "</b>" + "<br /><br />" + stTextviewMsg;
                                valueTV.setText(HtmlCompat.fromHtml(msgdata, HtmlCompat.FROM_HTML_MODE_LEGACY));

                                valueTV.setId(View.generateViewId());
                                valueTV.setPadding(5, 5, 5, 5);
                                valueTV.setGravity(Gravity.CENTER);
                                // Wrap-content view centred horizontally below the spinner view,
                                // with a 30-pixel bottom margin.
                                RelativeLayout.LayoutParams valueTextview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                valueTextview.setMargins(0, 0, 0, 30);
                                valueTextview.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                valueTextview.addRule(RelativeLayout.BELOW, R.id.mainPBSpinWheel);
                                valueTV.setLayoutParams(valueTextview);
                                // Lets the text scroll inside the view when it is longer than the
                                // view's bounds.
                                valueTV.setMovementMethod(new ScrollingMovementMethod()); // Come before the setBackground
                                // setBackground exists only from API 16, so older devices use the
                                // deprecated setter.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    valueTV.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.textview_border)); // deprecated in API 16
                                } else {
                                    valueTV.setBackground(mcontext.getResources().getDrawable(R.drawable.textview_border)); // require API 16
                                }

                                ((RelativeLayout) relativeLayout).addView(valueTV);

                            } else {
                                // Without a message the title holds an image URL
                                new DownloadImageTask().execute (stTextviewTitle);
                            } // if stTextviewMsg
                        } // if app_name
                    } // if stAppName

                    // Attached whichever branch ran above. A click opens the store page when
                    // AppPname is set, else the webpage when set, else nothing.
                    valueTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!stAppPname.equals("")) {
                                Intent marketIntent;
                                // The market: URI is used when either store package is installed,
                                // otherwise the web URL. Example: AppPname "a.b" with neither
                                // installed opens the https page for id a.b.
                                if (!isPackageInstalled(mcontext, "com.google.market") && !isPackageInstalled(mcontext, "com.android.vending")) {
                                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + stAppPname));
                                } else {
                                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + stAppPname));
                                } // if google.market
                                mcontext.startActivity(marketIntent);
                            } else if (!stAnWebpage.equals("")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(stAnWebpage));
                                mcontext.startActivity(browserIntent);
                            } // if stAppPname

                        } // onClick
                    });

                    // Same targets as the text view, so a tapped image behaves like tapped text.
                    myImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!stAppPname.equals("")) {
                                Intent marketIntent;
                                if (!isPackageInstalled(mcontext, "com.google.market") && !isPackageInstalled(mcontext, "com.android.vending")) {
                                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + stAppPname));
                                } else {
                                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + stAppPname));
                                } // if google.market
                                mcontext.startActivity(marketIntent);
                            } else if (!stAnWebpage.equals("")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(stAnWebpage));
                                mcontext.startActivity(browserIntent);
                            } // if stAppPname

                        } // onClick
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                } // try
            } // if result

        } // onPostExecute

    } // End of CheckMainActDisplayBoard class

    /**
     * Static, so it reaches the layout and image view only through the static fields;
     * checkMainActDisplayBoard must have set them before this runs.
     */
    protected static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];

            // A failed download or data that is no image gives null, which onPostExecute skips
            return getBitmapFromURL(urldisplay);

        } // protected Bitmap doInBackground

        @Override
        protected void onPostExecute (Bitmap result) {
            if (result != null) {
                try {
                    relativeLayout.getHeight();
                    // The image may be at most three quarters of the layout width. Example: a
                    // width of 1080 pixels gives 810.
                    int vw = relativeLayout.getWidth();
                    int imagew = (int)(vw * 0.75);
                    if (result != null) {
                        myImage.setImageBitmap(result);
                        // Needed for setMaxWidth to take effect; the view then keeps the bitmap's
                        // aspect ratio while shrinking.
                        myImage.setAdjustViewBounds(true);
                        myImage.setMaxWidth(imagew);
                        myImage.setId(View.generateViewId());
                        RelativeLayout.LayoutParams imageVparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imageVparams.setMargins(0, 0, 0, 30);

                        imageVparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        imageVparams.addRule(RelativeLayout.BELOW, R.id.mainPBSpinWheel);
                        myImage.setLayoutParams(imageVparams);

                        ((RelativeLayout) relativeLayout).addView(myImage);
                    } // if result
                } catch (Exception e) {
                    e.printStackTrace();
                } // try
            } // if result
        } // protected void onPostExecute

    } // End of DownloadImageTask

    /**
     * Returns null on an IOException; BitmapFactory.decodeStream also returns null when the data
     * cannot be decoded as an image.
     */
    protected static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL (src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput (true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    } // End of getBitmapFromURL

    /**
     * Unlike getBitmapFromURL, this passes an IOException to the caller. It wraps whatever
     * decodeStream returns, and as network code it must run off the main thread.
     */
    public static Drawable drawableFromUrl(Context mcontext, String url) throws IOException {
        Bitmap x;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.connect();
        InputStream input = connection.getInputStream();
        x = BitmapFactory.decodeStream(input);
        input.close();
        connection.disconnect();
        return new BitmapDrawable(mcontext.getResources(), x);
    } // End of drawableFromUrl

    /**
     * Each button is added only when its label is non-empty. Negative and cancel clear the stored
     * date, neutral opens the store or webpage, and positive just closes, leaving the date so the
     * announcement stays hidden until the server's date changes.
     */
    public static void showUserDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strAnTitle);
        builder.setMessage(strAnnouncement);
        if (!strOptionNegative.equals("")) {
            builder.setNegativeButton(strOptionNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removing the stored date means the next check sees no date and shows the
                    // same announcement again.
                    clearSharedPreferences(context);
                }
            });
        }
        if (!strOptionNeutral.equals("")) {
            builder.setNeutralButton(strOptionNeutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The store page takes precedence over the webpage; with neither set, the
                    // click only closes the dialog.
                    if (!strAppPname.equals("")) {
                        Intent marketIntent;
                        if (!isPackageInstalled(context, "com.google.market") && !isPackageInstalled(context, "com.android.vending")) {
                            marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strAppPname));
                        } else {
                            marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strAppPname));
                        } // if google.market
                        context.startActivity(marketIntent);
                    } else {
                        if (!strAnWebpage.equals("")) {
                            Intent browserIntent;
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAnWebpage));
                            context.startActivity(browserIntent);
                        } // if strAnWebpage
                    } // if strAppPname
                }
            });
        }
        // Closing with this button keeps the stored date, so this announcement is not shown again.
        if (!strOptionPositive.equals("")) {
            builder.setPositiveButton(strOptionPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // NOTE: do nothing
                }
            });
        }
        // Back press or touching outside counts like the negative button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearSharedPreferences(context);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    } // End of showUserDialog

    /**
     * The key is removed only when strAnnouncement is non-empty at the time of the click; the
     * commit runs either way.
     */
    private static void clearSharedPreferences (Context context) {
        mPrefs = context.getSharedPreferences(pref_file_key, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        if (!strAnnouncement.equals("")) {
            mEditor.remove(key_local_an_date);
        }
        mEditor.commit();
    } // End of clearSharedPreferences

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which this
     * turns into false.
     */
    protected static boolean isPackageInstalled(Context mcontext, String packagename) {
        try {
            mcontext.getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        } // try
    } // End of isPackageInstalled

} // End of class
