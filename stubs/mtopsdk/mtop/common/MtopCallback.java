// Stand-in for the MTOP client SDK (mtopsdk): the callback interfaces of a request.
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent mtopFinishEvent, Object context);
    }
}
