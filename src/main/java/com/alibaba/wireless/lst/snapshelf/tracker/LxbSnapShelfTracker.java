/*
 * Implements SnapShelfTracker for LXB with its own page names and spm prefixes, and sends
 * LstTracker click events built like the LST tracker's. Each spm joins a screen's base spm, the
 * control name and ".1" with dots, and the same control name tags the event. For example,
 * takePhotoPageDone sends a262cw.13094479.OverButton.1 on Page_LXB_SnapShelfPhoto. Events read
 * page and spm through the getters, so editing one constant moves every event built on it.
 */
package com.alibaba.wireless.lst.snapshelf.tracker;

import com.alibaba.wireless.lst.tracker.LstTracker;

public class LxbSnapShelfTracker implements SnapShelfTracker {

	@Override
	public String getTakePhotoSpm() {
		return "a262cw.13094479";
	}

	@Override
	public String getTakePhotoSpliceFailSpm() {
		return "a262cw.13094481";
	}

	@Override
	public String getTakePhotoPage() {
		return "Page_LXB_SnapShelfPhoto";
	}

	@Override
	public String getTakePhotoSpliceFailPage() {
		return "Page_LXB_SnapShelfPhotoResult";
	}

	/**
	 * In this class only this event sets willJump(true) before the spm and control are added.
	 */
	@Override
	public void takePhotoPageBack() {
		LstTracker.newClickEvent(getTakePhotoPage())
		.willJump(true)
		.spm(getTakePhotoSpm() + "." + "BackButton" + "." + "1")
		.control("BackButton")
		.send();
	}

	@Override
	public void takePhotoPageCollapseThumb() {
		LstTracker.newClickEvent(getTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "Collapse" + "." + "1")
		.control("Collapse")
		.send();
	}

	@Override
	public void takePhotoPageExpendThumb() {
		LstTracker.newClickEvent(getTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "Expend" + "." + "1")
		.control("Expend")
		.send();
	}

	@Override
	public void takePhotoPageDone() {
		LstTracker.newClickEvent(getTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "OverButton" + "." + "1")
		.control("OverButton")
		.send();
	}

	@Override
	public void takePhotoPageClickTakePhoto() {
		LstTracker.newClickEvent(getTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "ClickButton" + "." + "1")
		.control("ClickButton")
		.send();
	}

	@Override
	public void takePhotoPageClickDown() {
		LstTracker.newClickEvent(getTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "NextLine" + "." + "1")
		.control("NextLine")
		.send();
	}

	@Override
	public void takePhotoPageSlidePreImg() {
		LstTracker.newClickEvent(getTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "SlideButton" + "." + "1")
		.control("SlideButton")
		.send();
	}

	/**
	 * Reports on the splice-result page with spm a262cw.13094481.RePhoto.1.
	 */
	@Override
	public void takePhotoResultRetake() {
		LstTracker.newClickEvent(getTakePhotoSpliceFailPage())
		.control("RePhoto")
		.spm(getTakePhotoSpliceFailSpm() + "." + "RePhoto" + "." + "1")
		.send();
	}

	@Override
	public String getReTakePhotoSpm() {
		return "a262cw.13114570";
	}

	@Override
	public String getReTakePhotoPage() {
		return "Page_LXB_SnapShelfReShot";
	}

	/**
	 * Re-shoot events combine Page_LXB_SnapShelfReShot with a262cw.13114570, e.g.
	 * a262cw.13114570.ReShot.1.
	 */
	@Override
	public void reTakePhotoReShot() {
		LstTracker.newClickEvent(getReTakePhotoPage())
		.spm(getReTakePhotoSpm() + "." + "ReShot" + "." + "1")
		.control("ReShot")
		.send();
	}

	@Override
	public void reTakePhotoBack() {
		LstTracker.newClickEvent(getReTakePhotoPage())
		.spm(getReTakePhotoSpm() + "." + "Back" + "." + "1")
		.control("Back")
		.send();
	}

	/**
	 * Sent on the re-shoot page but built from the take-photo spm, giving
	 * a262cw.13094479.ZoomIn.1.
	 */
	@Override
	public void takePhotoPageZoomIn() {
		LstTracker.newClickEvent(getReTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "ZoomIn" + "." + "1")
		.control("ZoomIn")
		.send();
	}

}
