// Stand-in for the MTOP client SDK (mtopsdk): marker of a request bean whose fields API_NAME,
// VERSION, NEED_ECODE, NEED_SESSION name the API and whose other fields are its parameters.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
