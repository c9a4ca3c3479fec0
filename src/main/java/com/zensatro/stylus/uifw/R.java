package com.zensatro.stylus.uifw;

public final class R {
}
