// Stand-in for the ANet network SDK's settings (anetwork.channel.config.NetworkConfigCenter): keeps
// the SSL switch that the program turns off in its test environment. The stand-in's HTTP client
// (DegradableNetwork) opens each URL as given, so nothing else changes with it.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean sSSLEnabled = true;

    public static void setSSLEnabled(boolean enabled) {
        sSSLEnabled = enabled;
    }
}
