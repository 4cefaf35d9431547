// Stand-in for the on-device inference SDK (LNN): the shelf-photo quality scene (data adapter,
// then the quality check).
package lnn.scene;

public class SnapShelfPicQuliatyScene extends LNNScene {
    public SnapShelfPicQuliatyScene() {
        super("SNAPSHELF_PIC_QUALITY_SCENE", "snapshelf_pic_quality_data", "snapshelf_pic_quality");
    }
}
