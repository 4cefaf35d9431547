// Stand-in for the MTOP client SDK (mtopsdk): the base of a typed response body. MtopBusiness
// stand-in hands none (null) to its listeners; they read the response's data instead.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}
