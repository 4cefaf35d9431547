// Stand-in for the ANet network library's connection settings (anet.channel.AwcnConfig).
package anet.channel;

public class AwcnConfig {
    private static volatile boolean sAccsSessionCreateForbiddenInBg = true;

    public static void setAccsSessionCreateForbiddenInBg(boolean forbidden) {
        sAccsSessionCreateForbiddenInBg = forbidden;
    }
}
