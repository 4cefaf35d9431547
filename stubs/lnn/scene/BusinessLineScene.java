// Stand-in for the on-device inference SDK (LNN): the business-licence scene.
package lnn.scene;

public class BusinessLineScene extends LNNScene {
    public BusinessLineScene() {
        super("BUSINESS_LINE_SCENE", "BusinessLicense");
    }
}
