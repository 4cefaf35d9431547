/*
 * Gives shared code one view of a file chooser request, whether it came from the system
 * WebChromeClient or the UC one. Each constructor stores its argument in one field and sets the
 * other to null. Every getter, plus createIntent, reads from whichever field is non-null, testing
 * the system field first. The two converters return adapters of either engine's params type whose
 * methods call back into this wrapper, so a request from one engine can be handed to code that
 * expects the other.
 */
package com.alibaba.wireless.lst.wc.core;

import android.content.Intent;
import android.webkit.WebChromeClient;

/**
 * Describes the parameters of a file chooser request.
 */
public class LstFileChooserParams {

    /**
     * A constructor sets one of these fields to its argument and the other to null; each getter
     * tests for null to choose its source.
     */
    private final WebChromeClient.FileChooserParams mFileChooserParams;
    private final com.uc.webview.export.WebChromeClient.FileChooserParams mUcFileChooserParams;

    LstFileChooserParams(com.uc.webview.export.WebChromeClient.FileChooserParams fileChooserParams) {
        this.mUcFileChooserParams = fileChooserParams;
        this.mFileChooserParams = null;
    }

    LstFileChooserParams(WebChromeClient.FileChooserParams fileChooserParams) {
        this.mFileChooserParams = fileChooserParams;
        this.mUcFileChooserParams = null;
    }

    /**
     * The adapter stores nothing itself: each method delegates on every call, so values come from
     * the wrapped params when they are read, not when the conversion runs.
     */
    WebChromeClient.FileChooserParams toFileChooserParams() {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return LstFileChooserParams.this.getMode();
            }

            @Override
            public String[] getAcceptTypes() {
                return LstFileChooserParams.this.getAcceptTypes();
            }

            @Override
            public boolean isCaptureEnabled() {
                return LstFileChooserParams.this.isCaptureEnabled();
            }

            @Override
            public CharSequence getTitle() {
                return LstFileChooserParams.this.getTitle();
            }

            @Override
            public String getFilenameHint() {
                return LstFileChooserParams.this.getFilenameHint();
            }

            @Override
            public Intent createIntent() {
                return LstFileChooserParams.this.createIntent();
            }
        };
    }

    /**
     * Mirror of toFileChooserParams for the UC type; wrapping a system request this way lets it
     * reach UC-side code.
     */
    com.uc.webview.export.WebChromeClient.FileChooserParams toUcFileChooserParams() {
        return new com.uc.webview.export.WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return LstFileChooserParams.this.getMode();
            }

            @Override
            public String[] getAcceptTypes() {
                return LstFileChooserParams.this.getAcceptTypes();
            }

            @Override
            public boolean isCaptureEnabled() {
                return LstFileChooserParams.this.isCaptureEnabled();
            }

            @Override
            public CharSequence getTitle() {
                return LstFileChooserParams.this.getTitle();
            }

            @Override
            public String getFilenameHint() {
                return LstFileChooserParams.this.getFilenameHint();
            }

            @Override
            public Intent createIntent() {
                return LstFileChooserParams.this.createIntent();
            }
        };
    }

    /**
     * The mode int is returned exactly as the wrapped engine reports it, with no mapping between
     * the two engines' constants.
     */
    public int getMode() {
        if (mFileChooserParams != null) {
            return mFileChooserParams.getMode();
        } else {
            return mUcFileChooserParams.getMode();
        }
    }

    /**
     * Returns the acceptable MIME types.
     */
    public String[] getAcceptTypes() {
        if (mFileChooserParams != null) {
            return mFileChooserParams.getAcceptTypes();
        } else {
            return mUcFileChooserParams.getAcceptTypes();
        }
    }

    /**
     * Returns preference for a live media captured value.
     */
    public boolean isCaptureEnabled() {
        if (mFileChooserParams != null) {
            return mFileChooserParams.isCaptureEnabled();
        } else {
            return mUcFileChooserParams.isCaptureEnabled();
        }
    }

    /**
     * Whatever title should be displayed for the file upload dialog. May be {@code null}.
     */
    public CharSequence getTitle() {
        // A null title from the wrapped params is returned unchanged.
        if (mFileChooserParams != null) {
            return mFileChooserParams.getTitle();
        } else {
            return mUcFileChooserParams.getTitle();
        }
    }

    /**
     * Text which may be used as the initial filename for a newly saved file.
     */
    public String getFilenameHint() {
        if (mFileChooserParams != null) {
            return mFileChooserParams.getFilenameHint();
        } else {
            return mUcFileChooserParams.getFilenameHint();
        }
    }

    /**
     * Creates an intent corresponding to parameters of this object.
     *
     * @return Intent for this information.
     */
    public Intent createIntent() {
        // Building the intent is left entirely to the wrapped engine's params; this class adds
        // nothing to the returned intent.
        if (mFileChooserParams != null) {
            return mFileChooserParams.createIntent();
        } else {
            return mUcFileChooserParams.createIntent();
        }
    }
}
