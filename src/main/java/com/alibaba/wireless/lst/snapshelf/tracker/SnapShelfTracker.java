package com.alibaba.wireless.lst.snapshelf.tracker;

/**
 * The shelf-photo pages' tracking: page names, spm prefixes and click events, one implementation
 * per app brand.
 */
public interface SnapShelfTracker {
	String getTakePhotoSpm();

	String getTakePhotoSpliceFailSpm();

	String getTakePhotoPage();

	String getTakePhotoSpliceFailPage();

	void takePhotoPageBack();

	void takePhotoPageCollapseThumb();

	void takePhotoPageExpendThumb();

	void takePhotoPageDone();

	void takePhotoPageClickTakePhoto();

	void takePhotoPageClickDown();

	void takePhotoPageSlidePreImg();

	void takePhotoResultRetake();

	String getReTakePhotoSpm();

	String getReTakePhotoPage();

	void reTakePhotoReShot();

	void reTakePhotoBack();

	void takePhotoPageZoomIn();
}
