// Stand-in for the MTOP client SDK (mtopsdk): marker of the listeners a request calls back.
package mtopsdk.mtop.common;

public interface MtopListener {
}
