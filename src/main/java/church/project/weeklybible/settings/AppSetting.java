package church.project.weeklybible.settings;

import android.os.Environment;

/**
 * App-wide paths and the server setting.
 */
public class AppSetting {
    public static final String PATH_EXTERNAL = Environment.getExternalStorageDirectory().toString();

    /**
     * JVM system property holding a server as scheme://host:port. When it is set, serverUrl puts
     * that server in place of the scheme, host and port of the app's server addresses, so a run on
     * this machine reaches the stand-in server in stubs/.
     */
    public static final String SERVER_PROPERTY = "weeklybible.server";

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }
}
