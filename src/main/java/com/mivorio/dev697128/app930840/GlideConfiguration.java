package com.mivorio.dev697128.app930840;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public void a(f_2 builder) {
		// PREFER_ARGB_8888 asks Glide for full four-byte-per-pixel colour.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
