// Stand-in for the Countly analytics/crash-report SDK (ly.count.android.sdk.Countly): nothing is sent
// anywhere; crash breadcrumbs are kept in memory and a logged exception is written, with them, to the
// Android log.
package ly.count.android.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Countly {

    private static final String TAG = "Countly";
    private static final Countly INSTANCE = new Countly();
    private final List<String> crashLogs = new ArrayList<>();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    /** Adds a line to the log kept for the next crash report. */
    public synchronized Countly addCrashLog(String record) {
        crashLogs.add(record);
        return this;
    }

    /** Reports a handled exception with the logged lines, which are then cleared. */
    public synchronized Countly logException(Exception exception) {
        StringBuilder report = new StringBuilder();
        for (String line : crashLogs) {
            report.append(line).append('\n');
        }
        crashLogs.clear();
        Log.e(TAG, report.toString(), exception);
        return this;
    }
}
