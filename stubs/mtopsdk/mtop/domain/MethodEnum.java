// Stand-in for the MTOP client SDK (mtopsdk): the HTTP method of a gateway request.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
