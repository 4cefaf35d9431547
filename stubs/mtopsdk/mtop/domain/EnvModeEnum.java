// Stand-in for the MTOP client SDK (mtopsdk): the gateway environment an instance talks to.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST
}
