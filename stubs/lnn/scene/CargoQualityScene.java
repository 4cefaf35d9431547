// Stand-in for the on-device inference SDK (LNN): the cargo-sheet check that the cargo photo runs.
package lnn.scene;

public class CargoQualityScene extends LNNScene {
    public CargoQualityScene() {
        super("CARGO_SCENE", "Cargo");
    }
}
