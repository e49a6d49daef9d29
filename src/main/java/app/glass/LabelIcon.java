/*
 * Pairs a text, which is checked to be non-null, with an icon that is not checked; the check
 * message is decoded once at class load.
 */
package app.glass;

import android.graphics.drawable.Drawable;

public final class LabelIcon {
	public static final String[] strings = new String[1];
	public final CharSequence text;
	public final Drawable icon;

	public LabelIcon(CharSequence text, Drawable icon) {
		StringDecoder.checkNotNullParameter(text, strings[0]);
		this.text = text;
		this.icon = icon;
	}

	static {
		strings[0] = StringDecoder.decode(new String[]{"71177fe34b920972e3461b5576d67a2b53a4ce2ad76de320329dbd3a16b326009e9797169cd7"},"f5c830939bcfb163542e17e1005c329d3cd38c06a8e7a7475e9631e509405ed3");
	}
}
