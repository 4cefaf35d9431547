// Stand-in for the MTOP client SDK (mtopsdk): what a filter of the request chain sees.
package mtopsdk.framework.domain;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopContext {
    public MtopResponse mtopResponse;
}
