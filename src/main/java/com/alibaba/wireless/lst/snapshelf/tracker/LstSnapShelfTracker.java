/*
 * Implements SnapShelfTracker for LST by returning fixed page names and spm prefixes for the
 * photo, splice-result and re-shoot screens, and by sending click events through LstTracker. Each
 * click builds its spm from a screen's base spm, a dot, the control name and ".1", and tags the
 * event with the same control name. For example, takePhotoPageBack sends
 * a26eq.13072095.BackButton.1 on Page_LST_SnapShelfPhoto. Events read page and spm through the
 * getters, so changing a getter changes every event that uses it.
 */
package com.alibaba.wireless.lst.snapshelf.tracker;

import com.alibaba.wireless.lst.tracker.LstTracker;

public class LstSnapShelfTracker implements SnapShelfTracker {

	@Override
	public String getTakePhotoSpm() {
		return "a26eq.13072095";
	}

	@Override
	public String getTakePhotoSpliceFailSpm() {
		return "a26eq.13084882";
	}

	@Override
	public String getTakePhotoPage() {
		return "Page_LST_SnapShelfPhoto";
	}

	@Override
	public String getTakePhotoSpliceFailPage() {
		return "Page_LST_SnapShelfPhotoResult";
	}

	@Override
	public void takePhotoPageBack() {
		LstTracker.newClickEvent(getTakePhotoPage())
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
	 * Uses the splice-result page and its own base, giving a26eq.13084882.RePhoto.1.
	 */
	@Override
	public void takePhotoResultRetake() {
		LstTracker.newClickEvent(getTakePhotoSpliceFailPage())
		.spm(getTakePhotoSpliceFailSpm() + "." + "RePhoto" + "." + "1")
		.control("RePhoto")
		.send();

	}

	@Override
	public String getReTakePhotoSpm() {
		return "a26eq.13114732";
	}

	@Override
	public String getReTakePhotoPage() {
		return "Page_LST_SnapShelfReShot";
	}

	/**
	 * Re-shoot screen events use the re-shoot page and spm, e.g. a26eq.13114732.ReShot.1.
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
	 * Sent on the re-shoot page but built from the take-photo spm base, giving
	 * a26eq.13072095.ZoomIn.1.
	 */
	@Override
	public void takePhotoPageZoomIn() {
		LstTracker.newClickEvent(getReTakePhotoPage())
		.spm(getTakePhotoSpm() + "." + "ZoomIn" + "." + "1")
		.control("ZoomIn")
		.send();
	}

}
