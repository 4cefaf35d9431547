// Stand-in for the Pissarro image picker's load options
// (com.taobao.android.pissarro.adaptive.image.ImageOptions); the picker asks for none here.
package com.taobao.android.pissarro.adaptive.image;

public class ImageOptions {
}
