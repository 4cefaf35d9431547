// Stand-in for the MTOP client SDK (mtopsdk): a filter run on each answer; returns "CONTINUE" or
// "STOP".
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IAfterFilter {
    String getName();

    String doAfter(MtopContext mtopContext);
}
